/*
 * Implements JXTRBuilderInterface for SQL/XML by mapping each generic node request onto the
 * matching SQLXML node class. Requests for constructs this engine has no node for, which are root,
 * CDATA, comment, external DTD, hide, processing instruction and key element, print a debug line
 * and then throw Error. Namespace declarations become constant attribute nodes, and constructName
 * returns the plain name with the namespace dropped. Nodes come back detached; the caller inserts
 * them into a tree.
 */
package ZC.jxtrbuilder.tree.sqlxml;

import ZC.jxtr.JXTRBuilderInterface;
import ZC.jxtrbuilder.util.Debug;

import java.util.AbstractList;

import javax.swing.tree.DefaultMutableTreeNode;

public class SQLXMLEngine extends JXTRBuilderInterface {

    /**
     * Error is thrown rather than Exception, so callers that catch Exception do not intercept
     * these requests.
     */
    public DefaultMutableTreeNode createRootElementNode(String rootName) {
        // Not supported for SQL/XML
        Debug.dbg.println("Trying to create a ROOT node for SQL/XML");
        throw new Error ("Internal Error");
    }

    public DefaultMutableTreeNode createAttributeNodeAsConstant(String attrName, String attrValue) {
        // Calls the same four-argument constructor as createAttributeNodeAsSQLQuery and
        // createNamespaceNode, and only the AS_CONSTANT mode argument tells them apart.
        return new SQLXMLAttributeNode(SQLXMLAttributeNode.AS_CONSTANT, attrName, false, attrValue);
    }

    public DefaultMutableTreeNode createAttributeNodeAsSelExpr(String attrName, String attrValue, boolean isKey) {
        // A different constructor is used here so that the isKey flag travels with the
        // select-expression attribute.
        return new SQLXMLAttributeNode(attrName, false, attrValue, isKey);
    }

    public DefaultMutableTreeNode createAttributeNodeAsSQLQuery(String attrName, String attrValue) {
        return new SQLXMLAttributeNode(SQLXMLAttributeNode.AS_SQLQUERY, attrName, false, attrValue);
    }

    public DefaultMutableTreeNode createCDataNodeAsConstant(String cDataValue) {
        // Not supported for SQL/XML
        Debug.dbg.println("Trying to create a JXTR_CDATA node for SQL/XML");
        throw new Error ("Internal Error");
    }

    public DefaultMutableTreeNode createCDataNodeAsSelExpr(String cDataValue) {
        // Not supported for SQL/XML
        Debug.dbg.println("Trying to create a JXTR_CDATA node for SQL/XML");
        throw new Error ("Internal Error");
    }

    public DefaultMutableTreeNode createCommentNode(String cValue) {
        // Not supported for SQL/XML
        Debug.dbg.println("Trying to create a Comment node for SQL/XML");
        throw new Error ("Internal Error");
    }

    public DefaultMutableTreeNode createConstantNode(String cValue) {
        return new SQLXMLConstantNode(cValue);
    }

    public DefaultMutableTreeNode createElementNode(String elName, boolean isKey) {
        // Passing false for applyQuotes means the element name is quoted only if elName itself
        // arrived wrapped in double quotes.
        DefaultMutableTreeNode r = new SQLXMLElementNode(elName, false);
        // The node is built before this check, so a key request still ends in the Error and that
        // node is discarded.
        if (isKey) {
            // Key element nodes are not supported for SQL/XML
            Debug.dbg.println("Trying to create a KEY ELEMENT_NODE node for SQLXML");
            throw new Error ("Internal Error");
        }
        return r;
    }

    public DefaultMutableTreeNode createExternalDTDNode(String publicId, String systemId) {
        // Not supported for SQL/XML
        Debug.dbg.println("Trying to create a ExternalDTD node for SQL/XML");
        throw new Error ("Internal Error");
    }

    public DefaultMutableTreeNode createHideNode(String prefix, boolean isElement) {
        // Not supported for SQL/XML
        Debug.dbg.println("Trying to create a Hide node for SQL/XML");
        throw new Error ("Internal Error");
    }

    /**
     * nsName becomes the attribute name and nsValue its constant value, with no separate namespace
     * handling.
     */
    public DefaultMutableTreeNode createNamespaceNode(String nsName, String nsValue) {
        // Create an Attribute Node for the XMLNamespace Attibute
        return new SQLXMLAttributeNode(SQLXMLAttributeNode.AS_CONSTANT, nsName, false, nsValue);
    }

    public DefaultMutableTreeNode createProcessingInstructionNode(String piName, String piData) {
        // Not supported for SQL/XML
        Debug.dbg.println("Trying to create a ProcessingInstruction node for SQL/XML");
        throw new Error ("Internal Error");
    }

    public DefaultMutableTreeNode createQueryNode(AbstractList resultSets, String columnName, String sqlQuery) {
        // The result sets, column name and query text are handed unchanged to the query node.
        return new SQLXMLBaseSQLNode(resultSets, columnName, sqlQuery);
    }

    public DefaultMutableTreeNode createSelectExprNode(String exprValue, boolean isKey) {
        // The key flag is set after construction with a null tree model, since the new node is not
        // yet part of any tree.
        SQLXMLSelectExprNode r = new SQLXMLSelectExprNode(exprValue);
        r.setIsKey(null, isKey);
        return r;
    }

    public DefaultMutableTreeNode createConcatNode() throws Exception {
        return new SQLXMLConcatNode();
    }

    public DefaultMutableTreeNode createForestNode() throws Exception {
        return new SQLXMLForestNode();
    }

    public DefaultMutableTreeNode createForestElementNode(String prefix, boolean isElement) throws Exception {
        // The prefix argument becomes the forest element's name, and quoting applies only if the
        // prefix was already quoted.
        SQLXMLForestElementNode r = new SQLXMLForestElementNode(prefix, false);
        // isElement is stored through setIsKey, although SQLXMLForestElementNode.getIsKey returns
        // false.
        r.setIsKey(null, isElement);
        return r;
    }

    public DefaultMutableTreeNode createAggNode(String prefix) {
        return new SQLXMLAggNode(prefix);
    }

    /**
     * Constructs a name for SQL/XML. The first argument is ignored;
     * the name is returned as is, or an empty string if it is null.
     */
    public String constructName(String namespace, String name) {
        return name == null ? "" : name;
    }

}
