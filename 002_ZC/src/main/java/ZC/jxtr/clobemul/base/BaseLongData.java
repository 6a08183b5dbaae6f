/*
 * Lets long-data wrappers such as BaseInputStreamWrapper be closed through one common interface.
 */
package ZC.jxtr.clobemul.base;

import java.io.IOException;

interface BaseLongData
{
    String footprint = 
       "$Revision:   1.1.1.0  $";
    
    public abstract void close()
        throws IOException;
}
