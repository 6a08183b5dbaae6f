/*
 * Turns a parsed update statement into one single-table update per fragment and runs them in order
 * against one XML source. The constructor calls rewrite, which clears all query state and walks
 * the parse tree: the document source first, then namespace declarations, then each fragment.
 * Literal arguments are applied at once, while each parameter marker registers a handler in
 * parameterHandlerMap under its outer index. executeUpdate first routes the caller's bind markers
 * through those handlers, which may set the source, the whitespace flag, namespaces, row patterns
 * or XPath arguments. It then shares one XPath context and DTM with every statement and collects
 * their update counts.
 */
package ZC.jxtr;

import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.xml.dtm.DTM;
import org.apache.xpath.XPathContext;
import org.jdom.Element;
import org.jdom.transform.JDOMSource;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class JXTRUpdate extends JXTRUpdateBase {
    /**
     * Embedded connection taken from the caller's connection; every single-table statement is
     * built on it.
     */
    Connection        con;
    /**
     * XML input for all statements: set from a literal URL during rewrite, or by the document
     * handler when parameters are applied. executeUpdate fails with NO_XML_DOCUMENT while it is
     * still null.
     */
    private Source    source;
    boolean           ignoreWhitespace;
    /**
     * Prefix-to-URI map passed to every statement; a null key holds the default namespace URI.
     */
    HashMap           namespaceMap;
    /**
     * Maps an outer parameter index to the handler that consumes it. One handler can sit under
     * several keys when a clause has more than one parameter.
     */
    TreeMap           parameterHandlerMap;
    private String    stmtTypeName;
    /**
     * One statement per fragment, in query order; this is also the execution order and the row
     * order of the returned counts.
     */
    private LinkedList tableUpdateList;
    /**
     * Next bind position inside the statement being built. It is reset to 1 for each fragment and
     * advanced once per parameter marker and once per XPath call met in the fragment.
     */
    private int       singleTableParamIx;
    /**
     * Lazily cached java.sql.Types class, used by string2SqlType for unqualified type names.
     */
    static Class      sqlTypesClass;
    /**
     * Passing a null parser makes rewrite parse the query with JXTRQueryRewrite.
     */
    public JXTRUpdate (Connection connection, String query) throws JXTRException {
        this(connection, query, null);
    }
    /**
     * Also accepts a parser that already holds the parse tree, so the query is not parsed twice.
     */
    JXTRUpdate (Connection connection, String query, JXTRParser parser)
            throws JXTRException {
        try {
            // Null arguments raise IllegalArgumentException, not JXTRException.
            if (connection == null || query == null)
                throw new IllegalArgumentException();
            lic = JXTRBase.getEmbeddedLicense(connection);
            con = JXTRBase.getEmbeddedConnection(connection);
            connection.clearWarnings();
            ignoreWhitespace = true;
            rewrite(query, parser);
        }
        catch (SQLException e) {
            // SQLExceptions from the embedded lookups are wrapped with their text as the message
            // argument.
            Object args[] = { e.toString() };
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e, args);
        }
    }

    /**
     * Does nothing if no statement list exists; null entries are skipped and the rest are still
     * closed.
     */
    public void close() throws JXTRException {
        if (tableUpdateList == null)
            return;
        int n = tableUpdateList.size();
        for (int i = 0; i < n; i++) {
            JXTRSingleTableUpdate stmt = (JXTRSingleTableUpdate) tableUpdateList.get(i);
            if (stmt != null)
                stmt.close();
        }
    }
    /**
     * Parameters are applied before the source check because a parameterized document URL only
     * sets source inside setQueryParameters. Returns one count array per statement, in fragment
     * order.
     */
    public int[][] executeUpdate () throws JXTRException, JXTRUpdateException {
        setQueryParameters();
        if (source == null)
            throw new JXTRException(JXTRException.NO_XML_DOCUMENT);
        lic.validateLicense();
        XPathContext ctx = new XPathContext();
        // A single DTM is built over the source and handed to every statement, which is told not
        // to release the shared context.
        DTM dtm = ctx.getDTM(source, true, null, false, true);
        int n = tableUpdateList.size();
        int updCnt[][] = new int[n][];
        for (int i = 0; i < n; i++) {
            JXTRSingleTableUpdate stmt
                    = (JXTRSingleTableUpdate) tableUpdateList.get(i);
            // The encodings, null handling, batch size and close behaviour are copied from the
            // base fields on each call, so changes made after construction take effect here.
            stmt.unlock(lic.getPassword());
            stmt.setBinaryEncoding(binaryCoding);
            stmt.setTimestampEncoding(timestampCoding);
            stmt.setNullReplacementValue(nullReplacementValue);
            stmt.setNullRepresentationValue(nullRepresentationValue);
            stmt.setUseNullReplacementWithNullRepresentation(
                    useNullReplacementWithNullRepresentation);
            stmt.setPreparedStatementCloseBehaviour(
                    closeJDBCPreparedStatements);
            stmt.setBatchSize(batchSize);
            stmt.setXMLContext(ctx, dtm);
            stmt.setReleaseXPathContext(false);
            stmt.setSource(source);
            stmt.setIgnoreWhitespace(ignoreWhitespace);
            stmt.setXMLNamespaces(namespaceMap);
            try {
                updCnt[i] = stmt.executeUpdate();
            }
            catch (JXTRSingleTableUpdateException e) {
                updCnt[i] = e.getUpdateCount();
                for (int j = i + 1; j < updCnt.length; j++)
                    updCnt[j] = new int[0];
                throw new JXTRUpdateException(updCnt, e.getCode(),
                                              e.getCause(), e.args);
            }
        }
        return updCnt;
    }

    /**
     * Works on a clone so parameterHandlerMap keeps every handler for later executions. Each index
     * from 1 to maxParamIx that has a bind marker must have a handler, or INVALID_PARAMETER_INDEX
     * is thrown. A handler still left afterwards means its parameter was never set.
     */
    private void setQueryParameters () throws JXTRException {
        Map map = (Map) parameterHandlerMap.clone();
        JXTRBindMarker[] list = getBindMarkers();
        int maxParamIx = getMaxParamIxSet();
        for (int i = 1; i <= maxParamIx; i++) {
            // Markers are indexed by parameter number, starting at 1; slot 0 is never read.
            JXTRBindMarker bind = list[i];
            if (bind == null)
                continue;
            // A handler registered under two indexes is removed and called once for each index,
            // each time with that index.
            JXTRParameterHandler handler
                                  = (JXTRParameterHandler) map.remove(new Integer(i));
            if (handler == null) {
                String args[] = { String.valueOf(i) };
                throw new JXTRException(JXTRException.INVALID_PARAMETER_INDEX, args);
            }
            handler.setParameter(i, bind);
        }
        // The clone is a TreeMap, so the first key is the smallest unset index. Example: handlers
        // at 1, 2 and 3 with only 1 and 3 set leaves {2}, and the error reports "2".
        if (map.size() > 0) {
            Integer ix = (Integer) map.keySet().iterator().next();
            String args[] = { ix.toString() };
            throw new JXTRException(JXTRException.PARAMETER_NOT_SET, args);
        }
    }

    /**
     * Every per-query field is reset before parsing. The order document, namespaces, fragments
     * fixes the order in which handlers are registered.
     */
    private void rewrite (String query, JXTRParser parser) throws JXTRException {
        source = null;
        ignoreWhitespace = true;
        namespaceMap = new HashMap();
        parameterHandlerMap = new TreeMap();
        stmtTypeName = null;
        tableUpdateList = new LinkedList();
        singleTableParamIx = -1;
        JXTRParser myParser
                   = parser == null ? JXTRQueryRewrite.parse(query) : parser;
        JXTRParseTreeNode node = myParser.getParseTree();
        int stmtType
               = JXTRStatement.internalGetStatementType(myParser);
        // Any type other than 1 from internalGetStatementType is rejected as not an update
        // statement.
        if (stmtType != 1)
            throw new JXTRException(JXTRException.NO_UPDATE_STATEMENT);
        // The root's text is the statement keyword; rewriteFragment puts it before each fragment's
        // SQL.
        stmtTypeName = node.getTextAttr1();
        rewriteXMLDocument(node);
        rewriteXMLNamespace(node);
        rewriteFragments(node);
    }

    /**
     * The document node holds the URL in attribute 1 and an optional whitespace flag in attribute
     * 2. A literal URL becomes a StreamSource at once. Parameterized parts share one handler,
     * registered under the URL index, the flag index, or both.
     */
    private void rewriteXMLDocument (JXTRParseTreeNode node)
            throws JXTRException {
        JXTRParseTreeNode docNode = node.getNodeAttr1();
        if (docNode == null || docNode.getType() != JXTRParseTreeNode.XML_DOCUMENT_SOURCE)
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
        boolean noParams = true;
        String url = null;
        int urlParamIx = -1;
        // This local shadows the field and is copied to it only when the flag is not a parameter.
        boolean ignoreWhitespace = true;
        int iwsParamIx = -1;
        JXTRParseTreeNode urlNode = docNode.getNodeAttr1();
        switch (urlNode.getType()) {
        case JXTRParseTreeNode.STRING_LITERAL:
            url = urlNode.getTextAttr1();
            break;
        case JXTRParseTreeNode.DYNAMIC_PARAM:
            noParams = false;
            urlParamIx = urlNode.getIntAttr1();
            break;
        default:
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
        }
        JXTRParseTreeNode iwsNode = docNode.getNodeAttr2();
        if (iwsNode != null)
            switch (iwsNode.getType()) {
            case JXTRParseTreeNode.DYNAMIC_PARAM:
                noParams = false;
                iwsParamIx = iwsNode.getIntAttr1();
                break;
            case JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL:
                // A literal 0 means false and 1 means true; any other number throws
                // INVALID_IGNORE_WS_VALUE.
                ignoreWhitespace = getIgnoreWhitespaceValue(
                        Integer.parseInt(iwsNode.getTextAttr1()));
                break;
            default:
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            }
        JXTRXMLDocumentParameterHandler handler = null;
        if (!noParams)
            handler
                    = new JXTRXMLDocumentParameterHandler(url, urlParamIx, ignoreWhitespace,
                                                          iwsParamIx);
        // With a parameterized URL, source stays null until the handler runs at execution time.
        if (urlParamIx != -1)
            parameterHandlerMap.put(new Integer(urlParamIx), handler);
        else
            source = new StreamSource(url);
        if (iwsParamIx != -1)
            parameterHandlerMap.put(new Integer(iwsParamIx), handler);
        else
            this.ignoreWhitespace = ignoreWhitespace;
    }

    /**
     * Namespace declarations are optional. Each one has one argument (the default URI) or two
     * (prefix and URI), and each argument is a string literal or a parameter.
     */
    private void rewriteXMLNamespace (JXTRParseTreeNode node)
            throws JXTRException {
        JXTRParseTreeNode nsListNode = node.getNodeAttr2();
        if (nsListNode == null)
            return;
        LinkedList list = nsListNode.getNodeList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            JXTRParseTreeNode nsNode = (JXTRParseTreeNode) list.get(i);
            if (nsNode.getType() != JXTRParseTreeNode.XML_NAMESPACE)
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            int prefixParamIx = -1;
            String prefix = null;
            int urlParamIx = -1;
            String url = null;
            JXTRParseTreeNode prefixNode = nsNode.getNodeAttr1();
            JXTRParseTreeNode urlNode = nsNode.getNodeAttr2();
            // A declaration with no arguments, or with a URI but no prefix node, reaches the final
            // else and fails as an internal error.
            if (prefixNode != null && urlNode == null) {
                // a single argument is the default namespace URI
                switch (prefixNode.getType()) {
                case JXTRParseTreeNode.STRING_LITERAL:
                    url = prefixNode.getTextAttr1();
                    break;
                case JXTRParseTreeNode.DYNAMIC_PARAM:
                    urlParamIx = prefixNode.getIntAttr1();
                    break;
                default:
                    throw new JXTRException(JXTRException.INTERNAL_ERROR);
                }
            }
            else if (prefixNode != null && urlNode != null) {
                switch (prefixNode.getType()) {
                case JXTRParseTreeNode.STRING_LITERAL:
                    prefix = prefixNode.getTextAttr1();
                    break;
                case JXTRParseTreeNode.DYNAMIC_PARAM:
                    prefixParamIx = prefixNode.getIntAttr1();
                    break;
                default:
                    throw new JXTRException(JXTRException.INTERNAL_ERROR);
                }
                switch (urlNode.getType()) {
                case JXTRParseTreeNode.STRING_LITERAL:
                    url = urlNode.getTextAttr1();
                    break;
                case JXTRParseTreeNode.DYNAMIC_PARAM:
                    urlParamIx = urlNode.getIntAttr1();
                    break;
                default:
                    throw new JXTRException(JXTRException.INTERNAL_ERROR);
                }
            }
            else
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            // addXMLNamespace stores the pair and returns true only when no part is parameterized.
            // Otherwise a handler keeps the literal part and waits for the rest.
            if (!addXMLNamespace(prefix, prefixParamIx, url, urlParamIx)) {
                JXTRXMLNamespaceParameterHandler handler
                                                  = new JXTRXMLNamespaceParameterHandler(prefix,
                                                                                         prefixParamIx,
                                                                                         url,
                                                                                         urlParamIx);
                if (prefixParamIx != -1)
                    parameterHandlerMap.put(new Integer(prefixParamIx),
                                            handler);
                if (urlParamIx != -1)
                    parameterHandlerMap.put(new Integer(urlParamIx), handler);
            }
        }
    }

    /**
     * Fragments are numbered from 1 as table indexes. Resetting singleTableParamIx makes each
     * statement's bind positions start at 1.
     */
    private void rewriteFragments (JXTRParseTreeNode node)
            throws JXTRException {
        JXTRParseTreeNode listNode = node.getNodeAttr3();
        if (listNode == null)
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
        LinkedList list = listNode.getNodeList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            singleTableParamIx = 1;
            rewriteFragment((JXTRParseTreeNode) list.get(i), i + 1);
        }
    }

    /**
     * The three fragment kinds keep the row pattern and fragment list in different attributes;
     * only the update kind also has a mode node.
     */
    private void rewriteFragment (JXTRParseTreeNode node, int tableIx)
            throws JXTRException {
        node.getTextAttr1();
        JXTRParseTreeNode modeNode = null;
        JXTRParseTreeNode xpathNode;
        JXTRParseTreeNode fragListNode;
        switch (node.getType()) {
        case JXTRParseTreeNode.DELETE_FRAGMENT:
            xpathNode = node.getNodeAttr2();
            fragListNode = node.getNodeAttr3();
            break;
        case JXTRParseTreeNode.INSERT_FRAGMENT:
            xpathNode = node.getNodeAttr3();
            fragListNode = node.getNodeAttr4();
            break;
        case JXTRParseTreeNode.UPDATE_FRAGMENT:
            xpathNode = node.getNodeAttr2();
            fragListNode = node.getNodeAttr3();
            modeNode = node.getNodeAttr4();
            break;
        default:
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
        }
        JXTRSingleTableUpdate stmt = new JXTRSingleTableUpdate(con, tableIx,
                                                               warningContainer);
        // The row pattern is handled first, then the fragment list, then the mode node. This order
        // decides which bind position each marker and XPath call receives.
        rewriteXMLRowPattern(stmt, xpathNode);
        rewriteFragmentNode(stmt, fragListNode);
        rewriteFragmentNode(stmt, modeNode);
        // getStatement is read only after the tree edits, so the SQL text has the row pattern
        // removed and each XPath call replaced by "?".
        StringBuffer buf = new StringBuffer();
        buf.append(stmtTypeName);
        buf.append(' ');
        buf.append(node.getStatement());
        stmt.setSql(buf.toString());
        tableUpdateList.add(stmt);
    }

    /**
     * A literal row pattern is set on the statement now. A parameter registers a handler that
     * later requires a string value.
     */
    private void rewriteXMLRowPattern (
            JXTRSingleTableUpdate stmt, JXTRParseTreeNode node)
            throws JXTRException {
        if (node == null || node.getType() != JXTRParseTreeNode.XML_ROW_PATTERN)
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
        JXTRParseTreeNode argNode = node.getNodeAttr1();
        switch (argNode.getType()) {
        case JXTRParseTreeNode.STRING_LITERAL:
            stmt.setXMLRowPattern(argNode.getTextAttr1());
            break;
        case JXTRParseTreeNode.DYNAMIC_PARAM:
            JXTRXMLRowPatternParameterHandler handler
                                              = new JXTRXMLRowPatternParameterHandler(stmt);
            parameterHandlerMap.put(new Integer(argNode.getIntAttr1()), handler);
            break;
        default:
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
        }
        // the row pattern clause is removed from the generated SQL
        JXTRParseTreeNode mappedValueNode
                          = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
        // The empty text makes the replacement add nothing to the text that getStatement produces.
        mappedValueNode.setTextAttr1("");
        JXTRParseTreeNode.replaceTreeParseNode(node, mappedValueNode);
    }

    /**
     * Walks the tree depth first: attributes 1 to 6, then the node list. A parameter marker found
     * this way is forwarded unchanged to the next inner position. Example: if outer marker 5 is
     * the first one met in a fragment, it maps to that statement's position 1.
     */
    private void rewriteFragmentNode (
            JXTRSingleTableUpdate stmt, JXTRParseTreeNode node)
            throws JXTRException {
        if (node == null)
            return;
        switch (node.getType()) {
        case JXTRParseTreeNode.DYNAMIC_PARAM:
            JXTRMappedParameterHandler handler
                                       = new JXTRMappedParameterHandler(stmt,
                                                                        singleTableParamIx++);
            parameterHandlerMap.put(new Integer(node.getIntAttr1()), handler);
            break;
        case JXTRParseTreeNode.XML_XPATH:
            rewriteXMLXPath(stmt, node);
            break;
        default:
            rewriteFragmentNode(stmt, node.getNodeAttr1());
            rewriteFragmentNode(stmt, node.getNodeAttr2());
            rewriteFragmentNode(stmt, node.getNodeAttr3());
            rewriteFragmentNode(stmt, node.getNodeAttr4());
            rewriteFragmentNode(stmt, node.getNodeAttr5());
            rewriteFragmentNode(stmt, node.getNodeAttr6());
            LinkedList list = node.getNodeList();
            if (list == null)
                return;
            int size = list.size();
            if (list != null)
                for (int i = 0; i < size; i++)
                    rewriteFragmentNode(stmt,
                                        (JXTRParseTreeNode) list.get(i));
        }
    }

    /**
     * The node is swapped for a "?" marker before its arguments are read, but the arguments are
     * still read from the detached original. Up to four arguments are gathered: the XPath string,
     * a column type (a type name or a number), a size and a decimal-digit count.
     */
    private void rewriteXMLXPath (
            JXTRSingleTableUpdate stmt, JXTRParseTreeNode node)
            throws JXTRException {
        // the XPath expression becomes a bind marker of the single-table statement
        JXTRParseTreeNode paramNode
                          = new JXTRParseTreeNode(JXTRParseTreeNode.DYNAMIC_PARAM);
        paramNode.setTextAttr1("?");
        JXTRParseTreeNode.replaceTreeParseNode(node, paramNode);
        // The inner position is reserved before the arguments are inspected, so it matches the "?"
        // placed in the tree.
        int mappedParamIx = singleTableParamIx++;
        boolean itemSetHasParam = false;
        // Literal values go into arg and parameter indexes into argParamIx, slot by slot. A slot
        // therefore holds at most one of the two.
        Object[] arg = new Object[4];
        Integer[] argParamIx = new Integer[4];
        int i = 0;
        JXTRParseTreeNode argNode = node.getNodeAttr1();
        switch (argNode.getType()) {
        case JXTRParseTreeNode.STRING_LITERAL:
            arg[i] = argNode.getTextAttr1();
            break;
        case JXTRParseTreeNode.DYNAMIC_PARAM:
            itemSetHasParam = true;
            argParamIx[i] = new Integer(argNode.getIntAttr1());
            break;
        default:
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
        }
        i++;
        argNode = node.getNodeAttr2();
        if (argNode != null) {
            switch (argNode.getType()) {
            case JXTRParseTreeNode.STRING_LITERAL:
                String arg2 = argNode.getTextAttr1();
                // Type names go through string2SqlType; an unknown name throws
                // INVALID_JAVA_SQL_TYPE_NAME with that name.
                Integer sqlType = string2SqlType(arg2);
                if (sqlType == null) {
                    String args[] = { arg2 };
                    throw new JXTRException(JXTRException.INVALID_JAVA_SQL_TYPE_NAME, args);
                }
                arg[i] = sqlType;
                break;
            case JXTRParseTreeNode.DYNAMIC_PARAM:
                itemSetHasParam = true;
                argParamIx[i] = new Integer(argNode.getIntAttr1());
                break;
            case JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL:
                String arg3 = argNode.getTextAttr1();
                // Text that does not parse as an int throws NumberFormatException out of the
                // rewrite.
                arg[i] = Integer.valueOf(arg3);
                break;
            default:
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            }
        }
        i++;
        argNode = node.getNodeAttr3();
        if (argNode != null) {
            switch (argNode.getType()) {
            case JXTRParseTreeNode.DYNAMIC_PARAM:
                itemSetHasParam = true;
                argParamIx[i] = new Integer(argNode.getIntAttr1());
                break;
            case JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL:
                String arg4 = argNode.getTextAttr1();
                arg[i] = Integer.valueOf(arg4);
                break;
            default:
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            }
        }
        i++;
        argNode = node.getNodeAttr4();
        if (argNode != null) {
            switch (argNode.getType()) {
            case JXTRParseTreeNode.DYNAMIC_PARAM:
                itemSetHasParam = true;
                argParamIx[i] = new Integer(argNode.getIntAttr1());
                break;
            case JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL:
                String arg5 = argNode.getTextAttr1();
                arg[i] = Integer.valueOf(arg5);
                break;
            default:
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            }
        }
        // With no parameterized argument the XPath is applied to the statement now. Otherwise the
        // handler receives the arg array and completes it as parameters arrive.
        if (itemSetHasParam) {
            JXTRXMLXPathParameterHandler handler
                                         = new JXTRXMLXPathParameterHandler(stmt,
                                                                            mappedParamIx, argParamIx,
                                                                            arg);
            for (i = 0; i < argParamIx.length; i++) {
                if (argParamIx[i] != null)
                    parameterHandlerMap.put(argParamIx[i], handler);
            }
        }
        else
            setXMLXPathParameter(stmt, mappedParamIx, arg);
    }
    /**
     * An undotted name is upper-cased with Locale.ROOT, so the result does not depend on the
     * default locale, and looked up as a public field of java.sql.Types. For example, "varchar"
     * reads Types.VARCHAR. A dotted name is split at the last dot into a class and field, as in
     * "java.sql.Types.INTEGER", and must name a static int field. Any failed lookup returns null
     * instead of throwing.
     */
    private static Integer string2SqlType (String arg) {
        if (arg == null)
            throw new IllegalArgumentException();
        Field field = null;
        int ix = arg.lastIndexOf('.');
        if (ix == -1) {
            arg = arg.toUpperCase(java.util.Locale.ROOT);
            try {
                field = (sqlTypesClass == null
                         ? sqlTypesClass = loadClass("java.sql.Types")
                         : sqlTypesClass)
                    .getField(arg);
            }
            catch (NoSuchFieldException e) {
                return null;
            }
        }
        else {
            String className = arg.substring(0, ix);
            String fieldName = arg.substring(ix + 1);
            try {
                // Class.forName initialises the named class before its field is read.
                field = Class.forName(className).getField(fieldName);
            }
            catch (NoSuchFieldException e) {
                return null;
            }
            catch (ClassNotFoundException e2) {
                return null;
            }
            if (!Modifier.isStatic(field.getModifiers())
                    || field.getType() != Integer.TYPE)
                return null;
        }
        int val = 0;
        try {
            // Reading with a null target is possible because the field is static.
            val = field.getInt(null);
        }
        catch (IllegalAccessException e) {
            return null;
        }
        return new Integer(val);
    }
    /**
     * Maps 0 to false and 1 to true; any other value throws INVALID_IGNORE_WS_VALUE with the
     * value.
     */
    private boolean getIgnoreWhitespaceValue (int no)
            throws JXTRException {
        if (no == 0)
            return false;
        if (no == 1)
            return true;
        String args[] = { String.valueOf(no) };
        throw new JXTRException(JXTRException.INVALID_IGNORE_WS_VALUE, args);
    }
    /**
     * Stores the pair when both prefix and URI are known, or stores the URI under the null key
     * when the prefix is not parameterized. Returns false while any parameterized part is still
     * missing.
     */
    private boolean addXMLNamespace (String prefix, int prefixParamIx,
                                     String url, int urlParamIx) {
        if (prefix != null && url != null)
            namespaceMap.put(prefix, url);
        else if (url != null && prefixParamIx == -1)
            namespaceMap.put(null, url);
        else
            return false;
        return true;
    }
    /**
     * Picks the setXMLXPath overload from how many leading slots are non-null. It stops at the
     * first null, so a value after a gap is ignored.
     */
    private static void setXMLXPathParameter (
            JXTRSingleTableUpdate stmt, int mappedParamIx, Object[] arg) {
        // Slot 0 always holds the XPath string, either as a literal or from the XPath handler,
        // which sets it as a String.
        String xpath = (String) arg[0];
        if (arg[1] == null)
            stmt.setXMLXPath(mappedParamIx, xpath);
        else {
            int columnType = ((Integer) arg[1]).intValue();
            if (arg[2] == null)
                stmt.setXMLXPath(mappedParamIx, xpath, columnType);
            else {
                int columnSize = ((Integer) arg[2]).intValue();
                if (arg[3] == null)
                    stmt.setXMLXPath(mappedParamIx, xpath, columnType,
                                     columnSize);
                else {
                    int decimalDigits = ((Integer) arg[3]).intValue();
                    stmt.setXMLXPath(mappedParamIx, xpath, columnType,
                                     columnSize, decimalDigits);
                }
            }
        }
    }
    /**
     * Delegates to the Node overload.
     */
    public void setDOM (int parameterIndex, Document value) {
        setDOM(parameterIndex, (Node) value);
    }
    /**
     * Wraps the node as a DOMSource in a type-15 bind marker. The document handler casts markers
     * of that type to Source and uses them as the XML input.
     */
    public void setDOM (int parameterIndex, Node value) {
        if (value == null)
            throw new IllegalArgumentException();
        DOMSource source = new DOMSource(value);
        JXTRBindMarker bind = new JXTRBindMarker(15, source,
                                                 false);
        setBindMarker(parameterIndex, bind);
    }
    /**
     * Same as setDOM, but the input comes from a SAX InputSource.
     */
    public void setSAX (int parameterIndex, InputSource value) {
        if (value == null)
            throw new IllegalArgumentException();
        SAXSource source = new SAXSource(value);
        JXTRBindMarker bind = new JXTRBindMarker(15, source,
                                                 false);
        setBindMarker(parameterIndex, bind);
    }
    public void setJDOM (int parameterIndex, Element value) {
        if (value == null)
            throw new IllegalArgumentException();
        // In JDOM an element with a parent cannot join another document, so a clone is wrapped.
        // Later changes to the caller's element then do not reach the bound document.
        Element jdomElement = (Element) value.clone();
        org.jdom.Document jdomDocument = new org.jdom.Document(jdomElement);
        setJDOM(parameterIndex, jdomDocument);
    }
    public void setJDOM (int parameterIndex, org.jdom.Document value) {
        if (value == null)
            throw new IllegalArgumentException();
        JDOMSource source = new JDOMSource(value);
        JXTRBindMarker bind = new JXTRBindMarker(15, source,
                                                 false);
        setBindMarker(parameterIndex, bind);
    }
    /**
     * The reader is wrapped in a StreamSource and read when the statements parse the document.
     */
    public void setReader (int parameterIndex, Reader value) {
        if (value == null)
            throw new IllegalArgumentException();
        StreamSource source = new StreamSource(value);
        JXTRBindMarker bind = new JXTRBindMarker(15, source,
                                                 false);
        setBindMarker(parameterIndex, bind);
    }
    /**
     * Rethrows a missing class as NoClassDefFoundError, so callers need no checked handling.
     */
    static Class loadClass (String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Handlers are inner instances, so they can write source, ignoreWhitespace and namespaceMap of
     * their enclosing update. The check methods compare bind.type with the codes that their error
     * names call integer (8) and string (12).
     */
    abstract class JXTRParameterHandler {
        public void checkIntParameter (int paramIx, JXTRBindMarker bind)
                throws JXTRException {
            if (bind.type != 8) {
                String args[] = { String.valueOf(paramIx) };
                throw new JXTRException(JXTRException.PARAMETER_VALUE_NO_INTEGER, args);
            }
        }
        public void checkStringParameter (int paramIx, JXTRBindMarker bind)
                throws JXTRException {
            if (bind.type != 12) {
                String args[] = { String.valueOf(paramIx) };
                throw new JXTRException(JXTRException.PARAMETER_VALUE_NO_STRING, args);
            }
        }
        public void checkIntOrStringParameter (int paramIx,
                                               JXTRBindMarker bind)
                throws JXTRException {
            if (bind.type != 8
                    && bind.type != 12) {
                String args[] = { String.valueOf(paramIx) };
                throw new JXTRException(JXTRException.PARAMETER_VALUE_NO_INTEGER_OR_STRING, args);
            }
        }
        public abstract void setParameter (
                int paramIx, JXTRBindMarker bind)
                throws JXTRException;
    }
    /**
     * Forwards the caller's marker unchanged to its position in one single-table statement,
     * without a type check.
     */
    class JXTRMappedParameterHandler extends JXTRParameterHandler {
        private JXTRSingleTableUpdate stmt;
        private int mappedParamIx;
        public JXTRMappedParameterHandler (JXTRSingleTableUpdate stmt,
                                           int mappedParamIx) {
            super();
            this.stmt = stmt;
            this.mappedParamIx = mappedParamIx;
        }
        public void setParameter (int paramIx, JXTRBindMarker bind)
                throws JXTRException {
            stmt.setBindMarker(mappedParamIx, bind);
        }
    }
    /**
     * The bound value must be a string and becomes the statement's row pattern.
     */
    class JXTRXMLRowPatternParameterHandler extends JXTRParameterHandler {
        private JXTRSingleTableUpdate stmt;
        public JXTRXMLRowPatternParameterHandler (
                JXTRSingleTableUpdate stmt) {
            super();
            this.stmt = stmt;
        }
        public void setParameter (int paramIx, JXTRBindMarker bind)
                throws JXTRException {
            checkStringParameter(paramIx, bind);
            stmt.setXMLRowPattern((String) bind.value);
        }
    }
    /**
     * One instance may serve both the URL index and the flag index, so paramIx selects the field
     * to update. A string URL is opened as a StreamSource. A type-15 marker from setDOM, setSAX,
     * setJDOM or setReader is used directly as the source.
     */
    class JXTRXMLDocumentParameterHandler extends JXTRParameterHandler {
        private String url;
        private int urlParamIx;
        private boolean iws;
        private int iwsParamIx;
        public JXTRXMLDocumentParameterHandler (String url, int urlParamIx,
                                                boolean iws, int iwsParamIx) {
            super();
            this.url = url;
            this.urlParamIx = urlParamIx;
            this.iws = iws;
            this.iwsParamIx = iwsParamIx;
        }
        public void setParameter (int paramIx, JXTRBindMarker bind)
                throws JXTRException {
            if (paramIx == urlParamIx) {
                if (bind.type != 12
                        && bind.type != 15) {
                    String args[] = { String.valueOf(paramIx) };
                    throw new JXTRException(JXTRException.PARAMETER_VALUE_NO_XML_SOURCE, args);
                }
                if (bind.type == 12)
                    JXTRUpdate.this.source = new StreamSource((String) bind.value);
                else {
                    JXTRUpdate.this.source = (Source) bind.value;
                }
            }
            else if (paramIx == iwsParamIx) {
                checkIntParameter(paramIx, bind);
                JXTRUpdate.this
                    .ignoreWhitespace
                    = getIgnoreWhitespaceValue(
                            ((Integer) bind.value).intValue());
            }
            else
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
        }
    }
    /**
     * Keeps the literal part and fills in each parameterized part as it arrives. The pair is
     * stored only once addXMLNamespace finds the declaration complete, which may take two calls.
     */
    class JXTRXMLNamespaceParameterHandler extends JXTRParameterHandler {
        private String prefix;
        private int prefixParamIx;
        private String url;
        private int urlParamIx;
        public JXTRXMLNamespaceParameterHandler (String prefix, int prefixParamIx,
                                                 String url, int urlParamIx) {
            super();
            this.prefix = prefix;
            this.prefixParamIx = prefixParamIx;
            this.url = url;
            this.urlParamIx = urlParamIx;
        }
        public void setParameter (int paramIx, JXTRBindMarker bind)
                throws JXTRException {
            checkStringParameter(paramIx, bind);
            if (paramIx == prefixParamIx)
                prefix = (String) bind.value;
            else if (paramIx == urlParamIx)
                url = (String) bind.value;
            else
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            addXMLNamespace(prefix, prefixParamIx, url, urlParamIx);
        }
    }
    /**
     * Shares the arg array built by rewriteXMLXPath, so literal slots are already filled. Each
     * parameter value fills its own slot. Slot 0 takes a string, slot 1 an int or a type name, and
     * slots 2 and 3 ints.
     */
    class JXTRXMLXPathParameterHandler extends JXTRParameterHandler {
        private JXTRSingleTableUpdate stmt;
        private int mappedParamIx;
        private Integer[] argParamIx;
        private Object[] argValue;
        public JXTRXMLXPathParameterHandler (
                JXTRSingleTableUpdate stmt, int mappedParamIx,
                Integer[] argParamIx, Object[] argValue) {
            super();
            this.stmt = stmt;
            this.mappedParamIx = mappedParamIx;
            this.argParamIx = argParamIx;
            this.argValue = argValue;
        }
        public void setParameter (int paramIx, JXTRBindMarker bind)
                throws JXTRException {
            // Each failed else-if test moves i on by one, so i names the slot whose registered
            // index matched.
            int i = 0;
            if (argParamIx[i] != null && paramIx == argParamIx[i].intValue()) {
                checkStringParameter(paramIx, bind);
                argValue[i] = (String) bind.value;
            }
            else if (argParamIx[++i] != null
                    && paramIx == argParamIx[i].intValue()) {
                checkIntOrStringParameter(paramIx, bind);
                if (bind.type == 8)
                    argValue[i] = (Integer) bind.value;
                else if (bind.type == 12) {
                    String arg2 = (String) bind.value;
                    Integer sqlType = string2SqlType(arg2);
                    if (sqlType == null) {
                        String args[] = { arg2 };
                        throw new JXTRException(JXTRException.INVALID_JAVA_SQL_TYPE_NAME, args);
                    }
                    argValue[i] = sqlType;
                }
                else
                    throw new JXTRException(JXTRException.INTERNAL_ERROR);
            }
            else if (argParamIx[++i] != null
                     && paramIx == argParamIx[i].intValue()) {
                checkIntParameter(paramIx, bind);
                argValue[i] = (Integer) bind.value;
            }
            else if (argParamIx[++i] != null
                     && paramIx == argParamIx[i].intValue()) {
                checkIntParameter(paramIx, bind);
                argValue[i] = (Integer) bind.value;
            }
            else
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            // apply the XPath only once all parameterized arguments are known
            boolean completeItemSet = true;
            // Example: with the XPath literal and parameters 3 and 4 for type and size, the call
            // for 3 leaves slot 2 empty and waits; the call for 4 applies all four slots, in
            // whichever order the calls came. Values stay in argValue between executions.
            for (i = 0; i < argValue.length; i++) {
                if (argParamIx[i] != null && argValue[i] == null) {
                    completeItemSet = false;
                    break;
                }
            }
            if (completeItemSet)
                JXTRUpdate
                    .setXMLXPathParameter(stmt, mappedParamIx, argValue);
        }
    }
}
