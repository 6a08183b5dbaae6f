/*
 * Binds a menu to an AbstractAction and sets its enabled state from two action properties: the
 * custom weak-reference property and the standard enabled flag. Whichever property changed, the
 * menu stays enabled as long as Public.getItemCount reports at least one item. The listener holds
 * the menu weakly and removes itself from the action once the menu has been collected.
 */
package ZC.jxtrbuilder.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

public class MMenu extends JMenu
{
    public MMenu(AbstractAction a)
    {
        super(a);
        a.addPropertyChangeListener(new PropertyChangeListenerImpl(this));
    }

    private static class PropertyChangeListenerImpl implements PropertyChangeListener
    {
        private final WeakReference<MMenu> menuRef;

        PropertyChangeListenerImpl(MMenu menu)
        {
            menuRef = new WeakReference<MMenu>(menu);
        }

        public void propertyChange(PropertyChangeEvent evt)
        {
            MMenu menu = menuRef.get();
            if (menu == null)
            {
                ((AbstractAction) evt.getSource()).removePropertyChangeListener(this);
                return;
            }

            if (evt.getPropertyName().equals("DDTEK.Listener"))
            {
                Object o = null;

                WeakReference r = (WeakReference)evt.getNewValue();
                if(r != null)
                    o = r.get();

                // The menu is enabled if the referent is alive or the menu has items; with 3 items
                // and a cleared reference it stays enabled.
                menu.setEnabled(o != null || Public.getItemCount(menu) > 0);
            }
            else
            if (evt.getPropertyName().equals("enabled"))
            {
                Boolean b = (Boolean) evt.getNewValue();
                // The new value is unboxed, so a disabled action still leaves a menu that has
                // items enabled.
                menu.setEnabled(b || Public.getItemCount(menu) > 0);
            }
        }
    }
}
