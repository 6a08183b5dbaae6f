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
        // The action reports its listener through the "DDTEK.Listener" property; the item is
        // enabled while that weak reference still holds a live object.
        a.addPropertyChangeListener(new PropertyChangeListenerImpl());
    }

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

                // A null reference and a cleared reference both disable the item.
                MCheckBoxMenuItem.this.setEnabled(o != null);
            }
        }
    }
}
