package ZC.jxtr;

import java.io.IOException;
import java.io.Writer;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * this Object represents one Node in the XML Constructor Operator, which Contains
 * all XML Parts that must be put into an XML Document.
 *
 */
class JXTRXMLConstructorNode
{
    /**
     * the type of this node
     */
    int type;

    /**
     * the query ID of the query that created this node
     */
    int queryId;

    /**
     * the query ID of the parent query that is defining rows to iterate on. It's the query that provides
     * the Parent level Result Set Values
     */
    int parentQueryId;

    /**
     * the level of this node
     */
    int level;

    /**
     * prefix and URI of this Node, used for
     * NODE_ELEMENT
     * NODE_QUERY_ATTRIBUTE
     * NODE_RESULTSET_ATTRIBUTE
     * NODE_CONSTANT_ATTRIBUTE
     */
    String URI;
    /**
     * The prefix is set by the resolve methods only while URI is still null, and it stays null for
     * names without a prefix.
     */
    String prefix;

    /**
     * the element name, used for NODE_ELEMENT
     */
    String elementName;

    /**
     * the attribute name, used for
     * NODE_RESULTSET_ATTRIBUTE
     * NODE_CONSTANT_ATTRIBUTE
     * NODE_QUERY_ATTRIBUTE
     */
    String attributeName;

    /**
     * the original element / attribute name from the XQL Statement
     * that was specified, including the namespaces.
     */
    String origName;

    /**
     * the PI target and data, used for NODE_PROCESSING_INSTRUCTION
     */
    String piTarget, piData;

    /**
     * system and public id, used for NODE_EXTERNAL_DTD
     */
    String systemId;
    String publicId;

    /**
     * the comment text, used for NODE_COMMENT
     */
    String comment;

    /**
     * distinct URI and prefix, used for NODE_NAMESPACE
     */
    String nameSpaceURI;
    String nameSpacePrefix;

    /**
     * used for NODE_RESULTSET_VALUE and NODE_RESULTSET_ATTRIBUTE
     */
    int rsColIx;
    Object rsValue;
    boolean rsValueWasNull;

    /**
     * used for
     * NODE_CONSTANT_VALUE
     * NODE_CONSTANT_ATTRIBUTE
     * NODE_CONSTANT_CDATA_VALUE
     */
    String constantValue;

    /**
     * results of execution of query. This is a String
     * representation of an XML document, that will be just
     * included in the result document
     */
    String attributeQueryValue;

    /**
     * If this node is an XML key Node:
     * Set to true, to indicate that this is a Key Node
     */
    boolean isXMLKey;

    /**
     * Used to indicate whether this node is already printed or not.
     */
    int outputState;

    /**
     * the parent of this node or null
     */
    JXTRXMLConstructorNode parent;

    /**
     * a link to the JXTREngine Node here
     */
    Object engineObject;

    /**
     * a link to the original parse tree node.
     */
    JXTRParseTreeNode parseNode;

    /**
     * the document tree node belonging to this node, or null
     */
    Object docTreeNode;

    /**
     * all children of this node
     *
     */
    protected ArrayList children;


    /// precise information about the format of the item in the Result Set ///

     /**
      * result sets SQL Type
      */
     int rsSQLType;

     /**
      * result sets SQL type Name
      */
     String rsSQLTypeName;

     /**
      * result sets SQL Precision
      */
     int rsPrecision;

     /**
      * result sets SQL Scale
      */
     int rsScale;

     /**
      * result sets nullable flag
      */
     int rsIsNullable;

     /**
      * result sets signed flag
      */
     boolean rsIsSigned;

     /**
      * true: This is a node without starttag and endtag
      */
     boolean isSqlxmlAgg;

     /**
      * this field is for saving the column name
      */
     String derivedColumnName;

     /**
      * set to true, if this node was implicitly added
      */
     boolean implicitNode;

    /**
     * Constants for the output state of the node
     */
    static final int OUTPUT_NO = 0;
    static final int OUTPUT_END = 1;

    /**
     * Constants for the node types
     */
    static final int NODE_NULL = 0;
    static final int NODE_QUERY = 1;
    static final int NODE_ELEMENT = 2;
    static final int NODE_RESULTSET_ATTRIBUTE = 3;
    static final int NODE_CONSTANT_ATTRIBUTE = 4;
    static final int NODE_NAMESPACE = 5;
    static final int NODE_RESULTSET_VALUE = 6;
    static final int NODE_CONSTANT_VALUE = 7;
    static final int NODE_RESULTSET_CDATA_VALUE = 8;
    static final int NODE_CONSTANT_CDATA_VALUE = 9;
    static final int NODE_QUERY_ATTRIBUTE = 10;
    static final int NODE_EXTERNAL_DTD = 11;
    static final int NODE_PROCESSING_INSTRUCTION = 12;
    static final int NODE_COMMENT = 13;
    static final int NODE_HIDDEN_RESULTSET_VALUE = 14;
    static final int NODE_SQLXML_CONCAT = 15;
    static final int NODE_SQLXML_FOREST = 16;
    static final int NODE_SQLXML_AGG = 17;

    /**
     * Creates a node of the given type and adds it to the parent, if any.
     * Usually instances are created using the static create()-functions
     */
    public JXTRXMLConstructorNode(JXTRXMLConstructorNode parent, int type)
    {
        this.type = type;
        // -1 means no query. Among the factories, only createQueryNode and
        // createQueryAttributeNode set queryId.
        this.queryId = -1;
        this.parentQueryId = -1;
        this.level = 0;
        this.URI = null;
        this.prefix = null;
        this.elementName = null;
        this.attributeName = null;
        this.origName = null;
        this.nameSpaceURI = null;
        this.nameSpacePrefix = null;
        // rsColIx is not assigned here, so it keeps the Java default of 0 until a factory or
        // setResultSetIndex sets it.
        this.rsValue = null;
        this.rsValueWasNull = false;
        this.constantValue = null;
        this.attributeQueryValue = null;
        this.systemId = null;
        this.publicId = null;
        this.piTarget = null;
        this.piData = null;
        this.comment = null;
        // A node starts in OUTPUT_NO, and OUTPUT_END is the only other output state defined here.
        this.outputState = OUTPUT_NO;
        this.parent = parent;
        this.children = null;
        this.isXMLKey = false;
        this.engineObject = null;
        this.parseNode = null;

        /**
         * add this node to the parent if necessary
         */
        if (parent != null)
        {
            // The children list is created lazily, so a leaf keeps children == null, and every
            // traversal in this class checks for null before iterating.
            if (parent.children == null)
            {
                parent.children = new ArrayList();
            }
            // Children keep their creation order. That is the order dump prints them and the order
            // lookForURI tests namespace declarations.
            parent.children.add(this);
        }

        /**
         * init members
         */
        this.docTreeNode = null;
        // A value of -1 in these metadata fields means setResultSetMetaData has not run for this
        // node. rsIsSigned has no such marker and stays false until then.
        this.rsSQLType = -1;
        this.rsSQLTypeName = null;
        this.rsPrecision = -1;
        this.rsScale = -1;
        this.rsIsNullable = -1;
        this.rsIsSigned = false;
        this.isSqlxmlAgg = false;
        this.derivedColumnName = null;
        this.implicitNode = false;
    }

    /**
     * This is the static Constructor for an Element Node
     */
    public static JXTRXMLConstructorNode createElementNode(
        JXTRXMLConstructorNode parent,
        String elementName)
    {
        // The constructor already links the node into the parent, so the node is visible in the
        // parent's children before the fields below are set.
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_ELEMENT);
        node.elementName = elementName;
        return node;
    }

    /**
     * This is the static Constructor for a Query Node
     */
    public static JXTRXMLConstructorNode createQueryNode(
        JXTRXMLConstructorNode parent,
        int queryId)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_QUERY);
        node.queryId = queryId;
        return node;
    }

    /**
     * This is the static Constructor for a ResultSet Attribute Node
     */
    public static JXTRXMLConstructorNode createAttributeNodeResultSetValue(
        JXTRXMLConstructorNode parent,
        String attributeName,
        int rsColIx)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_RESULTSET_ATTRIBUTE);
        node.attributeName = attributeName;
        node.rsColIx = rsColIx;
        return node;
    }

    /**
     * This is the static Constructor for a Constant Attribute Node
     */
    public static JXTRXMLConstructorNode createAttributeNodeConstantValue(
        JXTRXMLConstructorNode parent,
        String attributeName,
        String constantValue)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_CONSTANT_ATTRIBUTE);
        node.attributeName = attributeName;
        node.constantValue = constantValue;
        return node;
    }

    /**
     * This is the static Constructor for a Namespace Tree Node
     */
    public static JXTRXMLConstructorNode createNameSpaceNode(
        JXTRXMLConstructorNode parent,
        String nameSpaceURI,
        String nameSpacePrefix)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_NAMESPACE);
        node.nameSpaceURI = nameSpaceURI;
        node.nameSpacePrefix = nameSpacePrefix;
        return node;
    }

    /**
     * This is the static Constructor for a ResultSet Value Node
     */
    public static JXTRXMLConstructorNode createResultSetValueNode(
        JXTRXMLConstructorNode parent,
        int rsColIx)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_RESULTSET_VALUE);
        node.rsColIx = rsColIx;
        return node;
    }

    /**
     * This is the static Constructor for a Hidden ResultSet Value Node
     */
    public static JXTRXMLConstructorNode createHiddenResultSetValueNode(
        JXTRXMLConstructorNode parent,
        int rsColIx)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_HIDDEN_RESULTSET_VALUE);
        node.rsColIx = rsColIx;
        return node;
    }

    /**
     * This is the static Constructor for a Constant Value Node
     */
    public static JXTRXMLConstructorNode createConstantValueNode(
        JXTRXMLConstructorNode parent,
        String constantValue)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_CONSTANT_VALUE);
        node.constantValue = constantValue;
        return node;
    }

    /**
     * This is the static Constructor for a ResultSet CDATA Node
     */
    public static JXTRXMLConstructorNode createResultSetValueCDATANode(
        JXTRXMLConstructorNode parent,
        int rsColIx)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_RESULTSET_CDATA_VALUE);
        node.rsColIx = rsColIx;
        return node;
    }

    /**
     * This is the static Constructor for a SQLXML Aggregation Node
     */
    public static JXTRXMLConstructorNode createSqlXmlAggNode(
        JXTRXMLConstructorNode parent)
    {
        // The SQLXML factories set only the type, and their content comes from the children added
        // later.
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_SQLXML_AGG);

        return node;
    }

    /**
     * This is the static Constructor for a SQLXML Forest Node
     */
    public static JXTRXMLConstructorNode createSqlXmlForestNode(
        JXTRXMLConstructorNode parent)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_SQLXML_FOREST);

        return node;
    }

    /**
     * This is the static Constructor for a SQLXML Concat Node
     */
    public static JXTRXMLConstructorNode createSqlXmlConcatNode(
        JXTRXMLConstructorNode parent)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_SQLXML_CONCAT);

        return node;
    }

    /**
     * This is the static Constructor for a Constant CDATA Node
     */
    public static JXTRXMLConstructorNode createConstantValueCDATANode(
        JXTRXMLConstructorNode parent,
        String constantValue)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_CONSTANT_CDATA_VALUE);
        node.constantValue = constantValue;
        return node;
    }

    /**
     * This is the static Constructor for a Query Attribute Node
     */
    public static JXTRXMLConstructorNode createQueryAttributeNode(
        JXTRXMLConstructorNode parent,
        String attributeName,
        int rsColIx,
        int queryId)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_QUERY_ATTRIBUTE);
        // Unlike the other attribute factories, this one records the query id as well as the
        // column index.
        node.queryId = queryId;
        node.attributeName = attributeName;
        node.rsColIx = rsColIx;
        return node;
    }

    /**
     * This is the static Constructor for a Processing Instruction Node
     */
    public static JXTRXMLConstructorNode createProcessingInstructionNode(
        JXTRXMLConstructorNode parent,
        String piTarget,
        String piData)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_PROCESSING_INSTRUCTION);
        node.piTarget = piTarget;
        node.piData = piData;
        return node;
    }

    /**
     * This is the static Constructor for an XML Comment Node
     */
    public static JXTRXMLConstructorNode createCommentNode(
        JXTRXMLConstructorNode parent,
        String comment)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_COMMENT);
        node.comment = comment;
        return node;
    }

    /**
     * This is the static Constructor for an External DTD Node
     */
    public static JXTRXMLConstructorNode createExternalDTDNode(
        JXTRXMLConstructorNode parent,
        String systemId,
        String publicId)
    {
        JXTRXMLConstructorNode node =
            new JXTRXMLConstructorNode(parent, NODE_EXTERNAL_DTD);
        node.systemId = systemId;
        node.publicId = publicId;
        return node;
    }

    /**
     * set this nodes result set value Index
     */
    public void setResultSetIndex(int rsColIx)
    {
        // Only the index changes here. Metadata from an earlier setResultSetMetaData call stays,
        // so that method must be called again if the column changes.
        this.rsColIx = rsColIx;
    }

    /**
     * fill in the result set meta data of the given column
     */
    public void setResultSetMetaData(ResultSetMetaData rsmd, int ix)
        throws SQLException
    {
        // ix is a JDBC column index, counted from 1. If a call throws SQLException, the fields
        // assigned before it in this method keep their new values while the rest keep their old
        // ones.
        this.rsSQLType = rsmd.getColumnType(ix);
        this.rsSQLTypeName = rsmd.getColumnTypeName(ix);
        this.rsPrecision = rsmd.getPrecision(ix);
        this.rsScale = rsmd.getScale(ix);
        // isNullable returns ResultSetMetaData.columnNoNulls, columnNullable or
        // columnNullableUnknown, all distinct from the initial -1.
        this.rsIsNullable = rsmd.isNullable(ix);
        this.rsIsSigned = rsmd.isSigned(ix);
    }

    /**
     * This debugging function dumps this node recursively
     * with all its children
     */
    public void dump(String indent, Writer writer)
        throws JXTRException
    {
        try
        {
            writer.write(indent);

            // There is no default branch, so a type outside the constants writes only the indent
            // with no newline, and the next node's line continues on the same row. Its children
            // are still dumped.
            switch (type)
            {
                // String concatenation prints "null" for fields that were never set.
                case NODE_EXTERNAL_DTD :
                    writer.write(
                        "external DTD(qid:"
                            + queryId
                            + ",systemID:"
                            + systemId
                            + ",publicId:"
                            + publicId
                            + ")"
                            + "\n");
                    break;
                case NODE_PROCESSING_INSTRUCTION :
                    writer.write(
                        "processing instruction(qid:"
                            + queryId
                            + ",target:"
                            + piTarget
                            + ",data:"
                            + piData
                            + ")"
                            + "\n");
                    break;
                case NODE_COMMENT :
                    writer.write(
                        "comment(qid:"
                            + queryId
                            + ",comment:"
                            + comment
                            + ")"
                            + "\n");
                    break;
                case NODE_NULL :
                    writer.write("null\n");
                    break;
                case NODE_QUERY :
                    writer.write("query(" + "qid:" + queryId + ")\n");
                    break;
                case NODE_ELEMENT :
                    writer.write(
                        "element("
                            + "qid:"
                            + queryId
                            + ",prefix:"
                            + prefix
                            + ",URI:"
                            + URI
                            + ",name:"
                            + elementName
                            + ",implicit:"
                            + implicitNode
                            + ",origName:"
                            + origName
                            + ")\n");
                    break;
                case NODE_RESULTSET_ATTRIBUTE :
                    writer.write(
                        "result set attribute("
                            + "qid:"
                            + queryId
                            + ",prefix:"
                            + prefix
                            + ",URI:"
                            + URI
                            + ",name:"
                            + attributeName
                            + ",colix:"
                            + rsColIx
                            + ",value:"
                            + rsValue
                            + ",null flag:"
                            + rsValueWasNull
                            + ",implicit:"
                            + implicitNode
                            + ",origName:"
                            + origName
                            + ")\n");
                    break;
                case NODE_CONSTANT_ATTRIBUTE :
                    writer.write(
                        "constant attribute("
                            + "qid:"
                            + queryId
                            + ",prefix:"
                            + prefix
                            + ",URI:"
                            + URI
                            + ",name:"
                            + attributeName
                            + ",value:"
                            + constantValue
                            + ",implicit:"
                            + implicitNode
                            + ",origName:"
                            + origName
                            + ")\n");
                    break;
                case NODE_NAMESPACE :
                    writer.write(
                        "namespace("
                            + "qid:"
                            + queryId
                            + ",prefix:"
                            + nameSpacePrefix
                            + ",uri:"
                            + nameSpaceURI
                            + ",implicit:"
                            + implicitNode
                            + ",origName:"
                            + origName
                            + ")\n");
                    break;
                case NODE_RESULTSET_VALUE :
                    writer.write(
                        "result set value("
                            + "qid:"
                            + queryId
                            + ",colix:"
                            + rsColIx
                            + ",value:"
                            + rsValue
                            + ",null flag:"
                            + rsValueWasNull
                            + ")\n");
                    break;
                case NODE_HIDDEN_RESULTSET_VALUE :
                    writer.write(
                        "hidden result set value("
                            + "qid:"
                            + queryId
                            + ",colix:"
                            + rsColIx
                            + ",value:"
                            + rsValue
                            + ",null flag:"
                            + rsValueWasNull
                            + ")\n");
                    break;
                case NODE_RESULTSET_CDATA_VALUE :
                    writer.write(
                        "result set cdata("
                            + "qid:"
                            + queryId
                            + ",colix:"
                            + rsColIx
                            + ",value:"
                            + rsValue
                            + ",null flag:"
                            + rsValueWasNull
                            + ")\n");
                    break;
                case NODE_CONSTANT_VALUE :
                    writer.write(
                        "constant value("
                            + "qid:"
                            + queryId
                            + ",value:"
                            + constantValue
                            + ")\n");
                    break;
                case NODE_CONSTANT_CDATA_VALUE :
                    writer.write(
                        "constant cdata("
                            + "qid:"
                            + queryId
                            + ",value:"
                            + constantValue
                            + ")\n");
                    break;
                case NODE_QUERY_ATTRIBUTE :
                    writer.write(
                        "query attribute("
                            + "qid:"
                            + queryId
                            + ",origName:"
                            + origName
                            + ")\n");
                    break;
                case NODE_SQLXML_CONCAT :
                    writer.write(
                        "sqlxml_concat("
                            + "qid:"
                            + queryId
                            + ")\n");
                    break;
                case NODE_SQLXML_FOREST :
                    writer.write(
                        "sqlxml_forest("
                            + "qid:"
                            + queryId
                            + ")\n");
                    break;
                case NODE_SQLXML_AGG :
                    writer.write(
                        "sqlxml_agg("
                            + "qid:"
                            + queryId
                            + ")\n");
                    break;
            }

            /**
             * recursively call all children
             */
            if (children != null)
            {
                // Each level adds two spaces of indent, and recursion depth equals tree depth. For
                // example, a root dumped with "" prints its children with "  " and their children
                // with "    ".
                for (int i = 0; i < children.size(); i++)
                {
                    ((JXTRXMLConstructorNode) children.get(i)).dump(
                        indent + "  ",
                        writer);
                }
            }
        }
        catch (IOException e)
        {
            // A write failure is wrapped into JXTRException with code 3 and the IOException text
            // as the only message parameter. Output already written stays in the writer.
            Object[] params = new Object[1];
            params[0] = e.toString();
            throw new JXTRException(
                JXTRException.IO_EXCEPTION,
                (Throwable) e,
                params);
        }
    }

    /**
     * Resolve the attribute namespace
     */
    void resolveAttributeNamespace(String origName1)
    {
        /**
         * now find out the actual namespace of the attribute from the
         * parent elements
         */
        if (URI == null)
        {
            // split name
            int pos = origName1.indexOf(':');

            // Resolution runs only while URI is still null, so a URI set earlier is kept and
            // origName1 must not be null at that point. Only a colon after the first character
            // counts as a prefix separator, and the split is at the first colon ("a:b:c" gives
            // prefix "a", name "b:c"). Unlike elements, an attribute without a prefix keeps its
            // name and gets no URI, so the default namespace never applies to attributes.
            if (pos > 0)
            {
                // prefix
                this.prefix = origName1.substring(0, pos);

                // local name
                this.attributeName = origName1.substring(pos + 1);

                // find the URI
                URI = lookForURI(this.prefix);
            }
        }
    }

    /**
     * Resolve the element namespace.
     * If the element name has namespace prefix, that one is split. If no
     * prefix is specified, the default namespace in scope is used
     */
    void resolveElementNamespace(String origName1)
    {
        /**
         * now find out the actual namespace of the element from the
         * parent elements
         */
        if (URI == null)
        {
            // split name
            int pos = origName1.indexOf(':');

            // A position of 0 or less covers both a name without a colon (-1) and one that starts
            // with a colon (0). In both cases the whole name, colon included, becomes the element
            // name and the default namespace in scope is looked up. For example, "x" gives prefix
            // null and name "x", and ":x" gives name ":x". Otherwise the name is split at the
            // first colon, so "a:b:c" gives prefix "a" and name "b:c".
            if (pos <= 0)
            {
                // no prefix specified
                this.prefix = null;
                this.elementName = origName1;
                // A lookup with null asks for the default namespace, that is, a namespace node
                // that has a null prefix.
                this.URI = lookForURI(null);
            }
            else
            {
                // prefix
                this.prefix = origName1.substring(0, pos);

                // local name
                this.elementName = origName1.substring(pos + 1);

                // find the URI
                URI = lookForURI(this.prefix);
            }
        }
    }

    /**
     * Look for the URI of an element thats not already determined. looks in this
     * node and its parents for the namespace URI that matches the specified Prefix
     */
    private String lookForURI(String prefix1)
    {
        // search my namespace children for a given prefix
        if (children != null)
        {
            // This node's own namespace children are searched before any ancestor, so a
            // declaration made on the element applies to that element itself and shadows the same
            // prefix declared higher up.
            for (int i = 0; i < children.size(); i++)
            {
                JXTRXMLConstructorNode child =
                    (JXTRXMLConstructorNode) children.get(i);
                // The default namespace (prefix1 null) matches only a namespace child whose prefix
                // is also null. A prefixed lookup matches only an equal non-null prefix, so null
                // and a prefix never match each other. The first matching child in insertion order
                // wins.
                if (child.type == NODE_NAMESPACE
                    && child.nameSpacePrefix == null
                    && (prefix1 == null))
                {
                    return child.nameSpaceURI;
                }
                else if (
                    child.type == NODE_NAMESPACE
                        && child.nameSpacePrefix != null
                        && (prefix1 != null)
                        && child.nameSpacePrefix.compareTo(prefix1) == 0)
                {
                    return child.nameSpaceURI;
                }
            }
        }

        // The search ends at the root. If no node declares the prefix, the result is null, which
        // means no namespace rather than an error.
        if (parent != null)
        {
            // The parent searches its own children, which include this node's siblings, so a
            // namespace node that is a sibling of this node is also in scope for it.
            return parent.lookForURI(prefix1);
        }
        else
        {
            // no namespace specified.
            return null;
        }
    }
}
