/*
 * Sends one transaction id with the caller's flags under the caller's command id, and reads a
 * single int return code. It is reusable for any command that takes only an id and flags.
 */
package ZC.sequelink.ssp;

import java.io.IOException;
import java.sql.SQLException;

public class CodecXaXid extends CodecChainedPacket {

    private SlXid xid;
    private int flags;
    private int xaRetCode;

    CodecXaXid(int comId,
               SspContext context,
               SlXid xid,
               int flags
    ) {
        super(comId, context);
        this.xid = xid;
        this.flags = flags;
    }

    void decodeBodyMinus()
            throws IOException, SQLException {
        xaRetCode = sis.readSSPInt32();
    }

    void encodeBody()
            throws IOException {
        sos.writeSSPRefNum(context.reference);
        sos.writeXid(xid);
        // A fixed zero is written between the id and the flags.
        sos.writeSSPInt32(0x00);
        sos.writeSSPInt32(flags);
    }

    public int getXaRetCode() {
        return xaRetCode;
    }
}
