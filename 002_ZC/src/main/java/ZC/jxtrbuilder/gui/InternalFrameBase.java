/*
 * Base class for closable, resizable internal frames that tie the shared main-menu actions to
 * whichever frame is active. Each frame registers its own listener. On activation, that listener
 * binds or clears the menu's Save As and Open Query Doc actions according to canSaveAs and
 * canOpenQueryDoc, then notifies ActivationListeners. On close it calls the subclass's close and
 * unregisters itself. Subclasses enable features by overriding the can* methods and doSaveAs.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.util.ActionBinder;
import ZC.jxtrbuilder.util.ActivationListener;

import java.awt.event.ActionEvent;

import javax.swing.JInternalFrame;
import javax.swing.event.EventListenerList;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public abstract class InternalFrameBase extends JInternalFrame {

    protected Desktop desktop_;

    private EventListenerList listeners_ = new EventListenerList();
    /**
     * Kept in a field so the closed handler can remove this exact listener; it becomes null after
     * removal.
     */
    private InternalFrameListener ifl_ = new InternalFrameListenerImpl(this);

    public InternalFrameBase(){
        this("", true, true, true, true);
    }

    public InternalFrameBase(String s) {
        this(s, true, true, true, true);
    }

    public InternalFrameBase(String title, boolean resizeable, boolean closeable, boolean maximizeable, boolean iconifiable) {
        super(title, resizeable, closeable, maximizeable, iconifiable);
        addInternalFrameListener(ifl_);
        // Disposing on close makes Swing send internalFrameClosed, and that event is the only path
        // to close() here.
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
    }

    public void addActivationListener(ActivationListener l){
        listeners_.add(ActivationListener.class, l);
    }

    public void removeActivationListener(ActivationListener l){
        listeners_.remove(ActivationListener.class, l);
    }

    /**
     * Each listener gets windowActivated when b is true and windowDeactivated otherwise. The
     * listener array is a copy taken before the loop, so a listener that unregisters during the
     * call does not disturb the loop.
     */
    public void fireActivateChanged(boolean b){
        ActivationListener [] lst =
            listeners_.getListeners(ActivationListener.class);

        for (int i=0; i<lst.length; ++i){
            if (b) lst[i].windowActivated(this);
            else lst[i].windowDeactivated(this);
        }
    }

    public boolean canPrint(){
        return false;
    }

    public boolean canSaveAs(){
        return false;
    }

    public boolean canOpenQueryDoc(){
        return false;
    }

    protected abstract void close();

    protected void doPrint(){
//        do nothing ...
    }

    protected void doSaveAs(){
//        do nothing ...
    }

    private void onFilePrint(ActionEvent e){
        doPrint();
    }

    /**
     * Bound to the Save As menu action by its name string in internalFrameActivated, so renaming
     * it also means changing that string.
     */
    private void onFileSaveAs(ActionEvent e){
        doSaveAs();
    }

    public static class InternalFrameListenerImpl extends InternalFrameAdapter {

        private final InternalFrameBase frame;

        public InternalFrameListenerImpl(InternalFrameBase frame_){
            frame = frame_;
        }

        /**
         * close() runs before the listener is removed. The null check keeps the removal to once,
         * even if a closed event arrives again.
         */
        public void internalFrameClosed(InternalFrameEvent i){
            frame.close();
            if (frame.ifl_ != null){
                frame.removeInternalFrameListener(frame.ifl_);
                frame.ifl_ = null;
            }
        }

        /**
         * Menu listeners are cleared only when this frame supports the feature, because the next
         * frame's activation rebinds or clears them anyway.
         */
        public void internalFrameDeactivated(InternalFrameEvent i){
            if (frame.canPrint()){
            }
            if (frame.canSaveAs()){
                MainMenu.fileSaveAsAction.setListener(null);
            }
            if (frame.canOpenQueryDoc()){
                MainMenu.openQueryDocAction.setListener(null);
            }
            frame.fireActivateChanged(false);
        }

        public void internalFrameActivated(InternalFrameEvent i){
            if (frame.canPrint()){
            }
            if (frame.canSaveAs()){
                MainMenu.fileSaveAsAction.setListener(frame, ActionBinder.getActionHandler(InternalFrameBase.class, "onFileSaveAs"));
            } else{
                MainMenu.fileSaveAsAction.setListener(null);
            }
            if (frame.canOpenQueryDoc()){
                // Open Query Doc goes to the desktop_ field, not the frame, so a subclass that
                // returns true from canOpenQueryDoc needs desktop_ set.
                MainMenu.openQueryDocAction.setListener(frame.desktop_);
            } else{
                MainMenu.openQueryDocAction.setListener(null);
            }
            // Menu bindings are updated before the listeners are notified, so listeners see the
            // menu state for this frame.
            frame.fireActivateChanged(true);
        }
    }
}
