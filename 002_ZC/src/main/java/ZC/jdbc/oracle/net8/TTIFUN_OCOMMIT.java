/*
 * Request with fixed codes 3 and 14 and an empty body: streamOut writes nothing and streamIn reads
 * nothing, so only the constructor's codes set it apart.
 */
package ZC.jdbc.oracle.net8;

import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilException;

public class TTIFUN_OCOMMIT extends TTIFUNDataPacket {

    private static String footprint = "$Revision:   3.0  $";

    public TTIFUN_OCOMMIT() 
    {
        TTCCode = 3;
        FUNCode = 14;
    }

	public void streamOut(UtilByteOrderedDataWriter ByteOrderedDataWriterinDataStream) 
        throws UtilException
    {}

	public void streamIn(UtilByteOrderedDataReader ByteOrderedDataWriterinDataStream) 
        throws UtilException
    {}

}
