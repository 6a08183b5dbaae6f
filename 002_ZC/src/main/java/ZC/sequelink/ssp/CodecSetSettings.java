/*
 * Encodes a packet with code 19 that applies a batch of settings: the reference, the context type
 * and a fixed enum 1, then the count and each setting written by itself.
 */
package ZC.sequelink.ssp;

import ZC.slutil.UtilException;

import java.io.IOException;

//
// SetSettings protocol implementation
//
class CodecSetSettings extends CodecChainedPacket {

    SetSetting[] settings;

    CodecSetSettings(SetSetting[] settings, SspContext ctx) {
        super(19, ctx);
        this.settings = settings;
    }


    void encodeBody()
            throws IOException, UtilException {
        sos.writeSSPRefNum(context.reference);
        sos.writeSSPEnum(context.type);
        sos.writeSSPEnum(1);


        // An empty array sends a count of 0 and no entries.
        int nr = settings.length;
        sos.writeSSPInt32(nr);
        for (int i = 0; i < nr; i++) {
            settings[i].writeObjectOn(sos);
        }
    }

}
