/*
 * Type 3 query setting with no initial info, whose reply is read as a single full int32.
 */
package ZC.sequelink.ssp;

import java.io.IOException;

public class IntegerGetSetting extends GetSetting {

    public IntegerGetSetting(int id) {
        this.type = 3;
        this.id = id;
        info = null;
    }


    Object readObjectFrom(SspInputStream sis)
            throws IOException {
        return new Integer(sis.readSSPFullInt32());
    }

}
