/*
 * Converts values between Java objects, JDBC column types and the int type codes declared at the
 * end of the class. Callers classify a value with getJavaObjectTypeFromInstance,
 * getJavaObjectTypeFromMeta or mapJDBCTypeToJavaObjectType. They then pass the value and its code
 * either to a getX method or to getObject, which picks the matching getX from a target code. Each
 * converter switches on the source code, answers a null of a supported source with null, false or
 * zero, and reports unsupported pairs and parse or I/O failures as JXTRException. Bytes cross into
 * text as upper-case hexadecimal and back, and all fields and methods are static, so no state is
 * shared between calls.
 */
package ZC.jxtr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

public class JXTRConvert
{

    /**
     * All members are static, and this package-private constructor keeps other packages from
     * creating instances.
     */
    JXTRConvert ()
    {
    }

    /**
     * Upper-case hex digits indexed by a nibble value from 0 to 15, used by convertBytesToString.
     */
    private static final char Digits[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', 
        '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Encodes the first byteLength bytes as two hex digits each, high nibble first, so {0x0A,
     * (byte)0xFF} becomes "0AFF". byteLength must not exceed chunk.length, and a zero length gives
     * an empty string.
     */
    public static String convertBytesToString(byte chunk[], int byteLength)
    {
        StringBuffer buffer = new StringBuffer(byteLength * 2);
        for(int cnt = 0; cnt < byteLength; cnt++)
        {
            // The byte is sign-extended before the shift, so the mask is what isolates the high
            // nibble: (byte)0xAB is -85, -85 >> 4 is -6, and -6 & 0xf is 10, which selects 'A'.
            buffer.append(Digits[chunk[cnt] >> 4 & 0xf]);
            buffer.append(Digits[chunk[cnt] & 0xf]);
        }

        return buffer.toString();
    }

    /**
     * Maps each byte to the char with the same unsigned value, 0 to 255, with no charset decoding.
     * getString calls it once per chunk read from an ASCII stream.
     */
    public static String convertASCIIBytesToString(byte chunk[], int byteLength)
    {
        char charChunk[] = new char[byteLength];
        for(int cnt = 0; cnt < byteLength; cnt++)
            charChunk[cnt] = (char)(chunk[cnt] & 0xff);

        return new String(charChunk);
    }

    /**
     * Picks a type code from a java.sql.Types constant, and getJavaObjectTypeFromInstance uses it
     * when the value is null. JDBC types not listed keep UNKNOWN_DATA_OBJECT. No JDBC type maps to
     * BYTE, SHORT or a stream code, because TINYINT and SMALLINT both become INTEGER.
     */
    public static int mapJDBCTypeToJavaObjectType(int jdbcType)
    {
        int objectType = UNKNOWN_DATA_OBJECT;
        switch(jdbcType)
        {
        case Types.BIT:
        case Types.BOOLEAN:
            objectType = BOOLEAN;
            break;

        case Types.TINYINT:
        case Types.INTEGER:
        case Types.SMALLINT:
            objectType = INTEGER;
            break;

        case Types.BIGINT:
            objectType = LONG;
            break;

        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
            objectType = BYTE_ARRAY;
            break;

        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.VARCHAR:
            objectType = STRING;
            break;

        case Types.NUMERIC:
        case Types.DECIMAL:
            objectType = BIGDECIMAL;
            break;

        // JDBC FLOAT is grouped with DOUBLE, while only REAL maps to the FLOAT code.
        case Types.FLOAT:
        case Types.DOUBLE:
            objectType = DOUBLE;
            break;

        case Types.REAL:
            objectType = FLOAT;
            break;

        case Types.DATE:
            objectType = DATE;
            break;

        case Types.TIME:
            objectType = TIME;
            break;

        case Types.TIMESTAMP:
            objectType = TIMESTAMP;
            break;

        case Types.BLOB:
            objectType = BLOB;
            break;

        case Types.CLOB:
            objectType = CLOB;
            break;
        }
        return objectType;
    }

    /**
     * Decodes big-endian two-byte code units, so the bytes 0x00, 0x41 give 'A'. Every pass reads
     * chunk[j + 1], so byteLength must be even. getString keeps this true by reading one extra
     * byte whenever a read returns an odd count.
     */
    public static String convertUCS2BytesToString(byte chunk[], int byteLength)
    {
        int i = 0;
        char charChunk[] = new char[byteLength / 2];
        int j;
        for(j = 0; j < byteLength;)
        {
            // Both bytes are masked before they are combined so that a negative byte cannot set
            // the upper bits. Thus 0x00, (byte)0xE9 gives 0x00E9 rather than 0xFFE9.
            charChunk[i] = (char)((chunk[j] & 0xff) << 8 | chunk[j + 1] & 0xff);
            j += 2;
            i++;
        }

        return new String(charChunk);
    }

    /**
     * Parses hex text, two digits per byte with the high nibble first, in either letter case, so
     * "0a1F" gives {0x0A, 0x1F}. An odd length or any non-hex character throws CONVERTION_FAILED,
     * and an empty string yields an empty array. A null string fails at the length() call.
     */
    public static byte[] convertStringToBytes(String hexString)
        throws JXTRException
    {
        int len = hexString.length();
        if(len % 2 != 0)
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        byte bytes[] = new byte[len / 2];
        boolean first = true;
        for(int i = 0; i < len; i++)
        {
            char hexChar = hexString.charAt(i);
            byte nBits;
            // The subtractions 48, 97 and 65 are the char codes of '0', 'a' and 'A', so each
            // branch yields a digit value from 0 to 15.
            if(hexChar >= '0' && hexChar <= '9')
                nBits = (byte)(hexChar - 48);
            else
            if(hexChar >= 'a' && hexChar <= 'f')
                nBits = (byte)((hexChar - 97) + 10);
            else
            if(hexChar >= 'A' && hexChar <= 'F')
                nBits = (byte)((hexChar - 65) + 10);
            else
                throw new JXTRException(JXTRException.CONVERTION_FAILED);
            // first flips on every character, and i / 2 names the same target byte for both digits
            // of a pair.
            if(first)
            {
                bytes[i / 2] = (byte)(nBits << 4);
                first = false;
            } else
            {
                // The high nibble already sits in the byte with a zero low nibble, so adding nBits
                // fills the low nibble with no carry. For example, 0xF0 is stored as -16, and
                // adding 15 gives -1, which is 0xFF.
                bytes[i / 2] += nBits;
                first = true;
            }
        }

        return bytes;
    }

    /**
     * Builds an in-memory stream with one byte per char, keeping only the low 8 bits of each char.
     * So 'A' becomes 0x41, and a char above 255 loses its high byte. A null string returns null,
     * not an empty stream.
     */
    public static final InputStream convertStringToASCIIInputStream(String s)
    {
        ByteArrayInputStream stream = null;
        if(s != null)
        {
            char characters[] = s.toCharArray();
            byte bytes[] = new byte[characters.length];
            for(int i = 0; i < characters.length; i++)
                bytes[i] = (byte)characters[i];

            stream = new ByteArrayInputStream(bytes);
        }
        return stream;
    }

    /**
     * Maps a class name to a type code. Standard types are matched by their fully qualified names,
     * but the stream types are matched by the bare names "Reader" and "InputStream". A byte array
     * is matched by "[B", which is what Class.getName returns for byte[]. Unlisted names give
     * UNKNOWN_DATA_OBJECT, and a null javaClass fails at the first compareTo.
     */
    public static int getJavaObjectTypeFromMeta(String javaClass, int jdbcType)
    {
        int objectType = UNKNOWN_DATA_OBJECT;
        if(javaClass.compareTo("java.lang.Integer") == 0)
            objectType = INTEGER;
        else
        if(javaClass.compareTo("java.lang.Byte") == 0)
            objectType = BYTE;
        else
        if(javaClass.compareTo("java.lang.Short") == 0)
            objectType = SHORT;
        else
        if(javaClass.compareTo("java.lang.Long") == 0)
            objectType = LONG;
        else
        if(javaClass.compareTo("java.lang.Float") == 0)
            objectType = FLOAT;
        else
        if(javaClass.compareTo("java.lang.Double") == 0)
            objectType = DOUBLE;
        else
        if(javaClass.compareTo("java.math.BigDecimal") == 0)
            objectType = BIGDECIMAL;
        else
        if(javaClass.compareTo("java.lang.Boolean") == 0)
            objectType = BOOLEAN;
        else
        if(javaClass.compareTo("java.lang.String") == 0)
            objectType = STRING;
        else
        if(javaClass.compareTo("java.sql.Date") == 0)
            objectType = DATE;
        else
        if(javaClass.compareTo("java.sql.Time") == 0)
            objectType = TIME;
        else
        if(javaClass.compareTo("java.sql.Timestamp") == 0)
            objectType = TIMESTAMP;
        else
        if(javaClass.compareTo("java.sql.Blob") == 0)
            objectType = BLOB;
        else
        if(javaClass.compareTo("java.sql.Clob") == 0)
            objectType = CLOB;
        else
        if(javaClass.compareTo("Reader") == 0)
            objectType = CHARACTERSTREAMREADER;
        else
        if(javaClass.compareTo("InputStream") == 0)
            switch(jdbcType)
            {
            // For "InputStream" the JDBC type decides the code: binary and BLOB columns give
            // BINARYINPUTSTREAM, and the character columns below give ASCIIINPUTSTREAM. Any other
            // jdbcType leaves UNKNOWN_DATA_OBJECT.
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.BLOB:
                objectType = BINARYINPUTSTREAM;
                break;

            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.CLOB:
                objectType = ASCIIINPUTSTREAM;
                break;
            }
        else
        if(javaClass.equals("[B"))
            objectType = BYTE_ARRAY;
        return objectType;
    }

    /**
     * Classifies a value by its runtime class, in the same order as getJavaObjectTypeFromMeta. A
     * null value has no class, so the JDBC type alone decides through mapJDBCTypeToJavaObjectType.
     * Date, Time and Timestamp are told apart because the check uses java.sql.Date, which neither
     * Time nor Timestamp extends. Unlisted classes give UNKNOWN_DATA_OBJECT.
     */
    public static int getJavaObjectTypeFromInstance(Object value, int jdbcType)
    {
        int objectType = UNKNOWN_DATA_OBJECT;
        if(value == null)
            objectType = mapJDBCTypeToJavaObjectType(jdbcType);
        else
        if(value instanceof Integer)
            objectType = INTEGER;
        else
        if(value instanceof Byte)
            objectType = BYTE;
        else
        if(value instanceof Short)
            objectType = SHORT;
        else
        if(value instanceof Long)
            objectType = LONG;
        else
        if(value instanceof Float)
            objectType = FLOAT;
        else
        if(value instanceof Double)
            objectType = DOUBLE;
        else
        if(value instanceof BigDecimal)
            objectType = BIGDECIMAL;
        else
        if(value instanceof Boolean)
            objectType = BOOLEAN;
        else
        if(value instanceof String)
            objectType = STRING;
        else
        if(value instanceof Date)
            objectType = DATE;
        else
        if(value instanceof Time)
            objectType = TIME;
        else
        if(value instanceof Timestamp)
            objectType = TIMESTAMP;
        else
        if(value instanceof Blob)
            objectType = BLOB;
        else
        if(value instanceof Clob)
            objectType = CLOB;
        else
        if(value instanceof Reader)
            objectType = CHARACTERSTREAMREADER;
        else
        if(value instanceof InputStream)
            switch(jdbcType)
            {
            // This is the same jdbcType split as in getJavaObjectTypeFromMeta. The UCS2 and UTF-8
            // stream codes are never produced by this method.
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.BLOB:
                objectType = BINARYINPUTSTREAM;
                break;

            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.CLOB:
                objectType = ASCIIINPUTSTREAM;
                break;
            }
        else
        if(value.getClass().getName().equals("[B"))
            objectType = BYTE_ARRAY;
        return objectType;
    }

    /**
     * Converts value, whose current code is objectType, to the code newObjectType by calling the
     * matching getX method. length reaches only the BYTE_ARRAY and STRING targets, where it serves
     * as the maximum length. For INTEGER, LONG, FLOAT, DOUBLE and BOOLEAN targets, a matching
     * source code returns the value itself; otherwise the primitive result is boxed again.
     */
    public static Object getObject(int newObjectType, Object value, int objectType, int length)
        throws JXTRException
    {
        Object converted = null;
        switch(newObjectType)
        {
        // BYTE, SHORT, the stream codes and any unknown target all return value unchanged, with no
        // conversion and no type check.
        case BYTE:
        default:
            converted = value;
            break;

        case BYTE_ARRAY:
            converted = getBytes(value, objectType, length);
            break;

        case INTEGER:
            if(objectType == INTEGER)
            {
                converted = value;
                break;
            }
            converted = new Integer(getInteger(value, objectType));
            break;

        case LONG:
            if(objectType == LONG)
            {
                converted = value;
                break;
            }
            converted = new Long(getLong(value, objectType));
            break;

        case FLOAT:
            if(objectType == FLOAT)
            {
                converted = value;
                break;
            }
            converted = new Float(getFloat(value, objectType));
            break;

        case DOUBLE:
            if(objectType == DOUBLE)
            {
                converted = value;
                break;
            }
            converted = new Double(getDouble(value, objectType));
            break;

        // BIGDECIMAL, STRING and the date, time and lob targets have no shortcut here. Their getX
        // methods already hand back the value itself for a matching source, apart from getString's
        // length cut.
        case BIGDECIMAL:
            converted = getBigDecimal(value, objectType);
            break;

        case BOOLEAN:
            if(objectType == BOOLEAN)
            {
                converted = value;
                break;
            }
            converted = new Boolean(getBoolean(value, objectType));
            break;

        case STRING:
            converted = getString(value, objectType, length);
            break;

        case DATE:
            converted = getDate(value, objectType);
            break;

        case TIME:
            converted = getTime(value, objectType);
            break;

        case TIMESTAMP:
            converted = getTimestamp(value, objectType);
            break;

        case BLOB:
            converted = getBlob(value, objectType);
            break;

        case CLOB:
            converted = getClob(value, objectType);
            break;
        }
        return converted;
    }

    /**
     * Returns an InputStream of ASCII bytes for a source. A null byte array, string, stream,
     * reader or CLOB returns null, and any other null throws UNSUPPORTED_CONVERTION. SQLException
     * from Clob.getAsciiStream and other unexpected exceptions become CONVERTION_FAILED.
     */
    public static InputStream getASCIIStream(Object srcObj, int srcType, int maxLen)
        throws JXTRException
    {
        if(srcObj == null)
            switch(srcType)
            {
            case BYTE_ARRAY:
            case STRING:
            case BINARYINPUTSTREAM:
            case ASCIIINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case CLOB:
                return null;

            default:
                // unsupportedConversion always throws, so this break is never reached and a null
                // source never gets to the second switch.
                unsupportedConversion(srcObj, srcType);
                break;
            }
        InputStream converted = null;
        try
        {
            int length = -1;
            switch(srcType)
            {
            // A byte array goes through the same JXTRConvertBinaryToASCIIInputStream wrapper as a
            // binary stream source, over an in-memory stream of the array.
            case BYTE_ARRAY:
                length = ((byte[])srcObj).length;
                converted = new JXTRConvertBinaryToASCIIInputStream(new ByteArrayInputStream((byte[])srcObj));
                break;

            case STRING:
                length = ((String)srcObj).length();
                // Chars above 255 keep only their low byte, as convertStringToASCIIInputStream
                // shows.
                converted = convertStringToASCIIInputStream((String)srcObj);
                break;

            case BINARYINPUTSTREAM:
                converted = new JXTRConvertBinaryToASCIIInputStream((InputStream)srcObj);
                break;

            // An ASCII stream is returned as the same object, so the caller and the result share
            // one read position.
            case ASCIIINPUTSTREAM:
                converted = (InputStream)srcObj;
                break;

            case CHARACTERSTREAMREADER:
                converted = new JXTRConvertCharacterReaderToASCIIInputStream((Reader)srcObj);
                break;

            case CLOB:
                converted = ((Clob)srcObj).getAsciiStream();
                break;

            case DATE:
            case TIME:
            case TIMESTAMP:
            case BLOB:
            // Non-null UCS2 and UTF-8 stream sources also land here, and unsupportedConversion
            // closes them before it throws.
            default:
                unsupportedConversion(srcObj, srcType);
                break;
            }
        }
        catch(Exception e)
        {
            // The catch keeps the code of a JXTRException and maps every other exception to
            // CONVERTION_FAILED. Each getX converter below ends with this same pattern.
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
        return converted;
    }

    /**
     * Converts numeric, boolean, string and character-stream sources to BigDecimal. A null of one
     * of those codes returns null, and a null of any other code throws through
     * unsupportedConversion. Text is trimmed and parsed by the BigDecimal(String) constructor, so
     * " 12.50 " gives 12.50 with scale 2, while unparsable text ends as CONVERTION_FAILED.
     */
    public static BigDecimal getBigDecimal(Object value, int objectType)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                unsupportedConversion(value, objectType);
                break;

            case BYTE:
            case SHORT:
            case INTEGER:
            case LONG:
            case FLOAT:
            case DOUBLE:
            case BIGDECIMAL:
            case BOOLEAN:
            case STRING:
            case ASCIIINPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case UCS2INPUTSTREAM:
                return null;
            }
        try
        {
            BigDecimal newObject = null;
            switch(objectType)
            {
            // Whole-number sources go through their decimal text, so the result is exact with
            // scale 0.
            case BYTE:
                newObject = new BigDecimal(((Byte)value).toString());
                break;

            case SHORT:
            case INTEGER:
            case LONG:
                newObject = new BigDecimal(value.toString());
                break;

            // Float and Double sources use the BigDecimal(double) constructor, which keeps the
            // exact binary value: 0.1F becomes 0.100000001490116119384765625.
            case FLOAT:
                newObject = new BigDecimal(((Float)value).doubleValue());
                break;

            case DOUBLE:
                newObject = new BigDecimal(((Double)value).doubleValue());
                break;

            case BIGDECIMAL:
                newObject = (BigDecimal)value;
                break;

            // true gives 1 and false gives 0, each built from a double with scale 0.
            case BOOLEAN:
                if(((Boolean)value).booleanValue())
                    newObject = new BigDecimal(1D);
                else
                    newObject = new BigDecimal(0.0D);
                break;

            case STRING:
                newObject = new BigDecimal(((String)value).trim());
                break;

            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case ASCIIINPUTSTREAM:
                // Stream and reader sources are read to the end and closed by getString, with no
                // length limit, before the text is parsed.
                String strVal = getString(value, objectType, -1);
                newObject = new BigDecimal(strVal.trim());
                break;

            case BYTE_ARRAY:
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                // This throw does not pass through unsupportedConversion, so a stream given here,
                // such as a binary one, is not closed.
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
            return newObject;
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Converts as the two-argument getBigDecimal does and then sets the scale, rounding only when
     * digits would otherwise be lost. A null result stays null.
     */
    public static BigDecimal getBigDecimal(Object value, int objectType, int scale)
        throws JXTRException
    {
        BigDecimal newObject = null;
        try
        {
            newObject = getBigDecimal(value, objectType);
            if(newObject != null)
                try
                {
                    // ROUND_UNNECESSARY throws ArithmeticException when the value does not fit the
                    // new scale, and the retry then rounds half up. With scale 2, 2.5 becomes 2.50
                    // on the first try, while 2.345 fails it and becomes 2.35.
                    newObject = newObject.setScale(scale, BigDecimal.ROUND_UNNECESSARY);
                }
                catch(ArithmeticException e)
                {
                    newObject = newObject.setScale(scale, BigDecimal.ROUND_HALF_UP);
                }
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
        return newObject;
    }

    /**
     * Accepts only a BLOB source and returns it as is, and a null BLOB returns null. Every other
     * code, null or not, throws UNSUPPORTED_CONVERTION through unsupportedConversion, which first
     * closes a stream or reader source.
     */
    public static Blob getBlob(Object srcObj, int srcType)
        throws JXTRException
    {
        if(srcObj == null)
            if(srcType == BLOB)
                return null;
            else
                unsupportedConversion(srcObj, srcType);
        Blob converted = null;
        try
        {
            switch(srcType)
            {
            case BLOB:
                converted = (Blob)srcObj;
                break;

            case BYTE_ARRAY:
            case STRING:
            case BINARYINPUTSTREAM:
            case ASCIIINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case CLOB:
            default:
                unsupportedConversion(srcObj, srcType);
                break;
            }
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
        return converted;
    }

    /**
     * Reads any non-zero number as true. A null number, boolean, string or character-stream source
     * gives false instead of an error.
     */
    public static boolean getBoolean(Object value, int objectType)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                unsupportedConversion(value, objectType);
                break;

            case BYTE:
            case SHORT:
            case INTEGER:
            case LONG:
            case FLOAT:
            case DOUBLE:
            case BIGDECIMAL:
            case BOOLEAN:
            case STRING:
            case ASCIIINPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case UCS2INPUTSTREAM:
                return false;
            }
        try
        {
            boolean newObject = false;
            switch(objectType)
            {
            case BYTE:
                newObject = ((Byte)value).byteValue() != 0;
                break;

            case SHORT:
                newObject = ((Short)value).shortValue() != 0;
                break;

            case INTEGER:
                newObject = ((Integer)value).intValue() != 0;
                break;

            case LONG:
                newObject = ((Long)value).longValue() != 0L;
                break;

            case FLOAT:
                newObject = ((Float)value).floatValue() != 0.0F;
                break;

            case DOUBLE:
                newObject = ((Double)value).doubleValue() != 0.0D;
                break;

            // BigDecimal is compared through doubleValue, so a value too small for a double, such
            // as 1E-400, rounds to 0.0 and reads as false.
            case BIGDECIMAL:
                newObject = ((BigDecimal)value).doubleValue() != 0.0D;
                break;

            case BOOLEAN:
                newObject = ((Boolean)value).booleanValue();
                break;

            // Text is trimmed and matched case-insensitively; a stream source is first read in
            // full. "TRUE" and " 1 " give true, while "False" and "0" give false. Any other text,
            // "yes" included, throws a JXTRException with code 60, which the catch rethrows
            // unchanged.
            case STRING:
            case ASCIIINPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
                String strVal;
                if(objectType == STRING)
                    strVal = ((String)value).trim();
                else
                    strVal = getString(value, objectType, -1).trim();
                if(strVal.equalsIgnoreCase("true") || strVal.equalsIgnoreCase("1"))
                    newObject = true;
                else
                if(strVal.equalsIgnoreCase("false") || strVal.equalsIgnoreCase("0"))
                    newObject = false;
                else
                    throw new JXTRException(60);
                break;

            case BYTE_ARRAY:
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
            return newObject;
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Narrows a numeric source to a byte. Numbers keep only their low 8 bits, so Integer 300 gives
     * 44, but text is range-checked by Byte.parseByte, so "300" fails with CONVERTION_FAILED. A
     * null number, boolean, string or character-stream source returns 0.
     */
    public static byte getByte(Object value, int objectType)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);

            case BYTE:
            case SHORT:
            case INTEGER:
            case LONG:
            case FLOAT:
            case DOUBLE:
            case BIGDECIMAL:
            case BOOLEAN:
            case STRING:
            case ASCIIINPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
                return 0;
            }
        try
        {
            byte newObject = 0;
            switch(objectType)
            {
            case BYTE:
                newObject = ((Byte)value).byteValue();
                break;

            case SHORT:
                newObject = ((Short)value).byteValue();
                break;

            case INTEGER:
                newObject = ((Integer)value).byteValue();
                break;

            case LONG:
                newObject = ((Long)value).byteValue();
                break;

            // Float and Double narrow by truncating toward zero, so 3.9F gives 3 and -3.9F gives
            // -3.
            case FLOAT:
                newObject = ((Float)value).byteValue();
                break;

            case DOUBLE:
                newObject = ((Double)value).byteValue();
                break;

            // BigDecimal drops its fraction, keeps the low 32 bits of the integer part and then
            // the low 8 bits, so 257.9 gives 1.
            case BIGDECIMAL:
                newObject = (new Integer(((BigDecimal)value).intValue())).byteValue();
                break;

            case BOOLEAN:
                if(((Boolean)value).booleanValue())
                    newObject = 1;
                else
                    newObject = 0;
                break;

            case STRING:
                String strValue = ((String)value).trim();
                newObject = Byte.parseByte(strValue);
                break;

            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case ASCIIINPUTSTREAM:
                String strVal = getString(value, objectType, -1);
                newObject = Byte.parseByte(strVal.trim());
                break;

            case BYTE_ARRAY:
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                // Unlike getShort and getLong, these cases go through unsupportedConversion, so a
                // binary or UTF-8 stream source is closed before the throw.
                unsupportedConversion(value, objectType);
                break;
            }
            return newObject;
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Produces a byte array, cut to maxLen bytes unless maxLen is -1. A null byte array, string,
     * reader, BLOB or stream other than UTF-8 returns null. A null of any other code, CLOB
     * included, throws UNSUPPORTED_CONVERTION.
     */
    public static byte[] getBytes(Object value, int objectType, int maxLen)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case BYTE_ARRAY:
            case STRING:
            case BINARYINPUTSTREAM:
            case ASCIIINPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case BLOB:
                return null;

            case DATE:
            case TIME:
            case TIMESTAMP:
            case UTF8INPUTSTREAM:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
        byte newObject[] = null;
        try
        {
            switch(objectType)
            {
            case BYTE_ARRAY:
                newObject = (byte[])value;
                break;

            // A string is read as hex text, so "0A1F" gives {0x0A, 0x1F}, and an odd-length or
            // non-hex string fails with CONVERTION_FAILED.
            case STRING:
                newObject = convertStringToBytes((String)value);
                break;

            // A binary stream is drained in 1024-byte reads until read returns -1 and is then
            // closed. The whole stream is read even when maxLen is smaller, and the cut happens
            // afterwards.
            case BINARYINPUTSTREAM:
                ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
                byte chunk[] = new byte[1024];
                int cnt = 0;
                boolean done = false;
                while(!done) 
                {
                    try
                    {
                        cnt = ((InputStream)value).read(chunk, 0, chunk.length);
                    }
                    catch(IOException e)
                    {
                        // An IOException from read becomes CONVERTION_FAILED before the close is
                        // reached.
                        throw new JXTRException(JXTRException.CONVERTION_FAILED);
                    }
                    if(cnt == -1)
                    {
                        done = true;
                        try
                        {
                            ((InputStream)value).close();
                        }
                        catch(IOException e)
                        {
                            throw new JXTRException(JXTRException.CONVERTION_FAILED);
                        }
                    } else
                    {
                        arrayOut.write(chunk, 0, cnt);
                    }
                }
                newObject = arrayOut.toByteArray();
                break;

            case ASCIIINPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
                // Character sources are read in full as text and then decoded as hex, so their
                // content must be an even number of hex digits.
                newObject = convertStringToBytes(getString(value, objectType, -1));
                break;

            // Blob positions start at 1. The length is narrowed to int and capped at maxLen before
            // the read, so no more than maxLen bytes are fetched.
            case BLOB:
                Blob blob = (Blob)value;
                int blobLength = (int)blob.length();
                if(maxLen >= 0 && blobLength > maxLen)
                    blobLength = maxLen;
                newObject = blob.getBytes(1L, blobLength);
                break;

            case DATE:
            case TIME:
            case TIMESTAMP:
            case UTF8INPUTSTREAM:
            default:
                unsupportedConversion(value, objectType);
                break;
            }
            // A maxLen of -1 means no limit. With maxLen 2, {1, 2, 3} becomes the copy {1, 2}, and
            // an array already within maxLen is returned without copying.
            if(maxLen != -1 && newObject.length > maxLen)
            {
                byte shrink[] = new byte[maxLen];
                System.arraycopy(newObject, 0, shrink, 0, maxLen);
                newObject = shrink;
            }
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
        return newObject;
    }

    /**
     * Returns a Reader over a source. A byte array gives a reader over its upper-case hex text, so
     * {0x0A} reads as "0A". A Reader source is returned as is. A null byte array, string, reader,
     * CLOB or stream other than UTF-8 returns null, and other nulls throw UNSUPPORTED_CONVERTION.
     */
    public static Reader getCharacterStreamReader(Object srcObj, int srcType, int maxLen)
        throws JXTRException
    {
        if(srcObj == null)
            switch(srcType)
            {
            case BYTE_ARRAY:
            case STRING:
            case BINARYINPUTSTREAM:
            case ASCIIINPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case CLOB:
                return null;

            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
        Reader converted = null;
        try
        {
            int length = -1;
            switch(srcType)
            {
            case BYTE_ARRAY:
                length = ((byte[])srcObj).length;
                String newObject = convertBytesToString((byte[])srcObj, length);
                converted = new StringReader(newObject);
                break;

            case STRING:
                length = ((String)srcObj).length();
                converted = new StringReader((String)srcObj);
                break;

            // Two wrappers are stacked here: the binary stream goes into
            // JXTRConvertBinaryToASCIIInputStream, and that stream goes into the ASCII-to-reader
            // wrapper.
            case BINARYINPUTSTREAM:
                JXTRConvertBinaryToASCIIInputStream asciiIns = new JXTRConvertBinaryToASCIIInputStream((InputStream)srcObj);
                converted = new JXTRConvertASCIIInputStreamToCharacterReader(asciiIns);
                break;

            case ASCIIINPUTSTREAM:
                converted = new JXTRConvertASCIIInputStreamToCharacterReader((InputStream)srcObj);
                break;

            case UCS2INPUTSTREAM:
                converted = new JXTRConvertUCS2InputStreamToCharacterReader((InputStream)srcObj);
                break;

            case CHARACTERSTREAMREADER:
                converted = (Reader)srcObj;
                break;

            // Clob.getCharacterStream can throw SQLException, which the catch turns into
            // CONVERTION_FAILED.
            case CLOB:
                converted = ((Clob)srcObj).getCharacterStream();
                break;

            case DATE:
            case TIME:
            case TIMESTAMP:
            case UTF8INPUTSTREAM:
            case BLOB:
            default:
                unsupportedConversion(srcObj, srcType);
                break;
            }
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
        return converted;
    }

    /**
     * Narrows a numeric source to a short. Numbers keep their low 16 bits, so Integer 70000 gives
     * 4464, which is 70000 - 65536. Text goes through Short.parseShort, which rejects values
     * outside -32768 to 32767. A null number, boolean, string or character-stream source returns
     * 0.
     */
    public static short getShort(Object value, int objectType)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);

            case BYTE:
            case SHORT:
            case INTEGER:
            case LONG:
            case FLOAT:
            case DOUBLE:
            case BIGDECIMAL:
            case BOOLEAN:
            case STRING:
            case ASCIIINPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
                return 0;
            }
        try
        {
            short newObject = 0;
            switch(objectType)
            {
            case BYTE:
                newObject = ((Byte)value).byteValue();
                break;

            case SHORT:
                newObject = ((Short)value).shortValue();
                break;

            case INTEGER:
                newObject = ((Integer)value).shortValue();
                break;

            case LONG:
                newObject = ((Long)value).shortValue();
                break;

            case FLOAT:
                newObject = ((Float)value).shortValue();
                break;

            case DOUBLE:
                newObject = ((Double)value).shortValue();
                break;

            // BigDecimal drops its fraction, keeps the low 32 bits of the integer part and then
            // the low 16 bits.
            case BIGDECIMAL:
                newObject = (new Integer(((BigDecimal)value).intValue())).shortValue();
                break;

            case BOOLEAN:
                if(((Boolean)value).booleanValue())
                    newObject = 1;
                else
                    newObject = 0;
                break;

            case STRING:
                String strValue = ((String)value).trim();
                newObject = Short.parseShort(strValue);
                break;

            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case ASCIIINPUTSTREAM:
                String strVal = getString(value, objectType, -1);
                newObject = Short.parseShort(strVal.trim());
                break;

            case BYTE_ARRAY:
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
            return newObject;
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Converts a source to int. A Long keeps its low 32 bits, so 4294967297L gives 1. Float and
     * Double are cast, which truncates toward zero, turns NaN into 0 and clamps out-of-range
     * values to Integer.MIN_VALUE or MAX_VALUE. Text is trimmed and parsed by Integer.parseInt,
     * and a null number, boolean, string or character-stream source gives 0.
     */
    public static int getInteger(Object value, int objectType)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);

            case BYTE:
            case SHORT:
            case INTEGER:
            case LONG:
            case FLOAT:
            case DOUBLE:
            case BIGDECIMAL:
            case BOOLEAN:
            case STRING:
            case ASCIIINPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
                return 0;
            }
        try
        {
            int newObject = 0;
            switch(objectType)
            {
            case BYTE:
                newObject = ((Byte)value).byteValue();
                break;

            case SHORT:
                newObject = ((Short)value).intValue();
                break;

            case INTEGER:
                newObject = ((Integer)value).intValue();
                break;

            case LONG:
                newObject = (int)((Long)value).longValue();
                break;

            case FLOAT:
                newObject = (int)((Float)value).floatValue();
                break;

            case DOUBLE:
                newObject = (int)((Double)value).doubleValue();
                break;

            // BigDecimal.intValue drops the fraction and keeps the low 32 bits of the integer
            // part, so unlike text parsing it never fails because of size.
            case BIGDECIMAL:
                newObject = ((BigDecimal)value).intValue();
                break;

            case BOOLEAN:
                if(((Boolean)value).booleanValue())
                    newObject = 1;
                else
                    newObject = 0;
                break;

            case STRING:
                String strValue = ((String)value).trim();
                newObject = Integer.parseInt(strValue);
                break;

            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case ASCIIINPUTSTREAM:
                String strVal = getString(value, objectType, -1);
                newObject = Integer.parseInt(strVal.trim());
                break;

            case BYTE_ARRAY:
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                // These cases go through unsupportedConversion, so a binary or UTF-8 stream source
                // is closed before the exception.
                unsupportedConversion(value, objectType);
                break;
            }
            return newObject;
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Converts a source to long. Integral sources widen exactly, Float and Double are cast with
     * truncation toward zero and clamping to the long range, and BigDecimal keeps the low 64 bits
     * of its integer part. Text is trimmed and parsed by Long.parseLong, so "12.0" fails with
     * CONVERTION_FAILED. A null number, boolean, string or character-stream source gives 0.
     */
    public static long getLong(Object value, int objectType)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);

            case BYTE:
            case SHORT:
            case INTEGER:
            case LONG:
            case FLOAT:
            case DOUBLE:
            case BIGDECIMAL:
            case BOOLEAN:
            case STRING:
            case ASCIIINPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
                return 0L;
            }
        try
        {
            long newObject = 0L;
            switch(objectType)
            {
            case BYTE:
                newObject = ((Byte)value).byteValue();
                break;

            case SHORT:
                newObject = ((Short)value).longValue();
                break;

            case INTEGER:
                newObject = ((Integer)value).longValue();
                break;

            case LONG:
                newObject = ((Long)value).longValue();
                break;

            case FLOAT:
                newObject = (long)((Float)value).floatValue();
                break;

            case DOUBLE:
                newObject = (long)((Double)value).doubleValue();
                break;

            case BIGDECIMAL:
                newObject = ((BigDecimal)value).longValue();
                break;

            case BOOLEAN:
                if(((Boolean)value).booleanValue())
                    newObject = 1L;
                else
                    newObject = 0L;
                break;

            case STRING:
                String strValue = ((String)value).trim();
                newObject = Long.parseLong(strValue);
                break;

            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case ASCIIINPUTSTREAM:
                String strVal = getString(value, objectType, -1);
                newObject = Long.parseLong(strVal.trim());
                break;

            case BYTE_ARRAY:
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
            return newObject;
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Converts a source to float. Long, Double and BigDecimal values can lose precision, and a
     * Double beyond the float range becomes infinity, so 1e39 gives Float.POSITIVE_INFINITY. Text
     * is trimmed and parsed by Float.valueOf, which accepts forms such as "1e3" and "NaN". A null
     * number, boolean, string or character-stream source gives 0.0F.
     */
    public static float getFloat(Object value, int objectType)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);

            case BYTE:
            case SHORT:
            case INTEGER:
            case LONG:
            case FLOAT:
            case DOUBLE:
            case BIGDECIMAL:
            case BOOLEAN:
            case STRING:
            case ASCIIINPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
                return 0.0F;
            }
        try
        {
            float newObject = 0.0F;
            switch(objectType)
            {
            case BYTE:
                newObject = ((Byte)value).floatValue();
                break;

            case SHORT:
                newObject = ((Short)value).floatValue();
                break;

            case INTEGER:
                newObject = ((Integer)value).floatValue();
                break;

            // A large long may not be exact as a float: 16777217L gives 16777216.0F.
            case LONG:
                newObject = ((Long)value).floatValue();
                break;

            case FLOAT:
                newObject = ((Float)value).floatValue();
                break;

            case DOUBLE:
                newObject = (float)((Double)value).doubleValue();
                break;

            case BIGDECIMAL:
                newObject = ((BigDecimal)value).floatValue();
                break;

            case BOOLEAN:
                if(((Boolean)value).booleanValue())
                    newObject = 1.0F;
                else
                    newObject = 0.0F;
                break;

            case STRING:
                String strValue = ((String)value).trim();
                newObject = Float.valueOf(strValue).floatValue();
                break;

            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case ASCIIINPUTSTREAM:
                String strVal = getString(value, objectType, -1);
                newObject = Float.valueOf(strVal.trim()).floatValue();
                break;

            case BYTE_ARRAY:
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
            return newObject;
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Converts a source to double. A long beyond 2^53 and a BigDecimal with many digits can be
     * rounded, and text is trimmed and parsed by Double.valueOf. A null number, boolean, string or
     * character-stream source gives 0.0D. Unsupported codes go through unsupportedConversion,
     * which closes a binary or UTF-8 stream.
     */
    public static double getDouble(Object value, int objectType)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);

            case BYTE:
            case SHORT:
            case INTEGER:
            case LONG:
            case FLOAT:
            case DOUBLE:
            case BIGDECIMAL:
            case BOOLEAN:
            case STRING:
            case ASCIIINPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
                return 0.0D;
            }
        try
        {
            double newObject = 0.0D;
            switch(objectType)
            {
            case BYTE:
                newObject = ((Byte)value).doubleValue();
                break;

            case SHORT:
                newObject = ((Short)value).doubleValue();
                break;

            case INTEGER:
                newObject = ((Integer)value).doubleValue();
                break;

            case LONG:
                newObject = ((Long)value).doubleValue();
                break;

            case FLOAT:
                newObject = ((Float)value).doubleValue();
                break;

            case DOUBLE:
                newObject = ((Double)value).doubleValue();
                break;

            case BIGDECIMAL:
                newObject = ((BigDecimal)value).doubleValue();
                break;

            case BOOLEAN:
                if(((Boolean)value).booleanValue())
                    newObject = 1.0D;
                else
                    newObject = 0.0D;
                break;

            case STRING:
                String strValue = ((String)value).trim();
                newObject = Double.valueOf(strValue).doubleValue();
                break;

            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case ASCIIINPUTSTREAM:
                String strVal = getString(value, objectType, -1);
                newObject = Double.valueOf(strVal.trim()).doubleValue();
                break;

            case BYTE_ARRAY:
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case BLOB:
            case CLOB:
            default:
                unsupportedConversion(value, objectType);
                break;
            }
            return newObject;
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Renders a source as text, cut to maxLen chars unless maxLen is -1. A null of any code except
     * UTF8INPUTSTREAM returns null. Binary data from an array, a binary stream or a BLOB becomes
     * upper-case hex, two chars per byte. Character streams and readers are read to the end and
     * closed, CLOBs are read as substrings, and every other code uses toString.
     */
    public static String getString(Object value, int objectType, int maxLen)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case UTF8INPUTSTREAM:
                unsupportedConversion(value, objectType);
                break;

            default:
                return null;
            }
        String newObject = null;
        try
        {
            switch(objectType)
            {
            case BYTE_ARRAY:
                // The whole array is encoded before the final cut, so maxLen 4 applied to {1, 2,
                // 3} gives "0102".
                newObject = convertBytesToString((byte[])value, ((byte[])value).length);
                break;

            case STRING:
                newObject = (String)value;
                break;

            // getBytes stops at maxLen bytes, which makes 2 * maxLen hex chars, and the final cut
            // keeps maxLen of them. With maxLen 4, up to 4 bytes are read, 8 chars are produced
            // and 4 remain.
            case BINARYINPUTSTREAM:
            {
                byte bytes[] = getBytes(value, objectType, maxLen);
                newObject = convertBytesToString(bytes, bytes.length);
                break;
            }

            // A UTF-8 stream is rejected whether null or not, and unsupportedConversion closes a
            // non-null one first.
            case UTF8INPUTSTREAM:
                unsupportedConversion(value, objectType);
                break;

            case UCS2INPUTSTREAM:
            case ASCIIINPUTSTREAM:
            {
                // chunkSize always ends up as DEFAULT_CHUNK_LEN, so each read asks for up to 10240
                // bytes.
                int chunkSize = -1;
                if(chunkSize == -1)
                    chunkSize = DEFAULT_CHUNK_LEN;
                StringBuffer strBuf = new StringBuffer(chunkSize);
                int cnt = 0;
                byte chunk[] = new byte[chunkSize];
                boolean done = false;
                // The stream is read to the end whatever maxLen is, and it is closed when read
                // returns -1.
                while(!done) 
                {
                    try
                    {
                        cnt = ((InputStream)value).read(chunk, 0, chunk.length);
                    }
                    catch(IOException e)
                    {
                        throw new JXTRException(JXTRException.CONVERTION_FAILED);
                    }
                    if(cnt == -1)
                    {
                        done = true;
                        try
                        {
                            ((InputStream)value).close();
                        }
                        catch(IOException e)
                        {
                            throw new JXTRException(JXTRException.CONVERTION_FAILED);
                        }
                    } else
                    if(objectType == ASCIIINPUTSTREAM)
                        strBuf.append(convertASCIIBytesToString(chunk, cnt));
                    else
                    {
                        // A UCS2 char needs two bytes, so an odd read count is completed by one
                        // more single-byte read before decoding. The chunk length is even, so an
                        // odd cnt is at most 10239 and chunk[cnt] stays in range. If the stream
                        // ends inside a pair, CONVERTION_FAILED is thrown.
                        if(cnt % 2 != 0)
                        {
                            int b = ((InputStream)value).read();
                            if(b == -1)
                                throw new JXTRException(JXTRException.CONVERTION_FAILED);
                            chunk[cnt++] = (byte)b;
                        }
                        strBuf.append(convertUCS2BytesToString(chunk, cnt));
                    }
                }
                newObject = strBuf.toString();
                break;
            }

            case CHARACTERSTREAMREADER:
            {
                // The reader is drained 1024 chars at a time and closed at the end of input.
                StringBuffer strBuf = new StringBuffer();
                int cnt = 0;
                char chunk[] = new char[1024];
                boolean done = false;
                while(!done) 
                {
                    try
                    {
                        cnt = ((Reader)value).read(chunk, 0, chunk.length);
                    }
                    catch(IOException e)
                    {
                        throw new JXTRException(JXTRException.CONVERTION_FAILED);
                    }
                    if(cnt == -1)
                    {
                        done = true;
                        try
                        {
                            ((Reader)value).close();
                        }
                        catch(IOException e)
                        {
                            throw new JXTRException(JXTRException.CONVERTION_FAILED);
                        }
                    } else
                    {
                        strBuf.append(chunk, 0, cnt);
                    }
                }
                newObject = strBuf.toString();
                break;
            }

            case BLOB:
            {
                Blob blob = (Blob)value;
                int length = (new Long(blob.length())).intValue();
                // Each byte becomes two hex chars, so at most maxLen / 2 bytes are fetched; with
                // maxLen 7, 3 bytes give 6 chars.
                if(maxLen >= 0 && length > maxLen / 2)
                    length = maxLen / 2;
                byte bytes[] = blob.getBytes(1L, length);
                newObject = convertBytesToString(bytes, bytes.length);
                break;
            }

            case CLOB:
            {
                Clob clob = (Clob)value;
                int length = (new Long(clob.length())).intValue();
                // Clob positions start at 1, and the substring is capped at maxLen chars before it
                // is fetched.
                if(maxLen >= 0 && length > maxLen)
                    length = maxLen;
                newObject = clob.getSubString(1L, length);
                break;
            }

            case DATE:
            case TIME:
            case TIMESTAMP:
            default:
                // Numbers, booleans, dates and times fall back to toString, so Integer 5 gives "5"
                // and a java.sql.Date gives its yyyy-mm-dd form.
                newObject = value.toString();
                break;
            }
            // The cut applies to every path, so even a STRING source is shortened: "abcdef" with
            // maxLen 3 gives "abc".
            if(maxLen != -1 && newObject.length() > maxLen)
                newObject = newObject.substring(0, maxLen);
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
        return newObject;
    }

    /**
     * Converts text, a Date or a Timestamp to java.sql.Date. Text, including text read from a
     * stream, is trimmed and must be in the yyyy-[m]m-[d]d form that Date.valueOf accepts; other
     * text ends as CONVERTION_FAILED. A null string, date, timestamp or character-stream source
     * gives null.
     */
    public static Date getDate(Object value, int objectType)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case STRING:
            case DATE:
            case TIMESTAMP:
            case ASCIIINPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
                return null;

            case TIME:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
        try
        {
            Date newObject = null;
            switch(objectType)
            {
            case STRING:
                String strValue = ((String)value).trim();
                newObject = Date.valueOf(strValue);
                break;

            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case ASCIIINPUTSTREAM:
                String strVal = getString(value, objectType, -1);
                newObject = Date.valueOf(strVal.trim());
                break;

            case DATE:
                newObject = (Date)value;
                break;

            // The Timestamp's year, month and day in the default time zone form a new Date at
            // local midnight, dropping the time of day and the nanos. getYear already counts from
            // 1900, which matches the Date constructor used here.
            case TIMESTAMP:
                Timestamp ts = (Timestamp)value;
                newObject = new Date(ts.getYear(), ts.getMonth(), ts.getDate());
                break;

            case TIME:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
            return newObject;
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Moves a Date or Timestamp so that its calendar day starts at midnight in cal's time zone,
     * using applyCalendar. Only DATE and TIMESTAMP are accepted, and a null of either gives null.
     * A null cal fails inside applyCalendar and ends as CONVERTION_FAILED.
     */
    public static Date getDate(Object value, int objectType, Calendar cal)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case DATE:
            case TIMESTAMP:
                return null;

            case STRING:
            case TIME:
            case BINARYINPUTSTREAM:
            case ASCIIINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
        try
        {
            switch(objectType)
            {
            case STRING:
            case TIME:
            case BINARYINPUTSTREAM:
            case ASCIIINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);

            case DATE:
                Date newObject = applyCalendar((Date)value, cal, false);
                return newObject;

            // A Timestamp is first cut to its local day by getDate and then shifted like a Date.
            // newObject is the variable declared in the DATE case, which stays in scope for the
            // later labels of the same switch block.
            case TIMESTAMP:
                newObject = applyCalendar(getDate(value, objectType), cal, false);
                return newObject;
            }
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Converts text, a Time or a Timestamp to java.sql.Time. Text is trimmed and must be in the
     * hh:mm:ss form that Time.valueOf accepts. A Timestamp keeps only its hours, minutes and
     * seconds in the default time zone. A null string, time, timestamp or character-stream source
     * gives null, and DATE is not accepted.
     */
    public static Time getTime(Object value, int objectType)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case STRING:
            case TIME:
            case TIMESTAMP:
            case ASCIIINPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
                return null;

            case DATE:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            default:
                unsupportedConversion(value, objectType);
                break;
            }
        try
        {
            Time newObject = null;
            switch(objectType)
            {
            case STRING:
                String strValue = ((String)value).trim();
                newObject = Time.valueOf(strValue);
                break;

            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case ASCIIINPUTSTREAM:
                String strVal = getString(value, objectType, -1);
                newObject = Time.valueOf(strVal.trim());
                break;

            case TIME:
                newObject = (Time)value;
                break;

            case TIMESTAMP:
                Timestamp ts = (Timestamp)value;
                // The Time constructor puts these fields on the epoch day in the default time
                // zone, so the date part and the fraction of a second are lost.
                newObject = new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
                break;

            case DATE:
            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
            return newObject;
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Moves a Time's or Timestamp's clock time onto the epoch day in cal's time zone, using
     * applyCalendar. Only TIME and TIMESTAMP are accepted, and a null of either gives null.
     */
    public static Time getTime(Object value, int objectType, Calendar cal)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case TIME:
            case TIMESTAMP:
                return null;

            case STRING:
            case DATE:
            case BINARYINPUTSTREAM:
            case ASCIIINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
        try
        {
            Time newObject;
            switch(objectType)
            {
            case STRING:
            case DATE:
            case BINARYINPUTSTREAM:
            case ASCIIINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            default:
                unsupportedConversion(value, objectType);
                return null;

            case TIME:
                newObject = applyCalendar((Time)value, cal, false);
                return newObject;

            case TIMESTAMP:
                // A Timestamp is first reduced to its clock time by getTime and then shifted like
                // a Time.
                newObject = applyCalendar(getTime(value, objectType), cal, false);
                break;
            }
            return newObject;
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Converts text, a Date, a Time or a Timestamp to Timestamp. Text is trimmed and must be in
     * the yyyy-mm-dd hh:mm:ss[.f...] form that Timestamp.valueOf accepts. A null string, date,
     * time, timestamp or character-stream source gives null.
     */
    public static Timestamp getTimestamp(Object value, int objectType)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case STRING:
            case DATE:
            case TIME:
            case TIMESTAMP:
            case ASCIIINPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
                return null;

            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
        try
        {
            Timestamp newObject = null;
            switch(objectType)
            {
            case STRING:
                String strValue = ((String)value).trim();
                newObject = Timestamp.valueOf(strValue);
                break;

            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case ASCIIINPUTSTREAM:
                String strVal = getString(value, objectType, -1);
                newObject = Timestamp.valueOf(strVal.trim());
                break;

            case DATE:
            case TIME:
                if(value != null)
                {
                    // Calendar.getInstance works in the default time zone. A Time keeps its clock
                    // fields and has its date forced to the epoch day. A Date keeps its day and
                    // has every time field zeroed, so the result falls on local midnight.
                    Calendar cal = Calendar.getInstance();
                    if(objectType == TIME)
                    {
                        cal.setTime((Time)value);
                        cal.set(Calendar.YEAR, 1970);
                        cal.set(Calendar.MONTH, 0);
                        cal.set(Calendar.DATE, 1);
                    } else
                    {
                        cal.setTime((Date)value);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                    }
                    // The Calendar's instant in milliseconds becomes the Timestamp, so nanos below
                    // one millisecond are zero in both cases.
                    final long millis = cal.getTime().getTime();
                    newObject = new Timestamp(millis);
                }
                break;

            case TIMESTAMP:
                newObject = (Timestamp)value;
                break;

            case BINARYINPUTSTREAM:
            case UTF8INPUTSTREAM:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
            return newObject;
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Shifts a Date, Time or Timestamp into cal's time zone through applyCalendar and returns the
     * result as a Timestamp. A null of those three codes gives null, and any other code throws
     * UNSUPPORTED_CONVERTION whether null or not.
     */
    public static Timestamp getTimestamp(Object value, int objectType, Calendar cal)
        throws JXTRException
    {
        if(value == null)
            switch(objectType)
            {
            case DATE:
            case TIME:
            case TIMESTAMP:
                return null;

            case STRING:
            case BINARYINPUTSTREAM:
            case ASCIIINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
        try
        {
            switch(objectType)
            {
            case DATE:
            {
                Date newObject = applyCalendar((Date)value, cal, false);
                // The calendar shift is applied first. The shifted instant is then kept as is.
                return new Timestamp(newObject.getTime());
            }

            // A Time is placed on the epoch day in cal's zone, so the resulting Timestamp carries
            // that day.
            case TIME:
            {
                Time newObject = applyCalendar((Time)value, cal, false);
                return new Timestamp(newObject.getTime());
            }

            case TIMESTAMP:
                // A Timestamp keeps all its fields, nanos included; only the time zone used to
                // interpret them changes.
                return applyCalendar((Timestamp)value, cal, false);

            case STRING:
            case BINARYINPUTSTREAM:
            case ASCIIINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            default:
                unsupportedConversion(value, objectType);
                break;
            }
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
        return null;
    }

    /**
     * Returns a raw byte stream for a byte array, binary stream or BLOB source, and null when such
     * a source is null. A binary stream is returned as is, and a byte array is read in place by a
     * ByteArrayInputStream. Any other code throws UNSUPPORTED_CONVERTION directly, without closing
     * a stream source.
     */
    public static InputStream getBinaryStream(Object srcObj, int srcType, int maxLen)
        throws JXTRException
    {
        if(srcObj == null)
            switch(srcType)
            {
            case BYTE_ARRAY:
            case BINARYINPUTSTREAM:
            case BLOB:
                return null;

            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
        InputStream converted = null;
        try
        {
            int length = -1;
            switch(srcType)
            {
            case BYTE_ARRAY:
                length = ((byte[])srcObj).length;
                converted = new ByteArrayInputStream((byte[])srcObj);
                break;

            case BINARYINPUTSTREAM:
                converted = (InputStream)srcObj;
                break;

            case BLOB:
                // getBlob only casts here because the code is already BLOB. Blob.getBinaryStream
                // can throw SQLException, which becomes CONVERTION_FAILED.
                converted = getBlob(srcObj, srcType).getBinaryStream();
                break;

            case STRING:
            case DATE:
            case TIME:
            case TIMESTAMP:
            case ASCIIINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case CLOB:
            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
        return converted;
    }

    /**
     * Accepts only a UTF-8 stream and returns it as is, and a null one gives null. A null of
     * another code throws through unsupportedConversion, and a non-null one throws
     * UNSUPPORTED_CONVERTION directly.
     */
    public static InputStream getUTF8InputStream(Object srcObj, int srcType, int maxLen)
        throws JXTRException
    {
        if(srcObj == null)
            switch(srcType)
            {
            case UTF8INPUTSTREAM:
                return null;

            default:
                unsupportedConversion(srcObj, srcType);
                break;
            }
        InputStream converted = null;
        try
        {
            switch(srcType)
            {
            case UTF8INPUTSTREAM:
                converted = (InputStream)srcObj;
                break;

            default:
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
            }
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
        return converted;
    }

    /**
     * Returns a UCS2 stream. A UCS2 source is returned as is. Any other source is turned into a
     * Reader by getCharacterStreamReader and wrapped in
     * JXTRConvertCharacterReaderToUCS2InputStream. A null UCS2 source gives null, and a null of
     * any other code throws.
     */
    public static InputStream getUCS2InputStream(Object srcObj, int srcType, int maxLen)
        throws JXTRException
    {
        if(srcObj == null)
            switch(srcType)
            {
            case UCS2INPUTSTREAM:
                return null;

            default:
                unsupportedConversion(srcObj, srcType);
                break;
            }
        InputStream converted = null;
        try
        {
            switch(srcType)
            {
            case UCS2INPUTSTREAM:
                converted = (InputStream)srcObj;
                break;

            default:
                // maxLen is passed on to getCharacterStreamReader, and codes it rejects, such as
                // DATE, throw UNSUPPORTED_CONVERTION from there.
                Reader srcReader = getCharacterStreamReader(srcObj, srcType, maxLen);
                if(srcReader != null)
                    converted = new JXTRConvertCharacterReaderToUCS2InputStream(srcReader);
                break;
            }
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
        return converted;
    }

    /**
     * Accepts only a CLOB source and returns it as is, and a null CLOB gives null. A null of
     * another code throws UNSUPPORTED_CONVERTION directly. A non-null one throws through
     * unsupportedConversion, which first closes a stream or reader source.
     */
    public static Clob getClob(Object value, int objectType)
        throws JXTRException
    {
        if(value == null)
            if(objectType == CLOB)
                return null;
            else
                throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
        try
        {
            Clob newObject = null;
            switch(objectType)
            {
            case CLOB:
                if(value != null)
                    newObject = (Clob)value;
                break;

            case STRING:
            case DATE:
            case TIME:
            case TIMESTAMP:
            case BINARYINPUTSTREAM:
            case ASCIIINPUTSTREAM:
            case UTF8INPUTSTREAM:
            case UCS2INPUTSTREAM:
            case CHARACTERSTREAMREADER:
            case BLOB:
            default:
                unsupportedConversion(value, objectType);
                break;
            }
            return newObject;
        }
        catch(Exception e)
        {
            if(e instanceof JXTRException)
                throw (JXTRException)e;
            throw new JXTRException(JXTRException.CONVERTION_FAILED);
        }
    }

    /**
     * Moves a Date between the default time zone and cal's zone while keeping its calendar day.
     * cal is cloned, so setTime, clear and set never change the caller's Calendar. With range
     * false, the day read in the default zone is rebuilt at midnight in cal's zone; with range
     * true, the day read in cal's zone is rebuilt at local midnight.
     */
    private static Date applyCalendar(Date date, Calendar cal, boolean range)
    {
        Calendar refCal = (Calendar)cal.clone();
        if(range)
        {
            refCal.setTime(date);
            int year = refCal.get(Calendar.YEAR) - 1900;
            int month = refCal.get(Calendar.MONTH);
            int day = refCal.get(Calendar.DATE);
            return new Date(year, month, day);
        }
        refCal.clear();
        // getYear counts from 1900 while Calendar takes the full year, hence the + 1900. The clear
        // above zeroes the milliseconds, which this set does not touch.
        refCal.set(date.getYear() + 1900, date.getMonth(), date.getDate(), 0, 0, 0);
        return new Date(refCal.getTime().getTime());
    }

    /**
     * Moves a Time's clock time between the default zone and cal's zone. With range false, the
     * hours, minutes and seconds read in the default zone are set on the epoch day in cal's zone,
     * and the milliseconds are dropped. With range true, the fields are read in cal's zone and
     * rebuilt locally.
     */
    private static Time applyCalendar(Time time, Calendar cal, boolean range)
    {
        Calendar refCal = (Calendar)cal.clone();
        if(range)
        {
            refCal.setTime(time);
            int hour = refCal.get(Calendar.HOUR_OF_DAY);
            int minute = refCal.get(Calendar.MINUTE);
            int second = refCal.get(Calendar.SECOND);
            return new Time(hour, minute, second);
        }
        refCal.clear();
        refCal.set(1970, 0, 1, time.getHours(), time.getMinutes(), time.getSeconds());
        return new Time(refCal.getTime().getTime());
    }

    /**
     * Performs the same shift as the Date and Time versions but keeps every field from year to
     * second. Calendar holds only milliseconds, so the nanos are read first and put back with
     * setNanos. That call also restores the milliseconds that clear dropped, so nanos of 123456789
     * give a fraction of .123456789 on the result.
     */
    private static Timestamp applyCalendar(Timestamp time, Calendar cal, boolean range)
    {
        Calendar refCal = (Calendar)cal.clone();
        Timestamp ts;
        if(range)
        {
            refCal.setTime(time);
            int year = refCal.get(Calendar.YEAR) - 1900;
            int month = refCal.get(Calendar.MONTH);
            int day = refCal.get(Calendar.DATE);
            int hour = refCal.get(Calendar.HOUR_OF_DAY);
            int minute = refCal.get(Calendar.MINUTE);
            int second = refCal.get(Calendar.SECOND);
            int nanos = time.getNanos();
            ts = new Timestamp(year, month, day, hour, minute, second, nanos);
        } else
        {
            int year = time.getYear();
            int month = time.getMonth();
            int day = time.getDate();
            int hour = time.getHours();
            int minute = time.getMinutes();
            int second = time.getSeconds();
            int nanos = time.getNanos();
            refCal.clear();
            refCal.set(year + 1900, month, day, hour, minute, second);
            ts = new Timestamp(refCal.getTime().getTime());
            ts.setNanos(nanos);
        }
        return ts;
    }

    /**
     * Closes a stream or reader source, ignoring any failure, and then always throws
     * UNSUPPORTED_CONVERTION, so no caller continues past a call to it. With a null source, the
     * close call throws NullPointerException, which the empty catch swallows.
     */
    private static final void unsupportedConversion(Object srcObj, int srcType)
        throws JXTRException
    {
        switch(srcType)
        {
        case BINARYINPUTSTREAM:
        case ASCIIINPUTSTREAM:
        case UTF8INPUTSTREAM:
        case UCS2INPUTSTREAM:
            try
            {
                ((InputStream)srcObj).close();
            }
            catch(Exception e) { }
            break;

        case CHARACTERSTREAMREADER:
            try
            {
                ((Reader)srcObj).close();
            }
            catch(Exception e) { }
            break;
        }
        throw new JXTRException(JXTRException.UNSUPPORTED_CONVERTION);
    }

    /**
     * These type codes are what every converter switches on, so the numbers must stay distinct; a
     * duplicate value would clash as a case label.
     */
    public static final int UNKNOWN_DATA_OBJECT = 0;
    public static final int BYTE = 1;
    public static final int BYTE_ARRAY = 2;
    public static final int SHORT = 3;
    public static final int INTEGER = 4;
    public static final int LONG = 5;
    public static final int FLOAT = 6;
    public static final int DOUBLE = 7;
    public static final int BIGDECIMAL = 8;
    public static final int BOOLEAN = 9;
    public static final int STRING = 10;
    public static final int DATE = 11;
    public static final int TIME = 12;
    public static final int TIMESTAMP = 13;
    public static final int BINARYINPUTSTREAM = 14;
    public static final int ASCIIINPUTSTREAM = 15;
    public static final int UTF8INPUTSTREAM = 16;
    public static final int UCS2INPUTSTREAM = 17;
    public static final int CHARACTERSTREAMREADER = 18;
    public static final int BLOB = 19;
    public static final int CLOB = 20;
    /**
     * The number of bytes asked for per read in getString's ASCII and UCS2 loops. It must stay
     * even so that an odd UCS2 read count can take one more byte within the chunk.
     */
    private static final int DEFAULT_CHUNK_LEN = 10240;
    private static final int MAX_CHUNK_LEN = 0x7fffffff;
}
