/*
 * Button whose label may carry a mnemonic marker. The static init strips the marker with
 * ResourceString and sets the mnemonic, and the instance init also adds the action listener.
 */
package ZC.jxtrbuilder.util;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * A button whose text has a mnemonic
 */
public class MButton extends JButton {

    public MButton() {
    }
    public MButton(ActionListener a)  {
        init(null, a);
    }

    public MButton(String text, ActionListener a) {
        init(text, a);
    }

    public void init(String text, ActionListener a) {
        init(this, text);
        addActionListener(a);
    }
    public static void init(AbstractButton b, String text) {
        if (text != null) {
            char[] m = new char[1];

            try {
                b.setText(ResourceString.extractMnemonic(text, m));
                // A zero char means no mnemonic was found, so the button keeps none.
                if (m[0] != 0)
                b.setMnemonic(m[0]);
            } catch (Exception ex) {
                // A failure is only printed, so the button may be left without text.
                ex.printStackTrace(Debug.dbg);
            }
        }

    }

}
