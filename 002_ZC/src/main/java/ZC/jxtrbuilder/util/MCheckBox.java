/*
 * Check box that takes its label through ResourceString.extractMnemonic, sets the mnemonic only
 * when it is nonzero, and sets an optional tool tip.
 */
package ZC.jxtrbuilder.util;

import javax.swing.JCheckBox;

/**
 * A class : a check box whose text has a mnemonic
 */
public class MCheckBox extends JCheckBox {

    public MCheckBox() {
    }

    public MCheckBox(String text, String toolTip) {
        init(text, toolTip);
    }

    private void init(String name, String toolTip) {
        char[] m = new char[1];
        if (name != null) {
            setText(ResourceString.extractMnemonic(name, m));
            if (m[0] != 0)
                setMnemonic(m[0]);
        }
        if (toolTip != null) {
            setToolTipText(toolTip);
        }
    }

}
