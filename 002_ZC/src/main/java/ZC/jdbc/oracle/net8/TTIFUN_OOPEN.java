/*
 * Request that sends a true flag and a zero two-byte value, then reads a two-byte cursor id from
 * the reply into cid, which stays -1 until streamIn runs.
 */
package ZC.jdbc.oracle.net8;

import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilException;

public class TTIFUN_OOPEN extends TTIFUNDataPacket {

	private static String footprint = "$Revision:   3.0  $";
	public short cid;

	public TTIFUN_OOPEN() {
		TTCCode = 3;
		FUNCode = 2;
		cid = -1;
	}

	public void streamOut(UtilByteOrderedDataWriter writer)
		throws UtilException
	{
		writeBoolean(writer, true);
		writeB2Zero(writer);
	}

	public void streamIn(UtilByteOrderedDataReader reader)
		throws UtilException
	{
		cid = readB2(reader);
	}

}
