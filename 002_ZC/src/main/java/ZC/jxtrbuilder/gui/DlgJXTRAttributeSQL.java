/*
 * Checks an attribute definition made of a name and an SQL query before passing the OK press to
 * the inherited handler. onOk runs three checks in order: the name must be a valid XML name, the
 * query must parse, and the parsed select list must hold exactly one column. The first failure
 * shows a message and returns without calling super.onOk.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtr.JXTRBuilderInterface;
import ZC.jxtr.SQLParser;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.event.ActionEvent;
import java.util.AbstractList;

import javax.swing.JOptionPane;

public class DlgJXTRAttributeSQL extends DlgJXTRText
{
    /**
     * One parser per dialog, reused on each OK press, so getSelectList reflects only the query
     * parsed just before it.
     */
    private SQLParser	parser_ = new SQLParser();

    public DlgJXTRAttributeSQL()
    {
        super(Main.resources.getString("IDS_ATTRIBUTENODEDEFINITION"),
              Main.resources.getString("IDS_NAME"),
              Main.resources.getString("IDS_SELECTEXPR"),
              true
        );
    }

    public void onOk(ActionEvent e)
    {
    	String name = getName();

        if (!JXTRBuilderInterface.isValidXMLName(name))
        {
            JOptionPane.showMessageDialog(this,
                ResourceString.formatMessageNE(
                    Main.resources.getString("IDS_BADATTRIBUTENAME"), new String[]
                    {name}));
            return;
        }

        String query = getValue();
        AbstractList selectList = null;
        try
        {
            parser_.parse(query);
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(this,
                ResourceString.formatMessageNE(
                    Main.resources.getString("IDS_ERR_QUERYPARSE"), new String[]
                    {ex.getMessage()}), Main.resources.getString("IDS_ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // requires single column
        selectList = parser_.getSelectList();
        // A null select list skips this check, while a list of size 2 is rejected.
        if (selectList != null && selectList.size() != 1)
        {
            JOptionPane.showMessageDialog(this,
                Main.resources.getString("IDS_WRONGNUMBERCOLUMNS"), 
                	Main.resources.getString("IDS_ERROR"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        super.onOk(e);
    }
}
