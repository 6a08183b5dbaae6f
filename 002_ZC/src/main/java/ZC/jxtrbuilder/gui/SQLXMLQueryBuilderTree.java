package ZC.jxtrbuilder.gui;

import ZC.jxtr.JXTRBuilderInterface;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.tree.SelectListNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLAggNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLAttributeNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLBaseSQLNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLConcatNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLConstantNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLElementNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLForestElementNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLForestNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLQueryTreeNode;
import ZC.jxtrbuilder.tree.sqlxml.SQLXMLSelectExprNode;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.MPopupMenu;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.AbstractList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.undo.UndoableEdit;

/**
 * This derived class defines all of the menu options that are unique
 * to constructing a SQL/XML query tree.
 * <p>
 * The context sensitive menu is contained in this class.
 */
public class SQLXMLQueryBuilderTree extends QueryBuilderTree
{
  public SQLXMLQueryBuilderTree(TreeModel treeMode)
  {
    super(treeMode);
    // This runs after the menu_ field initializer, because instance initializers run once the
    // super constructor returns, so menu_ is already built here.
    jbInit();
  }

  /*
   * METHOD:  jbInit()
   * PURPOSE: Generated Initialization method
   */
  protected void jbInit()
  {
    // Install the the popup menu on the tree
    addMouseListener(new MPopupMenu.MouseListenerImpl(menu_)
    {
      protected void showPopup(MouseEvent evt)
      {
        TreePath path = getPathForLocation(evt.getX(), evt.getY());
        // The popup opens only when the point lies inside a node's bounds. A click on empty space
        // shows nothing and leaves the selection unchanged.
        if (path != null &&
            getPathBounds(path).contains(evt.getPoint()) != false)
        {
          // Make the path selected, in case user hits the right mouse button
          // over a different node
          setSelectionPath(path);
          // The selection is moved first so that handlers reading getSelectedNode act on the node
          // under the pointer, not the previously selected one.
          super.showPopup(evt);
        }
      }
    });

    // Configure the Insert sub menu
    insertMenu_ = SQLXMLQueryBuilderMenu.insertMenu.createMenu();
    insertMenu_.setIcon(Images.imgTransparent);
    menu_.add(insertMenu_);
    SQLXMLQueryBuilderMenu.insertMenu.setListener(this, true);

    // Configure the Edit sub menu
    menu_.add(SQLXMLQueryBuilderMenu.editMenu.createMenu());
    SQLXMLQueryBuilderMenu.editMenu.setListener(this, true);

    // Cut, copy, paste and delete options
    menu_.addSeparator();
    menu_.add(MainMenu.editCutAction);
    menu_.add(MainMenu.editCopyAction);
    menu_.add(MainMenu.editPasteAction);
    menu_.add(MainMenu.editDeleteAction);

    // Expand/Collapse
    menu_.addSeparator();
    menu_.add(SQLXMLQueryBuilderMenu.expandMenu.createMenu());
    SQLXMLQueryBuilderMenu.expandMenu.setListener(this);
    menu_.add(SQLXMLQueryBuilderMenu.collapseMenu.createMenu());
    SQLXMLQueryBuilderMenu.collapseMenu.setListener(this);

    //Configure tree selection
    TreeSelectionModel selModel = new DefaultTreeSelectionModel();
    // Single selection lets every handler treat getSelectedNode as the one node the user chose.
    selModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setSelectionModel(selModel);

    //Enable only the items that pertain to an empty tree at startup
    SQLXMLQueryBuilderMenu.insertSQLXMLQueryAction.setEnabled(true);
    // At startup only the base SQL query insert is offered, and editing is off.
    SQLXMLQueryBuilderMenu.editAction.setEnabled(false);

    //Select the root node on startup...
    addSelectionRow(0);

    //Other tree characteristics
    setEditable(false);
  }

  /**
   * Use this method to update the states of all applicable menu
   * items related to the tree.
   *
   * @param updateState Set to true to update the undo/redo and context
   * sensitive menus; false disables the edit menu items.
   */
  public void updateInsertMenu(boolean updateState)
  {
    // Passing false disables every Edit action, including undo and redo, regardless of the tree
    // state.
    if (updateState)
    {
      // Update edit sub menu and context sensitive menu
      updateUndoRedoMenus();
      updateContextSensitiveMenus();
    }
    else
    {
      //Disable Edit menu items
      MainMenu.editUndoAction.setEnabled(false);
      MainMenu.editRedoAction.setEnabled(false);
      MainMenu.editCopyAction.setEnabled(false);
      MainMenu.editCutAction.setEnabled(false);
      MainMenu.editDeleteAction.setEnabled(false);
      MainMenu.editPasteAction.setEnabled(false);
    }
  }

  /**
   * Disables the items of the insert menu.
   */
  public void closeInsertMenu()
  {
    // Any exception stops the remaining calls and is discarded, so later items keep their current
    // state.
    try
    {
    SQLXMLQueryBuilderMenu.insertSQLXMLQueryAction.setEnabled(false);

    SQLXMLQueryBuilderMenu.insertAttributeMenu.setEnabled(false);

    SQLXMLQueryBuilderMenu.insertConstantAction.setEnabled(false);

    SQLXMLQueryBuilderMenu.insertElementMenu.setEnabled(false);

    SQLXMLQueryBuilderMenu.insertSelectExprAction.setEnabled(false);

    SQLXMLQueryBuilderMenu.insertAggAction.setEnabled(false);

    SQLXMLQueryBuilderMenu.insertConcatAction.setEnabled(false);

    SQLXMLQueryBuilderMenu.insertForestAction.setEnabled(false);

    SQLXMLQueryBuilderMenu.insertForestElementMenu.setEnabled(false);
    }catch (Exception eek) {}
  }

  /**
   * Similar to the method "closeInsertMenu", use this method to completely hide
   * the Insert menu.
   */
  public void hideInsertMenu()
  {
    // The second argument true distinguishes this from closeInsertMenu, which disables each item
    // individually.
    SQLXMLQueryBuilderMenu.insertMenu.setEnabled(false, true);
  }

  /**
   * METHOD:  onEditNode()
   * PURPOSE: This is a context sensitive menu method that allows the
   *          user to edit the selected node.
   *
   * @param evt The event causing this method to be called.
   */
  protected void onEditNode(ActionEvent evt)
  {
    SQLXMLQueryTreeNode node = (SQLXMLQueryTreeNode)getSelectedNode();
    DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
    String newName = null;
    String newValue = null;
    Boolean newIsKey = null;
    int ret = 0;

    switch (node.getNodeType())
    {
      case SQLXMLQueryTreeNode.SQLXMLQUERY_NODE: // base SQL
      {
        DlgJXTRBaseSQL dialog = new DlgJXTRBaseSQL();
        dialog.setValue(node.getValue());
        if ((ret = dialog.doModal()) > 0)
          newValue = dialog.getValue();

        break;
      }
      case SQLXMLQueryTreeNode.ELEMENT_NODE: // element
      {
        SQLXMLElementNode element = (SQLXMLElementNode)node;

        DlgJXTRElement dialog = new DlgJXTRElement(
          Main.resources.getString("IDS_ELEMENTNODEDEFINITION"),
          node.getName(),
          false,
          false);

        if ((ret = dialog.doModal()) > 0)
          newName = dialog.getValue();
        break;
      }
      case SQLXMLQueryTreeNode.ATTRIBUTE_NODE: // attribute
      {
        // The attribute's content type picks the dialog: 1 is a select expression, 2 a constant,
        // and 3 a SQL query. The insert handlers create the same codes.
        switch (((SQLXMLAttributeNode)node).getContentType())
        {
          case SQLXMLAttributeNode.AS_SELEXPR: // select expression
          {
            DlgJXTRAttributeSelect dialog = new DlgJXTRAttributeSelect(
              node.getName(),
              node.getValue(),
              getSelectList(),
              node.getIsKey(),
              true);

            if ((ret = dialog.doModal()) > 0)
            {
              newName = dialog.getName();
              newValue = dialog.getValue();
              newIsKey = new Boolean(dialog.getIsKey());
            }
            break;
          }
          case SQLXMLAttributeNode.AS_CONSTANT: // constant
          {
            DlgJXTRNameValue dialog = new DlgJXTRAttributeConstant();
            dialog.setName(node.getName());
            dialog.setValue(node.getValue());

            if ((ret = dialog.doModal()) > 0)
            {
              newName = dialog.getName();
              newValue = dialog.getValue();
            }
            break;
          }
          case SQLXMLAttributeNode.AS_SQLQUERY: // SQL query
          {
            DlgJXTRAttributeSQL dialog = new DlgJXTRAttributeSQL();
            dialog.setName(node.getName());
            dialog.setValue(node.getValue());

            if ((ret = dialog.doModal()) > 0)
            {
              newName = dialog.getName();
              newValue = dialog.getValue();
              // A SQL query attribute is always stored with isKey false, whatever it held before.
              newIsKey = new Boolean(false);
            }
            break;
          }
        default:
          // An unknown content type asserts and returns without recording any change.
          Assert.assert_(false); //What!
          return;
        }
        break;
      }
      case SQLXMLQueryTreeNode.SELECT_EXPRESSION_NODE: // select expression
      {
        DlgJXTRSelectExpr dialog = new DlgJXTRSelectExpr(
          Main.resources.getString("IDS_SELECTEXPRNODEDEFINITION"),
          getSelectList(),
          false,
          true,
          node.getIsKey());
        dialog.setValue(node.getValue());

        if ((ret = dialog.doModal()) > 0)
        {
          newValue = dialog.getValue();
          newIsKey = new Boolean(dialog.getIsKey());
        }
        break;
      }
      case SQLXMLQueryTreeNode.CONSTANT_NODE: // constant
      {
        DlgJXTRText dialog = new DlgJXTRText(
          Main.resources.getString("IDS_CONSTANTNODEDEFINITION"),
          Main.resources.getString("IDS_VALUE"));
        dialog.setValue(node.getValue());
        if ((ret = dialog.doModal()) > 0)
          newValue = dialog.getValue();

        break;
      }
      case SQLXMLQueryTreeNode.SQLXMLAGG_NODE: // XMLAGG
      {
        SQLXMLAggNode node1 = (SQLXMLAggNode)node;

        // For an XMLAGG node the edited value is its ORDER BY text.
        DlgJXTRNameValue dialog = new DlgJXTRNameValue(
          Main.resources.getString("IDS_XMLAGGNODEDEFINITION"),
          Main.resources.getString("IDS_ORDERBY"));
          
        dialog.setValue(node1.getValue());
        
        if ((ret = dialog.doModal()) > 0)
          newValue = dialog.getValue();
               
        break;
      }
      case SQLXMLQueryTreeNode.SQLXMLFORESTELEMENT_NODE: // forest element
      {
        SQLXMLForestElementNode element = (SQLXMLForestElementNode)node;

        // True if the element has no children or its first child is a select expression
        boolean emptyComment = node.getChildCount() == 0 ||
          node.getChildAt(0) instanceof SQLXMLSelectExprNode;

        DlgJXTRElement dialog = new DlgJXTRElement(
          Main.resources.getString("IDS_FORESTELEMENTNODEDEFINITION"),
          node.getName(),
          false,
          false,
          emptyComment);

        if ((ret = dialog.doModal()) > 0)
          newName = dialog.getValue();

        break;
      }
    } //end switch

    //Now redo the edit done on the tree -- only if it was "OK"-ed
    if (ret == 1)
    {
      // Fields left null are the ones the dialog for this node type does not edit. For example, an
      // element edit sets only newName.
      UndoableEdit edit = new UndoableChange(treeModel, node, newName, newValue, newIsKey);
      undoMgr_.addEdit(edit);
      updateUndoRedoMenus();
      // The edit is added to the undo manager and the undo/redo menus are refreshed before redo()
      // applies the change, so the menus reflect the new undo state before the tree changes.
      edit.redo();
    }

  }

  /**
   * Returns the select list of the selected subassembly node.
   *
   * @return An AbstractList containing the select list
   */
  protected AbstractList getSelectList()
  {
    // Walk up selection path until we find a subassembly node
    QueryTreeNode curNode = getSelectedNode();

    // Walks from the selection toward the root until it reaches a base SQL node (type 2). For
    // example, a select expression under an element under a base SQL node resolves to that base
    // SQL node's list.
    while (true)
    {
      if (curNode == null)
        return null;

      //Did we find it?
      if (curNode.getNodeType() == SQLXMLQueryTreeNode.SQLXMLQUERY_NODE)
        break;

      curNode = (QueryTreeNode)curNode.getParent();
    }

    // The cast relies on type 2 nodes being SelectListNode instances.
    return ((SelectListNode)curNode).getSelectList();
  }

  /**
   * On the context sensitive popup, enable/disable items based on
   * what child support the selected node has.
   */
  protected void updateContextSensitiveMenus()
  {
    SQLXMLQueryTreeNode selNode = (SQLXMLQueryTreeNode)getSelectedNode();
    if (selNode == null)
    {
      // With no selection, every context item is disabled, and cut/copy/paste is still refreshed
      // below.
      SQLXMLQueryBuilderMenu.insertMenu.setEnabled(false, true);
      SQLXMLQueryBuilderMenu.editAction.setEnabled(false);
      SQLXMLQueryBuilderMenu.collapseMenu.setEnabled(false);
      SQLXMLQueryBuilderMenu.expandMenu.setEnabled(false);
      updateCutCopyPasteMenus();
      return;
    }
    // Nodes of type 1 can't be edited
    if (selNode.getNodeType() == SQLXMLQueryTreeNode.PROJECT_NODE)
      SQLXMLQueryBuilderMenu.editAction.setEnabled(false);
    else
      SQLXMLQueryBuilderMenu.editAction.setEnabled(true);

    SQLXMLQueryBuilderMenu.collapseMenu.setEnabled(true);
    SQLXMLQueryBuilderMenu.expandMenu.setEnabled(true);

    //Will change back to true if we find an enabled menu
    boolean enableInsertMenu = false;

    // Each insert item is enabled by whether its node type code may be a child of the selected
    // node. The codes match the cases in onEditNode.
    boolean tmp = selNode.isLegalChild(SQLXMLQueryTreeNode.ATTRIBUTE_NODE); // attribute
    SQLXMLQueryBuilderMenu.insertAttributeMenu.setEnabled(tmp, true);
    enableInsertMenu = (enableInsertMenu || tmp);

    tmp = selNode.isLegalChild(SQLXMLQueryTreeNode.CONSTANT_NODE); // constant
    SQLXMLQueryBuilderMenu.insertConstantAction.setEnabled(tmp);
    enableInsertMenu = (enableInsertMenu || tmp);

    tmp = selNode.isLegalChild(SQLXMLQueryTreeNode.ELEMENT_NODE); // element
    SQLXMLQueryBuilderMenu.insertElementMenu.setEnabled(tmp, true);
    enableInsertMenu = (enableInsertMenu || tmp);

    tmp = selNode.isLegalChild(SQLXMLQueryTreeNode.SELECT_EXPRESSION_NODE); // select expression
    SQLXMLQueryBuilderMenu.insertSelectExprAction.setEnabled(tmp);
    enableInsertMenu = (enableInsertMenu || tmp);

    tmp = selNode.isLegalChild(SQLXMLQueryTreeNode.SQLXMLAGG_NODE); // XMLAGG
    SQLXMLQueryBuilderMenu.insertAggAction.setEnabled(tmp);
    enableInsertMenu = (enableInsertMenu || tmp);

    tmp = selNode.isLegalChild(SQLXMLQueryTreeNode.SQLXMLCONCAT_NODE); // concatenation
    SQLXMLQueryBuilderMenu.insertConcatAction.setEnabled(tmp);
    enableInsertMenu = (enableInsertMenu || tmp);

    tmp = selNode.isLegalChild(SQLXMLQueryTreeNode.SQLXMLFOREST_NODE); // forest
    SQLXMLQueryBuilderMenu.insertForestAction.setEnabled(tmp);
    enableInsertMenu = (enableInsertMenu || tmp);

    tmp = selNode.isLegalChild(SQLXMLQueryTreeNode.SQLXMLFORESTELEMENT_NODE); // forest element
    SQLXMLQueryBuilderMenu.insertForestElementMenu.setEnabled(tmp, true);
    enableInsertMenu = (enableInsertMenu || tmp);

    tmp = selNode.isLegalChild(SQLXMLQueryTreeNode.SQLXMLQUERY_NODE); // base SQL
    SQLXMLQueryBuilderMenu.insertSQLXMLQueryAction.setEnabled(tmp);
    enableInsertMenu = (enableInsertMenu || tmp);

    //Now turn off/on the Insert menu based on this new state
    SQLXMLQueryBuilderMenu.insertMenu.setEnabled(enableInsertMenu);

    updateCutCopyPasteMenus();
  }

  /*
   * METHOD:  insertNode()
   * PURPOSE: Override the insert method so we only allow one child
   * under an agg node or a forest element node.
   *
   * @param parent QueryTreeNode  The parent node
   * @param child  QueryTreeNode  The child to insert
   * @param index  int            Where to insert
   */
  protected void insertNode(QueryTreeNode parent, QueryTreeNode child, int index)
  {
    // An XMLAGG node or a forest element node takes at most one child. A second insert only shows
    // an error, and nothing is inserted.
    if (parent instanceof SQLXMLAggNode && parent.getChildCount() >= 1)
      JOptionPane.showMessageDialog(this, Main.resources.getString("IDS_ERR_AGGONEELEMENT"),
                                    Main.resources.getString("IDS_ERROR"), JOptionPane.ERROR_MESSAGE);
    else if (parent instanceof SQLXMLForestElementNode && parent.getChildCount() >= 1)
      JOptionPane.showMessageDialog(this, Main.resources.getString("IDS_ERR_FORELONEELEMENT"),
                                    Main.resources.getString("IDS_ERROR"), JOptionPane.ERROR_MESSAGE);
    else
      super.insertNode(parent, child, index);
  }

  /***************************************************************************
   * MENU HANDLERS
   **************************************************************************/


  /**
   * Inserts a new SQL base query node.
   */
  private void onInsertSQLXMLQueryNode(ActionEvent evt)
    throws Exception
  {
    //Insert a new subassembly
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    // Each insert handler requires a selected node and appends the new node as its last child.
    Assert.assert_(curNode != null);

    DlgJXTRBaseSQL dialog = new DlgJXTRBaseSQL();
    if (dialog.doModal() == 1)
      insertNode(curNode,
        new SQLXMLBaseSQLNode(dialog.getValue()), curNode.getChildCount());
  }

  private void onInsertElementNodeAsSelectExpr(ActionEvent evt)
    throws Exception
  {
    //Insert an element node, above a SelExpr node
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    DlgJXTRElementSelect dialog = new DlgJXTRElementSelect(
      Main.resources.getString("IDS_ELEMENTNODEDEFINITION"), getSelectList(),
      false);

    if (dialog.doModal() == 1)
    {
      SQLXMLElementNode elemNode =
        new SQLXMLElementNode(dialog.getName(), true);
      SQLXMLSelectExprNode selExprNode = new SQLXMLSelectExprNode(dialog.getValue());
      selExprNode.setIsKey( null, dialog.getIsKey() );

      insertNode(curNode, elemNode, curNode.getChildCount());

      //Automatically create a selexpr node under it
      elemNode.add(selExprNode);
    }
  }

  private void onInsertElementNodeAsConstant(ActionEvent evt)
    throws Exception
  {
    //Insert an element node, above a Constant node
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    DlgJXTRText dialog = new DlgJXTRText(
      Main.resources.getString("IDS_ELEMENTNODEDEFINITION"),
      Main.resources.getString("IDS_NAME"),
      Main.resources.getString("IDS_VALUE"), false)
    {
      public void onOk(ActionEvent evt)
      {
        // The name is validated before the dialog closes. An invalid XML name keeps the dialog
        // open with an error, so no element is created.
        if (! JXTRBuilderInterface.isValidXMLName(getName()))
        {
          JOptionPane.showMessageDialog(this, ResourceString.formatMessageNE(
            Main.resources.getString("IDS_BADELEMENTNAME"), new String[]{getName()}));
          return; //don't let the dialog close.
        }
        super.onOk(evt);
      }
    };

    if (dialog.doModal() == 1)
    {
      SQLXMLElementNode elemNode =
        new SQLXMLElementNode(dialog.getName(), true);
      SQLXMLConstantNode constNode = new SQLXMLConstantNode(dialog.getValue());

      insertNode(curNode, elemNode, curNode.getChildCount());

      //Automatically create a constant node under it
      elemNode.add(constNode);
    }
  }

  private void onInsertEmptyElementNode(ActionEvent evt)
    throws Exception
  {
    //Insert an empty element node
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    DlgJXTRNameValue dialog = new DlgJXTRElement(
      Main.resources.getString("IDS_ELEMENTNODEDEFINITION"), null, false, false);

    if (dialog.doModal() == 1)
      insertNode(curNode,
        new SQLXMLElementNode(dialog.getValue(), true),
        curNode.getChildCount());
  }

  private void onInsertAttributeNodeAsSelectExpr(ActionEvent evt)
    throws Exception
  {
    //Insert an attribute node as a select expr
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    DlgJXTRAttributeSelect dialog = new DlgJXTRAttributeSelect(
      null, null, getSelectList(), false, true);
    
    if (dialog.doModal() == 1)
    {
      insertNode(curNode, new SQLXMLAttributeNode(
        dialog.getName(), true, dialog.getValue(),
        dialog.getIsKey()), curNode.getChildCount());
    }
  }

  private void onInsertAttributeNodeAsConstant(ActionEvent evt)
    throws Exception
  {
    //Insert an attribute node with a constant value
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    DlgJXTRNameValue dialog = new DlgJXTRAttributeConstant();
    
    if (dialog.doModal() == 1)
    {
      insertNode(curNode,
        new SQLXMLAttributeNode(SQLXMLAttributeNode.AS_CONSTANT,
        dialog.getName(), true, dialog.getValue()),
        curNode.getChildCount());
    }
  }

  private void onInsertAttributeNodeAsSQLQuery(ActionEvent evt)
    throws Exception
  {
    //Create an attribute node that is a SQL query...
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    DlgJXTRAttributeSQL dialog = new DlgJXTRAttributeSQL();
    
    if (dialog.doModal() == 1)
    {
      insertNode(curNode,
        new SQLXMLAttributeNode(SQLXMLAttributeNode.AS_SQLQUERY,
          dialog.getName(), true,
          dialog.getValue()), curNode.getChildCount());
    }
  }

  private void onInsertConstantNode(ActionEvent evt)
    throws Exception
  {
    //Insert a constant node
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    DlgJXTRText dialog = new DlgJXTRText(
      Main.resources.getString("IDS_CONSTANTNODEDEFINITION"),
      Main.resources.getString("IDS_VALUE"));

    if (dialog.doModal() == 1)
    {
      insertNode(curNode, new SQLXMLConstantNode(dialog.getValue()), curNode.getChildCount());
    }
  }

  private void onInsertSelectExprNode(ActionEvent evt)
    throws Exception
  {
    //Insert a select expression node
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    DlgJXTRSelectExpr dialog = new DlgJXTRSelectExpr(
      Main.resources.getString("IDS_SELECTEXPRNODEDEFINITION"), getSelectList(),
      false, true, false);
    
    if (dialog.doModal() == 1)
    {
      // The key flag is set on the node before insertion, so it is already in place when the node
      // enters the tree.
      SQLXMLSelectExprNode tmp = new SQLXMLSelectExprNode(dialog.getValue());
      tmp.setIsKey( null, dialog.getIsKey() );

      insertNode(curNode,
        tmp, curNode.getChildCount());
    }
  }

  private void onInsertConcatNode(ActionEvent evt)
    throws Exception
  {
    //Insert a concatenation node
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    // Concatenation nodes need no input, so they are inserted without a dialog.
    insertNode(curNode, new SQLXMLConcatNode(), curNode.getChildCount());
  }

  private void onInsertForestNode(ActionEvent evt)
    throws Exception
  {
    //Insert a forest node
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    // Forest nodes need no input, so they are inserted without a dialog.
    insertNode(curNode, new SQLXMLForestNode(), curNode.getChildCount());
  }

  private void onInsertForestElementNodeAsSelectExpr(ActionEvent evt)
    throws Exception
  {
    //Inserting a ForesEleemnt under a forest node, with a select expr portion
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    DlgJXTRElementSelect dialog = new DlgJXTRElementSelect(
      Main.resources.getString("IDS_FORESTELEMENTNODEDEFINITION"), getSelectList(), false, true);

    if (dialog.doModal() == 1)
    {
      SQLXMLForestElementNode forEleNode =
        new SQLXMLForestElementNode(dialog.getName(), true);
      SQLXMLSelectExprNode selExprNode = new SQLXMLSelectExprNode(dialog.getValue());
      selExprNode.setIsKey( null, dialog.getIsKey() );
      // The select expression is attached before the forest element goes into the tree, so the
      // element arrives with its single child already present.
      forEleNode.add(selExprNode);

      insertNode(curNode, forEleNode, curNode.getChildCount());
    }
  }

  private void onInsertForestElementNodeAsConstant(ActionEvent evt)
    throws Exception
  {
    //Inserting a ForesEleemnt under a forest node, with a constant portion
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    DlgJXTRText dialog = new DlgJXTRText(
      Main.resources.getString("IDS_FORESTELEMENTNODEDEFINITION"),
      Main.resources.getString("IDS_NAME"),
      Main.resources.getString("IDS_VALUE"),
      false)
    {
      public void onOk(ActionEvent evt)
      {
        // This applies the same name check as the element-as-constant insert, so an invalid name
        // keeps the dialog open.
        if (! JXTRBuilderInterface.isValidXMLName(getName()))
        {
          JOptionPane.showMessageDialog(this, ResourceString.formatMessageNE(
            Main.resources.getString("IDS_BADELEMENTNAME"), new String[]{getName()}));
          return; //don't let the dialog close.
        }
        super.onOk(evt);
      }
    };

    if (dialog.doModal() == 1)
    {
      SQLXMLForestElementNode forEleNode =
        new SQLXMLForestElementNode(dialog.getName(),
        true);

      forEleNode.add(new SQLXMLConstantNode(dialog.getValue()));
      insertNode(curNode, forEleNode,
        curNode.getChildCount());
    }
  }

  private void onInsertEmptyForestElementNode(ActionEvent evt)
    throws Exception
  {
    //Insert an empty ForesEleemnt under a forest node
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    DlgJXTRNameValue dialog = new DlgJXTRElement(
      Main.resources.getString("IDS_FORESTELEMENTNODEDEFINITION"), null,
      false, false, true);

    if (dialog.doModal() == 1)
      insertNode(curNode, new SQLXMLForestElementNode(dialog.getValue(),
        true),
        curNode.getChildCount());
  }

  private void onInsertAggNode(ActionEvent evt)
    throws Exception
  {
    //Insert an Agg node
    SQLXMLQueryTreeNode curNode = (SQLXMLQueryTreeNode)getSelectedNode();
    Assert.assert_(curNode != null);

    DlgJXTRNameValue dialog = new DlgJXTRNameValue(
        Main.resources.getString("IDS_XMLAGGNODEDEFINITION"),
        Main.resources.getString("IDS_ORDERBY"));
     
    // The dialog value becomes the XMLAGG node's ORDER BY text.
    if (dialog.doModal() == 1)
      insertNode(curNode, new SQLXMLAggNode(dialog.getValue()), curNode.getChildCount());
  }

  /***************************************************************************
   * INTERNAL MEMBERS
   **************************************************************************/

  private JPopupMenu menu_ = new JPopupMenu();

  /** The insert in the popup menu. */
  private JMenuItem insertMenu_;

} //class
