/*
 * Parses a DTD with SAX by feeding it a small generated document whose DOCTYPE names the DTD. Its
 * declarations are collected into a tree model. getTreeModel returns null until open succeeds and
 * again after close.
 */
package ZC.jxtrbuilder.xml;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Reads a DTD and builds a tree model of its declarations.
 *
 */
public class DTDReader{

  public void open(String uri_dtd) throws Exception{
    XMLReader parser = SAXParserFactory.newInstance().
               newSAXParser().getXMLReader();
    DefaultTreeModel tm = new DTDTreeModel(uri_dtd);
    DeclHandlerImpl declHandlerImpl = new DeclHandlerImpl(tm);
    parser.setDTDHandler(declHandlerImpl);
    parser.setProperty("http://xml.org/sax/properties/declaration-handler",
                       declHandlerImpl);
    DtdSourceReader reader = new DtdSourceReader(uri_dtd);
    InputSource src = new InputSource(reader);
    src.setSystemId(uri_dtd);
    parser.parse(src);
    // Must follow parse so every definition still unreferenced after the whole DTD is attached to
    // the root.
    declHandlerImpl.finish();
    // Stored only after parsing succeeds, so a failing parse leaves the previous model in place.
    tm_ = tm;
  }

  public void close(){
    tm_ = null;
  }

  public TreeModel getTreeModel(){ return tm_; }

  DefaultTreeModel tm_;
}
