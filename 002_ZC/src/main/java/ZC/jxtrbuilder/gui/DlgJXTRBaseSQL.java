/*
 * Holds the query text for a query node and parses it with a JXTRBuilderParser on OK. A parse
 * error is shown with its message and super.onOk is not called, so only parsable text gets
 * through.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtr.JXTRBuilderParser;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class DlgJXTRBaseSQL extends DlgJXTRText
{
    /**
     * Created once per dialog and reused for every OK press.
     */
    private JXTRBuilderParser	parser_ = new JXTRBuilderParser();

    public DlgJXTRBaseSQL()
    {
        super(
            Main.resources.getString("IDS_QUERYNODEDEFINITION"),
            Main.resources.getString("IDS_SELECTSTMT"),
            true
        );
    }

    public void onOk(ActionEvent e)
    {
        String query = getValue();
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

        super.onOk(e);
    }
}
