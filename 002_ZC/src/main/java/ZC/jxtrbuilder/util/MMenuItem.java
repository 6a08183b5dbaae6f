/*
 * Binds a menu item to an AbstractAction in two ways. First, it follows the custom weak-reference
 * property to set its enabled state, as the sibling menu classes do. Second, it draws its own
 * mnemonic underline at the character index stored in the action's mnemonic-index property. The
 * index is cached in index_ and reset by the listener whenever that property changes. The custom
 * underline is drawn only under a BasicMenuItemUI, and only if the static textRect field of that
 * class was read by reflection when this class was loaded.
 */
package ZC.jxtrbuilder.util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * MMenuItem.java
 *
 * Monitors the action's 'DDTEK.Listener' property and sets the enabled state accordingly.
 * The action's 'DDTEK.MnemonicIndex' property selects the character to underline.
 */
public class MMenuItem extends JMenuItem
{
    public MMenuItem(AbstractAction a)
    {
        super(a);
        a.addPropertyChangeListener(new PropertyChangeListenerImpl(this));
    }

    /**
     * The value is computed once and cached. It is -1 when there is no action or the stored value
     * is not an Integer, and it stays cached until the listener clears index_.
     */
    public int getMnemonicIndex()
    {
        if (index_ == null)
        {
            index_ = new Integer(-1);
            Action action = getAction();
            if(action != null)
            {
                Object o = action.getValue("DDTEK.MnemonicIndex");
                if(o instanceof Integer)
                    index_ = (Integer)o;
            }
        }

        return index_.intValue();
    }

    protected void paintComponent(Graphics g)
    {
        // The UI paints the text, including any underline of its own, first; the custom underline
        // is then drawn over it.
        super.paintComponent(g);
        int mnemonicIndex = getMnemonicIndex();

        if (mnemonicIndex != -1)
            drawMnemonic(g, mnemonicIndex);
    }

    private void drawMnemonic(Graphics g, int mnemonicIndex)
    {
        // Other UI classes get no custom underline.
        if (getUI() instanceof BasicMenuItemUI)
        {
            Color oldColor = g.getColor();

            // An out-of-range index, for example 10 on the label "Open", makes substring or charAt
            // throw. The catch swallows any Throwable so painting completes, and finally restores
            // the original color.
            try
            {
                // textRect holds the text bounds laid out by BasicMenuItemUI. It is null when the
                // reflective lookup failed, and then nothing is drawn.
                if (textRect == null)
                    return;

                String label = this.getText();

                if (mnemonicIndex != -1)
                {
                    FontMetrics fm = g.getFontMetrics();

                    // mnemonic2 becomes the earlier of the upper- and lower-case occurrences of
                    // the mnemonic character. For the label "Save As" with mnemonic 'A', the
                    // lower-case 'a' is at 1 and the upper-case 'A' at 5, so mnemonic2 is 1.
                    int mnemonic = getMnemonic();

                    int mnemonic2 = -1;

                    if(mnemonic != 0){
                        char upperCase = Character.toUpperCase((char) mnemonic);
                        char lowerCase = Character.toLowerCase(
                                (char) mnemonic);

                        int uppercaseIndex = label.indexOf(upperCase);
                        int lowercaseIndex = label.indexOf(lowerCase);

                        if (uppercaseIndex == -1)
                            mnemonic2 = lowercaseIndex;
                        else if (lowercaseIndex == -1)
                            mnemonic2 = uppercaseIndex;
                        else
                            mnemonic2 = lowercaseIndex < uppercaseIndex ?
                                lowercaseIndex : uppercaseIndex;
                    }

                    // The underline starts at the text's left edge plus the width of the prefix.
                    // It is drawn on row baseline + descent - 1. With textRect.y 2, ascent 12 and
                    // descent 3, the baseline is 14 and the underline row is 16.
                    int underlineRectX = textRect.x +
                        fm.stringWidth(
                            label.substring(0, mnemonicIndex));
                    int underlineRectY = textRect.y + fm.getAscent();
                    int underlineRectWidth = fm.charWidth(
                        label.charAt(mnemonicIndex));
                    int underlineRectHeight = 1;

                    // erase the underline Swing drew for the mnemonic character
                    if (mnemonic2 != -1)
                    {
                        int mnemonic2RectX = textRect.x +
                            fm.stringWidth(
                                label.substring(0, mnemonic2));
                        int mnemonic2RectWidth = fm.charWidth(
                            label.charAt(mnemonic2));
                        int mnemonic2RectHeight = 1;

                        // The erase color must match what is behind the text: the selection
                        // background when the item is armed, otherwise the item's background.
                        if (this.isArmed())
                        {
                            g.setColor(UIManager.getColor(
                                "MenuItem.selectionBackground"));
                        }
                        else
                        {
                            g.setColor(getBackground());
                        }

                        if (this.isEnabled())
                        {
                            g.fillRect(mnemonic2RectX,
                                       underlineRectY + fm.getDescent() - 1,
                                       mnemonic2RectWidth,
                                       mnemonic2RectHeight);
                        }
                        else
                        {
                            // For disabled items the erase area is one pixel wider and two pixels
                            // tall, shifted up and left. This covers the same area as the two-tone
                            // underline that this method draws for disabled items further down.
                            g.fillRect(mnemonic2RectX - 1,
                                       (underlineRectY + fm.getDescent() - 1) -
                                       1,
                                       mnemonic2RectWidth + 1,
                                       mnemonic2RectHeight + 1);
                        }
                    }

                    // Enabled items use the selection foreground when armed, otherwise the color
                    // the Graphics had on entry.
                    if (this.isEnabled())
                    {
                        if (this.isArmed())
                        {
                            g.setColor(UIManager.getColor(
                                "MenuItem.selectionForeground"));
                        }
                        else
                        {
                            g.setColor(oldColor);
                        }
                        g.fillRect(underlineRectX,
                                   underlineRectY + fm.getDescent() - 1,
                                   underlineRectWidth,
                                   underlineRectHeight);
                    }
                    else
                    {
                        // A disabled item gets a solid line in the look and feel's disabled
                        // foreground if one is defined. Otherwise it gets a two-tone line:
                        // brighter on the underline row, darker one pixel up and to the left.
                        if (UIManager.get("MenuItem.disabledForeground") instanceof Color)
                        {
                            g.setColor(UIManager.getColor(
                                "MenuItem.disabledForeground"));
                            g.fillRect(underlineRectX,
                                       underlineRectY + fm.getDescent() - 1,
                                       underlineRectWidth,
                                       underlineRectHeight);
                        }
                        else
                        {
                            g.setColor(getBackground().brighter());
                            g.fillRect(underlineRectX,
                                       underlineRectY + fm.getDescent() - 1,
                                       underlineRectWidth,
                                       underlineRectHeight);
                            g.setColor(getBackground().darker());
                            g.fillRect(underlineRectX - 1,
                                       (underlineRectY + fm.getDescent() - 1) -
                                       1,
                                       underlineRectWidth,
                                       underlineRectHeight);
                        }
                    }
                }
            }
            catch (Throwable t)
            {
            }
            finally
            {
                g.setColor(oldColor);
            }
        }
    }


    private static class PropertyChangeListenerImpl implements PropertyChangeListener
    {
        private final WeakReference<MMenuItem> itemRef;

        PropertyChangeListenerImpl(MMenuItem item)
        {
            itemRef = new WeakReference<MMenuItem>(item);
        }

        public void propertyChange(PropertyChangeEvent evt)
        {
            MMenuItem item = itemRef.get();
            if (item == null)
            {
                ((AbstractAction) evt.getSource()).removePropertyChangeListener(this);
                return;
            }

            if (evt.getPropertyName().equals("DDTEK.Listener"))
            {
                Object o = null;

                WeakReference r = (WeakReference)evt.getNewValue();
                if(r != null)
                    o = r.get();

                // Enabled only while the referent of the weak reference is still alive.
                item.setEnabled(o != null);
            }
            else
            if (evt.getPropertyName().equals("DDTEK.MnemonicIndex"))
            {
                // clear the cached index; getMnemonicIndex() reads it again on the next paint
                item.index_ = null;
            }
        }
    }

    /**
     * Static, so every instance reads the same rectangle object taken from BasicMenuItemUI.
     */
    private static Rectangle textRect;

    private Integer index_;

    /**
     * Caches the class object; the ternary below fills it on first use.
     */
    static Class basicMenuItemUIClass;

    static
    {
        try
        {
            Class c = basicMenuItemUIClass == null
                      ?
                      (basicMenuItemUIClass = classForName(
                          "javax.swing.plaf.basic.BasicMenuItemUI"))
                      :
                      basicMenuItemUIClass;

            // f.get(null) reads the field as a static. If the field is missing or not static, the
            // exception is swallowed and textRect stays null, which turns off the custom
            // underline.
            Field f = c.getDeclaredField("textRect");
            if (f != null)
            {
                f.setAccessible(true);
                textRect = (Rectangle)f.get(null);
            }
        }
        catch (Throwable t)
        {
        }
    }


    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, which the static
     * initializer's catch of Throwable still absorbs.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
