/*
 * Request with codes 3 and 9 and an empty body; streamOut writes nothing and streamIn reads
 * nothing, so only the constructor's codes set it apart.
 */
package ZC.jdbc.oracle.net8;

import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilException;

public class TTIFUN_OLOGOFF extends TTIFUNDataPacket {

	private static String footprint = "$Revision:   3.0  $";

	public TTIFUN_OLOGOFF() {
		TTCCode = 3;
		FUNCode = 9;
	}

	public void streamOut(UtilByteOrderedDataWriter ByteOrderedDataWriterinDataStream)  
        throws UtilException 
    {}

	public void streamIn(UtilByteOrderedDataReader inDataStream)  
        throws UtilException
    {}

}
