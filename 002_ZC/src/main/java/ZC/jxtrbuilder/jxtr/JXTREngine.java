/*
 * Implements JXTRBuilderInterface by turning each create call into the matching JXTR tree node, so
 * the builder can assemble a JXTR query tree without naming the node classes. Most methods are
 * single constructor calls; the attribute and CDATA ones choose a content-type constant, and
 * createElementNode also sets the key flag. Concat, forest, forest-element and aggregate nodes
 * have no JXTR form, so those methods log to the debug stream and throw Error.
 */
package ZC.jxtrbuilder.jxtr;

import ZC.jxtr.JXTRBuilderInterface;
import ZC.jxtrbuilder.util.Debug;

import java.util.AbstractList;

import javax.swing.tree.DefaultMutableTreeNode;

public class JXTREngine extends JXTRBuilderInterface
{
    public DefaultMutableTreeNode createRootElementNode(String name)
    {
        return (DefaultMutableTreeNode)new JXTRRootElementNode(name);
    }

    /**
     * Uses the constructor that accepts only AS_CONSTANT or AS_SQLQUERY;
     * createAttributeNodeAsSQLQuery relies on the same constructor.
     */
    public DefaultMutableTreeNode createAttributeNodeAsConstant(String name, String value)
    {
        return new JXTRAttributeNode(JXTRAttributeNode.AS_CONSTANT, name, value);
    }

    /**
     * The select-expression constructor sets AS_SELEXPR itself and keeps the key flag.
     */
    public DefaultMutableTreeNode createAttributeNodeAsSelExpr(String name, String selectExpr, boolean isKey)
    {
        return new JXTRAttributeNode(name, selectExpr, isKey);
    }

    public DefaultMutableTreeNode createAttributeNodeAsSQLQuery(String name, String sqlQuery)
    {
        return new JXTRAttributeNode(JXTRAttributeNode.AS_SQLQUERY, name, sqlQuery);
    }

    public DefaultMutableTreeNode createCDataNodeAsConstant( String constant)
    {
        return new JXTRCDataNode(JXTRCDataNode.AS_CONSTANT, constant);
    }

    public DefaultMutableTreeNode createCDataNodeAsSelExpr(String selectExpr)
    {
        return new JXTRCDataNode(JXTRCDataNode.AS_SELEXPR, selectExpr);
    }

    public DefaultMutableTreeNode createCommentNode(String comment)
    {
        return (DefaultMutableTreeNode) new JXTRCommentNode(comment);
    }

    public DefaultMutableTreeNode createConstantNode(String constant)
    {
        return (DefaultMutableTreeNode) new JXTRConstantNode(constant);
    }

    public DefaultMutableTreeNode createElementNode(String name, boolean key)
    {
        JXTRElementNode jElementNode = new JXTRElementNode(name);
        // The new node has no parent yet, so null is passed for the tree model.
        jElementNode.setIsKey(null, key);
        return (DefaultMutableTreeNode) jElementNode;
    }

    public DefaultMutableTreeNode createExternalDTDNode(String publicId, String systemId)
    {
        return (DefaultMutableTreeNode) new JXTRExternalDTDNode(publicId, systemId);
    }

    public DefaultMutableTreeNode createHideNode(String selectionString, boolean key)
    {
        return (DefaultMutableTreeNode) new JXTRHideNode(selectionString, key);
    }

    public DefaultMutableTreeNode createNamespaceNode(String prefix, String uri)
    {
        return (DefaultMutableTreeNode) new JXTRNamespaceNode(prefix, uri);
    }

    public DefaultMutableTreeNode createProcessingInstructionNode(String target, String value)
    {
        return (DefaultMutableTreeNode) new JXTRProcessingInstructionNode(target, value);
    }

    /**
     * selectList must be non-empty and fromClause non-null, as the JXTRBaseSQLNode constructor
     * requires. The node reparses the statement it builds from them.
     */
    public DefaultMutableTreeNode createQueryNode(AbstractList selectList, String fromClause, String hints)
    {
        return (DefaultMutableTreeNode) new JXTRBaseSQLNode(selectList, fromClause, hints);
    }

    public DefaultMutableTreeNode createSelectExprNode(String selectExpr, boolean key /*unused*/)
    {
        return (DefaultMutableTreeNode) new JXTRSelectExprNode(selectExpr);
    }

    /**
     * Callers must not ask this engine for concat, forest, forest-element or aggregate nodes; each
     * such call ends in an Error after a debug message.
     */
    public DefaultMutableTreeNode createConcatNode()
    {
        Debug.dbg.println("Trying to create a SQLXML_CONCAT node for JXTR");
        throw new Error("Internal Error");
    }

    public DefaultMutableTreeNode createForestNode()
    {
        Debug.dbg.println("Trying to create a SQLXML_FOREST node for JXTR");
        throw new Error("Internal Error");
    }

    public DefaultMutableTreeNode createForestElementNode(String name, boolean key /*unused*/)
    {
        Debug.dbg.println("Trying to create a SQLXML_FORESTELEMENT node for JXTR");
        throw new Error("Internal Error");
    }

    public DefaultMutableTreeNode createAggNode(String functionName)
    {
        Debug.dbg.println("Trying to create a SQLXML_AGG node for JXTR");
        throw new Error("Internal Error");
    }

    public String constructName(String prefix, String localName)
    {
        return prefix;
    }
}
