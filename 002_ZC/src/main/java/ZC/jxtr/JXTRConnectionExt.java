/*
 * Contract for objects that supply a JDBC Connection and a JXTRLicense.
 */
package ZC.jxtr;

import java.sql.Connection;

public interface JXTRConnectionExt
{
    Connection getEmbeddedConnection();

    JXTRLicense getJXTRLicense();
}
