/*
 * Binds a check box menu item to an AbstractAction and keeps its enabled state in step with a
 * custom action property whose value is a WeakReference. The item is enabled while the referent is
 * still alive, and disabled when the value is null or has been cleared. The listener holds the
 * item only weakly, so the action never keeps the item alive. Once the item has been collected,
 * the next property event removes the listener.
 */
package ZC.jxtrbuilder.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public class MCheckBoxMenuItem extends JCheckBoxMenuItem
{
    public MCheckBoxMenuItem(AbstractAction a)
    {
        super(a);
        a.addPropertyChangeListener(new PropertyChangeListenerImpl(this));
    }

    private static class PropertyChangeListenerImpl implements PropertyChangeListener
    {
        private final WeakReference<MCheckBoxMenuItem> itemRef;

        PropertyChangeListenerImpl(MCheckBoxMenuItem item)
        {
            itemRef = new WeakReference<MCheckBoxMenuItem>(item);
        }

        public void propertyChange(PropertyChangeEvent evt)
        {
            MCheckBoxMenuItem item = itemRef.get();
            if (item == null)
            {
                ((AbstractAction) evt.getSource()).removePropertyChangeListener(this);
                return;
            }

            if (evt.getPropertyName().equals("DDTEK.Listener"))
            {
                Object o = null;

                // The new value must be a WeakReference or null; any other type throws
                // ClassCastException here.
                WeakReference r = (WeakReference)evt.getNewValue();
                if(r != null)
                    o = r.get();

                item.setEnabled(o != null);
            }
        }
    }
}
