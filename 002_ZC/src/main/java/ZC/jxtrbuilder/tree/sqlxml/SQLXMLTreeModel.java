/*
 * Swing tree model whose root is a project node named by the connection string.
 */
package ZC.jxtrbuilder.tree.sqlxml;

import javax.swing.tree.DefaultTreeModel;

public class SQLXMLTreeModel extends DefaultTreeModel {

    public SQLXMLTreeModel(String dbConnection) {
        super(new SQLXMLProjectNode(dbConnection));
    }

}
