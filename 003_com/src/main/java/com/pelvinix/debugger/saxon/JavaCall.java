package com.pelvinix.debugger.saxon;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reports an extension function call to the running driver before the call is made. The driver
 * class is given by its static instance() and its beforeExtensionFunction(AccessibleObject).
 */
public class JavaCall {

	private Method m_instance;
	private Method m_before;

	public JavaCall(Class driverClass) {
		try {
			m_instance = driverClass.getMethod("instance", new Class[] {});
			m_before = driverClass.getMethod("beforeExtensionFunction",
					new Class[] { AccessibleObject.class });
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(driverClass.getName()
					+ " is not a debug driver: " + e.getMessage());
		}
	}

	/**
	 * Does nothing when no driver of the class has run yet.
	 */
	public void beforeCall(Method method) throws IllegalAccessException,
			InvocationTargetException {
		Object driver = m_instance.invoke(null, new Object[] {});
		if (driver != null)
			m_before.invoke(driver, new Object[] { method });
	}
}
