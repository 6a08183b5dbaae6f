/*
 * Represents an XML element whose children supply its content, generated as an xml_element call
 * with each child's output as an argument. Its key flag counts only while it has a child of type
 * 12, and both display and serialization go through that rule.
 */
package ZC.jxtrbuilder.jxtr;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;

public class JXTRElementNode extends JXTRTreeNode
{
    public JXTRElementNode()
    {
        super(7);
    }

    public JXTRElementNode(String name)
    {
        super(7, name, null);
    }

    public boolean getIsKey()
    {
        // A set key flag is ignored unless a type-12 child exists, so writeContents saves such an
        // element as NOT.
        return (hasSelectExprChild() ? super.getIsKey() : false);
    }

    public boolean hasSelectExprChild()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            JXTRTreeNode ch = (JXTRTreeNode) getChildAt(i);
            if (ch.getNodeType() == 12)
                return true;
        }

        return false;
    }

    public String toString()
    {
        return ResourceString.formatMessageNE(
            Main.resources.getString(getIsKey() ? "IDS_JXTREL_K" : "IDS_JXTREL"),
            new String[] { getName() });
    }

    public void writeContents(StringBuffer sb)
    {
        QueryTreeNode.writeString(sb, getIsKey() ? "KEY" : "NOT");
        QueryTreeNode.writeString(sb, getName());
    }

    public void readContents(String buf, int pos[])
    {
        String tag = QueryTreeNode.readString(buf, pos);
        setIsKey(null, tag.compareTo("KEY") == 0);
        setName(null, QueryTreeNode.readString(buf, pos));
    }

    public boolean isLegalChild(int chtype)
    {
        // Accepts type codes 6 to 13, which covers SQL, element, attribute, CDATA and constant
        // children; comments (type 4) are refused.
        switch (chtype)
        {
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:

            return true;
        }

        return false;
    }

    public void appendNodeContents(StringBuffer sb, int indentLevel)
        throws Exception
    {
        // An element with no children cannot be generated, and the error message names it.
        if (getChildCount() == 0)
        {
            String s = Main.resources.getString("IDS_ERR_QUERYTREE2");
            s = ResourceString.formatMessageNE(s, new String[] { getName() });
           throw new Exception(s);
        }

        sb.append("xml_element");
        if (getIsKey())
            sb.append("_key");
        sb.append("('" + getName() + "', ");

        for (int i = 0; i < getChildCount(); i++)
        {
            JXTRTreeNode jxtr = (JXTRTreeNode) getChildAt(i);

            // A lone child is written inline with indent 0, so element emp with constant x gives
            // xml_element('emp', 'x'). With more children, each starts on a new indented line and
            // is passed indentLevel + 1.
            if (getChildCount() == 1)
            {
                if (jxtr.getNodeType() == 6)
                    sb.append("(");
                ((JXTRTreeNode) getChildAt(0)).appendNodeContents(sb, 0);
            }
            else
            {
                sb.append("\n" + Public.getBlanks(indentLevel,4));

                if (jxtr.getNodeType() == 6)
                    sb.append("(");

                jxtr.appendNodeContents(sb, indentLevel + 1);
            }

            // SQL children (type 6) are wrapped in parentheses in both layouts.
            if (jxtr.getNodeType() == 6)
                sb.append(")");

            if (i != (getChildCount() - 1))
                sb.append(", ");
        }

        sb.append(")");
    }

    public Icon getIcon()
    {
        return Images.imgElement;
    }
}
