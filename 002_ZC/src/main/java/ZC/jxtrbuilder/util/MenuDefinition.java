package ZC.jxtrbuilder.util;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Declarative menu: an item bound to an action, a checkbox item, a separator, or a submenu with a
 * label and children. createMenu() builds fresh Swing items each time it is called; all items
 * built from one definition share its actions.
 */
public class MenuDefinition
{
    public static final int itemType = 0;
    public static final int checkboxType = 1;

    /** Shared separator entry; it takes one slot in the built menu. */
    public static final MenuDefinition separator = new MenuDefinition();

    private ActionBinder action_;
    private int type_ = itemType;
    private MenuDefinition[] children_;

    private MenuDefinition()
    {
    }

    public MenuDefinition(ActionBinder action)
    {
        this(action, itemType);
    }

    public MenuDefinition(ActionBinder action, int type)
    {
        action_ = action;
        type_ = type;
    }

    public MenuDefinition(String label, MenuDefinition[] children)
    {
        action_ = new ActionBinder(label);
        children_ = children;
    }

    /**
     * Returns a JMenu for a submenu, a checkbox item or a plain item otherwise.
     */
    public JMenuItem createMenu()
    {
        JMenuItem item;
        if (children_ != null)
        {
            JMenu menu = new MMenu(action_);
            for (int i = 0; i < children_.length; i++)
            {
                if (children_[i] == separator)
                    menu.addSeparator();
                else
                    menu.add(children_[i].createMenu());
            }
            item = menu;
        }
        else if (type_ == checkboxType)
            item = new MCheckBoxMenuItem(action_);
        else
            item = new MMenuItem(action_);

        SelectionListener selectionListener = new SelectionListener();
        item.addChangeListener(selectionListener);
        item.addItemListener(selectionListener);
        return item;
    }

    public void setEnabled(boolean enabled)
    {
        setEnabled(enabled, false);
    }

    public void setEnabled(boolean enabled, boolean recursive)
    {
        if (action_ != null)
            action_.setEnabled(enabled);
        if (recursive && children_ != null)
        {
            for (int i = 0; i < children_.length; i++)
                children_[i].setEnabled(enabled, true);
        }
    }

    public void setListener(Object listener)
    {
        setListener(listener, false);
    }

    public void setListener(Object listener, boolean recursive)
    {
        if (action_ != null)
            action_.setListener(listener);
        if (recursive && children_ != null)
        {
            for (int i = 0; i < children_.length; i++)
                children_[i].setListener(listener, true);
        }
    }

    /**
     * Shows the description of the armed item on the status bar.
     */
    public static class SelectionListener implements ChangeListener, ItemListener
    {
        private boolean shown_ = false;

        public void stateChanged(ChangeEvent e)
        {
            update(e.getSource());
        }

        public void itemStateChanged(ItemEvent e)
        {
            update(e.getSource());
        }

        private void update(Object source)
        {
            if (!(source instanceof JMenuItem))
                return;
            JMenuItem item = (JMenuItem) source;
            Action a = item.getAction();
            Object descr = a != null ? a.getValue(Action.SHORT_DESCRIPTION) : null;
            if (item.isArmed() && descr != null)
            {
                if (!shown_)
                    MStatusBar.status.println(descr);
                shown_ = true;
            }
            else if (shown_)
            {
                MStatusBar.status.println("");
                shown_ = false;
            }
        }
    }
}
