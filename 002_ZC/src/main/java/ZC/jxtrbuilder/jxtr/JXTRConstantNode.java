/*
 * Represents a constant text value, serialized as one string and generated as a single-quoted
 * literal.
 */
package ZC.jxtrbuilder.jxtr;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;

public class JXTRConstantNode extends JXTRTreeNode
{
    public JXTRConstantNode()
    {
        super(13);
    }

    public JXTRConstantNode(String str)
    {
        super(13, null, str);
    }

    public String toString()
    {
        return ResourceString.formatMessageNE(
            Main.resources.getString("IDS_JXTRCON"),
            new String[] { getValue() });
    }

    /**
     * Matches only a quoted expression. Its first character must be ' or ", that quote is
     * stripped, and the rest must equal the value exactly, so 'abc' matches the value abc while
     * abc does not. selectExpr must be non-empty whenever a value is set, because its first
     * character is read.
     */
    public boolean foundSelectExpressionReference(String selectExpr)
    {
        String value = getValue();
        
        if (value != null)
        {
            char quote = selectExpr.charAt(0);
            if (quote == '\'' || quote == '"') {
                //strip out quotes for exact comparison
                String exprValue = Public.stripQuotes(selectExpr, quote);
    
                return (exprValue.compareTo(value) == 0);
            }
        }

        return false;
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
        // The value x is emitted as 'x'.
        sb.append("'" + getValue() + "'");
    }

    public Icon getIcon()
    {
        return Images.imgCDATA;
    }
}
