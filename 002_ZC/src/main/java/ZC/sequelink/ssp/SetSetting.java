/*
 * A setting that is only sent. The base part writes the id as a full int32 and the type as an
 * enum, and subclasses append the value.
 */
package ZC.sequelink.ssp;

import ZC.slutil.UtilException;

import java.io.IOException;

public abstract class SetSetting extends Setting {

    void writeObjectOn(SspOutputStream objOut)
            throws IOException, UtilException {
        objOut.writeSSPFullInt32(id);
        objOut.writeSSPEnum(type);
    }
}
