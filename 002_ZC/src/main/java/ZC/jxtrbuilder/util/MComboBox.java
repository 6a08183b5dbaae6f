/*
 * Maps the Escape and Enter keys on a combo box to a single cancel handler and a single OK
 * handler. A handler is given either as an ActionListener, or as an object plus method name that
 * is resolved by reflection and wrapped in an ActionBinder. Registering either handler installs
 * one shared key listener, on the combo and, if the combo is editable at that moment, on its
 * editor component. For that reason setEditable has to be called before any handler is registered,
 * and it asserts this.
 */
package ZC.jxtrbuilder.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.AbstractList;
import java.util.Iterator;

import javax.swing.JComboBox;

public class MComboBox extends JComboBox
{
    private KeyListenerImpl keyListener_;
    private ActionListener cancelHandler_;
    private ActionListener okHandler_;

    public MComboBox()
    {

    }

    /**
     * Items are added in the list's iteration order; a null list throws NullPointerException.
     */
    public MComboBox(AbstractList list)
    {
        Iterator iterator = list.iterator();
        while(iterator.hasNext())
        {
            addItem(iterator.next());
        }
    }

    public void addCancelListener(ActionListener l)
    {
        // Replaces any earlier cancel handler rather than adding a second one.
        cancelHandler_ = l;
        installKeyListener();
    }

    public void addCancelListener(Object obj, String methodName)
    {
        try
        {
            // getMethod finds only public methods, and the method must take exactly one
            // ActionEvent. Any failure, such as a missing method or a null obj, is printed to
            // Debug.dbg and leaves no handler registered.
            Method m = obj.getClass().getMethod(methodName, new Class[] { Class.forName("java.awt.event.ActionEvent") } );
            m.setAccessible(true);
            addCancelListener(new ActionBinder(obj, m));
        }
        catch(Exception e)
        {
            e.printStackTrace(Debug.dbg);
        }
    }

    public void addOKListener(ActionListener l)
    {
        okHandler_ = l;
        installKeyListener();
    }

    public void addOKListener(Object obj, String methodName)
    {
        try
        {
            Method m = obj.getClass().getMethod(methodName, new Class[] { Class.forName("java.awt.event.ActionEvent") } );
            m.setAccessible(true);
            addOKListener(new ActionBinder(obj, m));
        }
        catch(Exception e)
        {
            e.printStackTrace(Debug.dbg);
        }
    }

    public void setEditable(boolean aFlag)
    {
        Assert.assert__2(cancelHandler_ == null && okHandler_ == null, "Warning: call setEditable before registering listeners");
        super.setEditable(aFlag);
    }

    private void installKeyListener()
    {
        // The null check installs the listener only once, even when both an OK and a cancel
        // handler are registered.
        if(keyListener_ == null)
        {
            keyListener_ = new KeyListenerImpl(this);

            // The editor's state is read only here, so a later setEditable(true) never gets the
            // key listener on the editor.
            if(this.isEditable() == true)
                this.getEditor().getEditorComponent().addKeyListener(keyListener_);

            this.addKeyListener(keyListener_);
        }
    }

    private static class KeyListenerImpl extends KeyAdapter
    {
        private final MComboBox box;

        private KeyListenerImpl(MComboBox boxToMonitor)
        {
            box = boxToMonitor;
        }

        public void keyPressed(KeyEvent e)
        {
            // Exceptions thrown by a handler are printed and do not propagate into event dispatch.
            try
            {
                int keyCode = e.getKeyCode();
                if(keyCode == KeyEvent.VK_ESCAPE && box.cancelHandler_ != null)
                {
                    // The popup is closed before the handler runs, so the handler sees a collapsed
                    // combo.
                    box.setPopupVisible(false);
                    box.cancelHandler_.actionPerformed(new ActionEvent(e.getSource(), e.getID(), "cancel"));
                }
                else
                if(keyCode == KeyEvent.VK_ENTER && box.okHandler_ != null)
                {
                    box.setPopupVisible(false);
                    box.okHandler_.actionPerformed(new ActionEvent(e.getSource(), e.getID(), "ok"));
                }
            }
            catch(Exception err)
            {
                err.printStackTrace(Debug.dbg);
            }
        }
    }
}
