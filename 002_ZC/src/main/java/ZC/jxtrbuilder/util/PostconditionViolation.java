package ZC.jxtrbuilder.util;

/**
 * Thrown to indicate that a postcondition (Assert.ensure) does not hold.
 **/
public class PostconditionViolation extends Error {

    public PostconditionViolation() {
        super("Postcondition violated");
    }

    public PostconditionViolation(String msg) {
        super(msg);
    }
}
