package ZC.jxtrbuilder;

/**
 * Version information
 */
public final class Version {

    /**
     * Version string
     */
    public final static String version = "1.0.153.3";

} // Version
