/*
 * Request with codes 3 and 12 and no body; streamOut and streamIn are empty, so only the
 * constructor's codes set it apart.
 */
package ZC.jdbc.oracle.net8;

import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilException;

public class TTIFUN_OCOMON extends TTIFUNDataPacket
{

    private static String footprint = "$Revision:   3.0  $";

	public TTIFUN_OCOMON() 
    {
		TTCCode = 3;
		FUNCode = 12;
	}

	public void streamOut(UtilByteOrderedDataWriter writer)
        throws UtilException 
    {}

	public void streamIn(UtilByteOrderedDataReader reader) 
        throws UtilException 
    {}

}
