package ZC.jxtrbuilder.util;

/**
 * Thrown to indicate that a precondition (Assert.require) does not hold.
 **/
public class PreconditionViolation extends Error {

    public PreconditionViolation() {
        super("Precondition violated");
    }

    public PreconditionViolation(String msg) {
        super(msg);
    }
}
