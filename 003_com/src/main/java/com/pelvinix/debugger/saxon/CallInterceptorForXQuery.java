package com.pelvinix.debugger.saxon;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.sf.saxon.functions.ExtensionFunctionCall;

/**
 * This extension function can be used to intercept other extension functions
 * for the purpose of debugging
 */
public class CallInterceptorForXQuery extends ExtensionFunctionCall {

	/**
	 * Created on first call and then reused. beforeCall runs before every extension method, which
	 * is then invoked unchanged.
	 */
	private JavaCall m_call = null;

	protected Object invokeMethod(Method method, Object target, Object[] params)
			throws IllegalAccessException, InvocationTargetException {
		if (m_call == null)
			m_call = new JavaCall(CSaxonXQueryDriver.class);

		m_call.beforeCall(method);

		return super.invokeMethod(method, target, params);
	}
}
