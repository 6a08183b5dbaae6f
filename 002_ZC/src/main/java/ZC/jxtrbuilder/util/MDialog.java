/*
 * Modal dialog whose doModal call blocks until the dialog is hidden and then returns an int
 * result. onOk sets it to 1, onCancel to 0, and setRetval to any value. doModal attaches an Escape
 * key listener that calls onCancel, and dispose removes it. While doModal is showing a dialog, a
 * static map marks that concrete class as busy, and constructing another instance of the same
 * class meanwhile throws ModalityException. An optional look-and-feel listener refreshes the
 * component tree. It is unregistered at dispose and registered again on the next doModal, which
 * catches up on any change made in between.
 */
package ZC.jxtrbuilder.util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MDialog extends JDialog
{
    /**
     * Construction with modality enforcement. As a utility concession,
     * default modality is here established. Constructing another dialog
     * of the same class while one is shown via doModal() throws a
     * ModalityException.
     */
    public MDialog() throws ModalityException
    {
        super();
        this.setModal(true);
        this.init(null);
    }

    public MDialog(Frame owner) throws ModalityException
    {
        super(owner, true);
        this.init(owner);
    }

    public MDialog(Dialog owner) throws ModalityException
    {
        super(owner, true);
        this.init(owner);
    }

    public MDialog(String title, Frame owner) throws ModalityException
    {
        this(owner);
        this.setTitle(title);
    }

    public MDialog(String title, Dialog owner) throws ModalityException
    {
        this(owner);
        this.setTitle(title);
    }

    public void dispose()
    {
        // getKeyListener returns the same instance every time, so this remove pairs with the add
        // in doModal and keeps repeated doModal calls from stacking listeners.
        this.removeKeyListener(getKeyListener());

        if(lafListener_ != null)
        {
            UIManager.removePropertyChangeListener(lafListener_);
            // The look and feel in force at dispose is remembered so that the next doModal can
            // tell whether it changed while the dialog was closed.
            lafAtDispose_ = UIManager.getLookAndFeel();
        }

        if(super.getParent() != null)
            super.getParent().repaint();

        super.dispose();
    }

    public int doModal()
    {
        this.addKeyListener(getKeyListener());

        if(lafListener_ != null)
        {
            // Removing before adding keeps the listener registered only once, even if doModal runs
            // again without an intervening dispose.
            UIManager.removePropertyChangeListener(lafListener_);
            UIManager.addPropertyChangeListener(lafListener_);
            // catch up on a look-and-feel change made while the dialog was disposed
            if(lafAtDispose_ != null && lafAtDispose_ != UIManager.getLookAndFeel())
            {
                SwingUtilities.updateComponentTreeUI(this);
                this.pack();
            }
            lafAtDispose_ = null;
        }

        // For a modal dialog setVisible(true) blocks until the dialog is hidden, so the flag
        // covers the whole time the dialog is shown. The finally block clears it even if showing
        // throws.
        MDialog.setCreating(this.getClass(), true);
        try
        {
            this.setVisible(true);
        }
        finally
        {
            MDialog.setCreating(this.getClass(), false);
        }

        // retval_ is not reset at the start of the call, so a dialog closed without onOk, onCancel
        // or setRetval returns the last stored value, initially 0.
        return retval_;
    }

    public void centerWindow()
    {
        Public.centerWindow(this);
    }

    public void installDefaultLookAndFeelChangeListener()
    {
        // Drops any previous listener so that only one refresh listener is ever registered per
        // dialog.
        if(lafListener_ != null)
            UIManager.removePropertyChangeListener(lafListener_);

        lafListener_ = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                if(evt.getPropertyName().equals("lookAndFeel"))
                {
                    SwingUtilities.updateComponentTreeUI(MDialog.this);
                    MDialog.this.pack();
                }
            }
        };
        UIManager.addPropertyChangeListener(lafListener_);
    }

    public void setRetval(int retval)
    {
        retval_ = retval;
    }

    public int getRetval()
    {
        return retval_;
    }

    /**
     * Created lazily and then reused, so the add in doModal and the remove in dispose refer to the
     * same object.
     */
    protected KeyListener getKeyListener()
    {
        if(kl_ == null) kl_ = new KeyListenerImpl(this);
        return kl_;
    }

    public void onOk(ActionEvent e)
    {
        retval_ = 1;
        this.dispose();
    }
    
    public void onCancel(ActionEvent e)
    {
        retval_ = 0;
        this.dispose();
    }

    private static void setCreating(Class cls, boolean state)
    {
        synchronized(creating)
        {
            // Entries stay in the map once added; they are only switched between true and false.
            creating.put(cls, new Boolean(state));
        }
    }

    private static boolean getCreating(Class cls)
    {
        synchronized(creating)
        {
            Boolean pres = (Boolean)creating.get(cls);

            // A class with no entry counts as not currently showing.
            return pres != null ? pres.booleanValue() : false;
        }
    }

    private void init(Component relativeTo)
    {
        // The check is keyed by the concrete class, so a subclass being shown does not block other
        // subclasses or MDialog itself.
        if(MDialog.getCreating(this.getClass()))
            throw new ModalityException();

        if(relativeTo != null)
            this.setLocationRelativeTo(relativeTo);
    }


    private KeyListener kl_ = null;
    private PropertyChangeListener lafListener_ = null;
    private LookAndFeel lafAtDispose_ = null;
    private int retval_ = 0;
    /**
     * Shared by every MDialog class and accessed only inside blocks synchronized on the map
     * itself.
     */
    private static HashMap creating = new HashMap();


    private static class KeyListenerImpl extends KeyAdapter
    {
        private final MDialog dialog;

        private KeyListenerImpl(MDialog d)
        {
            dialog = d;
        }

        public void keyPressed(KeyEvent e)
        {
            // Only Escape is handled; Enter is left to the dialog's own components.
            if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
                dialog.onCancel(new ActionEvent(e.getSource(), e.getID(), "cancel"));
        }
    }

    /**
     * Extends Error, so constructors can declare it without forcing callers to catch it.
     */
    public static class ModalityException extends Error
    {
    }
}
