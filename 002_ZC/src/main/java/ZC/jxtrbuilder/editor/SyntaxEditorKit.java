/*
 * Editor kit that hands the text component a prebuilt SyntaxDocument and a SyntaxViewFactory to
 * draw it.
 */
package ZC.jxtrbuilder.editor;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.ViewFactory;

public class SyntaxEditorKit extends DefaultEditorKit {

    private SyntaxDocument document_;

    public SyntaxEditorKit(SyntaxDocument document) {
        document_ = document;
    }

    /**
     * The document is given out once; later calls return null.
     */
    public Document createDefaultDocument() {
        SyntaxDocument doc = document_;

        document_ = null;
        return doc;
    }

    public ViewFactory getViewFactory() {
        return new SyntaxViewFactory();
    }
}
