/*
 * Holds a SELECT statement as text plus a parsed copy of its select list and from clause, which
 * SQLParser rebuilds each time setValue stores new text. After each parse or child edit,
 * nodeChanged walks the descendants, stopping at nested SQL nodes. It marks select-expression
 * nodes and select-expression attributes bad when their value is not in the select list, and any
 * such failure marks this node bad too. appendNodeContents rebuilds the statement from the
 * children and the parsed from clause, and refuses while the node is bad or childless. Only the
 * statement text is serialized; the parsed parts are rebuilt on read.
 */
package ZC.jxtrbuilder.jxtr;

import ZC.jxtr.SQLParser;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.gui.QueryBuilderTree;
import ZC.jxtrbuilder.tree.DependantNode;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.tree.SelectListNode;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

public class JXTRBaseSQLNode extends JXTRTreeNode
    implements SelectListNode, DependantNode
{
    // for parsing
    private SQLParser           parser_ = new SQLParser();

    // SQL clause components. For a string of the form "SELECT .. FROM
    // ... ", may be null if we're in a devious bad state

    private AbstractList              selectList_;
    private String              fromClause_;

    // hints provided; may be null
    private String              hints_;

    // usually the SQL node is considered normal -- but sometimes the user
    // has parts of the query tree that is invalid, so this flag is set.
    private boolean             inBadState = false;

    public JXTRBaseSQLNode()
    {
        // An empty statement is never parsed, so a node made this way starts with a null select
        // list and in bad state.
        this("");
    }

    public JXTRBaseSQLNode(String value)
    {
        super(6);
        setValue(null, value);
    }

    /**
     * Builds the statement from the given parts. For example, select list [a, b] and from clause
     * "from t " give "select\n\ta,\n\tb\nfrom t". setValue then reparses that text and replaces
     * selectList_ and fromClause_ with the parser's results. fromClause must not be null, because
     * it is trimmed. hints_ stays outside the statement and is only written by appendHints.
     */
    public JXTRBaseSQLNode(AbstractList selectList, String fromClause, String hints)
    {
        super(6);

        Assert.require(selectList != null && selectList.size() > 0);

        fromClause_ = fromClause;
        selectList_ = selectList;
        hints_      = hints;

        if (selectList_ != null && selectList_.size() > 0)
        {
            String select = "select" + printColumnList(selectList_) +
                "\n" + fromClause_.trim();

            setValue(null, select);
        }
    }

    public void setValue(DefaultTreeModel model, String value)
    {
        Assert.require(value != null);

        super.setValue(model, value);
        // Every text change reparses, so the select list and from clause follow the last string
        // stored through this method.
        nodeChanged(true); // true: reparse the string
    }

    public String getFromClause()
    {
        return fromClause_;
    }

    public AbstractList getSelectList()
    {
        return selectList_;
    }

    public String toString()
    {
        String message = Main.resources.getString("IDS_JXTRBASESQL");
        String value =  getValue();
        if (value != null)
            value = Public.cleanupWhitespace(value);
        return ResourceString.formatMessageNE(message, new String[] { value });
    }

    public void writeContents(StringBuffer sb)
    {
        Assert.require(getValue() != null);

        QueryTreeNode.writeString(sb, getValue());
    }

    public void readContents(String buf, int pos[])
    {
        setValue(null, QueryTreeNode.readString(buf, pos));
    }

    public boolean isLegalChild(int chtype)
    {
        // Allows types 6, 7 and 11, the codes the SQL node, element and CDATA constructors pass
        // up, plus 9 and 12. Attributes (8), constants (13) and comments (4) are refused.
        switch (chtype)
        {
            case 6:
            case 7:
            case 9:
            case 11:
            case 12:
                return true;
        }

        return false;
    }

    public void nodeChanged(boolean statementChanged)
    {
        // A true flag reparses; a failed parse of any kind leaves both parts null and only logs
        // the stack trace to the debug stream. A false flag keeps the parsed parts and only
        // revalidates.
        if (statementChanged)
        {
            selectList_ = null;  // assume we can't parse it
            fromClause_ = null;

            if (getValue() != null && getValue().length() > 0)
            {
                try
                {
                    parser_.parse(getValue());
                    selectList_ = parser_.getSelectList();
                    fromClause_ = parser_.getFromClause();
                }
                catch (Throwable e)
                {
                    e.printStackTrace(Debug.dbg);
                }
            }
        }

        // With no select list the node is marked bad and children are not rechecked. It
        // is reset before revalidation because revalidation only ever sets it to true.
        if (selectList_ != null)
        {
            inBadState = false;
            revalidateChildren(this, this);
        }
        else
            inBadState = true;
    }

    /**
     * Checks node and then recurses through its children. The first call passes the SQL node
     * itself, which is neither kind that gets checked, so only descendants are marked.
     */
    private static void revalidateChildren(JXTRBaseSQLNode sqlnode,
        JXTRTreeNode node)
    {
        if (sqlnode.selectList_ != null)
        {
            int count = sqlnode.selectList_.size();

            // Maps each select-list entry to its position, and nodes are looked up by equals on
            // their value. With entries "ename" and "sal", a node valued "ename" is valid and one
            // valued "empno" is marked bad.
            HashMap map = new HashMap(count);

            for (int i = 0; i < count; i++)
                map.put(sqlnode.selectList_.get(i), new Integer(i));

            if (node instanceof JXTRSelectExprNode)
            {
                JXTRSelectExprNode selExpr = (JXTRSelectExprNode) node;

                boolean b = !isValidSelectExpr(map, selExpr);

                selExpr.setInBadState(b);

                if (b)
                    sqlnode.setInBadState(b);
            }
            else if (node instanceof JXTRAttributeNode)
            {
                JXTRAttributeNode attrNode = (JXTRAttributeNode) node;

                // Constant and query attributes are not checked and keep whatever flag they
                // already have.
                if (attrNode.getContentType() == JXTRAttributeNode.AS_SELEXPR)
                {
                    boolean b = !isValidSelectExpr(map, attrNode);

                    attrNode.setInBadState(b);

                    if (b)
                        sqlnode.setInBadState(b);
                }
            }

            int numChildren = node.getChildCount();

            for (int i = 0; i < numChildren; i++)
            {
                JXTRTreeNode n = (JXTRTreeNode) node.getChildAt(i);

                // Nested SQL nodes are skipped because their children are checked against the
                // nested node's own select list by its own nodeChanged.
                if (!(n instanceof JXTRBaseSQLNode))
                    revalidateChildren(sqlnode, n);
            }
        }
    }

    private static boolean isValidSelectExpr(HashMap map, JXTRTreeNode node)
    {
        return (map.get(node.getValue()) != null);
    }

    /**
     * Puts each entry on its own tab-indented line after a newline, with commas between entries
     * but none after the last.
     */
    private static String printColumnList(AbstractList selectList)
    {
        String s = new String();
        int    cnt = selectList.size();

        for (int i = 0; i < selectList.size(); i++)
        {
            s += "\n\t" + (String) selectList.get(i);
            if (i != cnt-1)
                s += ',';
        }

        return s;
    }

    public void appendNodeContents(StringBuffer sb, int indentLevel)
        throws Exception
    {
        // Generation stops with InvalidTreeStateException while the statement is unparsed, any
        // checked child is unmatched, or the node has no children.
        if (isInBadState())
        {
            throw new QueryBuilderTree.InvalidTreeStateException(
                Main.resources.getString("IDS_ERR_INVALIDTREESTATE"));
        }

        if (getChildCount() == 0)
        {
            throw new QueryBuilderTree.InvalidTreeStateException(
                Main.resources.getString("IDS_ERR_EMPTYQUERY"));
        }

        appendHints(sb, indentLevel);

        // Children become the select items, separated by ", ", and nested SQL children are wrapped
        // in parentheses. For example, a child a and a subquery give "select a, (select ...) from
        // t" when the parent's type is not 1; under a parent of type 1, each item starts on a new
        // indented line.
        sb.append("select ");
        for (int i = 0; i < getChildCount(); i++)
        {
            JXTRTreeNode jxtr = (JXTRTreeNode) getChildAt(i);
            if (((JXTRTreeNode)getParent()).getNodeType() == 1)
                sb.append("\n" + Public.getBlanks(indentLevel,4));

            if (jxtr.getNodeType() == 6)
                sb.append("(");

            jxtr.appendNodeContents(sb, indentLevel + 1);

            if (jxtr.getNodeType() == 6)
                sb.append(")");

            if (i != (getChildCount() - 1))
                sb.append(", ");
        }
        if (((JXTRTreeNode)getParent()).getNodeType() == 1)
               sb.append("\n");
        else
           sb.append(" ");
        // The from clause comes from the last parse, not from the children.
        sb.append(getFromClause().trim());
    }

    public Icon getIcon()
    {
        return (isInBadState() ? Images.imgBadQuery : Images.imgQuery);
    }

    public String getToolTip()
    {
        if (isInBadState())
        {
            if (getChildCount() == 0)
                return Main.resources.getString("IDS_BADSTATE_EMPTYBASESQL");
            else
                return Main.resources.getString("IDS_BADSTATE_BASESQL");
        }
        else
            return null;
    }

    public boolean isInBadState()
    {
        // A node with no children counts as bad even when its flag is clear, and getToolTip uses
        // the same test to pick the empty-query message.
        return (inBadState || getChildCount() == 0);
    }

    public void setInBadState(boolean b)
    {
        inBadState = b;
    }

    /**
     * Writes nothing when hints_ is null and there are no key expressions. Otherwise it opens an
     * indented line with "--{jxtr-hints ", then the hint text and any key_expr entries joined by
     * "; ", then a newline indented one level less than indentLevel.
     */
    private void appendHints(StringBuffer sb, int indentLevel)
    {
        Set keyExprs = new TreeSet();

        if (keyExprs.size() == 0 && hints_ == null)
            return;

        sb.append("\n" + Public.getBlanks(indentLevel-1,4));
        sb.append("--{jxtr-hints ");

        boolean haveFirst = false;

        if (hints_ != null)
        {
            sb.append(hints_);
            haveFirst = true;
        }

        Iterator i = keyExprs.iterator();

        if (keyExprs.size() != 0)
        {
            while (i.hasNext())
            {
                if (haveFirst)
                    sb.append("; ");

                sb.append("key_expr=" + i.next().toString());
                haveFirst = true;
            }
        }
        sb.append("\n" + Public.getBlanks(indentLevel-1,4));
    }
}
