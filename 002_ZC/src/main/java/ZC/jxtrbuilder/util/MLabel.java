package ZC.jxtrbuilder.util;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class MLabel extends JLabel
{
    /** Normal constructor semantics */
    public MLabel()
    {
        super();
    }

    /**
     * Sets only the icon; the label has no text.
     */
    public MLabel(ImageIcon icon)
    {
        super();
        setIcon(icon);
    }
    
    /** Use when you only need to set the label text */
    public MLabel(String textAndMnemonic)
    {
        super();
        init(textAndMnemonic, null, null);
    }

    /**
     * @param textAndMnemonic if non-null, set the text for this label,
     * including an optional mnemonic.
     * @param toolTip if non-null, set the tool tip for the label.
     * @param forComponent if non-null (and labelText non-null and labelText
     * specified a mnemonic) this label is set as the label for this component.
     */
    public MLabel(String textAndMnemonic, String toolTip,
                  Component forComponent)
    {
        super();
        init(textAndMnemonic, toolTip, forComponent);
    }

    /**
     * The text is set from what extractMnemonic returns. A mnemonic is applied only when temp[0]
     * is non-zero and a target component is given; otherwise no mnemonic is set.
     */
    private void init(String textAndMnemonic, String toolTip,
                      Component forComponent)
    {
        char[] temp = new char[1];

        if (textAndMnemonic != null)
        {
            setText(ResourceString.extractMnemonic(
                textAndMnemonic, temp));

            if (temp[0] != (char) 0 &&
                forComponent != null)
            {
                setDisplayedMnemonic(temp[0]);
                setLabelFor(forComponent);
            }
        }

        if (toolTip != null)
        {
            setToolTipText(toolTip);
        }
    }
}
