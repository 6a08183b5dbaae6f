package ZC.jxtrbuilder.util;

import javax.swing.JRadioButton;

/**
 * Radio button whose label carries the '&' mnemonic marker of the resource strings.
 */
public class MRadioButton extends JRadioButton
{
    public MRadioButton(String text)
    {
        super();
        char[] mnemonic = new char[1];
        setText(ResourceString.extractMnemonic(text, mnemonic));
        if (mnemonic[0] != '\0')
            setMnemonic(mnemonic[0]);
    }
}
