/*
 * Sends a describe request for either an open cursor id or a piece of SQL text, and turns the
 * reply into a BaseColumns list of OracleColumn entries. streamOut writes a fixed lead byte, the
 * cursor id, the text header and then the text; streamIn reads a column count and one fixed-layout
 * record per column, adjusting the type for two special cases. getColumnDescriptions returns null
 * until streamIn has run, and each streamIn builds a fresh list.
 */
package ZC.jdbc.oracle.net8;

import ZC.jdbc.base.BaseColumns;
import ZC.jdbc.oracle.OracleColumn;
import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilException;

public class TTIFUN_ODNY extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   3.4  $";
	private short cid;
	private String SQLToDescribe;
    private BaseColumns columnDescriptions;	
	/**
	 * Stays -1 until a reply has been read.
	 */
	private int nrColumns;
	private boolean wireCSmatchesOracleCS = true;
    /**
     * When false, type 181 columns are reported as type 1 with a computed length.
     */
    private boolean fetchTSWTZAsTS = true;
	
	public TTIFUN_ODNY(short cursorId, boolean charsetsMatch, boolean fetchTSWTZAsTS) 
    {
		TTCCode = 3;
		FUNCode = 98;
		wireCSmatchesOracleCS = charsetsMatch;
		cid = cursorId;
		// With empty text, streamOut sends a false presence flag and a zero length.
		SQLToDescribe = "";
		nrColumns = -1;
        this.fetchTSWTZAsTS = fetchTSWTZAsTS;
	}
	
	public TTIFUN_ODNY(String SQLToDescribe, boolean charsetsMatch, boolean fetchTSWTZAsTS)
    {
		TTCCode = 3;
		FUNCode = 98;
		wireCSmatchesOracleCS = charsetsMatch;
		// Cursor id 0 is sent when describing text.
		cid = 0;
		this.SQLToDescribe = SQLToDescribe;
		nrColumns = -1;
        this.fetchTSWTZAsTS = fetchTSWTZAsTS;
	}

    //
    // Creates an oracle message to describe the SQL
    //
	public void streamOut(UtilByteOrderedDataWriter writer)
        throws UtilException
    {

		byte SQLAsBytes[] = writer.getTransliterator().encode(SQLToDescribe);
		
        // The lead byte, the later int 2 and the two true flags are constants, the same for both
        // constructors.
        writeB1(writer, (byte)7);
		writeB2(writer, cid);
		writeBoolean(writer, SQLAsBytes.length > 0);
		
		if (wireCSmatchesOracleCS) {
			writeB4(writer, SQLAsBytes.length);
		} else {
			writeB4(writer, SQLToDescribe.length());
		}

        writeB4(writer, 2);
		writeBoolean(writer, true);
		writeBoolean(writer, true);
		
		if (wireCSmatchesOracleCS) {
			writer.writeBytes(SQLAsBytes);
		} else if (SQLAsBytes.length > 0) {
			writeCLR(writer, SQLAsBytes);
		}
	}

    //
    // reads describe results from an oracle stream
    //
	public void streamIn(UtilByteOrderedDataReader reader)
        throws UtilException
    {

        columnDescriptions = new BaseColumns();

	    // A count of zero yields an empty BaseColumns.
	    nrColumns = readB2(reader);

        for(int i=0; i<nrColumns; i++)
        {
            // readB1 returns a signed byte, so 256 is added to restore types above 127: for
            // example -76 becomes 180.
            int rawDT = readB1(reader);
            if (rawDT < 0)
            {
                rawDT += 256;
            }
            readB1(reader);

			// Precision is not adjusted like the type, so a byte above 127 arrives as a negative
			// value.
			int precision = (int)readB1(reader);
            short scale;

            //
            // for these data types the scale is sent as two bytes
            //
            if (rawDT == 2
                || rawDT == 180
                || rawDT == 181
                || rawDT == 231)
            {
                scale = readB2(reader);
            }
            else
            {
                // Every other type sends its scale in one signed byte.
                scale = readB1(reader);
            }
			// These fields are read in a fixed order; each read must stay so that later records
			// line up in the stream.
			int maxlength = readB4(reader);
			int colFlag = readB4(reader);
			int typeObjOsn = readB4(reader);
			// skipped fields
			readVCS(reader);
			// Read and dropped to move past a two-byte field.
			readB2(reader);
			short biCharSet           = readB2(reader);
			byte  isNullable          = readB1(reader);
            byte  charForm            = readB1(reader);
			readB1(reader);
			byte[] bCName = readVCS(reader);
			// Names are decoded with the reader's transliterator, matching how the SQL was encoded
			// on the way out.
			String cName = reader.getTransliterator().decode(bCName,0, bCName.length);

			byte[] buff8 = readVCS(reader);
			String objRefName = reader.getTransliterator().decode(buff8,0, buff8.length);
			
			byte[] buff9 = readVCS(reader);
			String typeName = reader.getTransliterator().decode(buff9,0, buff9.length);
			
            if (rawDT == 109
                && objRefName.compareTo("SYS") == 0
                && typeName.compareTo("XMLTYPE") == 0)
            {
				// The match is exact and case-sensitive: only type 109 with owner SYS and type
				// name XMLTYPE becomes 2007.
				rawDT = 2007;
			}

            if (rawDT == 181
                && !this.fetchTSWTZAsTS)
            {
				rawDT = 1;
				// With scale 6 this gives 19 + 1 + 6 + 7 = 33, and with scale 0 it gives 19 + 0 +
				// 0 + 7 = 26; scale is then forced to 0.
				maxlength = precision = 19 
                    + ((scale > 0) ? 1 : 0) 
                    + scale 
                    + 7;
				scale = 0;
			}
			

            OracleColumn column =
                new OracleColumn(rawDT, cName,
                    maxlength, precision, scale, charForm, biCharSet, isNullable);
            // Columns are appended in reply order, so list position follows column position.
            columnDescriptions.add(column);
		}
			
	}

    //
    // get the column descriptions
    //
	public BaseColumns getColumnDescriptions() 
    {
		return columnDescriptions;
	}

}
