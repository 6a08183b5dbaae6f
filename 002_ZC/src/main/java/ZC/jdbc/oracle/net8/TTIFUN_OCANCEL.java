package ZC.jdbc.oracle.net8;

import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilException;

/**
 * Cancel request for function code 20. The body is only the 2-byte cursor id, and the reply has no
 * payload.
 */
public class TTIFUN_OCANCEL extends TTIFUNDataPacket
{

    private static String footprint = "$Revision:   3.0  $";
	private short cid;

	public TTIFUN_OCANCEL(short cursorId)
    {
		TTCCode = 3;
		FUNCode = 20;
		cid = cursorId;
	}

    //
    // Creates an oracle message to cancel the cursor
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
