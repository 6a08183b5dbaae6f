/*
 * An attribute holding one int, with length fixed at 4. It is encoded as id, length and value,
 * each a full int32, while decode reads only the value.
 */
package ZC.sequelink.ssp;

import java.io.IOException;

class IntAttribute extends Attribute {

    int data;

    IntAttribute(int id, int data) {
        this.id = id;
        this.data = data;
        this.length = 4;
    }


    final void decode(SspInputStream sin) throws IOException {
        data = sin.readSSPFullInt32();
    }


    final void encode(SspOutputStream sout) throws IOException {
        sout.writeSSPFullInt32(id);
        sout.writeSSPFullInt32(length);
        sout.writeSSPFullInt32(data);
    }

}
