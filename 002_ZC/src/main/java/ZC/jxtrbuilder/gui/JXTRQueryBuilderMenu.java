/*
 * Builds, once at class initialization, the context-menu model for the JXTR query tree. Each
 * ActionBinder pairs a localized label (optionally with a description or icon) with a handler
 * method name on a tree class. MenuDefinition objects group these into submenus under an Insert
 * menu, plus standalone Edit, Expand and Collapse items. The two tree classes are looked up by
 * name on first use and cached in static fields that every action initializer checks. Static
 * fields initialize in textual order, so actions come first, then the submenus, then the menus
 * that contain them.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.ActionBinder;
import ZC.jxtrbuilder.util.MenuDefinition;

/**
 * Holds only static constants, so every user of these menus shares the same ActionBinder and
 * MenuDefinition instances; nothing here is per-tree or per-window.
 */
public class JXTRQueryBuilderMenu {
	
// actions specific to this tree
	public static final ActionBinder insertCommentAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_COMMENT_NODE"),
		Main.resources.getString("IDS_INSERT_COMMENT_DESCR"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertCommentNode"
	);
	/**
	 * Every JXTR-tree action repeats the same ternary: the first one to run finds
	 * jxtrQueryBuilderTreeClass null, loads the class and stores it, and later ones reuse the
	 * cached Class. Reads use the qualified name because a simple-name read of a field declared
	 * further down is an illegal forward reference, while a simple-name assignment is allowed. The
	 * handler is passed as a method-name string, so renaming that method in the tree class is not
	 * caught by the compiler.
	 */
	public static final ActionBinder insertPIAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_PI_NODE"),
		Main.resources.getString("IDS_INSERT_PI_DESCR"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertPINode"
	);	
	public static final ActionBinder insertExternalDTDAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_EXTERNALDTD_NODE"),
		Main.resources.getString("IDS_INSERT_EXTERNALDTD_DESCR"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertExternalDTDNode"
	);
	public static final ActionBinder toggleRootElementAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_ROOTELEMENT_NODE"),
		Main.resources.getString("IDS_INSERT_ROOTELEMENT_DESCR"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onToggleRootElementNode"
	);
	public static final ActionBinder insertElementAsSelectExprAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_AS_SELECT_EXPR"),
		Main.resources.getString("IDS_INSERT_ELEMENTSEL_DESCR"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertElementNodeAsSelectExpr"
	);
	public static final ActionBinder insertElementAsConstantAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_AS_CONSTANT"),
		Main.resources.getString("IDS_INSERT_ELEMENTCON_DESCR"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertElementNodeAsConstant"
	);
	public static final ActionBinder insertEmptyElementAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_ELEMENTEMP"),
		Main.resources.getString("IDS_INSERT_ELEMENTEMP_DESCR"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertEmptyElementNode"
	);
	public static final ActionBinder insertAttributeAsSelectExprAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_AS_SELECT_EXPR"),
		Main.resources.getString("IDS_INSERT_ATTRIBSEL_DESCR"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertAttributeNodeAsSelectExpr"
	);
	public static final ActionBinder insertAttributeAsConstantAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_AS_CONSTANT"),
		Main.resources.getString("IDS_INSERT_ATTRIBCON_DESCR"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertAttributeNodeAsConstant"
	);
	public static final ActionBinder insertAttributeAsSQLQueryAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_AS_SQLQUERY"),
		Main.resources.getString("IDS_INSERT_ATTRIBSQL_DESCR"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertAttributeNodeAsSQLQuery"
	);
	public static final ActionBinder insertHideAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_HIDE_NODE"),
		Main.resources.getString("IDS_INSERT_HIDE_DESCR"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertHideNode"
	);
	/**
	 * From here on the JXTR actions pass no description and use the shorter constructor that takes
	 * only label, class and method name.
	 */
	public static final ActionBinder insertNamespaceAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_NAMESPACE_NODE"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertNamespaceNode"
	);
	public static final ActionBinder insertCDataNodeAsSelectExprAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_AS_SELECT_EXPR"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertCDataNodeAsSelectExpr"
	);
	public static final ActionBinder insertCDataNodeAsConstantAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_AS_CONSTANT"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertCDataNodeAsConstant"
	);
	public static final ActionBinder insertSelectExprAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_SELECT_EXPR_NODE"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertSelectExprNode"
	);
	public static final ActionBinder insertConstantAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_CONSTANT_NODE"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertConstantNode"
	);
	public static final ActionBinder insertJXTRQueryAction = new ActionBinder(
		Main.resources.getString("IDS_INSERT_QUERY_NODE"),
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onInsertJXTRQueryNode"
	);
	/**
	 * Edit, and the expand and collapse actions below, pass an explicit null description and add
	 * Images.imgTransparent as a fifth argument.
	 */
	public static final ActionBinder editAction = new ActionBinder(
		Main.resources.getString("IDS_EDIT"),
		null,
		(JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass == null)? (jxtrQueryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.JXTRQueryBuilderTree")) :  JXTRQueryBuilderMenu.jxtrQueryBuilderTreeClass, "onEditNode",
		Images.imgTransparent
	);
// basic actions
	public static final ActionBinder expandNodeAction = new ActionBinder(
		Main.resources.getString("IDS_EXPAND"),
		null,
		(JXTRQueryBuilderMenu.queryBuilderTreeClass == null)? (queryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.QueryBuilderTree")) :  JXTRQueryBuilderMenu.queryBuilderTreeClass, "onExpandNode",
		Images.imgTransparent
	);
	/**
	 * Expand and collapse bind to QueryBuilderTree, not JXTRQueryBuilderTree, and cache it in the
	 * separate queryBuilderTreeClass field; whichever of the two initializes first performs the
	 * load.
	 */
	public static final ActionBinder collapseNodeAction = new ActionBinder(
		Main.resources.getString("IDS_COLLAPSE"),
		null,
		(JXTRQueryBuilderMenu.queryBuilderTreeClass == null)? (queryBuilderTreeClass = loadClass("ZC.jxtrbuilder.gui.QueryBuilderTree")) :  JXTRQueryBuilderMenu.queryBuilderTreeClass, "onCollapseNode",
		Images.imgTransparent
	);
// menu definitions
	public static final MenuDefinition[] insertElementOptionsMenu = {
		new MenuDefinition(insertEmptyElementAction),
		new MenuDefinition(insertElementAsSelectExprAction),
		new MenuDefinition(insertElementAsConstantAction)
	};
	/**
	 * Each action must be declared before the array that lists it, and each array before the
	 * MenuDefinition that wraps it, because the compiler rejects a simple-name forward reference
	 * to a static field.
	 */
	public static final MenuDefinition insertElementMenu = new MenuDefinition(
		Main.resources.getString("IDS_INSERT_ELEMENT_NODE"),
		insertElementOptionsMenu
	);
// attribute menu
	public static final MenuDefinition[] insertAttributeOptionsMenu = {
		new MenuDefinition(insertAttributeAsSelectExprAction),
		new MenuDefinition(insertAttributeAsConstantAction),
		new MenuDefinition(insertAttributeAsSQLQueryAction)
	};
	/**
	 * The select-expression and constant entries reuse the element submenu's label keys
	 * (IDS_INSERT_AS_SELECT_EXPR, IDS_INSERT_AS_CONSTANT). Only the parent submenu's label tells
	 * them apart, while their description keys differ.
	 */
	public static final MenuDefinition insertAttributeMenu = new MenuDefinition(
		Main.resources.getString("IDS_INSERT_ATTRIBUTE_NODE"),
		insertAttributeOptionsMenu
	);
// cdata menu
	public static final MenuDefinition[] insertCDataOptionsMenu = {
		new MenuDefinition(insertCDataNodeAsSelectExprAction),
		new MenuDefinition(insertCDataNodeAsConstantAction)
	};
	/**
	 * The CData submenu has only select-expression and constant entries, with no empty or SQL
	 * query option.
	 */
	public static final MenuDefinition insertCDataMenu = new MenuDefinition(
		Main.resources.getString("IDS_INSERT_CDATA_NODE"),
		insertCDataOptionsMenu
	);
// root element menu
	public static final MenuDefinition toggleRootElementMenu = new MenuDefinition(
		toggleRootElementAction,
		MenuDefinition.checkboxType
	);
// insert menu
	public static final MenuDefinition[] insertOptionsMenu = {
		toggleRootElementMenu,
		MenuDefinition.separator,
		new MenuDefinition(insertCommentAction),
		new MenuDefinition(insertPIAction),
		new MenuDefinition(insertExternalDTDAction),
		MenuDefinition.separator,
		insertElementMenu,
		insertAttributeMenu,
		insertCDataMenu,
		new MenuDefinition(insertHideAction),
		new MenuDefinition(insertNamespaceAction),
		new MenuDefinition(insertJXTRQueryAction),
		new MenuDefinition(insertSelectExprAction),
		new MenuDefinition(insertConstantAction)
	};
	/**
	 * Insert lists 14 entries in display order: the root-element checkbox, a separator, three
	 * document-level nodes, a second separator, the three submenus, then five single actions. The
	 * one MenuDefinition.separator constant appears twice, so both positions share the same
	 * reference.
	 */
	public static final MenuDefinition insertMenu = new MenuDefinition(
		Main.resources.getString("IDS_INSERT"),
		insertOptionsMenu
	);
// main menu items
	public static final MenuDefinition editMenu = new MenuDefinition(editAction);
	/**
	 * Edit, Expand and Collapse are not part of insertOptionsMenu; they are separate top-level
	 * constants for other code to place.
	 */
	public static final MenuDefinition expandMenu = new MenuDefinition(expandNodeAction);
	public static final MenuDefinition collapseMenu = new MenuDefinition(collapseNodeAction);

	/**
	 * There is no initializer because these fields are declared after the actions. An initializer
	 * here, even = null, would run after the actions and overwrite the Class they cached; left
	 * bare, the value stored by the first action stays. They are package-private, so other classes
	 * in this package can read them.
	 */
	static Class jxtrQueryBuilderTreeClass;
	static Class queryBuilderTreeClass;

	/**
	 * Resolves a class by fully qualified name with Class.forName, which also initializes it.
	 * Loading JXTRQueryBuilderTree here therefore runs its static initializers during this class's
	 * own static setup.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error so the call can sit in static field
			// initializers, carrying over only the message. Because it is an Error, it propagates
			// unchanged from the initializer, and this class is left erroneous, so later uses fail
			// with NoClassDefFoundError.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
