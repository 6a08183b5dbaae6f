/*
 * Sends one operation on large objects, chosen by the opcode in lobops, and reads the answer back
 * into the same public fields. Callers set the locators, offsets, character set, amount and
 * lobscnldata before streamOut. streamOut writes all presence flags, lengths, offsets and the
 * opcode first, then the locator bytes and the optional values in the same order. streamIn reads
 * only the parts the fields say were sent or asked for, so those fields must not change between
 * the two calls.
 */
package ZC.jdbc.oracle.net8;

import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilException;

public class TTIFUN_OLOBOPS extends TTIFUNDataPacket {

	private static String footprint = "$Revision:   1.1  $";

	// LOB opcodes

	public static final int LOB_GETLEN = 1;

	/**
	 * These opcode values are written unchanged as the lobops int.
	 */
	public static final int LOB_READ = 2;

	public static final int LOB_TRIM = 32;

	public static final int LOB_WRITE = 64;

	public static final int LOB_OPEN = 256;

	public static final int LOB_TMPCREATE = 272;

	public static final int LOB_TMPFREE = 273;

	public static final int LOB_CLOSE = 512;

	public static final int LOB_GETCHUNKSIZE = 16384;

	public static final int LOB_BFILEEXISTS = 32768;

	// instance data -- 
	public byte[] SourceLobLocator;

	/**
	 * When null, a nonzero DestinationLength fills the destination length slot instead.
	 */
	public byte[] DestinationLobLocator;

	/**
	 * The constructor sets this to 1 for LOB_READ and to 0 otherwise.
	 */
	public int SourceOffset;

	public int DestinationOffset; 

	public int DestinationLength;

	public boolean brequestCharset;

	/**
	 * True by default: LobAmt is then sent in streamOut and replaced from the reply in streamIn.
	 */
	public boolean brequestLobamt;

	/**
	 * Affects only the flag that is sent and whether streamIn reads isNull.
	 */
	public boolean brequestIfnull;

	public int lobops;

	public boolean lobscnl;

	/**
	 * A nonzero value both sends the character set and reads a new one back.
	 */
	public short CharSet;

	public int LobAmt;

	/**
	 * Its length is sent, each entry is sent, and each entry is then overwritten from the reply.
	 */
	public int lobscnldata[];

	public short isNull = 0;

	public TTIFUN_OLOBOPS(int ops) {
		TTCCode = 3;
		FUNCode = 96;
		SourceLobLocator = null;
		DestinationLobLocator = null;
		SourceOffset = 0;
		DestinationOffset = 0;
		DestinationLength = 0;
		brequestLobamt = true;
		brequestIfnull = false;
		lobops = ops;
		CharSet = 0;
		LobAmt = 0;
		lobscnldata = null;

        //
        // Set source offset of 1 for read request
        // 
		if(lobops == LOB_READ) {
			// The test is plain equality, so an opcode value with other bits ORed in keeps offset
			// 0.
			SourceOffset = 1;
        }
	}

	public TTIFUN_OLOBOPS(int ops, byte Source[]) {
		
		this(ops);
		// The array is stored, not copied, and streamIn hands this same array to reader.readBytes
		// as the target for the reply.
		SourceLobLocator = Source;

	}
    //
    // Writes a message for the LOB operation in lobops
    //
	public void streamOut(UtilByteOrderedDataWriter writer) 
        throws UtilException 
    {
        //
		// opcodes
        //
		if (SourceLobLocator != null ) 
        {
			// An empty array sends a false flag with length 0.
			writeBoolean(writer, SourceLobLocator.length > 0);
			writeB4(writer, SourceLobLocator.length);
		} 
        else 
        {
			writeBoolean(writer, false );
			writeB4(writer, 0);
		}

		if (DestinationLobLocator != null ) 
        {
			writeBoolean(writer, DestinationLobLocator.length > 0);
			writeB4(writer, DestinationLobLocator.length);
		} 
        else 
			if(DestinationLength != 0) 
            {
				writeBoolean(writer, false );
				// For example, no destination locator and DestinationLength 4000 send a false flag
				// followed by 4000.
				writeB4(writer, DestinationLength);
			} 
            else 
            {
				writeBoolean(writer, false );
				writeB4(writer, 0);
			}

		writeB4(writer, SourceOffset );
		writeB4(writer, DestinationOffset);

		writeBoolean(writer, CharSet != 0);
		writeBoolean(writer, brequestLobamt);
		writeBoolean(writer, brequestIfnull);
		writeB4(writer, lobops);

		if (lobscnldata != null ) 
        {
			writeBoolean(writer, lobscnldata.length > 0);
			writeB4(writer, lobscnldata.length);
		} 
        else 
        {
			writeBoolean(writer, false );	
			writeB4(writer, 0);
		}

		//
        // lob information
        //
		if(SourceLobLocator != null){ 
			// Payloads follow in the same order as their headers, and only those whose flags or
			// non-null fields were announced.
			writer.writeBytes(SourceLobLocator);
        }

		if(DestinationLobLocator != null) 
        {
			writer.writeBytes(DestinationLobLocator);
		}

		if(CharSet != 0) {
			writeB2(writer, CharSet );
		}

		if(brequestLobamt) {

			writeB4(writer, LobAmt );
		}

		//
        // lobscnl data
        //
		if(lobscnldata != null ) 
        {
			for(int i =0; i <lobscnldata.length; i++) 	
				writeB4(writer, lobscnldata[i]);
		}
		return;
	}

    //
    // reads the result
    //
	public void streamIn(UtilByteOrderedDataReader reader)
        throws UtilException
    {
		if(SourceLobLocator != null) 
        {
			// The reply mirrors the request, so each read depends on the same field state that
			// shaped streamOut.
			reader.readBytes(SourceLobLocator, 0, SourceLobLocator.length);
		} 

		if (DestinationLobLocator!= null) 
        {
			reader.readBytes(DestinationLobLocator, 0, 
                DestinationLobLocator.length);
		}

		if ( CharSet != 0) 
        {
			CharSet = readB2(reader);
		}

		if(brequestLobamt) 
        {
			LobAmt = readB4(reader);
		}

		if(brequestIfnull) 
        {
			// Read only when brequestIfnull was set; otherwise isNull keeps its previous value, 0
			// by default.
			isNull = readB2(reader);
		}

		if (lobscnldata != null) 
        {
			for(int i=0; i<lobscnldata.length; i++) 
            {
				lobscnldata[i] = readB4(reader);
			}
		}
	}

}
