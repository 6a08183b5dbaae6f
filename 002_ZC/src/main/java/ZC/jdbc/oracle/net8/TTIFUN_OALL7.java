/*
 * Builds one request that carries an options bitmask, a cursor id, SQL text, a seven-entry input
 * vector, per-column define descriptions and per-parameter bind descriptions, and reads back an
 * output vector. Callers set the SQL, then size the define and bind arrays with SetDefineArraySize
 * and SetBindArraySize before calling defineCol or bindParam, because those index the arrays
 * directly. streamOut first writes a header of presence flags and counts, then the payloads in the
 * same order: SQL, dbLink, input vector, define entries, bind entries. streamIn replaces outVector
 * with as many entries as the reply announces.
 */
package ZC.jdbc.oracle.net8;

import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilException;

public class TTIFUN_OALL7 extends TTIFUNDataPacket {

    private static String footprint = "$Revision:   3.4  $";
	private short cid;
	private int options;
	private String sqlStmt;
	private String dbLink;
	/**
	 * Seven ints written in full after the dbLink; the constructor sets entries 0 and 1 to 1, and
	 * SetFetchArraySize overwrites entry 1.
	 */
	private int inVector[];
	/**
	 * Only its length goes out in streamOut; streamIn replaces the whole array.
	 */
	private int outVector[]; // this is an output!
	/**
	 * The define arrays may be longer than definedColCount because SetDefineArraySize reuses them;
	 * only the first definedColCount entries are written.
	 */
	private int BcaDataType[];
	private int BcaPrecision[];
	private int BcaScale[];
	private int BcaMaxlength[];
	private int BcaCharSet[];
	private int BcaCharForm[];
	/**
	 * The bind arrays are sized exactly to boundParamCount and stay null until SetBindArraySize
	 * runs, so bindParam before that throws NullPointerException.
	 */
	private int paramDataType[];
	private int paramPrecision[];
	private int paramScale[];
	private int paramMaxlength[];
	private boolean outVecRet;
	private int definedColCount;
	private int boundParamCount;
	/**
	 * When true, the SQL length field holds the encoded byte count and the bytes go out raw; when
	 * false, it holds the character count and the bytes go through writeCLR.
	 */
	private boolean wireCSmatchesOracleCS = true;
	/**
	 * The option values are single bits meant to be ORed together; streamOut only tests OPTPARSE
	 * itself.
	 */
	public static final int OPTPARSE = 1;
	public static final int OPTBIND = 8;
	public static final int OPTDEFINE = 16;
	public static final int OPTEXECUTE = 32;
	public static final int OPTFETCH = 64;
	public static final int OPTCANCEL = 128;
	public static final int OPTCOMMIT = 256;
	public static final int OPTAXACTFE = 512;
	public static final int OPTSNDIOV = 1024;
	public static final int OPTNOPLSQL = 32768;

    //
    // Construct a request with a given cursor id and options bitmask
    //
	public TTIFUN_OALL7(short cursorId, int options)
    {
		// Fixed codes for this request kind, kept in fields of the base class.
		TTCCode = 3;
		FUNCode = 71;
		wireCSmatchesOracleCS = true;
		this.options = options;
		cid = cursorId;
		sqlStmt = "";
		dbLink = "";
		inVector = new int[7];
		outVecRet = false;
		inVector[0] = 1;
		inVector[1] = 1;
		inVector[2] = 0;
		inVector[3] = 0;
		inVector[4] = 0;
		inVector[5] = 0;
		inVector[6] = 0;
		outVector = new int[2];
		definedColCount = 0;
		boundParamCount = 0;
		// Left null so that the first SetDefineArraySize call always allocates.
		BcaDataType = null;
	}

    //
    // Construct a request with the given cursor id and PARSE+EXECUTE+NOPLSQL options
    //
	public TTIFUN_OALL7(short cursorId) {
		// 32801 is 32768 + 32 + 1, that is OPTNOPLSQL | OPTEXECUTE | OPTPARSE.
		this(cursorId, 32801);
	}

    //
    // Set up the SQL to execute
    //
	public void SetSqlStmt(String stmt, boolean wireCSmatchesOracleCS) 
    {
		this.wireCSmatchesOracleCS = wireCSmatchesOracleCS;
		sqlStmt = stmt;
	}    
	public void SetSqlStmt(String stmt) 
    {
		// Resets the flag, so a false value from the two-argument overload does not carry over to
		// the next statement.
		wireCSmatchesOracleCS = true;
		sqlStmt = stmt;
	}   

	public void SetOptions(int newOptions) {
		options = newOptions;
	}

	public int GetOptions() {
		return options;
	}

    //
    // set the number of rows to fetch 
    //
    public void SetFetchArraySize(int rows)
    {
    	// There is no range check; the value is sent as is in the input vector.
    	inVector[1] = rows;
    }

    //
    //  set the number of bind variables
    //
	public void SetBindArraySize(int numCols) 
    {
		// Reallocates on every call, so values stored by earlier bindParam calls are lost; call it
		// before binding.
		boundParamCount = numCols;
		paramDataType = new int[boundParamCount];
		paramPrecision = new int[boundParamCount];
		paramScale = new int[boundParamCount];
		paramMaxlength = new int[boundParamCount];
	}

    //
    // set the number of define variables
    //
	public void SetDefineArraySize(int numCols) 
    {
		definedColCount = numCols;
		// The arrays only grow: a call with 5 and then one with 3 keeps the 5-slot arrays and
		// their old values, and only the first 3 entries are sent.
		if (BcaDataType == null || definedColCount > BcaDataType.length) 
        {
			BcaDataType = new int[definedColCount];
			BcaPrecision = new int[definedColCount];
			BcaScale = new int[definedColCount];
			BcaMaxlength = new int[definedColCount];
			BcaCharSet = new int[definedColCount];
			BcaCharForm = new int[definedColCount];
		}
	}

    //
    // bind a variable
    //
	public void bindParam(int position, int type, int precision, int scale,
			int maxlength) {
		// Positions are 1-based; 0 or anything past the bind size throws
		// ArrayIndexOutOfBoundsException.
		paramDataType[position - 1] = type;
		paramPrecision[position - 1] = precision;
		paramScale[position - 1] = scale;
		paramMaxlength[position - 1] = maxlength;
	}

    //
    // define a column
    //
	public void defineCol(int position, int type, int precision, int scale,
			int maxlength, int charSet, int charForm) {
		BcaDataType[position - 1] = type;
		BcaPrecision[position - 1] = precision;
		BcaScale[position - 1] = scale;
		BcaMaxlength[position - 1] = maxlength;
		BcaCharSet[position - 1] = charSet;
		BcaCharForm[position - 1] = charForm;
	}

    //
    // define a column
    //
	public void defineCol(int position, int type, int precision, int scale, int maxlength) {
		BcaDataType[position - 1] = type;
		BcaPrecision[position - 1] = precision;
		BcaScale[position - 1] = scale;
		BcaMaxlength[position - 1] = maxlength;
		BcaCharSet[position - 1] = 0;
		BcaCharForm[position - 1] = 0;
	}

    //
    // Creates an oracle message to execute the SQL
    //
	public void streamOut(UtilByteOrderedDataWriter writer)
        throws UtilException
    {

		byte sqlAsBytes[] = null;

        //
		// the options
        //
		writeB4(writer, options);
		writeB2(writer, cid);
		if ((options & OPTPARSE) == 0) 
        {
			// Without the parse bit the stored text is cleared, not just skipped, so a later call
			// with OPTPARSE sends no SQL unless SetSqlStmt runs again.
			sqlStmt = "";
		}
		writeBoolean(writer, sqlStmt.length() > 0);
		sqlAsBytes = writer.getTransliterator().encode(sqlStmt);
		if (wireCSmatchesOracleCS) 
        {
			writeB4(writer, sqlAsBytes.length);
		} 
        else 
        {
			// For a character that encodes to two bytes, this writes 1 where the other branch
			// would write 2.
			writeB4(writer, sqlStmt.length());
		}
		writeBoolean(writer, dbLink.length() > 0);
		writeB4(writer, dbLink.length());
		writeBoolean(writer, inVector.length > 0);
		writeB4(writer, inVector.length);
		writeBoolean(writer, outVector.length > 0);
		writeB4(writer, outVector.length);
		writeBoolean(writer, outVecRet);
		writeBoolean(writer, definedColCount > 0);
		writeB4(writer, definedColCount);
		writeBoolean(writer, boundParamCount > 0);
		writeB4(writer, boundParamCount);
		if (wireCSmatchesOracleCS) 
        {
			writer.writeBytes(sqlAsBytes);
		} 
        else 
			if (sqlAsBytes.length > 0) 
            {
				// Empty SQL writes nothing here, which matches the false presence flag written
				// earlier.
				writeCLR(writer, sqlAsBytes);
			}
		writer.writeString(dbLink);
		for (int i = 0; i < inVector.length; i++) 
        {
			writeB4(writer, inVector[i]);
		}
		for (int i = 0; i < definedColCount; i++) 
        {
			// Each define entry is type, a constant 1, precision, scale, max length and two zero
			// ints, followed by a tail that depends on the type; the byte casts keep only the low
			// 8 bits, so type 180 goes out as byte -76.
			writeB1(writer, (byte) BcaDataType[i]);
			writeB1(writer, (byte) 1);
			writeB1(writer, (byte) BcaPrecision[i]);
			writeB1(writer, (byte) BcaScale[i]);
			writeB4(writer, BcaMaxlength[i]);
			writeB4(writer, 0);
			writeB4(writer, 0);
            //
            // data type 109 is sent with a 16 byte descriptor
            //
            if ( BcaDataType[i] == 109 )
            {
				byte typeDescriptor[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 0 };
				// Type 109 entries carry a length of 16 and a fixed 16-byte block before the
				// character set.
				writeB4(writer, 16);
				writeCLR(writer, typeDescriptor);
				writeB2(writer, (short) 1);
				writeB2(writer, (short)BcaCharSet[i]);
				writeB1(writer, (byte) 0);
			} 
            else 
            {
				// Other types send a zero byte and a zero short, then the character set and the
				// character form.
				writeB1(writer, (byte) 0);
				writeB2(writer, (short) 0);
				writeB2(writer, (short) BcaCharSet[i]);
				writeB1(writer, (byte) BcaCharForm[i]);
			}
		}
		for (int i = 0; i < boundParamCount; i++) 
        {
			// Bind entries use the same layout as defines, with zeros where a define sends its
			// character set and form.
			writeB1(writer, (byte) paramDataType[i]);
			writeB1(writer, (byte) 1);
			writeB1(writer, (byte) paramPrecision[i]);
			writeB1(writer, (byte) paramScale[i]);
			writeB4(writer, paramMaxlength[i]);
			writeB4(writer, 0);
			writeB4(writer, 0);
			writeB1(writer, (byte) 0);
			writeB2(writer, (short) 0);
			writeB2(writer, (short) 0);
			writeB1(writer, (byte) 0);
		}
	}

    //
    // Reads an oracle response - the only data in the response is the output vector.
    //
	public void streamIn(UtilByteOrderedDataReader reader)
        throws UtilException
    {
		// A two-byte count precedes the entries; a negative count makes the array allocation throw
		// NegativeArraySizeException.
		short cryofl = readB2(reader);
		outVector = new int[cryofl];
		for (int i = 0; i < cryofl; i++) 
        {
			outVector[i] = readB4(reader);
		}

	}

}
