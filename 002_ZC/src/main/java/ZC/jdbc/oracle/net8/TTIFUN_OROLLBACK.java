/*
 * Request with codes 3 and 15 and no body; streamOut and streamIn are empty, so only the
 * constructor's codes set it apart.
 */
package ZC.jdbc.oracle.net8;

import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilException;

public class TTIFUN_OROLLBACK extends TTIFUNDataPacket {

	private static String footprint = "$Revision:   3.0  $";

	public TTIFUN_OROLLBACK() {
		TTCCode = 3;
		FUNCode = 15;
	}

	public void streamOut(UtilByteOrderedDataWriter ByteOrderedDataWriterinDataStream) throws UtilException
 {
	}

	public void streamIn(UtilByteOrderedDataReader inDataStream) throws UtilException
 {
	}

}
