/*
 * Represents one attribute in the query tree whose value is a select expression, a constant or a
 * nested SQL query, as chosen by contentType_. The content type decides the display string, the
 * generated xml_attribute text and whether the value is offered as a select-list value. Changing
 * the value makes the nearest enclosing JXTRBaseSQLNode revalidate, and that revalidation sets the
 * bad-state flag behind the icon and tooltip.
 */
package ZC.jxtrbuilder.jxtr;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class JXTRAttributeNode extends JXTRTreeNode
{
    /**
     * Content-type codes kept in contentType_; appendNodeContents treats any value other than
     * AS_SELEXPR and AS_SQLQUERY as a constant.
     */
    public static final int AS_SELEXPR	    = 1;
    public static final int AS_CONSTANT     = 2;
    public static final int AS_SQLQUERY     = 3;

    private int				contentType_;

    // usually attributes are considered normal -- but sometimes the user
    // has parts of the query tree that is invalid, so this flag is set.
    private boolean        inBadState       = false;

    /**
     * Only constant and SQL-query attributes are built here; select-expression attributes need the
     * other constructor, which also carries the key flag.
     */
    public JXTRAttributeNode(int contentType, String name, String value)
    {
        super(8, name, value );

        Assert.require(contentType == AS_CONSTANT ||
            contentType == AS_SQLQUERY);

        contentType_ = contentType;
    }

    public JXTRAttributeNode(String name, String selectExpr, boolean isKey)
    {
        super(8, name, selectExpr, isKey);

        contentType_ = AS_SELEXPR;
    }

    /**
     * Leaves contentType_ at 0 for readContents to fill; until then toString matches no case.
     */
    public JXTRAttributeNode()
    {
        super(8);
    }

    /**
     * After storing the value, only the first JXTRBaseSQLNode ancestor is notified. Passing false
     * makes it check its children against its already parsed select list rather than reparse. With
     * no parent, nothing is notified.
     */
    public void setValue(DefaultTreeModel model, String value)
    {
        Assert.require(value != null);

        super.setValue(model, value);

        // let the nearest enclosing SQL node revalidate its children
        for (TreeNode n = parent; n != null; n = n.getParent())
        {
            if (n instanceof JXTRBaseSQLNode)
            {
                ((JXTRBaseSQLNode) n).nodeChanged(false); // false: don't reparse
                return;
            }
        }
    }

    public int getContentType()
    {
        return contentType_;
    }

    public String toString()
    {
        // The resource key is picked by content type and key flag. For example, a key constant
        // uses IDS_JXTRATTR_CON_K with the name and value as arguments.
        switch (contentType_)
        {
          case AS_SELEXPR:
            return ResourceString.formatMessageNE(
                Main.resources.getString(getIsKey() ?
                    "IDS_JXTRATTR_SEL_K" : "IDS_JXTRATTR_SEL"),
                new String[] { getName(), getValue() });

          case AS_CONSTANT:
            return ResourceString.formatMessageNE(
                Main.resources.getString(getIsKey() ?
                    "IDS_JXTRATTR_CON_K" : "IDS_JXTRATTR_CON"),
                new String[] { getName(), getValue() });

          case AS_SQLQUERY:
            return ResourceString.formatMessageNE(
                Main.resources.getString(getIsKey() ?
                    "IDS_JXTRATTR_SQL_K" : "IDS_JXTRATTR_SQL"),
                new String[] { getName(),
                    Public.cleanupWhitespace(getValue()) });
        }

        Assert.assert_(false);
        return super.toString();
    }

    protected String getSelectListValue()
    {
        if (getContentType() == AS_SELEXPR)
            return getValue();
        else
            return null;
    }

    public void writeContents(StringBuffer sb)
    {
        // Fields are written as key tag, name, content type, value, and readContents must read
        // them back in this order.
        QueryTreeNode.writeString(sb, getIsKey() ? "KEY" : "NOT");
        QueryTreeNode.writeString(sb, getName());
        QueryTreeNode.writeInteger(sb, contentType_);
        QueryTreeNode.writeString(sb, getValue());
    }

    public void readContents(String buf, int pos[])
    {
        String tag = QueryTreeNode.readString(buf, pos);
        // Any tag other than "KEY" reads as a non-key attribute.
        setIsKey(null, tag.compareTo("KEY") == 0);
        setName(null, QueryTreeNode.readString(buf, pos));
        // contentType_ is set before setValue because setValue triggers the enclosing SQL node's
        // revalidation, which checks only AS_SELEXPR attributes.
        contentType_ = QueryTreeNode.readInteger(buf, pos);
        setValue(null, QueryTreeNode.readString(buf, pos));
    }

    public void appendNodeContents(StringBuffer sb, int indentLevel)
        throws Exception
    {
        sb.append("xml_attribute");
        if (getIsKey())
            sb.append("_key");
        sb.append("('" + getName() + "', ");

        // For the name id, the select expression emp.id gives xml_attribute('id', emp.id), a query
        // gives xml_attribute('id', (select ...)), and the constant x gives xml_attribute('id',
        // 'x').
        if (getContentType() == AS_SELEXPR)
            sb.append(getValue());
        else if (getContentType() == AS_SQLQUERY)
            sb.append("(" + getValue() + ")");
        else
            sb.append("'" + getValue() + "'");

        sb.append(")");
    }

    public Icon getIcon()
    {
        return (isInBadState() ? Images.imgBadAttribute : Images.imgAttribute);
    }

    public String getToolTip()
    {
        return (isInBadState() ? Main.resources.getString("IDS_BADSTATE_ATTR") :
            null);
    }

    public boolean isInBadState()
    {
        return inBadState;
    }

    public void setInBadState(boolean b)
    {
        inBadState = b;
    }
}
