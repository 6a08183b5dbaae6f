/*
 * Runs one query whose first column carries XML text and streams it straight into the XML
 * constructor, with no row-by-row building. `execute` wraps the result set through the base class,
 * then gives the constructor a Reader that returns the constructor's pre-root string followed by
 * each row's first-column character stream, row after row. Once the constructor is done, the
 * result set is closed and the statement may be closed. It has no child queries, so setters, close
 * and dump act on this object only.
 */
package ZC.jxtr;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

class JXTRQueryExecuterForXMLExplicit
    extends JXTRQueryExecuterBase
{
    private void
    initialiseMembers() {
        bindMarkers = new JXTRQueryParameters();
        statement = null;
        con = null;
        JDBCStmt = null;
        xmlC = null;
    }

    /**
     * Always asks the base class for a sorted result set, because `execute` casts `JDBCResultSet`
     * to `JXTRSortedJDBCResultSet`.
     */
    JXTRQueryExecuterForXMLExplicit(String statement)
    {
        super(true);
        initialiseMembers();
        this.statement = statement;
    }

    JXTRQueryExecuterForXMLExplicit(String statement,
                                    Connection connection)
    {
        super(true);
        initialiseMembers();
        this.statement = statement;
        this.con = connection;
    }

    void
    setConnection(Connection connection)
    {
        con = connection;    
    }

    void
    setStatType(int stmtType)
    {
        statType = stmtType;
    }

    /**
     * Ignores `closeAll` and always closes the statement if one is open. The result set is closed
     * inside `execute`.
     */
    void
    close(boolean closeAll)
        throws JXTRException {
        try
        {
            if (JDBCStmt != null)
            {
                JDBCStmt.close();
                JDBCStmt = null;
            }
            
        } catch(SQLException e) {
            Object args[] = { e.toString() };
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, args);            
        }
    }

    /**
     * The reader pulls rows lazily, so the result set is closed only after createXMLFromReader has
     * returned or thrown.
     */
    void
    execute()
        throws JXTRException
    {
        try
        {
            createResultSet();
            // Reads the raw JDBC result set out of the sorted wrapper, so the Reader can take
            // character streams from it directly.
            ResultSet rsJDBC =
                ((JXTRSortedJDBCResultSet)JDBCResultSet).getJDBCResultSet();
            try
            {
                xmlC.createXMLFromReader(
                  new JXTRXMLFromLVCReader(this, xmlC.preRootAsString(), rsJDBC));
            } finally {
                // The nested finally blocks make sure the statement close is still tried when
                // closing the result set throws.
                try
                {
                    rsJDBC.close();
                } finally {
                    // Uses the same rule as the base `close(false)`: a prepared statement is kept
                    // only when `closeJDBCPreparedStatements` is false.
                    if (JDBCStmt != null &&
                        (statType != 1 ||
                         (statType == 1 && 
                          closeJDBCPreparedStatements)) )
                    {
                        JDBCStmt.close();
                        JDBCStmt = null;
                    }
                }
            }
        } catch(SQLException e) {
            Object args[] = { e.toString() };
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, args);            
        }
    }

    void
    dump(String sPrefix, boolean all, Writer w)
        throws JXTRException {
        try
        {
            w.write(sPrefix + "QueryExecuter=" + this + " connection=" + con +
                    " statement=" + JDBCStmt + "\n");
            w.write(sPrefix + "  statement=" + statement + "\n");
            bindMarkers.dump(sPrefix, w);
            if (all && xmlC != null)
            {
                w.write(sPrefix + "  XMLConstructor\n");
                xmlC.dump(sPrefix + "    ", w);
            }
            w.flush();
        } catch(IOException e)
        {
            Object args[] = { e.toString() };
            throw new JXTRException(JXTRException.IO_EXCEPTION, e, args);            
        }
    }

    // Reads the pre-root text, then the character stream of the first
    // column of each row in turn.
    private static class JXTRXMLFromLVCReader
        extends Reader
    {
        /**
         * Read lazily by `read`. The owning executer closes it, not this Reader.
         */
        private ResultSet rs;
        /**
         * Stream for the current row's first column, or null when the next row must be fetched.
         */
        private Reader currLVCReader;
        private String preRoot;
        /**
         * Index of the next unread pre-root character. The pre-root is done when it equals
         * `preRootLen`.
         */
        private int preRootIx;
        private int preRootLen;
        private final JXTRQueryExecuterForXMLExplicit owner;
            
        JXTRXMLFromLVCReader(JXTRQueryExecuterForXMLExplicit owner,
                             String preRoot, ResultSet rs)
        {
            this.owner = owner;
            this.rs = rs;
            this.currLVCReader = null;
            this.preRoot = preRoot;
            this.preRootIx = 0;
            // `preRoot` must not be null, because its length is taken here.
            this.preRootLen = this.preRoot.length();
        }
            
        /**
         * Does nothing, so the constructor closing the Reader does not close the result set that
         * `execute` still has to close.
         */
        public void close() { return; }

        /**
         * Fills up to `len` characters. It drains the pre-root first, then reads each row's stream
         * until that stream returns -1, and returns -1 only when no character was read. For
         * example, with a 5-character pre-root and `len` 8, it copies 5 characters, then asks the
         * first row's stream for up to 3.
         */
        public int read(char cbuf[], int off, int len) throws IOException
        {
            int nbrRead = 0;
            try
            {
                while(nbrRead != len)
                {
                    int nbrLeftInPreRoot = preRootLen - preRootIx;
                    if (nbrLeftInPreRoot > 0)
                    {
                        // The pre-root is always read before anything else, so `nbrRead` is still
                        // 0 here, and copying `len` characters fills the request.
                        if (nbrLeftInPreRoot >= len)
                        {
                            preRoot.getChars(preRootIx,
                                             preRootIx + len,
                                             cbuf,
                                             nbrRead + off);
                            nbrRead += len;
                            preRootIx += len;
                        }
                        else
                        {
                            // Copies the rest of the pre-root. The loop then moves on to the rows
                            // to fill the remaining space.
                            preRoot.getChars(preRootIx, preRootLen, cbuf, nbrRead + off);
                            nbrRead += preRootLen - preRootIx;
                            preRootIx += nbrLeftInPreRoot;
                        }
                    }
                    else
                    {
                        if (currLVCReader == null)
                        {
                            if (rs.next())
                                currLVCReader = rs.getCharacterStream(1);
                            else
                                return nbrRead == 0 ? -1 : nbrRead;
                        }
                        // When the first column is SQL NULL, its stream is null, and this call
                        // returns what it has read so far.
                        if (currLVCReader == null)
                            return nbrRead == 0 ? -1 : nbrRead;
                        // Reads only into the space still free after what earlier rows and the
                        // pre-root supplied.
                        int tmpRead = currLVCReader.read(cbuf, nbrRead + off, len - nbrRead);
                        // -1 marks the end of this row's text. Clearing the stream makes the next
                        // loop pass fetch the next row.
                        if (tmpRead == -1)
                            currLVCReader = null;
                        else
                            nbrRead += tmpRead;
                    }
                }
            }
            catch (SQLException e)
            {
                // A `SQLException` is turned into an `IOException` carrying only its message,
                // because `Reader.read` may throw only `IOException`.
                throw new IOException(e.getMessage());
            }
            return nbrRead == 0 ? -1 : nbrRead;
        }
    }
}
