/*
 * Holds a mouse listener that opens a given popup menu where the user clicked. The class itself
 * cannot be created.
 */
package ZC.jxtrbuilder.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Popup menu helpers.
 */
public final class MPopupMenu
{
    /**
     * Shows the popup menu at the mouse position on the platform's popup trigger.
     */
    public static class MouseListenerImpl extends MouseAdapter
    {
        private JPopupMenu menu_;

        public MouseListenerImpl(JPopupMenu menu)
        {
            menu_ = menu;
        }

        /**
         * Both press and release are checked because platforms differ in which of the two reports
         * the popup trigger.
         */
        public void mousePressed(MouseEvent e)
        {
            if (e.isPopupTrigger())
                showPopup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            if (e.isPopupTrigger())
                showPopup(e);
        }

        protected void showPopup(MouseEvent e)
        {
            menu_.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    private MPopupMenu()
    {
        throw new Error("Not intended for creation");
    }
}
