/*
 * Joins an existing Berkeley DB environment and wraps it for the rest of the package. newv1DbEnv
 * creates a DbEnv, opens it with DB_JOINENV, then records the home path and whether the
 * environment was opened with transactions; that flag decides whether startTxn begins a
 * transaction or returns null. Errors are saved in an ErrorList, and on failure the method returns
 * null. getDummy hands out one shared dummy instance.
 */
package com.pelvinix.sleepycat.dbxml;

import com.sleepycat.db.Db;
import com.sleepycat.db.DbEnv;
import com.sleepycat.db.DbRunRecoveryException;
import com.sleepycat.db.DbTxn;

import java.io.File;
import java.io.FileNotFoundException;

/**
  A v1DbEnv represents a DbEnvWrapper with Sleepycat Database DbEnv
 */

class v1DbEnv extends DbEnvWrapper {
    DbEnv m_DbEnv = null;

    private v1DbEnv(boolean isDummy) {
	super(isDummy);
    }

    // Create a v1DbEnv from a path
    static v1DbEnv newv1DbEnv(String path, ErrorList error, String errorPath)
    {
	// With no ErrorList from the caller, a private one collects the messages and they are passed
	// to throwSavedErrors instead of being left for the caller.
	boolean throwErrors = false;
	if (error == null) {
	    throwErrors = true;
	    error = new ErrorList(); // collects the errors to be thrown
	}
	v1DbEnv v1 = new v1DbEnv(false);

	try {			// create the DbEnv
	    v1.m_DbEnv= new DbEnv(0);
	} catch (Throwable t) {
	    error.saveError("Cannot create com.sleepycat.db.DbEnv object for "
			    +errorPath);
	    error.saveError(t.toString());
	    error.saveError("Unrecoverable error, "+
			    "BerkeleyDBXML configuration terminated.");
	    error.throwSavedErrors();
	}

	try {
	    // With a null path, DB_USE_ENVIRON lets the home come from the process environment, which
	    // is why the home is read back after opening.
	    v1.m_DbEnv.open(path, 
			    Db.DB_JOINENV  | // join an existing environment
			    ((path == null) ? Db.DB_USE_ENVIRON : 0),
			    0);		// default modes
	} catch (DbRunRecoveryException de) {//  must run recovery
	    // Each failed open closes the half-made DbEnv and ignores any close error before returning
	    // null.
	    try {v1.m_DbEnv.close(0); } catch (Throwable t1) {}
	    error.saveError("Cannot open "+errorPath+".");
	    error.saveError("You must run database environment recovery.");
	    if (throwErrors) error.throwSavedErrors();
	    return null;
	} catch (FileNotFoundException e) {
	    try {v1.m_DbEnv.close(0); } catch (Throwable t1) {}
	    // With a null path no message is saved and nothing is thrown, so the caller only sees
	    // null.
	    if (path != null) {
		File f = new File(path);
		if (!f.exists()) 
		    error.saveError("Database environment "+path+" does not exist.");
		else
		    error.saveError(path+" is not a valid database environment.");
		if (throwErrors) error.throwSavedErrors();
	    }
	    return null;
	} catch (Throwable t) {
	    try {v1.m_DbEnv.close(0); } catch (Throwable t1) {}
	    if (path != null) {
		error.saveError("Cannot open "+path);
		// An IllegalArgumentException from open is reported as a possible library version
		// mismatch, together with the current version string.
		if (t instanceof IllegalArgumentException) {
		    error.saveError("It may be for a different Berkeley DB version. You are currently using: ");
		    error.saveError(DBXMLVersn.getDbVersionString());
		} else {
		    error.saveError(t.toString());
		}
		if (throwErrors) error.throwSavedErrors();
	    }
	    return null;
	}
	// get the path to the environment
	try {
	    if (path == null) {
		v1.m_path = v1.m_DbEnv.getDbEnvHome();
		// An empty or missing home falls back to the absolute current directory.
		if (v1.m_path == null || v1.m_path.length() == 0) 
		    v1.m_path = new File(".").getAbsolutePath();
	    }
	    else
		v1.m_path = path;

	    // Is there transaction support?
	    if ((v1.m_DbEnv.getOpenFlags() & Db.DB_INIT_TXN) == 0) {
		v1.m_needsTxn = false;
	    } else {
		v1.m_needsTxn = true;
	    }
	} catch (Throwable t) {
	    try {v1.m_DbEnv.close(0); } catch (Throwable t1) {error.saveError(t1.toString());}

	    error.saveError(t.toString());
	    if (throwErrors) error.throwSavedErrors();
	    return null;
	}
	return v1;
    }

    void closeEnv()
    {
	if (m_DbEnv == null) return;
	try{m_DbEnv.close(0);} catch (Throwable t) {}
    }

    // Start a transaction. Return null if no transaction used.
    DbTxn startTxn() throws RuntimeException
    {
	if (!m_needsTxn) return null;
	try {
	    // DB_TXN_NOWAIT makes the transaction fail rather than wait when a lock is held.
	    return m_DbEnv.txnBegin(null, Db.DB_TXN_NOWAIT);
	} catch (Throwable t) {
	    throw new RuntimeException("Cannot start a transaction: "+t.toString());
	}
    }

    // Get the data directories list for a DbEnv
    String [] getDataDirs()
    {
	try {
	    return m_DbEnv.getDataDirs();
	} catch (Throwable t) {
	    throw new RuntimeException(t.toString());
	}
    }

    DbEnv getDbEnv() {
	return m_DbEnv;		// get the DbEnv
    }

    static v1DbEnv dummyDbEnv = null;

    /**
     * Synchronized so that concurrent first calls create only one dummy.
     */
    static synchronized v1DbEnv getDummy() {
	if (dummyDbEnv == null) {
	    dummyDbEnv = new v1DbEnv(true);
	}
	return dummyDbEnv;
    }
}
