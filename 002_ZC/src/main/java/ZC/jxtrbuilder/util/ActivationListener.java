package ZC.jxtrbuilder.util;

/** Listener for window activation changes */
public interface ActivationListener extends java.util.EventListener {
/** when window is activated.
 *
 * @return void
 * @param    whatever (java.lang.Object):
 */
    public void windowActivated(Object whatever);
/** when window is deactivated.
 *
 * @return void
 * @param    whatever (java.lang.Object):
 */
    public void windowDeactivated(Object whatever);
}
