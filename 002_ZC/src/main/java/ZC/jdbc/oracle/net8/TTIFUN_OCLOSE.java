package ZC.jdbc.oracle.net8;

import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilException;

/**
 * Close request for function code 8. The body is only the 2-byte cursor id, and the reply has no
 * payload.
 */
public class TTIFUN_OCLOSE extends TTIFUNDataPacket {

    private static String footprint = "$Revision:   3.0  $";
    private short cid;

	public TTIFUN_OCLOSE(short cursorId)
    {
		TTCCode = 3;
		FUNCode = 8;
		cid = cursorId;
	}

    //
    // Creates an oracle message to close the cursor
    //
	public void streamOut(UtilByteOrderedDataWriter writer)
        throws UtilException
    {
		writeB2(writer, cid);
	}

    //
    // The response carries no data
    //
	public void streamIn(UtilByteOrderedDataReader reader) 
        throws UtilException 
    {}

}
