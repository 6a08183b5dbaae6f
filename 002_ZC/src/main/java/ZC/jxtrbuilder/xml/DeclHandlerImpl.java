package ZC.jxtrbuilder.xml;

import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultTreeModel;

import org.xml.sax.DTDHandler;
import org.xml.sax.ext.DeclHandler;

/**
 * Processes the handler calls from SAX to produce
 * a tree model object representing the dtd.
 *
 */
class DeclHandlerImpl implements
  DeclHandler,
  DTDHandler{
  public DeclHandlerImpl(DefaultTreeModel tm){
    elements_ = new HashMap();
    temporaries_ = new HashMap();
    tm_ = tm;
  }

  public void notationDecl (String name, String publicId, String systemId) {
    Debug.trc.println("notationDecl: "+name+" publicId: "+publicId+" systemId: "+systemId);
    // Notations and unparsed entities are appended to the root in declaration order.
    tm_.insertNodeInto(new DTDTreeModel.NotationNode(name, publicId, systemId),
      (DTDTreeModel.DTDNode)tm_.getRoot(), tm_.getChildCount(tm_.getRoot()));
  }

  public void unparsedEntityDecl (String name, String publicId, java.lang.String systemId, java.lang.String notationName) {
    Debug.trc.println("unparsedEntityDecl: "+name+" publicId: "+publicId+" systemId: "+systemId+" notationName: "+notationName);
    tm_.insertNodeInto(new DTDTreeModel.UnparsedNode(name, publicId, systemId),
      (DTDTreeModel.DTDNode)tm_.getRoot(), tm_.getChildCount(tm_.getRoot()));
  }

  public void attributeDecl (String eName, String aName, String type, String mode, String value) {
    Debug.trc.println("<"+eName+"> attributeDecl:  "+aName+" type: "+type);

    try{
      // Creates the definition if the element is not yet known, so attributes declared before
      // their element land on the same node.
      boolean known = elements_.get(eName)!=null;
      DTDTreeModel.ElementDefinition def = getElementDefinition(eName);
      if(!known){
        // Marked as unreferenced, but not added to the root until the element itself is declared.
        temporaries_.put(def, null);
      }
      DTDTreeModel.DTDNode node;
      // A bare "xmlns" does not match this prefix and becomes a plain AttributeNode.
      if(aName.startsWith(xmlns)){
        node = new DTDTreeModel.NamespaceNode(aName.substring(xmlns.length()), value);
      }
      else{
        node = new DTDTreeModel.AttributeNode(aName, value);
      }
  		// Attributes stay ahead of the content model. Each new one goes after the last existing
  		// attribute, which keeps declaration order.
  		int childCount = tm_.getChildCount(def);
  		int i=0;
  		for(i=0; i<childCount; ++i){
  			// Skip past the existing attributes.
  			Object o = tm_.getChild(def, i);
  			if(!(o instanceof DTDTreeModel.AttributeNode)){
  				// No more attributes.
  				break;
  			}
  		}
  		insertNode(def, node, i);
    }
    catch(RuntimeException ex){
    	ex.printStackTrace(Debug.dbg);
    	// Rethrown after logging so the failure leaves parse().
    	throw ex;
    }
  }
  public void elementDecl(String name, String model){
    Debug.trc.println("elementDecl: <"+name+"> model: "+model);
    try{
      parseElement(name, model);
    }
    catch(RuntimeException ex){
    	ex.printStackTrace(Debug.dbg);
    	throw ex;
    }
  }
  public void externalEntityDecl(String name, String publicId, String systemId){
    Debug.trc.println("externalEntityDecl: <"+name+">");
   }

  public void internalEntityDecl(String name, String value){
    Debug.trc.println("internalEntityDecl: "+name+" value: "+value);
  }

  // Called when element index is
  // declared in the DTD.
  public void parseElement(String index, String model){
    // Delimiters come back as tokens. SAX strips whitespace and resolves parameter entities in the
    // model, so tokens compare exactly.
    StringTokenizer st = new StringTokenizer(model, "()|,?*+", true);
    // notExists is true when the name was already seen, as a reference or as an attribute owner.
    // Only names first seen here, or seen only as attribute owners, go into temporaries_.
    boolean notExists = elements_.get(index)!=null;
    DTDTreeModel.ElementDefinition def = getElementDefinition(index);
    boolean unreferenced = !notExists || temporaries_.containsKey(def);
    parseElement(def, st);
    if(unreferenced){
      // Put unreferenced definitions in temporaries_ after the model, so self-references keep them.
      temporaries_.put(def, def);
    }
  }

  private DTDTreeModel.DTDNode parseElement(DTDTreeModel.DTDNode nodeSoFar, StringTokenizer st){
    boolean first = true;
    DTDTreeModel.DTDNode lastTreeNode = null;
    DTDTreeModel.CardNode lastCardNode = null;
    // Bit 1 means #PCDATA was seen in this group and bit 2 means an element name was seen, so 3
    // means mixed content.
    int terminal_type = 0;
    while(st.hasMoreTokens()){
      String token = st.nextToken();
      if(token.equals("EMPTY")){
        DTDTreeModel.EmptyNode n = new DTDTreeModel.EmptyNode();
        insertNode(nodeSoFar, n);
      }
      else if(token.equals("ANY")){
        DTDTreeModel.AnyNode n = new DTDTreeModel.AnyNode();
        insertNode(nodeSoFar, n);
      }
      else if(token.equals("(")){
        // The finished group becomes lastTreeNode, so a following separator moves it or a
        // following cardinality applies to it.
        lastTreeNode = parseElement(nodeSoFar, st);
      }
      else if(token.equals(")")){
        if(terminal_type == 3){
          // Mixed content of #PCDATA and elements repeats.
          if(lastCardNode instanceof DTDTreeModel.CardNode){
            lastCardNode.setCardinality("*");
          }
        }
        // A group of one item returns that item, so "(a)*" puts "*" on a itself.
        return (lastCardNode == null)?lastTreeNode:lastCardNode;
      }
      else if(token.equals("|")){
        // The first "|" creates the choice under the current parent, moves the item read so far
        // into it, and sends later items there. For "(a|b)", a moves into the choice and b follows
        // it.
        if(first){
          DTDTreeModel.DTDNode n = new DTDTreeModel.ChoiceNode();
          lastCardNode = (DTDTreeModel.CardNode)n;
          insertNode(nodeSoFar, n);
          moveNode(lastTreeNode, n);
          nodeSoFar = n;
          first = false;
        }
        // Mixing "|" and "," in one group fails here.
        Assert.assert_(nodeSoFar instanceof DTDTreeModel.ChoiceNode);
      }
      else if(token.equals(",")){
        if(first){
          DTDTreeModel.DTDNode n = new DTDTreeModel.SequenceNode();
          lastCardNode = (DTDTreeModel.CardNode)n;
          insertNode(nodeSoFar, n);
          moveNode(lastTreeNode, n);
          nodeSoFar = n;
          first = false;
        }
        Assert.assert_(nodeSoFar instanceof DTDTreeModel.SequenceNode);
      }
      else if(token.equals("?") || token.equals("*") || token.equals("+")){
        // "(#PCDATA)*" puts the marker on #PCDATA, which carries no cardinality.
        if(lastTreeNode instanceof DTDTreeModel.CardNode)
          ((DTDTreeModel.CardNode)lastTreeNode).setCardinality(token);
      }
      else if(token.equals("#PCDATA")){
        terminal_type |= 1;
        lastTreeNode = new DTDTreeModel.PcdataNode();
        insertNode(nodeSoFar, lastTreeNode);
      }
      else{
        terminal_type |= 2;
        String elementName = token;
        lastTreeNode = new DTDTreeModel.ElementNode(getElementDefinition(elementName));
        insertNode(nodeSoFar, lastTreeNode);
      }
    }

    return lastTreeNode;
  }

  private DTDTreeModel.ElementDefinition getElementDefinition(String name){
    // One definition per name, so forward references and the later declaration share one object.
    DTDTreeModel.ElementDefinition def = (DTDTreeModel.ElementDefinition)elements_.get(name);
    if(def == null){
      def = new DTDTreeModel.ElementDefinition(name);
      elements_.put(name, def);
    }
    return def;
  }

  private void insertNode(DTDTreeModel.DTDNode parent, DTDTreeModel.DTDNode node){
    insertNode(parent, node, tm_.getChildCount(parent));
  }

  private void insertNode(DTDTreeModel.DTDNode parent, DTDTreeModel.DTDNode node, int index){
    Debug.trc.println("Inserting "+node.name_+" to "+parent.name_);
    tm_.insertNodeInto(node, parent, index);
    // temporaries_ is keyed by node identity. Any reference to an element removes its definition;
    // parseElement(String, String) re-adds an unreferenced one after its own model.
    temporaries_.remove(node);
    if(node instanceof DTDTreeModel.ElementNode){
      temporaries_.remove(((DTDTreeModel.ElementNode)node).getDefinition());
    }
  }

  private void moveNode(DTDTreeModel.DTDNode node, DTDTreeModel.DTDNode parent){
    // Detaches the node, then appends it at the end of the new parent.
    tm_.removeNodeFromParent(node);
    tm_.insertNodeInto(node, parent, tm_.getChildCount(parent));
  }

  public void finish(){
    // Iterates in HashMap order, so these root entries have no fixed order.
    for(Iterator i = temporaries_.values().iterator(); i.hasNext();){
        DTDTreeModel.ElementDefinition def = (DTDTreeModel.ElementDefinition)i.next();
        if(def!=null){
            tm_.insertNodeInto(new DTDTreeModel.ElementNode(def),
              (DTDTreeModel.DTDNode)tm_.getRoot(), tm_.getChildCount(tm_.getRoot()));
        }
    }
  }

  // Map of element names to their definitions.
  private HashMap elements_;

  // Definitions not yet referenced by another element;
  // finish() adds them to the root.
  private HashMap temporaries_;

  private DefaultTreeModel tm_;

  private final static String xmlns = "xmlns:";
}
