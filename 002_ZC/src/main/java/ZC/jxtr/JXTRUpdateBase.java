/*
 * Collects the settings and positional bind markers that update operations share. Each typed
 * setter wraps its value in a JXTRBindMarker with a fixed type code and a false null flag, then
 * hands it to setBindMarker, which stores it in a growable array indexed by parameter position.
 * Subclasses read the markers back through getBindMarkers together with getMaxParamIxSet. The
 * remaining fields hold encoding, null-handling and batch options behind plain getters and
 * setters.
 */
package ZC.jxtr;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 *  JXTRUpdateBase - JXTR functions that update operations have in common.
 *                   It deals with bindMarkers storage
 *
 */

public abstract class JXTRUpdateBase extends JXTRBase
{
  static final boolean DEFAULT_IGNORE_WHITESPACE=true;

  int timestampCoding=1;
  int binaryCoding=1;
  String nullReplacementValue=null;
  String nullRepresentationValue=null;
  boolean useNullReplacementWithNullRepresentation=true;
  /**
   * Zero is the default, and setBatchSize accepts it; only negative values are refused.
   */
  int batchSize=0;
  
  /** stores bindmarkers by parameter index in an array which grows
   *  on demand */
  private JXTRBindMarker parameters[]=new JXTRBindMarker[10];
  /**
   * Highest parameter index stored so far, starting at 0. It only grows, so overwriting a lower
   * slot later leaves it unchanged, and slots up to it that were never set stay null.
   */
  private int maxParamIxSet=0;
  
  public JXTRUpdateBase()
  {
  }
  
  public void setString(int parameterIndex, String x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(12,x,false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setDate(int parameterIndex, Date x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(5,x,false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setBoolean(int parameterIndex, boolean x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(2,new Boolean(x),false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setBigDecimal(int parameterIndex, BigDecimal x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(1,x,false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setTimestamp(int parameterIndex, Timestamp x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(14,x,false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setLong(int parameterIndex, long x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(9,new Long(x),false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setByte(int parameterIndex, byte x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(3,new Byte(x),false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setBytes(int parameterIndex, byte[] x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(4,x,false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setDouble(int parameterIndex, double x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(6,new Double(x),false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setShort(int parameterIndex, short x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(11,new Short(x),false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setTime(int parameterIndex, Time x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(13,x,false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setFloat(int parameterIndex, float x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(7,new Float(x),false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setInt(int parameterIndex, int x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(8,new Integer(x),false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setObject(int parameterIndex, java.lang.Object x)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(10,x,false);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setObject(int parameterIndex, java.lang.Object x, int targetSqlType)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(10,x,false,targetSqlType);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setObject(int parameterIndex, java.lang.Object x, int targetSqlType, int scale)
  {
    JXTRBindMarker bindMarker=new JXTRBindMarker(10,x,false,targetSqlType,scale);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setNull(int parameterIndex, int sqlType)
  {
    // A null binding stores no value and sets the null flag, so the caller's sqlType is the only
    // type information the marker keeps.
    JXTRBindMarker bindMarker=new JXTRBindMarker(0,null,true,sqlType);
    this.setBindMarker(parameterIndex,bindMarker);
  }
  
  public void setTimestampEncoding(int timestampCoding)
  {
    this.timestampCoding=timestampCoding;
  }
  
  public int getTimestampEncoding()
  {
    return(this.timestampCoding);
  }
  
  public void setBinaryEncoding(int binaryCoding)
  {
    this.binaryCoding=binaryCoding;
  }
  
  public int getBinaryEncoding()
  {
    return(this.binaryCoding);
  }
  
  public void setNullReplacementValue(String nullReplacementValue)
  {
    this.nullReplacementValue=nullReplacementValue;
  }
  
  public void setNullRepresentationValue(String nullRepresentationValue)
  {
    this.nullRepresentationValue=nullRepresentationValue;
  }
  
  public String getNullRepresentationValue()
  {
    return(this.nullRepresentationValue);
  }
  
  public void setUseNullReplacementWithNullRepresentation(boolean useNullReplacementWithNullRepresentation)
  {
    this.useNullReplacementWithNullRepresentation=useNullReplacementWithNullRepresentation;
  }
  
  public boolean getUseNullReplacementWithNullRepresentation()
  {
    return(this.useNullReplacementWithNullRepresentation);
  }
  
  /**
   * A negative index is not checked and fails on the array access. Setting the same index again
   * replaces the earlier marker.
   */
  void setBindMarker(int bindMarkerIndex, JXTRBindMarker bindMarker)
  {
    /** reallocate bindMarker storage except from when there is space */
    if (this.parameters.length<=bindMarkerIndex)
    {
      // The new length is twice the current length or the index itself, whichever is larger, plus
      // one. With length 10 and index 10 that gives 21; with index 25 it gives 26. Existing
      // markers are copied over, and the new slots stay null.
      int tmpLen=this.parameters.length*2;
      tmpLen=(tmpLen>bindMarkerIndex?tmpLen:bindMarkerIndex)+1;
      
      JXTRBindMarker tmpParameters[]=new JXTRBindMarker[tmpLen];
      System.arraycopy(this.parameters,0,tmpParameters,0,this.parameters.length);
      this.parameters=tmpParameters;
    }
    
    this.parameters[bindMarkerIndex]=bindMarker;
    this.maxParamIxSet=this.maxParamIxSet>bindMarkerIndex?this.maxParamIxSet:bindMarkerIndex;
  }
  
  /**
   * Returns the internal array itself, not a copy. Its length can exceed the highest set index,
   * entries past getMaxParamIxSet are null, and any change a caller makes shows up in later reads.
   */
  JXTRBindMarker[] getBindMarkers()
  {
    return(this.parameters);
  }
  
  int getMaxParamIxSet()
  {
    return(this.maxParamIxSet);
  }
  
  /**
   * Negative sizes raise IllegalArgumentException and leave the previous batch size in place.
   */
  public void setBatchSize(int batchSize)
    throws java.lang.IllegalArgumentException
  {
    if (batchSize<0)
    {
      throw new IllegalArgumentException();
    }
    else
    {
      this.batchSize=batchSize;
    };
  }
  
  public int getBatchSize()
  {
    return(this.batchSize);
  }
}
