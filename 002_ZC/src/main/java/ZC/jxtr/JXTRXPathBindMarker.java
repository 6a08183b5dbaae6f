/*
 * Binds a value chosen by an XPath expression to one parameter of a JDBC PreparedStatement. The
 * constructors only store the expression text and the mixed-content index. The first call to set
 * compiles the XPath with the prefix resolver it is given, and later calls reuse that compiled
 * form. Each call evaluates the expression against a context node and turns the result into value
 * and isNull. It can then convert the value to bytes or to a date/time for the target JDBC type,
 * applies the nullValue and fallback rules, and hands the result to the inherited two-argument
 * set. hexString2Bytes and getNibble serve only the hex-decoding branch.
 */
package ZC.jxtr;

import java.io.IOException;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.transform.TransformerException;

import org.apache.xml.dtm.DTM;
import org.apache.xml.dtm.DTMIterator;
import org.apache.xml.utils.PrefixResolver;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Node;

class JXTRXPathBindMarker extends JXTRBindMarker {

   // Constants =========================================================================================
   static final int DEFAULT_TARGET_SQL_TYPE = Types.CHAR;
   /**
    * Index 0 means the text of every matching node is joined together rather than one node being
    * picked.
    */
   static final int DEFAULT_MIXED_CONTENT_IX = 0;

   // Members ===========================================================================================
   protected String exprString;     // String representation of expression that makes up this bind marker
   protected int mixedContentIx;    // 0 (entire content) or a one-based index of the node to use
   protected XPath xpath;           // Compiled expression

   // Constructors ======================================================================================
   public JXTRXPathBindMarker(String exprString) {
      // With no target type given, the value is bound as CHAR.
      this(exprString, DEFAULT_TARGET_SQL_TYPE);
   }

   public JXTRXPathBindMarker(String exprString, int targetSqlType) {
      super((short)10, null,
            false, targetSqlType);
      commonInit(exprString, DEFAULT_MIXED_CONTENT_IX);
   }

   public JXTRXPathBindMarker(String exprString, int targetSqlType, int targetJdbcType) {
      super((short)10, null,
            false, targetSqlType, targetJdbcType);
      commonInit(exprString, DEFAULT_MIXED_CONTENT_IX);
   }

   public JXTRXPathBindMarker(String exprString, int targetSqlType, int targetJdbcType, int mixedContentIx) {
      super((short)10, null,
            false, targetSqlType, targetJdbcType);
      commonInit(exprString, mixedContentIx);
   }

   /**
    * A null expression or a negative index is rejected at once. xpath is left null so that set
    * compiles it later, once a PrefixResolver is available.
    */
   private void commonInit(String exprString, int mixedContentIx) {
      if ((exprString == null) || (mixedContentIx < 0))
         throw new IllegalArgumentException();
      this.exprString = exprString;
      this.mixedContentIx = mixedContentIx;
      this.xpath = null;
   }

   // ===================================================================================================

   // The actual XPath is not compiled until set is called, since the
   // PrefixResolver is not available until then.
   public void set(int jdbcParameterIndex, PreparedStatement destPstmt,
         XPathContext xpContext, DTM destDTM, int nodeIx,
         PrefixResolver prefixResolver, boolean whitespaceStrip,
         int binaryFormat, int dateFormat, String nullValue,
         String fallbackValue, boolean fallbackValueOnMatchOnly)
   throws TransformerException, JXTRException {

      Node resultNode;
      short resultNodeType;
      XObject result;
      String nodeString;
      int resultType;

      // Compile if necessary
      if (xpath == null)
         xpath = new XPath(exprString, null, prefixResolver, XPath.SELECT, null);

      // Both fields are reset before each evaluation so a result from an earlier call cannot carry
      // over into this one.
      value = null;
      isNull = true;
      result = xpath.execute(xpContext, nodeIx, null);
      resultType = result.getType();

      switch (resultType) {
         case XObject.CLASS_NULL:
            isNull = true;
            break;

         case XObject.CLASS_STRING:
            value = result.str();
            isNull = false;
            break;

         case XObject.CLASS_BOOLEAN:
            // Booleans and numbers are kept as wrapper objects. The later conversion and nullValue
            // checks use their toString form.
            value = new Boolean(result.bool());
            isNull = false;
            break;

         case XObject.CLASS_NUMBER:
            value = new Double(result.num());
            isNull = false;
            break;

         // In index-0 mode value starts as "" but isNull stays true until some node adds text. An
         // empty node set therefore still counts as null. In index mode, a set with fewer nodes
         // than mixedContentIx leaves value null.
         case XObject.CLASS_NODESET:
            int nodeCount = 0;
            DTMIterator nodeIter = result.iter();
            if (mixedContentIx == 0)
               value = "";
            int newLocation = nodeIter.nextNode();
            while (newLocation != DTM.NULL) {
               nodeCount++;
               resultNode = destDTM.getNode(newLocation);
               resultNodeType = resultNode.getNodeType();

               switch (resultNodeType) {

                  case Node.ATTRIBUTE_NODE:
                  case Node.TEXT_NODE:
                  case Node.CDATA_SECTION_NODE:
                     // With whitespaceStrip on, text nodes " a " and "b" give "a" and "b". In
                     // index-0 mode they are joined as "ab".
                     nodeString = whitespaceStrip ? resultNode.getNodeValue().trim() : resultNode.getNodeValue();
                     if (mixedContentIx == 0) {
                        value = ((String)value) + nodeString;
                        isNull = false;
                     }
                     else if (nodeCount == mixedContentIx) {
                        value = nodeString;
                        isNull = false;
                        // Requested node found - stop iterating
                        newLocation = DTM.NULL;
                        // Setting the location to DTM.NULL and continuing skips nextNode, so the
                        // while test fails and the loop ends on the node that was found.
                        continue;
                     }
                     break;

                  default:
                     // Only attribute, text and CDATA nodes can be bound
                     String[] messageArgs = {
                           exprString, Short.toString(resultNodeType) };
                     // Any other node type, such as an element, aborts the whole bind even if
                     // earlier nodes matched. In index mode, nodes after the selected one are
                     // never examined.
                     throw new JXTRException(JXTRException.INVALID_DOM_NODE_TYPE, messageArgs);

               }
               newLocation = nodeIter.nextNode();
            }
            break;

         default:
            // Unsupported result type
            String[] messageArgs = {
                  exprString, Integer.toString(resultType)};
            throw new JXTRException(JXTRException.INVALID_XPATH_RETURN_TYPE, messageArgs);
      }

      // Do conversions as requested
      if (!isNull && targetJdbcTypeSet) {
         switch (targetJdbcType) {
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
               switch (binaryFormat) {
               // Base64 text is decoded into a byte array, and a decoding IOException is rethrown
               // as an IO_EXCEPTION.
               case 1:
                  // Base64 encoded
                  Base64Decoder decoder = new Base64Decoder(value.toString());
                  try {
                     decoder.process();
                  }
                  catch (IOException x) {
                     throw
                        new JXTRException(JXTRException.IO_EXCEPTION,
                                    new String[] { x.getLocalizedMessage()});
                  }
                  value = decoder.getBytes();
                  type = 4;
                  break;
               case 2:
                  // Hex encoded
                  value = hexString2Bytes(value.toString());
                  type = 4;
                  break;
               default:
                  // A binary target with an unknown binaryFormat is treated as an internal error
                  // rather than being bound as text.
                  throw new JXTRException(JXTRException.INTERNAL_ERROR);
               }
               break;

            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
               switch (dateFormat) {
                  // Only the type changes here; the value stays the string that was read.
                  case 1:
                     type = 10;
                     break;

                  case 2:
                     // ISO 8601 format
                     Calendar cal = ISO8601Parser.parse(value.toString());
                     cal.setTimeZone(TimeZone.getDefault());  // Interpret in the local timezone
                     long msSinceJavaEpoch = cal.getTime().getTime();
                     switch (targetJdbcType) {
                        case Types.DATE:
                           type = 5;
                           value = new Date(msSinceJavaEpoch);
                           break;

                        case Types.TIME:
                           type = 13;
                           value = new Time(msSinceJavaEpoch);
                           break;

                        case Types.TIMESTAMP:
                           type = 14;
                           value = new Timestamp(msSinceJavaEpoch);
                           break;

                        default:
                           throw new JXTRException(JXTRException.INTERNAL_ERROR);
                     }
                     break;

                  default:
                     throw new JXTRException(JXTRException.INTERNAL_ERROR);
               }
               break;

            default:
               break;
         }
      }

      // Set fallback and nullValue if required
      if (nullValue != null && !isNull) {
         // Example with nullValue "N/A": a value of "N/A" becomes null. It becomes fallbackValue
         // instead only when fallbackValueOnMatchOnly is true and a fallback exists.
         if (value.toString().equals(nullValue)) {
            if (fallbackValueOnMatchOnly && fallbackValue != null) {
               isNull = false;
               value = fallbackValue;
            }
            else {
               isNull = true;
               value = null;
            }
         }
      }
      else if (isNull) {
         // This branch applies the fallback to a genuinely null result whatever
         // fallbackValueOnMatchOnly says.
         if (fallbackValue != null) {
            isNull = false;
            value = fallbackValue;
         }
      }

      // Now set it for real
      set(jdbcParameterIndex, destPstmt);
   }

   // Helper method to convert a string of hex digits into the corresponding byte array.  Handles upper and lower
   // case digits, and strings prefixed with "0x".  Throws an exception if a non-hex digit or wrong number of
   // digits is found
   private byte[] hexString2Bytes(String hexString)
   throws JXTRException {

      int strIx = 0;   // Zero-based index into hexString
      int bytesIx = 0;
      // A null input gives a null result; a bare "0x" gives an empty array.
      if (hexString == null)
         return null;

      int hexStringLength = hexString.length();
      // The parity check runs before the prefix is stripped. Removing two characters keeps the
      // count even, so "0x1" is rejected as length 3.
      if ((hexStringLength % 2) != 0) {
         // Odd number of hex digits
         String[] messageArgs = {String.valueOf(hexStringLength)};
         throw new JXTRException(JXTRException.INVALID_HEX_LENGTH, messageArgs);
      }
      if ((hexStringLength >= 2) && (hexString.startsWith("0x") || hexString.startsWith("0X"))) {
         // Skip "0x" prefix
         hexStringLength -= 2;
         strIx += 2;
      }

      byte[] buf = new byte[hexStringLength / 2];
      byte val;
      int startIx = strIx;
      // The loop consumes two characters per byte, starting after any prefix.
      while (strIx < startIx + hexStringLength) {
         val = getNibble(hexString.charAt(strIx), strIx);
         // A nibble of 15 shifted left gives 240, which the compound assignment narrows to -16.
         // OR-ing in the low nibble still yields the intended bits, so "FF" produces -1.
         val <<= 4;
         // The index reported for a bad second digit is the position of the first digit of its
         // pair.
         val |= getNibble(hexString.charAt(strIx + 1), strIx);
         buf[bytesIx++] = val;
         strIx += 2;
      }

      return buf;
   }


   // Get nibble corresponding to hex digit
   private byte getNibble(char hexChar, int strIx)
   throws JXTRException {

      // Upper- and lower-case letters map to 10 through 15, and digits map to 0 through 9.
      if ((hexChar >= '0') && (hexChar <= '9'))
         return (byte)(hexChar - '0');
      else if ((hexChar >= 'a') && (hexChar <= 'f'))
         return (byte)(10 + (hexChar - 'a'));
      else if ((hexChar >= 'A') && (hexChar <= 'F'))
         return (byte)(10 + (hexChar - 'A'));
      else
      {
         // The error reports the offending character and the string index passed in by the caller.
         String[] messageArgs = {String.valueOf(hexChar), String.valueOf(strIx)};
         throw new JXTRException(JXTRException.INVALID_HEX_CHARACTER, messageArgs);
      }
   }
}
