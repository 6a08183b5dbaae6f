/*
 * Specializes Project for SQL/XML queries. It supplies the SQL/XML tree model, node factory,
 * project node and engine, turns the tree back into text, and rejects text for which the parser
 * reports jXTransformer XML clauses. load creates it when ProjectType equals TYPE, and the public
 * constructor creates a new project tagged with that type.
 */
package ZC.jxtrbuilder;

import ZC.jxtr.JXTRBuilderParser;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLEngine;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLProjectNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLQueryTreeNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLTreeModel;

import java.util.Properties;

import javax.swing.tree.DefaultTreeModel;

public class SQLXMLProject
extends Project
{
    static final String TYPE = "SQL_XML";

    /**
     * Joins the text of each top-level query node at nesting level 1, with a line holding only a
     * semicolon between nodes. Three nodes A, B and C give A, newline, semicolon, newline, B,
     * newline, semicolon, newline, C; no nodes give an empty string.
     */
    public String convertToText()
        throws Exception
    {
        SQLXMLProjectNode root = (SQLXMLProjectNode)getQueryAsTreeModel().getRoot();

        if (root.getChildCount() > 0)
        {
            StringBuffer strbuf = new StringBuffer(256);
            int nestedLevel = 1;

            for (int i = 0; i < root.getChildCount(); i++)
            {
                SQLXMLQueryTreeNode node = (SQLXMLQueryTreeNode)root.getChildAt(i);
                node.appendNodeContents(strbuf, nestedLevel);
                if (i != root.getChildCount() - 1)
                    strbuf.append("\n;\n");
            }
            return (strbuf.toString());
        }
        else
            return "";
    }

    public boolean hasDocumentHeader(boolean doc)
    {
        return false;
    }

    public void checkCorrectQuery(JXTRBuilderParser parser_)
        throws Exception
    {
        if (parser_.jxtrXmlClausesDetected())
            throw new Exception(Main.resources.getString("IDS_ERR_QUERYNOTSQLXML"));
    }

    protected DefaultTreeModel getNewTreeModel()
    {
        return new SQLXMLTreeModel(getName());
    }

    protected QueryTreeNode createNewNode(int nodeType)
    {
        return SQLXMLQueryTreeNode.createNode(nodeType);
    }

    protected QueryTreeNode getNewProjectNode(String name)
    {
        return new SQLXMLProjectNode(getName());
    }

    /**
     * Project() has already run init and set Tree format; this adds the engine and the type key
     * that load checks.
     */
    public SQLXMLProject()
    {
        engine_ = new SQLXMLEngine();
        properties_.setProperty(keyProjectType, TYPE);
    }

    /**
     * The type key comes from the loaded table, so only the engine is set here.
     */
    SQLXMLProject(Properties properties)
    {
        super(properties);
        engine_ = new SQLXMLEngine();
    }
}
