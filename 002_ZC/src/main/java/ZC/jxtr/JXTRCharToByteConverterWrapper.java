package ZC.jxtr;

/**
 * Abstract base class for wrapper class on top of
 * <code>CharToByteConverter</code> and <code>CharsetEncoder</code>.
 * (They don't have a common super class or interface.)
 * <p>
 * The two implementations of this class are
 * JXTRCharToByteConverterWrapperSunIO and JXTRCharToByteConverterWrapperNIO.
 */
abstract class JXTRCharToByteConverterWrapper
{
    /**
     * True if the wrapped encoder can represent ch in its encoding.
     */
    abstract boolean canConvert(char ch);
}
