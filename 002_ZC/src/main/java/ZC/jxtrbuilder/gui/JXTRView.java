/*
 * Presents a project's query as a JXTR query tree and colors JXTR source text by running the JXTR
 * lexer over it with a color scheme bound to the target document.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.Project;
import ZC.jxtrbuilder.editor.SyntaxDocument;
import ZC.jxtrbuilder.lex.JxtrColoring;
import ZC.jxtrbuilder.util.Debug;

import java.io.Reader;

public class JXTRView extends QueryView {
	public JXTRView(Project project, Desktop desktop) {
		super(project, desktop, Main.resources.getString("IDS_JXTRPROJECTPANE"), new JXTRQueryBuilderTree(project.getQueryAsTreeModel()));
	}
/**
*	Colors the JXTR text read from reader into doc, starting at pos.
*/
	void parse(Reader reader, int pos, int length, SyntaxDocument doc) {
		try {
			JxtrColoring parser = new JxtrColoring(reader);
			// The scheme is given pos, so token positions reported relative to the reader land at
			// the right place in doc.
			parser.setScheme(new JxtrColorScheme(doc, pos));
			parser.Document();
		} catch (Throwable e) {
			// Any failure, including Errors, is printed to Debug.dbg and not rethrown, so coloring
			// stops silently.
			e.printStackTrace(Debug.dbg);
		}
	}
}
