/*
 * File chooser for save dialogs that adds a default extension to a bare file name and asks for
 * confirmation before approving a name that already exists.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** 
 * <p>A derivative of <b>JFileChooser</b> for use in a save dialog.
 */
public class SaveFileChooser extends JFileChooser
{
  public SaveFileChooser(String title, String defaultExtension)
  {
    super();
    if (title != null) setDialogTitle(title);
    defaultExtension_ = defaultExtension;
  }
  
  public void approveSelection()
  {
    File selected = getSelectedFile();
    // A name with no extension gets the default one appended, for example "report" with "xml"
    // becomes "report.xml". The chooser's selection is replaced so that callers read the extended
    // name.
    if (selected != null && ! Public.hasFileExtension(selected))
    {
      selected = new File(selected.getAbsolutePath() + '.' + defaultExtension_);
      super.setSelectedFile(selected);
    }
    if (selected != null && selected.exists())
    {
      String title = getDialogTitle();
      int rtn = JOptionPane.showConfirmDialog(
        this,
        ResourceString.formatMessageNE(Main.resources.getString("IDS_MBTEXT_OVERWRITE"), new String[] {selected.getPath()}),                          
        title,
        JOptionPane.YES_NO_OPTION);
      // Answering No leaves the dialog open with nothing approved.
      if (rtn == JOptionPane.YES_OPTION) super.approveSelection();
    }
    else
      super.approveSelection();
  }

  private String defaultExtension_;
}
