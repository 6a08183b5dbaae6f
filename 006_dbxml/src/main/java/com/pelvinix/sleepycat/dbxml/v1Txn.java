package com.pelvinix.sleepycat.dbxml;

import com.sleepycat.db.DbTxn;

/**
  A v1Txn represents a transaction. A transaction may be 
  trivial (null).
 */

class v1Txn extends TxnWrapper {
    DbTxn m_dbtxn = null;

    // ctor, may be null
    v1Txn(v1DbEnv dbenv) {
	// m_dbtxn is null when the environment has no transactions; commit and abort then do nothing.
	m_dbtxn = dbenv.startTxn();
    }

    void commitTxn() throws Throwable
    {
	if (m_dbtxn != null) {
	    try {
		m_dbtxn.commit(0);	    
	    } catch (Throwable t) {
		// A failed commit is aborted before rethrowing, so m_dbtxn ends null either way.
		abortTxn();
		throw t;
	    }
	}
	m_dbtxn = null;
    }

    void abortTxn()
    {
	try {
	    if (m_dbtxn != null)
		m_dbtxn.abort();
	} catch (Throwable t) {
	}
	m_dbtxn = null;
    }

    DbTxn getTxn() {
	return m_dbtxn;
    }

    boolean containsTxn() {
	return (m_dbtxn != null);
    }
}
