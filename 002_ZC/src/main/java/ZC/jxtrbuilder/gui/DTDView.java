/*
 * Shows a DTD as a single-selection tree inside a frame built on InternalFrameBase, giving each
 * DTDTreeModel node its own icon and label. DefaultTreeCellRenderer takes its text from the tree's
 * convertValueToText, so the work is split between the two classes: DTDCellRenderer picks the
 * icon, and DTDTree builds the label from resource format strings. The model can be replaced at
 * any time through setModel, and a null model hides the root.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.util.MTree;
import ZC.jxtrbuilder.util.ResourceString;
import ZC.jxtrbuilder.xml.DTDTreeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyVetoException;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

public class DTDView extends InternalFrameBase {
    /**
     * Each format string is read from Main.resources once, when the class loads, so every view
     * shares it and later resource changes are not seen.
     */
    private static final String fmtElement =
            Main.resources.getString("IDS_DTDEL");
    private static final String fmtCard =
            Main.resources.getString("IDS_DTDCARD");
    private static final String fmtAttribute =
            Main.resources.getString("IDS_DTDATTR");
    private static final String fmtNamespace =
            Main.resources.getString("IDS_DTDNAMESPC");
    private static final String fmtNamespace_n =
            Main.resources.getString("IDS_DTDNAMESPC_N");
    private static final String fmtNotationPub =
            Main.resources.getString("IDS_DTDNOTATION_PUB");
    private static final String fmtNotationSys =
            Main.resources.getString("IDS_DTDNOTATION_SYS");
    private static final String fmtUnparsedPub =
            Main.resources.getString("IDS_DTDUNPARSED_PUB");
    private static final String fmtUnparsedSys =
            Main.resources.getString("IDS_DTDUNPARSED_SYS");

    private static class DTDCellRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean sel, boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus) {
            // The super call sets the text, the colours and the default leaf or folder icon first;
            // the branches below only replace the icon, so namespace and other nodes keep the
            // default one.
            super.getTreeCellRendererComponent(tree, value, sel, expanded,
                    leaf, row, hasFocus);
            // The cast requires every value in the tree to be a DTDNode.
            DTDTreeModel.DTDNode node = (DTDTreeModel.DTDNode) value;
            // ElementNode is tested first, so an element never gets the attribute icon.
            if (node instanceof DTDTreeModel.ElementNode) {
                // usando un'immagine diversa per gli elementi
                setIcon(Images.imgElement);
            } else if (node instanceof DTDTreeModel.AttributeNode
                    && !(node instanceof DTDTreeModel.NamespaceNode)
            ) {
                // usando un'immagine unica per gli attributi
                // a parte i namespace
                setIcon(Images.imgAttribute);
            }

            // Returning this works because DefaultTreeCellRenderer is itself the label configured
            // by the calls above.
            return this;
        }
    }

    /**
     * MTree that carries the DTD icon rules and label rules.
     */
    private static class DTDTree extends MTree {
        public DTDTree(TreeModel model) {
            super(model);
        }

        /**
         * Supplies a DTDCellRenderer as the renderer for this tree.
         */
        public TreeCellRenderer createCellRenderer() {
            return new DTDCellRenderer();
        }

        /**
         * Builds the label for one node. For example, an ElementNode named book with cardinality *
         * passes {"book", "*"} to fmtElement.
         */
        public String convertValueToText(Object value, boolean selected,
                                         boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Values that are not DTD nodes get an empty label.
            if (!(value instanceof DTDTreeModel.DTDNode))
                return "";
            String name_ = ((DTDTreeModel.DTDNode) value).name_;
            // considero se abbiamo un nodo con ocurrenza
            if (value instanceof DTDTreeModel.CardNode) {
                // CardNode is tested before AttributeNode, so a node of both kinds would be
                // labelled with its cardinality.
                String cardinality =
                        ((DTDTreeModel.CardNode) value).getCardinality();
                if (value instanceof DTDTreeModel.ElementNode) {
                    return ResourceString.formatMessageNE(fmtElement,
                            new String[] {name_, cardinality});
                } else {
                    return ResourceString.formatMessageNE(fmtCard,
                            new String[] {name_, cardinality});
                }
            } else {
                // namespace?
                if (value instanceof DTDTreeModel.AttributeNode) {
                    // value_ is used only for namespace nodes; a plain attribute shows its name
                    // alone.
                    String value_ = ((DTDTreeModel.AttributeNode) value).value_;
                    if (value instanceof DTDTreeModel.NamespaceNode) {
                        // A namespace without a name uses the one-argument format, which shows
                        // only its value.
                        if (name_ != null) {
                            return ResourceString.formatMessageNE(fmtNamespace,
                                    new String[] {name_, value_});
                        } else {
                            return ResourceString.formatMessageNE(fmtNamespace_n,
                                    new String[] {value_});
                        }
                    } else {
                        return ResourceString.formatMessageNE(fmtAttribute,
                                new String[] {name_});
                    }
                } else {
                    if (value instanceof DTDTreeModel.NotationNode) {
                        DTDTreeModel.NotationNode node =
                                (DTDTreeModel.NotationNode) value;
                        // A public identifier wins over a system identifier. When both are null
                        // the code falls through to the bare name below.
                        if (node.publicId_ != null) {
                            return ResourceString.formatMessageNE(fmtNotationPub,
                                    new String[] {node.name_, node.publicId_});
                        } else if (node.systemId_ != null) {
                            return ResourceString.formatMessageNE(fmtNotationSys,
                                    new String[] {node.name_, node.systemId_});
                        }
                    } else if (value instanceof DTDTreeModel.UnparsedNode) {
                        DTDTreeModel.UnparsedNode node =
                                (DTDTreeModel.UnparsedNode) value;
                        // Unparsed entities follow the same rule as notations: the public id
                        // first, then the system id.
                        if (node.publicId_ != null) {
                            return ResourceString.formatMessageNE(fmtUnparsedPub,
                                    new String[] {node.name_, node.publicId_});
                        } else if (node.systemId_ != null) {
                            return ResourceString.formatMessageNE(fmtUnparsedSys,
                                    new String[] {node.name_, node.systemId_});
                        }
                    }
                }
                // Reached by plain nodes and by notation or unparsed nodes that have neither
                // identifier.
                return name_;
            }

        }

    }

    private JTree tree_;

    public DTDView() throws Exception {
        // The default view uses the IDS_XMLMETAPANE title and starts with no model.
        this(Main.resources.getString("IDS_XMLMETAPANE"), null);
    }

    public DTDView(String title, TreeModel model) throws Exception {
        super(title);
        // The tree must exist before jbInit, which installs its selection model and wraps it in a
        // scroll pane.
        tree_ = new DTDTree(model);
        jbInit();
    }

    public void setModel(TreeModel model) {
        tree_.setModel(model);
        // The root is shown only while a model is set, so clearing the model leaves no empty root
        // row.
        tree_.setRootVisible(model != null);
    }

    public void setSelected(boolean value) throws java.beans.PropertyVetoException {
        // Only delegates to the superclass; PropertyVetoException is passed on to the caller.
        super.setSelected(value);
    }

    /**
     * Does nothing here.
     */
    protected void close() {
    }

    /**
     * Component initialization
     */
    protected void jbInit() throws Exception {
        // The initial size is 500 by 250 at position 0,0.
        setBounds(0, 0, 500, 250);
        TreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
        // Single selection keeps at most one node selected at a time.
        selectionModel.setSelectionMode(TreeSelectionModel.
                SINGLE_TREE_SELECTION);
        tree_.setSelectionModel(selectionModel);
        getContentPane().setLayout(new BorderLayout());
        // The scroll pane sits in the BorderLayout centre, so it takes all the frame's space.
        getContentPane().add(new JScrollPane(tree_), BorderLayout.CENTER);
    }
}
