/*
 * Sends part of a caller's byte array to be written into a large object at a given position, then
 * stores the locator that comes back. encodeBody writes the reference, the lob type, the current
 * locator, the offset and the encoding. It then writes either a null indicator or an indicator of
 * 0 followed by the data from lob.writeLobData. decodeBodyPlus replaces the lob's locator with the
 * one in the reply.
 */
package ZC.sequelink.ssp;

import ZC.slutil.UtilException;

import java.io.IOException;
import java.sql.SQLException;

public class CodecSetLobData extends CodecChainedPacket {


    private SspLob lob;
    private byte[] buffer;
    private int bufferOffset;
    private long lobOffset;
    private int lengthToWrite;
    private int lengthWritten;


    CodecSetLobData(SspContext context,
                    SspLob lob,
                    byte[] buffer,
                    int offset,
                    long lobOffset,
                    int lengthToWrite) {

        super(46, context);

        this.lob = lob;
        this.buffer = buffer;
        this.bufferOffset = offset;
        this.lobOffset = lobOffset;
        this.lengthToWrite = lengthToWrite;
    }

    void decodeBodyPlus() throws IOException, SQLException {
        byte locator[] = sis.readSSPBinaryType();
        lob.setLocator(locator);
    }


    void encodeBody() throws IOException, UtilException {
        sos.writeSSPRefNum(context.reference);
        sos.writeSSPEnum(lob.getLobType());
        sos.writeSSPBinaryType(lob.getLocator());
        // The long offset is narrowed to its low 32 bits for the UInt32 field, so an offset of
        // 2^32 + 5 is sent as 5.
        sos.writeSSPUInt32((int) lobOffset);
        sos.writeSSPString(lob.getEncoding());
        if (buffer == null) {
            // null indicator: no data follows
            sos.writeSSPIndicator(-1);
        } else {
            sos.writeSSPIndicator(0);
            // lengthWritten is set only on this branch, so with a null buffer getLengthWritten
            // keeps its previous value, 0 on a fresh codec.
            lengthWritten = lob.writeLobData(sos, buffer, bufferOffset, lengthToWrite);
        }
    }

    public int getLengthWritten() {
        return lengthWritten;
    }


}
