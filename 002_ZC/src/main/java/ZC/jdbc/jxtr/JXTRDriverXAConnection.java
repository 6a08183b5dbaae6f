/*
 * Adds XA support to the pooled-connection wrapper: the constructor fills the inherited fields
 * itself, and getXAResource wraps the embedded XAResource in a JXTRDriverXAResource that shares
 * the same config.
 */
package ZC.jdbc.jxtr;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class JXTRDriverXAConnection extends JXTRDriverPooledConnection implements XAConnection 
{

    /**
     * Same object as embeddedPooledConnection, kept under its XA type.
     */
    private XAConnection embeddedXAConnection;
    
    public JXTRDriverXAConnection(JXTRDriverConfig config, XAConnection newConn,int driverType) 
    {
        embeddedPooledConnection=newConn;
        embeddedXAConnection=newConn;
        jxtrDriverConfig=config;
        embeddedDriverType=driverType;
    }

  public XAResource getXAResource() throws SQLException 
  {
    XAResource embeddedXAResource;
    
    try
    {
        embeddedXAResource=embeddedXAConnection.getXAResource();
    }
    catch (Throwable z)
    {
      throw jxtrDriverConfig.createSQLException(z);
    }
    
    return new JXTRDriverXAResource(jxtrDriverConfig, embeddedXAResource);
            
  }
}
