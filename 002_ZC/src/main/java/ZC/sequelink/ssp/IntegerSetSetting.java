/*
 * An integer setting that is only sent, written as the id and type 3 followed by the value as a
 * full int32.
 */
package ZC.sequelink.ssp;

import ZC.slutil.UtilException;

import java.io.IOException;

public class IntegerSetSetting extends SetSetting {


    public IntegerSetSetting(int id, int value) {
        this.type = 3;
        this.id = id;
        info = new Integer(value);
    }


    void writeObjectOn(SspOutputStream objOut)
            throws IOException, UtilException {
        super.writeObjectOn(objOut);
        // info is an Integer set by the constructor, so the cast holds unless info is replaced.
        objOut.writeSSPFullInt32(((Integer) info).intValue());
    }

}
