/*
 * Chooses, once per process, which Berkeley DB XML binding to use. checkPATH loads the v1 and v2
 * version checkers by reflection and requires that exactly one of them reports finding its
 * library. It stores that checker in versnCtl for the static version getters. Every failure
 * becomes a DBXMLException whose message points at PATH or CLASSPATH.
 */
package com.pelvinix.sleepycat.dbxml;

import com.obdelor.stylus.io.StylusFileHelpers;

import java.util.logging.Logger;

// --------------------------------------------------------------------------
class DBXMLVersn {
	private static Logger m_logger = StylusFileHelpers.getLogger();
	private static void TRACE(String s) {
		m_logger.fine(s);
	}

	/**
	 * Null until checkPATH succeeds. The getters below read it without checking, so checkPATH must
	 * run first. A failed check leaves it null, so the next call repeats the whole check.
	 */
	static DBXMLVersn versnCtl = null;

	int m_xmlVersn = 0, m_xmlMinor = 0, m_xmlPatch = 0, m_dbVersn = 0,
			m_dbMinor = 0, m_dbPatch = 0;

	String m_xmlVersnString = null, m_dbVersnString = null;

	boolean m_someFound = false, m_allFound = false;

	Throwable m_exception = null;

	static final String noPATHmsg = "You must set your PATH environment variable before "
			+ "using the Berkeley DB XML adapter.\n";

	static final String noBOTHmsg = "You must set your CLASSPATH and PATH environment variables before "
			+ "using the Berkeley DB XML adapter.\n";

	static int getXmlVersion() {
		return versnCtl.m_xmlVersn;
	}

	static String getDbVersionString() {
		return versnCtl.m_dbVersnString;
	}

	static String getXmlVersionString() {
		return versnCtl.m_xmlVersnString;
	}

	// --------------------------------------------------------------------------
	static synchronized void checkPATH() {
		if (versnCtl == null) {
			TRACE("checkPATH()");

			DBXMLVersn v1 = null;
			DBXMLVersn v2 = null;

			//
			// This tries to load the v1 version checker by reflection
			//
			try {
				v1 = (DBXMLVersn) Class
						.forName("com.pelvinix.sleepycat.dbxml.v1Versn")
						.getConstructor(null).newInstance(null);		
			} 
			catch (Throwable t) {
				// A checker whose class cannot be loaded or built is replaced by a plain instance
				// with both found flags false, so it counts as absent.
				v1 = new DBXMLVersn();
			}
			//
			// This tries to load the v2 version checker by reflection
			//
			try {
				v2 = (DBXMLVersn) Class
						.forName("com.pelvinix.sleepycat.dbxml.v2Versn")
						.getConstructor(null).newInstance(null);
			} 
			catch (Throwable t) {
				v2 = new DBXMLVersn();
			}

			TRACE("checkPATH(): v1 some/all="
					+ v1.m_someFound
					+ "/"
					+ v1.m_allFound
					+ " v2 some/all="
					+ v2.m_someFound
					+ "/"
					+ v2.m_allFound);
			if (v1.m_someFound && v2.m_someFound)
				// if we find both libraries
				throw new DBXMLException(
						"Two versions of Berkeley DB XML were found in the PATH and CLASSPATH\n"
								+ "Please make sure there is only one before using the "
								+ "Berkeley DB XML adapter.");

			if (!v1.m_someFound && !v2.m_someFound) // if we find neither library
				throw new DBXMLException(noBOTHmsg);

			// Exactly one library was found here. If its checker recorded an exception, that
			// exception is thrown instead of selecting the checker.
			if (!v1.m_someFound) // using v2 if we found that one
			{
				if (v2.m_exception != null)
					throwException(v2.m_exception);
				versnCtl = v2;
			} 
			else // using v1 if we found that one
			{
				if (v1.m_exception != null)
					throwException(v1.m_exception);
				versnCtl = v1;
			}
		}
	}

	// --------------------------------------------------------------------------
	static void throwException(Throwable t) {
		if (t instanceof DBXMLException)
			throw (DBXMLException) t;

		// UnsatisfiedLinkError and ExceptionInInitializerError get the PATH-only message. Any
		// other error gets the message naming both CLASSPATH and PATH.
		if (t instanceof UnsatisfiedLinkError
				|| t instanceof ExceptionInInitializerError)
			throw new DBXMLException(noPATHmsg + '\n' + t);
		else
			throw new DBXMLException(noBOTHmsg + '\n' + t);
	}
	// --------------------------------------------------------------------------

}
