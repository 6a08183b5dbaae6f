package ZC.jxtrbuilder.xml;

import java.io.Reader;
import java.io.StringReader;

/**
 * This class takes the systemId of a DTD and produces a reader
 * that returns the following xml source:
 *
 *  <?xml version="1.0"?>
 *  <!DOCTYPE temp SYSTEM "systemId">
 *  <temp/>
 *
 * The SAX event handler should ignore <temp/>, but use the systemId
 * to extract DTD definitions from.
 */
class DtdSourceReader extends Reader{
  /**
   * systemId goes between the double quotes verbatim.
   */
  public DtdSourceReader(String systemId){
    String line0 = new String("<?xml version=\"1.0\"?>");
    String line1 = line0 + '\n';
    String qte = "\"";
    String line2 = line1 + "<!DOCTYPE temp SYSTEM " + qte;
    String line3 = line2 + systemId;
    String line4 = line3 + qte + ">";
    String line5 = line4 + '\n';
    // The root element name matches the DOCTYPE name. Only the DTD it pulls in matters to the
    // handlers.
    String line6 = line5 + "<temp/>";
    String line7 = line6 + '\n';
    stringReader_ = new StringReader(line7);
  }

  public void close(){
    // Failures are swallowed throughout. read gives -1, ready gives true and skip gives 0.
    try{ stringReader_.close(); }catch(Exception ex){}
  }
  public void mark(int readAheadLimit){
    try{ stringReader_.mark(readAheadLimit); }catch(Exception ex){}
  }

  public boolean markSupported(){
    return stringReader_.markSupported();
  }

  public int read(){
    try{
      return stringReader_.read();
    }
    catch(Exception ex){}

    // StringReader fails only once closed, so reading after close reports end of stream.
    return -1;
  }

  public int read(char[] chArray, int offset, int len){
    try{
        return stringReader_.read(chArray, offset, len);
    }
    catch(Exception ex){}
    return -1;
  }

  public boolean ready(){
    try{
      return stringReader_.ready();
    }
    catch(Exception ex){}
    return true;
  }

  public void reset(){
    try{ stringReader_.reset();}catch(Exception ex){}
  }

  public long skip(long ns){
    try{
      return stringReader_.skip(ns);
    }
    catch(Exception ex){}
    return 0;
  }
  private StringReader stringReader_;
}
