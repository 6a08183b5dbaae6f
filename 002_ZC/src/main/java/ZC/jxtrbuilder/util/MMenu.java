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
        a.addPropertyChangeListener(new PropertyChangeListenerImpl());
    }

    /**
     * The menu stays enabled while it has items, even when the action is disabled or its listener
     * is gone.
     */
    private class PropertyChangeListenerImpl implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt.getPropertyName().equals("DDTEK.Listener"))
            {
                Object o = null;

                WeakReference r = (WeakReference)evt.getNewValue();
                if(r != null)
                    o = r.get();

                // A null or cleared reference disables the menu only when it has no items.
                MMenu.this.setEnabled(o != null || Public.getItemCount(MMenu.this) > 0);
            }
            else
            if (evt.getPropertyName().equals("enabled"))
            {
                Boolean b = (Boolean) evt.getNewValue();
                MMenu.this.setEnabled(b || Public.getItemCount(MMenu.this) > 0);
            }
        }
    }
}
