package ZC.jxtr;

import java.sql.Connection;

/**
 * JXTRStatement represents a JXTR statement.  JXTR statements can be either
 * query or update statements.  The statement type needs to be checked
 * with getStatementType and if the statement is a query statement
 * getQueryStatement must be called and if the statement is an update
 * getUpdateStatement must be called.
 */
public class JXTRStatement {
    /**
     * JXTR statement type constant for queries.
     */
    public static final int TYPE_QUERY = 0;

    /**
     * JXTR statement type constant for update statements.
     */
    public static final int TYPE_UPDATE = 1;

    /** Parser object */
    JXTRParser parser = null;

    /** Statement */
    private JXTRBase stmt = null;

    /** Type */
    private int type = -1;

    /**
     * Constructs a JXTR Statement.  Parses the given input statement.
     * @param stmt the statement to execute.
     * @throws JXTRException if there is a syntax error found.
     */
    public JXTRStatement(String stmt) throws JXTRException {
        // A null statement is rejected before any parsing.
        if (stmt == null) {
            throw new IllegalArgumentException();
        }
        parser = JXTRQueryRewrite.parse(stmt);
        // Determined eagerly, so an unsupported statement fails in the constructor.
        this.type = internalGetStatementType(parser);
    }

    /**
     * Determine the JXTR statement type.  The type will be either
     * TYPE_QUERY or TYPE_UPDATE.
     * @return the statement type.
     */
    public int getStatementType() {
        return this.type;
    }

    /**
     * Returns a JXTR query.  The query is created only once.
     * @param conn connection object
     * @return JXTR query.
     * @throw JXTRException if query rewrite not successful.
     */
    public JXTRQuery getQueryStatement(Connection conn) throws JXTRException {
        return getQueryStatement(conn, 0);
    }

    /**
     * Returns a JXTR query.  The query is created only once.
     * @param conn connection object
     * @param explain option passed on to the query
     * @return JXTR query.
     * @throw JXTRException if query rewrite not successful.
     */
    public JXTRQuery getQueryStatement(Connection conn, int explain) throws JXTRException {
        // Built on the first call only. Later calls return the same object and ignore conn and
        // explain.
        if (stmt == null) {
            if (conn == null) {
                throw new IllegalArgumentException();
            }
            stmt = new JXTRQuery(conn, "", explain, parser);
            //the parser now belongs to the query
            parser = null;
        }
        // If getUpdateStatement created stmt first, this cast throws ClassCastException.
        return (JXTRQuery) stmt;
    }

    /**
     * Returns a JXTR update.  The update is created only once.
     * @param conn the connection object
     * @return JXTR update.
     * @throw JXTRException if update rewrite not successful.
     */
    public JXTRUpdate getUpdateStatement(Connection conn) throws JXTRException {
        // Built on the first call only; later calls ignore conn.
        if (stmt == null) {
            if (conn == null) {
                throw new IllegalArgumentException();
            }
            stmt = new JXTRUpdate(conn, "", parser);
            //the parser now belongs to the update
            parser = null;
        }
        // If getQueryStatement created stmt first, this cast throws ClassCastException.
        return (JXTRUpdate) stmt;
    }

    /**
     * If XML clauses exist in the statement then true is returned; otherwise,
     * false is returned.
     * @return true or false.
     */
    public boolean getXmlClausesDetected() {
        // Valid only while the parser is still held, before getQueryStatement or
        // getUpdateStatement.
        return parser.getXmlClausesDetected();
    }

    /**
     * Returns the type of the statement.
     * 返回SQL语句的类型
     * @param parser
     * @return the statement type.
     */
    static int internalGetStatementType(JXTRParser parser) throws JXTRException {
        JXTRParseTreeNode rootNode = parser.getParseTree();
        int type = rootNode.getType();
        //skip left parenthesis.
        if (type == JXTRParseTreeNode.NODE_LIST) {
            // Unwraps the first child and any further parentheses so the inner statement decides
            // the type.
            rootNode = JXTRParseTreeNode.skipParenthesis(
                    (JXTRParseTreeNode) rootNode.getNodeList().get(0));
            type = rootNode.getType();
        }
        switch (type) {
            case JXTRParseTreeNode.QUERY_SPECIFICATION:
            case JXTRParseTreeNode.XML_DOCUMENT:
                return TYPE_QUERY;
            case JXTRParseTreeNode.DELETE:
            case JXTRParseTreeNode.INSERT:
            case JXTRParseTreeNode.UPDATE:
                return TYPE_UPDATE;
            default:
                // Any other statement kind is rejected.
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
        }
    }

}
