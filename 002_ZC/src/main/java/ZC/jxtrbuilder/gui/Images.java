/*
 * Holds the application's shared icons as static constants that are built once, when the class is
 * first loaded. Most are GIFs read through Public.getImageAsResource with paths relative to this
 * class, and some constants are set to null. The "bad" icons are CompositeIcon objects that pair a
 * base icon with the badstate image. Callers read the fields directly, since the class cannot be
 * instantiated.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.util.CompositeIcon;
import ZC.jxtrbuilder.util.Public;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class Images {

    /**
     * Each path is resolved relative to this class's package, so the images directory has to stay
     * beside it on the classpath.
     */
    public static final ImageIcon imgApplication = Public.getImageAsResource(Images.class, "images/ddtico.gif");
    public static final ImageIcon imgAbout = Public.getImageAsResource(Images.class, "images/ddtlogo.gif");
    public static final ImageIcon imgTransparent = Public.getImageAsResource(Images.class, "images/transparent16.gif");
    public static final ImageIcon imgAlias = Public.getImageAsResource(Images.class, "images/alias.gif");
    public static final ImageIcon imgJDBCRoot = Public.getImageAsResource(Images.class, "images/root.gif");
    public static final ImageIcon imgOther = Public.getImageAsResource(Images.class, "images/other.gif");
    public static final ImageIcon imgOwner = Public.getImageAsResource(Images.class, "images/owner.gif");
    public static final ImageIcon imgQualifier = Public.getImageAsResource(Images.class, "images/qualifier.gif");
    public static final ImageIcon imgSynonym = Public.getImageAsResource(Images.class, "images/synonym.gif");
    public static final ImageIcon imgSystem = Public.getImageAsResource(Images.class, "images/system.gif");
    public static final ImageIcon imgTable = Public.getImageAsResource(Images.class, "images/table.gif");
    public static final ImageIcon imgView = Public.getImageAsResource(Images.class, "images/view.gif");
    public static final ImageIcon imgAttribute = Public.getImageAsResource(Images.class, "images/attribute.gif");
    public static final ImageIcon imgCharData = Public.getImageAsResource(Images.class, "images/chardata.gif");
    public static final ImageIcon imgCDATA = null;
    public static final ImageIcon imgComment = Public.getImageAsResource(Images.class, "images/comment.gif");
    public static final ImageIcon imgElement = Public.getImageAsResource(Images.class, "images/element.gif");
    public static final ImageIcon imgJXTRRoot = null;
    public static final ImageIcon imgHide = null;
    public static final ImageIcon imgNamespace = null;
    public static final ImageIcon imgQuery = Public.getImageAsResource(Images.class, "images/query.gif");
    public static final ImageIcon imgSelectExpr = null;
    public static final ImageIcon imgXMLRoot = null;
    public static final ImageIcon imgForest = Public.getImageAsResource(Images.class, "images/forest.gif");
    public static final ImageIcon imgForEl = Public.getImageAsResource(Images.class, "images/forel.gif");
    public static final ImageIcon imgConcat = Public.getImageAsResource(Images.class, "images/concat.gif");
    public static final ImageIcon imgAgg = Public.getImageAsResource(Images.class, "images/agg.gif");
    /**
     * A throwaway renderer supplies the leaf icon of the look and feel that is current when this
     * class first loads, so a later look-and-feel change does not update this value.
     */
    public static final Icon defaultleafIcon = (new DefaultTreeCellRenderer()).getDefaultLeafIcon();

    /**
     * Static fields initialize in textual order, so imgBadState and the base icons must stay
     * declared above the composites below, or those composites would be built from null.
     */
    public static final ImageIcon imgBadState = Public.getImageAsResource(Images.class, "images/badstate.gif");
    public static final Icon imgBadQuery = new CompositeIcon(imgQuery, imgBadState, 0);
    public static final Icon imgBadAttribute = new CompositeIcon(imgAttribute, imgBadState, 0);
    /**
     * This and the next composite use the default leaf icon as their base, not imgSelectExpr or
     * imgJXTRRoot, which are null.
     */
    public static final Icon imgBadSelectExpr = new CompositeIcon(defaultleafIcon, imgBadState, 0);
    public static final Icon imgBadJXTRRoot = new CompositeIcon(defaultleafIcon, imgBadState, 0);
    public static final Icon imgBadForEl = new CompositeIcon(imgForEl, imgBadState, 0);

    private Images() { // make sure no instances of this class are created
        // Throwing, not just being private, also blocks creation through reflection.
        throw new Error("Not intended for creation");
    }
}
