/*
 * Keeps, for each integer key, a list of query executers and parameter indexes that depend on it,
 * and pushes a new bind marker into all of them when that key's value changes. registerListener
 * builds the lists. The syncListeners overloads look up a key and call setBindMarker on each
 * registered executer. dump writes one line per registration.
 */
package ZC.jxtr;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

/**
 * Maintains an integer to Object mapping with note attached to it with reference
 * to the implementor. In order to tell the implementor that something with this
 * integer need to be changed.
 *
 *
 */
class JXTRValueListeners
{
  /**
   * Maps an Integer key to a LinkedList of JXTRValueListener entries. A key appears only after
   * something has registered for it.
   */
  private HashMap listeners=new HashMap();

  /**
    Every implementor which has been listening to this key(-integer) are
    notified about the change
  */
  public void syncListeners(int key, int objectType, Object value, boolean nullBinding, int sqlType)
  {
    Object hmValue;
    JXTRBindMarker bindMarker;

    // A key with no registrations is ignored, so no marker is even created. Otherwise one marker
    // is built, and that same instance goes to every listener of the key.
    hmValue=this.listeners.get(new Integer(key));
    if (hmValue!=null)
    {
      bindMarker=new JXTRBindMarker(objectType,value,nullBinding,sqlType);
      this.syncListeners((LinkedList)hmValue,bindMarker);
    }
  }

  public void syncListeners(int key, JXTRBindMarker bindMarker)
  {
    Object hmValue;

    hmValue=this.listeners.get(new Integer(key));
    if (hmValue!=null)
    {
      this.syncListeners((LinkedList)hmValue,bindMarker);
    }
  }
  private void syncListeners(LinkedList lsnrList, JXTRBindMarker value)
  {
    ListIterator itr;
    JXTRValueListener lsnr;

    for (itr=lsnrList.listIterator(); itr.hasNext();)
    {
      lsnr=(JXTRValueListener)itr.next();
      // Null entries are skipped. Every other listener receives the marker at its own parameter
      // index, in registration order.
      if (lsnr!=null)
      {
        lsnr.JXTRQueryLsnr.setBindMarker(lsnr.lsnrIx,value);
      }
    }
  }

  public void registerListener(int key, JXTRQueryExecuterBase lsnrJXTRQuery, int lsnrIx)
  {
    LinkedList ll;

    ll=(LinkedList)this.listeners.get(new Integer(key));
    if (ll==null)
    {
      ll=new LinkedList();
      this.listeners.put(new Integer(key),ll);
    }
    // Registering the same executer and index twice adds a second entry, so that pair is then
    // notified twice.
    ll.add(new JXTRValueListener(lsnrJXTRQuery,lsnrIx));
  }
  
  public void dump(String indentation, String name, Writer out)
    throws IOException
  {
    LinkedList ll;
    JXTRValueListener vl;
    Iterator iter;
    Map.Entry me;
    Object key;
    
    // Keys come out in HashMap order, which is not defined; within a key, entries follow
    // registration order.
    for (iter=this.listeners.entrySet().iterator(); iter.hasNext();)
    {
      me=(Map.Entry)iter.next();
      key=me.getKey();
      ll=(LinkedList)me.getValue();
      for (int i=0; i<ll.size(); i++)
      {
        vl=(JXTRValueListener)ll.get(i);
        out.write(indentation+"    "+name+key.toString()+" used by query "+vl.JXTRQueryLsnr.toString()+" for parameter "+vl.lsnrIx+"\n");
      }
    }
  }
  
  class JXTRValueListener
  {
    public JXTRQueryExecuterBase JXTRQueryLsnr;
    public int lsnrIx;

    JXTRValueListener(JXTRQueryExecuterBase JXTRQueryLsnr, int lsnrIx)
    {
      this.lsnrIx=lsnrIx;
      this.JXTRQueryLsnr=JXTRQueryLsnr;
    }
  }
}
