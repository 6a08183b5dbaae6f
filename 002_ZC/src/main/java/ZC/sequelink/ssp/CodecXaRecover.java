/*
 * Asks the server for stored transaction ids, at most batchSize per call and with the caller's
 * flags and command id. The reply's first int is either negative or the number of ids that follow.
 * The ids are read one by one into xids.
 */
package ZC.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

public class CodecXaRecover extends CodecChainedPacket {

    private int batchSize;
    private int flags;
    private int xaRetCode;
    private SlXid[] xids;

    CodecXaRecover(int comId, SspContext context,
                   int flags) {
        super(comId, context);
        this.flags = flags;
        // The batch size is fixed at 64 and cannot be changed after construction.
        this.batchSize = 64;
    }


    void decodeBodyMinus()
            throws IOException, SQLException {
        xaRetCode = sis.readSSPInt32();
        // On a negative return code nothing else is read and getXids returns null.
        if (xaRetCode < 0) {
            return;
        }
        xids = new SlXid[xaRetCode];
        for (int i = 0; i < xaRetCode; i++) {
            xids[i] = sis.readXid();
        }
    }


    void encodeBody()
            throws IOException {
        sos.writeSSPRefNum(context.reference);
        sos.writeSSPInt32(batchSize);
        // The fixed zero between the batch size and the flags.
        sos.writeSSPInt32(0);
        sos.writeSSPInt32(flags);
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getXaRetCode() {
        return xaRetCode;
    }

    public SlXid[] getXids() {
        return xids;
    }

}
