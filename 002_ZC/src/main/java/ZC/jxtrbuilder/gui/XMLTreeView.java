/*
 * Shows a DOM document as a Swing tree with an icon for each node kind, and gives it a right-click
 * menu that saves, expands or collapses. XMLView passes the DOM start node and this view's root
 * node to showDOMTreeAsTree. That method walks siblings in a loop and recurses into element
 * children, wrapping each entry in an XMLTreeNode so the renderer can swap in that node's icon.
 * The expand and collapse menus are static and shared by every view: the popup rebinds them to the
 * view it opens over, and their handlers act on the single selected node.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.ActionBinder;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.MPopupMenu;
import ZC.jxtrbuilder.util.MTree;
import ZC.jxtrbuilder.util.MenuDefinition;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

public class XMLTreeView extends MTree
{
  // cached class object used by the action bindings below
  static Class xmlTreeViewClass;

  /**
   * The string matches the name of the private handler onExpandNode in this class, so keep the two
   * in step when renaming.
   */
  public static final ActionBinder expandNodeAction =
    new ActionBinder(Main.resources.getString("IDS_EXPAND") /*text*/,
                     null /*shortcut*/,
                     xmlTreeViewClass == null
                     ? (xmlTreeViewClass = loadClass("ZC.jxtrbuilder.gui.XMLTreeView"))
                     : xmlTreeViewClass,
                     "onExpandNode",
                     Images.imgTransparent);
  /**
   * Paired by name with the private onCollapseNode handler, as for the expand action.
   */
  public static final ActionBinder collapseNodeAction =
    new ActionBinder(Main.resources.getString("IDS_COLLAPSE") /*text*/,
                     null /*shortcut*/,
                     xmlTreeViewClass == null
                     ? (xmlTreeViewClass = loadClass("ZC.jxtrbuilder.gui.XMLTreeView"))
                     : xmlTreeViewClass,
                     "onCollapseNode",
                     Images.imgTransparent);
  /**
   * Shared by all views; the listener they report to is whichever view last called setListener on
   * them.
   */
  public static final MenuDefinition expandMenu = new MenuDefinition(expandNodeAction);
  public static final MenuDefinition collapseMenu = new MenuDefinition(collapseNodeAction);

  private JPopupMenu menu_ = new JPopupMenu();

  /**
   * The root node gets the XML root icon, and the caller's title as its text; XMLView passes its
   * frame title.
   */
  public static XMLTreeView createXMLTreeView(String rootNodeTitle)
  {
    XMLTreeNode root = new XMLTreeNode(rootNodeTitle, Images.imgXMLRoot);
    return new XMLTreeView(root);
  }
  
  public XMLTreeView(XMLTreeNode root)
  {
    super(root);
    jbInit();
  }

  /**
   * Returns the icon-aware renderer, which casts every value to XMLTreeNode, so only nodes of that
   * class may be put in this tree.
   */
  public TreeCellRenderer createCellRenderer() { return new XMLTreeViewCellRenderer(); }
  
  /**
   * Collapses depth first, children before the node itself, so that when the node is opened again
   * its descendants show collapsed rather than in their earlier expanded state.
   */
  public void doCollapse(DefaultMutableTreeNode node)
  {
    for (int i = 0; i < node.getChildCount(); ++i)
      doCollapse((DefaultMutableTreeNode) node.getChildAt(i));
    collapsePath(new TreePath(node.getPath()));
  }

  /**
   * Expands top down, the node before its children; expandPath has no effect on a leaf, so the
   * walk ends quietly at the bottom.
   */
  public void doExpand(DefaultMutableTreeNode node)
  {
    expandPath(new TreePath(node.getPath()));
    for (int i = 0; i < node.getChildCount(); ++i)
      doExpand((DefaultMutableTreeNode) node.getChildAt(i));
  }

  /**
   * Builds the popup and binds the shared menus to this view at once, then installs single
   * selection so that getSelectedNode sees at most one path.
   */
  protected void jbInit()
  {
    menu_.add(MainMenu.fileSaveAsAction);
    menu_.addSeparator();
    menu_.add(expandMenu.createMenu());
    expandMenu.setListener(this);
    menu_.add(collapseMenu.createMenu());
    collapseMenu.setListener(this);

    addMouseListener(new MPopupMenu.MouseListenerImpl(menu_)
                     {
                       protected void showPopup(MouseEvent e)
                       {
                         // The shared menus act on the view whose popup is shown. Set first,
                         // because setListener enables them.
                         XMLTreeView.expandMenu.setListener(XMLTreeView.this);
                         XMLTreeView.collapseMenu.setListener(XMLTreeView.this);
                         TreePath path = getPathForLocation(e.getX(), e.getY());
                         if (path != null)
                         {
                           // Selects the clicked row so the handlers act on it, and enables both
                           // items.
                           if (getPathBounds(path).contains(e.getPoint()))
                           {
                             setSelectionPath(path);
                             XMLTreeView.collapseMenu.setEnabled(true);
                             XMLTreeView.expandMenu.setEnabled(true);
                           }
                         }
                         else
                         {
                           // A click on no row clears the selection and disables both items, so
                           // neither handler is offered with no node selected.
                           clearSelection();
                           XMLTreeView.collapseMenu.setEnabled(false);
                           XMLTreeView.expandMenu.setEnabled(false);
                         }
                         super.showPopup(e);
                       }
                     });
    
    TreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
    selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setSelectionModel(selectionModel);
  }

  /**
   * Reached through collapseNodeAction; it works on the node chosen when the popup opened.
   */
  private void onCollapseNode(ActionEvent e) throws Exception
  {
    doCollapse(getSelectedNode());
  }
  
  private void onExpandNode(ActionEvent e) throws Exception
  {
    doExpand(getSelectedNode());
  }

  /**
   * Returns null when nothing is selected; the cast holds because every node in this tree is an
   * XMLTreeNode.
   */
  protected XMLTreeNode getSelectedNode()
  {
    TreePath path = getSelectionPath();
    if (path == null)
      return null;
    return (XMLTreeNode) path.getLastPathComponent();
  }
  
  /**
   * Adds the node and all of its following siblings under the given tree node, and recurses into
   * element children. The tree node must be an XMLTreeNode. Recursion depth grows with nesting
   * depth only.
   */
  static void showDOMTreeAsTree(Node node, DefaultMutableTreeNode tree)
  {
    // The cast requires the caller's tree node to be an XMLTreeNode.
    XMLTreeNode parent = (XMLTreeNode) tree;
    for (; node != null; node = node.getNextSibling())
    {
    String text = null;

    switch (node.getNodeType())
    {
    case Node.COMMENT_NODE:
      parent.add(new XMLTreeNode(ResourceString.formatMessageNE(
        Main.resources.getString("IDS_XMLVIEW_4"),
        new String[] {node.getNodeValue()} ),
        null));
      break;
    case Node.TEXT_NODE:
      // Text made only of whitespace, such as indentation between tags, gets no tree entry.
      if (!isWhitespace(node.getNodeValue()))
        parent.add(new XMLTreeNode(node.getNodeValue(), null));
      break;
    case Node.ELEMENT_NODE:
      {
        // Example: <a x="1">hi</a> yields a node a that holds x=1 and then hi, because attributes
        // are added before the recursion adds the children.
        XMLTreeNode attr = new XMLTreeNode(node.getNodeName(), Images.imgElement);
        parent.add(attr);
        if (node.getAttributes() != null)
        {
          NamedNodeMap attrs = node.getAttributes();
          Node attrNode = null;
          for (int i = 0; i < attrs.getLength(); ++i)
          {
            attrNode = attrs.item(i);
            attr.add(new XMLTreeNode(attrNode.getNodeName() +
                                     "=" +
                                     attrNode.getNodeValue(),
                                     Images.imgAttribute));
          }
        }
        // Passing the first child covers all children through the sibling loop.
        showDOMTreeAsTree(node.getFirstChild(), attr);
        break;
      }
    case Node.PROCESSING_INSTRUCTION_NODE:
      // Shows the instruction's target and its data through the IDS_XMLVIEW_5 message.
      parent.add(new XMLTreeNode(ResourceString.formatMessageNE(
        Main.resources.getString("IDS_XMLVIEW_5"),
        new String[] {((ProcessingInstruction)node).getTarget(),
                      node.getNodeValue()} ),
        null));
        break;
      case Node.CDATA_SECTION_NODE:
        parent.add(new XMLTreeNode(ResourceString.formatMessageNE(
          Main.resources.getString("IDS_XMLVIEW_3"),
          new String[] {node.getNodeValue()} ),
          null));
        break;
    case Node.DOCUMENT_TYPE_NODE:
      node.toString();
      DocumentType docType = (DocumentType) node;
      // The system identifier wins when both identifiers are present; the public one is used only
      // when there is no system identifier.
      if (docType.getSystemId() != null)
        text = ResourceString.formatMessageNE(
          Main.resources.getString("IDS_XMLVIEW_6"),
          new String[] {
          docType.getName(),
          docType.getSystemId()} );
      else if (docType.getPublicId() != null)
        text = ResourceString.formatMessageNE(
          Main.resources.getString("IDS_XMLVIEW_7"),
          new String[] {
          docType.getName(),
          docType.getPublicId()} );
      else
      {
        // A doctype with neither identifier shows just its name and trips the assertion.
        text = docType.getName();
        ZC.jxtrbuilder.util.Assert.assert_(false);
      }
      parent.add(new XMLTreeNode(text, null));
      break;
    default:
      // Any other node type, such as an entity reference, adds no entry and trips the assertion.
      ZC.jxtrbuilder.util.Assert.assert__2(false, "Unhandled node type.");
    };
    
    // siblings (and their children) are displayed by the loop.
    }
  }
  
  /**
   * Also returns true for the empty string, so empty text nodes are skipped too.
   */
  private static boolean isWhitespace(String s)
  {
    // check if white space, no other characters can be present.
    int len = s.length();
    for (int i = 0; i < len; ++i)
      if (!Character.isWhitespace(s.charAt(i)))
        return false;
    return true;
  }
  
  /**
   * Turns the checked ClassNotFoundException into an Error so that it can be called from the
   * static field initializers above.
   */
  static Class loadClass(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
  
  /**
   * Tree node whose user object is its display text, with an optional icon; null means the
   * renderer keeps its default icon.
   */
  private static class XMLTreeNode extends DefaultMutableTreeNode
  {
    private ImageIcon myIcon;
    
    public XMLTreeNode(String text, ImageIcon icon)
    {
      super(text);
      myIcon = icon;
    }
    
    ImageIcon getIcon() { return myIcon; }
  }
  
  private static class XMLTreeViewCellRenderer extends DefaultTreeCellRenderer
  {
    public Component getTreeCellRendererComponent(JTree tree,
      Object value, boolean sel, boolean expanded, boolean leaf,
      int row, boolean hasFocus)
    {
      // The base call sets the text and the default leaf or folder icon first; the node's own icon
      // then replaces it only when the node has one.
      super.getTreeCellRendererComponent(
      tree, value, sel, expanded, leaf, row, hasFocus);
      ImageIcon icon = ((XMLTreeNode)value).getIcon();
      if (null != icon)
        this.setIcon(icon);
      return this;
    }
  }
}
