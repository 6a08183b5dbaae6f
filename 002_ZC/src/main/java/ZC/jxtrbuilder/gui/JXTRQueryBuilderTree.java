/*
 * Provides the tree view used to build a JXTR document, with a right-click popup menu that shares
 * static actions with the main menus. Insert handlers open a modal dialog and, when it returns 1,
 * add a new node under the selected node. onEditNode records each accepted dialog change as an
 * UndoableChange. Turning the document header on or off wraps or unwraps the project's children in
 * a root element, recorded as one CompoundEdit. Because the menu actions are static and shared,
 * updateInsertMenu and updateContextSensitiveMenus must run after selection or model changes to
 * keep the enabled states matching the selected node's type.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtr.JXTRBuilderInterface;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.jxtr.JXTRAttributeNode;
import ZC.jxtrbuilder.jxtr.JXTRBaseSQLNode;
import ZC.jxtrbuilder.jxtr.JXTRCDataNode;
import ZC.jxtrbuilder.jxtr.JXTRCommentNode;
import ZC.jxtrbuilder.jxtr.JXTRConstantNode;
import ZC.jxtrbuilder.jxtr.JXTRElementNode;
import ZC.jxtrbuilder.jxtr.JXTRExternalDTDNode;
import ZC.jxtrbuilder.jxtr.JXTRHideNode;
import ZC.jxtrbuilder.jxtr.JXTRNamespaceNode;
import ZC.jxtrbuilder.jxtr.JXTRProcessingInstructionNode;
import ZC.jxtrbuilder.jxtr.JXTRProjectNode;
import ZC.jxtrbuilder.jxtr.JXTRRootElementNode;
import ZC.jxtrbuilder.jxtr.JXTRSelectExprNode;
import ZC.jxtrbuilder.jxtr.JXTRTreeNode;
import ZC.jxtrbuilder.tree.QueryTreeNode;
import ZC.jxtrbuilder.tree.SelectListNode;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.MPopupMenu;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.AbstractList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class JXTRQueryBuilderTree extends QueryBuilderTree {
  /**
   * Checkbox taken from the first entry of the popup's insert submenu in jbInit; the assertion
   * there requires it to be bound to toggleRootElementAction.
   */
  private JCheckBoxMenuItem docHeaderMenu_;
  /**
   * Popup shown on right-click over a node; jbInit fills it with the insert, edit, clipboard,
   * expand and collapse entries.
   */
  private JPopupMenu menu_ = new JPopupMenu();

  /**
   * jbInit runs after super(model) because it selects row 0, which needs the model to be in place.
   */
  public JXTRQueryBuilderTree( TreeModel model) {
    super( model);

    jbInit();
  }

  /**
   * The toggle action is static and shared, so the tree that becomes active points its listener at
   * itself before menus are refreshed; when disabled, only the main edit actions are switched off.
   */
  public void updateInsertMenu( boolean enable) {
    if( enable) {
      JXTRQueryBuilderMenu.toggleRootElementAction.setListener( this);
      JXTRQueryBuilderMenu.toggleRootElementAction.setEnabled( true);

      updateUndoRedoMenus();
      updateContextSensitiveMenus();
    }
    else {
      MainMenu.editUndoAction.setEnabled( false);
      MainMenu.editRedoAction.setEnabled( false);

      MainMenu.editCopyAction.setEnabled( false);
      MainMenu.editCutAction.setEnabled( false);
      MainMenu.editDeleteAction.setEnabled( false);
      MainMenu.editPasteAction.setEnabled( false);
    }
  }

  /**
   * Disables the twelve insert entries one by one; any exception raised while doing so is caught
   * and not passed to the caller.
   */
  public void closeInsertMenu() {
    try {
      JXTRQueryBuilderMenu.toggleRootElementAction.setEnabled( false);
      JXTRQueryBuilderMenu.insertExternalDTDAction.setEnabled( false);
      JXTRQueryBuilderMenu.insertPIAction.setEnabled( false);
      JXTRQueryBuilderMenu.insertCommentAction.setEnabled( false);
      JXTRQueryBuilderMenu.insertAttributeMenu.setEnabled( false);
      JXTRQueryBuilderMenu.insertCDataMenu.setEnabled( false);
      JXTRQueryBuilderMenu.insertElementMenu.setEnabled( false);
      JXTRQueryBuilderMenu.insertHideAction.setEnabled( false);
      JXTRQueryBuilderMenu.insertNamespaceAction.setEnabled( false);
      JXTRQueryBuilderMenu.insertConstantAction.setEnabled( false);
      JXTRQueryBuilderMenu.insertSelectExprAction.setEnabled( false);
      JXTRQueryBuilderMenu.insertJXTRQueryAction.setEnabled( false);
    }
    catch( Exception exception) {
    }
  }

  /**
   * Disables the whole insert menu in one call, the same form updateContextSensitiveMenus uses for
   * leaf nodes and for no selection.
   */
  public void hideInsertMenu() {
    JXTRQueryBuilderMenu.insertMenu.setEnabled( false, true);
  }

  private void onToggleRootElementNode( ActionEvent e) {
    // The clicked checkbox (popup or main menu) has already changed state when this runs, so its
    // new state is compared with the model. An insert or delete happens only when the two differ.
    if( ((AbstractButton) e.getSource()).isSelected()) {
      // The hasDocumentHeader guard means a second root element is never inserted; a new one
      // always gets the fixed name "jxtr-result".
      if( !hasDocumentHeader()) {
        insertRootElementNode( new JXTRRootElementNode( "jxtr-result"));
        updateContextSensitiveMenus();
        // Drops a copied root element node from copyNode_ once the document has a header, so it is
        // no longer held for pasting.
        if( copyNode_ != null) {
          if( copyNode_.getNodeType() == JXTRTreeNode.ROOT_ELEMENT_NODE)
            copyNode_ = null;
        }
      }
    }
    else {
      // Unchecking removes the root element and, through deleteRootElementNode, every other
      // document-level node.
      if( hasDocumentHeader()) {
        deleteRootElementNode();
        updateContextSensitiveMenus();
      }
    }
  }

  /**
   * A dialog result of 1 is treated as acceptance throughout this class; any other result leaves
   * the tree unchanged.
   */
  private void onInsertCommentNode( ActionEvent e) throws Exception {
    DlgJXTRText dlg = new DlgJXTRText( Main.resources.getString("IDS_COMMENTNODEDEFINITION"),
      Main.resources.getString("IDS_COMMENTVALUE"));
    if( dlg.doModal() == 1)
      insertDocLevelNode( new JXTRCommentNode( dlg.getValue()));
  }

  /**
   * Processing instructions go in at document level, ahead of any trailing root element.
   */
  private void onInsertPINode( ActionEvent e) throws Exception
  {
    DlgJXTRNameValue dlg = new DlgJXTRPI();
    if( dlg.doModal() == 1)
      insertDocLevelNode( new JXTRProcessingInstructionNode( dlg.getName(), dlg.getValue()));
  }

  /**
   * External DTD nodes take a name and a value and are placed at document level like comments.
   */
  private void onInsertExternalDTDNode( ActionEvent e) throws Exception {
    DlgJXTRNameValue dlg = new DlgJXTRNameValue( Main.resources.getString("IDS_EXTERNALDTDNODEDEFINITION"),
      Main.resources.getString("IDS_EXTERNALDTD_NAME"),
      Main.resources.getString("IDS_EXTERNALDTD"));
    if( dlg.doModal() == 1)
      insertDocLevelNode( new JXTRExternalDTDNode( dlg.getName(), dlg.getValue()));
  }

  /**
   * The Assert relies on a selection existing; with no selection updateContextSensitiveMenus
   * disables the insert menu, so this action cannot normally fire.
   */
  private void onInsertElementNodeAsSelectExpr( ActionEvent e) throws Exception {
    JXTRTreeNode parentNode = (JXTRTreeNode) getSelectedNode();
    Assert.assert_( parentNode != null);
    // getSelectList supplies the columns of the nearest enclosing query node, or null when there
    // is none.
    DlgJXTRElementSelect dlg = new DlgJXTRElementSelect( Main.resources.getString("IDS_ELEMENTNODEDEFINITION"),
      getSelectList(), false);
    if( dlg.doModal() == 1) {
      JXTRElementNode elementNode;
      elementNode = new JXTRElementNode( dlg.getName());
      elementNode.setIsKey( null, dlg.getIsKey());
      JXTRSelectExprNode selectExprNode = new JXTRSelectExprNode( dlg.getValue());

      // The element goes through insertNode first and its select expression child is then attached
      // with a plain add, so only the element insertion goes through insertNode.
      insertNode( parentNode, elementNode, parentNode.getChildCount());
      elementNode.add( selectExprNode);
    }
  }

  /**
   * Builds an element holding a constant text child, in the same two steps as the
   * select-expression variant.
   */
  private void onInsertElementNodeAsConstant( ActionEvent e) throws Exception {
    JXTRTreeNode parentNode = (JXTRTreeNode) getSelectedNode();
    Assert.assert_( parentNode != null);
    DlgJXTRText dlg = new DlgJXTRText( Main.resources.getString("IDS_ELEMENTNODEDEFINITION"),
      Main.resources.getString("IDS_NAME"),
      Main.resources.getString("IDS_VALUE"), false)  {
      // Overrides OK so a name rejected by isValidXMLName shows a message and returns without
      // super.onOk, keeping the dialog open for correction.
      public void onOk( ActionEvent e) {
        if( !JXTRBuilderInterface.isValidXMLName( getName())) {
          JOptionPane.showMessageDialog( this, ResourceString.formatMessageNE(
            Main.resources.getString("IDS_BADELEMENTNAME"), new String[] {getName()}));
          return;
        }
        super.onOk( e);
      }
    };
    if( dlg.doModal() == 1) {
      JXTRElementNode elementNode = new JXTRElementNode( dlg.getName());
      JXTRConstantNode textNode = new JXTRConstantNode( dlg.getValue());

      insertNode( parentNode, elementNode, parentNode.getChildCount());
      elementNode.add( textNode);
    }
  }

  /**
   * DlgJXTRElement returns the element name through getValue, which is why getValue and not
   * getName names the node.
   */
  private void onInsertEmptyElementNode( ActionEvent e) throws Exception {
    JXTRTreeNode parentNode = (JXTRTreeNode) getSelectedNode();
    Assert.assert_( parentNode != null);
    DlgJXTRNameValue dlg = new DlgJXTRElement( Main.resources.getString("IDS_ELEMENTNODEDEFINITION"),
      null, false, false);
    if( dlg.doModal() == 1) {
      insertNode( parentNode, new JXTRElementNode( dlg.getValue()), parentNode.getChildCount());
    }
  }

  /**
   * The three-argument attribute constructor takes name, select expression and key flag; no
   * content-type constant is passed here.
   */
  private void onInsertAttributeNodeAsSelectExpr( ActionEvent e) throws Exception {
    JXTRTreeNode parentNode = (JXTRTreeNode) getSelectedNode();
    Assert.assert_( parentNode != null);
    DlgJXTRAttributeSelect dlg = new DlgJXTRAttributeSelect( null, null, getSelectList(), false);
    if( dlg.doModal() == 1) {
      insertNode( parentNode, new JXTRAttributeNode( dlg.getName(), dlg.getValue(), dlg.getIsKey()),
        parentNode.getChildCount());
    }
  }

  private void onInsertAttributeNodeAsConstant( ActionEvent e) throws Exception {
    JXTRTreeNode parentNode = (JXTRTreeNode) getSelectedNode();
    Assert.assert_( parentNode != null);
    DlgJXTRNameValue dlg = new DlgJXTRNameValue( Main.resources.getString("IDS_ATTRIBUTENODEDEFINITION"),
                             Main.resources.getString("IDS_NAME"), Main.resources.getString("IDS_VALUE"));
    if( dlg.doModal() == 1) {
      // Constant attributes are the only attribute kind enabled when a root element is selected.
      JXTRAttributeNode node = new JXTRAttributeNode( JXTRAttributeNode.AS_CONSTANT, dlg.getName(), dlg.getValue());
      // Under a root element, insertChildOfRootNode places the attribute before any trailing query
      // nodes rather than at the end.
      if( getSelectedNode().getNodeType() == JXTRTreeNode.ROOT_ELEMENT_NODE) {
        insertChildOfRootNode( node);
      }
      else
        insertNode( parentNode, node, parentNode.getChildCount());
    }
  }

  /**
   * Inserts an attribute whose value is an SQL query, always appended as the last child.
   */
  private void onInsertAttributeNodeAsSQLQuery( ActionEvent e) throws Exception {
    JXTRTreeNode parentNode = (JXTRTreeNode) getSelectedNode();
    Assert.assert_( parentNode != null);
    DlgJXTRAttributeSQL dlg = new DlgJXTRAttributeSQL();
    if( dlg.doModal() == 1) {
      insertNode( parentNode, new JXTRAttributeNode( JXTRAttributeNode.AS_SQLQUERY,
        dlg.getName(), dlg.getValue()), parentNode.getChildCount());
    }
  }

  /**
   * Hide nodes carry a value chosen against the current select list plus a key flag.
   */
  private void onInsertHideNode( ActionEvent e) throws Exception {
    JXTRTreeNode parentNode = (JXTRTreeNode) getSelectedNode();
    Assert.assert_( parentNode != null);
    DlgJXTRHide dlg = new DlgJXTRHide( null, getSelectList(), false);
    if( dlg.doModal() == 1) {
      insertNode( parentNode, new JXTRHideNode( dlg.getValue(), dlg.getIsKey()), parentNode.getChildCount());
    }
  }

  /**
   * Namespaces follow the same root-element placement rule as constant attributes.
   */
  private void onInsertNamespaceNode( ActionEvent e) throws Exception {
    JXTRTreeNode parentNode = (JXTRTreeNode) getSelectedNode();
    Assert.assert_( parentNode != null);
    DlgJXTRNameValue dlg = new DlgJXTRNamespace();
    if( dlg.doModal() == 1) {
      JXTRNamespaceNode node = new JXTRNamespaceNode( dlg.getName(), dlg.getValue());

      if( getSelectedNode().getNodeType() == JXTRTreeNode.ROOT_ELEMENT_NODE) {
        insertChildOfRootNode( node);
      }
      else
        insertNode( parentNode, node, parentNode.getChildCount());
    }
  }

  /**
   * Inserts a text constant as the last child of the selected node.
   */
  private void onInsertConstantNode( ActionEvent e) throws Exception {
    JXTRTreeNode parentNode = (JXTRTreeNode) getSelectedNode();
    Assert.assert_( parentNode != null);
    DlgJXTRText dlg = new DlgJXTRText( Main.resources.getString("IDS_CONSTANTNODEDEFINITION"),
      Main.resources.getString("IDS_VALUE"));
    if( dlg.doModal() == 1) {
      JXTRConstantNode node = new JXTRConstantNode( dlg.getValue());
      insertNode( parentNode, node, parentNode.getChildCount());
    }
  }

  /**
   * The select expression dialog offers the columns of the nearest enclosing query node.
   */
  private void onInsertSelectExprNode( ActionEvent e) throws Exception {
    JXTRTreeNode parentNode = (JXTRTreeNode) getSelectedNode();
    Assert.assert_( parentNode != null);
    DlgJXTRSelectExpr dlg = new DlgJXTRSelectExpr( Main.resources.getString("IDS_SELECTEXPRNODEDEFINITION"),
      getSelectList());
    if( dlg.doModal() == 1) {
      JXTRSelectExprNode node = new JXTRSelectExprNode( dlg.getValue());
      insertNode( parentNode, node, parentNode.getChildCount());
    }
  }

  /**
   * CDATA nodes record whether their content is a select expression or a constant, which
   * onEditNode later reads to choose the dialog.
   */
  private void onInsertCDataNodeAsSelectExpr( ActionEvent e) throws Exception {
    JXTRTreeNode parentNode = (JXTRTreeNode) getSelectedNode();
    Assert.assert_( parentNode != null);
    DlgJXTRSelectExpr dlg = new DlgJXTRSelectExpr( Main.resources.getString("IDS_CDATANODEDEFINITION"),
      getSelectList());
    if( dlg.doModal() == 1) {
      JXTRCDataNode node = new JXTRCDataNode( JXTRCDataNode.AS_SELEXPR, dlg.getValue());
      insertNode( parentNode, node, parentNode.getChildCount());
    }
  }

  private void onInsertCDataNodeAsConstant( ActionEvent e) throws Exception {
    JXTRTreeNode parentNode = (JXTRTreeNode) getSelectedNode();
    Assert.assert_( parentNode != null);
    // The extra true argument here matches the one used when editing a constant CDATA node.
    DlgJXTRText dlg = new DlgJXTRText( Main.resources.getString("IDS_CDATANODEDEFINITION"),
      Main.resources.getString("IDS_VALUE"), true);
    if( dlg.doModal() == 1) {
      JXTRCDataNode node = new JXTRCDataNode( JXTRCDataNode.AS_CONSTANT, dlg.getValue());
      insertNode( parentNode, node, parentNode.getChildCount());
    }
  }

  private void onInsertJXTRQueryNode( ActionEvent e) throws Exception {
    JXTRTreeNode parentNode = (JXTRTreeNode) getSelectedNode();
    Assert.assert_( parentNode != null);
    DlgJXTRBaseSQL dlg = new DlgJXTRBaseSQL();
    if( dlg.doModal() == 1) {
      JXTRBaseSQLNode node = new JXTRBaseSQLNode( dlg.getValue());
      insertNode( parentNode, node, parentNode.getChildCount());

      // A query added directly under the project rules out document-level comment, PI and DTD
      // nodes, so those actions are disabled at once.
      if( ((JXTRTreeNode)node.getParent()).getNodeType() == JXTRTreeNode.PROJECT_NODE) {
        JXTRQueryBuilderMenu.insertExternalDTDAction.setEnabled( false);
        JXTRQueryBuilderMenu.insertPIAction.setEnabled( false);
        JXTRQueryBuilderMenu.insertCommentAction.setEnabled( false);
      }
    }
  }

  /**
   * Opens a dialog pre-filled from the selected node and collects newName, newValue and newIsKey;
   * fields the node type's dialog does not edit stay null. A project node matches no case, so ret
   * stays 0 and nothing changes.
   */
  protected void onEditNode( ActionEvent e) {
    JXTRTreeNode cur = (JXTRTreeNode) getSelectedNode();
    DefaultTreeModel model = (DefaultTreeModel) getModel();
    String newName = null, newValue = null;
    // A Boolean object rather than a boolean so that an unset key flag (null) can be told apart
    // from false.
    Boolean newIsKey = null;
    int ret = 0;
    switch( cur.getNodeType()) {
      case JXTRTreeNode.ROOT_ELEMENT_NODE:
        {
        // For the root element only the name is edited, returned through getValue.
        DlgJXTRElement dlg = new DlgJXTRElement( Main.resources.getString("IDS_ROOTELEMENTNODEDEFINITION"),
                                  cur.getName(), false, false);
        if( (ret = dlg.doModal()) > 0)
          newName = dlg.getValue();
        }
        break;
      case JXTRTreeNode.COMMENT_NODE:
        {
        DlgJXTRText dlg = new DlgJXTRText( Main.resources.getString("IDS_COMMENTNODEDEFINITION"),
                               Main.resources.getString("IDS_COMMENTVALUE"));
        dlg.setValue( cur.getValue());
        if( (ret = dlg.doModal()) > 0)
          newValue = dlg.getValue();
        }
        break;
      case JXTRTreeNode.PROCESSING_INSTRUCTION_NODE:
        {
        DlgJXTRNameValue dlg = new DlgJXTRPI();
        dlg.setName( cur.getName());
        dlg.setValue( cur.getValue());
        if( (ret = dlg.doModal()) > 0) {
          newName = dlg.getName();
          newValue = dlg.getValue();
        }
        }
        break;
      case JXTRTreeNode.EXTERNAL_DTD_NODE:
        {
        DlgJXTRNameValue dlg = new DlgJXTRNameValue( Main.resources.getString("IDS_EXTERNALDTDNODEDEFINITION"),
                                    Main.resources.getString("IDS_EXTERNALDTD_NAME"),
                                    Main.resources.getString("IDS_EXTERNALDTD"));
        dlg.setName( cur.getName());
        dlg.setValue( cur.getValue());
        if( (ret = dlg.doModal()) > 0) {
          newName = dlg.getName();
          newValue = dlg.getValue();
        }
        }
        break;
      case JXTRTreeNode.JXTRQUERY_NODE:
        {
        DlgJXTRBaseSQL dlg = new DlgJXTRBaseSQL();
        dlg.setValue( cur.getValue());
        if( (ret = dlg.doModal()) > 0)
          newValue = dlg.getValue();
        }
        break;
      case JXTRTreeNode.ELEMENT_NODE:
        {
        JXTRElementNode elementNode = (JXTRElementNode) cur;
        // The dialog is told whether the element already has a select expression child.
        boolean useValue = elementNode.hasSelectExprChild();
        DlgJXTRElement dlg = new DlgJXTRElement( Main.resources.getString("IDS_ELEMENTNODEDEFINITION"),
                                  cur.getName(), useValue, cur.getIsKey());
        if( (ret = dlg.doModal()) > 0) {
          newName = dlg.getValue();
          newIsKey = new Boolean( dlg.getIsKey());
        }
        }
        break;
      case JXTRTreeNode.ATTRIBUTE_NODE:
        // Attributes have three content types, each with its own dialog.
        switch( ((JXTRAttributeNode)cur).getContentType()) {
          case JXTRAttributeNode.AS_SELEXPR:
            {
            DlgJXTRAttributeSelect dlg = new DlgJXTRAttributeSelect( cur.getName(), cur.getValue(),
                                              getSelectList(), cur.getIsKey());
            if( (ret = dlg.doModal()) > 0) {
              newName = dlg.getName();
              newValue = dlg.getValue();
              newIsKey = new Boolean( dlg.getIsKey());
            }
            }
            break;
          case JXTRAttributeNode.AS_CONSTANT:
            {
            DlgJXTRNameValue dlg = new DlgJXTRNameValue( Main.resources.getString("IDS_ATTRIBUTENODEDEFINITION"),
              Main.resources.getString("IDS_NAME"), Main.resources.getString("IDS_VALUE"));
            dlg.setName( cur.getName());
            dlg.setValue( cur.getValue());
            if( (ret = dlg.doModal()) > 0) {
              newName = dlg.getName();
              newValue = dlg.getValue();
            }
            }
            break;
          case JXTRAttributeNode.AS_SQLQUERY:
            {
            DlgJXTRAttributeSQL dlg = new DlgJXTRAttributeSQL();
            dlg.setName( cur.getName());
            dlg.setValue( cur.getValue());
            if( (ret = dlg.doModal()) > 0) {
              newName = dlg.getName();
              newValue = dlg.getValue();
              // SQL-query attributes always have their key flag cleared on edit.
              newIsKey = new Boolean( false);
            }
            }
            break;
          // An unknown content type fails the assertion; the return keeps any change from being
          // applied.
          default:
            Assert.assert_( false);
            return; // never executed
        }
        break;
      case JXTRTreeNode.HIDE_NODE:
        {
        DlgJXTRHide dlg = new DlgJXTRHide( cur.getValue(), getSelectList(), cur.getIsKey());
        if( (ret = dlg.doModal()) > 0) {
          newValue = dlg.getValue();
          newIsKey = new Boolean( dlg.getIsKey());
        }
        }
        break;
      case JXTRTreeNode.NAMESPACE_NODE:
        {
        DlgJXTRNameValue dlg = new DlgJXTRNamespace();
        dlg.setName( cur.getName());
        dlg.setValue( cur.getValue());
        if( (ret = dlg.doModal()) > 0) {
          newName = dlg.getName();
          newValue = dlg.getValue();
        }
        }
        break;
      case JXTRTreeNode.CDATA_NODE:
        // The stored content type chooses between the select expression dialog and the plain text
        // dialog.
        if( ((JXTRCDataNode)cur).getContentType() == JXTRCDataNode.AS_SELEXPR) {
          DlgJXTRSelectExpr dlg = new DlgJXTRSelectExpr( Main.resources.getString("IDS_CDATANODEDEFINITION"),
                                       getSelectList());
          dlg.setValue( cur.getValue());
          if( (ret = dlg.doModal()) > 0)
            newValue = dlg.getValue();
        }
        else {
          DlgJXTRText dlg = new DlgJXTRText( Main.resources.getString("IDS_CDATANODEDEFINITION"),
                                 Main.resources.getString("IDS_VALUE"), true);
          dlg.setValue( cur.getValue());
          if( (ret = dlg.doModal()) > 0)
            newValue = dlg.getValue();
        }
        break;
      case JXTRTreeNode.SELECT_EXPRESSION_NODE:
        {
        DlgJXTRSelectExpr dlg = new DlgJXTRSelectExpr( Main.resources.getString("IDS_SELECTEXPRNODEDEFINITION"),
                                     getSelectList());
        dlg.setValue( cur.getValue());
        if( (ret = dlg.doModal()) > 0)
          newValue = dlg.getValue();
        }
        break;
      case JXTRTreeNode.CONSTANT_NODE:
        {
        DlgJXTRText dlg = new DlgJXTRText( Main.resources.getString("IDS_CONSTANTNODEDEFINITION"),
                               Main.resources.getString("IDS_VALUE"));
        dlg.setValue( cur.getValue());
        if( (ret = dlg.doModal()) > 0)
          newValue = dlg.getValue();
        }
        break;
    }

    // Cases capture any positive result, but only exactly 1 applies a change. The edit is added to
    // the undo manager and the menus refreshed before redo performs it.
    if( ret == 1) {
      UndoableEdit edit = new UndoableChange( model, cur, newName, newValue, newIsKey);
      undoMgr_.addEdit( edit);
      updateUndoRedoMenus();
      edit.redo();
    }
  }

  /**
   * Walks up from the selection, starting with the selected node itself, to the nearest query node
   * and returns its select list. For an attribute under an element under a query, this gives the
   * query's list; with no selection or no query ancestor it returns null.
   */
  protected AbstractList getSelectList() {
    QueryTreeNode cur = getSelectedNode();

    while( cur != null && cur.getNodeType() != JXTRTreeNode.JXTRQUERY_NODE) {
      cur = (QueryTreeNode)cur.getParent();
    }
    if( cur == null)
      return null;

    // Query nodes are cast to SelectListNode to reach the list.
    return ((SelectListNode)cur).getSelectList();
  }

  /**
   * Sets which menu items are enabled for the selected node's type. The header checkboxes are
   * first synced to the model through their shared action, since the header can also change
   * through undo or paste.
   */
  protected void updateContextSensitiveMenus() {
    JXTRQueryBuilderMenu.toggleRootElementAction.putValue( Action.SELECTED_KEY, hasDocumentHeader());

    JXTRTreeNode node = (JXTRTreeNode) getSelectedNode();

    // With nothing selected, only the header toggle stays enabled among the insert entries.
    if( node == null) {
      JXTRQueryBuilderMenu.insertMenu.setEnabled( false, true);

      JXTRQueryBuilderMenu.toggleRootElementAction.setEnabled( true);

      JXTRQueryBuilderMenu.editAction.setEnabled( false);
      JXTRQueryBuilderMenu.collapseMenu.setEnabled( false);
      JXTRQueryBuilderMenu.expandMenu.setEnabled( false);
    }
    else {
      // The project node has no edit dialog, matching the missing case in onEditNode.
      if( node.getNodeType() == JXTRTreeNode.PROJECT_NODE)
        JXTRQueryBuilderMenu.editAction.setEnabled( false);
      else
        JXTRQueryBuilderMenu.editAction.setEnabled( true);

      JXTRQueryBuilderMenu.collapseMenu.setEnabled( true);
      JXTRQueryBuilderMenu.expandMenu.setEnabled( true);

      switch( node.getNodeType()) {
        // Elements accept every child kind except the document-level comment, PI and DTD nodes.
        case JXTRTreeNode.ELEMENT_NODE:
          JXTRQueryBuilderMenu.insertMenu.setEnabled( true);

          JXTRQueryBuilderMenu.insertExternalDTDAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertPIAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertCommentAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertAttributeMenu.setEnabled( true, true);
          JXTRQueryBuilderMenu.insertCDataMenu.setEnabled( true, true);
          JXTRQueryBuilderMenu.insertElementMenu.setEnabled( true, true);
          JXTRQueryBuilderMenu.insertHideAction.setEnabled( true);
          JXTRQueryBuilderMenu.insertNamespaceAction.setEnabled( true);
          JXTRQueryBuilderMenu.insertConstantAction.setEnabled( true);
          JXTRQueryBuilderMenu.insertSelectExprAction.setEnabled( true);

          JXTRQueryBuilderMenu.insertJXTRQueryAction.setEnabled( true);
          break;
        // These node kinds take no children, so the whole insert menu is disabled while the header
        // toggle stays available.
        case JXTRTreeNode.PROCESSING_INSTRUCTION_NODE: // for last nodes
        case JXTRTreeNode.COMMENT_NODE:
        case JXTRTreeNode.EXTERNAL_DTD_NODE:
        case JXTRTreeNode.ATTRIBUTE_NODE:
        case JXTRTreeNode.HIDE_NODE:
        case JXTRTreeNode.NAMESPACE_NODE:
        case JXTRTreeNode.CDATA_NODE:
        case JXTRTreeNode.SELECT_EXPRESSION_NODE:
        case JXTRTreeNode.CONSTANT_NODE:
          JXTRQueryBuilderMenu.insertMenu.setEnabled( false, true);

          JXTRQueryBuilderMenu.toggleRootElementAction.setEnabled( true);
          break;
        // Query nodes accept elements, CDATA, hide nodes, select expressions and nested queries,
        // but not attributes, namespaces or constants.
        case JXTRTreeNode.JXTRQUERY_NODE:
          JXTRQueryBuilderMenu.insertMenu.setEnabled( true);

          JXTRQueryBuilderMenu.insertExternalDTDAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertPIAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertCommentAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertAttributeMenu.setEnabled( false, true);
          JXTRQueryBuilderMenu.insertCDataMenu.setEnabled( true, true);
          JXTRQueryBuilderMenu.insertElementMenu.setEnabled( true, true);
          JXTRQueryBuilderMenu.insertHideAction.setEnabled( true);
          JXTRQueryBuilderMenu.insertNamespaceAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertConstantAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertSelectExprAction.setEnabled( true);

          JXTRQueryBuilderMenu.insertJXTRQueryAction.setEnabled( true);
          break;
        // Under a root element only constant attributes, namespaces and queries can be added.
        case JXTRTreeNode.ROOT_ELEMENT_NODE:
          JXTRQueryBuilderMenu.insertMenu.setEnabled( true);

          JXTRQueryBuilderMenu.insertExternalDTDAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertPIAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertCommentAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertAttributeMenu.setEnabled( true);
          JXTRQueryBuilderMenu.insertAttributeAsSelectExprAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertAttributeAsConstantAction.setEnabled( true);
          JXTRQueryBuilderMenu.insertAttributeAsSQLQueryAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertCDataMenu.setEnabled( false, true);
          JXTRQueryBuilderMenu.insertElementMenu.setEnabled( false, true);
          JXTRQueryBuilderMenu.insertHideAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertNamespaceAction.setEnabled( true);
          JXTRQueryBuilderMenu.insertConstantAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertSelectExprAction.setEnabled( false);

          JXTRQueryBuilderMenu.insertJXTRQueryAction.setEnabled( true);
          break;
        case JXTRTreeNode.PROJECT_NODE:
          {
          JXTRQueryBuilderMenu.insertMenu.setEnabled( true);

          JXTRProjectNode project = (JXTRProjectNode) node;
          // With a header, the project takes document-level nodes but no queries; without one,
          // queries but no document-level nodes.
          if( hasDocumentHeader()) {
            JXTRQueryBuilderMenu.insertJXTRQueryAction.setEnabled( false);

            JXTRQueryBuilderMenu.insertExternalDTDAction.setEnabled( true);
            JXTRQueryBuilderMenu.insertPIAction.setEnabled( true);
            JXTRQueryBuilderMenu.insertCommentAction.setEnabled( true);
          }
          else {
            JXTRQueryBuilderMenu.insertJXTRQueryAction.setEnabled( true);

            JXTRQueryBuilderMenu.insertExternalDTDAction.setEnabled( false);
            JXTRQueryBuilderMenu.insertPIAction.setEnabled( false);
            JXTRQueryBuilderMenu.insertCommentAction.setEnabled( false);
          }

          JXTRQueryBuilderMenu.insertAttributeMenu.setEnabled( false, true);
          JXTRQueryBuilderMenu.insertCDataMenu.setEnabled( false, true);
          JXTRQueryBuilderMenu.insertElementMenu.setEnabled( false, true);
          JXTRQueryBuilderMenu.insertHideAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertNamespaceAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertConstantAction.setEnabled( false);
          JXTRQueryBuilderMenu.insertSelectExprAction.setEnabled( false);
          break;
          }
      }
    }

    // Clipboard actions are refreshed last, after the node-type switch.
    updateCutCopyPasteMenus();
  }

  protected void jbInit() {
    addMouseListener( new MPopupMenu.MouseListenerImpl(menu_) {
      protected void showPopup( MouseEvent e) {
        // The popup appears only when the click lies inside a node's bounds; that node is selected
        // first, so menu actions work on it.
        TreePath path = getPathForLocation( e.getX(), e.getY());
        if( path != null && getPathBounds(path).contains( e.getPoint())) {
          setSelectionPath( path);
          super.showPopup( e);
        }
      }
    });

    // The insert submenu is created from the shared menu definition and its actions are routed to
    // this tree by setListener.
    JMenuItem iis = JXTRQueryBuilderMenu.insertMenu.createMenu();
    iis.setIcon( Images.imgTransparent); // to align with CheckboxMenuItems
    menu_.add( iis);
    JXTRQueryBuilderMenu.insertMenu.setListener( this, true);

    JMenuItem mi = JXTRQueryBuilderMenu.editMenu.createMenu();
    menu_.add( mi);
    JXTRQueryBuilderMenu.editMenu.setListener( this, true);

    menu_.addSeparator();
    menu_.add( MainMenu.editCutAction);
    menu_.add( MainMenu.editCopyAction);
    menu_.add( MainMenu.editPasteAction);
    menu_.add( MainMenu.editDeleteAction);
    menu_.addSeparator();

    mi = JXTRQueryBuilderMenu.expandMenu.createMenu();
    menu_.add( mi);
    JXTRQueryBuilderMenu.expandMenu.setListener( this);

    mi = JXTRQueryBuilderMenu.collapseMenu.createMenu();
    menu_.add( mi);
    JXTRQueryBuilderMenu.collapseMenu.setListener( this);

    // Single selection keeps getSelectedNode unambiguous for every handler.
    TreeSelectionModel model = new DefaultTreeSelectionModel();
    model.setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION);
    setSelectionModel( model);

    JXTRQueryBuilderMenu.insertJXTRQueryAction.setEnabled( true);
    JXTRQueryBuilderMenu.editAction.setEnabled( false);
    // the document header checkbox is the first item of the insert menu
    docHeaderMenu_ = (JCheckBoxMenuItem) Public.getItem( iis, 0);
    Assert.assert_( docHeaderMenu_.getAction() == JXTRQueryBuilderMenu.toggleRootElementAction);

    // Starts with the first row, the project node, selected; in-place label editing is off, so
    // changes go through the dialogs.
    addSelectionRow( 0);
    setEditable( false);
  }

  private void insertDocLevelNode( JXTRTreeNode node) {
    // Example: project children [Comment, RootElement]; inserting a PI uses index 1, giving
    // [Comment, PI, RootElement]. A root element itself, or any node when the last child is not a
    // root element, is appended.
    JXTRProjectNode project = (JXTRProjectNode) getModel().getRoot();

    // keep a trailing root element last
    boolean append = true;
    if( node.getNodeType() != JXTRTreeNode.ROOT_ELEMENT_NODE &&
        project.getChildCount() > 0 &&
        ((JXTRTreeNode)project.getChildAt( project.getChildCount() - 1)).getNodeType() == JXTRTreeNode.ROOT_ELEMENT_NODE)
      append = false;

    if( append)
      insertNode( project, node, project.getChildCount());
    else
      insertNode( project, node, project.getChildCount() - 1);

    // Once a root element or a header node exists, the project can no longer take queries, so that
    // action is disabled.
    switch( node.getNodeType()) {
      default:
        break;
      case JXTRTreeNode.ROOT_ELEMENT_NODE:
        JXTRQueryBuilderMenu.insertJXTRQueryAction.setEnabled( false);
        break;
      case JXTRTreeNode.COMMENT_NODE:
      case JXTRTreeNode.PROCESSING_INSTRUCTION_NODE:
      case JXTRTreeNode.EXTERNAL_DTD_NODE:
        JXTRQueryBuilderMenu.insertJXTRQueryAction.setEnabled( false);
        break;
    }
  }

  /**
   * The header exists when the project node reports document-level content.
   */
  private boolean hasDocumentHeader() {
    return ((JXTRProjectNode)getModel().getRoot()).containsDocLevelInfo();
  }

  /**
   * Removes the header as one undoable step: document-level nodes are deleted, the root element's
   * children move up to the project, and the root element is deleted.
   */
  private void deleteRootElementNode() {
    CompoundEdit edit = new CompoundEdit();
    JXTRTreeNode root = (JXTRTreeNode)getModel().getRoot();
    int i=0;
    // i advances only past root elements, since a deletion shifts the next child into slot i.
    // Example: [Comment, PI, Root] becomes [PI, Root], then [Root], then i becomes 1 and the loop
    // ends.
    while( root.getChildCount() > i) {
      JXTRTreeNode node = (JXTRTreeNode) root.getChildAt( i);
      if( node instanceof JXTRRootElementNode == false) {
        deleteNode( this, edit, node);
      }
      else
        i++;
    }

    // After the loop the root element is the project's first child; the caller's hasDocumentHeader
    // check is what guarantees one is there.
    JXTRTreeNode rootelement = (JXTRTreeNode) root.getFirstChild();
    i=0;
    // Children move to project indices 0, 1, 2 in turn, keeping their order.
    while( rootelement.getChildCount() > 0)
      moveNode( this, edit, (JXTRTreeNode)rootelement.getFirstChild(), root, i++);

    deleteNode( this, edit, rootelement);

    // Ending the compound edit before adding it makes the undo manager treat every step as a
    // single undo.
    edit.end();
    undoMgr_.addEdit( edit);
    updateUndoRedoMenus();
  }

  // inserts only root element
  private void insertRootElementNode( JXTRTreeNode newNode) {
    // Inserts the new node at index 0 and moves every other project child into it, all inside one
    // CompoundEdit.
    JXTRTreeNode root = (JXTRTreeNode)getModel().getRoot();
    CompoundEdit edit = new CompoundEdit();
    insertNode( this, edit, root, newNode, 0);

    // insert all nodes in doc level to the new node
    int i=0;
    // The next child to move is always at index 1. Example: [Root, A, B] moves A to Root[0], then
    // B to Root[1], leaving [Root].
    while( root.getChildCount() > 1)
      moveNode( this, edit, (JXTRTreeNode)root.getChildAt(1), newNode, i++);

    edit.end();
    undoMgr_.addEdit( edit);
    updateUndoRedoMenus();

    // The new root element is expanded so its moved children stay visible.
    expandPath( new TreePath( newNode.getPath()));
  }

  /**
   * Places a child of the selected root element before any run of query nodes at the end of its
   * children.
   */
  private void insertChildOfRootNode( JXTRTreeNode node) {
    JXTRTreeNode cur = (JXTRTreeNode) getSelectedNode();
    if( cur.getChildCount() > 0) { // insert before the trailing query nodes
      int i = cur.getChildCount();
      // Example: [Namespace, Query, Query] gives i = 3, then 2, then 1, and the node goes in at 1;
      // if every child is a query, it goes in at 0.
      while( i > 0 && ((JXTRTreeNode)cur.getChildAt( i-1)).getNodeType() == JXTRTreeNode.JXTRQUERY_NODE)
        i--;
      insertNode( cur, node, i);
    }
    else
      insertNode( cur, node, 0);
  }
}
