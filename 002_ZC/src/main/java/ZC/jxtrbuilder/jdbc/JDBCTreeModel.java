/*
 * Tree model for the JDBC browser: a root node, one connection node below it, and catalog, schema,
 * table and column nodes under that. JDBCCatalog makes structural changes through methods that
 * wrap DefaultTreeModel insert and remove calls in Runnables passed to Public.callInEDT. An
 * internal listener records each inserted node in nodes_, keyed by its TreePath. The integer
 * table-type constants index the types array, which pairs JDBC table type names with display text
 * from the resources.
 */
package ZC.jxtrbuilder.jdbc;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Public;

import java.util.HashMap;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

//***********************
//* JDBCTreeModel
//***********************
public class JDBCTreeModel extends DefaultTreeModel
{
    //***********************
    //* JDBCTreeModel constants
    //***********************
    public static final int TABLE            = 0;
    /**
     * Each constant up to SYNONYM is the index of its entry in types; DUNNO has no entry and is
     * the fallback value of TableTypeToInteger.
     */
    public static final int VIEW             = 1;
    public static final int SYSTEM_TABLE     = 2;
    public static final int GLOBAL_TEMPORARY = 3;
    public static final int LOCAL_TEMPORARY  = 4;
    public static final int ALIAS            = 5;
    public static final int SYNONYM          = 6;
    public static final int DUNNO            = 7;

    //***********************
    //* TableTypeData
    //***********************
    public static class TableTypeData
    {
        /**
         * type_ is the JDBC table type name compared with getTables results; text_ is the display
         * text read from resources when the entry is built.
         */
        public String type_;
        public String text_;

        public static String getTableTypeText(int type)
        {
            // type must be a valid index into types.
            return JDBCTreeModel.types[type].text_;
        }

        public TableTypeData(String type, String textId)
        {
            type_ = type;
            // Main.resources is read here while the static types array is built during class
            // initialization.
            text_ = Main.resources.getString(textId);
        }
    }

    //***********************
    //* JDBCTreeModel statics
    //***********************
    public final static TableTypeData[] types =
    {
        new TableTypeData("TABLE",            "IDS_TABLE"),
        new TableTypeData("VIEW",             "IDS_VIEW"),
        new TableTypeData("SYSTEM TABLE",     "IDS_SYSTEM_TABLE"),
        new TableTypeData("GLOBAL TEMPORARY", "IDS_GLOBAL_TEMPORARY"),
        new TableTypeData("LOCAL TEMPORARY",  "IDS_LOCAL_TEMPORARY"),
        new TableTypeData("ALIAS",            "IDS_ALIAS"),
        new TableTypeData("SYNONYM",          "IDS_SYNONYM")
    };
        
    //***********************
    //* JDBCTreeModel attributes
    //***********************
    private HashMap             nodes_;

    /**
     * The single connection node under the root, replaced by setConnectionNode; it is null when
     * setConnectionNode was given null.
     */
    private DefaultMutableTreeNode urlNode_;

    //***********************
    //* JDBCTreeModel
    //***********************
    JDBCTreeModel()
    {
        //instanciate the tree model with the root node
        super(new RootNode(Main.resources.getString("IDS_JDBCROOT")));

        //create a nodes hashmap
        nodes_ = new HashMap();
        
        //add a tree listener
        this.addTreeModelListener(new TreeModelListenerImpl());

        //by default we are disconnected
        setConnectionNode(Main.resources.getString("IDS_DISCONNECTED2"));
    }

    //***********************
    //* addCatalogNode
    //***********************
    void addCatalogNode(final String name)
    {
        // Appends a catalog node as the last child of the connection node, inside the Runnable
        // passed to Public.callInEDT.
        Public.callInEDT(
            new Runnable()
            {
                public void run()
                {
                    insertNodeInto(new CatalogNode(name), (MutableTreeNode)getConnectionNode(), getChildCount(getConnectionNode()));
                }
            });
    }

    //***********************
    //* addChildNode
    //***********************
    void addChildNode(final MutableTreeNode node, final MutableTreeNode parent)
    {
        Public.callInEDT(
            new Runnable()
            {
                public void run()
                {
                    // Inserting at index getChildCount(parent) appends, so children keep the order
                    // in which they were added, for example tables in getTables row order.
                    insertNodeInto(node, parent, getChildCount(parent));
                }
            });
    }

    //***********************
    //* setConnectionNode
    //***********************
    void setConnectionNode(final String url)
    {
        Public.callInEDT(
            new Runnable()
            {
                public void run()
                {
                    // Removing the old node takes its whole subtree with it, which is how close
                    // and unload discard loaded catalogs and tables.
                    if (urlNode_ !=null)
                    {
                        //remove it
                        removeNodeFromParent(urlNode_);
                        urlNode_ = null;
                    }

                    if (url!=null)
                    {
                        //insert the new one
                        urlNode_ = new URLNode(url);
                        // The connection node is inserted at index 0 of the root.
                        insertNodeInto(urlNode_, (MutableTreeNode)getRoot(), 0);
                    }
                }
            });
    }

    //***********************
    //* getConnectionNode
    //***********************
    Object getConnectionNode()
    {
        return urlNode_;
    }

    //***********************
    //* isLeaf
    //***********************
    public boolean isLeaf(Object aNode)
    {
        // Only columns are leaves, so catalogs, schemas and tables show as expandable even before
        // their children are loaded.
        return (aNode instanceof ColumnNode);
    }

    //***********************
    //* TableTypeToInteger
    //***********************
    public static int TableTypeToInteger(String type)
    {
        // Linear, case-sensitive search by exact name, so "VIEW" yields 1; an unknown name passes
        // through Assert.assert_(false) and then returns DUNNO.
        for (int i=0; i<types.length; i++)
            if (types[i].type_.compareTo(type)==0)
                return i;
        Assert.assert_(false);
        return DUNNO;
    }

    //***********************
    //* TreeModelListenerImpl
    //***********************
    private class TreeModelListenerImpl implements TreeModelListener
    {
        //***********************
        //* treeNodesChanged
        //***********************
        public void treeNodesChanged(TreeModelEvent e)
        {
        }

        //***********************
        //* treeNodesInserted
        //***********************
        public void treeNodesInserted(TreeModelEvent e)
        {
            // Records each inserted child under its full path from the root; treeNodesRemoved does
            // not touch the map.
            Object[] children = e.getChildren();
            for (int i=0; i<children.length; i++)
            {
                //push the node into the hashmap
                MutableTreeNode node = (MutableTreeNode)children[i];
                nodes_.put(new TreePath(getPathToRoot(node)), node);
            }
        }

        //***********************
        //* treeNodesRemoved
        //***********************
        public void treeNodesRemoved(TreeModelEvent e)
        {
        }

        //***********************
        //* treeStructureChanged
        //***********************
        public void treeStructureChanged(TreeModelEvent e)
        {
        }
    }

    //******************************************************
    //* path internal classes
    //******************************************************
    public static class JDBCNode extends DefaultMutableTreeNode
    {
        private String name_;
        /**
         * Shared display text for nodes whose name is null, read from resources once when the
         * class is initialized.
         */
        private static String nullName = Main.resources.getString("IDS_NULL");

        public JDBCNode(String name)
        {
            super(name);
            name_ = name;
        }
        
        public String getName()
        {
            return name_;
        }

        public String toString()
        {
            return name_!=null?name_:nullName;
        }
    }

    public static class RootNode extends JDBCNode
    {
        public RootNode(String name)
        {
            super(name);
        }
    }

    public static class URLNode extends JDBCNode
    {
        public URLNode(String name)
        {
            super(name);
        }
    }

    public static class CatalogNode extends JDBCNode
    {
        public CatalogNode(String name)
        {
            super(name);
        }
    }

    public static class SchemaNode extends JDBCNode
    {
        public SchemaNode(String name)
        {
            super(name);
        }
    }

    public static class TableNode extends JDBCNode
    {
        /**
         * Index into types, produced by TableTypeToInteger from the type string.
         */
        public int type_;

        public TableNode(String name, String type)
        {
            super(name);
            type_ = JDBCTreeModel.TableTypeToInteger(type);
        }

        public CatalogNode getCatalogNode()
        {
            // Walks up the ancestors to the nearest CatalogNode and returns null when there is
            // none, for example when the table sits directly under the connection node.
            for (TreeNode node=getParent(); node!=null; node=node.getParent())
                if (node instanceof CatalogNode)
                    return (CatalogNode)node;
            return null;
        }

        public SchemaNode getSchemaNode()
        {
            // Same ancestor walk as getCatalogNode, stopping at the nearest SchemaNode; null when
            // tables were attached without schemas.
            for (TreeNode node=getParent(); node!=null; node=node.getParent())
                if (node instanceof SchemaNode)
                    return (SchemaNode)node;
            return null;
        }

        public String getTableType()
        {
            return TableTypeData.getTableTypeText(type_);
        }
    }

    public static class ColumnNode extends JDBCNode
    {
        /**
         * Values from a getColumns row: type name, column size and the nullable code as the driver
         * reports them.
         */
        public String dataType_;
        public int size_;
        public int nullable_;

        public ColumnNode(String name, String dataType, int size, int nullable)
        {
            super(name);
            dataType_ = dataType;
            size_ = size;
            nullable_ = nullable;
        }
    }
}
