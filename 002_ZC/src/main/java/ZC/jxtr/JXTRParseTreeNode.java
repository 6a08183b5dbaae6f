/*
 * Holds one node of a generic parse tree: an integer type code taken from the constants at the
 * end, one integer slot, six text slots, six child slots, an optional ordered child list and a
 * back-link to the parent. The child setters and list adders keep that back-link in step, and
 * replaceTreeParseNode relies on it to swap a node in place inside its parent. buildStat walks the
 * tree depth-first and, switching on the type, appends each node's text slots and children in a
 * fixed order per type to rebuild statement text; dumpNode walks the same way to print an indented
 * debug listing. clone and the two equals methods recurse the same way to copy and compare whole
 * subtrees, and the static create methods assemble small ready-made subtrees.
 */
package ZC.jxtr;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Each instance is both a tree node and the root of the subtree below it; which slots a node uses
 * depends only on its type, and buildStat is where that per-type meaning is fixed. clone below
 * builds its copy by hand with the constructor and setters and never calls Object.clone.
 */
class JXTRParseTreeNode implements Cloneable {
    /**
     * Type code, one of the static constants at the end of the class; buildStat and dumpNode both
     * switch on it. A value with no case makes dumpNode print no type name and makes buildStat
     * emit nothing for the node or its children.
     */
    int type;
    /**
     * Back-link to the node that holds this one in a slot or in its list; null for a root or a
     * detached node. It is written by the child setters, setNodeAttrNext, the list adders and
     * replaceTreeParseNode, so a child stored any other way, for example through the list returned
     * by getNodeList, keeps whatever parent it had.
     */
    protected JXTRParseTreeNode parent;
    /**
     * Integer slot written by dumpNode and compared by equals; buildStat never reads it, so it has
     * no effect on the rebuilt statement text.
     */
    int intAttr1;
    /**
     * Text slots hold literal token text such as keywords, operators or names, which buildStat
     * appends exactly as stored. Where a case appends a slot without a null check, an empty slot
     * prints as the four characters null, since StringBuffer.append(String) does that for a null
     * argument.
     */
    String textAttr1;
    String textAttr2;
    String textAttr3;
    String textAttr4;
    String textAttr5;
    String textAttr6;
    /**
     * Fixed child slots. Many buildStat cases call getNodeAttrN().buildStat with no null check, so
     * a node of such a type must have those slots filled before it is rendered or a
     * NullPointerException is thrown.
     */
    JXTRParseTreeNode nodeAttr1;
    JXTRParseTreeNode nodeAttr2;
    JXTRParseTreeNode nodeAttr3;
    JXTRParseTreeNode nodeAttr4;
    JXTRParseTreeNode nodeAttr5;
    JXTRParseTreeNode nodeAttr6;
    /**
     * Ordered child list of any length, created on the first add and null until then; entries may
     * be null. It is a raw LinkedList, so every reader casts entries back to JXTRParseTreeNode.
     * equals treats a null list and an empty list as different.
     */
    LinkedList nodeList;

    /**
     * Sets every slot explicitly to the value Java would give it anyway, so a new node starts with
     * type UNDEF, which is 0, no parent and no children.
     */
    public JXTRParseTreeNode()
    {
        type = UNDEF;
        parent = null;
        intAttr1 = 0;
        textAttr1 = null;
        textAttr2 = null;
        textAttr3 = null;
        textAttr4 = null;
        textAttr5 = null;
        textAttr6 = null;
        nodeAttr1 = null;
        nodeAttr2 = null;
        nodeAttr3 = null;
        nodeAttr4 = null;
        nodeAttr5 = null;
        nodeAttr6 = null;
        nodeList = null;
    };
    /**
     * Delegates to the no-argument constructor first, so every other slot still starts empty and
     * only the type code is set.
     */
    public JXTRParseTreeNode(int _type)
    {
        this();
        type = _type;
    };
    /**
     * The getters below return the stored references directly, so a child returned from a
     * node-slot getter is the live node in this tree and changes to it show in the tree.
     */
    public int getType()
    {
        return type;
    };
    public JXTRParseTreeNode getParent()
    {
        return parent;
    };
    public int getIntAttr1()
    {
        return intAttr1;
    };
    public String getTextAttr1()
    {
        return textAttr1;
    };
    public String getTextAttr2()
    {
        return textAttr2;
    };
    public String getTextAttr3()
    {
        return textAttr3;
    };
    public String getTextAttr4()
    {
        return textAttr4;
    };
    public String getTextAttr5()
    {
        return textAttr5;
    };
    public String getTextAttr6()
    {
        return textAttr6;
    };
    public JXTRParseTreeNode getNodeAttr1()
    {
        return nodeAttr1;
    };
    public JXTRParseTreeNode getNodeAttr2()
    {
        return nodeAttr2;
    };
    public JXTRParseTreeNode getNodeAttr3()
    {
        return nodeAttr3;
    };
    public JXTRParseTreeNode getNodeAttr4()
    {
        return nodeAttr4;
    };
    public JXTRParseTreeNode getNodeAttr5()
    {
        return nodeAttr5;
    };
    public JXTRParseTreeNode getNodeAttr6()
    {
        return nodeAttr6;
    };

    /**
     * The text and integer setters only store the value and touch no parent link.
     */
    public void setIntAttr1(int _attr1)
    {
        intAttr1 = _attr1;
    }
    public void setTextAttr1(String _attr1)
    {
        textAttr1 = _attr1;
    }
    public void setTextAttr2(String _attr2)
    {
        textAttr2 = _attr2;
    }
    public void setTextAttr3(String _attr3)
    {
        textAttr3 = _attr3;
    }
    public void setTextAttr4(String _attr4)
    {
        textAttr4 = _attr4;
    }
    public void setTextAttr5(String _attr5)
    {
        textAttr5 = _attr5;
    };
    public void setTextAttr6(String _attr6)
    {
        textAttr6 = _attr6;
    }

    /**
     * Stores the child and points its parent back here; a null argument just empties the slot. The
     * node previously in the slot, if any, keeps its parent pointing at this node, which is why
     * replaceTreeParseNode clears that link itself after calling these setters. setNodeAttr2 to
     * setNodeAttr6 below follow the same rule for their own slot.
     */
    public void setNodeAttr1(JXTRParseTreeNode _attr1)
    {
        nodeAttr1 = _attr1;
        if (nodeAttr1!=null)
            nodeAttr1.parent = this;
    };
    public void setNodeAttr2(JXTRParseTreeNode _attr2)
    {
        nodeAttr2 = _attr2;
        if (nodeAttr2!=null)
            nodeAttr2.parent = this;
    };
    public void setNodeAttr3(JXTRParseTreeNode _attr3)
    {
        nodeAttr3 = _attr3;
        if (nodeAttr3!=null)
            nodeAttr3.parent = this;
    };
    public void setNodeAttr4(JXTRParseTreeNode _attr4)
    {
        nodeAttr4 = _attr4;
        if (nodeAttr4!=null)
            nodeAttr4.parent = this;
    };
    public void setNodeAttr5(JXTRParseTreeNode _attr5)
    {
        nodeAttr5 = _attr5;
        if (nodeAttr5!=null)
            nodeAttr5.parent = this;
    };
    public void setNodeAttr6(JXTRParseTreeNode _attr6)
    {
        nodeAttr6 = _attr6;
        if (nodeAttr6!=null)
            nodeAttr6.parent = this;
    };
    /**
     * Fills the lowest-numbered empty slot, so children passed one after another land in slots 1,
     * 2, 3 and so on; with slots 1 and 2 filled the next child goes to slot 3. A slot emptied
     * earlier is reused first, so after setNodeAttr1(null) on a node with all six filled, the next
     * call fills slot 1 again.
     */
    public void setNodeAttrNext(JXTRParseTreeNode _attr) throws JXTRException
    {
        // The parent is set before a free slot is searched for, so when all six slots are full the
        // exception leaves _attr with this node as parent although no slot holds it. A null _attr
        // is stored into the first empty slot, which leaves it empty, so that call changes
        // nothing.
        if(_attr!=null)
            _attr.parent = this;
        if (nodeAttr1 == null)
            nodeAttr1 = _attr;
        else if (nodeAttr2 == null)
            nodeAttr2 = _attr;
        else if (nodeAttr3 == null)
            nodeAttr3 = _attr;
        else if (nodeAttr4 == null)
            nodeAttr4 = _attr;
        else if (nodeAttr5 == null)
            nodeAttr5 = _attr;
        else if (nodeAttr6 == null)
            nodeAttr6 = _attr;
        else
            throw new JXTRException(JXTRException.INTERNAL_ERROR);
    };

    /**
     * Appends at the end of the list. Null entries are accepted and kept: buildStat skips them,
     * dumpNode writes a marker for them, clone copies them as null and equals matches them only
     * against null.
     */
    public void addNodeToList(JXTRParseTreeNode _attr1)
    {
        if(_attr1 != null)
            _attr1.parent = this;
        // The list is created lazily, so a node that was never given list entries keeps nodeList
        // null, and buildStat and dumpNode then skip the list entirely.
        if (nodeList == null)
            nodeList = new LinkedList();
        nodeList.add(_attr1);
    };
    /**
     * Same as addNodeToList but inserts at index 0, so entries added this way come out in reverse
     * order of the calls: adding a and then b gives the list b, a.
     */
    public void addNodeToListAtStart(JXTRParseTreeNode _attr1)
    {
        if(_attr1 != null)
            _attr1.parent = this;
        if (nodeList == null)
            nodeList = new LinkedList();
        nodeList.addFirst(_attr1);
    };

    /**
     * Returns the live list rather than a copy, and null when nothing has been added yet. Entries
     * inserted or replaced through the returned list do not get their parent set to this node.
     */
    public LinkedList getNodeList()
    {
        return nodeList;
    };

    /**
     * Writes one line per node: the indent in left, the type name, then ,i1= with the integer,
     * then ,tN=value for each non-null text slot, then a newline, and recurses into slots 1 to 6
     * and the list entries with two more spaces of indent. A REGULAR_IDENTIFIER with textAttr1 x
     * and intAttr1 0 at an empty indent writes REGULAR_IDENTIFIER ,i1=0,t1=x on its own line, and
     * its children would follow indented by two spaces.
     */
    public void dumpNode(String left, Writer out) throws IOException 
    {
        out.write(left);

        switch(type)
        {
        // Each label writes the constant's own name followed by a space; STRING_LITERAL and
        // NOT_LIKE are written with two trailing spaces.
        case UNDEF :
             out.write("UNDEF ");
             break; 
        case DELIMITED_IDENTIFIER :
             out.write("DELIMITED_IDENTIFIER ");
             break; 
        case STRING_LITERAL :
             out.write("STRING_LITERAL  ");
             break; 
        case HEX_LITERAL :
             out.write("HEX_LITERAL ");
             break; 
        case REGULAR_IDENTIFIER :
             out.write("REGULAR_IDENTIFIER ");
             break; 
        case AS_CLAUSE :
             out.write("AS_CLAUSE ");
             break; 
        case O_AS :
             out.write("O_AS ");
             break; 
        case BETWEEN_CLAUSE :
             out.write("BETWEEN_CLAUSE ");
             break; 
        case NOT_BETWEEN_CLAUSE :
             out.write("NOT_BETWEEN_CLAUSE ");
             break; 
        case NOT :
             out.write("NOT ");
             break; 
        case IN_PARENTHESIS :
             out.write("IN_PARENTHESIS ");
             break; 
        case AND :
             out.write("AND ");
             break; 
        case CAST :
             out.write("CAST ");
             break; 
        case COMP_OP :
             out.write("COMP_OP ");
             break; 
        case COMP_PREDICATE :
             out.write("COMP_PREDICATE ");
             break; 
        case DATE_LITERAL :
             out.write("DATE_LITERAL ");
             break; 
        case TIME_LITERAL :
             out.write("TIME_LITERAL ");
             break; 
        case TIMESTAMP_LITERAL :
             out.write("TIMESTAMP_LITERAL ");
             break; 
        case DYNAMIC_PARAM :
             out.write("DYNAMIC_PARAM ");
             break; 
        case EXISTS_PREDICATE :
             out.write("EXISTS_PREDICATE ");
             break; 
        case EXTRACT_FIELD :
             out.write("EXTRACT_FIELD ");
             break; 
        case FROM_CLAUSE :
             out.write("FROM_CLAUSE ");
             break; 
        case USER :
             out.write("USER ");
             break; 
        case NULL :
             out.write("NULL ");
             break; 
        case GROUP_BY :
             out.write("GROUP_BY ");
             break; 
        case HAVING :
             out.write("HAVING ");
             break; 
        case IN :
             out.write("IN ");
             break; 
        case NOT_IN :
             out.write("NOT_IN ");
             break; 
        case INTERVAL :
             out.write("INTERVAL ");
             break; 
        case ON :
             out.write("ON ");
             break; 
        case LEFT_OUTER_JOIN :
             out.write("LEFT_OUTER_JOIN ");
             break; 
        case RIGHT_OUTER_JOIN :
             out.write("RIGHT_OUTER_JOIN ");
             break; 
        case FULL_OUTER_JOIN :
             out.write("FULL_OUTER_JOIN ");
             break; 
        case INNER_JOIN :
             out.write("INNER_JOIN ");
             break; 
        case NODE_LIST :
             out.write("NODE_LIST ");
             break; 
        case LIKE :
             out.write("LIKE ");
             break; 
        case NOT_LIKE :
             out.write("NOT_LIKE  ");
             break; 
        case UNION :
             out.write("UNION ");
             break; 
        case UNION_ALL :
             out.write("UNION_ALL ");
             break; 
        case IS_NULL :
             out.write("IS_NULL ");
             break; 
        case IS_NOT_NULL :
             out.write("IS_NOT_NULL ");
             break; 
        case ODBC_FN :
             out.write("ODBC_FN ");
             break; 
        case ESCAPE :
             out.write("ESCAPE ");
             break; 
        case OUTER :
             out.write("OUTER ");
             break; 
        case ODBC_DATA_TYPE :
             out.write("ODBC_DATA_TYPE ");
             break; 
        case ODBC_OUTER_JOIN :
             out.write("ODBC_OUTER_JOIN ");
             break; 
        case ORDER_BY :
             out.write("ORDER_BY ");
             break; 
        case ORDERING_SPEC :
             out.write("ORDERING_SPEC ");
             break; 
        case PARAM :
             out.write("PARAM ");
             break; 
        case JOIN :
             out.write("JOIN ");
             break; 
        case QUALIFIED_COMP_PREDICATE :
             out.write("QUALIFIED_COMP_PREDICATE ");
             break; 
        case QUANTIFIER :
             out.write("QUANTIFIER ");
             break; 
        case QUERY_SPECIFICATION :
             out.write("QUERY_SPECIFICATION ");
             break; 
        case OR :
             out.write("OR ");
             break; 
        case STAR :
             out.write("STAR ");
             break; 
        case COUNT_STAR :
             out.write("COUNT_STAR ");
             break; 
        case SET_FUNCTION :
             out.write("SET_FUNCTION ");
             break; 
        case SET_QUANTIFIER :
             out.write("SET_QUANTIFIER ");
             break; 
        case UNARY_MINUS :
             out.write("UNARY_MINUS ");
             break; 
        case UNARY_PLUS :
             out.write("UNARY_PLUS ");
             break; 
        case SORT_SPEC :
             out.write("SORT_SPEC ");
             break; 
        case TABLE_EXPRESSION :
             out.write("TABLE_EXPRESSION ");
             break; 
        case TABLE_REFERENCE :
             out.write("TABLE_REFERENCE ");
             break; 
        case MULTIPLY :
             out.write("MULTIPLY ");
             break; 
        case DIVIDE :
             out.write("DIVIDE ");
             break; 
        case TYPE_SPECIFIER :
             out.write("TYPE_SPECIFIER ");
             break; 
        case UNSIGNED_NUMERIC_LITERAL :
             out.write("UNSIGNED_NUMERIC_LITERAL ");
             break; 
        case UPDATABILITY_CLAUSE :
             out.write("UPDATABILITY_CLAUSE ");
             break; 
        case MINUS :
             out.write("MINUS ");
             break; 
        case PLUS :
             out.write("PLUS ");
             break; 
        case VALUE_FUNCTION :
             out.write("VALUE_FUNCTION ");
             break; 
        case XML_ATTRIBUTE :
             out.write("XML_ATTRIBUTE ");
             break; 
        case XML_ATTRIBUTE_KEY :
             out.write("XML_ATTRIBUTE_KEY ");
             break; 
        case XML_ELEMENT :
             out.write("XML_ELEMENT ");
             break; 
        case XML_ELEMENT_KEY :
             out.write("XML_ELEMENT_KEY ");
             break; 
        case XML_NAMESPACE :
             out.write("XML_NAMESPACE ");
             break; 
        case XML_CDATA :
             out.write("XML_CDATA ");
             break; 
        case WHERE_CLAUSE :
             out.write("WHERE_CLAUSE ");
             break; 
        case DERIVED_COLUMN :
             out.write("DERIVED_COLUMN ");
             break; 
        case XML_HIDE :
             out.write("XML_HIDE ");
             break; 
        case XML_HIDE_KEY :
             out.write("XML_HIDE_KEY ");
             break; 
        case XML_COMMENT :
             out.write("XML_COMMENT ");
             break; 
        case XML_PI :
             out.write("XML_PI ");
             break; 
        case XML_EXTERNAL_DTD :
             out.write("XML_EXTERNAL_DTD ");
             break; 
        case XML_DOCUMENT :
             out.write("XML_DOCUMENT ");
             break; 
        case DELETE :
             out.write("DELETE ");
             break; 
        case INSERT :
             out.write("INSERT ");
             break; 
        case DELETE_FRAGMENT :
             out.write("DELETE_FRAGMENT ");
             break; 
        case INSERT_FRAGMENT :
             out.write("INSERT_FRAGMENT ");
             break; 
        case UPDATE_FRAGMENT :
             out.write("UPDATE_FRAGMENT ");
             break; 
        case SET_CLAUSE :
             out.write("SET_CLAUSE ");
             break; 
        case TABLE_VALUE_CONSTRUCTOR :
             out.write("TABLE_VALUE_CONSTRUCTOR ");
             break; 
        case UPDATE :
             out.write("UPDATE ");
             break; 
        case XML_DOCUMENT_SOURCE :
             out.write("XML_DOCUMENT_SOURCE ");
             break; 
        case XML_ROW_PATTERN :
             out.write("XML_ROW_PATTERN ");
             break; 
        case XML_XPATH :
             out.write("XML_XPATH ");
             break; 
        case SQLXML_ATTRIBUTES :
             out.write("SQLXML_ATTRIBUTES ");
             break; 
        case SQLXML_ELEMENT :
             out.write("SQLXML_ELEMENT ");
             break; 
        case SQLXML_CONCAT :
             out.write("SQLXML_CONCAT ");
             break; 
        case SQLXML_FOREST :
             out.write("SQLXML_FOREST ");
             break; 
        case SQLXML_AGG :
             out.write("SQLXML_AGG ");
             break;

        // A type code with no label gets no name written; the attribute part, the newline and the
        // children below are still written.
        default:
             break;
        }
        // The integer is written for every node, even when it is 0, so every line carries an ,i1=
        // entry.
        out.write(",i1=" + intAttr1);
        // Text slots are gathered into one string and written only when at least one is non-null;
        // with all six null the line ends right after the integer. Slots are listed in number
        // order, each tagged t1 to t6.
        String str_attr = "";
        if (textAttr1 != null)
            str_attr = str_attr + ",t1=" + textAttr1;
        if (textAttr2 != null)
            str_attr  = str_attr + ",t2=" + textAttr2;
        if (textAttr3 != null)
            str_attr  = str_attr + ",t3=" + textAttr3;
        if (textAttr4 != null)
            str_attr  = str_attr + ",t4=" + textAttr4;
        if (textAttr5 != null)
            str_attr  = str_attr + ",t5=" + textAttr5;
        if (textAttr6 != null)
            str_attr  = str_attr + ",t6=" + textAttr6;
        if (str_attr.length() != 0)
        {
            out.write(str_attr);
        }

        // Children are visited after the newline, so each child's lines follow its parent's line.
        // Slot children come before list entries, so a node using both shows its slot children
        // first.
        out.write("\n");
        if (nodeAttr1 != null)
            nodeAttr1.dumpNode(left + "  ", out);
        if (nodeAttr2 != null)
            nodeAttr2.dumpNode(left + "  ", out);
        if (nodeAttr3 != null)
            nodeAttr3.dumpNode(left + "  ", out);
        if (nodeAttr4 != null)
            nodeAttr4.dumpNode(left + "  ", out);
        if (nodeAttr5 != null)
            nodeAttr5.dumpNode(left + "  ", out);
        if (nodeAttr6 != null)
            nodeAttr6.dumpNode(left + "  ", out);
        if (nodeList != null) 
        {
            ListIterator c = nodeList.listIterator();
            while (c.hasNext()) 
            {
                JXTRParseTreeNode ptn = (JXTRParseTreeNode) c.next();
                // A null list entry writes the marker text with no newline and no indent, so the
                // next entry's indent and name continue on that same line.
                if (ptn != null) ptn.dumpNode(left + "  ", out);
                else  out.write("null node ?");
            }
        }
    };
    /**
     * Renders the whole subtree rooted here into a new buffer and returns it as a string. No
     * whitespace is trimmed, so results often start or end with spaces and contain runs of several
     * spaces, because many cases pad both sides of their keywords.
     */
    public String getStatement() 
    {
        StringBuffer out = new StringBuffer("");
        buildStat(out);
        return out.toString();
    };
    /**
     * Appends the rendering to a caller's buffer instead, so several subtrees can be joined into
     * one buffer without building intermediate strings.
     */
    public void getStatement(StringBuffer out)
    {
        buildStat(out);
    };
    /**
     * Switches on type, appends this node's text slots and renders the chosen children recursively
     * in the order the statement text needs. Slots used without a null test are required for that
     * type; a missing required child throws NullPointerException from the getNodeAttrN().buildStat
     * call, while a missing required text slot prints null. Spacing comes from each case, so a
     * parent often relies on a child's own leading or trailing space.
     */
    void buildStat(StringBuffer out)
    {
        switch(type) {
        case UNDEF :
             // UNDEF writes a visible marker rather than nothing, so a node whose type was never
             // set shows up in the output text.
             out.append(" ?? undefined ?? "); 
             break; 
        case DELIMITED_IDENTIFIER :
             // textAttr1 is put between double quotes exactly as stored with no character changed;
             // a b gives "a b".
             out.append('\"').append(getTextAttr1()).append('\"');
             break; 
        case STRING_LITERAL :
             // textAttr1 is put between single quotes exactly as stored with no character changed;
             // abc gives 'abc'.
             out.append('\'').append(getTextAttr1()).append('\'');
             break; 
        case HEX_LITERAL :
             // The letter X is followed by the quoted text, so textAttr1 1F gives X'1F'.
             out.append('X').append('\'').append(getTextAttr1()).append('\'');
             break; 
        case REGULAR_IDENTIFIER :
             out.append(getTextAttr1());
             break; 
        case AS_CLAUSE :
             // With textAttr1 set to AS and a child alias t this yields a space, AS, a space and
             // t; with textAttr1 null, as createAsClause(alias, false) builds it, it yields a
             // single space then t. The child in slot 1 is required in both forms.
             if (textAttr1 != null)
                 out.append(' ').append(getTextAttr1());
             out.append(' ');
             getNodeAttr1().buildStat(out);
             break; 
        // O_AS writes nothing and ignores all of its slots and children.
        case O_AS :
             break; 
        case BETWEEN_CLAUSE :
             // With children x, 1 and 2, textAttr1 BETWEEN and textAttr2 AND the output is x
             // BETWEEN 1 AND 2: operand, keyword, low bound, keyword, high bound, each keyword
             // padded by one space. All three children are required.
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr2().buildStat(out);
             out.append(' ').append(getTextAttr2()).append(' ');
             getNodeAttr3().buildStat(out);
             break; 
        case NOT_BETWEEN_CLAUSE :
             // Same layout as BETWEEN_CLAUSE but with two keyword slots before the low bound, so
             // the keyword before the high bound moves to textAttr3.
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ').append(getTextAttr2()).append(' ');
             getNodeAttr2().buildStat(out);
             out.append(' ').append(getTextAttr3()).append(' ');
             getNodeAttr3().buildStat(out);
             break; 
        case NOT :
             // The keyword is padded on both sides and followed by its single required operand
             // with no further spacing.
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr1().buildStat(out);
             break; 
        case IN_PARENTHESIS :
             // Opening text, required child 1, optional child 2, then a space and the closing
             // text, with no space after the opener; as createInParenthesisNode fills it, child x
             // renders as a space, then (x and a space before ).
             out.append(' ').append(getTextAttr1());
             getNodeAttr1().buildStat(out);    
             if (nodeAttr2 != null)
                 getNodeAttr2().buildStat(out);
             out.append(' ').append(getTextAttr2());
             break; 
        case AND :
             // Infix layout: left child, keyword padded by one space on each side, right child;
             // both children are required. OR, IN, MULTIPLY, DIVIDE, MINUS and PLUS below use
             // exactly the same layout with their own keyword in textAttr1.
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr2().buildStat(out);
             break; 
        case CAST :
             // With textAttr1 CAST, textAttr2 AS and children x and INTEGER the output is a
             // leading space, then CAST( x AS INTEGER).
             out.append(' ').append(getTextAttr1()).append('(').append(' ');    //CAST(
             getNodeAttr1().buildStat(out);                                     //value
             out.append(' ').append(getTextAttr2()).append(' ');                //AS
             getNodeAttr2().buildStat(out);                                     //target type
             out.append(')');
            break; 
        case COMP_OP :
             // The operator is a leaf of its own so that COMP_PREDICATE can render it as its
             // middle child; with textAttr1 = and children a and b the predicate gives a space, a,
             // two spaces, =, two spaces, b, because both sides add one space each.
             out.append(' ').append(getTextAttr1()).append(' ');
             break; 
        case COMP_PREDICATE :
             // Three required children, each preceded by one space, with no trailing space after
             // the last.
             out.append(' ');
             getNodeAttr1().buildStat(out);
             out.append(' ');
             getNodeAttr2().buildStat(out);
             out.append(' ');
             getNodeAttr3().buildStat(out);   
             break; 
        case DATE_LITERAL :
             // Date, time and timestamp literals are wrapped in the ODBC escape form with braces
             // and single quotes, textAttr1 placed inside the quotes as stored, the whole padded
             // by one space on each side.
             out.append(' ').append("{d '").append(getTextAttr1()).append("'}").append(' ');
             break; 
        case TIME_LITERAL :
             out.append(' ').append("{t '").append(getTextAttr1()).append("'}").append(' ');
             break; 
         case TIMESTAMP_LITERAL :
             out.append(' ').append("{ts '").append(getTextAttr1()).append("'}").append(' ');
             break; 
        case DYNAMIC_PARAM :
             // Leaf that prints textAttr1 padded by one space on each side; EXTRACT_FIELD, USER,
             // NULL, INTERVAL, INNER_JOIN and OUTER below render the same way.
             out.append(' ').append(getTextAttr1()).append(' ');
             break; 
        case EXISTS_PREDICATE :
             // Prefix layout: keyword padded on both sides, then one required child; FROM_CLAUSE,
             // HAVING, ON, ESCAPE, WHERE_CLAUSE and TABLE_VALUE_CONSTRUCTOR below use the same
             // form.
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr1().buildStat(out); 
             break; 
        case EXTRACT_FIELD :
             out.append(' ').append(getTextAttr1()).append(' ');
             break; 
        case FROM_CLAUSE :
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr1().buildStat(out); 
             break; 
        case USER :
             out.append(' ').append(getTextAttr1()).append(' ');
             break; 
        case NULL :
             out.append(' ').append(getTextAttr1()).append(' ');
             break; 
        case GROUP_BY :
             // Two keyword slots, each padded, then one required child, normally a NODE_LIST;
             // createGroupByNode and createOrderByNode both build this type, giving GROUP BY or
             // ORDER BY ahead of the list.
             out.append(' ').append(getTextAttr1()).append(' ').append(getTextAttr2()).append(' ');
             getNodeAttr1().buildStat(out); 
             break; 
        case HAVING :
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr1().buildStat(out);
             break; 
        case IN :
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr2().buildStat(out);    
             break; 
        case NOT_IN :
             getNodeAttr1().buildStat(out);
             // With children x and y, textAttr1 NOT and textAttr2 IN the output is x NOT IN y;
             // this is the IN layout with a second keyword slot.
             out.append(' ').append(getTextAttr1()).append(' ').append(getTextAttr2()).append(' ');
             getNodeAttr2().buildStat(out);
             break; 
        case INTERVAL :
            out.append(' ').append(getTextAttr1()).append(' ');
            break; 
        case ON :
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr1().buildStat(out); 
             break; 
        case LEFT_OUTER_JOIN :
             // The first keyword is always written and the second only when set, each padded; LEFT
             // and OUTER give a space, LEFT, two spaces, OUTER and a space. RIGHT_OUTER_JOIN and
             // FULL_OUTER_JOIN behave the same, and none of these render any child.
             out.append(' ').append(getTextAttr1()).append(' ');
             if (textAttr2 != null)
                out.append(' ').append(getTextAttr2()).append(' ');
             break; 
        case RIGHT_OUTER_JOIN :
             out.append(' ').append(getTextAttr1()).append(' ');
             if (textAttr2 != null)
                out.append(' ').append(getTextAttr2()).append(' ');
             break; 
        case FULL_OUTER_JOIN :
             out.append(' ').append(getTextAttr1()).append(' ');
             if (textAttr2 != null)
                out.append(' ').append(getTextAttr2()).append(' ');
             break; 
        case INNER_JOIN :
             out.append(' ').append(getTextAttr1()).append(' ');
             break; 
        case NODE_LIST :
             // The separator goes after each non-null entry except the one in the last position of
             // the list, with null entries counted in the positions. Entries a, null, b with a
             // comma separator give a,b while a, b, null gives a,b followed by a comma, since b is
             // not in the last position. With no separator the entries run together, and a null or
             // empty list renders nothing.
             if (nodeList != null)
            {
                ListIterator c = nodeList.listIterator();
                int index = 0;
                int size = nodeList.size(); 
                // null entries are skipped; textAttr1 is the separator
                while (c.hasNext()) {
                    JXTRParseTreeNode ptn = (JXTRParseTreeNode) c.next();
                    index++;
                    if (ptn != null) {
                        ptn.buildStat(out);
                        if (index != size && getTextAttr1() != null) {
                            out.append(getTextAttr1());
                        }
                    }
                }
            }
            break; 
        case LIKE :
             // Infix layout like AND with an optional third child appended right after the pattern
             // with no space of its own; an ESCAPE node there supplies its own leading space.
             // NOT_LIKE below differs only by its second keyword slot.
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr2().buildStat(out);   
             if (nodeAttr3 != null)
                getNodeAttr3().buildStat(out);           
            break; 
        case NOT_LIKE :
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ').append(getTextAttr2()).append(' ');       //" NOT  LIKE "
             getNodeAttr2().buildStat(out);    
             if (nodeAttr3 != null)
                getNodeAttr3().buildStat(out); 
            break; 
        case UNION :
             // Left query, padded keyword, right query; optional slot 4 follows directly and
             // optional slot 5 after one space. Slots 3 and 6 are not rendered by this case.
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr2().buildStat(out);                    
             if (nodeAttr4 != null)
                getNodeAttr4().buildStat(out);
             if (nodeAttr5 != null)
                {
                    out.append(' ');
                    getNodeAttr5().buildStat(out);
                }
            break; 
        case UNION_ALL :
             getNodeAttr1().buildStat(out);
             // textAttr2 is appended with no space after it, so the right operand's own leading
             // space separates them; a QUERY_SPECIFICATION child starts with one. Optional slots 4
             // and 5 each get a leading space here, and slot 3 is not rendered.
             out.append(' ').append(getTextAttr1()).append(' ').append(getTextAttr2());
             getNodeAttr2().buildStat(out);
             if (nodeAttr4 != null)
                {
                    out.append(' ');
                    getNodeAttr4().buildStat(out);
                }
             if (nodeAttr5 != null)
                {
                    out.append(' ');
                    getNodeAttr5().buildStat(out);
                }
            break; 
        case IS_NULL :
             // Required operand, then the two keywords joined by one space with no trailing space;
             // child x with IS and NULL gives x IS NULL. IS_NOT_NULL below adds a third keyword
             // slot the same way.
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ').append(getTextAttr2());
            break; 
        case IS_NOT_NULL :
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ').append(getTextAttr2()).append(' ').append(getTextAttr3());
            break;            
        case ODBC_FN :
             // No space is added before the closing text, so the child's own trailing spacing
             // shows before it; child 1 is required.
             out.append(getTextAttr1()).append(' ');       // {fn
             getNodeAttr1().buildStat(out);
             out.append(getTextAttr2());                   // }                      
            break; 
        case ESCAPE :
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr1().buildStat(out); 
             break; 
        case OUTER :
            out.append(' ').append(getTextAttr1()).append(' ');
            break; 
        case ODBC_DATA_TYPE :
            out.append(getTextAttr1());
            break; 
        case ODBC_OUTER_JOIN :
            // Slots 1, 3 and 4 and textAttr1 are required; optional slots 2, 5 and 6 are written
            // only when present, each followed by one space.
            out.append(' ');
            getNodeAttr1().buildStat(out);                       // tableReference 
            out.append(' ');
            if (nodeAttr2 != null) {                             //[ ODBC_DATA_TYPE ]
               getNodeAttr2().buildStat(out);
               out.append(' ');
            }
            getNodeAttr3().buildStat(out);                       //outerTableReference
            out.append(' ').append(getTextAttr1()).append(' ');
            getNodeAttr4().buildStat(out);                       // outerTableReference
            out.append(' ');                                    
            if (nodeAttr5 != null) {
                getNodeAttr5().buildStat(out);                   //[ ODBC_DATA_TYPE ]
                out.append(' ');
            }
            if (nodeAttr6 != null) {
               getNodeAttr6().buildStat(out);                    //joinSpecification
               out.append(' ');               
            }
            break; 
        case ORDER_BY :
             // Both keywords are padded on both sides, and the list in slot 1 is required.
             out.append(' ').append(getTextAttr1()).append(' ').append(getTextAttr2()).append(' '); 
             getNodeAttr1().buildStat(out);                       // sortSpecList
            break; 
        case ORDERING_SPEC :
             out.append(getTextAttr1());
            break; 
        case PARAM :
             // Two required children, each preceded by one space; no text slot is used.
             out.append(' ');
             getNodeAttr1().buildStat(out);
             out.append(' ');            
             getNodeAttr2().buildStat(out);
             break; 
        case JOIN :
             // With REGULAR_IDENTIFIER children t1 and t2, a LEFT_OUTER_JOIN slot 2 holding only
             // LEFT and textAttr1 JOIN, the output is a space, t1, two spaces, LEFT, two spaces,
             // JOIN, a space, t2 and a trailing space. Slots 1 to 3 are required and slot 4 is
             // optional.
             out.append(' ');
             getNodeAttr1().buildStat(out);      // tableReference
             out.append(' ');            
             getNodeAttr2().buildStat(out);     //( INNER | LEFT | RIGHT | FULL )[ OUTER ] JOIN
             out.append(' ').append(getTextAttr1()).append(' ');                   
             getNodeAttr3().buildStat(out);     //tableReference 
             out.append(' ');
             if (nodeAttr4 != null) {
                getNodeAttr4().buildStat(out);//joinSpecification
                out.append(' ');
             }
             break; 
        case QUALIFIED_COMP_PREDICATE :
             // Four required children, each preceded by one space, followed by one trailing space.
             out.append(' ');
             getNodeAttr1().buildStat(out);
             out.append(' ');
             getNodeAttr2().buildStat(out);
             out.append(' ');
             getNodeAttr3().buildStat(out);   
             out.append(' ');
             getNodeAttr4().buildStat(out);              
             out.append(' ');
             break; 
        case QUANTIFIER :
             // QUANTIFIER, ORDERING_SPEC, SET_QUANTIFIER, TYPE_SPECIFIER and
             // UNSIGNED_NUMERIC_LITERAL print textAttr1 with no padding, so their parent supplies
             // the spacing around them.
             out.append(getTextAttr1());
             break; 
        case QUERY_SPECIFICATION :
             // Text slots are emitted in the order 2, 3, 4, 1, not by number: 2 and 3 with nothing
             // after them, 4 and 1 each followed by one space. All five child slots are optional
             // and each is followed by one space when present; slot 6 is not rendered.
             out.append(' ');
             if (textAttr2 != null)
                out.append(getTextAttr2());                     
             if (textAttr3 != null)
                out.append(getTextAttr3());
             if (textAttr4 != null)
                out.append(getTextAttr4()).append(' ');                     
             if (textAttr1 != null)
                out.append(getTextAttr1()).append(' ');
             if (nodeAttr1 != null) {                          // ... selItemList
                getNodeAttr1().buildStat(out);
                out.append(' ');
             } 
             if (nodeAttr2 != null) {                          //  fromClause
                getNodeAttr2().buildStat(out);
                out.append(' ');
             }
             if (nodeAttr3 != null) {                          // whereClause
                getNodeAttr3().buildStat(out);
                out.append(' ');
             }
             if (nodeAttr4 != null) {                          //  groupByClause
                getNodeAttr4().buildStat(out);
                out.append(' ');
             }
             if (nodeAttr5 != null) {                          //  havingClause
                getNodeAttr5().buildStat(out);
                out.append(' ');
             }
            break;
        case OR :
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr2().buildStat(out);
             break; 
        case STAR :
             // STAR always writes a bare asterisk and ignores its slots.
             out.append('*');
             break; 
        case COUNT_STAR :
             // A fixed (*) follows the name in textAttr1, so COUNT gives COUNT(*).
             out.append(getTextAttr1()).append("(*)");
             break; 
        case SET_FUNCTION :
             // The optional quantifier in slot 1 is followed by a space, the required value in
             // slot 2 is not; COUNT with DISTINCT and x gives COUNT(DISTINCT x).
             out.append(getTextAttr1()).append('(');       //AVG( SUM( MIN( MAX( COUNT(
             if (nodeAttr1 != null){                       //setQuantifier
                getNodeAttr1().buildStat(out);               
                out.append(' ');
             } 
             getNodeAttr2().buildStat(out);                //valueExpression
             out.append(')');              
             break; 
        case SET_QUANTIFIER :
             out.append(getTextAttr1());                   //DISTINCT ... ALL
             break; 
        case UNARY_MINUS :
             // Sign text then the required operand with no space between, so - and x give -x;
             // UNARY_PLUS below does the same.
             out.append(getTextAttr1());                   //-
             getNodeAttr1().buildStat(out);  
             break; 
        case UNARY_PLUS :
             out.append(getTextAttr1());                   //+
             getNodeAttr1().buildStat(out);  
             break; 
        case SORT_SPEC :
             // Slot 1 is required; the optional ordering node in slot 2 is separated from it by
             // one space.
             getNodeAttr1().buildStat(out);   
             if (nodeAttr2 != null) {
                out.append(' ');//option ASC DESC
                getNodeAttr2().buildStat(out);   
             }
             break; 
        case TABLE_EXPRESSION :
            // Slot 1 is required; optional slots 2 to 4 are each wrapped in one space on both
            // sides, so neighbouring parts end up separated by two or more spaces.
            out.append(' ');
            getNodeAttr1().buildStat(out);
            out.append(' ');
            if (nodeAttr2 != null)
            {
                out.append(' ');
                getNodeAttr2().buildStat(out);
                out.append(' ');
            }
            if (nodeAttr3 != null)
            {
                out.append(' ');
                getNodeAttr3().buildStat(out);
                out.append(' ');
            }
            if (nodeAttr4 != null)
            {
                out.append(' ');
               getNodeAttr4().buildStat(out);   
               out.append(' ');               
            }
            break; 
        case TABLE_REFERENCE :
            // Two forms chosen by textAttr1. With it null: required slot 1 and optional slots 2
            // and 3, padded with spaces. With it set: textAttr1, a space, slot 1, a space and
            // textAttr2, so ( and ) around child t give ( t ), and slots 2 and 3 are ignored.
            if (textAttr1 == null) {
                out.append(' ');
                getNodeAttr1().buildStat(out);                      // Table name, tableValueConstructor, derivedTable 
                out.append(' ');
                if (nodeAttr2 != null)
                {
                    out.append(' ');
                    getNodeAttr2().buildStat(out);
                    out.append(' ');
                }
                if (nodeAttr3 != null)
                {
                    out.append(' ');
                    getNodeAttr3().buildStat(out);
                    out.append(' ');
                }
            }
            else {
                out.append(getTextAttr1()).append(' ');
                getNodeAttr1().buildStat(out);
                out.append(' ').append(getTextAttr2());
            }
            break; 
        case MULTIPLY :
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr2().buildStat(out);
             break; 
        case DIVIDE :
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr2().buildStat(out);
            break; 
        case TYPE_SPECIFIER :
             out.append(getTextAttr1());
             break; 
        case UNSIGNED_NUMERIC_LITERAL :
             out.append(getTextAttr1());
             break; 
        case UPDATABILITY_CLAUSE :
            // Two required keywords padded by spaces, then optional keywords 3 and 4 and optional
            // child 1, each followed by one space when present.
            out.append(' ').append(getTextAttr1()).append(' ').append(getTextAttr2());
            out.append(' ');  
            if (textAttr3 != null){ 
                out.append(getTextAttr3());
                out.append(' ');  
            }
            if (textAttr4 != null){ 
                out.append(getTextAttr4());
                out.append(' ');  
            }
            if (nodeAttr1 != null) {
                getNodeAttr1().buildStat(out);
                 out.append(' ');  
            }
            break;
        case MINUS :
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr2().buildStat(out);
             break; 
        case PLUS :
             getNodeAttr1().buildStat(out);
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr2().buildStat(out);
             break; 
        case VALUE_FUNCTION :
             // The separator between arguments defaults to one space; with textAttr2 set it
             // becomes that text padded on both sides. F with a comma separator and children s, 1
             // and 2 gives F(s , 1 , 2). The separator is written before each of slots 2 to 4
             // whether or not slot 1 was present, so an empty slot 1 leaves it right after the
             // opening parenthesis.
             String coma_blank = new String(" ");
             out.append(getTextAttr1()).append('(');
             if (textAttr2 != null)
                 coma_blank = " " + getTextAttr2() + ' ';
             if (nodeAttr1 != null)
                getNodeAttr1().buildStat(out);
             if (nodeAttr2 != null)
             {
                 out.append(coma_blank);
                getNodeAttr2().buildStat(out);
             }
             if (nodeAttr3 != null)
             {
                 out.append(coma_blank);
                getNodeAttr3().buildStat(out);
             }
             if (nodeAttr4 != null)
             {
                 out.append(coma_blank);
                getNodeAttr4().buildStat(out);
             }  
            out.append(')');
            break; 
        case XML_ATTRIBUTE :
             // Function form name(child1,child2) with a bare comma and no spaces, both children
             // required; XML_ATTRIBUTE_KEY, XML_ELEMENT, XML_ELEMENT_KEY and XML_PI below render
             // the same way.
             out.append(getTextAttr1()).append('(');
             getNodeAttr1().buildStat(out);
             out.append(',');
             getNodeAttr2().buildStat(out);
             out.append(')');
            break; 
        case XML_ATTRIBUTE_KEY :
             out.append(getTextAttr1()).append('(');
             getNodeAttr1().buildStat(out);
             out.append(',');
             getNodeAttr2().buildStat(out);
             out.append(')');
            break; 
        case XML_ELEMENT :
             out.append(getTextAttr1()).append('(');
             getNodeAttr1().buildStat(out);
             out.append(',');
             getNodeAttr2().buildStat(out);
             out.append(')');
            break; 
        case XML_ELEMENT_KEY :
             out.append(getTextAttr1()).append('(');
             getNodeAttr1().buildStat(out);
             out.append(',');
             getNodeAttr2().buildStat(out);
             out.append(')');
            break; 
        case XML_NAMESPACE :
             // The second argument is optional and its comma appears only with it;
             // XML_EXTERNAL_DTD and XML_DOCUMENT below follow the same rule.
             out.append(getTextAttr1()).append('(');
             getNodeAttr1().buildStat(out);
             if (nodeAttr2 != null) {
                out.append(',');
                getNodeAttr2().buildStat(out);
             }
             out.append(')');
            break; 
        case XML_CDATA :
             // Single required argument in parentheses right after the name; XML_HIDE,
             // XML_HIDE_KEY and XML_COMMENT below render the same way.
             out.append(getTextAttr1()).append('(');
             getNodeAttr1().buildStat(out);
             out.append(')');
            break; 
        case WHERE_CLAUSE :
             out.append(' ').append(getTextAttr1()).append(' ');
             getNodeAttr1().buildStat(out);
             break; 
        case DERIVED_COLUMN :
            // Expression then the optional AS_CLAUSE with no space between, since AS_CLAUSE writes
            // its own leading space; x with alias a gives x AS a.
            getNodeAttr1().buildStat(out);
            if (nodeAttr2 != null)
                getNodeAttr2().buildStat(out);
            break; 
        // XML_HIDE has no body and falls through, so it shares XML_HIDE_KEY's rendering.
        case XML_HIDE :
        case XML_HIDE_KEY :
            out.append(getTextAttr1()).append('(');
            getNodeAttr1().buildStat(out);
            out.append(')');
            break; 
        case XML_COMMENT :
            out.append(getTextAttr1()).append('(');
            getNodeAttr1().buildStat(out);
            out.append(')');
            break; 
        case DELETE :
            // Keyword and a space, required slot 1, optional slot 2, required slot 3, with no
            // spacing added between the children, so they supply their own; INSERT and UPDATE
            // below render the same way.
            out.append(getTextAttr1()).append(' ');
            getNodeAttr1().buildStat(out);
            if (nodeAttr2 != null)
                getNodeAttr2().buildStat(out);
            getNodeAttr3().buildStat(out);
            break; 
        case INSERT :
            out.append(getTextAttr1()).append(' ');
            getNodeAttr1().buildStat(out);
            if (nodeAttr2 != null)
                getNodeAttr2().buildStat(out);
            getNodeAttr3().buildStat(out);
            break; 
        case DELETE_FRAGMENT :
            // Padded keyword, then slots 1 and 2, both required, and optional slot 3, with no
            // spacing between them.
            out.append(' ').append(getTextAttr1()).append(' ');
            getNodeAttr1().buildStat(out);
            getNodeAttr2().buildStat(out);
            if (nodeAttr3 != null)
                getNodeAttr3().buildStat(out);
            break; 
        case INSERT_FRAGMENT :
            // Padded keyword, then required slot 1, optional slot 2 and required slots 3 and 4,
            // with no spacing between them.
            out.append(' ').append(getTextAttr1()).append(' ');
            getNodeAttr1().buildStat(out);
            if (nodeAttr2 != null)
                getNodeAttr2().buildStat(out);
            getNodeAttr3().buildStat(out);
            getNodeAttr4().buildStat(out);
            break; 
        case UPDATE_FRAGMENT :
            // Slots 1 and 2 run together after a leading space, then the padded keyword, required
            // slot 3 and optional slot 4.
            out.append(' ');
            getNodeAttr1().buildStat(out);
            getNodeAttr2().buildStat(out);
            out.append(' ').append(getTextAttr1()).append(' ');
            getNodeAttr3().buildStat(out);
            if (nodeAttr4 != null)
                getNodeAttr4().buildStat(out);
            break; 
        case SET_CLAUSE :
            // The operator in textAttr1 is written with no padding; children c and 1 with = give
            // c=1.
            getNodeAttr1().buildStat(out);
            out.append(getTextAttr1());
            getNodeAttr2().buildStat(out);
            break; 
        case TABLE_VALUE_CONSTRUCTOR :
            out.append(' ').append(getTextAttr1()).append(' ');
            getNodeAttr1().buildStat(out);
            break; 
        case UPDATE :
            out.append(getTextAttr1()).append(' ');
            getNodeAttr1().buildStat(out);
            if (nodeAttr2 != null)
                getNodeAttr2().buildStat(out);
            getNodeAttr3().buildStat(out);
            break; 
        case XML_DOCUMENT_SOURCE:
            // Leading space, name, one required and one optional comma-separated argument in
            // parentheses, then a trailing space.
            out.append(' ').append(getTextAttr1()).append('(');
            getNodeAttr1().buildStat(out);
            if (nodeAttr2 != null) {
                out.append(',');
                getNodeAttr2().buildStat(out);
            }
            out.append(')').append(' ');  
            break; 
        case XML_ROW_PATTERN:
            // Leading space, name and one required argument in parentheses, with no trailing
            // space.
            out.append(' ').append(getTextAttr1()).append('(');
            getNodeAttr1().buildStat(out);
            out.append(')');
            break; 
        case XML_PI:
            out.append(getTextAttr1()).append('(');
            getNodeAttr1().buildStat(out);
            out.append(',');
            getNodeAttr2().buildStat(out);
            out.append(')');
            break; 
        case XML_EXTERNAL_DTD:
            out.append(getTextAttr1()).append('(');
            getNodeAttr1().buildStat(out);
            if (nodeAttr2 != null) {
                out.append(',');
            getNodeAttr2().buildStat(out);
            }
            out.append(')');
            break; 
        case XML_DOCUMENT:
            out.append(getTextAttr1()).append('(');
            getNodeAttr1().buildStat(out);
            if (nodeAttr2 != null) {
                out.append(',');
                getNodeAttr2().buildStat(out);
            }
            out.append(')');
            break; 
        case XML_XPATH:
            // One required argument and up to three optional ones, each optional argument written
            // with a leading comma only when present, so an empty slot 3 with slot 4 set gives
            // exactly one comma before slot 4.
            out.append(' ').append(getTextAttr1()).append('(');
            getNodeAttr1().buildStat(out);
            if (nodeAttr2 != null) {
                out.append(',');
                getNodeAttr2().buildStat(out);
            }
            if (nodeAttr3 != null) {
                out.append(',');
                getNodeAttr3().buildStat(out);
            }
            if (nodeAttr4 != null) {
                out.append(',');
                getNodeAttr4().buildStat(out);
            }
            out.append(')');
            break;
        case SQLXML_ATTRIBUTES:
           // Leading space, name and one required argument in parentheses; SQLXML_CONCAT and
           // SQLXML_FOREST below render the same way.
           out.append(' ').append(getTextAttr1()).append('(');
            getNodeAttr1().buildStat(out);    
            out.append(')');
            break; 
       case SQLXML_ELEMENT:
            // textAttr2 is written right after the opening parenthesis and before slot 1, followed
            // by a space; slots 2 and 3 are optional comma-separated arguments.
            out.append(' ').append(getTextAttr1()).append('(').append(getTextAttr2()).append(' ');
            getNodeAttr1().buildStat(out);
            if (nodeAttr2 != null) {
                out.append(',');
                getNodeAttr2().buildStat(out);
            }
            if (nodeAttr3 != null) {
                out.append(',');   
                getNodeAttr3().buildStat(out);
            }
            out.append(')');
            break; 
       case SQLXML_CONCAT:
            out.append(' ').append(getTextAttr1()).append('(');
            getNodeAttr1().buildStat(out);    
            out.append(')');
            break; 
       case SQLXML_FOREST:
            out.append(' ').append(getTextAttr1()).append('(');
            getNodeAttr1().buildStat(out);    
            out.append(')');
            break; 
       case SQLXML_AGG:
            out.append(' ').append(getTextAttr1()).append('(');
            // The optional slot 2 follows the value with no comma or space of its own, so it
            // supplies its own leading spacing.
            getNodeAttr1().buildStat(out);    //value_expression
            if (nodeAttr2 != null)
                getNodeAttr2().buildStat(out);   //sortspecification list
            out.append(')');
             break; 
        // An unlisted type code renders nothing and its children are not visited.
        default:
             break;
        }
    };
    /**
     * Deep copy of the subtree: text slots share the same strings, while child slots and list
     * entries are cloned recursively and attached through the setters and addNodeToList, so every
     * copied child's parent points into the copy. The returned root's parent stays null, so the
     * copy is detached even when this node has a parent.
     */
    public Object clone()
    {
        // The type constructor leaves every slot empty, so only slots copied below are filled.
        JXTRParseTreeNode new_node = new JXTRParseTreeNode(type);
        
        new_node.intAttr1 = intAttr1;
        new_node.textAttr1 = textAttr1;
        new_node.textAttr2 = textAttr2;
        new_node.textAttr3 = textAttr3;
        new_node.textAttr4 = textAttr4;
        new_node.textAttr5 = textAttr5;
        new_node.textAttr6 = textAttr6;
        
        JXTRParseTreeNode n = null;
        if ((n = nodeAttr1) != null)
            new_node.setNodeAttr1((JXTRParseTreeNode) n.clone());
        if ((n = nodeAttr2) != null)
            new_node.setNodeAttr2((JXTRParseTreeNode) n.clone());
        if ((n = nodeAttr3) != null)
            new_node.setNodeAttr3((JXTRParseTreeNode) n.clone());
        if ((n = nodeAttr4) != null)
            new_node.setNodeAttr4((JXTRParseTreeNode) n.clone());
        if ((n = nodeAttr5) != null)
            new_node.setNodeAttr5((JXTRParseTreeNode) n.clone());
        if ((n = nodeAttr6) != null)
            new_node.setNodeAttr6((JXTRParseTreeNode) n.clone());
        // A null list entry is copied as null; every other entry is cloned. List order is kept.
        int i = 0;
        if (nodeList != null)
        {
            // The size is read once before the loop; addNodeToList writes to the new node's list,
            // not this one, so the count stays the same throughout.
            int size = nodeList.size();
            while(i < size)
            {
                JXTRParseTreeNode e = (JXTRParseTreeNode) nodeList.get(i++);
                new_node.addNodeToList(e == null ? null : (JXTRParseTreeNode) e.clone());
            }
        }
        return (new_node);
    };
    /**
     * Structural comparison of two subtrees: type, intAttr1, each text slot by content and each
     * child slot and list entry recursively; parent is not compared, so equal subtrees may sit in
     * different trees. It takes a JXTRParseTreeNode, so it overloads rather than overrides
     * Object.equals, and calls through an Object reference, such as those made by collections,
     * still compare identity.
     */
    public boolean equals(JXTRParseTreeNode obj)
    {
        if (obj == null)
            return false;
        if (type!=obj.type)
            return false;
        if (intAttr1!=obj.intAttr1)
            return false;
        // Each text slot gets two checks: the first rejects two non-null strings that differ, the
        // second rejects when exactly one side is null, so two nulls count as equal. compareTo
        // returns 0 only for the same characters, so the match is case-sensitive: a and A differ.
        if ((textAttr1 != null && obj.textAttr1!=null) &&
            (textAttr1.compareTo(obj.textAttr1)!=0))
            return false;
        if ((textAttr1 != null)^(obj.textAttr1 != null))
            return false;
        if ((textAttr2 != null && obj.textAttr2!=null) &&
            (textAttr2.compareTo(obj.textAttr2)!=0))
            return false;
        if ((textAttr2 != null)^(obj.textAttr2 != null))
            return false;
         if ((textAttr3 != null && obj.textAttr3!=null) &&
            (textAttr3.compareTo(obj.textAttr3)!=0))
            return false;
        if ((textAttr3 != null)^(obj.textAttr3 != null))
            return false;
         if ((textAttr4 != null && obj.textAttr4!=null) &&
            (textAttr4.compareTo(obj.textAttr4)!=0))
            return false;
        if ((textAttr4 != null)^(obj.textAttr4 != null))
            return false;
        if ((textAttr5 != null && obj.textAttr5!=null) &&
            (textAttr5.compareTo(obj.textAttr5)!=0))
            return false;
        if ((textAttr5 != null)^(obj.textAttr5 != null))
            return false;
        if ((textAttr6 != null && obj.textAttr6!=null) &&
            (textAttr6.compareTo(obj.textAttr6)!=0))
            return false;
        if ((textAttr6 != null)^(obj.textAttr6 != null))
            return false;

        // Child slots use the same two-check pattern and recurse, so the whole subtree under each
        // slot must match too, not just the child node itself.
        if ((nodeAttr1 != null && obj.nodeAttr1!=null) &&
            (nodeAttr1.equals(obj.nodeAttr1)==false))
            return false;
        if ((nodeAttr1 != null)^(obj.nodeAttr1 != null))
            return false;
        if ((nodeAttr2 != null && obj.nodeAttr2!=null) &&
            (nodeAttr2.equals(obj.nodeAttr2)==false))
            return false;
        if ((nodeAttr2 != null)^(obj.nodeAttr2 != null))
            return false;
         if ((nodeAttr3 != null && obj.nodeAttr3!=null) &&
            (nodeAttr3.equals(obj.nodeAttr3)==false))
            return false;
        if ((nodeAttr3 != null)^(obj.nodeAttr3 != null))
            return false;
         if ((nodeAttr4 != null && obj.nodeAttr4!=null) &&
            (nodeAttr4.equals(obj.nodeAttr4)==false))
            return false;
        if ((nodeAttr4 != null)^(obj.nodeAttr4 != null))
            return false;
        if ((nodeAttr5 != null && obj.nodeAttr5!=null) &&
            (nodeAttr5.equals(obj.nodeAttr5)==false))
            return false;
        if ((nodeAttr5 != null)^(obj.nodeAttr5 != null))
            return false;
        if ((nodeAttr6 != null && obj.nodeAttr6!=null) &&
            (nodeAttr6.equals(obj.nodeAttr6)==false))
            return false;
        if ((nodeAttr6 != null)^(obj.nodeAttr6 != null))
            return false;
            
        // Lists must match in length and entry by entry, in order. A null list differs from an
        // empty one. A null entry matches only a null entry.
        if (nodeList != null && obj.nodeList!=null)
        {
            // Sizes are compared first so the loop can index both lists up to size without running
            // past the shorter one.
            int size = nodeList.size();
            if (size!=obj.nodeList.size())
                return false;
            for(int i=0; i< size; i++)
                 if ((nodeList.get(i) == null) ? (obj.nodeList.get(i) != null) : (((JXTRParseTreeNode)nodeList.get(i)).equals((JXTRParseTreeNode)obj.nodeList.get(i))==false))
                    return false;
        }
        if ((nodeList != null)^(obj.nodeList != null))
            return false;
            
        return true;
    };
    /**
     * Same comparison as equals except that intAttr1 is skipped on this node only; children and
     * list entries are compared with full equals, so an intAttr1 difference one level down still
     * makes the result false.
     */
    public boolean equalsIgnoreIntAttr1(JXTRParseTreeNode obj)
    {
        if (obj == null)
            return false;
        if (type!=obj.type)
            return false;
        if ((textAttr1 != null && obj.textAttr1!=null) &&
            (textAttr1.compareTo(obj.textAttr1)!=0))
            return false;
        if ((textAttr1 != null)^(obj.textAttr1 != null))
            return false;
        if ((textAttr2 != null && obj.textAttr2!=null) &&
            (textAttr2.compareTo(obj.textAttr2)!=0))
            return false;
        if ((textAttr2 != null)^(obj.textAttr2 != null))
            return false;
         if ((textAttr3 != null && obj.textAttr3!=null) &&
            (textAttr3.compareTo(obj.textAttr3)!=0))
            return false;
        if ((textAttr3 != null)^(obj.textAttr3 != null))
            return false;
         if ((textAttr4 != null && obj.textAttr4!=null) &&
            (textAttr4.compareTo(obj.textAttr4)!=0))
            return false;
        if ((textAttr4 != null)^(obj.textAttr4 != null))
            return false;
        if ((textAttr5 != null && obj.textAttr5!=null) &&
            (textAttr5.compareTo(obj.textAttr5)!=0))
            return false;
        if ((textAttr5 != null)^(obj.textAttr5 != null))
            return false;
        if ((textAttr6 != null && obj.textAttr6!=null) &&
            (textAttr6.compareTo(obj.textAttr6)!=0))
            return false;
        if ((textAttr6 != null)^(obj.textAttr6 != null))
            return false;

        if ((nodeAttr1 != null && obj.nodeAttr1!=null) &&
            (nodeAttr1.equals(obj.nodeAttr1)==false))
            return false;
        if ((nodeAttr1 != null)^(obj.nodeAttr1 != null))
            return false;
        if ((nodeAttr2 != null && obj.nodeAttr2!=null) &&
            (nodeAttr2.equals(obj.nodeAttr2)==false))
            return false;
        if ((nodeAttr2 != null)^(obj.nodeAttr2 != null))
            return false;
         if ((nodeAttr3 != null && obj.nodeAttr3!=null) &&
            (nodeAttr3.equals(obj.nodeAttr3)==false))
            return false;
        if ((nodeAttr3 != null)^(obj.nodeAttr3 != null))
            return false;
         if ((nodeAttr4 != null && obj.nodeAttr4!=null) &&
            (nodeAttr4.equals(obj.nodeAttr4)==false))
            return false;
        if ((nodeAttr4 != null)^(obj.nodeAttr4 != null))
            return false;
        if ((nodeAttr5 != null && obj.nodeAttr5!=null) &&
            (nodeAttr5.equals(obj.nodeAttr5)==false))
            return false;
        if ((nodeAttr5 != null)^(obj.nodeAttr5 != null))
            return false;
        if ((nodeAttr6 != null && obj.nodeAttr6!=null) &&
            (nodeAttr6.equals(obj.nodeAttr6)==false))
            return false;
        if ((nodeAttr6 != null)^(obj.nodeAttr6 != null))
            return false;
            
        if (nodeList != null && obj.nodeList!=null)
        {
            int size = nodeList.size();
            if (size!=obj.nodeList.size())
                return false;
            for(int i=0; i< size; i++)
                 if ((nodeList.get(i) == null) ? (obj.nodeList.get(i) != null) : (((JXTRParseTreeNode)nodeList.get(i)).equals((JXTRParseTreeNode)obj.nodeList.get(i))==false))
                    return false;
        }
        if ((nodeList != null)^(obj.nodeList != null))
            return false;
            
        return true;
    };
    /**
     * Puts new_node where old_node sits in its parent, clears old_node's parent and returns
     * old_node. old_node must have a parent, or reading father.type throws NullPointerException.
     * For a NODE_LIST parent only the list is searched, with indexOf using identity since
     * equals(Object) is not overridden; for any other parent only slots 1 to 6 are checked and the
     * first match wins. When old_node is found nowhere nothing changes and old_node keeps its
     * parent.
     */
    public static JXTRParseTreeNode replaceTreeParseNode(JXTRParseTreeNode old_node, JXTRParseTreeNode new_node)
    {
        JXTRParseTreeNode father = old_node.parent;
        if (father.type == JXTRParseTreeNode.NODE_LIST)
        {
            //find index of old in list
            int index = father.nodeList.indexOf(old_node);
            if (index!=-1)
            {
                // In the list case a null new_node is stored and the next line then throws
                // NullPointerException on it; in the slot cases below a null new_node just empties
                // the slot through the setter.
                father.nodeList.set(index, new_node);
                new_node.parent = father;
                old_node.parent = null;          
            }
        }
        else if (father.getNodeAttr1() == old_node)
        {
            father.setNodeAttr1(new_node);
            old_node.parent = null;          
        }
        else if (father.getNodeAttr2() == old_node)
        {
            father.setNodeAttr2(new_node);
            old_node.parent = null;          
        }
        else if (father.getNodeAttr3() == old_node)
        {
            father.setNodeAttr3(new_node);
            old_node.parent = null;          
        }
        else if (father.getNodeAttr4() == old_node)
        {
            father.setNodeAttr4(new_node);
            old_node.parent = null;          
        }
        else if (father.getNodeAttr5() == old_node)
        {
            father.setNodeAttr5(new_node);
            old_node.parent = null;          
        }
        else if (father.getNodeAttr6() == old_node)
        {
            father.setNodeAttr6(new_node);
            old_node.parent = null;          
        }
        return old_node;
    };
    /**
     * Builds a leaf that the NULL case of buildStat renders as NULL padded by one space on each
     * side.
     */
    public static JXTRParseTreeNode createNullNode()
    {
        JXTRParseTreeNode null_node = new JXTRParseTreeNode(JXTRParseTreeNode.NULL); 
        null_node.setTextAttr1("NULL");
        return null_node;
    };
    public static JXTRParseTreeNode createUnionAllNode()
    {
        // Only the two keywords are set; both operand slots must be filled before rendering, since
        // the UNION_ALL case reads slots 1 and 2 without a null check.
        JXTRParseTreeNode union_all_node = new JXTRParseTreeNode(JXTRParseTreeNode.UNION_ALL);
        union_all_node.setTextAttr1("UNION");
        union_all_node.setTextAttr2("ALL");
        return  union_all_node;
    };
    /**
     * Uses the GROUP_BY type code with keywords ORDER and BY, so buildStat's GROUP_BY case renders
     * ORDER BY ahead of the list and dumpNode labels the node GROUP_BY. The attached NODE_LIST has
     * no entries and no separator, so it renders nothing until entries are added, and entries run
     * together unless a separator is set on it.
     */
    public static JXTRParseTreeNode createOrderByNode()
    {
        JXTRParseTreeNode order_by_node = new JXTRParseTreeNode(JXTRParseTreeNode.GROUP_BY);
        order_by_node.setTextAttr1("ORDER");
        order_by_node.setTextAttr2("BY");
        JXTRParseTreeNode node_list = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);
        order_by_node.setNodeAttr1(node_list);
        return  order_by_node;
    };
    /**
     * Entries added to the NODE_LIST in getNodeAttr1() are rendered after GROUP BY; that list
     * node's textAttr1 stays null, so entries are joined with nothing between them unless a
     * separator is set on it.
     */
    public static JXTRParseTreeNode createGroupByNode()
    {
        JXTRParseTreeNode group_by_node = new JXTRParseTreeNode(JXTRParseTreeNode.GROUP_BY);
        group_by_node.setTextAttr1("GROUP");
        group_by_node.setTextAttr2("BY");
        JXTRParseTreeNode node_list = new JXTRParseTreeNode(JXTRParseTreeNode.NODE_LIST);
        group_by_node.setNodeAttr1(node_list);
        return  group_by_node;
    };
    /**
     * Wraps child in a new IN_PARENTHESIS node with ( and ). With replace true the wrapper first
     * takes child's place in child's parent; this must run before setNodeAttr1, because
     * replaceTreeParseNode finds that place through child.parent, which setNodeAttr1 overwrites
     * with the wrapper. With replace false the old parent still holds child in its slot while
     * child's parent becomes the wrapper.
     */
    public static JXTRParseTreeNode createInParenthesisNode(JXTRParseTreeNode child, boolean replace)
    {
        JXTRParseTreeNode in_parenthesis = new JXTRParseTreeNode(JXTRParseTreeNode.IN_PARENTHESIS);
        in_parenthesis.setTextAttr1("(");
        in_parenthesis.setTextAttr2(")");
        if (replace)
            replaceTreeParseNode(child, in_parenthesis);
        in_parenthesis.setNodeAttr1(child);
        return in_parenthesis;
    };
    /**
     * The given node renders first, then the alias with AS; node x and alias a give x AS a. The
     * node's parent becomes the new DERIVED_COLUMN, and any slot of its previous parent still
     * holding it is left as it was.
     */
    public static JXTRParseTreeNode createDerivedColumnNodeWithAsClause(JXTRParseTreeNode node, String alias)
    {
        JXTRParseTreeNode as_clause_node = createAsClause(alias);                 //as_clause_node is an AS_CLAUSE
        JXTRParseTreeNode node_list = new JXTRParseTreeNode(JXTRParseTreeNode.DERIVED_COLUMN);
        node_list.setNodeAttr1(node);
        node_list.setNodeAttr2(as_clause_node);
        return node_list;
    };
    /**
     * Always includes the AS keyword in the rendering.
     */
    public static JXTRParseTreeNode createAsClause(String alias)
    {
        return createAsClause(alias, true);
    };
    /**
     * This function creates a node for a first string (alias)
     *
     * @param   alias:         the first string
     * @param   output_as:     if specified, then "AS" must be printed
     * @return                 the built node 
    */
    public static JXTRParseTreeNode createAsClause(String alias, boolean output_as)
    {
        // The alias becomes a REGULAR_IDENTIFIER, so buildStat writes it exactly as given with no
        // quotes.
        JXTRParseTreeNode table_name_node = new JXTRParseTreeNode(JXTRParseTreeNode.REGULAR_IDENTIFIER);
        table_name_node.setTextAttr1(alias);                                      //alias   
        JXTRParseTreeNode as_clause_node = new JXTRParseTreeNode(JXTRParseTreeNode.AS_CLAUSE);
        if (output_as)
            as_clause_node.setTextAttr1("AS");
        as_clause_node.setNodeAttr1(table_name_node);
        return as_clause_node;
    };
    public static JXTRParseTreeNode createWhereClause()
    {
        // Only the keyword is set; slot 1 must be filled before rendering, since the WHERE_CLAUSE
        // case calls it without a null check. createHavingClause below has the same requirement.
        JXTRParseTreeNode where_node = new JXTRParseTreeNode(JXTRParseTreeNode.WHERE_CLAUSE); 
        where_node.setTextAttr1("WHERE");
        return where_node;
    };

    public static JXTRParseTreeNode createHavingClause()
    {
        JXTRParseTreeNode having_node = new JXTRParseTreeNode(JXTRParseTreeNode.HAVING); 
        having_node.setTextAttr1("HAVING");
        return having_node;
    };

    /**
     * Descends through nested IN_PARENTHESIS wrappers and returns the first node of another type,
     * or node itself when it is not a wrapper; for x wrapped twice it returns x. node must be
     * non-null and every wrapper passed must have slot 1 filled, or the loop throws
     * NullPointerException.
     */
    public static JXTRParseTreeNode skipParenthesis(JXTRParseTreeNode node)
    {
        while( node.type == JXTRParseTreeNode.IN_PARENTHESIS )
            node = node.getNodeAttr1();
        return node;
    };

    /**
     * Type codes are consecutive integers counted up from 0, each defined as the previous constant
     * plus one, so adding a constant in the middle shifts every later value by one.
     */
    static final int  UNDEF                   =   0;
    static final int  DELIMITED_IDENTIFIER    =   UNDEF + 1;
    static final int  STRING_LITERAL          =   DELIMITED_IDENTIFIER +1;
    static final int  HEX_LITERAL             =   STRING_LITERAL + 1;
    static final int  REGULAR_IDENTIFIER      =   HEX_LITERAL + 1;
    static final int  AS_CLAUSE               =   REGULAR_IDENTIFIER + 1;
    static final int  O_AS                    =   AS_CLAUSE + 1;
    static final int  BETWEEN_CLAUSE          =   O_AS + 1;
    static final int  NOT_BETWEEN_CLAUSE      =   BETWEEN_CLAUSE + 1;
    static final int  NOT                     =   NOT_BETWEEN_CLAUSE + 1;
    static final int  IN_PARENTHESIS          =   NOT + 1;
    static final int  AND                     =   IN_PARENTHESIS + 1;
    static final int  CAST                    =   AND + 1; 
    static final int  COMP_OP                 =   CAST + 1;
    static final int  COMP_PREDICATE          =   COMP_OP + 1;
    static final int  DATE_LITERAL            =   COMP_PREDICATE + 1;
    static final int  TIME_LITERAL            =   DATE_LITERAL + 1;
    static final int  TIMESTAMP_LITERAL       =   TIME_LITERAL + 1;
    static final int  DYNAMIC_PARAM           =   TIMESTAMP_LITERAL + 1;
    static final int  EXISTS_PREDICATE        =   DYNAMIC_PARAM + 1;
    static final int  EXTRACT_FIELD           =   EXISTS_PREDICATE + 1 ;
    static final int  FROM_CLAUSE             =   EXTRACT_FIELD + 1;
    static final int  USER                    =   FROM_CLAUSE + 1;
    static final int  NULL                    =   USER + 1;
    static final int  GROUP_BY                =   NULL + 1;
    static final int  HAVING                  =   GROUP_BY + 1;
    static final int  IN                      =   HAVING + 1;
    static final int  NOT_IN                  =   IN + 1;
    static final int  INTERVAL                =   NOT_IN + 1;
    static final int  ON                      =   INTERVAL + 1;
    static final int  LEFT_OUTER_JOIN         =   ON + 1;
    static final int  RIGHT_OUTER_JOIN        =   LEFT_OUTER_JOIN + 1;
    static final int  FULL_OUTER_JOIN         =   RIGHT_OUTER_JOIN + 1;
    static final int  INNER_JOIN              =   FULL_OUTER_JOIN + 1;
    static final int  NODE_LIST               =   INNER_JOIN + 1;
    static final int  LIKE                    =   NODE_LIST + 1;
    static final int  NOT_LIKE                =   LIKE + 1;
    static final int  UNION                   =   NOT_LIKE + 1;
    static final int  UNION_ALL               =   UNION + 1;
    static final int  IS_NULL                 =   UNION_ALL + 1;
    static final int  IS_NOT_NULL             =   IS_NULL + 1;
    static final int  ODBC_FN                 =   IS_NOT_NULL + 1;
    static final int  ESCAPE                  =   ODBC_FN + 1;
    static final int  OUTER                   =   ESCAPE + 1;
    static final int  ODBC_DATA_TYPE          =   OUTER + 1;
    static final int  ODBC_OUTER_JOIN         =   ODBC_DATA_TYPE + 1;
    static final int  ORDER_BY                =   ODBC_OUTER_JOIN + 1;
    static final int  ORDERING_SPEC           =   ORDER_BY + 1;
    static final int  PARAM                   =   ORDERING_SPEC + 1;
    static final int  JOIN                    =   PARAM + 1;
    static final int  QUALIFIED_COMP_PREDICATE=   JOIN + 1;
    static final int  QUANTIFIER              =   QUALIFIED_COMP_PREDICATE + 1;
    static final int  QUERY_SPECIFICATION     =   QUANTIFIER + 1;
    static final int  OR                      =   QUERY_SPECIFICATION + 1;
    static final int  STAR                    =   OR + 1;
    static final int  COUNT_STAR              =   STAR + 1;
    static final int  SET_FUNCTION            =   COUNT_STAR + 1;
    static final int  SET_QUANTIFIER          =   SET_FUNCTION + 1;
    static final int  UNARY_MINUS             =   SET_QUANTIFIER + 1;
    static final int  UNARY_PLUS              =   UNARY_MINUS + 1;
    static final int  SORT_SPEC               =   UNARY_PLUS + 1;
    static final int  TABLE_EXPRESSION        =   SORT_SPEC + 1;
    static final int  TABLE_REFERENCE         =   TABLE_EXPRESSION + 1;
    static final int  MULTIPLY                =   TABLE_REFERENCE + 1;
    static final int  DIVIDE                  =   MULTIPLY + 1;
    static final int  TYPE_SPECIFIER          =   DIVIDE + 1;
    static final int  UNSIGNED_NUMERIC_LITERAL=   TYPE_SPECIFIER + 1;
    static final int  UPDATABILITY_CLAUSE     =   UNSIGNED_NUMERIC_LITERAL + 1;
    static final int  MINUS                   =   UPDATABILITY_CLAUSE + 1;
    static final int  PLUS                    =   MINUS + 1;
    static final int  VALUE_FUNCTION          =   PLUS + 1;
    static final int  XML_ATTRIBUTE           =   VALUE_FUNCTION + 1;
    static final int  XML_ATTRIBUTE_KEY       =   XML_ATTRIBUTE + 1;
    static final int  XML_ELEMENT             =   XML_ATTRIBUTE_KEY + 1;
    static final int  XML_ELEMENT_KEY         =   XML_ELEMENT + 1;
    static final int  XML_NAMESPACE           =   XML_ELEMENT_KEY + 1;
    static final int  XML_CDATA               =   XML_NAMESPACE + 1;
    static final int  WHERE_CLAUSE            =   XML_CDATA + 1;
    static final int  DERIVED_COLUMN          =   WHERE_CLAUSE + 1;
    static final int  XML_HIDE                =   DERIVED_COLUMN + 1;
    static final int  XML_HIDE_KEY            =   XML_HIDE + 1;
    static final int  XML_COMMENT             =   XML_HIDE_KEY + 1;
    static final int  XML_PI                  =   XML_COMMENT + 1;
    static final int  XML_EXTERNAL_DTD        =   XML_PI + 1;
    static final int  XML_DOCUMENT            =   XML_EXTERNAL_DTD + 1;
    static final int  DELETE                  =   XML_DOCUMENT + 1;
    // value 86 is not used
    static final int  INSERT                  =   DELETE + 2;
    static final int  DELETE_FRAGMENT         =   INSERT + 1;
    static final int  INSERT_FRAGMENT         =   DELETE_FRAGMENT + 1;
    static final int  UPDATE_FRAGMENT         =   INSERT_FRAGMENT + 1;
    static final int  SET_CLAUSE              =   UPDATE_FRAGMENT + 1;
    static final int  TABLE_VALUE_CONSTRUCTOR =   SET_CLAUSE + 1;
    static final int  UPDATE                  =   TABLE_VALUE_CONSTRUCTOR + 1;
    static final int  XML_DOCUMENT_SOURCE     =   UPDATE + 1;
    static final int  XML_ROW_PATTERN         =   XML_DOCUMENT_SOURCE + 1;
    static final int  XML_XPATH               =   XML_ROW_PATTERN + 1;
    static final int  SQLXML_ATTRIBUTES       =   XML_XPATH + 1;
    static final int  SQLXML_ELEMENT          =   SQLXML_ATTRIBUTES + 1;
    static final int  SQLXML_CONCAT           =   SQLXML_ELEMENT + 1;
    static final int  SQLXML_FOREST           =   SQLXML_CONCAT + 1;
    /**
     * SQLXML_AGG is the last and highest code. A new constant needs its own case in both dumpNode
     * and buildStat, or dumpNode prints no name for it and buildStat renders nothing for it or its
     * children.
     */
    static final int  SQLXML_AGG              =   SQLXML_FOREST + 1;
};
