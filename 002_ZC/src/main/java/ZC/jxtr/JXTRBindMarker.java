/*
 * Holds one pending parameter value for a JDBC PreparedStatement, together with its type code, a
 * null flag and an optional target SQL type and scale. The constructors decide which of the
 * optional settings are recorded. set later binds the value to a given parameter index by choosing
 * the setter that matches the type code. dump writes the same state as one line of text for
 * inspection.
 */
package ZC.jxtr;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

class JXTRBindMarker {
  /**
   * Type codes must match the cases in set. A code with no case there is refused with error 4.
   */
  static final int TYPE_NONE        = 0;
  static final int TYPE_BIGDECIMAL  = 1;
  static final int TYPE_BOOLEAN     = 2;
  static final int TYPE_BYTE        = 3;
  static final int TYPE_BYTES       = 4;
  static final int TYPE_DATE        = 5;
  static final int TYPE_DOUBLE      = 6;
  static final int TYPE_FLOAT       = 7;
  static final int TYPE_INT         = 8;
  static final int TYPE_LONG        = 9;
  static final int TYPE_OBJECT      = 10;
  static final int TYPE_SHORT       = 11;
  static final int TYPE_STRING      = 12;
  static final int TYPE_TIME        = 13;
  static final int TYPE_TIMESTAMP   = 14;
  static final int TYPE_XML_SOURCE = 15;
  
  /**
   * One of the TYPE_ codes. value must be of the class set casts to for that code, for example an
   * Integer for TYPE_INT, or the cast fails.
   */
  protected int type;
  protected Object value;
  static final boolean ISNULL    = true;
  static final boolean ISNOTNULL = false;
  
  /**
   * When true, set binds SQL NULL and ignores type and value.
   */
  protected boolean isNull;
  
  protected boolean scaleSet;
  protected int scale;

  protected boolean targetJdbcTypeSet;
  protected int targetJdbcType;
  
  /**
   * Leaves the target type at 0, which is what setNull receives if this marker is marked null.
   */
  JXTRBindMarker(int type, Object value, boolean isNull) {
    this.type = type;
    this.value = value;
    this.isNull = isNull;
    this.targetJdbcTypeSet = false;
    this.targetJdbcType = 0;
    this.scaleSet = false;
    this.scale = 0;
  }
  
  JXTRBindMarker(int type, Object value, boolean isNull, int targetJdbcType) {
    this.type = type;
    this.value = value;
    this.isNull = isNull;
    this.targetJdbcTypeSet = true;
    this.targetJdbcType = targetJdbcType;
    this.scaleSet = false;
    this.scale = 0;
  }
  
  JXTRBindMarker(int type, Object value, boolean isNull, int targetJdbcType, int scale) {
    this.type = type;
    this.value = value;
    this.isNull = isNull;
    this.targetJdbcTypeSet = true;
    this.targetJdbcType = targetJdbcType;
    // Scale is meaningful only for DECIMAL and NUMERIC targets. DECIMAL with scale 2 records 2,
    // while VARCHAR with scale 2 drops it, so set later calls the three-argument setObject.
    if ((targetJdbcType == Types.DECIMAL) ||
        (targetJdbcType == Types.NUMERIC)) {
      this.scaleSet = true;
      this.scale= scale;
    } else {
      this.scaleSet = false;
      this.scale = 0;
    }
  }
  
  void set(int index, PreparedStatement pstmt)
    throws JXTRException {
    try{
      // The null check comes before the type switch, so a null marker of any type code, even
      // TYPE_XML_SOURCE, binds without error.
      if (this.isNull) {
        pstmt.setNull(index, this.targetJdbcType);
        return;
      } else {  
        switch (type) {
          case TYPE_BIGDECIMAL:
            pstmt.setBigDecimal(index, (BigDecimal) value);
            break;
            
          case TYPE_BOOLEAN:
            pstmt.setBoolean(index, (Boolean) value);
            break;
            
          case TYPE_BYTE:
            pstmt.setByte(index, (Byte) value);
            break;   
            
          case TYPE_BYTES:
            pstmt.setBytes(index, (byte[]) value);
            break;
            
          case TYPE_DATE:
            pstmt.setDate(index, (Date) value);
            break;
            
          case TYPE_DOUBLE:
            pstmt.setDouble(index, (Double) value);
            break;
            
          case TYPE_FLOAT:
            pstmt.setFloat(index, (Float) value);
            break;
            
          case TYPE_INT:
            pstmt.setInt(index, (Integer) value);
            break;
            
          case TYPE_LONG:
            pstmt.setLong(index, (Long) value);
            break;
            
          case TYPE_OBJECT:
            {
              // Picks the most specific setObject overload the constructor recorded: type and
              // scale, type alone, or neither.
              if (this.targetJdbcTypeSet && this.scaleSet) {
                pstmt.setObject(index, this.value, this.targetJdbcType, this.scale);
              } else if (this.targetJdbcTypeSet) {
                pstmt.setObject(index, this.value, this.targetJdbcType);
              } else {
                pstmt.setObject(index, this.value);
              }
            }
            break;
            
          case TYPE_SHORT:
            pstmt.setShort(index, (Short) value);
            break;
            
          case TYPE_STRING:
            pstmt.setString(index, (String) value);
            break;
            
          case TYPE_TIME:
            pstmt.setTime(index, (Time) value);
            break;
            
          case TYPE_TIMESTAMP:
            pstmt.setTimestamp(index, (Timestamp) value);
            break;
            
          // TYPE_NONE also lands here, as does any code outside the listed cases.
          default:
            // An XML source is a document for JXTRUpdate, not a statement value.
            throw new JXTRException(JXTRException.INVALID_PARAMETERS);
        }
      }
    } catch(SQLException se) {
      // Driver errors are wrapped with the SQLException as cause and its text as the message
      // argument.
      Object tmpA[] = { se.toString() };
      throw new JXTRException(JXTRException.SQL_EXCEPTION, (Throwable) se, tmpA);      
    }
  }
  
  void dump(String prefix, Writer out) throws JXTRException {
    try {
      // A null value is printed as the text null through string concatenation; otherwise its
      // toString is used.
      out.write("type=" + type +
                          ",value=" + (value == null ? value : value.toString()) +
                          ",isNull=" + isNull +
                          ",targetJdbcType=("+this.targetJdbcTypeSet+","+this.targetJdbcType+")"+
                          ",scale=("+this.scaleSet+","+this.scale+")");     
    } catch(IOException ioe) {
      // Write failures are rethrown the same way as SQL errors in set, with the IOException as
      // cause.
      Object tmpA[] = { ioe.toString() };
      throw new JXTRException(JXTRException.IO_EXCEPTION, (Throwable) ioe, tmpA); 
    }
  }
}
