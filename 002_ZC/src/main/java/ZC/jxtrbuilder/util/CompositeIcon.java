package ZC.jxtrbuilder.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Paints an overlay icon over a base icon; either may be null. The gap is the horizontal offset of
 * the overlay from the base icon's left edge.
 */
public class CompositeIcon implements Icon
{
    private Icon base_;
    private Icon overlay_;
    private int gap_;

    public CompositeIcon(Icon base, Icon overlay, int gap)
    {
        base_ = base;
        overlay_ = overlay;
        gap_ = gap;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (base_ != null)
            base_.paintIcon(c, g, x, y);
        if (overlay_ != null)
            overlay_.paintIcon(c, g, x + gap_, y);
    }

    public int getIconWidth()
    {
        int w1 = base_ != null ? base_.getIconWidth() : 0;
        int w2 = overlay_ != null ? gap_ + overlay_.getIconWidth() : 0;
        return Math.max(w1, w2);
    }

    public int getIconHeight()
    {
        int h1 = base_ != null ? base_.getIconHeight() : 0;
        int h2 = overlay_ != null ? overlay_.getIconHeight() : 0;
        return Math.max(h1, h2);
    }
}
