/*
 * Request with codes 3 and 13 and no body; streamOut and streamIn are both empty, so only the
 * constructor's codes set it apart.
 */
package ZC.jdbc.oracle.net8;

import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilException;

public class TTIFUN_OCOMOFF extends TTIFUNDataPacket {

    private static String footprint = "$Revision:   3.0  $";

    public TTIFUN_OCOMOFF() 
    {
        TTCCode = 3;
        FUNCode = 13;
    }

	public void streamOut(UtilByteOrderedDataWriter writer) 
        throws UtilException 
    {}

	public void streamIn(UtilByteOrderedDataReader reader) 
        throws UtilException 
    {}

}
