package ZC.jxtrbuilder.util;

/**
 * Thrown to indicate an error during an internal assertion.
 **/
public class AssertionFailure extends Error {
    
    /**
     * Without a message the detail text is always "Internal Error".
     */
    public AssertionFailure() {
        super("Internal Error");
    }
    
    /**
     * Constructs an Error with a user supplied error message.
     *
     * @param msg a detail message to indicate the reason for the error.
     */
    public AssertionFailure(String msg) {
        super(msg);
    }
}
