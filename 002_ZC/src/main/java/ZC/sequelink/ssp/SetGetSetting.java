/*
 * A setting that is sent and also read back. The base part writes the id and type code, subclasses
 * append the value, and readObjectFrom parses the server's reply.
 */
package ZC.sequelink.ssp;

import ZC.slutil.UtilException;

import java.io.IOException;

public abstract class SetGetSetting extends Setting {

    abstract Object readObjectFrom(SspInputStream sis)
            throws IOException, UtilException;


    void writeObjectOn(SspOutputStream objOut)
            throws IOException, UtilException {
        objOut.writeSSPFullInt32(id);
        objOut.writeSSPEnum(type);
    }

    public Object getInfo() {
        return info;
    }
}
