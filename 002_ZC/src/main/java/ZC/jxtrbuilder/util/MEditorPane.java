package ZC.jxtrbuilder.util;

import java.awt.Color;
import java.awt.event.FocusEvent;

import javax.swing.JEditorPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.text.DefaultCaret;

/**
 * MEditorPane - an editor pane using the TextPane colors and the
 * TextArea font of the current look and feel.
 */
public class MEditorPane extends JEditorPane
{
    public MEditorPane()
    {
        // Applies the TextPane colors and TextArea font once construction is complete.
        this.updateUI();
    }

    /**
     * The caret is drawn in the text color, so it follows look-and-feel changes.
     */
    public Color getCaretColor()
    {
        return getForeground();
    }

    public void updateUI()
    {
        super.updateUI();
        LookAndFeel.installColors(this, "TextPane.background",
                                  "TextPane.foreground");

        setFont(UIManager.getFont("TextArea.font"));
    }


    public static class MCaret extends DefaultCaret
    {
        public MCaret()
        {
            this.updateUI();
        }

        public void updateUI()
        {
            // Keeps the default blink rate when the key is missing or its value is not an Integer.
            Object o = UIManager.get("EditorPane.caretBlinkRate");
            if (o instanceof Integer)
                setBlinkRate(((Integer)o).intValue());
        }

        /**
         * Override that turns off the caret when focus is lost.
         */
        public void focusLost(FocusEvent e)
        {
            setVisible(false);
        }
    }
}
