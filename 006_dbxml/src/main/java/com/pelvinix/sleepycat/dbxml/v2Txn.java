/*
 * Holds at most one transaction from the environment, null when the environment is not
 * transactional, and ends it by commit or abort. Both end methods clear the handle, so later calls
 * do nothing.
 */
package com.pelvinix.sleepycat.dbxml;

import com.sleepycat.dbxml.XmlTransaction;

class v2Txn extends TxnWrapper
{

    XmlTransaction m_XmlTxn;

    v2Txn(v2DbEnv dbenv)
    {
        m_XmlTxn = null;
        m_XmlTxn = dbenv.startTxn();
    }

    void commitTxn()
        throws Throwable
    {
        if(m_XmlTxn != null)
            try
            {
                m_XmlTxn.commit();
            }
            catch(Throwable t)
            {
                // A failed commit is aborted before the error is rethrown, so the caller need not
                // abort it again.
                abortTxn();
                throw t;
            }
        m_XmlTxn = null;
    }

    void abortTxn()
    {
        try
        {
            if(m_XmlTxn != null)
                m_XmlTxn.abort();
        }
        catch(Throwable throwable) { }
        m_XmlTxn = null;
    }

    XmlTransaction getTxn()
    {
        return m_XmlTxn;
    }

    boolean containsTxn()
    {
        return m_XmlTxn != null;
    }
}
