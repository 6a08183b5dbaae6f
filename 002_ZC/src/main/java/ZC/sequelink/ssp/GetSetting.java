/*
 * A setting that is only queried: it writes just its id and type code. Subclasses parse the
 * server's value in readObjectFrom, and getInfo returns whatever is in info.
 */
package ZC.sequelink.ssp;

import ZC.slutil.UtilException;

import java.io.IOException;

public abstract class GetSetting extends Setting {

    abstract Object readObjectFrom(SspInputStream sis)
            throws IOException, UtilException;


    void writeObjectOn(SspOutputStream objOut)
            throws IOException {
        objOut.writeSSPFullInt32(id);
        objOut.writeSSPEnum(type);
    }


    public Object getInfo() {
        return info;
    }

}
