package ZC.jxtr;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Wrapper class on top of <code>CharsetEncoder</code>.
 */
class JXTRCharToByteConverterWrapperNIO extends JXTRCharToByteConverterWrapper
{
    private CharsetEncoder encoder;
    
    private JXTRCharToByteConverterWrapperNIO(String encodingName)
    {
        // Charset.forName throws for unknown or malformed names. create() turns that into a null
        // result.
        encoder = Charset.forName(encodingName).newEncoder();
    }
    
    /**
     * Creates a wrapper for a <code>CharsetEncoder</code>, or returns null
     * if the encoding can't be used.
     */
    static JXTRCharToByteConverterWrapperNIO create(String encodingName)
    {
        // Any exception, including an unsupported encoding, yields null instead of propagating.
        try
        {
            return new JXTRCharToByteConverterWrapperNIO(encodingName);
        }
        catch (Exception exc)
        {
            // Unsupported or unknown encoding...
        }
        return null;
    }
    
    boolean canConvert(char ch)
    {
        // A CharsetEncoder is not safe for concurrent use, so one wrapper should not be shared
        // across threads.
        return encoder.canEncode(ch);
    }
}
