/*
 * Makes a JButton look flat. It gives the button a one-pixel border with fixed 4-pixel insets,
 * lighter on the top and left edges and darker on the bottom and right. The border is painted only
 * while the mouse is over an enabled button. All buttons share the same static border and mouse
 * listener instances. The private constructor throws, so the class is used only through makeFlat.
 */
package ZC.jxtrbuilder.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

public class MFlatButton
{
    public static void makeFlat(JButton b)
    {
        b.setBorder(ab);
        b.setBorderPainted(false);
        b.setFocusPainted(false);
        b.addMouseListener(ml);
    }
    
    
    
    private static final AbstractBorder ab = new FlatButtonBorder();
    private static final MouseListener ml = new FlatButtonMouseListener();
    private static final Border normal = new EmptyBorder(new Insets(6,6,6,6));
    private static final Border rollover = new SoftBevelBorder(SoftBevelBorder.RAISED);
    
    private static class FlatButtonBorder extends AbstractBorder
    {
        public Insets getBorderInsets(Component c)
        {
            return insets;
        }

        public Insets getBorderInsets(Component c, Insets insets)
        {
            // Ignores the Insets argument and returns the shared static instance instead of
            // filling the argument in.
            return FlatButtonBorder.insets;
        }

        public boolean isBorderOpaque()
        {
            return true;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            // Shrinking by one puts the right and bottom lines on the last pixel inside the
            // bounds; for a width of 80 the right edge is drawn at x+79.
            width--;
            height--;
            g.setColor(light);
            g.drawLine(x, y+height, x, y);
            g.drawLine(x, y, x+width, y);

            g.setColor(dark);
            g.drawLine(x+width, y, x+width, y+height);
            g.drawLine(x+width, y+height, x, y+height);
        }

        private static final int insetsize = 4;
        private static final Insets insets = new Insets(insetsize, insetsize, insetsize, insetsize);

        private static final Color dark = SystemColor.controlShadow;
        private static final Color light = SystemColor.controlLtHighlight;
    }

    private static class FlatButtonMouseListener extends MouseAdapter
    {
        public void mouseEntered(MouseEvent e)
        {
            // Disabled buttons get no raised edge on hover.
            if(((JButton)e.getComponent()).isEnabled())
                ((JButton)e.getComponent()).setBorderPainted(true);
        }
        
        /**
         * Hides the border whether or not the button is enabled, so a button disabled while
         * hovered still loses its edge.
         */
        public void mouseExited(MouseEvent e)
        {
            ((JButton)e.getComponent()).setBorderPainted(false);
        }
    }
    
    private MFlatButton() throws Exception 
    {
        throw new Exception(); 
    }
}
