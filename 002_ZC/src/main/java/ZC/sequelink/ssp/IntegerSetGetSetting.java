/*
 * An integer setting that is both sent and read back. It writes the id and type 3, then the value,
 * and readObjectFrom parses the reply as a full int32.
 */
package ZC.sequelink.ssp;

import ZC.slutil.UtilException;

import java.io.IOException;

public class IntegerSetGetSetting extends SetGetSetting {


    public IntegerSetGetSetting(int id, int value) {
        this.type = 3;
        this.id = id;
        // info always holds an Integer, which the cast in writeObjectOn relies on.
        info = new Integer(value);
    }


    Object readObjectFrom(SspInputStream sis)
            throws IOException {
        return new Integer(sis.readSSPFullInt32());
    }


    void writeObjectOn(SspOutputStream objOut)
            throws IOException, UtilException {
        super.writeObjectOn(objOut);
        objOut.writeSSPFullInt32(((Integer) info).intValue());
    }

}
