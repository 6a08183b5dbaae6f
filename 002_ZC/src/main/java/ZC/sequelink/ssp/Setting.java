/*
 * Base of all settings: a type code, an id and an info value that subclasses set and encode.
 */
package ZC.sequelink.ssp;

public abstract class Setting {

    int type;
    int id;
    Object info;

    public int getId() {
        return id;
    }
}
