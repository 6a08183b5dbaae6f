/*
 * Represents an XML comment whose text is the node value. It is displayed through a resource
 * string, serialized as that single string and generated as an xml_comment call.
 */
package ZC.jxtrbuilder.jxtr;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;

public class JXTRCommentNode extends JXTRTreeNode
{
    public JXTRCommentNode()
    {
        super(4);
    }

    public JXTRCommentNode(String comment)
    {
        super(4, null, comment);
    }

    public String toString()
    {
        return ResourceString.formatMessageNE(
            Main.resources.getString("IDS_JXTRCOM"),
            new String[] { getValue() });
    }

    public void writeContents(StringBuffer sb)
    {
        QueryTreeNode.writeString(sb, getValue());
    }

    public void readContents(String buf, int pos[])
    {
        setValue(null, QueryTreeNode.readString(buf, pos));
    }

    public void appendNodeContents(StringBuffer sb, int indentLevel)
        throws Exception
    {
        // The text goes between single quotes as it is, so hello gives xml_comment('hello').
        sb.append("xml_comment('" + getValue() + "')");
    }

    public Icon getIcon()
    {
        return Images.imgComment;
    }
}
