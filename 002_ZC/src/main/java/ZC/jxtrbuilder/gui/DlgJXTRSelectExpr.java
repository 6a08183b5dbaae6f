/*
 * Dialog that picks a select expression from a combo box of columns, with an optional name field
 * above it and an optional key check box below. The constructor flags decide which optional
 * controls exist, and jbInit lays out only the ones that were created. OK and Cancel come from the
 * buttons, from Enter through the default button, and from the combo box's own OK and cancel
 * listeners. All of them lead to onOk or onCancel, which subclasses override to validate input
 * before the inherited handling runs.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.MButton;
import ZC.jxtrbuilder.util.MCheckBox;
import ZC.jxtrbuilder.util.MComboBox;
import ZC.jxtrbuilder.util.MDialog;
import ZC.jxtrbuilder.util.MLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractList;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class DlgJXTRSelectExpr extends MDialog
{
    /**
     * Items for the combo box, read only once, when jbInit builds selectExpr_.
     */
    private AbstractList	columnList_;
    private JPanel			mainContentPanel_ = new JPanel();
    /**
     * Null unless addExprName was true.
     */
    private JTextField		text1_;
    private MLabel			label1_;
    private MComboBox		selectExpr_;
    private MLabel			label2_;
    /**
     * Null unless addIsKey was true.
     */
    private MCheckBox		isKeyCheckBox_;
    private JPanel			buttonPanel = new JPanel();
    private MButton			idOk_ = new MButton(
        Main.resources.getString("IDS_OK"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onOk(e);
            }
        }
    );
    private MButton			idCancel_ = new MButton(
        Main.resources.getString("IDS_CANCEL"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCancel(e);
            }
        }
    );

    public DlgJXTRSelectExpr(
        String			title,
        AbstractList	columns )
    {
        // No name field and no key check box.
        this(title, columns, false, false, false);
    }

    public DlgJXTRSelectExpr(
        String			title,
        AbstractList	columns,
        boolean			addExprName,
        boolean			addIsKey,
        boolean			isKeyInit )
    {
        super(title, MainFrame.getInstance());

        // Must be set before jbInit, which builds the combo box from it.
        this.columnList_ = columns;

        if (addExprName)
        {
            text1_ = new JTextField(15);
            label1_ = new MLabel(
            	Main.resources.getString("IDS_NAME"), null, text1_);
        }

        if (addIsKey)
        {
        	isKeyCheckBox_ = new MCheckBox(
        		Main.resources.getString("IDS_KEYBOX"), null);
            isKeyCheckBox_.setSelected(isKeyInit);
        }

        jbInit();
    }

    /**
     * Requires addExprName true at construction, because otherwise text1_ is null.
     */
    public String getName()
    {
        return text1_.getText();
    }

    public void setName(String value)
    {
        text1_.setText(value);
    }

    /**
     * Requires addIsKey true at construction, because otherwise the check box is null.
     */
    public boolean getIsKey()
    {
        return isKeyCheckBox_.isSelected();
    }

    public void setIsKey(boolean value)
    {
        isKeyCheckBox_.setSelected(value);
    }

    public String getValue()
    {
        return (String)selectExpr_.getSelectedItem();
    }

    public void setValue(String value)
    {
        // A null value keeps the current selection.
        if (value != null)
        {
            selectExpr_.setSelectedItem(value);
        }
    }

    protected void jbInit()
    {
        getContentPane().setLayout(new GridBagLayout());
        mainContentPanel_.setLayout(new GridBagLayout());

        selectExpr_ = new MComboBox(columnList_);
        // The handlers are named by strings, which a rename of onOk or onCancel would not update.
        selectExpr_.addCancelListener(this, "onCancel");
        selectExpr_.addOKListener(this, "onOk");
        label2_ = new MLabel(
        	Main.resources.getString("IDS_SELECTEXPR"), null, selectExpr_);

        getContentPane().add(mainContentPanel_,
            new GridBagConstraints(-1, -1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(10, 10, 10, 10), 0, 0)
        );

        // With a name field, the name takes row 0 and the select row is 1; without one, the select
        // row is 0. The key check box goes in the row after the select row and spans both columns.
        int i = 0;

        if (text1_ != null)
        {
            mainContentPanel_.add(label1_,
                new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 0), 50, 0)
            );

            mainContentPanel_.add(text1_,
                new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 5, 0), 0, 0)
            );

            i++;
        }

        // The right inset of 50 separates the label from the combo box, and ipady 10 adds height.
        mainContentPanel_.add(label2_,
            new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 5, 50), 0, 10)
        );

        mainContentPanel_.add(selectExpr_,
            new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 0), 0, 0)
        );

        i++;

        if (isKeyCheckBox_ != null)
        {
            mainContentPanel_.add(isKeyCheckBox_,
                new GridBagConstraints(0, i, 2, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0)
            );
        }

        buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
        buttonPanel.add(idOk_, null);
        buttonPanel.add(idCancel_, null);
        // The button panel sits in row 1 of the content pane, under the main panel.
        getContentPane().add(buttonPanel,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10, 0, 20, 0), 0, 0)
        );

        // Enter presses OK.
        getRootPane().setDefaultButton(idOk_);
        pack();
        centerWindow();
    }
}
