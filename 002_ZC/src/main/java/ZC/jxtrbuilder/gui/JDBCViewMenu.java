/*
 * Defines the File and Tools menus of JDBCView: File has an Exit item bound to onFileExit and
 * Tools has an Options item bound to onToolsOptions, each named as a method string on JDBCView.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.ActionBinder;
import ZC.jxtrbuilder.util.MenuDefinition;

class JDBCViewMenu
{
	/**
	 * Instance fields, so each JDBCViewMenu builds its own File and Tools actions, unlike the
	 * static popup actions.
	 */
	public ActionBinder fileExitAction = new ActionBinder(Main.resources.getString("IDS_FILE_EXIT"), null, classForName("ZC.jxtrbuilder.gui.JDBCView"), "onFileExit"); //$NON-NLS-1$ //$NON-NLS-2$
	public MenuDefinition fileMenu = new MenuDefinition(Main.resources.getString("IDS_FILE"), new MenuDefinition[] { new MenuDefinition(fileExitAction) }); //$NON-NLS-1$
	public ActionBinder toolsOptionsAction = new ActionBinder(Main.resources.getString("IDS_TOOLS_OPTIONS"), null, classForName("ZC.jxtrbuilder.gui.JDBCView"), "onToolsOptions"); //$NON-NLS-1$ //$NON-NLS-2$
	public MenuDefinition toolsMenu = new MenuDefinition(Main.resources.getString("IDS_TOOLS"), new MenuDefinition[] { new MenuDefinition(toolsOptionsAction) }); //$NON-NLS-1$
	
	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError so it can be used inside
	 * the field initializers above.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
