/*
 * Builds, at class initialization, the popup menu definitions for the SQL/XML query builder tree.
 * Each ActionBinder pairs a resource bundle label, and sometimes a description, with a tree class
 * and the name of a handler method on that class. MenuDefinition arrays then group those actions
 * into nested insert submenus, plus single edit, expand and collapse entries. All state is static
 * and final once the class is initialized, and the order in which the fields are declared is what
 * makes the references between them valid.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.ActionBinder;
import ZC.jxtrbuilder.util.MenuDefinition;

public class SQLXMLQueryBuilderMenu
{
  /**
   * Caches the Class object shared by the insert and edit actions. The explicit null initializer
   * runs in textual order before the action initializers below, so moving it after them would
   * reset the cached value to null after it had been filled in.
   */
  static private Class sqlxmlQueryBuilderTreeClass = null;
  /**
   * Same caching for the tree class used by the expand and collapse actions. expandNodeAction
   * fills it in and collapseNodeAction reuses it.
   */
  static private Class queryBuilderTreeClass = null;

  /**
   * Every action initializer uses the same conditional. The first one to run loads the class
   * through loadClass and stores it in the cache field, and the later ones take the stored value,
   * so Class.forName runs once per tree class. This binder passes no description, unlike most of
   * those below.
   */
  public static final ActionBinder insertSQLXMLQueryAction = new ActionBinder(Main.resources.getString("IDS_INSERT_QUERY_NODE"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass), "onInsertSQLXMLQueryNode");

  /**
   * The element, attribute and forest element variants reuse the same label keys (as select
   * expression, as constant). They differ only in their description key and handler method name,
   * so the submenu each one sits in is what tells them apart in the menu.
   */
  public static final ActionBinder insertElementAsSelectExprAction = new ActionBinder(Main.resources.getString("IDS_INSERT_AS_SELECT_EXPR"),
    Main.resources.getString("IDS_INSERT_ELEMENTSEL_DESCR"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass),
    "onInsertElementNodeAsSelectExpr");
  public static final ActionBinder insertElementAsConstantAction = new ActionBinder(Main.resources.getString("IDS_INSERT_AS_CONSTANT"),
    Main.resources.getString("IDS_INSERT_ELEMENTCON_DESCR"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass),
    "onInsertElementNodeAsConstant");
  public static final ActionBinder insertEmptyElementAction = new ActionBinder(Main.resources.getString("IDS_INSERT_ELEMENTEMP"),
    Main.resources.getString("IDS_INSERT_ELEMENTEMP_DESCR"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass),
    "onInsertEmptyElementNode");
  public static final ActionBinder insertAttributeAsSelectExprAction = new ActionBinder(Main.resources.getString("IDS_INSERT_AS_SELECT_EXPR"),
    Main.resources.getString("IDS_INSERT_ATTRIBSEL_DESCR"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass),
    "onInsertAttributeNodeAsSelectExpr");
  public static final ActionBinder insertAttributeAsConstantAction = new ActionBinder(Main.resources.getString("IDS_INSERT_AS_CONSTANT"),
    Main.resources.getString("IDS_INSERT_ATTRIBCON_DESCR"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass),
    "onInsertAttributeNodeAsConstant");
  public static final ActionBinder insertAttributeAsSQLQueryAction = new ActionBinder(Main.resources.getString("IDS_INSERT_AS_SQLQUERY"),
    Main.resources.getString("IDS_INSERT_ATTRIBSQL_DESCR"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass),
    "onInsertAttributeNodeAsSQLQuery");
  public static final ActionBinder insertSelectExprAction = new ActionBinder(Main.resources.getString("IDS_INSERT_SELECT_EXPR_NODE"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass), "onInsertSelectExprNode");
  public static final ActionBinder insertConstantAction = new ActionBinder(Main.resources.getString("IDS_INSERT_CONSTANT_NODE"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass), "onInsertConstantNode");
  public static final ActionBinder insertConcatAction = new ActionBinder(Main.resources.getString("IDS_INSERT_CONCAT_NODE"),
    Main.resources.getString("IDS_INSERT_CONCAT_DESCR"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass), "onInsertConcatNode");
  public static final ActionBinder insertForestAction = new ActionBinder(Main.resources.getString("IDS_INSERT_FOREST_NODE"), 
    Main.resources.getString("IDS_INSERT_FOREST_DESCR"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass), "onInsertForestNode");
  public static final ActionBinder insertForestElementAsSelectExprAction = new ActionBinder(Main.resources.getString("IDS_INSERT_AS_SELECT_EXPR"),
    Main.resources.getString("IDS_INSERT_FORESTELEMENTSEL_DESCR"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass),
    "onInsertForestElementNodeAsSelectExpr");
  public static final ActionBinder insertForestElementAsConstantAction = new ActionBinder(Main.resources.getString("IDS_INSERT_AS_CONSTANT"),
    Main.resources.getString("IDS_INSERT_FORESTELEMENTCON_DESCR"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass),
    "onInsertForestElementNodeAsConstant");
  public static final ActionBinder insertEmptyForestElementAction = new ActionBinder(Main.resources.getString("IDS_INSERT_FORESTELEMENTEMP"),
    Main.resources.getString("IDS_INSERT_FORESTELEMENTEMP_DESCR"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass),
    "onInsertEmptyForestElementNode");
  public static final ActionBinder insertAggAction = new ActionBinder(Main.resources.getString("IDS_INSERT_AGG_NODE"),
    Main.resources.getString("IDS_INSERT_AGG_DESCR"),
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass), "onInsertAggNode");

  /**
   * Edit, expand and collapse use the longer constructor, passing a null description and the
   * transparent image as the fifth argument.
   */
  public static final ActionBinder editAction = new ActionBinder(Main.resources.getString("IDS_EDIT"), null,
    (sqlxmlQueryBuilderTreeClass == null) ? (sqlxmlQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.SQLXMLQueryBuilderTree")) : (sqlxmlQueryBuilderTreeClass),
    "onEditNode", Images.imgTransparent);
  /**
   * Expand and collapse are bound to QueryBuilderTree rather than SQLXMLQueryBuilderTree, through
   * the second cache field.
   */
  public static final ActionBinder expandNodeAction = new ActionBinder(Main.resources.getString("IDS_EXPAND"), null,
    (queryBuilderTreeClass == null) ? (queryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.QueryBuilderTree")) : (queryBuilderTreeClass),
    "onExpandNode", Images.imgTransparent);
  public static final ActionBinder collapseNodeAction = new ActionBinder(Main.resources.getString("IDS_COLLAPSE"), null,
    (queryBuilderTreeClass == null) ? (queryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.QueryBuilderTree")) : (queryBuilderTreeClass),
    "onCollapseNode", Images.imgTransparent);

  /**
   * The menu arrays come after all the actions because static initializers run top to bottom.
   * Placing an array above an action it references would wrap a null action.
   */
  public static final MenuDefinition [] insertElementOptionsMenu = new MenuDefinition[]
  {
    new MenuDefinition(insertEmptyElementAction),
    new MenuDefinition(insertElementAsSelectExprAction),
    new MenuDefinition(insertElementAsConstantAction)
  };

  /**
   * Wraps the options array as a labelled submenu. The attribute and forest element menus follow
   * the same label-plus-array pattern.
   */
  public static final MenuDefinition insertElementMenu = new MenuDefinition(Main.resources.getString("IDS_INSERT_ELEMENT_NODE"), insertElementOptionsMenu);

  public static final MenuDefinition [] insertAttributeOptionsMenu = new MenuDefinition[]
  {
    new MenuDefinition(insertAttributeAsSelectExprAction),
    new MenuDefinition(insertAttributeAsConstantAction),
    new MenuDefinition(insertAttributeAsSQLQueryAction)
  };

  public static final MenuDefinition insertAttributeMenu = new MenuDefinition(Main.resources.getString("IDS_INSERT_ATTRIBUTE_NODE"), insertAttributeOptionsMenu);

  public static final MenuDefinition [] insertForestElementOptionsMenu = new MenuDefinition[]
  {
    new MenuDefinition(insertEmptyForestElementAction),
    new MenuDefinition(insertForestElementAsSelectExprAction),
    new MenuDefinition(insertForestElementAsConstantAction)
  };

  public static final MenuDefinition insertForestElementMenu = new MenuDefinition(Main.resources.getString("IDS_INSERT_FORESTELEMENT_NODE"), insertForestElementOptionsMenu);

  /**
   * Top-level insert entries in display order: the element and attribute submenus, three direct
   * inserts, a separator, then concat, forest, the forest element submenu and aggregate.
   */
  public static final MenuDefinition [] insertOptionsMenu = new MenuDefinition[]
  {
    insertElementMenu,
    insertAttributeMenu,
    new MenuDefinition(insertSQLXMLQueryAction),
    new MenuDefinition(insertSelectExprAction),
    new MenuDefinition(insertConstantAction),
    MenuDefinition.separator,
    new MenuDefinition(insertConcatAction),
    new MenuDefinition(insertForestAction),
    insertForestElementMenu,
    new MenuDefinition(insertAggAction)
  };

  public static final MenuDefinition insertMenu = new MenuDefinition(Main.resources.getString("IDS_INSERT"), insertOptionsMenu);

  /**
   * Single-action entries kept outside the insert submenu.
   */
  public static final MenuDefinition editMenu = new MenuDefinition(editAction);
  public static final MenuDefinition expandMenu = new MenuDefinition(expandNodeAction);
  public static final MenuDefinition collapseMenu = new MenuDefinition(collapseNodeAction);

  /**
   * Resolves a class by its fully qualified name for the action initializers. Static initializers
   * cannot throw checked exceptions, so a ClassNotFoundException is rethrown as
   * NoClassDefFoundError. Being an Error, it propagates out of the static initializer unwrapped,
   * and the menu class fails to initialize.
   */
  static private Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
