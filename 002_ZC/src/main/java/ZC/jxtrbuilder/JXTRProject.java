/*
 * Specializes Project for jXTransformer queries by supplying the tree model, node factory, project
 * node and rendering used for this query language. convertToText walks the top-level children of
 * the project's tree root and concatenates their text, wrapping it in a document header when the
 * root carries document-level info. hasDocumentHeader answers the same header question from either
 * the tree or the parsed text query.
 */
package ZC.jxtrbuilder;

import ZC.jxtr.JXTRBuilderParser;
import ZC.jxtrbuilder.jxtr.JXTREngine;
import ZC.jxtrbuilder.jxtr.JXTRProjectNode;
import ZC.jxtrbuilder.jxtr.JXTRTreeModel;
import ZC.jxtrbuilder.jxtr.JXTRTreeNode;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.util.Debug;

import java.util.Properties;

import javax.swing.tree.DefaultTreeModel;

public class JXTRProject extends Project
{
	public JXTRProject()
	{
		engine_ = new JXTREngine();
		// Marks new projects with TYPE so saved properties record which Project subclass they
		// belong to.
		properties_.setProperty("ProjectType", TYPE);
	}

	/**
	 * Used when rebuilding a project from stored properties; it only creates a fresh engine,
	 * leaving the properties as supplied.
	 */
	JXTRProject(Properties props)
	{
		super(props);
		engine_ = new JXTREngine();
	}

	public String convertToText() throws Exception
	{
		JXTRProjectNode root = (JXTRProjectNode)getQueryAsTreeModel().getRoot();
		
		if (root.getChildCount() > 0)
		{
			StringBuffer buf = new StringBuffer(256);
			int tabCount = 1;
	
			// With a header, children are joined by "," inside "xml_document(" ... "\n)"; without
			// one, two children A and B render as "A\n;\nB".
			boolean assumeDocHeader = root.containsDocLevelInfo();
	
			if (assumeDocHeader)
				buf.insert(0, "xml_document(");
	
			for (int i = 0; i < root.getChildCount(); i++)
			{
				JXTRTreeNode node = (JXTRTreeNode)root.getChildAt(i);
				node.appendNodeContents(buf, tabCount);
				
				if (i != root.getChildCount()-1)
				{
					if (assumeDocHeader)
						buf.append(",");
					else
						buf.append("\n;\n");
				}
			}
			
			if (assumeDocHeader)
				buf.append("\n)");		
	
			return buf.toString();
		}
		// An empty tree yields an empty string, with no header even if doc info exists.
		return "";
	}

	public boolean hasDocumentHeader(boolean useTreeModel)
	{
		try
		{
			if (useTreeModel)
			{
				JXTRProjectNode root = (JXTRProjectNode)getQueryAsTreeModel().getRoot();
				return root.containsDocLevelInfo();
			}
			else
			{
				String query = getQueryFromTextModel();
				parser_.parse(query);
				return parser_.hasDocumentHeader();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace(Debug.dbg);
		}
		// Reached only when reading the tree or parsing fails; the error is logged and a header is
		// assumed.
		return true;
	}

	/**
	 * The parameter shadows the parser_ field; queries using SQL/XML clauses are rejected with a
	 * localized message.
	 */
	public void checkCorrectQuery(JXTRBuilderParser parser_) throws Exception
	{
		if (parser_.sqlXmlClausesDetected())
		{
			throw new Exception(Main.resources.getString("IDS_ERR_QUERYNOTJXTR"));
		}
	}

	protected DefaultTreeModel getNewTreeModel()
	{
		return new JXTRTreeModel(getName());
	}

	protected QueryTreeNode createNewNode(int type)
	{
		return JXTRTreeNode.createNode(type);
	}

	protected QueryTreeNode getNewProjectNode(String name)
	{
		// Uses the project's own name; the name argument is not read.
		return new JXTRProjectNode(getName());
	}

	final static String TYPE = "jXTransformer";
}
