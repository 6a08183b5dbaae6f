/*
 * Defines the node types of a tree that displays a DTD. The root is labeled with the DTD's URI.
 * Beneath it are element definitions, element references, choice and sequence groups, the content
 * keywords, attributes, notations and unparsed entities. Each node keeps its label both as user
 * object and in name_. ElementNode has no children of its own and answers child queries from its
 * ElementDefinition, so every reference to an element shows the same subtree without copying it.
 */
package ZC.jxtrbuilder.xml;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class DTDTreeModel extends DefaultTreeModel{
  public DTDTreeModel(String uri_dtd){
    super(new DTDNode(uri_dtd));
  }
  public static class DTDNode extends DefaultMutableTreeNode{
    public DTDNode(String name){
      super(name);
      // name_ lets callers read the label without casting the user object.
      name_ = name;
    }

    public String name_;
  }
  public static class CardNode extends DTDNode{
    public CardNode(String name){
      super(name);
      // Stays empty until a "?", "*" or "+" marker or mixed content sets it.
      cardinality_ = new String();
    }
    public String getCardinality(){ return cardinality_; }
    public void setCardinality(String cardinality){ cardinality_ = cardinality; }
    private String cardinality_;
  }
  public static class ElementDefinition extends DTDNode{
    public ElementDefinition(String name){
      super(name);
    }
  }
  public static class ElementNode extends CardNode{
    public ElementNode(ElementDefinition def){
      super(def.name_);
      def_ = def;
    }
    /**
     * Because children come from the shared definition, an element whose model names itself can be
     * expanded again at each level.
     */
    public Enumeration children(){ return def_.children(); }
    public boolean getAllowsChildren(){ return def_.getAllowsChildren(); }
    public TreeNode getChildAt(int childIndex){ return def_.getChildAt(childIndex);}
    public int getChildCount(){ return def_.getChildCount(); }
    public int getIndex(TreeNode node){ return def_.getIndex(node); }
    public boolean isLeaf(){ return def_.isLeaf();}
    public ElementDefinition getDefinition(){ return def_; }
    private ElementDefinition def_;
  }
  public static class ChoiceNode extends CardNode{
    public ChoiceNode(){
      // Group nodes carry a fixed label; their members are added as children.
      super("(choice of)");
    }
  }
  public static class SequenceNode extends CardNode{
    public SequenceNode(){
      super("(sequence of)");
    }
  }
  public static class PcdataNode extends DTDNode{
    public PcdataNode(){
      super("#PCDATA");
    }
  }
  public static class EmptyNode extends DTDNode{
    public EmptyNode(){
      super("EMPTY");
    }
  }

  public static class AnyNode extends DTDNode{
    public AnyNode(){
      super("ANY");
    }
  }

  public static class AttributeNode extends DTDNode{
    public AttributeNode(String name, String value){
      super(name);
      // The value comes straight from the SAX attribute declaration, which passes null when there
      // is no default.
      value_ = value;
    }
    public String value_;
  }

  public static class NamespaceNode extends AttributeNode{
    public NamespaceNode(String name, String value){
      // The name it receives is the part after "xmlns:".
      super(name, value);
    }
  }

  public static class ExternalEntityNode extends DTDNode{
    public ExternalEntityNode(String name, String value){
      super(name);
    }
  }

  public static class InternalEntityNode extends DTDNode{
    public InternalEntityNode(String name, String value){
      super(name);
    }
  }

  public static class NotationNode extends DTDNode{
    public NotationNode(String name, String publicId, String systemId){
      super(name);
      // Either identifier may be null, as SAX passes them.
      publicId_ = publicId;
      systemId_ = systemId;
    }
    public String publicId_;
    public String systemId_;
  }
  public static class UnparsedNode extends DTDNode{
    public UnparsedNode(String name, String publicId, String systemId){
      super(name);
      publicId_ = publicId;
      systemId_ = systemId;
    }
    public String publicId_;
    public String systemId_;
  }
}
