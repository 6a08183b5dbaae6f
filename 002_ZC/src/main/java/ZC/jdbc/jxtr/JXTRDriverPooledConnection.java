/*
 * Wraps a pooled connection from an embedded JDBC driver so that each logical Connection it hands
 * out is itself wrapped in a JXTRDriverConnection picked by the embedded driver type.
 * getConnection asks the embedded entry for a connection and passes it through wrapConnection,
 * while close and the listener methods forward straight to the embedded object. A Throwable raised
 * in getConnection or close is turned into an SQLException by the shared JXTRDriverConfig. The
 * three fields are set at construction and read by every later call.
 */
package ZC.jdbc.jxtr;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

public class JXTRDriverPooledConnection implements PooledConnection {

    /**
     * Underlying pool entry that every method here forwards to.
     */
    protected PooledConnection embeddedPooledConnection;
    protected JXTRDriverConfig jxtrDriverConfig;
    /**
     * Chooses the wrapper in wrapConnection: 1 and 2 select the two loader factories, and any
     * other value selects the plain JXTRDriverConnection.
     */
    protected int embeddedDriverType;

    /**
     * Leaves every field null; a subclass that uses it, as JXTRDriverXAConnection does, has to
     * assign the fields itself.
     */
    protected JXTRDriverPooledConnection() 
    {
        super();
    }

    public JXTRDriverPooledConnection(JXTRDriverConfig config, PooledConnection newConn,int driverType) 
    {   
        embeddedPooledConnection=newConn;
        jxtrDriverConfig=config;        
        embeddedDriverType=driverType;
    }

    public final Connection getConnection() throws SQLException 
    {
        try
        {
            return wrapConnection(embeddedPooledConnection.getConnection());
        }
        catch (Throwable z)
        {
            // Throwable, not only SQLException, is caught, so runtime errors from the embedded
            // driver or from wrapping also reach the caller as an SQLException.
            throw jxtrDriverConfig.createSQLException(z);
        }
    }

    public final void close() throws SQLException 
    {
       try
       {
           embeddedPooledConnection.close();
       }
       catch (Throwable e)
       {
           throw jxtrDriverConfig.createSQLException(e);
       }
    }

    // Wraps the embedded driver's connection in the wrapper matching the embedded driver type
    private Connection wrapConnection(Connection conn)
    {
        JXTRDriverConnection s;
        
        s=null;
        // A null connection from the embedded driver is returned as null rather than wrapped.
        if (conn!=null)
        {
            switch (embeddedDriverType)
            {
              case 1 : s=JXTRDriverLoaderConnect.NewJXTRDriverConnectionConnect(conn, jxtrDriverConfig);break;
              case 2 : s=JXTRDriverLoaderSequeLink.NewJXTRDriverConnectionSequeLink(conn, jxtrDriverConfig);break;
              default: s=new JXTRDriverConnection(conn, jxtrDriverConfig);                    
            }
        }            
        return s;
    }
  
    public void addConnectionEventListener(ConnectionEventListener listener)
    {
        // Listeners are registered on the embedded object itself, so its events do not pass
        // through this wrapper.
        embeddedPooledConnection.addConnectionEventListener(listener);
    }
    
    public void removeConnectionEventListener(ConnectionEventListener listener)
    {
        embeddedPooledConnection.removeConnectionEventListener(listener);
    }

    public void addStatementEventListener(javax.sql.StatementEventListener listener)
    {
        embeddedPooledConnection.addStatementEventListener(listener);
    }

    public void removeStatementEventListener(javax.sql.StatementEventListener listener)
    {
        embeddedPooledConnection.removeStatementEventListener(listener);
    }
}
