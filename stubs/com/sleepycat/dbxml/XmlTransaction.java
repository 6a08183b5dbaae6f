// Stand-in for DB XML (v2 API): a Berkeley DB transaction.
package com.sleepycat.dbxml;

import com.sleepycat.db.DatabaseException;
import com.sleepycat.db.Transaction;

public class XmlTransaction
{
    final Transaction m_txn;

    XmlTransaction(Transaction txn) { m_txn = txn; }

    public void commit()
    {
        // A Berkeley DB failure is rethrown as the unchecked XmlException, whose text starts with
        // DATABASE_ERROR.
        try { m_txn.commit(); }
        catch (DatabaseException e) { throw new XmlException(e); }
    }

    public void abort()
    {
        try { m_txn.abort(); }
        catch (DatabaseException e) { throw new XmlException(e); }
    }
}
