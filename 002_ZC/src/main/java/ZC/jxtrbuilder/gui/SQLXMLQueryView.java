package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.Project;
import ZC.jxtrbuilder.editor.SyntaxDocument;
import ZC.jxtrbuilder.lex.SQLXMLColoring;
import ZC.jxtrbuilder.util.Debug;

import java.io.Reader;

/**
 * View for a query tree; manages coloring in the
 * alternate text view.
 */
public class SQLXMLQueryView extends QueryView
{
  /**
   * Constructor.
   *
   * @param project The project to which the tree belongs
   * @param desktop The desktop hosting the view
   */
  public SQLXMLQueryView(Project project, Desktop desktop)
  {
    super(project, desktop, Main.resources.getString("IDS_SQLXMLPROJECTPANE"),
          new SQLXMLQueryBuilderTree(project.getQueryAsTreeModel()));
  }

  /**
   * Colors the text by running SQLXMLColoring over the reader. Any Throwable, parse errors
   * included, is logged to Debug.dbg and swallowed, so bad input never reaches the caller.
   */
  void parse(Reader reader, int caretPos, int length, SyntaxDocument doc)
  {
    try
    {
      SQLXMLColoring query   = new SQLXMLColoring(reader);
      JxtrColorScheme colScheme = new JxtrColorScheme(doc, caretPos);
      query.setScheme(colScheme);
      query.Document();
    }
    catch (Throwable t)
    {
      t.printStackTrace(Debug.dbg);
    }
  }
}
