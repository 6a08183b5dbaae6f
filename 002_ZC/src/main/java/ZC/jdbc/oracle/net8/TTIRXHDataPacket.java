/*
 * Reads a fixed header into public fields, in order: a one-byte flags value, then four two-byte
 * values for columns, iterations, current iterations and buffer length. The TTC code is 6, and
 * streamOut writes nothing.
 */
package ZC.jdbc.oracle.net8;

import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilByteOrderedDataWriter;
import ZC.util.UtilException;

public class TTIRXHDataPacket extends TTIDataPacket
{
    private static String footprint = "$Revision:   3.0  $";

    public int          Flags;
    public int          NumColumns;
    public int          Iterations;
    public int          CurrIterations;
    public int          BufferLen;


    /**
     ** Constructor
     **/
    public TTIRXHDataPacket()
    {
        super();
        this.TTCCode = 6;
    }

    
	public void streamOut(UtilByteOrderedDataWriter datastream) throws UtilException {
	}

	public void streamIn(UtilByteOrderedDataReader datastream) throws UtilException {
        Flags = TTIDataPacket.readB1(datastream);
        NumColumns = TTIDataPacket.readB2(datastream);
        Iterations = TTIDataPacket.readB2(datastream);
        CurrIterations  = TTIDataPacket.readB2(datastream);
        if(CurrIterations<0) // the iteration count must not be negative
        { 
            // A negative current-iteration value is shifted up by 256, so -1 becomes 255 and -56
            // becomes 200.
            CurrIterations = CurrIterations + 256;
        }
        BufferLen  = TTIDataPacket.readB2(datastream);
	}
}
/* End of file TTIRXHDataPacket.java */
