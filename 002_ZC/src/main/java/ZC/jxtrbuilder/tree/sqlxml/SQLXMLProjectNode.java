/*
 * Root node of an SQL/XML tree; SQLXMLTreeModel gives it the connection string as its name, which
 * toString shows. Only query nodes may sit directly below it. It stores nothing, writes no SQL
 * text and reports no document-level or query content.
 */
package ZC.jxtrbuilder.tree.sqlxml;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.gui.Images;
import ZC.jxtrbuilder.util.ResourceString;

import javax.swing.Icon;

public class SQLXMLProjectNode extends SQLXMLQueryTreeNode {

    public SQLXMLProjectNode() {
        super(PROJECT_NODE);
    }

    public SQLXMLProjectNode(String value) {
        // The value becomes the node's name, and the node value stays null.
        super(PROJECT_NODE, value, null);
    }

    public String toString() {
        return ResourceString.formatMessageNE(Main.resources.getString("IDS_JXTRROOT"), new String[] { getName() } );
    }

    public boolean isLegalChild(int nodeType) {
        switch (nodeType) {
            case SQLXMLQUERY_NODE:
                return true;
            default:
                return false;
        }
    }

    public void writeContents(StringBuffer sb) {
    }

    public void readContents(String line, int[] index) {
    }

    /**
     * Adds nothing to the SQL buffer.
     */
    public void appendNodeContents(StringBuffer sb, int level) throws Exception {
    }

    public boolean containsDocLevelInfo() {
        return false;
    }

    public boolean containsQueryNode() {
        return false;
    }

    public Icon getIcon() {
        return Images.imgJXTRRoot;
    }

}
