/*
 * Keeps a map from a style key to a StyleInfo plus an enabled flag, and copies that map to and
 * from a Properties object. load and save use property keys of the form StyleInfo<key>.FontName,
 * .FontSize, .Color, .Style and .Enabled. save first deletes every property whose key begins with
 * StyleInfo, so only this list's entries remain afterwards.
 */
package ZC.jxtrbuilder;

import ZC.jxtrbuilder.util.Public;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class StyleInfoList {

    /**
     * Values are ListEntry; an entry can hold a null StyleInfo when only its flag was set through
     * setStyleEnabled.
     */
    private HashMap list_ = new HashMap();
    private static class ListEntry {
        public boolean enabled_;
        public StyleInfo si_;
        public ListEntry(boolean enabled, StyleInfo si) {
            enabled_ = enabled;
            si_ = si;
        }
    }

    public StyleInfoList() {
    }

    /**
     * Each entry gets a fresh ListEntry, so flags changed in the copy leave src alone, but the
     * StyleInfo objects are shared between the two lists.
     */
    public StyleInfoList(StyleInfoList src) {
        Iterator i = src.list_.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            ListEntry le = (ListEntry) src.list_.get(key);
            if (le != null) {
                list_.put(new String(key), new ListEntry(le.enabled_, le.si_));
            }
        }
    }

    public void add(String container, String elem, StyleInfo si) {
        add(container, elem, si, true);
    }

    public void add(String container, String elem, StyleInfo si, boolean enabled) {
        // The key is container followed directly by elem with no separator, so ("Ab","c") and
        // ("A","bc") reach the same entry; a null elem leaves just container, and adding under an
        // existing key replaces it.
        String key = container;
        if (elem != null) {
            key += elem;
        }
        list_.put(key, new ListEntry(enabled, si));
    }

    public StyleInfo get(String container, String elem) {
        String key = container;
        if (elem != null) {
            key += elem;
        }
        ListEntry le = (ListEntry) list_.get(key);
        if (le != null) {
            return le.si_;
        } else {
            return null;
        }
    }

    public boolean getStyleEnabled(String container) {
        // Looks up the container name alone; an unknown key reads as disabled.
        ListEntry le = (ListEntry) list_.get(container);
        if (le != null) {
            return le.enabled_;
        } else {
            return false;
        }
    }

    public void setStyleEnabled(String container, boolean enabled) {
        ListEntry le = (ListEntry) list_.get(container);
        // An unknown key gets a new entry with no StyleInfo, so get on it returns null while the
        // flag is kept.
        if (le == null) {
            le = new ListEntry(enabled, null);
            list_.put(container, le);
        } else {
            le.enabled_ = enabled;
        }
    }

    public void dump(PrintStream out) {
        out.println("StyleInfoList: " + this);
        Iterator i = list_.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            ListEntry le = (ListEntry) list_.get(key);
            if (le != null) {
                out.println(key + ": " + le.enabled_);
            }
        }
    }

    public static StyleInfoList load(Properties prop, String [] containers) {
        StyleInfoList root = new StyleInfoList();
        for (int idx = 0; idx < containers.length; idx++) {
            String baseKey = "StyleInfo" + containers[idx];
            Object _fontNameStr = prop.get(baseKey + ".FontName");
            Object _fontSizeStr = prop.get(baseKey + ".FontSize");
            Object _colorStr = prop.get(baseKey + ".Color");
            Object _styleStr = prop.get(baseKey + ".Style");
            Object _enabledStr = prop.get(baseKey + ".Enabled");
            // An entry is made only when at least one of the four style properties exists; Enabled
            // alone is ignored, and a missing Enabled reads as false.
            if (_fontNameStr instanceof String ||
                _fontSizeStr instanceof String ||
                _colorStr instanceof String ||
                _styleStr instanceof String) {
                // A missing name, size or colour stays null and a missing style becomes 0; a
                // malformed number throws NumberFormatException out of load. Color takes the
                // signed int that save writes, e.g. -65536 gives opaque red.
                StyleInfo style = new StyleInfo(
                    (_fontNameStr instanceof String ? (String) _fontNameStr : null),
                    (_fontSizeStr instanceof String ? new Integer((String) _fontSizeStr) : null),
                    (_colorStr instanceof String ? new Color(Integer.parseInt((String) _colorStr)) : null),
                    (_styleStr instanceof String ? Integer.parseInt((String) _styleStr) : 0)
                );
                ListEntry le = new ListEntry(
                    (_enabledStr instanceof String ? ((String) _enabledStr).equalsIgnoreCase("true") : false),
                    style
                );
                // Entries are keyed by the string listed in containers, so an entry saved under a
                // container plus element key is reloaded only if that combined string is listed.
                root.list_.put(containers[idx], le);
            }
        }
        return root;
    }

    public void save(Properties prop) {
        // Remove all the StyleInfo entries.
        for (Enumeration propEnum = prop.keys(); propEnum.hasMoreElements(); ) {
            String key = (String) propEnum.nextElement();
            if (key.startsWith("StyleInfo")) {
                prop.remove(key);
            }
        }
        // Write everything out.
        Iterator i = list_.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            ListEntry le = (ListEntry) list_.get(key);
            if (le != null) {
                String baseKey = "StyleInfo" + key;
                // Style is always written for an entry with a StyleInfo; null name, size and
                // colour are left out and so load back as null.
                if (le.si_ != null) {
                    if (le.si_.fontName_ != null) {
                        prop.put(baseKey + ".FontName", le.si_.fontName_);
                    }
                    if (le.si_.fontSize_ != null) {
                        prop.put(baseKey + ".FontSize", String.valueOf(le.si_.fontSize_.intValue()));
                    }
                    if (le.si_.color_ != null) {
                        prop.put(baseKey + ".Color", String.valueOf(le.si_.color_.getRGB()));
                    }
                    prop.put(baseKey + ".Style", String.valueOf(le.si_.style_));
                }
                // The flag is written even for an entry without a StyleInfo, though load skips
                // such a key because it has no style property.
                Public.putBoolean(prop, baseKey + ".Enabled", le.enabled_);
            }
        }
    }
}
