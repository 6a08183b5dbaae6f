/*
 * Base dialog with one or two labelled text fields and OK/Cancel buttons, extended by the element,
 * namespace and PI dialogs. The buttons call onOk and onCancel, which subclasses override to
 * validate input before the inherited handling runs. The fields are package-visible so that
 * subclasses can reach the value field and the OK button. addToMainPanel lets subclasses append
 * rows after the layout is built.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.MButton;
import ZC.jxtrbuilder.util.MDialog;
import ZC.jxtrbuilder.util.MLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DlgJXTRNameValue extends MDialog
{
    JPanel		mainContentPanel_ = new JPanel();
    /**
     * Null when the one-label constructor is used, so getName and setName then throw a
     * NullPointerException.
     */
    JTextField	text1_;
    MLabel		label1_;

    JTextField	text2_;
    MLabel		label2_;

    JPanel		buttonPanel_ = new JPanel();

    /**
     * Field initializers run before the constructor body, so both buttons exist by the time jbInit
     * adds them. onOk is called through dynamic dispatch, so it reaches a subclass override.
     */
    MButton		idOk_ = new MButton(
       	Main.resources.getString("IDS_OK"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onOk(e);
            }
        }
    );

    MButton		idCancel_ = new MButton(
    	Main.resources.getString("IDS_CANCEL"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCancel(e);
            }
        }
    );

    public DlgJXTRNameValue(String title, String label)
    {
        super(title, MainFrame.getInstance());
        // Only the value field is created, so jbInit finds text1_ null and leaves row 0 empty.
        text2_ = new JTextField(15);
        label2_ = new MLabel(label, null, text2_);
        jbInit();
    }

    public DlgJXTRNameValue(String title, String label1, String label2)
    {
        super(title, MainFrame.getInstance());

        text1_ = new JTextField(15);
        label1_ = new MLabel(label1, null, text1_);
        
        text2_ = new JTextField(15);
        label2_ = new MLabel(label2, null, text2_);
        jbInit();
    }

    public String getName()
    {
        return text1_.getText();
    }

    public void setName(String value)
    {
        text1_.setText(value);
    }

    public String getValue()
    {
        return text2_.getText();
    }

    public void setValue(String value)
    {
        text2_.setText(value);
    }

    protected void jbInit()
    {
        getContentPane().setLayout(new GridBagLayout());
        mainContentPanel_.setLayout(new GridBagLayout());

        buttonPanel_.setLayout(new GridLayout(1, 2, 5, 5));

        // -1 is GridBagConstraints.RELATIVE. The button panel is placed at row 2, below the main
        // panel.
        getContentPane().add(mainContentPanel_,
            new GridBagConstraints(-1, -1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 10, 10, 10), 0, 0));

        getContentPane().add(buttonPanel_,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 0, 20, 0), 0, 0));

        // Row index in the main panel. The name row is 0 and the value row is always 1, because i
        // is incremented whether or not the name row was added.
        int i = 0;

        if (text1_ != null)
        {
            mainContentPanel_.add(label1_, new GridBagConstraints(
                0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 50, 0));

            mainContentPanel_.add(text1_,
                new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 10, 0, 0), 0, 0));
        }

        i++;

        mainContentPanel_.add(label2_,
            new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 50, 0));

        mainContentPanel_.add(text2_,
            new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 0), 0, 0));

        buttonPanel_.add(idOk_, null);
        buttonPanel_.add(idCancel_, null);
        // Enter in either field presses OK and so runs onOk.
        getRootPane().setDefaultButton(idOk_);
        pack();
        centerWindow();
    }

    /**
     * Subclasses add extra rows here. DlgJXTRElement places its key check box in row 2, after the
     * two field rows.
     */
    protected void addToMainPanel(JComponent comp, GridBagConstraints constr)
    {
        mainContentPanel_.add(comp, constr);
    }
}
