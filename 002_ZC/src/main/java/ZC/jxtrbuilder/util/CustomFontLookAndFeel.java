/*
 * Wraps another look and feel, loaded by class name, and forwards its identity and lifecycle calls
 * to it while replacing the font entries of its defaults table. Callers give either font sizes,
 * for any look and feel, or a MetalTheme, which always means Metal. The font getters require that
 * exactly one of the two was given. getDefaults asks the wrapped look and feel for its table, and
 * initFonts then overwrites the font keys. Non-Metal tables get lazily built Dialog, Serif,
 * SansSerif and MonoSpaced fonts, while Metal tables get lazy values that call this object's font
 * getters when a key is first read.
 */
package ZC.jxtrbuilder.util;

import java.awt.Font;
import java.lang.reflect.Method;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

public class CustomFontLookAndFeel extends javax.swing.plaf.basic.BasicLookAndFeel {

    /**
     * The wrapped look and feel, set by every constructor; the forwarding methods and the Metal
     * check in initFonts read it.
     */
    private LookAndFeel laf_;
    
    /**
     * The class is loaded through the system class loader and created with its no-argument
     * constructor, so a missing class, a missing constructor or a class that is not a LookAndFeel
     * makes this constructor throw. All four sizes take fontSize, so 14 gives 14-point Dialog,
     * Serif, SansSerif and MonoSpaced fonts.
     */
    public CustomFontLookAndFeel(String lafClass, int fontSize) throws Exception {
        laf_ = (LookAndFeel)Class.forName(lafClass, true, ClassLoader.getSystemClassLoader()).newInstance();
        fontSize_ = new FontSizes(fontSize);
    }
    
    /**
     * fontSize_ stays null here, so the font getters return the theme's fonts.
     */
    public CustomFontLookAndFeel(MetalTheme theme) throws Exception {
        laf_ = (LookAndFeel)Class.forName("javax.swing.plaf.metal.MetalLookAndFeel", true, ClassLoader.getSystemClassLoader()).newInstance();
        theme_ = theme;
    }
    
    /**
     * The check throws PreconditionViolation when the loaded class is a MetalLookAndFeel or a
     * subclass of it, so per-family sizes are only for non-Metal look and feels.
     */
    public CustomFontLookAndFeel(String laf, FontSizes fontSizes) throws Exception {
        laf_ = (LookAndFeel)Class.forName(laf, true, ClassLoader.getSystemClassLoader()).newInstance();
        Assert.require(! (laf_ instanceof MetalLookAndFeel));
        fontSize_ = fontSizes;
    }
    
    /**
     * Starting value of every FontSizes field, and the size initFonts uses when no sizes were
     * given.
     */
    public final static int defaultFontSize = 12;

    /**
     * The table comes from the wrapped look and feel rather than from BasicLookAndFeel, and its
     * font keys are overwritten before it is returned.
     */
    public javax.swing.UIDefaults getDefaults() {
        javax.swing.UIDefaults uiDefaults = laf_.getDefaults();
        initFonts(uiDefaults);
        return uiDefaults;
    }
    public java.lang.String getDescription() {
        return laf_.getDescription();
    }
    public java.lang.String getID() {
        return laf_.getID();
    }
    public java.lang.String getName() {
        return laf_.getName();
    }
    /**
     * Passed on so that the wrapped look and feel does its own setup; uninitialize does the same
     * for teardown.
     */
    public void initialize() {
        laf_.initialize();
    }
    public boolean isNativeLookAndFeel() {
        return laf_.isNativeLookAndFeel();
    }
    public boolean isSupportedLookAndFeel() {
        return laf_.isSupportedLookAndFeel();
    }
    public java.lang.String toString() {
        return laf_.toString();
    }
    public void uninitialize() {
        laf_.uninitialize();
    }
    
    /**
     * Point sizes per logical font family, used by initFonts in the non-Metal case; the font
     * getters read only sizeDialogPlain.
     */
    public static class FontSizes {
        public int sizeDialogPlain        = defaultFontSize;
        public int sizeSerifPlain         = defaultFontSize;
        public int sizeSansSerifPlain     = defaultFontSize;
        public int sizeMonospacedPlain    = defaultFontSize;
        public FontSizes() {
        }
        public FontSizes(int fontSize) {
            sizeDialogPlain = fontSize;
            sizeSerifPlain = fontSize;
            sizeSansSerifPlain = fontSize;
            sizeMonospacedPlain = fontSize;
        }
        public FontSizes(int sizeDialogPlain, int sizeSerifPlain, int sizeSansSerifPlain, int sizeMonospacedPlain) {
            this.sizeDialogPlain     = sizeDialogPlain;
            this.sizeSerifPlain      = sizeSerifPlain;
            this.sizeSansSerifPlain  = sizeSansSerifPlain;
            this.sizeMonospacedPlain = sizeMonospacedPlain;
        }
    }
    
    private MetalTheme theme_;
    private FontSizes fontSize_;
    
    /**
     * The XOR check needs exactly one of theme_ and fontSize_ to be set. With a theme, the theme's
     * font is returned. Otherwise Metal's control text font keeps its name and style but takes
     * sizeDialogPlain, so a bold font with sizeDialogPlain 16 becomes bold 16-point. The getters
     * must stay declared in this class with no parameters, because the lazy values look them up by
     * name.
     */
    public FontUIResource getControlTextFont() { 
        Assert.require(theme_ != null ^ fontSize_ != null);
        if (theme_ != null)
            return theme_.getControlTextFont(); 
        FontUIResource fontUIResource = MetalLookAndFeel.getControlTextFont();
        return new FontUIResource(fontUIResource.getName(), fontUIResource.getStyle(), fontSize_.sizeDialogPlain);
    }
    
    /**
     * Same scheme for system text; the ToolTip and Tree entries read it.
     */
    public FontUIResource getSystemTextFont() { 
        Assert.require(theme_ != null ^ fontSize_ != null);
        if (theme_ != null)
            return theme_.getSystemTextFont(); 
        FontUIResource fontUIResource = MetalLookAndFeel.getSystemTextFont();
        return new FontUIResource(fontUIResource.getName(), fontUIResource.getStyle(), fontSize_.sizeDialogPlain);
    }
    
    /**
     * Same scheme for user text; text components and tables read it.
     */
    public FontUIResource getUserTextFont() { 
        Assert.require(theme_ != null ^ fontSize_ != null);
        if (theme_ != null)
            return theme_.getUserTextFont(); 
        FontUIResource fontUIResource = MetalLookAndFeel.getUserTextFont();
        return new FontUIResource(fontUIResource.getName(), fontUIResource.getStyle(), fontSize_.sizeDialogPlain);
    }
    
    /**
     * Same scheme for menu text; the menu bar, menus, menu items and the toolbar read it.
     */
    public FontUIResource getMenuTextFont() { 
        Assert.require(theme_ != null ^ fontSize_ != null);
        if (theme_ != null)
            return theme_.getMenuTextFont(); 
        FontUIResource fontUIResource = MetalLookAndFeel.getMenuTextFont();
        return new FontUIResource(fontUIResource.getName(), fontUIResource.getStyle(), fontSize_.sizeDialogPlain);
    }
    
    /**
     * Same scheme for window titles; only InternalFrame.font reads it.
     */
    public FontUIResource getWindowTitleFont() { 
        Assert.require(theme_ != null ^ fontSize_ != null);
        if (theme_ != null)
            return theme_.getWindowTitleFont(); 
        FontUIResource fontUIResource = MetalLookAndFeel.getWindowTitleFont();
        return new FontUIResource(fontUIResource.getName(), fontUIResource.getStyle(), fontSize_.sizeDialogPlain);
    }
    
    /**
     * Same scheme for sub text; the menu accelerator fonts read it.
     */
    public FontUIResource getSubTextFont() { 
        Assert.require(theme_ != null ^ fontSize_ != null);
        if (theme_ != null)
            return theme_.getSubTextFont(); 
        FontUIResource fontUIResource = MetalLookAndFeel.getSubTextFont();
        return new FontUIResource(fontUIResource.getName(), fontUIResource.getStyle(), fontSize_.sizeDialogPlain);
    }
    
    /**
     * putDefaults replaces the listed keys in the table, and the array it writes depends on
     * whether laf_ is Metal.
     */
    private void initFonts(javax.swing.UIDefaults table) {
        Integer plain  = new Integer(Font.PLAIN);
        Integer bold   = new Integer(Font.BOLD);
        
        // With no FontSizes, as after the theme constructor, every family falls back to
        // defaultFontSize.
        FontSizes sizes = fontSize_ != null ? fontSize_ : new FontSizes();
        // Swing's ProxyLazyValue builds the FontUIResource only when the key is first read, for
        // example Dialog plain at size 14.
        UIDefaults.ProxyLazyValue dialogText = new UIDefaults.ProxyLazyValue("javax.swing.plaf.FontUIResource", null, new Object[] {"Dialog", plain, new Integer(sizes.sizeDialogPlain)});
        UIDefaults.ProxyLazyValue serifText = new UIDefaults.ProxyLazyValue("javax.swing.plaf.FontUIResource", null, new Object[] {"Serif", plain, new Integer(sizes.sizeSerifPlain)});
        UIDefaults.ProxyLazyValue sansSerifText = new UIDefaults.ProxyLazyValue("javax.swing.plaf.FontUIResource", null, new Object[] {"SansSerif", plain, new Integer(sizes.sizeSansSerifPlain)});
        UIDefaults.ProxyLazyValue monospacedText = new UIDefaults.ProxyLazyValue("javax.swing.plaf.FontUIResource", null, new Object[] {"MonoSpaced", plain, new Integer(sizes.sizeMonospacedPlain)});

        // Most controls use Dialog, while combo boxes, text fields and tool tips use SansSerif.
        // Password fields and text areas use MonoSpaced, and text and editor panes use Serif. A
        // Tree.rowHeight of 0 makes the tree ask its renderer for each row's height instead of
        // using a fixed value.
        Object[] defaults = new Object[] {
            // Controls
            "Button.font", dialogText,
            "ToggleButton.font", dialogText,
            "RadioButton.font", dialogText,
            "CheckBox.font", dialogText,
            "ColorChooser.font", dialogText,
            "ComboBox.font", sansSerifText,
            "Label.font", dialogText,
            "List.font", dialogText,
            "MenuBar.font", dialogText,
            "MenuItem.font", dialogText,
            "MenuItem.acceleratorFont", dialogText,
            "RadioButtonMenuItem.font", dialogText,
            "RadioButtonMenuItem.acceleratorFont", dialogText,
            "CheckBoxMenuItem.font", dialogText,
            "CheckBoxMenuItem.acceleratorFont", dialogText,
            "Menu.font", dialogText,
            "Menu.acceleratorFont", dialogText,
            "PopupMenu.font", dialogText,
            "OptionPane.font", dialogText,
            "Panel.font", dialogText,
            "ProgressBar.font", dialogText,
            "ScrollPane.font", dialogText,
            "Viewport.font", dialogText,
            "TabbedPane.font", dialogText,
            "Table.font", dialogText,
            "TableHeader.font", dialogText,
            "TextField.font", sansSerifText,
            "PasswordField.font",monospacedText,
            "TextArea.font", monospacedText,
            "TextPane.font", serifText,
            "EditorPane.font", serifText,
            "TitledBorder.font", dialogText,
            "ToolBar.font", dialogText,
            "ToolTip.font", sansSerifText,
            "Tree.font", dialogText,
            "Tree.rowHeight", new Integer(0)
        };
        
        // Each value is this file's own ProxyLazyValue, so the font is computed from the theme or
        // the stored sizes when the key is read.
        Object[] metalDefaults = new Object[] {
            // Controls
            "TextField.font", new ProxyLazyValue(this, "getUserTextFont"),
            "PasswordField.font", new ProxyLazyValue(this, "getUserTextFont"),
            "TextArea.font", new ProxyLazyValue(this, "getUserTextFont"),
            "TextPane.font", new ProxyLazyValue(this, "getUserTextFont"),
            "EditorPane.font", new ProxyLazyValue(this, "getUserTextFont"),
            "Button.font", new ProxyLazyValue(this, "getControlTextFont"),
            "CheckBox.font", new ProxyLazyValue(this, "getControlTextFont"),
            "RadioButton.font", new ProxyLazyValue(this, "getControlTextFont"),
            "ToggleButton.font", new ProxyLazyValue(this, "getControlTextFont"),
            "ToolTip.font", new ProxyLazyValue(this, "getSystemTextFont"),
            "ProgressBar.font", new ProxyLazyValue(this, "getControlTextFont"),
            "ComboBox.font", new ProxyLazyValue(this, "getControlTextFont"),
            "InternalFrame.font", new ProxyLazyValue(this, "getWindowTitleFont"),
            "DesktopIcon.font", new ProxyLazyValue(this, "getControlTextFont"),
            "TitledBorder.font", new ProxyLazyValue(this, "getControlTextFont"),
            "Label.font", new ProxyLazyValue(this, "getControlTextFont"),
            "TabbedPane.font", new ProxyLazyValue(this, "getControlTextFont"),
            "Table.font", new ProxyLazyValue(this, "getUserTextFont"),
            "TableHeader.font", new ProxyLazyValue(this, "getUserTextFont"),
            "MenuBar.font", new ProxyLazyValue(this, "getMenuTextFont"),
            "Menu.font", new ProxyLazyValue(this, "getMenuTextFont"),
            "MenuItem.font", new ProxyLazyValue(this, "getMenuTextFont"),
            "MenuItem.acceleratorFont", new ProxyLazyValue(this, "getSubTextFont"),
            "CheckBoxMenuItem.font", new ProxyLazyValue(this, "getMenuTextFont"),
            "CheckBoxMenuItem.acceleratorFont", new ProxyLazyValue(this, "getSubTextFont"),
            "RadioButtonMenuItem.font", new ProxyLazyValue(this, "getMenuTextFont"),
            "RadioButtonMenuItem.acceleratorFont", new ProxyLazyValue(this, "getSubTextFont"),
            "Tree.font", new ProxyLazyValue(this, "getSystemTextFont"),
            "ToolBar.font", new ProxyLazyValue(this, "getMenuTextFont")
        };

        if (laf_ instanceof MetalLookAndFeel)
            table.putDefaults(metalDefaults);
        else
            table.putDefaults(defaults);
    }
    
    /**
     * Calls a named no-argument method on a target object by reflection when Swing first reads the
     * key.
     */
    private static class ProxyLazyValue implements UIDefaults.LazyValue {
        private Object    o_;
        private String    m_;

        public ProxyLazyValue(Object o, String m) {
            o_ = o;
            m_ = m;
        }

        /**
         * getDeclaredMethod searches only the target's runtime class, so the method must be
         * declared there. A null name gives null, and any failure is printed to Debug.dbg and also
         * gives null.
         */
        public Object createValue(UIDefaults table) {
            try {
                Class c = o_.getClass();

                Object obj = null;
                if (m_ != null) {
                    Method method = c.getDeclaredMethod(m_, null);
                    obj = method.invoke(o_, null);
                }
                return obj;
            }
            catch (Exception e) {
                e.printStackTrace(Debug.dbg);
            }
            return null;
        }
    }
    
}
