/*
 * Holds one text style, made of a font name, an optional size, an optional colour and AWT style
 * bits, and turns it into a Font for a component or into Swing text attributes.
 */
package ZC.jxtrbuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class StyleInfo
{
    public String fontName_;
    public Integer fontSize_;
    public Color color_;
    public int style_;

    public StyleInfo()
    {
    }
    public StyleInfo(String fontName, Integer fontSize, Color color, int style)
    {
        fontName_ = fontName;
        fontSize_ = fontSize;
        color_ = color;
        style_ = style;
    }
    /**
     * Copies the references; each conditional yields the same value either way, so null fields
     * stay null.
     */
    public StyleInfo(StyleInfo style)
    {
        // clone this style
        fontName_ = style.fontName_ != null ? style.fontName_ : null;
        fontSize_ = style.fontSize_ != null ? style.fontSize_ : null;
        color_ = style.color_ != null ? style.color_ : null;
        style_ = style.style_;
    }
    /**
     * Falls back to the component's font size when fontSize_ is null. style_ is not applied, so
     * the font is always plain.
     */
    public Font createFont(Component component)
    {
        int fontSize = (fontSize_ != null) ? fontSize_.intValue() :
                       component.getFont().getSize();

        return new Font(fontName_, Font.PLAIN, fontSize);
    }
    public SimpleAttributeSet getAttributes()
    {
        SimpleAttributeSet retSet = new SimpleAttributeSet();
        getAttributes(retSet);
        return retSet;
    }
    /**
     * Sets the foreground only when a colour is given, and always sets bold and italic from
     * style_, e.g. Font.BOLD | Font.ITALIC turns both on. Font name and size are not added.
     */
    public void getAttributes(SimpleAttributeSet style)
    {
        if (color_ != null)
            StyleConstants.setForeground(style, color_);
        StyleConstants.setBold(style, ((style_ & Font.BOLD) != 0));
        StyleConstants.setItalic(style, ((style_ & Font.ITALIC) != 0));
    }
}
