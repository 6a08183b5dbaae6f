package ZC.jxtr;

/**
 * Test access for the driver's tests: does what JXTRQuery.executeQuery does after the licence
 * check in prepareForExecute (rewrite, executers, bind markers, namespaces) and makes the
 * query's result set.
 */
public class QueryBehindLicence
{
    public static JXTRResultSet executeQuery(JXTRQuery q) throws JXTRException
    {
        q.xqe = q.jxtrRw.rewrite(q.jxtrStat, q.rewriteAlgorithm, q.JXTRXMLCons, q.bindMarkers, q.dbmsInfo, q.con, q.importedParser);
        q.statType = q.preferredStatType;
        for (int i = 0; i < q.xqe.length; i++)
        {
            q.xqe[i].setConnection(q.con);
            q.xqe[i].setStatType(q.statType);
            q.xqe[i].setPreparedStatementCloseBehaviour(q.closeJDBCPreparedStatements);
        }
        q.bindMarkers.syncListeners(false);
        q.prepared = true;
        q.JXTRXMLCons.resolveNameSpaces();
        q.nameSpacesResolved = true;
        q.jxtrRs = new JXTRResultSetImpl(q);
        return q.jxtrRs;
    }
}
