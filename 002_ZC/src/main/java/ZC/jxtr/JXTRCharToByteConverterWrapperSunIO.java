package ZC.jxtr;

import java.io.UnsupportedEncodingException;

import sun.io.CharToByteConverter;

/**
 * Wrapper class on top of <code>CharToByteConverter</code>.
 */
class JXTRCharToByteConverterWrapperSunIO extends JXTRCharToByteConverterWrapper
{
    private CharToByteConverter encoder;
    
    private JXTRCharToByteConverterWrapperSunIO(String encodingName)
        throws UnsupportedEncodingException
    {
        // Throws UnsupportedEncodingException for an unknown encoding name, which create() turns
        // into null.
        encoder = CharToByteConverter.getConverter(encodingName);
        
        // Forces a conversion so that an unusable converter fails here,
        // inside create(), rather than on first use.
        encoder.canConvert('a');
    }
    
    /**
     * Creates a wrapper for a <code>CharToByteConverter</code>, or returns
     * null if the encoding can't be used.
     */
    static JXTRCharToByteConverterWrapperSunIO create(String encodingName)
    {
        // Any exception from the constructor, including the forced conversion, yields null.
        try
        {
            return new JXTRCharToByteConverterWrapperSunIO(encodingName);
        }
        catch (Exception exc)
        {
            // Unsupported or unknown encoding...
        }
        return null;
    }
    
    boolean canConvert(char ch)
    {
        return encoder.canConvert(ch);
    }
}
