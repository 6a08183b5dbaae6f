/*
 * Moves row and bind values between the driver's columns or parameters and a TTC byte stream,
 * using TTC code 7 unless given another. With parameters, streamOut writes each bound IN value as
 * a length-prefixed chunk in parameter order, appending at most one LONG binary or character
 * stream after the rest, and streamIn decodes OUT values back into the same parameters. With
 * columns, streamIn fills each column's data and indicator for one fetched row. streamOut and
 * streamIn keep the writer and reader they are handed, and the append and read helpers use only
 * those, so they must follow the matching call.
 */
package ZC.jdbc.oracle.net8;

import ZC.jdbc.base.BaseBlob;
import ZC.jdbc.base.BaseCharacterStreamWrapper;
import ZC.jdbc.base.BaseClob;
import ZC.jdbc.base.BaseColumns;
import ZC.jdbc.base.BaseExceptions;
import ZC.jdbc.base.BaseParameter;
import ZC.jdbc.base.BaseParameters;
import ZC.jdbc.oracle.OracleColumn;
import ZC.jdbc.oracle.OracleImplBlob;
import ZC.jdbc.oracle.OracleImplClob;
import ZC.jdbc.oracle.OracleImplResultset;
import ZC.jdbc.oracle.OracleImplStatement;
import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

public class TTIRXDDataPacket extends TTIDataPacket {

    /**
     * Usual footprint stuff
     */
    private static String footprint = "$Revision:   3.19  $";
    /**
     * Columns filled row by row in streamIn; when set, streamIn ignores the parameters.
     */
    private BaseColumns cols;
    /**
     * Bind parameters, encoded by streamOut and updated with OUT values by streamIn; when null,
     * streamOut writes nothing.
     */
    private BaseParameters params;
    /**
     * Passed to every parameter getter in streamOut, so setBaseExceptions should be called before
     * streaming out.
     */
    private BaseExceptions baseexcepts;
    /**
     * Statement whose connection supplies the LONG streams and the timestamp-support flag, and to
     * which OUT LOB objects are bound; only the parameters constructor sets it.
     */
    private OracleImplStatement myImplStatement = null;
    /**
     * Writer kept by streamOut so that appendRXDData can keep writing to the same stream
     * afterwards.
     */
    private UtilByteOrderedDataWriter writerInUse = null;
    /**
     * Reader kept by streamIn; every read helper reads from it, so they can only be used after
     * streamIn.
     */
    private UtilByteOrderedDataReader readerInUse = null;
    /**
     * Lazily created calendar, reused for every date, time and timestamp parameter of this packet.
     */
    private Calendar reusablecal = null;
    /**
     * Holds the date seen by the first TIME parameter this instance encodes; later TIME parameters
     * reuse that date even if the day has changed since.
     */
    private Calendar todaycal = null;
    private boolean bIsProcParameters = false;
    /**
     * One entry per column, each with 21 buffer slots handed to readCLR for that column; only the
     * columns constructor allocates it.
     */
    private byte[][][] bytebufferarray = null;

    /**
     * Packet with no columns or parameters; streamOut then only records the writer, and streamIn
     * only the reader.
     */
    public TTIRXDDataPacket()
    {
        super();
        cols = null;
        params = null;
        TTCCode = 7;
    }

    /**
     * Same empty packet, but with the caller's TTC code; only the recorded reader or writer is
     * used by the helpers.
     */
    public TTIRXDDataPacket(int internal_ttc_code) {
        super();
        cols = null;
        params = null;
        TTCCode = internal_ttc_code;
    }

    /**
     * Row-reading mode; count(0) must give the same column count that streamIn later loops over,
     * because the buffer array is sized from it here.
     */
    public TTIRXDDataPacket(BaseColumns columns) {
        super();
        cols = columns;
        params = null;
        TTCCode = 7;

        bytebufferarray = new byte[cols.count(0)][21][];
    }

    /**
     * Bind mode; isprocparameters makes streamOut send LONG binary and character values inline as
     * VARBINARY and VARCHAR rather than as a trailing stream.
     */
    public TTIRXDDataPacket(BaseParameters parameters,
                            OracleImplStatement implStatement,
                            boolean isprocparameters) {
        super();

        myImplStatement = implStatement;
        params = parameters;
        cols = null;
        TTCCode = 7;
        bIsProcParameters = isprocparameters;
    }

    public void setBaseExceptions(BaseExceptions baseexcepts)
    {
        this.baseexcepts = baseexcepts;
    }

    /**
     * Writes a slice of data as one length-prefixed chunk to the writer recorded by the last
     * streamOut; a UtilException is converted through baseexcepts.
     */
    public void appendRXDData(byte [] data, int startIdx, int length, BaseExceptions baseexcepts)
            throws SQLException {
        try {
            writeCLR(writerInUse,data,startIdx,length);
        } catch (UtilException e) {
            throw baseexcepts.getException(e);
        }
    }

    /**
     * Whole-array form of the slice version above.
     */
    public void appendRXDData(byte [] data, BaseExceptions baseexcepts)
            throws SQLException {
        try {
            writeCLR(writerInUse,data);
        } catch (UtilException e) {
            throw baseexcepts.getException(e);
        }
    }

    /**
     * Reads the next chunk from the recorded reader into buffer, from currOffset up to its end;
     * e.g. a 100-byte buffer at offset 40 offers 60 bytes. Returns readCLRInBuf's result.
     */
    public int readRXDDataInBuffer(byte[] buffer,
                                   int currOffset,
                                   BaseExceptions baseexcepts)
            throws SQLException {
        try {
            return readCLRInBuf(readerInUse,buffer,currOffset,buffer.length-currOffset);
        } catch (UtilException e) {
            throw baseexcepts.getException(e);
        }
    }

    /**
     * Same, filling from the start of buffer.
     */
    public int readRXDDataInBuffer(byte[] buffer,
                                   BaseExceptions baseexcepts)
            throws SQLException {
        try {
            return readCLRInBuf(readerInUse,buffer,buffer.length);
        } catch (UtilException e) {
            throw baseexcepts.getException(e);
        }
    }

    /**
     * Reads one four-byte value from the recorded reader and returns it as a length.
     */
    public int readExtraLongLen(BaseExceptions baseexcepts)
            throws SQLException {
        int length = 0;

        try {
            length = TTIDataPacket.readB4(readerInUse);
        } catch (UtilException e) {
            throw baseexcepts.getException(e);
        }

        return length;
    }

    /**
     * Reads a chunk of up to size bytes, then the two-byte indicator after it; a nonzero indicator
     * makes the result null even though the bytes were read.
     */
    public byte[] readRXDData(int size, BaseExceptions baseexcepts)
            throws SQLException {
        byte[] data = null;

        try {
            data = readCLR(readerInUse,size);

            short indicator = (short) readB2(readerInUse);
            if (indicator != 0) data = null;
        } catch (UtilException e) {
            throw baseexcepts.getException(e);
        }

        return data;
    }

    /**
     * Like readRXDData, but leaves the indicator in the stream, so the caller has to consume it
     * before the next value.
     */
    public byte[] readRXDDataWithoutIndicator(int size, BaseExceptions baseexcepts)
            throws SQLException {
        byte[] data = null;

        try {
            data = readCLR(readerInUse,size);
        } catch (UtilException e) {
            throw baseexcepts.getException(e);
        }

        return data;
    }
    
    /**
     * Parameters 1..count are encoded in order. Null data, and values whose getter throws, go out
     * as empty chunks rather than stopping the loop. LONGVARBINARY and LONGVARCHAR values are held
     * back and written after the loop.
     */
    public void streamOut(UtilByteOrderedDataWriter datastream)
        throws UtilException {
        int                 count;
        BaseParameter       parameter;
        byte []             data = null;
        int                 i;
        String              tempstr = null;
        InputStream         binstream = null;
        Reader              charstream = null;
        long                len;
        int                 type;

        // Recorded even when there are no parameters, so appendRXDData still works after an empty
        // streamOut.
        writerInUse = datastream;

        if (params == null) return;

        count = params.count();

		for (i = 0; i < count; i ++ )
		{
			// A null entry writes nothing, so it has no slot in the stream.
			parameter = params.get(i+1, 1);
            if (parameter == null)
                continue;

            // Switching on a local copy keeps the remap below from altering the parameter's own
            // sqlType.
            type = parameter.sqlType;
            // Procedure parameters of the LONG types are sent as
            // VARBINARY / VARCHAR.
            if ( bIsProcParameters )
            {
                switch( type )
                {
                case Types.LONGVARBINARY :
                    type = Types.VARBINARY;
                    break;
                case Types.LONGVARCHAR :
                    type = Types.VARCHAR;
                    break;
                default :
                    // do nothing.
                    break;
                }
            }

            switch( type )
            {
                // A single zero byte is sent whatever the parameter holds.
                case -999:
                    // Tricky to set NULL typed parameters.
                    byte[] nullbyte = new byte[1];
                    nullbyte[0] = (byte )0;
                    writeCLR(writerInUse,nullbyte);
                    break;

                case Types.BIT:
                    if (parameter.data == null)
                    {
                        data = new byte[0];
                    }
                    else
                    {
                        try
                        {
                            // Booleans are sent as the text "1" or "0"; if Cp1252 is unavailable,
                            // the fallback uses the platform default charset.
                            tempstr = parameter.getBoolean(baseexcepts) ? "1" : "0";
                            try{
                            data = tempstr.getBytes("Cp1252");
                            }catch(UnsupportedEncodingException e){
                            data = tempstr.getBytes();
                            }
                        }
                        catch(SQLException e)
                        {
                            data = new byte[0];
                        }
                    }

                    writeCLR(writerInUse,data);
                    data = null;
                    break;

                // Whole-number types are sent as decimal text encoded with the connection's
                // transliterator.
                case Types.BIGINT:
                case Types.INTEGER:
                case Types.TINYINT:
                case Types.SMALLINT:
                    if (parameter.data == null)
                    {
                        data = new byte[0];
                    }
                    else
                    {
                        try
                        {
                            // numeric native types are converted directly
                            switch( parameter.type )
                            {
                            case 6 :
                            case 7 :
                            case 9 :
                                // For the native numeric stored types listed, BIGINT goes through
                                // getLong, so a value outside int range such as 3000000000 is read
                                // as a long; the other types use getInteger.
                                if ( parameter.sqlType == Types.BIGINT )
                                    tempstr = Long.toString( parameter.getLong( baseexcepts ));
                                else
                                    tempstr = Integer.toString( parameter.getInteger( baseexcepts ));
                                break;

                            default : // for all other cases
                                tempstr = parameter.getString(-1, baseexcepts);
                                break;
                            }
                        }
                        catch(SQLException e)
                        {
                            // A failed conversion is still sent, as the encoding of an empty
                            // string, so the parameter keeps its place in the stream.
                            tempstr = "";
                        }

                        if (tempstr == null )
                        {
                            data = new byte[0];
                        }
                        else
                        {
                            data = writerInUse.getTransliterator().encode(tempstr);
                        }
                    }

                    writeCLR(writerInUse,data);
                    data = null;
                    tempstr = null;
                    break;

                // Only the stream is fetched here; nothing is written in the loop, and the stream
                // is sent after every other parameter. A later LONGVARBINARY parameter replaces
                // this stream.
                case Types.LONGVARBINARY:
                    try
                    {
                        binstream = 
                                parameter.getBinaryStream(
                                        -1, 
                                        this.myImplStatement.implConn.connection,
                                        baseexcepts);
                    }
                    catch(SQLException e)
                    {
                        // On failure an empty stream is used, so an empty trailing chunk is still
                        // written.
                        binstream = new ByteArrayInputStream(new byte[0]);
                    }
                    break;

                case Types.BINARY:
                case Types.VARBINARY:
                    try
                    {
                        // Stored type 10 is read as a string and sent as its bytes in the platform
                        // default charset.
                        if (parameter.type == 10)
                            data = parameter.getString(-1,baseexcepts).getBytes();
                        else
                            data = parameter.getBytes(-1,baseexcepts);
                    }
                    catch(SQLException e)
                    {
                        data = new byte[0];
                    }
                    // getBytes can return null; an empty array is sent instead.
                    if ( data == null )
                        data = new byte[0];

                    writeCLR(writerInUse,data);
                    data = null;
                    break;

                // As with LONGVARBINARY, only the reader is fetched; it is written after the loop,
                // and only when no binary stream was found.
                case Types.LONGVARCHAR:
                    try
                    {
                        charstream  = 
                                parameter.getCharacterStreamReader(
                                        -1, 
                                        this.myImplStatement.implConn.connection,
                                        baseexcepts);
                    }
                    catch(SQLException e)
                    {
                        charstream = new StringReader("");
                    }                
                    break;

                case Types.FLOAT:
                case Types.REAL:
                    if(parameter.data == null)
                    {
                        data = new byte[0];
                    }
                    else try
                    {
                        // Double.toString is used only while its text stays within 15 characters;
                        // e.g. 0.30000000000000004 has 19, so getString's text is sent instead.
                        tempstr = Double.toString(parameter.getDouble(baseexcepts));
                        if (tempstr.length() > 15)
                            tempstr = parameter.getString(-1, baseexcepts);
                        data = writerInUse.getTransliterator().encode(tempstr);
                        tempstr = null;
                    }
                    catch(SQLException e)
                    {
                        data = new byte[0];
                    }

                    writeCLR(writerInUse,data);
                    data = null;
                    break;

                // The value is sent as seven bytes (century, year, month, day, hour, minute,
                // second), or eleven for timestamps with fractional seconds; the layout depends on
                // both sqlType and the stored type.
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    if (parameter.data == null)
                    {
                        data = new byte[0];
                    }
                    else
                    {
                        try
                        {
                            // Either the declared type or the stored type being DATE selects the
                            // date-only layout, so a TIMESTAMP parameter that stores a Date loses
                            // its time.
                            if ((parameter.sqlType == Types.DATE) || (parameter.type == Types.DATE))
                            {
                                Date        F;
                            
                                data = new byte[7];
                                if (parameter.type == Types.DATE)
                                    F = (Date )parameter.data;
                                else
                                    F = parameter.getDate(baseexcepts);

                                if (reusablecal == null)
                                    reusablecal = Calendar.getInstance();
                                
                                reusablecal.setTime(F);

                                // For 2024-03-05 this gives 120, 124, 3, 5. The time bytes are
                                // fixed at 1, which under the plus-one time encoding used below
                                // means 00:00:00.
                                int temp_year = reusablecal.get(Calendar.YEAR);
                                // Century and year of century are stored with an offset of 100,
                                // the month is stored 1-based
                                data[0] = (byte )((temp_year / 100) + 100) ;
                                data[1] = (byte )((temp_year % 100) + 100) ;
                                data[2] = (byte )(reusablecal.get(Calendar.MONTH) + 1);
                                data[3] = (byte )(reusablecal.get(Calendar.DAY_OF_MONTH));
                                data[4] = (byte )1;
                                data[5] = (byte )1;
                                data[6] = (byte )1;
                            }
                            else if ((parameter.sqlType == Types.TIME) || (parameter.type == Types.TIME))
                            {
                                Time        T;

                                if (todaycal == null)
                                {
                                    // get today's date
                                    todaycal = Calendar.getInstance();
                                    todaycal.setTime(new Time(System.currentTimeMillis()));
                                }

                                if (reusablecal == null)
                                    reusablecal = Calendar.getInstance();

                                // Seven bytes: today's date, then the time of day with each field
                                // stored plus one, so 13:05:00 becomes 14, 6, 1.
                                data = new byte[7];

                                if (parameter.type == Types.TIME)
                                    T = (Time )parameter.data;
                                else
                                    T = parameter.getTime(baseexcepts);
                                
                                // set reusable calendar to the time
                                reusablecal.setTime(T);

                                // year, month and day always come from today's date
                                int temp_year = todaycal.get(Calendar.YEAR);
                                data[0] = (byte )((temp_year / 100) + 100) ;
                                data[1] = (byte )((temp_year % 100) + 100) ;
                                data[2] = (byte )(todaycal.get(Calendar.MONTH) + 1);
                                data[3] = (byte )(todaycal.get(Calendar.DAY_OF_MONTH));

                                // get time from reusable calendar
                                data[4] = (byte )(reusablecal.get(Calendar.HOUR_OF_DAY) + 1);
                                data[5] = (byte )(reusablecal.get(Calendar.MINUTE) + 1);
                                data[6] = (byte )(reusablecal.get(Calendar.SECOND) + 1);
                            }
                            else    // Types.TIMESTAMP
                            // propagate nanos also
                            {
                                Timestamp   T;
                                int         nanos;

                                T = parameter.getTimestamp(baseexcepts);

                                // Eleven bytes are used only when the declared type is TIMESTAMP,
                                // the nanoseconds are above zero and the connection reports
                                // timestamp support; otherwise the seven-byte layout is sent
                                // without the fraction.
                                if ( ( parameter.sqlType == Types.TIMESTAMP ) &&
                                     ( T.getNanos() > 0 ) &&
                                     ( myImplStatement.implConn.supportsTimestamp)
                                )
                                {
                                    data = new byte[11];
                                }
                                else
                                    data = new byte[7];

                                if (reusablecal == null)
                                    reusablecal = Calendar.getInstance();
                                
                                reusablecal.setTime(T);

                                int temp_year = reusablecal.get(Calendar.YEAR);
                                // Century and year of century are stored with an offset of 100,
                                // the month is stored 1-based
                                data[0] = (byte )((temp_year / 100) + 100) ;
                                data[1] = (byte )((temp_year % 100) + 100) ;
                                data[2] = (byte )(reusablecal.get(Calendar.MONTH) + 1);
                                data[3] = (byte )(reusablecal.get(Calendar.DAY_OF_MONTH));
                                data[4] = (byte )(reusablecal.get(Calendar.HOUR_OF_DAY) + 1);
                                data[5] = (byte )(reusablecal.get(Calendar.MINUTE) + 1);
                                data[6] = (byte )(reusablecal.get(Calendar.SECOND) + 1);

                                // stuff nanos
                                // only set it if sqltype is TIMESTAMP
                                if ( ( parameter.sqlType == Types.TIMESTAMP ) &&
                                     ( T.getNanos() > 0 ) &&
                                     ( myImplStatement.implConn.supportsTimestamp)
                                   )
                                {
                                    nanos = T.getNanos();

                                    // Nanoseconds are appended big-endian: 500000000 (0x1DCD6500)
                                    // gives 0x1D, 0xCD, 0x65, 0x00.
                                    data[7]  = (byte )(nanos >> 24);
                                    data[8]  = (byte )(nanos >> 16 & 0xFF);
                                    data[9]  = (byte )(nanos >> 8  & 0xFF);
                                    data[10] = (byte )(nanos       & 0xFF);
                                }
                            }                            
                        }
                        catch(SQLException e)
                        {
                            data = new byte[0];
                        }                     
                    }

                    writeCLR(writerInUse,data);
                    data = null;
                    break;

                // LOBs go out as a four-byte 86 followed by a chunk. For stored type 19 the chunk
                // is the locator of the driver's own blob; otherwise it is the raw bytes in data.
                case Types.BLOB:

                    if ( parameter.type == 19 )
                    {                   
                        // need to check if it is a blob
                        if (parameter.data instanceof BaseBlob)
                        {
                            OracleImplBlob   implblob;

                            // need to get ImplBlob
                            implblob =
                                (OracleImplBlob) ((BaseBlob )parameter.data).getNativeImplBlob();
                            
                            // A null native blob sends an empty chunk after the 86, and so does
                            // data that isn't a BaseBlob.
                            if ( implblob != null )
                                data = implblob.bloblocator;
                            else
                                data = new byte[0] ;
                        }
                        else
                            data = new byte[0] ;
                    }
                    else    
                    {
                        // Otherwise data is cast straight to byte[], so it must already be a byte
                        // array.
                        if (parameter.data == null)
                            data = new byte[0] ;
                        else                                
                            data = (byte[] )parameter.data;
                    }
                    writeB4(writerInUse,86);
                    writeCLR(writerInUse,data);
                    data = null;
                    break;

                // Same layout as BLOB, using stored type 20 and the clob locator.
                case Types.CLOB:
                    if ( parameter.type == 20 )
                    {                   
                        // need to check if it is a clob
                        if (parameter.data instanceof BaseClob)
                        {
                            OracleImplClob   implclob;

                            // need to get ImplClob
                            implclob =
                                (OracleImplClob) ((BaseClob )parameter.data).getNativeImplClob();
                            
                            if ( implclob != null )
                                data = implclob.cloblocator;
                            else
                                data = new byte[0] ;
                        }
                        else
                            data = new byte[0] ;
                    }
                    else    
                    {
                        if ( parameter.data == null )
                            data = new byte[0] ;
                        else
                            data = (byte[] )parameter.data;
                    }
                    writeB4(writerInUse,86);
                    writeCLR(writerInUse,data);
                    data = null;
                    break;

                default:
                    try
                    {
                        // Stored type 9 is sent as its integer text; null data then leads to an
                        // empty chunk.
                        if ( parameter.type == 9 )
                        {
                            if ( parameter.data == null )
                                tempstr = null;
                            else
                                tempstr = Integer.toString( parameter.getInteger( baseexcepts ));
                        }
                        else    // for all other cases
                        {
                            tempstr = parameter.getString(-1, baseexcepts);
                        }
                    }
                    catch(SQLException e)
                    {
                        tempstr = "";
                    }

                    // A null string from getString also gives an empty chunk.
                    if (tempstr == null )
                    {
                        data = new byte[0];
                    }
                    else
                    {
                        data = writerInUse.getTransliterator().encode(tempstr);
                    }

                    writeCLR(writerInUse,data);
                    data = null;
                    tempstr = null;
                    break;
            }            	
        }
        
        // At most one stream goes out, after all the inline values. A binary stream takes
        // precedence, and any pending character stream is then not sent.
        if (binstream != null)
            writeCLR(writerInUse,binstream);
        else if (charstream != null) 
        {
            // The reader must be a BaseCharacterStreamWrapper so that its length is known
            // beforehand; the length is narrowed to int, so it has to fit within 2^31-1.
            len = ((BaseCharacterStreamWrapper )charstream).length();
            // The same len sizes the chunk output stream and bounds how much encode reads from the
            // reader.
            OutputStream ostream = 
                getCLROutputStream(writerInUse,(int )len);
        
            writerInUse.getTransliterator().encode(
                charstream, 
                (int )len, 
                ostream);
            
            try{
            ostream.flush();
            }catch(IOException ioe){
            // flush failures are ignored
            }
        }
    }

	/**
	 * Decodes one response. With columns set it reads one row into the columns; otherwise it reads
	 * OUT values into the parameters in index order. Each case reads its value and indicator so
	 * the next one starts at the right place in the stream.
	 */
	public void streamIn(UtilByteOrderedDataReader datastream)
        throws UtilException {
        int                 count;
        OracleColumn        column;
        byte                buf[];
        int                 len;
        BaseParameter       parameter;
        int                 indicator;
        int                 i;


        // Recorded first, so the read helpers work afterwards even when neither columns nor
        // parameters are set.
        readerInUse = datastream;

        if (cols != null) {
            count = cols.count(0);


            for (i = 0; i < count; i ++ )
            {
                // Columns are 1-based in cols but 0-based in bytebufferarray.
                column = (OracleColumn )cols.get(i+1);

                // Column precision bounds the chunk read; e.g. precision 10000 reads at most 4000.
                len = column.precision;

                // at most 4000 bytes are read into the column buffer
                len = (len > 4000) ? 4000 : len;

                // handle OCI lob. realSize is at the beginning
                // of data
                if ( column.OCINativeType == 2007 )
                {
                    // For this native type, three length-prefixed extras and a two-byte value come
                    // before the locator; they are read and discarded, and a zero length skips its
                    // data.
                    int         realSize;
                    byte[]      origBuf;
                    byte [ ]    cloborblob;

                    // read extra original LOB size
                    realSize = TTIDataPacket.readB4(datastream);
                    // read data
                    if (realSize > 0 )
                        TTIDataPacket.readCLR(datastream,realSize);
                    // read extra cont. data length
                    realSize = TTIDataPacket.readB4(datastream);
                    // read data
                    if (realSize > 0 )
                        TTIDataPacket.readCLR(datastream,realSize);
                    // read extra lob char set length
                    realSize = TTIDataPacket.readB4(datastream);
                    // read data
                    if (realSize > 0 )
                        TTIDataPacket.readCLR(datastream,realSize);
                    // read extra csfrm
                    TTIDataPacket.readB2(datastream);
                    // read the locator real size
                    realSize = TTIDataPacket.readB4(datastream);
                    TTIDataPacket.readB2(datastream);
                    
                    if (realSize > 0 )
                    {
                        origBuf = 
                            TTIDataPacket.readCLR(datastream,realSize);
                        
                        // the 86 byte locator starts at offset 8
                        cloborblob = new byte[86];
                        // The chunk must hold at least 94 bytes or arraycopy throws. Only the 86
                        // bytes after the first 8 are kept. No indicator is read for this type, so
                        // column.indicator keeps its earlier value.
                        System.arraycopy(origBuf, 8, cloborblob, 0, 86);
                        
                        column.data = cloborblob;
                    } else {
                        // A zero or negative size gives an empty array, not null.
                        column.data = new byte[0] ;
                    }
                } 
                else
                {
                    // Other types read a chunk of up to len bytes, backed by that column's entry
                    // in bytebufferarray.
                    if( (column.OCINativeType != 112) &&
                        (column.OCINativeType != 113) &&
                        (column.OCINativeType != 114) )
                    {
                        column.data = TTIDataPacket.readCLR(
                                            bytebufferarray[i],
                                            datastream,
                                            len);
                    }
                    else
                    {
                        // The length read next replaces the precision cap, so these types aren't
                        // limited to 4000 bytes; when it is zero or less, column.data is not
                        // assigned for this row.
                        int         realSize;

                        // these types send their length first
                        realSize = TTIDataPacket.readB4(datastream);
                        if (realSize > 0 )
                        {
                            column.data = TTIDataPacket.readCLR(
                                        bytebufferarray[i],
                                        datastream,
                                        realSize);
                        }
                    }

                    // Read after the data in both branches above.
                    column.indicator = readB2(datastream);
                }
            }               
        } 
        else if (params != null)
        {
            count = params.count();
         
            for( i = 0; i < count; i ++ )
            {
                // Same 1-based order as streamOut; null entries are skipped and consume no bytes.
                parameter = params.get(i+1, 2);
                if ( parameter == null )
                    continue;

                // read OUT values
                switch( parameter.sqlType )
                {
                    case -999:
                        // Tricky to set NULL typed parameters.
                        buf = TTIDataPacket.readCLR(datastream, 0);
                        if (buf != null)
                        {
                            // The first byte gives how many value bytes follow: one is read
                            // unsigned, two as a big-endian unsigned pair. E.g. {2, 1, 44} gives
                            // 300 and {1, -56} gives 200; any other count gives null.
                            switch (buf[0])
                            {
                            case 1:
                                int num =
                                    (buf[1] >= 0) ? buf[1] : 256 + buf[1];
                                parameter.setData(
                                    3, 
                                    new Short((short )num));
                                break;
                            case 2:
                                int num0 =
                                        (buf[1] >= 0) ? buf[1] : 256 + buf[1];
                                int num1 =
                                    (buf[2] >= 0) ? buf[2] : 256 + buf[2];
                                parameter.setData(
                                    3, 
                                    new Short((short )(num0*256 + num1)));
                                break;
                            default:
                                parameter.setData(null);
                                break;
                            }
                        }
                        else
                        {                     
                            parameter.setData(null);
                        }
                        
                        // read indicator
                        readB2(datastream);
                    break;

                    case Types.LONGVARBINARY:
                    case Types.VARBINARY:
                    case Types.BINARY:
                        // Binary OUT values are read up to 4000 bytes and cleared to null when the
                        // indicator is nonzero.
                        parameter.setData(2, TTIDataPacket.readCLR(datastream,4000));
                        indicator = readB2(datastream);
                        if (indicator != 0)
                            parameter.setData(2,null);
                        break;

                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        // Numeric OUT values arrive as text of up to 200 bytes, decoded with the
                        // connection's transliterator and parsed by BigDecimal; an empty chunk
                        // gives null.
                        buf = TTIDataPacket.readCLR(datastream,200);
                        if( buf.length == 0 )
                            parameter.setData(8,null);
                        else
                        {
                            // With scale 2, text 1.005 becomes 1.01 under half-up rounding; a
                            // scale of 0 or less keeps the scale BigDecimal parsed.
                            parameter.setData(
                                    8, 
                                    new BigDecimal(
                                    readerInUse.getTransliterator().decode(buf,0,buf.length)));

                            // tell BigDecimal the scale we are expecting
                            if (parameter.scale > 0)
                                parameter.setData(
                                        ((BigDecimal )parameter.data).setScale(
                                                parameter.scale, 
                                                BigDecimal.ROUND_HALF_UP));
                        }

                        indicator = readB2(datastream);
                        if (indicator != 0)
                            parameter.setData(8,null);
                        break;

                    case Types.DATE:
                        // The indicator is read before decoding, so the seven bytes are consumed
                        // even for a NULL value.
                        buf = TTIDataPacket.readCLR(datastream,7);                       
                        if(TTIDataPacket.readB2(datastream) == 0)
                        {                   
                            parameter.setData(
                                11,
                                new java.sql.Date(
                                        OracleImplResultset
                                        .ORADate2JDBCDate(buf)
                                        .getTime()));
                        }
                        else
                        {
                            parameter.setData(11,null);
                        }

                        break;

                    case Types.TIME:
                        buf = TTIDataPacket.readCLR(datastream, 7);
                        if(TTIDataPacket.readB2(datastream) == 0)
                        {
                            // ORADate2JDBCDate yields a Timestamp, which is reused here only for
                            // its time of day.
                            java.sql.Timestamp temptimestamp =
                                OracleImplResultset
                                .ORADate2JDBCDate(buf);
                            // move the time onto 1970-01-01
                            temptimestamp.setYear(70);
                            // The deprecated setters count years from 1900 and months from 0, so
                            // 70 and 0 mean 1970 and January.
                            temptimestamp.setMonth(0);
                            temptimestamp.setDate(1);

                            parameter.setData(
                                12,
                                new java.sql.Time(temptimestamp.getTime()));

                        }
                        else
                        {
                            parameter.setData(12,null);
                        }
                        break;

                    case Types.TIMESTAMP:
                        // Only seven bytes are read, so an OUT timestamp carries no fractional
                        // seconds from this packet.
                        buf = TTIDataPacket.readCLR(datastream,7);
                        if(TTIDataPacket.readB2(datastream) == 0)
                        {
                            parameter.setData(
                                13,
                                OracleImplResultset
                                .ORADate2JDBCDate(buf));
                        }
                        else
                        {
                            parameter.setData(13,null);
                        }
                        break;

                    case Types.BLOB:
                        
                        // read locator length
                        indicator = TTIDataPacket.readB4(datastream);
                        
                        // The four-byte locator length serves as a presence flag. Zero gives null
                        // and reads no locator bytes; otherwise a chunk of up to 86 bytes becomes
                        // the locator of a new blob tied to this statement.
                        if ( indicator == 0 )
                        {
                            parameter.setData(19,null);
                        }
                        else
                        { 
                            buf = TTIDataPacket.readCLR(datastream,86);
                            parameter.setData(
                                19, 
                                new OracleImplBlob(buf,this.myImplStatement));
                        }
                        
                        // The trailing indicator is always read, and it can still clear a locator
                        // that was just built.
                        indicator = TTIDataPacket.readB2(datastream);
                        if (indicator != 0)
                            parameter.setData(19,null);
                        
                        // A positive scale replaces sqlType with scale minus 1000, e.g. 1005 gives
                        // 5, and the scale is cleared; later calls then decode this parameter
                        // under that type's case.
                        if (parameter.scale > 0)
                        {
                            parameter.sqlType = parameter.scale - 1000;
                            parameter.scale = 0;
                        }
                        
                        break;

                    // Same layout and sqlType handling as BLOB, but builds an OracleImplClob
                    // stored with type code 20.
                    case Types.CLOB:
                        
                        // read locator length
                        indicator = TTIDataPacket.readB4(datastream);
                        
                        if ( indicator == 0 )
                        {
                            parameter.setData(20,null);
                        }
                        else
                        { 
                            buf = TTIDataPacket.readCLR(datastream,86);
                            parameter.setData(
                                20, 
                                new OracleImplClob(buf,this.myImplStatement));
                        }
                        
                        indicator = TTIDataPacket.readB2(datastream);
                        if (indicator != 0)
                            parameter.setData(20,null);

                        if (parameter.scale > 0)
                        {
                            parameter.sqlType = parameter.scale - 1000;
                            parameter.scale = 0;
                        }
                        
                        break;

                    default:
                        // Everything else is read as up to 4000 bytes of text, decoded with the
                        // connection's transliterator and stored with type code 10, then cleared
                        // when the indicator is nonzero.
                        buf = TTIDataPacket.readCLR(datastream,4000);
                        parameter.setData(
                            10,
                            readerInUse.getTransliterator().decode(buf,0,buf.length));
                        indicator = readB2(datastream);
                        if (indicator != 0)
                            parameter.setData(10,null);
                        break;
                }
            }
        }
    }
}
