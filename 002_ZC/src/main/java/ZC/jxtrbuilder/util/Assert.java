package ZC.jxtrbuilder.util;

/**
 * Utility class to provide higher level assertions.
 * <p/>
 * Conditions in this class are either asserted to be true,
 * or a corresponding Error is thrown.
 * <p/>
 *
 * <pre>
 * For example:
 *
 * parser.require(
 *   theRule != null,
 *   "a call to parse requires a none-null rule");
 *
 * ...
 *
 * public Char next()
 * {
 *   token_ = _lex.next();
 *   ensure(
 *     token_ instanceof CharToken ||
 *     token_ instanceof EOFToken,
 *     "next expects either a CharToken or an EOFToken"
 *   );
 *   ...
 * }
 * </pre>
 *
 * @see ZC.jxtrbuilder.util.PreconditionViolation
 * @see ZC.jxtrbuilder.util.PostconditionViolation
 * @see ZC.jxtrbuilder.util.AssertionFailure
 **/
public final class Assert {
    /**
     * Precondition assertion.
     *
     * @param condition condition to assert as true.
     */
    public static final void require(boolean condition) {
        // Failures throw Errors, not Exceptions, so catch (Exception) blocks elsewhere do not
        // swallow them.
        if (!condition)
            throw new
                    PreconditionViolation();
    }
    
    /**
     * Precondition assertion.
     *
     * @param condition condition to assert as true.
     * @param message   error message if assertion fails.
     */
    public static final void require(boolean condition, String message) {
        // The message becomes the detail message of the thrown PreconditionViolation unchanged.
        if (!condition)
            throw new
                    PreconditionViolation(message);
    }
    
    /**
     * Postcondition assertion.
     *
     * @param condition condition to assert as true.
     */
    public static final void ensure(boolean condition) {
        if (!condition)
            throw new PostconditionViolation();
    }
    
    /**
     * Postcondition assertion.
     *
     * @param condition condition to assert as true.
     * @param message   error message if assertion fails.
     */
    public static final void ensure(boolean condition, String message) {
        if (!condition)
            throw new PostconditionViolation(message);
    }
    
    /**
     * Internal assertion.
     *
     * @param condition condition to assert as true.
     */
    public static final void assert_(boolean condition) {
        // Named assert_ because assert is a reserved word from Java 1.4 on.
        if (!condition)
            throw new AssertionFailure();
    }
    
    /**
     * Internal assertion.
     *
     * @param condition condition to assert as true.
     * @param message   error message if assertion fails.
     */
    public static final void assert_(boolean condition, String message) {
        if (!condition)
            throw new AssertionFailure(message);
    }
    
    /**
     * Internal assertion; same as assert_(boolean, String).
     *
     * @param condition condition to assert as true.
     * @param message   error message if assertion fails.
     */
    public static final void assert__2(boolean condition, String message) {
        assert_(condition, message);
    }
    
}
