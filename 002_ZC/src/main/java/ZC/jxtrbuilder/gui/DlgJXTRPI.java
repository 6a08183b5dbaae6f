/*
 * Collects a processing-instruction name and value, where the value field drops every apostrophe
 * typed or pasted into it.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DlgJXTRPI extends DlgJXTRNameValue
{
    public DlgJXTRPI()
    {
        super(
            Main.resources.getString("IDS_PINODEDEFINITION"),
            Main.resources.getString("IDS_PI_NAME"),
            Main.resources.getString("IDS_PI")
        );
        // Replacing the document after the fields are built applies the filter to all later input.
        text2_.setDocument(new CustomDocument());
    }
    
    /**
     * Removes each apostrophe from inserted text and beeps once per removed character. For
     * example, inserting a'b' stores ab with two beeps.
     */
    private static class CustomDocument extends PlainDocument
    {
        private Toolkit	toolkit_ = Toolkit.getDefaultToolkit();
    
        public CustomDocument()
        {
        }
        
        public void insertString(
            int offset, String str, AttributeSet attr)
        throws BadLocationException
        {
            char[] chars = str.toCharArray();
            // Sized to the input because filtering can only shorten it. counter ends as the number
            // of kept characters.
            char[] newStr = new char[chars.length];
            int counter = 0;
            
            for (int i = 0; i < newStr.length; ++i)
            {
                if (chars[i] != '\'')
                {
                    newStr[counter++] = chars[i];
                }
                else
                {
                    toolkit_.beep();
                }
            }
            super.insertString(offset, new String(newStr, 0, counter), attr);
        }
    }
}
