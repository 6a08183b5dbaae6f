/*
 * Sends the reference, an empty string and two zero ints under the caller's command id, and reads
 * back a single int return code for getXaRetCode.
 */
package ZC.sequelink.ssp;

import ZC.slutil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

public class CodecXaXainfo extends CodecChainedPacket {

    private int xaRetCode;


    CodecXaXainfo(int comId, SspContext context
    ) {
        super(comId, context);
    }


    void decodeBodyMinus()
            throws IOException, SQLException {
        xaRetCode = sis.readSSPInt32();
    }


    void encodeBody()
            throws IOException, UtilException {
        sos.writeSSPRefNum(context.reference);
        sos.writeSSPString("");
        sos.writeSSPInt32(0);
        sos.writeSSPInt32(0);
    }

    public int getXaRetCode() {
        return xaRetCode;
    }
}
