package ZC.jxtr;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * JXTR XML-composition mechanism implements a Query Rewrite algorithm.
 *
 * Different types of XML composition mechanisms should be implemented  as
 * different Query Rewrite algorithms.
 *
 * The JXTR Query Rewrite algorithms are defined in the JXTRRewriteEngine
 * interface.
 */
class JXTRQueryRewrite {

    // the implemented rewrite algorithms

    /**
     * A marker that indicates that the engine ID is not determined yet.
     */
    public static final int JXTR_UNKNOWN_ENGINE = 0;

    /**
     * JXTR Nested-Loop Rewrite Engine
     *
     */
    public static final int JXTR_NESTED_LOOP = 1;

    /**
     * JXTR Sorted Outer Union Rewrite Engine
     *
     */
    public static final int JXTR_SORTED_OUTER_UNION = 2;


    /**
     * JXTR XML/Explicit Rewrite Engine
     *
     */
    public static final int JXTR_XML_EXPLICIT = 3;


    /**
     * JXTR Rewrite Engine that does nothing.
     */
    public static final int JXTR_NO_ENGINE = 4;

    /**
     * JXTR Rewrite Engine that returns an "Outer Union".
     */
    public static final int JXTR_OUTER_UNION = 5;

    // Content States that JXTR support.
    private static final int CONTENT_UNKNOWN       = 20;
    /**
     * Besides CONTENT_UNKNOWN, these are the only states tracked. They name the construct whose
     * value the current expression supplies, and getContentStateName turns them into the keyword
     * used in error messages.
     */
    private static final int CONTENT_IN_XML_ELEMENT      = 21;
    private static final int CONTENT_IN_XML_ATTRIBUTE    = 22;
    private static final int CONTENT_IN_XML_CDATA    = 23;
    private static final int CONTENT_IN_XML_NAMESPACE    = 24;

    /**
     * Represents a JXTR Query Rewrite Data structure that was
     * generated using a JXTRParser object.
     */
    JXTRParser parser;

    private JXTRParseTreeNode parseTree;
    /**
     * Set by completeRewriteHeader, and rewrite relies on it to find the select lists.
     */
    private JXTRParseTreeNode queryListNode;

    /**
     * Implementation of a SQL/XML composition algorithm
     * e.g. Nested Loop or Sorted Outer Union etc.
     */
    private JXTRRewriteEngine engine;

    /**
     * The engine used.
     */
    private int engineUsed;

    /**
     * The XML Constructor
     */
    private JXTRXMLConstructor xmlConstructor;

    /**
     * A list that holds references to all nested-queries at the first level.
     */
    private List rootQueries = new ArrayList();

    // temp stack that is used during select-list traversal

    private int currentContentState;
    /**
     * Saved and restored by rewriteSelectListNode, so it holds only inside the _key construct that
     * set it.
     */
    private boolean currentContentIsXMLKey;
    /**
     * True only while the operand of a hidden column is being rewritten.
     */
    private boolean currentContentIsHidden;
    /**
     * Counts the nested queries of one rewrite. reset clears it only when startNewQuery is false.
     */
    private int currentQueryId;
    private String currentAttributeName;
    /**
     * Emptiness and content of the innermost open element. Both are saved and restored around
     * nested elements.
     */
    private boolean currentXMLElementIsEmpty;
    private boolean currentXMLElementHasContent;

    // Flag that Describes how to deal with ORDER BY expr with ordinal.
    // 1 means that it is resolved at rewrite time.
    int orderByOrdinalBehavior = 1;

    // Flag that Describes how to deal with Empty Elements.
    // 3 means that it is resolved at rewrite time.
    int createEmptyElements = 3;

    // Query Level Hint Parser
    JXTRHintParser qlHints;

    // Temporary holding place for derived-column names parsed from SQL grammer.
    // These names will be folded into the immediate select-list item.
    String derivedColumnName;

    /**
     * After rewrite starts this is never null, because a default extension replaces missing
     * database information.
     */
    JXTRDatabaseExtension databaseExtension;

    // a temp-var used in rewriteSqlXmlAtributes, to mark item as an implicit XML attribute
    boolean implicitAttribute;

    // SQL name of the current element or attribute before it is mapped to an XML name
    String unMappedName;

    // whether queries are rewritten for xmlBuilder
    boolean rewrite4Builder = false;

    // index of the next parameter marker while describing a query
    private int describeUserParamIx;


    // ---------------------------------------------------------------------
    // -------------------------- Constructors -----------------------------
    // ---------------------------------------------------------------------

    /**
     * Creates a new instance of this class
     */
    public JXTRQueryRewrite() {
        reset(null, false);
    }

    /**
     * Clears the traversal state. With startNewQuery false it also forgets the engine, the engine
     * id and the query counter, and rewrite always passes false.
     */
    private void reset(JXTRXMLConstructor xmlConstructor,
                       boolean startNewQuery) {
        this.parser = null;
        this.parseTree = null;
        this.queryListNode = null;
        this.xmlConstructor = xmlConstructor;
        this.rootQueries.clear();
        this.currentContentState = CONTENT_UNKNOWN;
        this.currentAttributeName = null;
        this.currentXMLElementIsEmpty = false;
        this.currentXMLElementHasContent = false;
        this.currentContentIsXMLKey = false;
        this.currentContentIsHidden = false;
        this.derivedColumnName = null;
        this.implicitAttribute = false;
        this.unMappedName = null;

        if (!startNewQuery) {
            // fields that need only be reset once per query.
            this.engine = null;
            this.engineUsed = JXTR_UNKNOWN_ENGINE; // unsupported engine
            this.currentQueryId = 0;
        }
    }

    /**
     * Get the engine used by the last rewrite.
     * @return the engine ID
     */
    public int getEngineUsed() {
        return this.engineUsed;
    }

    /**
     * Set to indicate how JXTR treats ORDER BY expression that contain ordinals.
     * See description in JXTRQuery.setOrderByOrdinalBehavior(int)
     * @param j the behavior
     */
    public void setOrderByOrdinalBehavior(int j) {
        this.orderByOrdinalBehavior = j;
    }

    /**
     * Get the current value for this attribute.
     * @return ORDER BY behavior
     */
    public int getOrderByOrdinalBehavior() {
        return this.orderByOrdinalBehavior;
    }

    /**
     * Set to indicate how JXTR treats empty elements
     * See description in JXTRQuery.setCreateEmptyElements(int)
     * Applies to all nested-queries.
     * @param j the behavior.
     */
    public void setCreateEmptyElements(int j) {
        this.createEmptyElements = j;
    }

    /**
     * Get the current value for this attribute.
     * @return empty element behavior
     */
    public int getCreateEmptyElements() {
        return this.createEmptyElements;
    }

    /**
     * Update whether queries are rewritten for xmlBuilder
     * @param flag indicating whether xmlBuilder is used
     */
    public void setRewrite4Builder(boolean flag) {
        this.rewrite4Builder = flag;
    }

    /**
     * Get whether queries are rewritten for xmlBuilder
     * @return a flag whether xmlBuilder is used
     */
    public boolean getRewrite4Builder() {
        return this.rewrite4Builder;
    }

    /**
     * Writes a dump of all the JXTR fields and sub-objects to the Writer.
     *
     * @param prefix A String which this method inserts before each line of output.
     * @param writer A Writer object to which this method must send output.
     * @exception JXTRException If the method encounters an I/O error attempting to write to writer.
     */
    public void dump(String prefix, Writer writer)
            throws JXTRException {
        try {
            // Each root query dumps itself with the same prefix. I/O errors are wrapped in a
            // JXTRException that carries the error text.
            writer.write(prefix + "QueryRewrite=" + this + " Engine="
                    + this.engine + " OrderByOrdinal=" + this.orderByOrdinalBehavior
                    + "CreateEmptyElements=" + this.createEmptyElements + "\n");
            for (int i = 0; i < this.rootQueries.size(); i++) {
                ((JXTRNestedQueryData) rootQueries.get(i)).dump(prefix, writer);
            }
        } catch (IOException ioError) {
            Object[] objects = new Object[]{ioError.toString()};
            throw new JXTRException(JXTRException.IO_EXCEPTION, ioError, objects);
        }
    }

    // ---------------------------------------------------------------------
    // -------------------------- Class Methods ----------------------------
    // ---------------------------------------------------------------------

    /**
     * Create a parse-tree from the SQL text, without
     * any metadata.
     */
    protected static JXTRParser parse(String sql) throws JXTRException {
        JXTRParser parser = new JXTRParser();
        parser.parse(sql);
        return parser;
    }

    /**
     * Rewrites the given SQL/XML query to a form that may be prepared and executed
     * by JDBC, and returns the query executers that execute the query and
     * construct the XML string.
     *
     * @param query         The SQL/XML query to rewrite.
     * @param rewriteEngine The rewrite engine to use.<br>
     *                      This should be one of the following values defined in the class.
     *                      <ul>
     *                      <li><code>JXTRQueryRewrite.JXTR_UNKNOWN_ENGINE</code>
     *                      <li><code>JXTRQueryRewrite.JXTR_NESTED_LOOP</code>
     *                      <li><code>JXTRQueryRewrite.JXTR_SORTED_OUTER_UNION</code>
     *                      <li><code>JXTRQueryRewrite.JXTR_XML_EXPLICIT</code>
     *                      <li><code>JXTRQueryRewrite.JXTR_NO_ENGINE</code>
     *                      <li><code>JXTRQueryRewrite.JXTR_OUTER_UNION</code>
     *                      </ul>
     * @param xmlConstructor    The XML document constructor.
     * @param queryParameters   The parameter values associated with the parameters markers
     *                          that exist in the query.
     * @param databaseInformation Metadata about the database required for query rewrite.
     * @param jdbcConnection    JDBC connection on which the generated SQL query will be executed later.
     * @param parser            the parsed query, or null to parse the query text
     * @return an array of JXTRQueryExecuterBase
     * @exception JXTRException If an error occurs with the query text.
     * @see JXTRQueryExecuterBase
     * @see JXTRXMLConstructor
     */
    public JXTRQueryExecuterBase[] rewrite(String query,
                                           int rewriteEngine,
                                           JXTRXMLConstructor xmlConstructor,
                                           JXTRQueryParameters queryParameters,
                                           JXTRDatabaseInformation databaseInformation,
                                           Connection jdbcConnection,
                                           JXTRParser parser)
            throws JXTRException, IllegalArgumentException {

        // queryParameters, databaseInformation and jdbcConnection may be null. Without database
        // information a default extension is used and no engine is forced.
        if (query == null || xmlConstructor == null) {
            throw new IllegalArgumentException();
        }

        // Clearing state first makes a reused instance start clean. getEngineUsed reports
        // JXTR_UNKNOWN_ENGINE until an engine has been chosen, including when the rewrite fails
        // before that.
        reset(xmlConstructor, false);
        this.databaseExtension = databaseInformation != null
                ? databaseInformation.getDatabaseExtension()
                : new JXTRDefaultDatabaseExtension(null);

        // parse query
        this.parser = (parser != null) ? parser :
                JXTRQueryRewrite.parse(query);
        // A parser passed in is used as is, so it must hold the parse of the same query text. The
        // text is then only checked for null.
        this.parseTree = this.parser.getParseTree();
        if (JXTRStatement.internalGetStatementType(this.parser) != 0) {
            // only queries can be rewritten
            throw new JXTRException(JXTRException.NO_QUERY_STATEMENT);
        }

        // Using query level hint to override
        this.qlHints = getQueryLevelHints();
        // Hints on the top query override the requested engine and the constructor's encodings and
        // null replacement. Each setting is applied only if the hint sets it.
        if (qlHints != null) {
            if (qlHints.isRewriteAlgorithmSet())
                rewriteEngine = qlHints.getRewriteAlgorithm();
            if (qlHints.isBinaryEncodingSet())
                xmlConstructor.setBinaryEncoding(qlHints.getBinaryEncoding());
            if (qlHints.isTimestampEncodingSet())
                xmlConstructor.setTimestampEncoding(qlHints.getTimestampEncoding());
            if (qlHints.isNullReplacementSet())
                xmlConstructor.setNullReplacementValue(qlHints.getNullReplacement());
        }

        // Builder mode overrides both the argument and any hint.
        if (rewrite4Builder) rewriteEngine = JXTR_NO_ENGINE;

        // Resolve the default ORDER BY ordinal behavior depending on the JXTR XML clauses.
        if (this.orderByOrdinalBehavior == 1) {
            // Value 1 is resolved to 2 when JXTR XML clauses are present and to 3 otherwise. The
            // resolved value is stored back, so later rewrites on this instance reuse it without
            // resolving it again.
            if (this.parser.getJxtrXmlClausesDetected())
                this.orderByOrdinalBehavior = 2;
            else
                this.orderByOrdinalBehavior = 3;
        }

        // Resolve the default empty element behavior depending on the JXTR XML clauses.
        if (this.createEmptyElements == 3) {
            // Value 3 is resolved to 1 with JXTR XML clauses and to 2 without, and the result is
            // stored back as well.
            if (this.parser.getJxtrXmlClausesDetected())
                this.createEmptyElements = 1;
            else
                this.createEmptyElements = 2;
        }
        // 2 switches empty-element creation on and 1 switches it off. Any other value leaves the
        // constructor's setting as it was.
        if (this.createEmptyElements == 2) {
            xmlConstructor.setCreateEmptyElements(true);
        } else if (this.createEmptyElements == 1) {
            xmlConstructor.setCreateEmptyElements(false);
        }

        // The header pass must run first. It finds queryListNode and attaches root attributes,
        // namespaces, comments, processing instructions and the DTD before the select lists add
        // content.
        JXTRXMLConstructorNode rootNode = xmlConstructor.getRoot();
        this.completeRewriteHeader(this.parseTree, xmlConstructor, rootNode);
        // Each entry of this list is one top-level select list, and each is rewritten in turn.
        LinkedList querySelectLists = this.queryListNode.getNodeList();

        // engineID is the engine that will be used. rewriteEngine keeps the request, so the checks
        // below can tell an explicit request from a default.
        int engineID = rewriteEngine;

        // An engine that is not listed is rejected here, before any query is walked.
        switch (rewriteEngine) {

            default:
                throw new IllegalArgumentException("Illegal rewrite mechanism.");

            case JXTR_NESTED_LOOP:
            case JXTR_NO_ENGINE:
                break;

            case JXTR_UNKNOWN_ENGINE:
                // An unknown request picks the nested loop for a single nested query without
                // xmlagg(). Otherwise it falls through and is resolved like a sorted-outer-union
                // request.
                if (this.parser.getNumNestedQueries() == 1 && !this.parser.getSqlXmlAggClausesDetected()) {
                    engineID = JXTR_NESTED_LOOP;
                    break;
                }
                // !!! FALL-THROUGH !!!

            case JXTR_SORTED_OUTER_UNION:
            case JXTR_XML_EXPLICIT:
                // A forced engine from the database information wins over the request. Only an
                // explicit sorted-outer-union request that conflicts with it is rejected. An
                // unknown or XML/Explicit request silently takes the forced engine, and the checks
                // below are skipped.
                engineID = databaseInformation == null
                        ? JXTR_UNKNOWN_ENGINE : databaseInformation.getForcedRewriteEngine();

                if (engineID != JXTR_UNKNOWN_ENGINE) {
                    // The JXTR run-time environment requests that a specific rewrite
                    // engine should be used for all queries.
                    if (rewriteEngine == JXTR_SORTED_OUTER_UNION && engineID != rewriteEngine) {
                        throw new JXTRException(JXTRException.DATABASE_LIMITATIONS);
                    }
                } else {
                    // Without a forced engine, ORDER BY requires the sorted outer union, and an
                    // explicit XML/Explicit request fails. Nested aggregates keep the sorted outer
                    // union only when it was requested and the database supports derived tables in
                    // FROM, and use the nested loop otherwise. Any other query stays XML/Explicit
                    // if requested and becomes the sorted outer union if not.
                    if (this.parser.getOrderByDetected()) {
                        if (rewriteEngine == JXTR_XML_EXPLICIT) {
                            throw new JXTRException(JXTRException.ORDER_BY_DETECTED);
                        }
                        engineID = JXTR_SORTED_OUTER_UNION;
                    } else if (this.parser.getNestedAggregatesDetected()) {
                        if (rewriteEngine == JXTR_SORTED_OUTER_UNION) {
                            if (!this.databaseExtension.supportDerivedTableInFromClause()) {
                                throw new JXTRException(JXTRException.NESTEDAGGREGATES_DETECTED);
                            }
                            engineID = JXTR_SORTED_OUTER_UNION;
                        } else {
                            engineID = JXTR_NESTED_LOOP;
                        }
                    } else {
                        if (rewriteEngine == JXTR_XML_EXPLICIT) {
                            engineID = rewriteEngine;
                        } else {
                            // Prefer the SortedOuterUnion if possible.
                            engineID = JXTR_SORTED_OUTER_UNION;
                        }
                    }

                    // XML/Explicit supports only one select list. This check runs only when no
                    // engine is forced.
                    if (rewriteEngine == JXTR_XML_EXPLICIT && querySelectLists.size() > 1) {
                        throw new JXTRException(18);
                    }
                }
                break;

            // The outer union is used as requested. Only nested aggregates need derived tables in
            // FROM.
            case JXTR_OUTER_UNION:
                if (this.parser.getNestedAggregatesDetected()
                        && !this.databaseExtension.supportDerivedTableInFromClause()) {
                    throw new JXTRException(JXTRException.NESTEDAGGREGATES_DETECTED);
                }
                break;
        } // end of switch

        // An engine id not listed here, such as an unexpected forced engine, ends in an internal
        // error.
        switch (engineID) {
            case JXTR_NESTED_LOOP:
                this.engine = new JXTRNestedLoop();
                break;
            case JXTR_SORTED_OUTER_UNION:
                this.engine = new JXTRSortedOuterUnion(databaseInformation);
                break;
            case JXTR_XML_EXPLICIT:
                this.engine = new JXTRXMLExplicit();
                break;
            case JXTR_NO_ENGINE:
                this.engine = new JXTRNoEngine();
                break;
            case JXTR_OUTER_UNION:
                this.engine = new JXTROuterUnion(databaseInformation);
                break;
            default:
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
        } // end of switch

        // engineUsed must be set before the select lists are walked, because rewriteQuery reads it
        // to choose the executer class.
        this.engineUsed = engineID;
        // The document root is opened once for all select lists and closed after the last of them.
        this.engine.registerStartXMLElement(rootNode, null);

        List queryExecuters = new ArrayList();
        for (int j = 0; j < querySelectLists.size(); j++) {
            // rootQueries is refilled for every select list, so each list's executers are
            // collected before the next walk. After rewrite it holds only the last list's queries,
            // and describeQuery sees those.
            this.rootQueries.clear();

            JXTRParseTreeNode thisSelectList = (JXTRParseTreeNode) querySelectLists.get(j);
            // Detaching the select list makes it a tree root, so upward walks such as the alias
            // search and the SQL/XML location check stop here.
            thisSelectList.parent = null;

            this.rewriteSelectListNode(thisSelectList, rootNode, null, false);

            // References to tables of enclosing queries are resolved only after the whole select
            // list has been walked, when all table names and select-list items exist.
            this.rewriteColumnNamesClauses(rootQueries);

            this.completeRewrite(queryParameters, databaseInformation, jdbcConnection);

            // With one executer per query, each root query's executer is returned in order.
            // Otherwise every root query shares one executer and only the first is returned, so at
            // least one root query must exist.
            if (this.engine.needJXTRQueryExecuterPerNestedQuery()) {
                int size = rootQueries.size();
                for (int i = 0; i < size; i++) {
                    queryExecuters.add(((JXTRNestedQueryData) rootQueries.get(i)).queryExecuter);
                }
            } else {
                queryExecuters.add(((JXTRNestedQueryData) rootQueries.get(0)).queryExecuter);
            }
        }

        this.engine.registerEndXMLElement(rootNode, null, this.currentXMLElementIsEmpty);
        this.xmlConstructor.completeTreeConstruction();

        int size = queryExecuters.size();
        JXTRQueryExecuterBase[] executers = new JXTRQueryExecuterBase[size];

        for (int i = 0; i < size; i++) {
            executers[i] = (JXTRQueryExecuterBase) queryExecuters.get(i);
        }
        return executers;
    }


    /**
     * Executes the query executers returned by the rewrite.
     *
     * @param queryExecuters an array of JXTRQueryExecuterBase
     * @exception JXTRException If an error occurs with the query text.
     * @see JXTRQueryExecuterBase
     */
    public void execute(JXTRQueryExecuterBase[] queryExecuters)
            throws JXTRException {

        // execution of EXPLICIT is independent from other nested queries
        if (this.engineUsed == JXTR_XML_EXPLICIT) {
            // XML/Explicit executers run one after another without position events.
            for (int i = 0; i < queryExecuters.length; i++) {
                ((JXTRQueryExecuterForXMLExplicit) queryExecuters[i]).execute();
            }
            return;
        }

        // All other engines return JXTRQueryExecuter instances. Each is told its position in the
        // sequence, so three executers get 1, 2 and 3, and a single executer gets 4. An empty
        // array runs nothing.
        for (int i = 0; i < queryExecuters.length; i++) {
            JXTRQueryExecuter queryExecuter = (JXTRQueryExecuter) queryExecuters[i];
            int executionEvent = 0;

            // 4: only executer, 1: first, 3: last, 2: in between
            if (queryExecuters.length == 1) {
                executionEvent = 4;
            } else if (i == 0) {
                executionEvent = 1;
            } else if (i + 1 == queryExecuters.length) {
                executionEvent = 3;
            } else {
                executionEvent = 2;
            }
            queryExecuter.execute(executionEvent);
        }

        return;
    }

    // ---------------------------------------------------------------------
    // ----------- Internal Rewrite Implementation Methods -----------------
    // ---------------------------------------------------------------------

    /**
     * This method does a first pass on the parse tree,
     * to find document header nodes and the query list.
     *
     * @param node        The node to check whether document header nodes.
     * @param rootNode   The X-Node that represents the root node of the document.
     */
    private void completeRewriteHeader(JXTRParseTreeNode node,
                                       JXTRXMLConstructor xmlConstructor,
                                       JXTRXMLConstructorNode rootNode)
            throws JXTRException {

        if (node == null) {
            return;
        }

        // Query nodes and header constructs end the search in their branch. Other nodes, the root
        // element included, are searched through attributes 1 to 6 and then through their list.
        switch (node.getType()) {

            // Query node. Record the enclosing list!
            case JXTRParseTreeNode.QUERY_SPECIFICATION: {
                // The nearest list node above the query becomes the query list. Query nodes in the
                // same list all lead to the same node.
                JXTRParseTreeNode queryListNode = node;
                while (queryListNode != null
                        && queryListNode.getType() != JXTRParseTreeNode.NODE_LIST) {
                    queryListNode = queryListNode.getParent();
                }
                this.queryListNode = queryListNode;
                return;
            }

            // Root attributes
            case JXTRParseTreeNode.XML_ATTRIBUTE:
            case JXTRParseTreeNode.XML_ATTRIBUTE_KEY: {
                // At the root, keyed and plain attributes are both constant-valued attributes of
                // the root node.
                JXTRXMLConstructorNode acNode = JXTRXMLConstructorNode.createAttributeNodeConstantValue(
                        rootNode,
                        node.getNodeAttr1().getTextAttr1(),
                        node.getNodeAttr2().getTextAttr1());
                acNode.parseNode = node;
                return;
            }

            // Root element name
            case JXTRParseTreeNode.XML_ELEMENT:
            case JXTRParseTreeNode.XML_ELEMENT_KEY:
                // break instead of return, so the content of the root element, including the query
                // list, is still searched.
                xmlConstructor.setRootTag(node.getNodeAttr1().getTextAttr1());
                break;

            // Root namespace
            case JXTRParseTreeNode.XML_NAMESPACE: {
                String uri = node.getNodeAttr1().getTextAttr1();
                String prefix = null;
                JXTRParseTreeNode prefixNode = node.getNodeAttr2();
                if (prefixNode != null) {
                    prefix = prefixNode.getTextAttr1();
                }
                // With a single operand, that operand is passed as the first argument and the
                // second is null. This is the same shape the default namespace gets in
                // rewriteSelectListSqlXmlAttributes.
                if (prefix == null) {
                    prefix = uri;
                    uri = null;
                }

                JXTRXMLConstructorNode namespaceNode =
                        JXTRXMLConstructorNode.createNameSpaceNode(rootNode, prefix, uri);
                namespaceNode.parseNode = node;
                return;
            }

            case JXTRParseTreeNode.XML_COMMENT:
                xmlConstructor.addRootComment(node.getNodeAttr1().getTextAttr1());
                return;
            case JXTRParseTreeNode.XML_PI:
                xmlConstructor.addRootPI(node.getNodeAttr1().getTextAttr1(), node.getNodeAttr2().getTextAttr1());
                return;

            // External DTD
            case JXTRParseTreeNode.XML_EXTERNAL_DTD: {
                String systemID = node.getNodeAttr1().getTextAttr1();
                String publicID = node.getNodeAttr2() == null
                        ? null
                        : node.getNodeAttr2().getTextAttr1();
                // The public identifier is optional, and the single-argument form is used without
                // it.
                if (publicID == null) {
                    xmlConstructor.setExternalDTD(systemID);
                } else {
                    xmlConstructor.setExternalDTD(systemID, publicID);
                }
                return;
            }
            default:
                break;
        } // end of switch

        // Check children.
        completeRewriteHeader(node.getNodeAttr1(), xmlConstructor, rootNode);
        completeRewriteHeader(node.getNodeAttr2(), xmlConstructor, rootNode);
        completeRewriteHeader(node.getNodeAttr3(), xmlConstructor, rootNode);
        completeRewriteHeader(node.getNodeAttr4(), xmlConstructor, rootNode);
        completeRewriteHeader(node.getNodeAttr5(), xmlConstructor, rootNode);
        completeRewriteHeader(node.getNodeAttr6(), xmlConstructor, rootNode);

        LinkedList list = node.getNodeList();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                completeRewriteHeader((JXTRParseTreeNode) list.get(i),
                        xmlConstructor, rootNode);
            }
        }
    }


    /**
     * This method makes a "top-down" pass in the parse-tree to
     * build the JXTR node-tree.
     * <p>
     * Returns the node that replaces the given node, or null if the node is removed.
     *
     * @param node        The parse node to be rewritten.
     * @param xmlNode     The XML constructor node that corresponds to the
     *                          current select list XML constructor tree-level.
     * @param data        The nested Query data.
     * @param levelCheck  true if the node is the top-level select list of a query.
     * @return the replacing node
     */
    private JXTRParseTreeNode rewriteSelectListNode(JXTRParseTreeNode node,
                                                    JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData data,
                                                    boolean levelCheck)
            throws JXTRException {

        // A null result means the node has been removed, and the calling list drops it.
        JXTRParseTreeNode result = null;
        // The content state and the key flag are restored at the end, so a construct affects only
        // its own subtree. The derived-column alias is not restored here; each consumer clears it.
        int saveContentState = this.currentContentState;
        boolean saveContentIsXMLKey = this.currentContentIsXMLKey;

        if (this.isSelectableExpression(node)) {
            // Content
            result = rewriteSelectListColumn(node, xmlNode, data);

        } else {
            switch (node.type) {

                case JXTRParseTreeNode.STRING_LITERAL:
                case JXTRParseTreeNode.HEX_LITERAL:
                case JXTRParseTreeNode.DATE_LITERAL:
                case JXTRParseTreeNode.TIME_LITERAL:
                case JXTRParseTreeNode.TIMESTAMP_LITERAL:
                case JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL:
                    result = rewriteSelectListColumn(node, xmlNode, data);
                    break;

                // Parenthesis
                case JXTRParseTreeNode.IN_PARENTHESIS:
                    // The parenthesis is replaced by whatever its content returns. A parenthesised
                    // column keeps only the inner node, and a parenthesised nested query
                    // disappears.
                    result = rewriteSelectListNode(node.getNodeAttr1(), xmlNode, data, false);
                    break;

                case JXTRParseTreeNode.DYNAMIC_PARAM:
                    result = rewriteSelectListColumn(node, xmlNode, data);
                    break;

                case JXTRParseTreeNode.USER:
                case JXTRParseTreeNode.NULL:
                    result = rewriteSelectListColumn(node, xmlNode, data);
                    break;

                case JXTRParseTreeNode.NODE_LIST:
                    result = rewriteSelectListNodeList(node, xmlNode, data, levelCheck);
                    break;

                // Nested Query
                case JXTRParseTreeNode.QUERY_SPECIFICATION:
                    // A nested query returns null and leaves the SQL select list. A scalar
                    // sub-query returns its column node.
                    result = rewriteQuery(node, xmlNode, data);
                    break;

                case JXTRParseTreeNode.STAR: {
                    Object[] temp = new Object[]{node.getStatement()};
                    throw new JXTRException(JXTRException.SQL_CONSTRUCT_NOT_SUPPORTED, temp);
                }

                // Aggregate functions
                case JXTRParseTreeNode.COUNT_STAR:
                case JXTRParseTreeNode.SET_FUNCTION:
                    // data is the enclosing query, so an aggregate may appear only inside a query.
                    data.hasAggregateFunction = true;
                    result = rewriteSelectListColumn(node, xmlNode, data);
                    break;

                // Set qualifier
                case JXTRParseTreeNode.SET_QUANTIFIER:
                    // Only DISTINCT, in any letter case, marks the query. Other set qualifiers do
                    // not.
                    if ("distinct".compareToIgnoreCase(node.getTextAttr1()) == 0) {
                        data.hasDistinct = true;
                    }
                    result = node;
                    break;

                case JXTRParseTreeNode.XML_ATTRIBUTE:
                    // The plain and _key forms differ only in the key flag, which holds for the
                    // subtree and is restored afterwards.
                    this.currentContentIsXMLKey = false;
                    result = rewriteSelectListXMLAttribute(node, xmlNode, data);
                    break;
                case JXTRParseTreeNode.XML_ATTRIBUTE_KEY:
                    this.currentContentIsXMLKey = true;
                    result = rewriteSelectListXMLAttribute(node, xmlNode, data);
                    break;

                case JXTRParseTreeNode.XML_ELEMENT:
                    this.currentContentIsXMLKey = false;
                    result = rewriteSelectListXMLElement(node, xmlNode, data);
                    break;
                case JXTRParseTreeNode.XML_ELEMENT_KEY:
                    this.currentContentIsXMLKey = true;
                    result = rewriteSelectListXMLElement(node, xmlNode, data);
                    break;

                case JXTRParseTreeNode.XML_NAMESPACE:
                    result = rewriteSelectListXMLNamespace(node, xmlNode, data);
                    break;

                case JXTRParseTreeNode.XML_CDATA:
                    result = rewriteSelectListXMLCDATA(node, xmlNode, data);
                    break;

                // Derived column
                case JXTRParseTreeNode.DERIVED_COLUMN: {
                    // The alias of a derived column is held for the first X-node created below. A
                    // delimited alias loses its quotes, so "Name" becomes Name.
                    JXTRParseTreeNode derivedColumnNode = node.getNodeAttr1();
                    if (node.getNodeAttr2() != null &&
                            node.getNodeAttr2().getNodeAttr1() != null) {
                        this.derivedColumnName = node.getNodeAttr2().getNodeAttr1().getStatement();
                        if (derivedColumnName.charAt(0) == '\"'
                                && derivedColumnName.charAt(derivedColumnName.length() - 1) == '\"')
                            this.derivedColumnName = derivedColumnName.substring(1, derivedColumnName.length() - 1);
                    }
                    JXTRParseTreeNode returnedNode = rewriteSelectListNode(derivedColumnNode, xmlNode, data,
                            false);

                    // Cleared afterwards, so the alias cannot reach a later sibling.
                    this.derivedColumnName = null;

                    // If the content is unchanged, the derived column keeps its alias in the SQL.
                    // Otherwise it is replaced by the returned node, which may be null.
                    if (derivedColumnNode == returnedNode) {
                        result = node;
                    } else {
                        result = returnedNode;
                    }
                    break;
                }

                // Hidden columns
                case JXTRParseTreeNode.XML_HIDE:
                    // The operand of a hidden column is always taken as one value column, whatever
                    // its own type. Its value node is hidden.
                    this.currentContentIsXMLKey = false;
                    currentContentIsHidden = true;
                    result = rewriteSelectListColumn(node.getNodeAttr1(), xmlNode, data);
                    currentContentIsHidden = false;
                    break;
                case JXTRParseTreeNode.XML_HIDE_KEY:
                    this.currentContentIsXMLKey = true;
                    currentContentIsHidden = true;
                    result = rewriteSelectListColumn(node.getNodeAttr1(), xmlNode, data);
                    currentContentIsHidden = false;
                    break;

                // SQL-XML extensions
                case JXTRParseTreeNode.SQLXML_ATTRIBUTES:
                    this.currentContentIsXMLKey = false;
                    // Attributes created from XMLATTRIBUTES are marked implicit only for the
                    // duration of this call.
                    this.implicitAttribute = true;
                    result = rewriteSelectListSqlXmlAttributes(node, xmlNode, data);
                    this.implicitAttribute = false;
                    break;
                case JXTRParseTreeNode.SQLXML_ELEMENT:
                    this.currentContentIsXMLKey = false;
                    result = rewriteSelectListSQLXMLElement(node, xmlNode, data);
                    break;
                case JXTRParseTreeNode.SQLXML_CONCAT:
                    result = rewriteSelectListSqlXmlConcat(node, xmlNode, data);
                    break;
                case JXTRParseTreeNode.SQLXML_FOREST:
                    result = rewriteSelectListSqlXmlForest(node, xmlNode, data);
                    break;
                case JXTRParseTreeNode.SQLXML_AGG:
                    result = rewriteSelectListSqlXmlAgg(node, xmlNode, data);
                    break;

                default:
                    throw new JXTRException(JXTRException.INTERNAL_ERROR);

            } // end of switch
        } // end of else

        // Restore context fields from the stack.
        this.currentContentState = saveContentState;
        this.currentContentIsXMLKey = saveContentIsXMLKey;

        return result;
    }

    /**
     * Handles a nested query or a scalar sub-query.
     *
     * @param queryNode     Query node to handle.
     * @param xmlNode       XML Constructor Node at parent level.
     * @param parentData    The data of the enclosing query, or null.
     * @return the column node if the query is treated as a scalar sub-query, otherwise null
     */
    private JXTRParseTreeNode rewriteQuery(JXTRParseTreeNode queryNode,
                                           JXTRXMLConstructorNode xmlNode,
                                           JXTRNestedQueryData parentData)
            throws JXTRException {

        // A nested query with an enclosing query and intAttr1 0 is a scalar sub-query and becomes
        // an ordinary column. The exception is a sub-query inside an attribute of a query that is
        // not itself an attribute query: it becomes a nested attribute query. Top-level queries
        // are always nested queries.
        if (parentData != null
                && queryNode.getIntAttr1() == 0
                && (this.currentContentState != CONTENT_IN_XML_ATTRIBUTE
                || parentData.isAttributeQuery)) {
            // A scalar sub-query is handled as a select list column.
            JXTRParseTreeNode selectListNode = queryNode;
            // If the sub-query is wrapped in parentheses, the parenthesis node becomes the column,
            // so the generated SQL keeps the parentheses.
            JXTRParseTreeNode subQueryNode = queryNode.getParent();
            if (subQueryNode != null && subQueryNode.getType() == JXTRParseTreeNode.IN_PARENTHESIS)
                selectListNode = subQueryNode;
            return rewriteSelectListColumn(selectListNode, xmlNode, parentData);
        }

        // Increment the query-id.
        this.currentQueryId++;

        // Create a new JXTRQueryExecuter object, if one is needed.
        JXTRQueryExecuterBase queryEx = null;
        // Query ids start at 1 in each rewrite and follow the order in which queries are met. With
        // one executer per query, a nested executer is chained to its parent's executer,
        // XML/Explicit executers are never chained, and the last constructor argument is false
        // only for the outer-union engine. Otherwise only root queries get an executer, and nested
        // queries share the root's executer.
        if (this.engine.needJXTRQueryExecuterPerNestedQuery()) {
            // create an executer for each query.
            if (this.engineUsed == JXTR_XML_EXPLICIT) {
                queryEx = new JXTRQueryExecuterForXMLExplicit(null);
            } else if (parentData == null) {
                queryEx = new JXTRQueryExecuter(
                        null, null, this.engineUsed != JXTR_OUTER_UNION);

            } else {
                JXTRQueryExecuter parentQueryExecuter = (JXTRQueryExecuter) parentData.queryExecuter;
                queryEx = new JXTRQueryExecuter(
                        parentQueryExecuter, null, this.engineUsed != JXTR_OUTER_UNION);
            }
            queryEx.setXMLConstructor(this.xmlConstructor);

        } else {
            // only create a new executer for the client-level query.
            // must use parent-query's executer for the sub-querys.
            if (parentData == null) {
                if (this.engineUsed == JXTR_XML_EXPLICIT) {
                    queryEx = new JXTRQueryExecuterForXMLExplicit(null);
                } else {
                    queryEx = new JXTRQueryExecuter(
                            null, null, this.engineUsed != JXTR_OUTER_UNION);
                }
                queryEx.setXMLConstructor(this.xmlConstructor);
            } else {
                queryEx = parentData.queryExecuter;
            }
        }

        // Create an X-Tree node for the nested query, and register it.
        JXTRXMLConstructorNode queryXMLNode;
        // Inside an attribute the query becomes an attribute node named after the current
        // attribute and takes the pending unmapped name. Otherwise it becomes a query node and
        // takes the pending derived-column alias. Each pending value is cleared so that it names
        // only one node.
        if (this.currentContentState == CONTENT_IN_XML_ATTRIBUTE) {
            queryXMLNode = JXTRXMLConstructorNode.createQueryAttributeNode(
                    xmlNode, this.currentAttributeName, -1, this.currentQueryId);
            queryXMLNode.origName = this.unMappedName;
            this.unMappedName = null;
        } else {
            queryXMLNode = JXTRXMLConstructorNode.createQueryNode(xmlNode, this.currentQueryId);
            queryXMLNode.derivedColumnName = this.derivedColumnName;
            this.derivedColumnName = null;
        }

        queryXMLNode.parseNode = queryNode;

        JXTRNestedQueryData queryData =
                new JXTRNestedQueryData(this.currentQueryId, queryNode, queryXMLNode, queryEx);

        // A query generated for an xmlagg() carries its key list in the sixth attribute.
        queryXMLNode.isSqlxmlAgg = queryNode.getIntAttr1() == 2;
        // The marker 2 set by rewriteSelectListSqlXmlAgg is consumed here. intAttr1 is set to 1,
        // and the key list is moved from attribute 6 to keyExprList, so it does not stay in the
        // query tree.
        if (queryXMLNode.isSqlxmlAgg) {
            queryNode.setIntAttr1(1);
            queryData.keyExprList = queryNode.getNodeAttr6();
            queryNode.setNodeAttr6(null);
        }
        // A root query starts with an unknown content state, so its select list may begin with
        // either elements or plain columns.
        if (parentData != null) {
            parentData.addChildQuery(queryData);
        } else {
            this.rootQueries.add(queryData);
            // normalize context
            this.currentContentState = CONTENT_UNKNOWN;
        }

        // Only a query met while an attribute is being filled is an attribute query. Root queries
        // never are, because their state was just reset.
        if (this.currentContentState == CONTENT_IN_XML_ATTRIBUTE) {
            queryData.isAttributeQuery = true;
        }

        // Registered query data object using a "bi-direction" link.
        if (queryXMLNode.engineObject != null) {
            // Internal error, node was already registered.
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
        }
        queryXMLNode.engineObject = queryData;

        // Save parse-tree fields
        JXTRParseTreeNode queryNode3 = queryData.queryRootNode.getNodeAttr3();
        // Attribute 3 must be the clause container and attribute 4 must be empty or an ORDER BY.
        // Any other shape is an internal error.
        if (queryNode3.type != JXTRParseTreeNode.TABLE_EXPRESSION) {
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
        }

        JXTRParseTreeNode queryNode4 = queryData.queryRootNode.getNodeAttr4();
        if (queryNode4 != null &&
                queryNode4.type != JXTRParseTreeNode.ORDER_BY) {
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
        }

        // The clause container holds FROM, WHERE, GROUP BY and HAVING in attributes 1 to 4.
        queryData.selectListNode = queryNode.getNodeAttr2();
        queryData.fromClauseNode = queryNode3.getNodeAttr1();
        queryData.whereClauseNode = queryNode3.getNodeAttr2();
        queryData.groupByClauseNode = queryNode3.getNodeAttr3();
        queryData.havingClauseNode = queryNode3.getNodeAttr4();
        queryData.orderByClauseNode = queryNode4;

        // Create QueryHintParser
        String queryHint = queryNode.getTextAttr3();
        // Key expressions given in a query hint replace any key list, including one inherited from
        // xmlagg(). Expressions that do not parse are dropped. If none parses, keyExprList becomes
        // null and the _key markers decide the keys again.
        if (queryHint != null) {
            queryData.hints = new JXTRHintParser(queryHint);
            // Replace keyExprList if set
            if (queryData.hints.isKeyExprsSet()) {
                JXTRParseTreeNode listNode = null;
                JXTRParser keyParser = new JXTRParser();
                LinkedList keyExprs = queryData.hints.getKeyExprs();
                int listSize = keyExprs.size();
                for (int ii = 0; ii < listSize; ii++) {
                    String keyExpr = (String) keyExprs.get(ii);
                    JXTRParseTreeNode exprNode = null;
                    try {
                        keyParser.parseValueExpression(keyExpr);
                        exprNode = keyParser.getParseTree();
                    } catch (JXTRException ex) {
                        // Invalid expr and silently ignored
                        exprNode = null;
                    }
                    if (exprNode != null) {
                        if (listNode == null) listNode = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);
                        listNode.addNodeToList(exprNode);
                    }
                }
                queryData.keyExprList = listNode;
            }
        }

        // The engine sees the query before any of its items or child queries.
        this.engine.registerNestedQuery(parentData, queryData);

        // set when the query has no own select list items and has to be removed
        boolean unused = false;

        // FROM tables are collected before the select list is walked. This also queues the FROM
        // clause first among the column-name clauses, so they are processed in the order FROM,
        // WHERE, GROUP BY, HAVING.
        this.rewriteFromClause(queryData);

        // The query's own set quantifier (attribute 1) marks a DISTINCT query.
        if (queryNode.getNodeAttr1() != null) {
            this.rewriteSelectListNode(queryNode.getNodeAttr1(), queryData.queryXMLConstructorNode, queryData, false);
        }
        // levelCheck true makes the list count the positions of the top-level items.
        this.rewriteSelectListNode(queryData.selectListNode,
                queryData.queryXMLConstructorNode, queryData, true);

        // get rid of superfluous select list node
        if (queryData.selectListNode.getNodeList().size() == 1
                && queryData.selectListNode.getTextAttr1() == null) {
            // A list with a single item and no separator is replaced in the tree by that item, and
            // selectListNode then points to the item itself.
            JXTRParseTreeNode node0 = (JXTRParseTreeNode) queryData.selectListNode.getNodeList().get(0);
            JXTRParseTreeNode.replaceTreeParseNode(queryData.selectListNode, node0);
            queryData.selectListNode = node0;
        }
        // A query with no select-list items of its own is allowed only when all its child queries
        // come from xmlagg() and the first of them got the very next query id. Any other case
        // fails with the query id.
        if (queryData.getNumberOfSelectListItems() == 0) {
            // only allowed if the query consists of xmlagg() sub-queries alone
            boolean onlySqlXmlAgg = true;
            int numberOfDataNode = queryData.getNumberOfChildQueries();
            for (int j = 0; j < numberOfDataNode; j++) {
                JXTRNestedQueryData queryData1 = queryData.getChildQuery(j);
                if (!queryData1.queryXMLConstructorNode.isSqlxmlAgg) {
                    onlySqlXmlAgg = false;
                } else if (j == 0 && (queryData1.queryId - 1) != queryData.queryId) {
                    onlySqlXmlAgg = false;
                }
                if (!onlySqlXmlAgg) break;
            }
            if (!onlySqlXmlAgg) {
                String temp[] = new String[]{String.valueOf(queryData.queryId)};
                throw new JXTRException(9, temp);
            }
            unused = true;
        }

        // attribute queries must have exactly one select list item
        if (queryData.isAttributeQuery && queryData.getNumberOfSelectListItems() > 1) {
            // An attribute query must yield exactly one value. The error names the attribute and
            // the nearest enclosing element that has a name.
            String nodeName = null;
            JXTRXMLConstructorNode curNode = queryData.queryXMLConstructorNode;
            while (curNode != null) {
                if (curNode.elementName != null) {
                    nodeName = curNode.elementName;
                    break;
                }
                curNode = curNode.parent;
            }
            String temp[] = new String[]{currentAttributeName, nodeName};
            throw new JXTRException(JXTRException.ONE_ATTRIBUTE_COLUMN, temp);
        }

        // Save Column-Names clauses (WHERE, GROUP BY and HAVING).
        if (queryData.whereClauseNode != null) {
            queryData.columnNamesClauses.addLast(queryData.whereClauseNode);
        }

        if (queryData.groupByClauseNode != null) {
            queryData.columnNamesClauses.addLast(queryData.groupByClauseNode);
        }

        if (queryData.havingClauseNode != null) {
            queryData.columnNamesClauses.addLast(queryData.havingClauseNode);
        }

        // The clauses above are recorded first. After that, an unused query is removed from the
        // X-tree and from the engine, and its children move up one level.
        if (unused) {
            // the XML node of the query is useless and is removed
            this.unregisterNestedQuery(queryData);
            this.engine.unregisterNestedQuery(queryData);
        }

        return null;
    }

    /**
     * Removes the query from the xmlConstructor
     *
     * @param queryData structure containing the query information
     * @exception JXTRException An JXTR error has occurred.
     */
    private void unregisterNestedQuery(JXTRNestedQueryData queryData)
            throws JXTRException {

        // The query X-node is replaced by its children at the same position in the parent. For
        // example, the parent children [a, Q, b], where Q has the children [c, d], become [a, c,
        // d, b]. A derived-column alias on Q overrides those of its children.
        int ix = -1;

        // move the children of the query node up one level in the X-Tree

        JXTRXMLConstructorNode queryChild = queryData.queryXMLConstructorNode;
        JXTRXMLConstructorNode parentNode = queryChild.parent;
        ix = parentNode.children.indexOf(queryChild);
        if (ix == -1) {
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
        }
        parentNode.children.remove(ix);
        for (int i = 0, size = queryChild.children.size(); i < size; i++) {
            JXTRXMLConstructorNode child = (JXTRXMLConstructorNode) queryChild.children.get(i);
            // inherit derivedColumnName from unused query to child
            if (queryChild.derivedColumnName != null)
                child.derivedColumnName = queryChild.derivedColumnName;
            parentNode.children.add(ix + i, child);
        }

        // if query is a root query then add all child queries to the root queries
        // else add all child queries to parent
        if (queryData.parent == null) {
            // For a root query, its child queries take its place in rootQueries at the same index
            // and lose their parent link, so they are later treated as root queries.
            ix = this.rootQueries.indexOf(queryData);
            if (ix == -1) {
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            }
            this.rootQueries.remove(ix);

            for (int i = 0, nodeListSize = queryData.getNumberOfChildQueries(); i < nodeListSize; i++) {
                JXTRNestedQueryData data = queryData.getChildQuery(i);
                data.parent = null;
                this.rootQueries.add(ix + i, data);
            }

        } else {
            queryData.parent.replaceChildQueryWithGrandChildren(queryData);
        }

        // now fixup the executers
        if (this.engineUsed != JXTR_XML_EXPLICIT && this.engine.needJXTRQueryExecuterPerNestedQuery()) {
            // Executers are re-linked only when each query has its own executer. With a shared
            // executer nothing points to the removed query's executer.
            JXTRQueryExecuter queryExecuter = (JXTRQueryExecuter) queryData.queryExecuter;

            // The removed executer had no parent, so its children become top-level executers.
            // rewrite collects them from rootQueries.
            if (queryExecuter.parentQuery == null) {
                for (int i = 0, nodeListSize = queryData.getNumberOfChildQueries(); i < nodeListSize; i++) {
                    JXTRNestedQueryData data = queryData.getChildQuery(i);
                    ((JXTRQueryExecuter) data.queryExecuter).parentQuery = null;
                }
                return;
            }

            // replace executer in parent executer with child executers
            queryExecuter.parentQuery.replaceChildExecuterWithGrandChildren(queryExecuter);
        }
    }


    /**
     * Handles a select list expression.
     *
     * @param node        List node in the select list.
     * @param xmlNode       The parent X-Node.
     * @param data          The Query status data.
     * @param levelCheck  true if the list is the top-level select list of a query.
     * @return the list node, or null if the list became empty
     * */
    private JXTRParseTreeNode rewriteSelectListNodeList(JXTRParseTreeNode node,
                                                        JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData data,
                                                        boolean levelCheck)
            throws JXTRException {

        // Rewrites each item and edits the list in place. A null result removes the item, and a
        // different node replaces it at the same position.
        JXTRParseTreeNode resultNode = null;
        LinkedList list = node.getNodeList();

        for (int ix = 0, _size = list.size(); ix < _size; ix++) {

            // Traverse the SELECT list Nodes.
            JXTRParseTreeNode selListNode = (JXTRParseTreeNode) list.get(ix);
            // Counted before the item is rewritten, so the columns of the item see its own
            // position.
            if (levelCheck) {
                data.currTopLevelSelectListIx++;
            }

            JXTRParseTreeNode returnedNode = this.rewriteSelectListNode(selListNode, xmlNode, data, false);

            // Decrementing ix and re-reading the size keeps the item after a removed one from
            // being skipped. For example, removing b from [a, b, c] continues with c in a list of
            // size 2.
            if (returnedNode == null) {
                // Node was removed from tree
                list.remove(ix--);
                _size = list.size();

            } else if (selListNode != returnedNode) {
                // Replace nodes.
                list.remove(ix);
                list.add(ix, returnedNode);
                returnedNode.parent = selListNode.parent;
            }
        }

        // An empty list is removed as well, so that no empty list is left behind in the SQL.
        if (list.size() == 0) {
            resultNode = null;
        } else {
            resultNode = node;
        }
        return resultNode;
    }

    /**
     * Handles a select list column reference.
     *
     * @param node     Select list node to handle.
     * @param xmlNode   XML Constructor Node at parent level.
     * @param data      Nested Query Data that corresponds to current query fragment.
     * @return the given node.
     */
    private JXTRParseTreeNode rewriteSelectListColumn(JXTRParseTreeNode node,
                                                      JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData data)
            throws JXTRException {

        // A hidden column always gets a hidden value node, whatever the content state.
        JXTRXMLConstructorNode resultSetValueNode = null;
        if (this.currentContentIsHidden) {
            resultSetValueNode = JXTRXMLConstructorNode.createHiddenResultSetValueNode(xmlNode, -1);
        } else {
            switch (this.currentContentState) {
                case CONTENT_IN_XML_ELEMENT:
                    resultSetValueNode = JXTRXMLConstructorNode.createResultSetValueNode(xmlNode, -1);
                    resultSetValueNode.derivedColumnName = this.derivedColumnName;
                    this.derivedColumnName = null;
                    break;
                case CONTENT_IN_XML_ATTRIBUTE:
                    // The value of an attribute query is hidden, because the query's own attribute
                    // node carries the value.
                    if (data.isAttributeQuery) {
                        resultSetValueNode = JXTRXMLConstructorNode.createHiddenResultSetValueNode(xmlNode, -1);
                    } else {
                        resultSetValueNode =
                                JXTRXMLConstructorNode.createAttributeNodeResultSetValue(
                                        xmlNode, this.currentAttributeName, -1);
                        resultSetValueNode.implicitNode = implicitAttribute;
                        resultSetValueNode.origName = unMappedName;
                        unMappedName = null;
                    }
                    break;
                case CONTENT_IN_XML_CDATA:
                    resultSetValueNode = JXTRXMLConstructorNode.createResultSetValueCDATANode(xmlNode, -1);
                    break;
                // Any other state, including unknown and namespace, is valid only for a root
                // query.
                default:
                    if (data.parent != null) {
                        // Internal error, should not be possible
                        throw new JXTRException(JXTRException.INTERNAL_ERROR);

                    } else {
                        resultSetValueNode = JXTRXMLConstructorNode.createResultSetValueNode(xmlNode, -1);
                        resultSetValueNode.derivedColumnName = this.derivedColumnName;
                        this.derivedColumnName = null;
                    }
                    break;
            }
        }

        // With a key list, only the listed expressions are keys.
        if (data.keyExprList != null) {
            // With a key list, a column is a key only when it equals one of the listed
            // expressions, and the _key markers are ignored.
            resultSetValueNode.isXMLKey = false;
            Iterator iter = data.keyExprList.getNodeList().iterator();
            while (iter.hasNext()) {
                if (node.equals((JXTRParseTreeNode) iter.next())) {
                    resultSetValueNode.isXMLKey = true;
                    break;
                }
            }
        } else {
            resultSetValueNode.isXMLKey = this.currentContentIsXMLKey;
        }

        resultSetValueNode.parseNode = node;
        //Record content for JXTR empty elements.
        if (xmlNode.type == 2 && this.currentContentState != CONTENT_IN_XML_ATTRIBUTE) {
            // Only element content counts, so an element that has only attributes still fails the
            // key-element check.
            this.currentXMLElementHasContent = true;
        }

        int selListIx = 0;
        JXTRParseTreeNode parent;
        JXTRParseTreeNode alias = null;
        // Only columns outside XML constructs record their top-level position and the alias of the
        // nearest enclosing derived column.
        if (this.currentContentState == CONTENT_UNKNOWN) {
            selListIx = data.currTopLevelSelectListIx;

            // Column Alias: find the alias for the column reference
            for (parent = node.getParent(); parent != null; parent = parent.getParent()) {
                if (parent.getType() == JXTRParseTreeNode.DERIVED_COLUMN) {
                    break;
                }
            }

            if (parent != null && parent.getNodeAttr2() != null) {
                alias = parent.getNodeAttr2().getNodeAttr1();
            }
        }

        JXTRSelectListItem newItem =
                new JXTRSelectListItem(node, alias, resultSetValueNode, selListIx);

        // The item is added before its subtree is scanned, so aggregates found during the scan are
        // flagged on it.
        data.addSelectListItemAtEnd(newItem);
        rewriteSelectListColumnNode(newItem, node, data);

        if (resultSetValueNode == null) {
            // Internal error if this happens.
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
        }

        resultSetValueNode.engineObject = newItem;
        // Any column makes the enclosing element non-empty.
        this.currentXMLElementIsEmpty = false;

        this.engine.registerSelectListItem(newItem, xmlNode);

        return node;
    }


    /**
     * Find aggregate expressions in the column expression and register
     * them to the newly defined JXTR select-list item.
     *
     * @param newItem  Result column data object.
     * @param node      Current working select list node.
     * @param data      Query defining data.
     */
    private void rewriteSelectListColumnNode(JXTRSelectListItem newItem,
                                             JXTRParseTreeNode node, JXTRNestedQueryData data)
            throws JXTRException {

        switch (node.type) {
            // Aggregate functions.
            case JXTRParseTreeNode.COUNT_STAR:
            case JXTRParseTreeNode.SET_FUNCTION:
                data.hasAggregateFunction = true;
                newItem.hasAggregateFunction = true;
                break;

            default:
                break;
        }

        // Every node of the column expression is checked, so an SQL/XML function nested inside a
        // plain SQL expression is rejected.
        checkSQLXMLNodeLocation(node);

        // Traverse tree
        JXTRParseTreeNode childNode;
        childNode = node.getNodeAttr1();
        if (childNode != null) {
            this.rewriteSelectListColumnNode(newItem, childNode, data);
        }

        childNode = node.getNodeAttr2();
        if (childNode != null) {
            this.rewriteSelectListColumnNode(newItem, childNode, data);
        }

        childNode = node.getNodeAttr3();
        if (childNode != null) {
            this.rewriteSelectListColumnNode(newItem, childNode, data);
        }

        childNode = node.getNodeAttr4();
        if (childNode != null) {
            this.rewriteSelectListColumnNode(newItem, childNode, data);
        }

        childNode = node.getNodeAttr5();
        if (childNode != null) {
            this.rewriteSelectListColumnNode(newItem, childNode, data);
        }

        childNode = node.getNodeAttr6();
        if (childNode != null) {
            this.rewriteSelectListColumnNode(newItem, childNode, data);
        }

        LinkedList list = node.getNodeList();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                this.rewriteSelectListColumnNode(newItem, (JXTRParseTreeNode) list.get(i), data);
            }
        }
    }


    /**
     * Handles a single XML Element Embedded SQL construct.
     *
     * @param node         Element node to rewrite.
     * @param xmlNode       The parent XML Node.
     * @param data          The Nested Query Data of the current query, on which the element is found.
     * @return the replacing node of the element contents
     */
    private JXTRParseTreeNode rewriteSelectListXMLElement(JXTRParseTreeNode node,
                                                          JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData data)
            throws JXTRException {

        // Check that previous local context state allows for an Element.
        if (this.currentContentState != CONTENT_IN_XML_ELEMENT) {
            // Check if the context state is unknown.
            int contextState = this.currentContentState;
            // An unknown state is promoted to element. An attribute, CDATA or namespace context
            // rejects the element.
            if (contextState == CONTENT_UNKNOWN) {
                // Context state is "promoted" to become XML-ELEMENT state.
                this.currentContentState = CONTENT_IN_XML_ELEMENT;
            } else {
                String temp[] = new String[1];
                contextState = CONTENT_IN_XML_ELEMENT;
                temp[0] = this.getContentStateName(contextState);
                throw new JXTRException(JXTRException.NOT_NESTED_IN_XML_TAG, temp);
            }
        }

        this.currentContentState = CONTENT_IN_XML_ELEMENT;

        // Parse XML element tag name
        String elementName = node.getNodeAttr1().getTextAttr1();

        // Create X-Node
        JXTRXMLConstructorNode elementNode =
                JXTRXMLConstructorNode.createElementNode(xmlNode, elementName);
        // The key flag comes from the enclosing _key construct.
        elementNode.isXMLKey = this.currentContentIsXMLKey;
        elementNode.parseNode = node;

        // Parse XML element contents.
        JXTRParseTreeNode attributeNode = node.getNodeAttr2();
        elementNode.derivedColumnName = this.derivedColumnName;
        this.derivedColumnName = null;

        // Need to save these values, since rewrite() is actually recursive.
        boolean saveElementIsEmpty = this.currentXMLElementIsEmpty;
        // The emptiness and content flags belong to this element. The outer values are saved and
        // restored because elements nest.
        this.currentXMLElementIsEmpty = true;

        boolean saveElementHasContent = this.currentXMLElementHasContent;
        this.currentXMLElementHasContent = false;

        this.engine.registerStartXMLElement(elementNode, data);

        // Now process the attribute/contents. Will record if the element is empty.
        attributeNode = this.rewriteSelectListNode(attributeNode, elementNode, data, false);
        // Report an error for empty element of xml key
        if (currentContentIsXMLKey && !this.currentXMLElementHasContent) {
            String temp[] = new String[]{elementName};
            throw new JXTRException(JXTRException.XML_KEY_ELEMENT_SELECT_ONE_COLUMN, temp);
        }
        this.engine.registerEndXMLElement(elementNode, data, this.currentXMLElementIsEmpty);

        // Restore fields that were saved.
        this.currentXMLElementIsEmpty = saveElementIsEmpty;
        this.currentXMLElementHasContent = saveElementHasContent;

        // The content that remains replaces the element construct in the SQL select list.
        return attributeNode;
    }

    /**
     * Handles a SQL-XML element embedded SQL construct.
     *
     * @param node          XMLELEMENT node to rewrite.
     * @param xmlNode       The parent XML Node.
     * @param data          The Nested Query Data of the current query, on which the element is found.
     * @return the merged list of the remaining value and attribute nodes
     */
    private JXTRParseTreeNode rewriteSelectListSQLXMLElement(JXTRParseTreeNode node, JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData data)
            throws JXTRException {

        // Check that previous local context state allows for an Element.
        if (this.currentContentState != CONTENT_IN_XML_ELEMENT) {
            // Check if the context state is unknown.
            int contextState = this.currentContentState;
            if (contextState == CONTENT_UNKNOWN) {
                // Context state is "promoted" to become XML-ELEMENT state.
                this.currentContentState = CONTENT_IN_XML_ELEMENT;
            } else {
                String temp[] = new String[1];
                contextState = CONTENT_IN_XML_ELEMENT;
                temp[0] = this.getContentStateName(contextState);
                throw new JXTRException(JXTRException.NOT_NESTED_IN_XML_TAG, temp);
            }
        }

        this.currentContentState = CONTENT_IN_XML_ELEMENT;

        // Parse XML element tag name
        JXTRParseTreeNode column = node.getNodeAttr1();
        // origName keeps the SQL spelling of the name from before it is mapped to an XML name.
        this.unMappedName = column.getStatement();
        String elementName = this.mapSQLIdentifier2XMLName(column, 0);

        // Create X-Node
        JXTRXMLConstructorNode elementNode =
                JXTRXMLConstructorNode.createElementNode(xmlNode, elementName);
        elementNode.isXMLKey = this.currentContentIsXMLKey;
        elementNode.parseNode = node;
        elementNode.origName = this.unMappedName;
        this.unMappedName = null;

        elementNode.derivedColumnName = this.derivedColumnName;
        this.derivedColumnName = null;

        JXTRParseTreeNode v3valueList = node.getNodeAttr2();
        JXTRParseTreeNode attributeNode = node.getNodeAttr3();

        // Need to save these values, since rewrite() is actually recursive.
        boolean saveElementIsEmpty = this.currentXMLElementIsEmpty;
        this.currentXMLElementIsEmpty = true;

        boolean saveElementHasContent = this.currentXMLElementHasContent;
        this.currentXMLElementHasContent = false;

        this.engine.registerStartXMLElement(elementNode, data);

        // Now process the value list and the attributes. Will record if the element is empty.
        JXTRParseTreeNode returnedValueList = null;
        // The value list is rewritten before the attributes, and each part may come back as null.
        if (v3valueList != null) returnedValueList = this.rewriteSelectListNode(v3valueList, elementNode, data, false);
        JXTRParseTreeNode returnedAttr = null;
        if (attributeNode != null)
            returnedAttr
                    = this.rewriteSelectListNode(attributeNode, elementNode, data, false);
        // Report an error for empty element of xml key
        if (currentContentIsXMLKey && !this.currentXMLElementHasContent) {
            String temp[] = new String[]{elementName};
            throw new JXTRException(JXTRException.XML_KEY_ELEMENT_SELECT_ONE_COLUMN, temp);
        }
        this.engine.registerEndXMLElement(elementNode, data, this.currentXMLElementIsEmpty);

        // Restore fields that were saved.
        this.currentXMLElementIsEmpty = saveElementIsEmpty;
        this.currentXMLElementHasContent = saveElementHasContent;

        // The remaining attribute items are appended to the value list, giving one list with the
        // separator ",". For example, values [a] and attributes [x, y] give [a, x, y].
        JXTRParseTreeNode attNode = null;
        if (returnedValueList != null) attNode = returnedValueList;
        if (attNode != null) {
            if (returnedAttr != null) {
                // Merge two lists.
                LinkedList list1 = attNode.getNodeList();
                LinkedList list2 = returnedAttr.getNodeList();
                for (int i = 0; i < list2.size(); i++) {
                    list1.add(list2.get(i));
                }
            }
        } else if (returnedAttr != null) {
            attNode = returnedAttr;
        }
        if (attNode != null) attNode.setTextAttr1(",");
        return attNode;
    }

    /**
     * Handles an attribute of an XML Element.
     *
     * @param node         Attribute node to rewrite.
     * @param xmlNode       The parent XML Node.
     * @param data          The Nested Query Data of the current query, on which the attribute is found.
     * @return the replacing node of the attribute value
     */
    private JXTRParseTreeNode rewriteSelectListXMLAttribute(JXTRParseTreeNode node,
                                                            JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData data)
            throws JXTRException {

        // Check that previous local context state allows for an attribute.
        if (this.currentContentState != CONTENT_IN_XML_ELEMENT) {
            // Attributes are valid only directly inside an element.
            String temp[] = new String[1];
            int contextState = CONTENT_IN_XML_ATTRIBUTE;
            temp[0] = this.getContentStateName(contextState);
            throw new JXTRException(JXTRException.NOT_NESTED_IN_XML_TAG, temp);
        }
        this.currentContentState = CONTENT_IN_XML_ATTRIBUTE;

        this.currentAttributeName = node.getNodeAttr1().getTextAttr1();

        JXTRParseTreeNode returnedNode =
                this.rewriteSelectListNode(node.getNodeAttr2(), xmlNode, data, false);

        // Cleared so that later values are not taken as values of this attribute.
        this.currentAttributeName = null;
        return returnedNode;
    }

    /**
     * Handles rewrite of XMLATTRIBUTES of an XML Element within SQLXML.
     * Attributes whose name starts with "xmlns" become namespace nodes.
     *
     * @param attributesNode   XMLATTRIBUTES node.
     * @param xmlNode    The parent XML Node.
     * @param data       The Nested Query Data of the current query, on which the attribute is found.
     * @return the attribute list node, or null if the list became empty
     */
    private JXTRParseTreeNode rewriteSelectListSqlXmlAttributes(JXTRParseTreeNode attributesNode,
                                                                JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData data)
            throws JXTRException {

        // Check that previous local context state allows for attributes
        if (this.currentContentState != CONTENT_IN_XML_ELEMENT) {
            String temp[] = new String[1];
            int contextState = CONTENT_IN_XML_ATTRIBUTE;
            temp[0] = this.getContentStateName(contextState);
            throw new JXTRException(JXTRException.NOT_NESTED_IN_XML_TAG, temp);
        }

        JXTRParseTreeNode returnedNode = null;

        // Each attribute item sets the state and name only for its own value.
        LinkedList attrList = attributesNode.getNodeAttr1().getNodeList();

        for (int i = 0, nodeListSize = attrList.size(); i < nodeListSize; i++) {

            this.unMappedName = null;
            JXTRParseTreeNode attr = (JXTRParseTreeNode) attrList.get(i);

            // An explicit AS name is mapped at level 0 and removed from the SQL. Without one, the
            // value must be a column name, and its last part is mapped at level 1. For example,
            // e.emp_id is named after emp_id.
            if (attr.getNodeAttr2() != null) {
                JXTRParseTreeNode column = attr.getNodeAttr2().getNodeAttr1();
                attr.setNodeAttr2(null);
                this.unMappedName = column.getStatement();
                this.currentAttributeName = this.mapSQLIdentifier2XMLName(column, 0);
            } else {
                if (attr.getNodeAttr1().type != JXTRParseTreeNode.NODE_LIST) {
                    Object[] temp = new Object[]{attr.getNodeAttr1().getStatement()};
                    throw new JXTRException(JXTRException.INVALID_XML_NAME, temp);
                }
                this.currentAttributeName =
                        this.mapSQLIdentifier2XMLName(
                                (JXTRParseTreeNode) attr.getNodeAttr1().nodeList.getLast(), 1);
            }

            JXTRParseTreeNode node = attr.getNodeAttr1();

            // Names that do not start with "xmlns" are ordinary attributes. "xmlns:p" declares the
            // prefix p through substring(6), and any other name starting with "xmlns" declares the
            // default namespace.
            if (this.currentAttributeName.indexOf("xmlns") != 0) { // Normal Attributes.
                this.currentContentState = CONTENT_IN_XML_ATTRIBUTE;
                returnedNode = this.rewriteSelectListNode(node, xmlNode, data, false);

            } else { // Namespace if starts with "xmlns".
                this.currentContentState = CONTENT_IN_XML_NAMESPACE;

                JXTRXMLConstructorNode namespaceNode;
                // A namespace value must be a node of type 2. Otherwise the rewrite fails with the
                // value text.
                if (this.currentAttributeName.indexOf("xmlns:") == 0) {
                    // PREFIX handling.
                    if (node.getType() != JXTRParseTreeNode.STRING_LITERAL) {
                        throw new JXTRException(JXTRException.ONLY_CONSTANT_NS_URI_ALLOWED,
                                new Object[]{node.getStatement()});
                    }
                    namespaceNode = JXTRXMLConstructorNode.createNameSpaceNode(xmlNode,
                            node.getTextAttr1(),
                            this.currentAttributeName.substring(6, this.currentAttributeName.length()));
                } else { // Default namespace
                    if (node.getType() != JXTRParseTreeNode.STRING_LITERAL) {
                        throw new JXTRException(JXTRException.ONLY_CONSTANT_NS_URI_ALLOWED,
                                new Object[]{node.getStatement()});
                    }
                    namespaceNode = JXTRXMLConstructorNode.createNameSpaceNode(xmlNode,
                            node.getTextAttr1(),
                            null);
                }
                namespaceNode.implicitNode = implicitAttribute;
                namespaceNode.parseNode = attr;
                namespaceNode.origName = this.unMappedName;
                this.unMappedName = null;
                this.engine.registerXMLNamespace(namespaceNode, data);
                returnedNode = null;
            }

            // Namespace declarations are removed from the SQL list. Decrementing i keeps the next
            // item from being skipped.
            if (returnedNode == null) {
                // Node was removed from tree
                attrList.remove(i--);
                nodeListSize = attrList.size();

            } else if (attr != returnedNode) {
                attrList.remove(i);
                attrList.add(i, returnedNode);
                returnedNode.parent = attr.parent;
            }
        }

        this.currentAttributeName = null;

        // An empty attribute list is removed from the SQL.
        if (attrList.size() == 0) {
            returnedNode = null;
        } else {
            returnedNode = attributesNode.getNodeAttr1();
        }
        return returnedNode;
    }


    /**
     * Handles a single SQLXML XMLCONCAT construct.
     *
     * @param node         XMLCONCAT node to rewrite.
     * @param xmlNode       The parent XML Node.
     * @param data          The Nested Query Data of the current query, on which the XMLConcat is found.
     * @return the remaining list node
     */
    private JXTRParseTreeNode rewriteSelectListSqlXmlConcat(JXTRParseTreeNode node,
                                                            JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData data)
            throws JXTRException {
        // The concat node groups the items, and its contents go straight into the enclosing select
        // list.
        JXTRXMLConstructorNode concatNode =
                JXTRXMLConstructorNode.createSqlXmlConcatNode(xmlNode);
        concatNode.derivedColumnName = this.derivedColumnName;
        this.derivedColumnName = null;
        return this.rewriteSelectListNodeList(
                node.getNodeAttr1(), concatNode, data, false);
    }

    /**
     * Handles a single SQLXML XMLFOREST construct.
     *
     * @param node           XMLFOREST node to rewrite.
     * @param xmlNode       The parent XML Node.
     * @param data             The Nested Query Data of the current query, on which the XMLForest is found.
     * @return the remaining list node, or null if the list became empty
     */
    private JXTRParseTreeNode rewriteSelectListSqlXmlForest(JXTRParseTreeNode node, JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData data)
            throws JXTRException {

        // create xml-forest parent node
        JXTRXMLConstructorNode forestNode =
                JXTRXMLConstructorNode.createSqlXmlForestNode(xmlNode);
        forestNode.derivedColumnName = this.derivedColumnName;
        this.derivedColumnName = null;

        // Every forest item becomes an implicit child element, named the same way as in
        // XMLATTRIBUTES.
        JXTRParseTreeNode returnedNode = null;
        LinkedList attrList = node.getNodeAttr1().getNodeList();
        JXTRXMLConstructorNode child;
        String tagName;

        // every forest item becomes a child element
        for (int i = 0, nodeListSize = attrList.size(); i < nodeListSize; i++) {

            this.unMappedName = null;
            tagName = null;
            JXTRParseTreeNode attr = (JXTRParseTreeNode) attrList.get(i);
            if (attr.getNodeAttr2() != null) {
                JXTRParseTreeNode column = attr.getNodeAttr2().getNodeAttr1();
                attr.setNodeAttr2(null);
                this.unMappedName = column.getStatement();
                tagName = this.mapSQLIdentifier2XMLName(column, 0);
            } else {
                if (attr.getNodeAttr1().type != JXTRParseTreeNode.NODE_LIST) {
                    Object[] temp = new Object[]{attr.getNodeAttr1().getStatement()};
                    throw new JXTRException(JXTRException.INVALID_XML_NAME, temp);
                }
                tagName = this.mapSQLIdentifier2XMLName(
                        (JXTRParseTreeNode) attr.getNodeAttr1().nodeList.getLast(), 1);
            }

            JXTRParseTreeNode node0 = attr.getNodeAttr1();

            // The state is forced to element for each item, because the previous item may have
            // changed it.
            this.currentContentState = CONTENT_IN_XML_ELEMENT;
            child = JXTRXMLConstructorNode.createElementNode(forestNode, tagName);
            child.implicitNode = true;
            child.derivedColumnName = this.derivedColumnName;
            this.derivedColumnName = null;
            child.isXMLKey = this.currentContentIsXMLKey;
            child.parseNode = node0;
            child.origName = this.unMappedName;
            this.unMappedName = null;

            // Need to save these values, since rewrite() is actually recursive.
            boolean saveElementIsEmpty = this.currentXMLElementIsEmpty;
            this.currentXMLElementIsEmpty = true;
            boolean saveElementHasContent = this.currentXMLElementHasContent;
            this.currentXMLElementHasContent = false;
            this.engine.registerStartXMLElement(child, data);

            returnedNode = this.rewriteSelectListNode(node0, child, data, false);

            // Decrementing i after a removal keeps the next item from being processed twice or
            // skipped.
            if (returnedNode == null) {
                // Node was removed from tree
                attrList.remove(i--);
                nodeListSize = attrList.size();

            } else if (attr != returnedNode) {
                attrList.remove(i);
                attrList.add(i, returnedNode);
                returnedNode.parent = attr.parent;
            }
            // Report an error for empty element of xml key
            if (currentContentIsXMLKey && !this.currentXMLElementHasContent) {
                String temp[] = new String[]{tagName};
                throw new JXTRException(JXTRException.XML_KEY_ELEMENT_SELECT_ONE_COLUMN, temp);
            }
            this.engine.registerEndXMLElement(child, data, this.currentXMLElementIsEmpty);
            this.currentXMLElementIsEmpty = saveElementIsEmpty;
            this.currentXMLElementHasContent = saveElementHasContent;

        }
        // Check if the forest has any remain elements
        if (attrList.size() == 0) {
            // A forest that has no items left is removed from the SQL.
            returnedNode = null;
        } else {
            returnedNode = node.getNodeAttr1();
        }

        return returnedNode;
    }

    /**
     * Maps an SQL name to an XML name. A null or empty name is rejected.
     */
    private String mapSQLIdentifier2XMLName(JXTRParseTreeNode identifier, int slevel)
            throws JXTRException {
        String schType = identifier.getTextAttr1();
        if (schType == null || schType.length() == 0) {
            String temp[] = new String[]{schType};
            throw new JXTRException(JXTRException.INVALID_XML_NAME, temp);
        }

        // regular identifiers and delimited identifiers are converted differently
        String sqlType = identifier.type == JXTRParseTreeNode.REGULAR_IDENTIFIER ?
                this.databaseExtension.convertIdentifier(schType) :
                this.databaseExtension.convertQuotedIdentifier(schType);
        return JXTRXMLNames.mapSQLIdentifier2XMLName(sqlType, slevel);
    }

    /**
     * Handles a CDATA Embedded SQL construct.
     *
     * @param node         CDATA node to rewrite.
     * @param xmlNode       The parent XML Node.
     * @param data          The Nested Query Data of the current query, on which the element is found.
     * @return the replacing node of the CDATA contents
     */
    private JXTRParseTreeNode rewriteSelectListXMLCDATA(JXTRParseTreeNode node,
                                                        JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData data)
            throws JXTRException {

        // Check that previous local context state allows for Text Node.
        if (this.currentContentState != CONTENT_IN_XML_ELEMENT
                && this.currentContentState != CONTENT_UNKNOWN) {
            // CDATA may appear inside an element or where the state is still unknown.
            String temp[] = new String[1];
            int contextState = CONTENT_IN_XML_CDATA;
            temp[0] = this.getContentStateName(contextState);
            throw new JXTRException(JXTRException.NOT_NESTED_IN_XML_TAG, temp);
        }

        // Context state is "promoted" to become XML-CDATA state.
        this.currentContentState = CONTENT_IN_XML_CDATA;

        return this.rewriteSelectListNode(node.getNodeAttr1(), xmlNode, data, false);
    }


    /**
     * Handles a Namespace node embedded SQL construct.
     *
     * @param node         Namespace node to rewrite.
     * @param xmlNode       The parent XML Node.
     * @param data          The Nested Query Data of the current query, on which the element is found.
     * @return null, the node is removed from the select list
     */
    private JXTRParseTreeNode rewriteSelectListXMLNamespace(JXTRParseTreeNode node,
                                                            JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData data)
            throws JXTRException {

        // Check that previous local context state allows for Namespace.
        if (this.currentContentState != CONTENT_IN_XML_ELEMENT) {
            String temp[] = new String[1];
            int contextState = CONTENT_IN_XML_NAMESPACE;
            temp[0] = this.getContentStateName(contextState);
            throw new JXTRException(JXTRException.NOT_NESTED_IN_XML_TAG, temp);
        }

        this.currentContentState = CONTENT_IN_XML_NAMESPACE;

        String uri = node.getNodeAttr1().getTextAttr1();
        String prefix = null;
        JXTRParseTreeNode prefixNode = node.getNodeAttr2();
        if (prefixNode != null) {
            prefix = prefixNode.getTextAttr1();
        }
        // With a single operand, that operand is passed as the first argument and the second is
        // null.
        if (prefix == null) {
            prefix = uri;
            uri = null;
        }

        JXTRXMLConstructorNode namespaceNode = JXTRXMLConstructorNode.createNameSpaceNode(xmlNode, prefix, uri);
        namespaceNode.parseNode = node;
        this.engine.registerXMLNamespace(namespaceNode, data);

        // A namespace produces no SQL, so the construct is removed from the select list.
        return null;
    }

    /**
     * Handles a single SQL/XML Aggregate function,
     * converts SQL/XML Aggregate function into a SQL
     * nested query that include the SQL/XML Aggregate
     * function specification as a select list item.
     *
     * @param node          XMLAGG node to rewrite.
     * @param xmlNode       The parent XML Node.
     * @param data          The Nested Query Data of the current query, on which the function is found.
     * @return the replacing node, null if the node is removed
     */
    private JXTRParseTreeNode rewriteSelectListSqlXmlAgg(
            JXTRParseTreeNode node, JXTRXMLConstructorNode xmlNode, JXTRNestedQueryData data)
            throws JXTRException {

        // In builder mode no query is generated. The argument is rewritten under an aggregate
        // X-node, and the xmlagg() keeps its place in the SQL.
        if (this.rewrite4Builder) {
            // Treat xmlagg() as a regular function
            JXTRXMLConstructorNode aggNode =
                    JXTRXMLConstructorNode.createSqlXmlAggNode(xmlNode);
            aggNode.isSqlxmlAgg = true;
            aggNode.parseNode = node;
            return this.rewriteSelectListNode(
                    node.getNodeAttr1(), aggNode, data, false);
        }

        // visit the group-by list for result collecting keys
        JXTRParseTreeNode groupByNode = null;
        List keyExprList = null;
        if (data.groupByClauseNode != null) {
            List groupByList = data.groupByClauseNode.getNodeAttr1().getNodeList();
            // Each GROUP BY expression is looked up in the select list of this query. Parentheses
            // are dropped only when they wrap a plain column name, so (e.dept) matches e.dept.
            for (int j = 0, groupListSize = groupByList.size(); j < groupListSize; j++) {
                JXTRParseTreeNode expr = (JXTRParseTreeNode) groupByList.get(j);
                JXTRParseTreeNode expr1 = JXTRParseTreeNode.skipParenthesis(expr);
                if (isColumnName(expr1)) {
                    // clear parenthesis
                    expr = expr1;
                }
                int exprFlags = rewriteSelectListSqlXmlAggFindGroupByExpression(
                        data.selectListNode, 0, expr, node);
                // 1: found outside of this xmlagg();
                // 2: found inside of this xmlagg();
                // 4: found inside of another xmlagg()
                if ((exprFlags & 2) != 0) {
                    // The expression is used inside this xmlagg(), so a copy goes into the GROUP
                    // BY of the new query. The original is removed from the outer GROUP BY only
                    // when neither the outer select list nor another xmlagg() uses it.
                    // Decrementing j and re-reading the size keeps the loop from skipping the next
                    // item.
                    groupByNode = (groupByNode == null)
                            ? JXTRParseTreeNode.createGroupByNode() : groupByNode;
                    groupByNode.getNodeAttr1().addNodeToList((JXTRParseTreeNode) expr.clone());
                    if ((exprFlags & 1) == 0
                            && (exprFlags & 4) == 0) {
                        groupByList.remove(j--);
                        groupListSize = groupByList.size();
                    }
                }

                // An expression also used outside the xmlagg() becomes a correlation key of the
                // new query. For example, with GROUP BY e.dept and a select list of e.dept,
                // xmlagg(...), e.dept becomes a key.
                if ((exprFlags & 1) != 0) {
                    keyExprList = (keyExprList == null) ? new ArrayList() : keyExprList;
                    keyExprList.add(expr);
                }
            }
        }

        // create a nested-query for the xmlagg specification.
        JXTRParseTreeNode selectNode = new JXTRParseTreeNode(JXTRParseTreeNode.QUERY_SPECIFICATION);
        selectNode.setIntAttr1(2);

        // select-spec
        selectNode.setTextAttr1("SELECT");
        // select-list
        JXTRParseTreeNode prototypeNode;
        prototypeNode = new JXTRParseTreeNode(JXTRParseTreeNode.DERIVED_COLUMN);
        prototypeNode.setNodeAttr1(node.getNodeAttr1());
        JXTRParseTreeNode selectListNode = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);
        selectListNode.addNodeToList(prototypeNode);
        selectNode.setNodeAttr2(selectListNode);
        // from-clause
        prototypeNode = new JXTRParseTreeNode(JXTRParseTreeNode.TABLE_EXPRESSION);
        selectNode.setNodeAttr3(prototypeNode);
        // The clauses are cloned, so renaming the aliases below changes only the new query and
        // leaves the enclosing SQL as it is.
        JXTRParseTreeNode fromNode = (JXTRParseTreeNode) data.fromClauseNode.clone();
        prototypeNode.setNodeAttr1(fromNode);

        JXTRParseTreeNode whereNode = null;
        // where-clause
        if (data.whereClauseNode != null) {
            whereNode = (JXTRParseTreeNode) data.whereClauseNode.clone();
            prototypeNode.setNodeAttr2(whereNode);
        }

        // group-by
        if (groupByNode != null) {
            prototypeNode.setNodeAttr3(groupByNode);
        }

        // having-clause
        if (data.havingClauseNode != null) {
            JXTRParseTreeNode havingNode = (JXTRParseTreeNode) data.havingClauseNode.clone();
            prototypeNode.setNodeAttr4(havingNode);
        }

        // order-by-clause, without constant number items
        if (node.getNodeAttr2() != null) {
            JXTRParseTreeNode orderByNode = node.getNodeAttr2();
            LinkedList cols = orderByNode.getNodeAttr1().getNodeList();
            // ORDER BY items whose expression, after parentheses, is a number node (type 66, the
            // ordinal node built by createOrderByJXTRParseTreeNode) are dropped. So ORDER BY 1,
            // name keeps only name. Decrementing ii keeps the item after a removed one from being
            // skipped.
            for (int ii = 0; ii < cols.size(); ii++) {
                JXTRParseTreeNode col = (JXTRParseTreeNode) cols.get(ii);
                col = JXTRParseTreeNode.skipParenthesis(col.getNodeAttr1());
                if (col.type == JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL) {
                    cols.remove(ii);
                    --ii;
                }
            }
            selectNode.setNodeAttr4(orderByNode);
        }

        // adjust table alias to be unique in the combined query,
        // mapping existing alias list to a mapping table
        HashMap alias2alias = new HashMap();
        // The aliases of the cloned FROM clause are renamed to JXT_XAGG_<q>_<n>. Here q is
        // currentQueryId + 1, the id that rewriteQuery will give the new query, and n counts from
        // 1 in FROM-clause order. The map is then used to rename the qualifiers of every two-part
        // column name in the new query. For example, with currentQueryId 2 and FROM emp e, dept d,
        // the aliases become JXT_XAGG_3_1 and JXT_XAGG_3_2, and e.name becomes JXT_XAGG_3_1.name.
        rewriteSelectListSqlXmlAggTableAliases(fromNode, 1, alias2alias);
        rewriteSelectListSqlXmlAggTableAliasOfColumnNames(selectNode, alias2alias);

        if (keyExprList != null) {
            // correlate the new query with the keys by an equality predicate
            for (int j = 0; j < keyExprList.size(); j++) {
                // Each key ties the new query to the enclosing row. The left side gets the renamed
                // aliases and the right side keeps the outer ones, giving for example
                // JXT_XAGG_3_1.dept = e.dept.
                JXTRParseTreeNode exprF = (JXTRParseTreeNode) keyExprList.get(j);
                JXTRParseTreeNode expr1 = (JXTRParseTreeNode) exprF.clone();
                rewriteSelectListSqlXmlAggTableAliasOfColumnNames(expr1, alias2alias);
                JXTRParseTreeNode expr2 = (JXTRParseTreeNode) exprF.clone();

                JXTRParseTreeNode eq = new JXTRParseTreeNode(JXTRParseTreeNode.COMP_PREDICATE);
                eq.setNodeAttr1(expr1);
                eq.setNodeAttr3(expr2);
                JXTRParseTreeNode opNode
                        = new JXTRParseTreeNode(JXTRParseTreeNode.COMP_OP);
                opNode.setTextAttr1("=");
                eq.setNodeAttr2(opNode);

                // If there is no WHERE clause yet, the first key becomes the whole condition.
                // Otherwise the key is ANDed after the existing condition, with both operands in
                // parentheses, so every key is added the same way.
                if (whereNode == null) {
                    whereNode = JXTRParseTreeNode.createWhereClause();
                    prototypeNode.setNodeAttr2(whereNode);
                    whereNode.setNodeAttr1(eq);
                } else {
                    JXTRParseTreeNode.createInParenthesisNode(whereNode.getNodeAttr1(), true);
                    JXTRParseTreeNode p2 = JXTRParseTreeNode.createInParenthesisNode(eq, false);
                    eq = new JXTRParseTreeNode(JXTRParseTreeNode.AND);
                    eq.setTextAttr1("AND");
                    eq.setNodeAttr1(whereNode.getNodeAttr1());
                    eq.setNodeAttr2(p2);
                    whereNode.setNodeAttr1(eq);
                }
            }
        }
        // The key list of the enclosing query is carried into the new query with renamed aliases.
        // It is placed in attribute 6, where rewriteQuery picks it up.
        if (data.keyExprList != null) {
            // key list of the new query, with the adjusted table aliases
            JXTRParseTreeNode clone = (JXTRParseTreeNode) data.keyExprList.clone();
            rewriteSelectListSqlXmlAggTableAliasOfColumnNames(clone, alias2alias);
            selectNode.setNodeAttr6(clone);
        }

        // The new query, wrapped in parentheses, is rewritten in the current context, so it
        // becomes a child query of data. Returning null removes the xmlagg() from the enclosing
        // select list.
        rewriteSelectListNode(JXTRParseTreeNode.createInParenthesisNode(selectNode, false), xmlNode, data, false);
        return null;
    }

    /**
     * Find all table aliases in the given FROM-Clause
     * and change them to a unique name.
     *
     * @param node      From-Clause element node.
     * @param counter       Table counter.
     * @param alias2alias   Mapping from old to new table alias.
     * @return the value of the table counter.
     */
    private int rewriteSelectListSqlXmlAggTableAliases(JXTRParseTreeNode node, int counter, Map alias2alias)
            throws JXTRException {

        if (node == null) {
            return counter;
        }

        // A table reference whose first attribute is not type 45 carries its correlation name in
        // attribute 3. A type 45 node carries its names in attributes 2 and 5, and attribute 5 is
        // used only when attribute 4 is not another type 45 node. References without a correlation
        // name are left alone and do not advance the counter.
        if (node.type == JXTRParseTreeNode.TABLE_REFERENCE && node.getNodeAttr1().type != JXTRParseTreeNode.ODBC_OUTER_JOIN) {
            return rewriteSelectListSqlXmlAggTableAlias(node.getNodeAttr3().getNodeAttr1(), counter, alias2alias);
        }

        if (node.type == JXTRParseTreeNode.ODBC_OUTER_JOIN) {
            counter = rewriteSelectListSqlXmlAggTableAlias(node.getNodeAttr2().getNodeAttr1(), counter, alias2alias);
            if (node.getNodeAttr4().type != JXTRParseTreeNode.ODBC_OUTER_JOIN) {
                counter = rewriteSelectListSqlXmlAggTableAlias(node.getNodeAttr5().getNodeAttr1(), counter, alias2alias);
            }
            return counter;
        }

        // traverse in order of from-clause
        counter = rewriteSelectListSqlXmlAggTableAliases(node.getNodeAttr1(), counter, alias2alias);
        counter = rewriteSelectListSqlXmlAggTableAliases(node.getNodeAttr2(), counter, alias2alias);
        counter = rewriteSelectListSqlXmlAggTableAliases(node.getNodeAttr3(), counter, alias2alias);
        counter = rewriteSelectListSqlXmlAggTableAliases(node.getNodeAttr4(), counter, alias2alias);
        counter = rewriteSelectListSqlXmlAggTableAliases(node.getNodeAttr5(), counter, alias2alias);
        counter = rewriteSelectListSqlXmlAggTableAliases(node.getNodeAttr6(), counter, alias2alias);
        LinkedList list = node.getNodeList();
        if (list != null) {
            for (int i = 0, size = list.size(); i < size; i++) {
                counter = rewriteSelectListSqlXmlAggTableAliases((JXTRParseTreeNode) list.get(i), counter, alias2alias);
            }
        }
        return counter;
    }


    /**
     * Renames one correlation-name node and records old to new in the map. The counter is returned
     * already incremented, so consecutive tables get consecutive numbers.
     */
    private int rewriteSelectListSqlXmlAggTableAlias(JXTRParseTreeNode node, int counter, Map alias2alias)
            throws JXTRException {

        if (node == null) return counter;

        String oldName = node.getTextAttr1();
        // new alias: JXT_XAGG_[query]_[table]
        String newName = "JXT_XAGG_" + (this.currentQueryId + 1) + "_" + (counter++);
        node.setTextAttr1(newName);
        alias2alias.put(oldName, newName);
        return counter;
    }

    /**
     * Renames the qualifiers of column names in the whole subtree, using the map built from the
     * FROM clause.
     */
    private void rewriteSelectListSqlXmlAggTableAliasOfColumnNames(JXTRParseTreeNode node, Map alias2alias)
            throws JXTRException {

        if (node == null) {
            return;
        }

        // identifier node.
        if (this.isColumnName(node)) {
            // Only names of the form table.column are renamed. Unqualified names and names with
            // three or more parts keep their text.
            if (node.getNodeList().size() != 2) {
                // only qualified names of the form table.column are handled
                return;
            }

            JXTRParseTreeNode table = (JXTRParseTreeNode) node.getNodeList().get(0);
            String newAlias = (String) alias2alias.get(table.getTextAttr1());
            if (newAlias != null) {
                // rewrite to newly mapped name
                table.setTextAttr1(newAlias);
            }
        }

        rewriteSelectListSqlXmlAggTableAliasOfColumnNames(node.getNodeAttr1(), alias2alias);
        rewriteSelectListSqlXmlAggTableAliasOfColumnNames(node.getNodeAttr2(), alias2alias);
        rewriteSelectListSqlXmlAggTableAliasOfColumnNames(node.getNodeAttr3(), alias2alias);
        rewriteSelectListSqlXmlAggTableAliasOfColumnNames(node.getNodeAttr4(), alias2alias);
        rewriteSelectListSqlXmlAggTableAliasOfColumnNames(node.getNodeAttr5(), alias2alias);
        rewriteSelectListSqlXmlAggTableAliasOfColumnNames(node.getNodeAttr6(), alias2alias);
        LinkedList list = node.getNodeList();
        if (list != null) {
            for (int i = 0, size = list.size(); i < size; i++) {
                rewriteSelectListSqlXmlAggTableAliasOfColumnNames((JXTRParseTreeNode) list.get(i), alias2alias);
            }
        }
    }

    /**
     * Find occurrences of a GROUP BY expression in the select list.
     *
     * @param node              The current working node.
     * @param flags              1: found outside of the xmlagg(); 2: found inside the xmlagg();
     *                           4: found inside another xmlagg().
     * @param groupByExpr        The GROUP BY expression to find.
     * @param agg               The xmlagg() node.
     * @return flags, refer to above definition.
     */
    private int rewriteSelectListSqlXmlAggFindGroupByExpression(JXTRParseTreeNode node,
                                                                int flags, JXTRParseTreeNode groupByExpr, JXTRParseTreeNode agg) {
        if (node == null) {
            return flags;
        }

        // When this node equals the GROUP BY expression, the walk goes up to classify the
        // occurrence. Reaching agg gives 2, reaching another xmlagg() (type 101) gives 4, and
        // reaching a query node or the top gives 1.
        if (node.equals(groupByExpr)) {
            JXTRParseTreeNode parent;
            for (parent = node.parent; parent != null; parent = parent.parent) {
                if (parent == agg) {
                    return flags | 2;
                }
                if (parent.type == JXTRParseTreeNode.SQLXML_AGG) {
                    return flags | 4;
                }
                if (parent.type == JXTRParseTreeNode.QUERY_SPECIFICATION) {
                    break;
                }
            }
            return flags | 1;
        }

        // nested queries are not searched
        if (node.type == JXTRParseTreeNode.QUERY_SPECIFICATION) {
            // Nested queries are not searched, so a column used only in a sub-query does not count
            // as used by this query.
            return flags;
        }

        // The flags of all occurrences are ORed. For example, an expression used both inside this
        // xmlagg() and outside it yields 3.
        flags |= this.rewriteSelectListSqlXmlAggFindGroupByExpression(node.getNodeAttr1(), flags, groupByExpr, agg);
        flags |= this.rewriteSelectListSqlXmlAggFindGroupByExpression(node.getNodeAttr2(), flags, groupByExpr, agg);
        flags |= this.rewriteSelectListSqlXmlAggFindGroupByExpression(node.getNodeAttr3(), flags, groupByExpr, agg);
        flags |= this.rewriteSelectListSqlXmlAggFindGroupByExpression(node.getNodeAttr4(), flags, groupByExpr, agg);
        flags |= this.rewriteSelectListSqlXmlAggFindGroupByExpression(node.getNodeAttr5(), flags, groupByExpr, agg);
        flags |= this.rewriteSelectListSqlXmlAggFindGroupByExpression(node.getNodeAttr6(), flags, groupByExpr, agg);

        LinkedList list = node.getNodeList();
        if (list != null) {
            for (int i = 0, size = list.size(); i < size; i++) {
                flags |= this.rewriteSelectListSqlXmlAggFindGroupByExpression(
                        (JXTRParseTreeNode) list.get(i), flags, groupByExpr, agg);
            }
        }
        return flags;
    }


    /**
     * Finds the table names and correlation names in the FROM clause
     * and adds them to the tableNames map.
     *
     * @param data    Query that is being parsed.
     */
    private void rewriteFromClause(JXTRNestedQueryData data)
            throws JXTRException {

        JXTRParseTreeNode fromClauseNode = data.fromClauseNode;
        // The FROM clause must be of type 21, and any other type is an internal error.
        if (fromClauseNode.type != JXTRParseTreeNode.FROM_CLAUSE) {
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
        }

        boolean isJoin = rewriteFromClauseNode(fromClauseNode.getNodeAttr1(), data);

        // Only a FROM clause that contains a node of type 18 or 29 is queued for the column-name
        // pass.
        if (isJoin) data.columnNamesClauses.addLast(data.fromClauseNode);
    }

    /**
     * Part of <code>rewriteFromClause</code> that actually
     * does tree-walking of the FROM-clause node tree.
     *
     * @param subNode    Query sub-node.
     * @param data       Nested Query
     * @return true if the FROM clause has to be rewritten for column names as well.
     * */

    private boolean rewriteFromClauseNode(JXTRParseTreeNode subNode,
                                          JXTRNestedQueryData data)
            throws JXTRException {

        boolean isJoin = false;
        JXTRParseTreeNode childNode;

        switch (subNode.type) {

            case JXTRParseTreeNode.DYNAMIC_PARAM:
            case JXTRParseTreeNode.ON:
                isJoin = true;
                break;

            // A type 45 node names a table in attributes 1 and 2. Attribute 4 is either another
            // type 45 node or a table whose correlation name, if any, is in attribute 5. Attribute
            // 6 is searched as well.
            case JXTRParseTreeNode.ODBC_OUTER_JOIN: {
                this.rewriteFromClauseTableName(subNode.getNodeAttr1(), subNode.getNodeAttr2(), data);
                childNode = subNode.getNodeAttr4();
                if (childNode.type == JXTRParseTreeNode.ODBC_OUTER_JOIN) {
                    isJoin = rewriteFromClauseNode(childNode, data) ? true : isJoin;
                } else {
                    JXTRParseTreeNode node3 = childNode;
                    childNode = subNode.getNodeAttr5();
                    if (childNode != null) {
                        if (childNode.type == JXTRParseTreeNode.AS_CLAUSE) {
                            this.rewriteFromClauseTableName(node3, childNode, data);
                        } else {
                            isJoin = rewriteFromClauseNode(childNode, data) ? true : isJoin;
                        }
                    }
                }
                childNode = subNode.getNodeAttr6();
                if (childNode != null) {
                    isJoin = rewriteFromClauseNode(childNode, data) ? true : isJoin;
                }
                break;
            }

            // table reference with optional correlation name
            case JXTRParseTreeNode.TABLE_REFERENCE: {
                JXTRParseTreeNode node0 = subNode.getNodeAttr1();
                JXTRParseTreeNode node3 = subNode.getNodeAttr3();

                if (node0.type == JXTRParseTreeNode.ODBC_OUTER_JOIN) {
                    isJoin = rewriteFromClauseNode(node0, data) ? true : isJoin;
                } else {
                    this.rewriteFromClauseTableName(node0, node3, data);
                }
                break;
            }

            default:
                // traverse-tree
                childNode = subNode.getNodeAttr1();
                if (childNode != null) isJoin = rewriteFromClauseNode(childNode, data) ? true : isJoin;
                childNode = subNode.getNodeAttr2();
                if (childNode != null) isJoin = rewriteFromClauseNode(childNode, data) ? true : isJoin;
                childNode = subNode.getNodeAttr3();
                if (childNode != null) isJoin = rewriteFromClauseNode(childNode, data) ? true : isJoin;
                childNode = subNode.getNodeAttr4();
                if (childNode != null) isJoin = rewriteFromClauseNode(childNode, data) ? true : isJoin;
                childNode = subNode.getNodeAttr5();
                if (childNode != null) isJoin = rewriteFromClauseNode(childNode, data) ? true : isJoin;
                childNode = subNode.getNodeAttr6();
                if (childNode != null) isJoin = rewriteFromClauseNode(childNode, data) ? true : isJoin;
                LinkedList list = subNode.getNodeList();
                if (list != null) {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        isJoin = rewriteFromClauseNode((JXTRParseTreeNode) list.get(i), data) ? true : isJoin;
                    }
                }
                break;
        } // end of switch

        return isJoin;
    }

    private void rewriteFromClauseTableName(JXTRParseTreeNode subNode, JXTRParseTreeNode alias,
                                            JXTRNestedQueryData data)
            throws JXTRException {
        // The key is the correlation name, or else the full table text. So FROM emp e gives "e",
        // and FROM hr.emp gives "hr.emp". A later table with the same key replaces the earlier
        // one.
        if (alias != null) {
            String correlationName = alias.getNodeAttr1().getTextAttr1();
            data.tableNames.put(correlationName, subNode);
        } else {
            // use real table-name as correlation name
            String correlationName = subNode.getStatement();
            data.tableNames.put(correlationName, subNode);
        }
    }

    /**
     * Rewrites the column-name clauses of each root query and of its child queries.
     */
    private void rewriteColumnNamesClauses(List data1)
            throws JXTRException {
        for (int i = 0, size = data1.size(); i < size; i++) {
            rewriteColumnNamesClauses((JXTRNestedQueryData) data1.get(i));
        }
    }

    /**
     * Handles x-table name references for a nested query.
     * @param data      Query which data is to be handled.
     */
    private void rewriteColumnNamesClauses(JXTRNestedQueryData data)
            throws JXTRException {
        for (int k = 0, size = data.columnNamesClauses.size(); k < size; k++) {
            JXTRParseTreeNode node2
            = (JXTRParseTreeNode) data.columnNamesClauses.get(k);
            this.rewriteColumnNamesClauseNode(node2, data);
        }
        // Child queries are handled after their parent, so the parent's select list already holds
        // the items they may reuse.
        for (int i = 0, nodeListSize = data.getNumberOfChildQueries(); i < nodeListSize; i++) {
            JXTRNestedQueryData q1 = data.getChildQuery(i);
            this.rewriteColumnNamesClauses(q1);
        }
    }

    /**
     * Searches a clause for references to tables of enclosing queries.
     */
    private void rewriteColumnNamesClauseNode(JXTRParseTreeNode expr,
                                              JXTRNestedQueryData data)
            throws JXTRException {
        if (this.isSelectableExpression(expr)) {
            // column-name, value expression
            this.rewriteReferenceExpression(expr, data);

        } else {
            switch (expr.type) {
                case JXTRParseTreeNode.NODE_LIST: {
                    LinkedList list = expr.getNodeList();
                    for (int i = 0, size = list.size(); i < size; i++) {
                        this.rewriteColumnNamesClauseNode((JXTRParseTreeNode) list.get(i), data);
                    }
                    break;
                }

                case JXTRParseTreeNode.QUERY_SPECIFICATION:
                    this.rewriteSubQueryNode(expr, data);
                    break;

                // Other nodes are searched only through attributes 1 to 6, and their list is not
                // searched.
                default:
                    JXTRParseTreeNode node = expr.getNodeAttr1();
                    if (node != null) {
                        this.rewriteColumnNamesClauseNode(node, data);
                    }

                    node = expr.getNodeAttr2();
                    if (node != null) {
                        this.rewriteColumnNamesClauseNode(node, data);
                    }

                    node = expr.getNodeAttr3();
                    if (node != null) {
                        this.rewriteColumnNamesClauseNode(node, data);
                    }

                    node = expr.getNodeAttr4();
                    if (node != null) {
                        this.rewriteColumnNamesClauseNode(node, data);
                    }

                    node = expr.getNodeAttr5();
                    if (node != null) {
                        this.rewriteColumnNamesClauseNode(node, data);
                    }

                    node = expr.getNodeAttr6();
                    if (node != null) {
                        this.rewriteColumnNamesClauseNode(node, data);
                    }
                    break;
            }
        }

        // Clause expressions obey the same SQL/XML placement rule as select-list columns.
        checkSQLXMLNodeLocation(expr);
    }

    /**
     * Handles a X-table name reference expression.
     * @param expr  The expression to rewrite.
     * @param data  The data of the current query that the expression occurs in.
     */
    private void rewriteReferenceExpression(JXTRParseTreeNode expr,
                                            JXTRNestedQueryData data)
            throws JXTRException {
        rewriteReferenceExpressionNode(expr, expr, data);
    }


    /**
     * Recursively analyzes a reference expression node
     * for references to tables of enclosing queries.
     *
     * @param expr           Expression node to analyze.
     * @param origExpr       The original expression node on which expr is based.
     * @param data          The data of the current query that the expression occurs in.
     * @return the node that was registered as reference, otherwise null.
     */
    private JXTRParseTreeNode rewriteReferenceExpressionNode(JXTRParseTreeNode expr,
                                                             JXTRParseTreeNode origExpr, JXTRNestedQueryData data)
            throws JXTRException {

        boolean isColumnReference = false;
        switch (expr.type) {
            case JXTRParseTreeNode.NODE_LIST: {
                JXTRParseTreeNode first = (JXTRParseTreeNode) expr.getNodeList().get(0);
                if (first.type == JXTRParseTreeNode.REGULAR_IDENTIFIER || first.type == JXTRParseTreeNode.DELIMITED_IDENTIFIER) {
                    isColumnReference = true;
                }
                break;
            }
            case JXTRParseTreeNode.QUERY_SPECIFICATION:
                rewriteSubQueryNode(expr, data);
                break;
            default:
                break;
        }

        // A reference to an enclosing query must be qualified. The qualifier is every part except
        // the last, joined with the node's separator. For example, the parts hr, emp, name with
        // "." give the correlation name hr.emp.
        if (isColumnReference) {
            LinkedList list = expr.getNodeList();
            String correlationName = "";
            int count = list.size() - 1;
            if (count == 0) {
                // Not a qualified name
                return null;
            }
            String separator = expr.getTextAttr1();
            for (int j = 0; j < count; j++) {
                String s = ((JXTRParseTreeNode) list.get(j)).getTextAttr1();
                if (j == 0) {
                    correlationName = s;
                } else {
                    correlationName = correlationName + separator + s;
                }
            }

            // A qualifier that names a table of this query is local, even when an enclosing query
            // uses the same name.
            if (data.tableNames.get(correlationName) != null) {
                // Table of the current query
                return null;
            }

            // Look in ALL parent queries for the correlation name.
            for (JXTRNestedQueryData parentQuery = data.parent; parentQuery != null; parentQuery = parentQuery.parent) {
                // Enclosing queries are searched outward, so the nearest query that declares the
                // correlation name owns the reference.
                if (parentQuery.tableNames.get(correlationName) != null) {
                    // The expression is widened to the largest enclosing expression that depends
                    // only on the reference and on constants, and the widening stops at origExpr.
                    JXTRParseTreeNode nearest = getBiggestPossibleMatchingNestedExpression(
                            expr.getParent(), expr, origExpr);
                    // the nodes from nearest down to expr
                    LinkedList rootNodes = new LinkedList();
                    // rootNodes runs from that widest expression down to expr. An existing
                    // select-list item of the enclosing query is reused for the widest node that
                    // matches one.
                    for (JXTRParseTreeNode p = expr; p != null; p = p == nearest ? null : p.parent) {
                        rootNodes.addFirst(p);
                    }

                    JXTRParseTreeNode p1 = null;
                    JXTRSelectListItem item = null;
                    boolean found = false;
                    for (int k = 0, kMax = rootNodes.size(); k < kMax; k++) {
                        p1 = (JXTRParseTreeNode) rootNodes.get(k);
                        // look for a select list item of the parent query that matches
                        for (int m = 0, mMax = parentQuery.getNumberOfSelectListItems(); m < mMax; m++) {
                            item = parentQuery.getSelectListItem(m);
                            if (item.parseNode.equals(p1)) {
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }

                    // Without a match the widest expression is handed to the engine. The engine
                    // may return a new item, which is appended to the enclosing query's select
                    // list and to its SQL list.
                    JXTRParseTreeNode retNode = found ? p1 : nearest;
                    checkReferenceExpressionInGroupBy(isAggregateExpression(retNode) ? retNode : p1, parentQuery);
                    JXTRSelectListItem newItem;
                    if (found) {
                        newItem = this.engine.handleReferenceExpression(p1, data, item, parentQuery);
                    } else {
                        newItem = this.engine.handleReferenceExpression(nearest, data, null, parentQuery);
                    }
                    if (newItem != null) {
                        // add the referenced expression to the select list of the parent query
                        parentQuery.addSelectListItemAtEnd(newItem);
                        parentQuery.selectListNode.addNodeToList(newItem.parseNode);
                        // The list gets a "," separator when it had none, so that the appended
                        // item is separated from the earlier ones in the generated SQL.
                        if (parentQuery.selectListNode.getTextAttr1() == null) {
                            parentQuery.selectListNode.setTextAttr1(",");
                        }
                        rewriteSelectListColumnNode(newItem, newItem.parseNode, data);
                    }
                    // Returning the registered node makes callers stop searching their other
                    // children when that node is larger than the child they passed in. It covers
                    // them already.
                    return retNode;
                }
            }
        }

        // Traverse the tree and look for other cross-table expressions.
        JXTRParseTreeNode sibling = expr.getNodeAttr1();
        if (sibling != null) {
            JXTRParseTreeNode child = this.rewriteReferenceExpressionNode(
                    sibling, origExpr, data);
            // A returned node equal to the child itself covers only that child, so the remaining
            // children are still searched.
            if (child != null && child != sibling) {
                return child;
            }
        }

        sibling = expr.getNodeAttr2();
        if (sibling != null) {
            JXTRParseTreeNode child = this.rewriteReferenceExpressionNode(
                    sibling, origExpr, data);
            if (child != null && child != sibling) {
                return child;
            }
        }

        sibling = expr.getNodeAttr3();
        if (sibling != null) {
            JXTRParseTreeNode child = this.rewriteReferenceExpressionNode(
                    sibling, origExpr, data);
            if (child != null && child != sibling) {
                return child;
            }
        }

        sibling = expr.getNodeAttr4();
        if (sibling != null) {
            JXTRParseTreeNode child = this.rewriteReferenceExpressionNode(
                    sibling, origExpr, data);
            if (child != null && child != sibling) {
                return child;
            }
        }

        sibling = expr.getNodeAttr5();
        if (sibling != null) {
            JXTRParseTreeNode child = this.rewriteReferenceExpressionNode(
                    sibling, origExpr, data);
            if (child != null && child != sibling) {
                return child;
            }
        }

        sibling = expr.getNodeAttr6();
        if (sibling != null) {
            JXTRParseTreeNode child = this.rewriteReferenceExpressionNode(
                    sibling, origExpr, data);
            if (child != null && child != sibling) {
                return child;
            }
        }

        LinkedList list = expr.getNodeList();
        if (list != null) {
            for (int i = 0, size = list.size(); i < size; i++) {
                JXTRParseTreeNode node = (JXTRParseTreeNode) list.get(i);
                JXTRParseTreeNode child = this.rewriteReferenceExpressionNode(
                        node, origExpr, data);
                if (child != null && child != node) {
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * Checks that a reference to a query with set qualifiers is either
     * an aggregate expression or an expression of its GROUP BY clause.
     */
    private void checkReferenceExpressionInGroupBy(JXTRParseTreeNode expr, JXTRNestedQueryData data)
            throws JXTRException {
        // When the referenced query has set qualifiers, the referenced expression must be an
        // aggregate or equal an item of its GROUP BY clause, with intAttr1 ignored in the
        // comparison. Otherwise the rewrite fails with the expression text.
        boolean valid = false;
        if (!data.containsSetQualifiers()) {
            valid = true;
        } else if (isAggregateExpression(expr)) {
            valid = true;
        } else {
            JXTRParseTreeNode groupByClauseNode = data.groupByClauseNode;
            if (groupByClauseNode != null) {
                LinkedList list = groupByClauseNode.getNodeAttr1().getNodeList();
                for (int i = 0, size = list.size(); i < size; i++) {
                    if (((JXTRParseTreeNode) list.get(i)).equalsIgnoreIntAttr1(expr)) {
                        valid = true;
                        break;
                    }
                }
            }
        }
        if (!valid) {
            String temp[] = new String[]{expr.getStatement()};
            throw new JXTRException(JXTRException.NO_AGGREGATE_OR_GROUPED_EXPRESSION, temp);
        }
    }

    /**
     * Walks upward from validNestedExpr for as long as each parent is of an accepted type and all
     * of its other children are valid throughout. The walk ends at endParent at the latest. For
     * example, a comparison (node type 14, the type used for "=" in rewriteSelectListSqlXmlAgg)
     * stops the walk, so the widened expression stays below the comparison.
     */
    private JXTRParseTreeNode getBiggestPossibleMatchingNestedExpression(JXTRParseTreeNode parent,
                                                                         JXTRParseTreeNode validNestedExpr, JXTRParseTreeNode endParent) {
        // initialize the max expr to be last valid one
        JXTRParseTreeNode maxExpr = validNestedExpr;
        JXTRParseTreeNode tmp;

        // walk up from the last valid expression towards endParent
        while (true) {
            if (parent == null) return maxExpr;

            // check for validity of this expr
            if (!this.isSubNodeTreeValidAsNestedExpression(parent, false))
                return maxExpr;

            // check all other branches for validity
            tmp = parent.getNodeAttr1();
            if (tmp != validNestedExpr) {
                if (!this.isSubNodeTreeValidAsNestedExpression(tmp, true)) {
                    return maxExpr;
                }
            }

            tmp = parent.getNodeAttr2();
            if (tmp != validNestedExpr) {
                if (!this.isSubNodeTreeValidAsNestedExpression(tmp, true)) {
                    return maxExpr;
                }
            }

            tmp = parent.getNodeAttr3();
            if (tmp != validNestedExpr) {
                if (!this.isSubNodeTreeValidAsNestedExpression(tmp, true)) {
                    return maxExpr;
                }
            }

            tmp = parent.getNodeAttr4();
            if (tmp != validNestedExpr) {
                if (!this.isSubNodeTreeValidAsNestedExpression(tmp, true)) {
                    return maxExpr;
                }
            }

            tmp = parent.getNodeAttr5();
            if (tmp != validNestedExpr) {
                if (!this.isSubNodeTreeValidAsNestedExpression(tmp, true)) {
                    return maxExpr;
                }
            }

            tmp = parent.getNodeAttr6();
            if (tmp != validNestedExpr) {
                if (!this.isSubNodeTreeValidAsNestedExpression(tmp, true)) {
                    return maxExpr;
                }
            }

            LinkedList list = parent.getNodeList();
            if (list != null) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    tmp = (JXTRParseTreeNode) list.get(i);
                    if (tmp != validNestedExpr) {
                        if (!this.isSubNodeTreeValidAsNestedExpression(tmp, true)) {
                            return maxExpr;
                        }
                    }
                }
            }

            // This level has passed the checks, so the result grows to it before the next level is
            // tried.
            maxExpr = parent;

            if (parent == endParent) {
                return maxExpr;
            }

            // move up one level
            validNestedExpr = parent;
            parent = parent.getParent();
        }
    }

    /**
     * A subtree is rejected if it contains one of the listed node types or a column name, so only
     * expressions built from constants and operators are accepted. With recurse false only the
     * node's own type is checked. A null subtree counts as valid.
     */
    private boolean isSubNodeTreeValidAsNestedExpression(JXTRParseTreeNode exprNode,
                                                         boolean recurse) {

        if (exprNode == null)
            return true;

        switch (exprNode.getType()) {
            case JXTRParseTreeNode.CAST:
                return false;
            case JXTRParseTreeNode.COMP_PREDICATE:
            case JXTRParseTreeNode.IN:
            case JXTRParseTreeNode.NOT_IN:
                return false;
            case JXTRParseTreeNode.DYNAMIC_PARAM:
                return false;
            case JXTRParseTreeNode.NODE_LIST: {
                // column names are not valid
                JXTRParseTreeNode first = (JXTRParseTreeNode) exprNode.getNodeList().get(0);
                if (first.type != JXTRParseTreeNode.REGULAR_IDENTIFIER && first.type != JXTRParseTreeNode.DELIMITED_IDENTIFIER) {
                    break;
                }
                return false;
            }
            default:
                break;
        }

        if (!recurse)
            return true;

        if (!this.isSubNodeTreeValidAsNestedExpression(exprNode.getNodeAttr1(), recurse))
            return false;

        if (!this.isSubNodeTreeValidAsNestedExpression(exprNode.getNodeAttr2(), recurse))
            return false;

        if (!this.isSubNodeTreeValidAsNestedExpression(exprNode.getNodeAttr3(), recurse))
            return false;

        if (!this.isSubNodeTreeValidAsNestedExpression(exprNode.getNodeAttr4(), recurse))
            return false;

        if (!this.isSubNodeTreeValidAsNestedExpression(exprNode.getNodeAttr5(), recurse))
            return false;

        if (!this.isSubNodeTreeValidAsNestedExpression(exprNode.getNodeAttr6(), recurse))
            return false;

        LinkedList list = exprNode.getNodeList();
        if (list != null) {
            for (int i = 0, size = list.size(); i < size; i++) {
                if (!this.isSubNodeTreeValidAsNestedExpression((JXTRParseTreeNode) list.get(i), recurse))
                    return false;
            }
        }
        return true;
    }


    /**
     * A sub-query inside a clause gets a temporary query data object. It has the same id as data,
     * but data.parent as its parent. So names of data's own tables stay in the SQL, and only names
     * of queries further out are handled as references. The object is never registered with the
     * engine or added to rootQueries.
     */
    private void rewriteSubQueryNode(JXTRParseTreeNode node, JXTRNestedQueryData data)
            throws JXTRException {

        // The sub-query is handled like a query on the same level as data.
        JXTRNestedQueryData subData = new JXTRNestedQueryData(data.queryId, null, null, null);
        subData.parent = data.parent;
        subData.selectListNode = node.getNodeAttr2();
        // The select list of the sub-query is scanned as a clause and not turned into XML nodes.
        subData.columnNamesClauses.addLast(subData.selectListNode);

        JXTRParseTreeNode clause = node.getNodeAttr3();
        subData.fromClauseNode = clause.getNodeAttr1();
        this.rewriteFromClause(subData);

        subData.whereClauseNode = clause.getNodeAttr2();
        if (subData.whereClauseNode != null) {
            subData.columnNamesClauses.addLast(subData.whereClauseNode);
        }

        subData.groupByClauseNode = clause.getNodeAttr3();
        if (subData.groupByClauseNode != null) {
            subData.columnNamesClauses.addLast(subData.groupByClauseNode);
        }

        subData.havingClauseNode = clause.getNodeAttr4();
        if (subData.havingClauseNode != null) {
            subData.columnNamesClauses.addLast(subData.havingClauseNode);
        }

        this.rewriteColumnNamesClauses(subData);
    }

    /**
     * Closes the rewrite, handles ORDER BY XML rewrites, etc.
     */
    private void completeRewrite(
            JXTRQueryParameters queryParameters,
            JXTRDatabaseInformation databaseInformation,
            Connection jdbcConnection)
            throws JXTRException {

        // ORDER BY expressions are rewritten before the describe step and before the engine
        // completes the rewrite.
        this.engine.rewriteOrderByExpressions(rootQueries, this.orderByOrdinalBehavior);

        // The engine decides whether result-column metadata is needed, and the JDBC connection is
        // used only in that case.
        if (this.engine.needDescribeInfo(databaseInformation)) {
            this.describeQuery(jdbcConnection, queryParameters);
        }

        this.engine.completeRewrite(rootQueries, this.xmlConstructor,
                queryParameters, databaseInformation, jdbcConnection);
    }


    // ---------------------------------------------------------------------
    //    --------------------- Utility Methods -------------------------
    // ---------------------------------------------------------------------

    /**
     * Creates an ORDER BY item parse-tree node.
     */
    public static JXTRParseTreeNode createOrderByJXTRParseTreeNode(
            int ordinal, String sqlCollateClause)
            throws JXTRException {
        // Builds an ORDER BY item that sorts by a column position. For example, ordinal 3 with no
        // collation gives a number node "3" and no collation node.
        JXTRParseTreeNode orderByNode = new JXTRParseTreeNode(JXTRParseTreeNode.SORT_SPEC);

        JXTRParseTreeNode valueNode =
                new JXTRParseTreeNode(JXTRParseTreeNode.UNSIGNED_NUMERIC_LITERAL);
        valueNode.setTextAttr1(String.valueOf(ordinal));

        JXTRParseTreeNode collationNode = null;
        if (sqlCollateClause != null) {
            collationNode = new JXTRParseTreeNode(JXTRParseTreeNode.ORDERING_SPEC);
            collationNode.setTextAttr1(sqlCollateClause);
        }

        orderByNode.setNodeAttr1(valueNode);
        orderByNode.setNodeAttr2(collationNode);
        return orderByNode;
    }

    /**
     * Utility that converts the state into a text-string
     * for use in generating error messages.
     */
    private String getContentStateName(int contentState) throws JXTRException {

        String contentName = null;
        // Only the four XML states have names, and unknown is an internal error.
        switch (contentState) {
            case CONTENT_IN_XML_ELEMENT:
                contentName = "xml_element[_key]";
                break;
            case CONTENT_IN_XML_ATTRIBUTE:
                contentName = "xml_attribute[_key]";
                break;
            case CONTENT_IN_XML_NAMESPACE:
                contentName = "xml_namespace";
                break;
            case CONTENT_IN_XML_CDATA:
                contentName = "xml_cdata";
                break;
            default:
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
        }
        return contentName;
    }

    /**
     * Checks whether the node is a column name.
     */
    private boolean isColumnName(JXTRParseTreeNode expr) {
        // A column name is a list whose first part is an identifier of type 4 or 1. The list must
        // not be empty.
        if (expr.type == JXTRParseTreeNode.NODE_LIST) {
            JXTRParseTreeNode child = (JXTRParseTreeNode) expr.getNodeList().get(0);
            if (child.type == JXTRParseTreeNode.REGULAR_IDENTIFIER
                    || child.type == JXTRParseTreeNode.DELIMITED_IDENTIFIER) {
                return true;
            }
        }
        return false;
    }


    /**
     * Determine if the current node is a JXTR selectable expression.
     */
    private boolean isSelectableExpression(JXTRParseTreeNode exprNode) {
        switch (exprNode.type) {
            case JXTRParseTreeNode.CAST:
            case JXTRParseTreeNode.ODBC_FN:
            case JXTRParseTreeNode.UNARY_MINUS:
            case JXTRParseTreeNode.UNARY_PLUS:
            case JXTRParseTreeNode.MULTIPLY:
            case JXTRParseTreeNode.DIVIDE:
            case JXTRParseTreeNode.MINUS:
            case JXTRParseTreeNode.PLUS:
            case JXTRParseTreeNode.VALUE_FUNCTION:
                return true;
            case JXTRParseTreeNode.NODE_LIST:
                return this.isColumnName(exprNode);
            default:
                return false;
        }
    }

    /**
     * Determine if the current node is a JXTR aggregation expression.
     *
     * @param expr     expression node to scan
     */
    private boolean isAggregateExpression(JXTRParseTreeNode expr) {

        switch (expr.getType()) {
            case JXTRParseTreeNode.COUNT_STAR:
            case JXTRParseTreeNode.SET_FUNCTION:
                return true;
            default:
        }

        return false;
    }

    /**
     * Checks that SQL/XML functions are only nested in other SQL/XML functions
     * or lists up to a derived column.
     *
     * @param exprNode     expression node to scan
     */
    private void checkSQLXMLNodeLocation(
            JXTRParseTreeNode exprNode) throws JXTRException {
        switch (exprNode.type) {
            case JXTRParseTreeNode.SQLXML_ATTRIBUTES:
            case JXTRParseTreeNode.SQLXML_ELEMENT:
            case JXTRParseTreeNode.SQLXML_CONCAT:
            case JXTRParseTreeNode.SQLXML_FOREST:
            case JXTRParseTreeNode.SQLXML_AGG:
                break;
            default:
                return;
        }

        // Lists and other SQL/XML functions may enclose the function. A derived column ends the
        // walk as valid, and so does reaching the top. Any other enclosing node fails the rewrite
        // with the function text.
        boolean good = true;
        for (JXTRParseTreeNode p = exprNode.parent; p != null; p = p.parent) {
            switch (p.type) {
                case JXTRParseTreeNode.NODE_LIST:
                case JXTRParseTreeNode.SQLXML_ATTRIBUTES:
                case JXTRParseTreeNode.SQLXML_ELEMENT:
                case JXTRParseTreeNode.SQLXML_CONCAT:
                case JXTRParseTreeNode.SQLXML_FOREST:
                case JXTRParseTreeNode.SQLXML_AGG:
                    break;

                case JXTRParseTreeNode.DERIVED_COLUMN:
                    // the location within the derived column is valid.
                    return;

                default:
                    good = false;
                    break;
            }
            if (!good) break;
        }

        if (!good) {
            String temp[] = new String[]{exprNode.getStatement()};
            throw new JXTRException(JXTRException.SQLXML_EXPRESSION_NOT_SUPPORTED, temp);
        }
    }

    /**
     * Describes the result columns of the root queries and their
     * nested queries via JDBC.
     *
     * @param jdbcConnection    JDBC connection on which the describe queries are executed.
     * @param qParameters       The parameter values of the query.
     */
    public void describeQuery(
            Connection jdbcConnection, JXTRQueryParameters qParameters)
            throws JXTRException {

        // Does nothing without root queries. It also returns early when the first item of the
        // first root query already has an SQL type, taking that to mean the whole tree is
        // described.
        if (this.rootQueries.size() == 0) {
            return;
        }

        // already described
        if (((JXTRNestedQueryData) rootQueries.get(0)).getSelectListItem(0).xmlConstructorNode.rsSQLTypeName != null) {
            return;
        }

        for (int i = 0, size = rootQueries.size(); i < size; i++) {
            JXTRNestedQueryData rqData = (JXTRNestedQueryData) rootQueries.get(i);
            describeNestedQuery(rqData, jdbcConnection, qParameters);
        }
    }

    /**
     * Describes one query and then, depth first, its child queries, each with its own statement.
     */
    private void describeNestedQuery(JXTRNestedQueryData rqData, Connection jdbcConnection,
                                     JXTRQueryParameters qParameters)
            throws JXTRException {
        StringBuffer txtClause = new StringBuffer(0);

        StringBuffer txtFrom = new StringBuffer(0);
        StringBuffer txtGroupBy = new StringBuffer(0);
        boolean isGroupByNeeded = false;
        LinkedList xNodes = new LinkedList();
        // Parameter positions restart at 1 for every generated statement.
        describeUserParamIx = 1;

        for (int i = 0, size = rqData.getNumberOfSelectListItems(); i < size; i++) {
            JXTRSelectListItem item = rqData.getSelectListItem(i);

            if (item.xmlConstructorNode == null) {
                // Internal error, the value node needs a reference to the parent XNode.
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            }

            // The describe statement selects the item texts from the FROM clause with WHERE 1=0,
            // so it returns no rows but has result metadata. For example, items e.dept and
            // count(*) give SELECT e.dept, count(*) FROM emp e WHERE 1=0 GROUP BY e.dept.
            if (txtClause.length() > 0) {
                txtClause.append(", " + item.parseNode.getStatement());
            } else {
                txtClause.append(item.parseNode.getStatement());
            }

            // add any and all column references to the GROUP BY clause.
            if (!item.hasAggregateFunction) {
                // Column names of items without aggregates form the GROUP BY, which is added only
                // when some item aggregates.
                describeAddColumnsNamesToGroupByClause(item.parseNode, txtGroupBy);
            } else {
                isGroupByNeeded = true;
            }

            xNodes.addLast(item.xmlConstructorNode);

        }

        if (txtFrom.length() > 0) {
            txtFrom.append(", " + rqData.fromClauseNode.getNodeAttr1().getStatement());
        } else {
            txtFrom.append(rqData.fromClauseNode.getNodeAttr1().getStatement());
        }

        // Create a query that only describes the result columns.
        rqData.describeSQL = "SELECT " + txtClause.toString() + " FROM "
                + txtFrom.toString() + " WHERE 1=0";
        if (isGroupByNeeded && txtGroupBy.length() > 0) {
            rqData.describeSQL += " GROUP BY " + txtGroupBy.toString();
        }


        PreparedStatement ps = null;
        ResultSet rs = null;
        try {

            ps = jdbcConnection.prepareStatement(rqData.describeSQL);
            // Parameters are bound in the order the text is built, select items first and then the
            // FROM clause. The WHERE clause is not part of the statement.
            for (int i = 0, size = rqData.getNumberOfSelectListItems(); i < size; i++) {
                JXTRSelectListItem item = rqData.getSelectListItem(i);
                describeRegisterParameters(item.parseNode, ps, qParameters);
            }
            describeRegisterParameters(rqData.fromClauseNode, ps, qParameters);

            rs = ps.executeQuery();
            ResultSetMetaData resultMeta = rs.getMetaData();
            int numColumns = resultMeta.getColumnCount();

            // Every item must map to exactly one result column, and anything else is an internal
            // error.
            if (numColumns != xNodes.size()) {
                throw new JXTRException(JXTRException.INTERNAL_ERROR);
            }

            for (int i = 1; i <= numColumns; i++) {
                JXTRXMLConstructorNode valueNode = (JXTRXMLConstructorNode) xNodes.get(i - 1);
                // JDBC columns are numbered from 1, and xNodes from 0.
                valueNode.setResultSetMetaData(resultMeta, i);
            }
            rs.close();
            ps.close();

        } catch (SQLException jdbcError) {
            // Close errors are ignored, so the error that is reported is the original JDBC error.
            try {
                if (ps != null) {
                    if (rs != null) rs.close();
                    ps.close();
                }
            } catch (SQLException ex) {
                // ignored, the original error is reported
            }
            Object[] objects = new Object[]{jdbcError.toString()};
            throw new JXTRException(JXTRException.SQL_EXCEPTION, jdbcError, objects);
        } finally {
            // Closing an already closed statement or result set has no effect.
            try {
                if (rs != null) rs.close();
                if (ps != null) ps.close();
            } catch (SQLException ex) {
                // ignored, the original error is reported
            }
        }

        xNodes.clear();
        Iterator iter = rqData.getChildQueryIterator();

        // A null iterator means the query has no child queries.
        if (iter == null) return;

        while (iter.hasNext()) {
            rqData = (JXTRNestedQueryData) iter.next();
            describeNestedQuery(rqData, jdbcConnection, qParameters);
        }
    }

    private void describeAddColumnsNamesToGroupByClause(
            JXTRParseTreeNode exprNode, StringBuffer groupByClause) {

        if (exprNode == null) {
            return;
        }

        // column name node.
        if (exprNode.getType() == JXTRParseTreeNode.NODE_LIST) {
            JXTRParseTreeNode firstNode = (JXTRParseTreeNode) exprNode.getNodeList().get(0);
            if (firstNode.getType() == JXTRParseTreeNode.REGULAR_IDENTIFIER
                    || firstNode.getType() == JXTRParseTreeNode.DELIMITED_IDENTIFIER) {
                // A column name is added whole and not searched further. Repeated names are kept,
                // so a + a gives "a, a".
                if (groupByClause.length() > 0) {
                    groupByClause.append(", " + exprNode.getStatement());
                } else {
                    groupByClause.append(exprNode.getStatement());
                }
                return;
            }
        }

        // Check children.
        describeAddColumnsNamesToGroupByClause(exprNode.getNodeAttr1(),
                groupByClause);

        describeAddColumnsNamesToGroupByClause(exprNode.getNodeAttr2(),
                groupByClause);

        describeAddColumnsNamesToGroupByClause(exprNode.getNodeAttr3(),
                groupByClause);

        describeAddColumnsNamesToGroupByClause(exprNode.getNodeAttr4(),
                groupByClause);

        describeAddColumnsNamesToGroupByClause(exprNode.getNodeAttr5(),
                groupByClause);

        describeAddColumnsNamesToGroupByClause(exprNode.getNodeAttr6(),
                groupByClause);

        LinkedList list = exprNode.getNodeList();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                describeAddColumnsNamesToGroupByClause(
                        (JXTRParseTreeNode) list.get(i), groupByClause);
            }
        }
    }


    /**
     * Binds the parameter markers under this node in tree order, attributes 1 to 6 first and then
     * the list.
     */
    private void describeRegisterParameters(JXTRParseTreeNode parseNode,
                                            PreparedStatement ps,
                                            JXTRQueryParameters qParameters)
            throws JXTRException {

        if (parseNode == null) {
            return;
        }

        if (parseNode.getType() == JXTRParseTreeNode.DYNAMIC_PARAM) {
            // Parameter marker.
            int paramID = parseNode.getIntAttr1();
            // intAttr1 of a marker is its parameter id. qParameters must hold it, and the value is
            // bound at the next position.
            qParameters.get(paramID).set(describeUserParamIx++, ps);
        }

        describeRegisterParameters(parseNode.getNodeAttr1(), ps, qParameters);
        describeRegisterParameters(parseNode.getNodeAttr2(), ps, qParameters);
        describeRegisterParameters(parseNode.getNodeAttr3(), ps, qParameters);
        describeRegisterParameters(parseNode.getNodeAttr4(), ps, qParameters);
        describeRegisterParameters(parseNode.getNodeAttr5(), ps, qParameters);
        describeRegisterParameters(parseNode.getNodeAttr6(), ps, qParameters);

        LinkedList list = parseNode.getNodeList();
        if (list != null) {
            for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                describeRegisterParameters(((JXTRParseTreeNode) iter.next()), ps, qParameters);
            }
        }
    }

    /**
     * Hints are read from the text of the top query node, and there are none if that node has no
     * hint text.
     */
    private JXTRHintParser getQueryLevelHints() {
        JXTRParseTreeNode topQuery = getTopQuery(this.parseTree);
        String qlHints;
        if (topQuery != null && (qlHints = topQuery.getTextAttr3()) != null)
            return new JXTRHintParser(qlHints);
        else return null;
    }

    /**
     * Find top-level query node (If any) by traversing the parse-tree.
     */
    private JXTRParseTreeNode getTopQuery(JXTRParseTreeNode p) {

        // A query node is returned without searching inside it. Attributes 1 to 6 are searched
        // before the list.
        if (p == null) return null;
        if (p.type == JXTRParseTreeNode.QUERY_SPECIFICATION) return p;
        JXTRParseTreeNode q = null;
        q = (q != null) ? q : getTopQuery(p.getNodeAttr1());
        q = (q != null) ? q : getTopQuery(p.getNodeAttr2());
        q = (q != null) ? q : getTopQuery(p.getNodeAttr3());
        q = (q != null) ? q : getTopQuery(p.getNodeAttr4());
        q = (q != null) ? q : getTopQuery(p.getNodeAttr5());
        q = (q != null) ? q : getTopQuery(p.getNodeAttr6());
        if (q != null) return q;
        LinkedList list = p.getNodeList();
        if (list == null || q != null) return q;
        for (Iterator iter = list.iterator(); q == null && iter.hasNext(); )
            q = getTopQuery((JXTRParseTreeNode) iter.next());

        return q;
    }

    /**
     * Query Rewrite algorithm that ignores all SQL/XML
     * statements. Implementation of the JXTRRewriteEngine
     * interface that does nothing with the JXTR elements.
     *
     */
    class JXTRNoEngine implements JXTRRewriteEngine {

        /**
         * Returning false makes rewriteQuery create one executer per root query, and nested
         * queries share it.
         */
        public boolean needJXTRQueryExecuterPerNestedQuery() {
            return false;
        }

        public boolean needDescribeInfo(JXTRDatabaseInformation dbInfo) {
            return false;
        }

        public JXTRSelectListItem handleReferenceExpression(
                JXTRParseTreeNode origReferenceNode,
                JXTRNestedQueryData destQueryData,
                JXTRSelectListItem referenceableNode,
                JXTRNestedQueryData sourceQueryData)
                throws JXTRException {

            // Returning null adds nothing to enclosing queries, so outer references stay as they
            // are in the SQL.
            return null;
        }

        public void registerNestedQuery(JXTRNestedQueryData parentQueryData,
                                        JXTRNestedQueryData newNestedQuery)
                throws JXTRException {
            // Ignore nested queries.
        }

        public void unregisterNestedQuery(JXTRNestedQueryData newNestedQuery)
                throws JXTRException {
            // Ignore nested queries.
        }


        public void registerXMLNamespace(JXTRXMLConstructorNode node,
                                         JXTRNestedQueryData data)
                throws JXTRException {
            // Just ignore the namespaces.
        }

        public void registerStartXMLElement(JXTRXMLConstructorNode node,
                                            JXTRNestedQueryData data)
                throws JXTRException {
            // Just ignore the XML elements.
        }

        public void registerEndXMLElement(JXTRXMLConstructorNode node,
                                          JXTRNestedQueryData data,
                                          boolean isElementEmpty)
                throws JXTRException {
            // Just ignore the XML elements.
        }

        public void registerSelectListItem(JXTRSelectListItem dataNode,
                                           JXTRXMLConstructorNode parentNode)
                throws JXTRException {
            // Just ignore the result value nodes.
        }

        public void completeRewrite(
                List rootQueries, JXTRXMLConstructor xmlConstructor,
                JXTRQueryParameters queryParameters,
                JXTRDatabaseInformation databaseInformation,
                Connection jdbcConnection)
                throws JXTRException {
            // nothing to do.
        }


        public void rewriteOrderByExpressions(
                List rootQueries,
                int orderByOrdinalBehavior)
                throws JXTRException {
            // nothing to do.
        }
    }

}
