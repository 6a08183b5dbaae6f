package ZC.jxtrbuilder.util;

import javax.swing.Action;
import javax.swing.KeyStroke;

/** A class that implements Action */
public class ActionBinder extends javax.swing.AbstractAction {

    /** The property key for the ActionBinder listener (what will be
     * in actionPerformed(), not the listener who registers this Action
     * as an ActionListener).
     */
    public final static String LISTENER = "DDTEK.Listener";
    /** The property key for the mnemonic index.
     */
    public final static String MNEMONIC_INDEX = "DDTEK.MnemonicIndex";
    
    
    /**
     * Held weakly so this action does not keep the listener reachable; once it is collected,
     * actionPerformed logs a warning and does nothing.
     */
    private java.lang.ref.WeakReference listener_;
    private boolean                     tempDisabled_ = false;
    /**
     * Must take exactly one ActionEvent argument. It is set either by setListener or by construct,
     * and only when both a handler class and a name are given.
     */
    private java.lang.reflect.Method    callBack_;
    private java.util.HashMap           properties_ = new java.util.HashMap();
    
/** default constructor for setText() or setIcon() later
 */
    public ActionBinder() {
    }
    
/** constructor with a listener.
 * @param    listener (java.lang.Object):
 * @param    callBack (java.lang.reflect.Method):
 */
    public ActionBinder(Object listener, java.lang.reflect.Method callBack) {
        // The action starts enabled only if listener is non-null.
        setListener(listener, callBack);
    }

  
/** constructor.
 *
 * @param    text (java.lang.String):
 */
    public ActionBinder(java.lang.String text) {
        construct(text, null, null, null, null);
    }
/** constructor.
 *
 * @param    handlerClass (java.lang.Class):
 * @param    handlerName (java.lang.String):
 */
    public ActionBinder(java.lang.Class handlerClass, java.lang.String handlerName) {
        construct(null, null, handlerClass, handlerName, null);
    }
/** constructor.
 *
 * @param    text (java.lang.String):
 * @param    description (java.lang.String):
 */
    public ActionBinder(java.lang.String text, java.lang.String description) {
        construct(text, description, null, null, null);
    }
/** constructor.
 *
 * @param    text (java.lang.String):
 * @param    handlerClass (java.lang.Class):
 * @param    handlerName (java.lang.String):
 */
    public ActionBinder(java.lang.String text, java.lang.Class handlerClass, java.lang.String handlerName) {
        construct(text, null, handlerClass, handlerName, null);
    }
/** constructor.
 *
 * @param    text (java.lang.String):
 * @param    description (java.lang.String):
 * @param    handlerClass (java.lang.Class):
 * @param    handlerName (java.lang.String):
 */
    public ActionBinder(java.lang.String text, java.lang.String description, java.lang.Class handlerClass, java.lang.String handlerName) {
        construct(text, description, handlerClass, handlerName, null);
    }
/** constructor.
 *
 * @param    text (java.lang.String):
 * @param    description (java.lang.String):
 * @param    handlerClass (java.lang.Class):
 * @param    handlerName (java.lang.String):
 * @param    icon (javax.swing.ImageIcon):
 */
    public ActionBinder(java.lang.String text, java.lang.String description, java.lang.Class handlerClass, java.lang.String handlerName, javax.swing.ImageIcon icon) {
        construct(text, description, handlerClass, handlerName, icon);
    }

/** sets the listener, who is the first argument of actionPerformed().
 * @param    listener (java.lang.Object):
 */
    public final void setListener(Object listener) {
        // Enabled state follows the listener: passing null disables the action.
        listener_ = new java.lang.ref.WeakReference(listener);
        setEnabled(listener != null);
        // The WeakReference itself is stored under LISTENER, not the listener object.
        putValue(LISTENER, listener_);
    }
/** sets the listener and the corresponding call back.
 * @param    listener (java.lang.Object):
 * @param    callBack (java.lang.reflect.Method):
 */
    public final void setListener(Object listener, java.lang.reflect.Method callBack) {
        // setListener runs first and may re-enable the action. A null callBack still leaves it
        // enabled, and actionPerformed then only logs a warning.
        setListener(listener);
        callBack_ = callBack;
    }
/** actionPerformed implementation.
 *
 * @param    e (java.awt.event.ActionEvent):
 */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        // Nothing happens while the action is disabled, whether through setEnabled or
        // setTempDisabled.
        if (isEnabled()) {
            if (callBack_ == null) {
                Debug.dbg.println("Warning: callback == null in actionPerformed");
                return;
            }
            Object listener = null;
            if (listener_ != null)  listener = listener_.get();
            if (listener == null) {
                Debug.dbg.println("Warning: listener == null in actionPerformed");
                return;
            }
    
            try {
                // Any failure, including an exception thrown inside the handler, is printed to
                // Debug.dbg and not rethrown.
                callBack_.invoke(listener, new java.awt.event.ActionEvent[]{e});
            }
            catch (Exception ex) {
                ex.printStackTrace(Debug.dbg);
            }
        }
    }
/** Sets the temporary disabled state.
 *
 * @param    disable (boolean):
 */
    public void setTempDisabled(boolean disable) {
        // Old and new effective states are taken around the change, so listeners see what
        // isEnabled reports. If the action is already disabled, toggling this gives false to
        // false.
        boolean old = isEnabled();
        tempDisabled_ = disable;
        boolean New = isEnabled();
        
        firePropertyChange("enabled", new Boolean(old), new Boolean(New));
    }
/** Query whether the action is enabled.
 */
    public boolean isEnabled() {
        // Effective state requires both the AbstractAction flag and the absence of a temporary
        // disable.
        return super.isEnabled() && ! tempDisabled_;
    }
/** Set the text and description
 */
    public void setText(java.lang.String text, java.lang.String description) {
        // Only non-null parts are stored, so the icon and callback are left as they were.
        construct(text, description, null, null, null);
    }
/** Set the icon
 */
    public void setIcon(javax.swing.ImageIcon icon) {
        construct(null, null, null, null, icon);
    }
/** Retrieves the method as a private-access-allowed reflection.
 * @return Method
 * @param    handlerClass (java.lang.Class):
 * @param    handlerName (java.lang.String):
 */
    public static java.lang.reflect.Method getActionHandler(Class handlerClass, String handlerName) {
        
        java.lang.reflect.Method m = null;
        try {
            // getDeclaredMethod finds only methods declared on handlerClass itself, not inherited
            // ones. setAccessible allows private handlers. Any failure becomes an Error.
            m = handlerClass.getDeclaredMethod(handlerName, new Class[]{Class.forName("java.awt.event.ActionEvent")});
            m.setAccessible(true);
        }
        catch (Exception ex) {
            Debug.dbg.println("Method getActionHandler failed with arguments:");
            Debug.dbg.println(handlerClass.toString() + "." + handlerName);
            
            throw new Error("Internal Error");
        }
        
        return m;
    }
/** constructor implementation.
 */
    private void construct(java.lang.String text, java.lang.String description, java.lang.Class handlerClass, java.lang.String handlerName, javax.swing.ImageIcon icon) {
        if (text != null) {
            int[] mnemonicIndex = new int[1];
            KeyStroke[] accelerator = new KeyStroke[1];
            // Markers are stripped from text. The mnemonic index and accelerator come back through
            // one-element arrays, and an index of -1 means no mnemonic.
            text = ResourceString.extractMnemonicIndexAndAccelerator(text, mnemonicIndex, accelerator);
    
            if (mnemonicIndex[0] != -1) {
                // The extracted index is used minus one, both to pick the key character from the
                // stripped text and as MNEMONIC_INDEX.
                putValue(Action.MNEMONIC_KEY, new Integer(text.charAt(mnemonicIndex[0] - 1)));
                putValue(MNEMONIC_INDEX, new Integer(mnemonicIndex[0] - 1));
            }
    
            if (accelerator[0] != null) {
                putValue(Action.ACCELERATOR_KEY, accelerator[0]);
            }
    
            putValue(Action.NAME, text);
        }
        
        if (description != null) {
            try {
                putValue(Action.SHORT_DESCRIPTION, description);
            }
            catch (Exception ex) {
                ex.printStackTrace(Debug.dbg);
            }
        }
        if (icon != null) {
            putValue(Action.SMALL_ICON, icon);
        }
        if (handlerClass != null && handlerName != null) {
            callBack_ = getActionHandler(handlerClass, handlerName);
        }
    }

}
