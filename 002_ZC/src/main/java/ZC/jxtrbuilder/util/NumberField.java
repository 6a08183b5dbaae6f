package ZC.jxtrbuilder.util;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that accepts only characters of a number: digits and a sign, and for decimals also
 * the point and an exponent.
 */
public class NumberField extends JTextField
{
    private boolean intOnly_;

    public NumberField(boolean intOnly)
    {
        intOnly_ = intOnly;
        setDocument(new NumberDocument());
    }

    private class NumberDocument extends PlainDocument
    {
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
        {
            if (str == null)
                return;
            String allowed = intOnly_ ? "0123456789+-" : "0123456789+-.eE";
            for (int i = 0; i < str.length(); i++)
            {
                if (allowed.indexOf(str.charAt(i)) < 0)
                    return;
            }
            super.insertString(offs, str, a);
        }
    }
}
