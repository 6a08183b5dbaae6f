/*
 * Represents a CDATA section whose text is either a constant or a select expression, as chosen by
 * contentType_. The type decides the display string, whether the text is offered as a select-list
 * value, and whether the generated xml_cdata call quotes it. Serialization writes the type before
 * the text.
 */
package ZC.jxtrbuilder.jxtr;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;

public class JXTRCDataNode extends JXTRTreeNode
{
    /**
     * Codes for contentType_. setContentType accepts any int, and appendNodeContents treats every
     * value except AS_CONSTANT as an expression.
     */
    public static final int	AS_SELEXPR	    = 1;
    public static final int	AS_CONSTANT	    = 2;

    private int	contentType_;

    /**
     * contentType_ stays 0 until readContents sets it; until then toString matches no case.
     */
    public JXTRCDataNode()
    {
        super(11);
    }

    public JXTRCDataNode(int contentType, String data)
    {
        super(11, null, data);
        contentType_ = contentType;
    }

    public int getContentType()
    {
        return contentType_;
    }

    public void setContentType(int contentType)
    {
        contentType_ = contentType;
    }

    public String toString()
    {
        switch (contentType_)
        {
          case AS_SELEXPR:
            return ResourceString.formatMessageNE(
                Main.resources.getString("IDS_JXTRCDATA_SEL"),
                new String[] { getValue() });

          case AS_CONSTANT:
            return ResourceString.formatMessageNE(
                Main.resources.getString("IDS_JXTRCDATA_CON"),
                new String[] { getValue() });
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
        QueryTreeNode.writeInteger(sb, contentType_);
        QueryTreeNode.writeString(sb, getValue());
    }

    public void readContents(String buf, int pos[])
    {
        contentType_ = QueryTreeNode.readInteger(buf, pos);
        setValue(null, QueryTreeNode.readString(buf, pos));
    }

    public void appendNodeContents(StringBuffer sb, int indentLevel)
        throws Exception
    {
        // The text abc as a constant gives xml_cdata('abc'), and the select expression e.name
        // gives xml_cdata(e.name).
        if (getContentType() == AS_CONSTANT)
        {
            sb.append("xml_cdata('" + getValue() + "')");
        }
        else
        {
            sb.append("xml_cdata(" + getValue() + ")");
        }
    }

    public Icon getIcon()
    {
        return Images.imgCDATA;
    }
}
