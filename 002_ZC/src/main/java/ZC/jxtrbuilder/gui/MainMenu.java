/*
 * Declares, as static constants, the ActionBinder objects for the application's commands and the
 * MenuDefinition trees that group them into File, Edit, View, Project, Tools, Window and Help
 * menus. Each binder is given a label and usually a description read from Main.resources, plus a
 * class, a method-name string and an icon. The classes are resolved by name through loadClass on
 * first use and cached in three static fields that every initializer shares. All of this runs
 * once, in textual order, inside the class's static initializer. So each action must be declared
 * above any menu that refers to it, and Main.resources must already be usable when MainMenu is
 * first touched.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.ActionBinder;
import ZC.jxtrbuilder.util.MenuDefinition;
import ZC.jxtrbuilder.util.Public;
import ZC.jxtrbuilder.util.ResourceString;

/**
 * Holds only static state; the private constructor below forbids instances.
 */
final class MainMenu {
    // Lazily resolved classes used as action targets and image resource anchors
    static Class mainFrameClass;
    static Class mainMenuClass;
    static Class desktopClass;

    /**
     * The arguments are a resource label, a resource description, the class named through
     * loadClass, a method-name string and an image. Each ternary tests the cached field and, on
     * the first null, calls loadClass and stores the result in the same expression; this first
     * binder fills both mainFrameClass and mainMenuClass, so later initializers reuse them. Asking
     * Class.forName for MainMenu while MainMenu is itself being initialized returns at once,
     * because the JVM treats a recursive initialization request from the same thread as already
     * complete.
     */
    public static final ActionBinder fileNewAction =
            new ActionBinder(Main.resources.getString("IDS_FILE_NEW"),
            Main.resources.getString("IDS_FILE_NEW_DESCR"),
            mainFrameClass==null
            ? mainFrameClass=loadClass("ZC.jxtrbuilder.gui.MainFrame")
            : mainFrameClass, "onProjectNew",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/New16.gif"));

    public static final ActionBinder fileOpenAction =
            new ActionBinder(Main.resources.getString("IDS_FILE_OPEN"),
            Main.resources.getString("IDS_FILE_OPEN_DESCR"),
            mainFrameClass==null
            ? mainFrameClass=loadClass("ZC.jxtrbuilder.gui.MainFrame")
            : mainFrameClass, "onProjectOpen",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/Open16.gif"));

    /**
     * This binder, and every other one built with null as its second argument, carries no
     * description string; binders without a GIF get Images.imgTransparent as their icon instead.
     */
    public static final ActionBinder fileCloseAction =
            new ActionBinder(Main.resources.getString("IDS_FILE_CLOSE"),
            null,
            mainFrameClass==null
            ? mainFrameClass=loadClass("ZC.jxtrbuilder.gui.MainFrame")
            : mainFrameClass, "onProjectClose", Images.imgTransparent);

    public static final ActionBinder fileSaveProjectAction =
            new ActionBinder(Main.resources.getString("IDS_FILE_SAVE"),
            Main.resources.getString("IDS_FILE_SAVE_DESCR"),
            mainFrameClass==null
            ? mainFrameClass=loadClass("ZC.jxtrbuilder.gui.MainFrame")
            : mainFrameClass, "onProjectSave",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/Save16.gif"));

    public static final ActionBinder fileSaveProjectAsAction =
            new ActionBinder(Main.resources.getString("IDS_FILE_SAVEAS"),
            Main.resources.getString("IDS_FILE_SAVEAS_DESCR"),
            mainFrameClass==null
            ? mainFrameClass=loadClass("ZC.jxtrbuilder.gui.MainFrame")
            : mainFrameClass, "onProjectSaveAs", Images.imgTransparent);

    /**
     * Built with neither a class nor a method name; it is wrapped once, in fileSaveAsMenu, and
     * reached through fileMenu.
     */
    public static final ActionBinder fileSaveAsAction =
            new ActionBinder(Main.resources.getString("IDS_SAVEAS"),
            null, null, null, Images.imgTransparent);

    /**
     * The first binder that names Desktop fills desktopClass; Class.forName also initializes
     * Desktop at that point, inside MainMenu's own initialization.
     */
    public static final ActionBinder openQueryDocAction =
            new ActionBinder(Main.resources.getString("IDS_FILE_OPENQUERY"),
            null,
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onFileOpenQuery", Images.imgTransparent);

    public static final ActionBinder openXMLSchemaAction =
            new ActionBinder(Main.resources.getString("IDS_FILE_OPENDTD"),
            null,
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onFileOpenDTD", Images.imgTransparent);

    public static final ActionBinder openXMLDocAction =
            new ActionBinder(Main.resources.getString("IDS_FILE_OPENXML"),
            null,
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onFileOpenXML", Images.imgTransparent);

    public static final ActionBinder fileExitAction =
            new ActionBinder(Main.resources.getString("IDS_FILE_EXIT"),
            Main.resources.getString("IDS_FILE_EXIT_DESCR"),
            mainFrameClass==null
            ? mainFrameClass=loadClass("ZC.jxtrbuilder.gui.MainFrame")
            : mainFrameClass, "onFileExit", Images.imgTransparent);

    /**
     * The description is the IDS_HELP_ABOUT_DESCR text used as a message pattern, with the
     * IDS_COMPANY_SHORT text passed as its only argument in a one-element array.
     */
    public static final ActionBinder helpAboutAction =
            new ActionBinder(Main.resources.getString("IDS_HELP_ABOUT"),
            ResourceString.formatMessageNE(Main.resources.getString(
                "IDS_HELP_ABOUT_DESCR"),
                new String[]{Main.resources.getString("IDS_COMPANY_SHORT")}),
            mainFrameClass==null
            ? mainFrameClass=loadClass("ZC.jxtrbuilder.gui.MainFrame")
            : mainFrameClass, "onHelpAbout",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/About16.gif"));

    public static final ActionBinder helpTopicsAction =
            new ActionBinder(Main.resources.getString("IDS_HELP_TOPICS"),
            null,
            mainFrameClass==null
            ? mainFrameClass=loadClass("ZC.jxtrbuilder.gui.MainFrame")
            : mainFrameClass, "onHelpTopics",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/Help16.gif"));

    /**
     * The edit binders pass null where the others pass a class, so only a method name such as
     * onEditUndo is attached to them; undo, redo, delete and select all also carry no description.
     */
    public static final ActionBinder editUndoAction =
            new ActionBinder(Main.resources.getString("IDS_EDIT_UNDO"),
            null, null, "onEditUndo",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/Undo16.gif"));

    public static final ActionBinder editRedoAction =
            new ActionBinder(Main.resources.getString("IDS_EDIT_REDO"),
            null, null, "onEditRedo",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/Redo16.gif"));

    public static final ActionBinder editCutAction =
            new ActionBinder(Main.resources.getString("IDS_EDIT_CUT"),
            Main.resources.getString("IDS_EDIT_CUT_DESCR"),
            null, "onEditCut",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/Cut16.gif"));

    public static final ActionBinder editCopyAction =
            new ActionBinder(Main.resources.getString("IDS_EDIT_COPY"),
            Main.resources.getString("IDS_EDIT_COPY_DESCR"),
            null, "onEditCopy",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/Copy16.gif"));

    public static final ActionBinder editPasteAction =
            new ActionBinder(Main.resources.getString("IDS_EDIT_PASTE"),
            Main.resources.getString("IDS_EDIT_PASTE_DESCR"),
            null, "onEditPaste",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/Paste16.gif"));

    public static final ActionBinder editDeleteAction =
            new ActionBinder(Main.resources.getString("IDS_EDIT_DELETE"),
            null, null, "onEditDelete",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/Delete16.gif"));

    public static final ActionBinder editSelectAllAction =
            new ActionBinder(Main.resources.getString("IDS_EDIT_SELALL"),
            null, null, "onEditSelectAll", Images.imgTransparent);

    public static final ActionBinder viewToolbarAction =
            new ActionBinder(Main.resources.getString("IDS_VIEW_TOOLBAR"),
            null,
            mainFrameClass==null
            ? mainFrameClass=loadClass("ZC.jxtrbuilder.gui.MainFrame")
            : mainFrameClass, "onViewToolbar", Images.imgTransparent);

    public static final ActionBinder viewOutputAction =
            new ActionBinder(Main.resources.getString("IDS_VIEW_OUTPUT"),
            null,
            mainFrameClass==null
            ? mainFrameClass=loadClass("ZC.jxtrbuilder.gui.MainFrame")
            : mainFrameClass, "onViewOutput", Images.imgTransparent);

    public static final ActionBinder projectConnectAction =
            new ActionBinder(Main.resources.getString("IDS_PROJECT_CONNECT"),
            Main.resources.getString("IDS_PROJECT_CONNECT_DESCR"),
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onProjectConnect", Images.imgTransparent);

    public static final ActionBinder projectDisconnectAction =
            new ActionBinder(Main.resources.getString("IDS_PROJECT_DISCONNECT"),
            null,
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onProjectDisconnect", Images.imgTransparent);

    public static final ActionBinder executeQueryAction =
            new ActionBinder(Main.resources.getString("IDS_PROJECT_EXE"),
            Main.resources.getString("IDS_PROJECT_EXE_DESCR"),
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onQueryExecute",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/Play16.gif"));

    /**
     * The labels of this and the next binder are string literals rather than Main.resources
     * lookups, so they stay the same whatever Main.resources holds.
     */
    public static final ActionBinder createDtdAction =
            new ActionBinder("Create &DTD from query...",
            null,
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onQueryCreateDTD", Images.imgTransparent);

    public static final ActionBinder createSchemaAction =
            new ActionBinder("Create &XML Schema from query...",
            null,
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onQueryCreateSchema", Images.imgTransparent);

    public static final ActionBinder parseQueryAction =
            new ActionBinder(Main.resources.getString("IDS_PROJECT_PARSE"),
            Main.resources.getString("IDS_PROJECT_PARSE_DESCR"),
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onQueryParse",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/check1.gif"));

    public static final ActionBinder toolsOptionsAction =
            new ActionBinder(Main.resources.getString("IDS_TOOLS_OPTIONS"),
            null,
            mainFrameClass==null
            ? mainFrameClass=loadClass("ZC.jxtrbuilder.gui.MainFrame")
            : mainFrameClass, "onToolsOptions",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/Preferences16.gif"));

    /**
     * Although it appears in the Tools menu, its method name onViewJDBC is paired with Desktop,
     * not MainFrame.
     */
    public static final ActionBinder toolsJDBCAction =
            new ActionBinder(Main.resources.getString("IDS_VIEW_JDBC"),
            null,
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onViewJDBC", Images.imgTransparent);

    public static final ActionBinder windowCloseAction =
            new ActionBinder(Main.resources.getString("IDS_WINDOW_CLOSE"),
            null,
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onWindowClose", Images.imgTransparent);

    public static final ActionBinder windowCloseAllAction =
            new ActionBinder(Main.resources.getString("IDS_WINDOW_CLOSEALL"),
            null,
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onWindowCloseAll", Images.imgTransparent);

    public static final ActionBinder cascadeAction =
            new ActionBinder(Main.resources.getString("IDS_WINDOW_CASCADE"),
            null,
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onCascade", Images.imgTransparent);

    public static final ActionBinder tileHorizontalAction =
            new ActionBinder(Main.resources.getString("IDS_WINDOW_TILEH"),
            null,
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onTileH", Images.imgTransparent);

    public static final ActionBinder tileVerticalAction =
            new ActionBinder(Main.resources.getString("IDS_WINDOW_TILEV"),
            null,
            desktopClass==null
            ? desktopClass=loadClass("ZC.jxtrbuilder.gui.Desktop")
            : desktopClass, "onTileV", Images.imgTransparent);



    /**
     * Kept in its own field, so the exact object placed in fileMenu can also be reached directly.
     * It must stay declared above fileMenu, because Java rejects a forward reference by simple
     * name inside a static initializer.
     */
    public static final MenuDefinition fileSaveAsMenu =
            new MenuDefinition(fileSaveAsAction);

    /**
     * A titled MenuDefinition takes its children as an array in display order.
     * MenuDefinition.separator is the same shared object at every divider, not a new instance for
     * each use.
     */
    public static final MenuDefinition fileMenu =
            new MenuDefinition(Main.resources.getString("IDS_FILE"),
            new MenuDefinition[]{
            new MenuDefinition(fileNewAction),
            new MenuDefinition(fileOpenAction),
            new MenuDefinition(fileCloseAction),
            MenuDefinition.separator,
            new MenuDefinition(fileSaveProjectAction),
            new MenuDefinition(fileSaveProjectAsAction),
            MenuDefinition.separator,
            fileSaveAsMenu,
            new MenuDefinition(openQueryDocAction),
            new MenuDefinition(openXMLDocAction),
            new MenuDefinition(openXMLSchemaAction),
            MenuDefinition.separator,
            new MenuDefinition(fileExitAction)});

    public static final MenuDefinition editMenu =
            new MenuDefinition(Main.resources.getString("IDS_EDIT"),
            new MenuDefinition[]{
            new MenuDefinition(editUndoAction),
            new MenuDefinition(editRedoAction),
            MenuDefinition.separator,
            new MenuDefinition(editCutAction),
            new MenuDefinition(editCopyAction),
            new MenuDefinition(editPasteAction),
            new MenuDefinition(editDeleteAction),
            MenuDefinition.separator,
            new MenuDefinition(editSelectAllAction)});

    /**
     * The two-argument form with MenuDefinition.checkboxType marks this entry, and viewOutputMenu
     * below, as a checkbox item rather than a plain command. Both are held in fields as well as
     * listed in viewMenu.
     */
    public static final MenuDefinition viewToolbarMenu =
            new MenuDefinition(viewToolbarAction, MenuDefinition.checkboxType);

    public static final MenuDefinition viewOutputMenu =
            new MenuDefinition(viewOutputAction, MenuDefinition.checkboxType);

    public static final MenuDefinition viewMenu =
            new MenuDefinition(Main.resources.getString("IDS_VIEW"),
            new MenuDefinition[]{
            viewToolbarMenu,
            viewOutputMenu});

    /**
     * Holds the same object as JXTRQueryBuilderMenu.insertMenu; reading it first initializes
     * JXTRQueryBuilderMenu if that has not happened yet, which can pull that class's own static
     * setup into this one.
     */
    public static final MenuDefinition insertJXTRMenu =
            JXTRQueryBuilderMenu.insertMenu;

    /**
     * Same sharing as the field above, here with SQLXMLQueryBuilderMenu.insertMenu.
     */
    public static final MenuDefinition insertSQLXMLMenu =
            SQLXMLQueryBuilderMenu.insertMenu;

    /**
     * Connection commands come first, then, after a separator, the four query commands; all six
     * binders in this menu are paired with Desktop.
     */
    public static final MenuDefinition projectMenu =
            new MenuDefinition(Main.resources.getString("IDS_PROJECT"),
            new MenuDefinition[]{
            new MenuDefinition(projectConnectAction),
            new MenuDefinition(projectDisconnectAction),
            MenuDefinition.separator,
            new MenuDefinition(executeQueryAction),
            new MenuDefinition(createDtdAction),
            new MenuDefinition(createSchemaAction),
            new MenuDefinition(parseQueryAction)});

    public static final MenuDefinition toolsOptions =
            new MenuDefinition(toolsOptionsAction);

    /**
     * Another checkbox entry, built like viewToolbarMenu; toolsMenu puts it after a separator,
     * below the options item.
     */
    public static final MenuDefinition toolsJDBCMenu =
            new MenuDefinition(toolsJDBCAction, MenuDefinition.checkboxType);

    public static final MenuDefinition toolsMenu =
            new MenuDefinition(Main.resources.getString("IDS_TOOLS"),
            new MenuDefinition[]{
            toolsOptions,
            MenuDefinition.separator,
            toolsJDBCMenu});

            
    /**
     * Uses the three-argument ActionBinder constructor: a literal label, the class and the method
     * name, with no description or icon passed.
     */
    public static final MenuDefinition toolsTest =
            new MenuDefinition(new ActionBinder("Test", mainFrameClass==null
            ? mainFrameClass=loadClass("ZC.jxtrbuilder.gui.MainFrame")
            : mainFrameClass, "onTest"));            

    /**
     * Every binder listed here is paired with Desktop; close and close-all are split from the
     * cascade and tiling commands by a separator.
     */
    public static final MenuDefinition windowMenu =
            new MenuDefinition(Main.resources.getString("IDS_WINDOW"),
            new MenuDefinition[]{
            new MenuDefinition(windowCloseAction),
            new MenuDefinition(windowCloseAllAction),
            MenuDefinition.separator,
            new MenuDefinition(cascadeAction),
            new MenuDefinition(tileHorizontalAction),
            new MenuDefinition(tileVerticalAction)});

    public static final MenuDefinition helpTopics =
            new MenuDefinition(helpTopicsAction);

    public static final MenuDefinition helpAbout =
            new MenuDefinition(helpAboutAction);

    /**
     * The home entry is built inline, with no field of its own, unlike helpTopics and helpAbout.
     * Its label is the IDS_HELP_HOME text formatted with the IDS_COMPANY text, it has no
     * description, and it is paired with MainFrame, onHelpHome and the Home16.gif icon.
     */
    public static final MenuDefinition helpMenu =
            new MenuDefinition(Main.resources.getString("IDS_HELP"),
            new MenuDefinition[]{
            helpTopics,
            MenuDefinition.separator,
            new MenuDefinition(new ActionBinder(ResourceString.formatMessageNE(
                Main.resources.getString("IDS_HELP_HOME"),
                new String[]{Main.resources.getString("IDS_COMPANY")}),
            null, mainFrameClass==null
            ? mainFrameClass=loadClass("ZC.jxtrbuilder.gui.MainFrame")
            : mainFrameClass, "onHelpHome",
            Public.getImageAsResource(mainMenuClass==null
            ? mainMenuClass=loadClass("ZC.jxtrbuilder.gui.MainMenu")
            : mainMenuClass, "images/Home16.gif"))),
            MenuDefinition.separator,
            helpAbout});

    /**
     * Throwing rather than simply returning makes every call fail, including a reflective one
     * after setAccessible.
     */
    private MainMenu() {
        throw new Error("");
    }

    /**
     * Wraps Class.forName, which loads and initializes the named class, so that it can be called
     * from a field initializer, where a checked exception is not allowed.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // The checked ClassNotFoundException becomes the unchecked NoClassDefFoundError with
            // the same message. Being an Error, it leaves MainMenu's static initializer without an
            // ExceptionInInitializerError wrapper; MainMenu is then marked as failed, and every
            // later use of it throws NoClassDefFoundError.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
