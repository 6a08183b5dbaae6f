/*
 * Wraps an existing JDBC DataSource so that every plain, pooled or XA connection it hands out is
 * wrapped in a JXTR driver object configured from this object's encoding and null-replacement
 * settings. Each connection method builds a fresh JXTRDriverConfig from the current field values
 * and asks the embedded data source for the raw connection. It picks a wrapper kind from the
 * embedded data source's class name, and any Throwable is turned into an SQLException by that
 * config. getReference and JXTRDataSourceFactory form a JNDI round trip: the reference carries the
 * string settings plus the name under which the factory looks up the embedded data source again.
 */
package ZC.jdbc.jxtr;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class JXTRDataSource implements DataSource,ConnectionPoolDataSource,XADataSource,Serializable, Referenceable
{
	/**
	 * Target of every delegated call; it is never null-checked here, so a null given to the
	 * constructor fails only at first use.
	 */
	DataSource embeddedDataSource = null;
	/**
	 * Not used to obtain connections: it is written into the JNDI reference, where
	 * JXTRDataSourceFactory uses it as the lookup name of the embedded data source.
	 */
	String datasourceName = "";
	/**
	 * These three values are copied into each JXTRDriverConfig by createDriverConfig and are not
	 * validated here.
	 */
	String binaryEncoding = "base64";
	String timestampEncoding = "odbc";
	String nullReplacementValue = "";
	/**
	 * Only travels through the JNDI reference; no connection path reads it.
	 */
	String description = "";
	
	public JXTRDataSource(DataSource embeddedDataSource)
	{
		this.embeddedDataSource = embeddedDataSource;
	}
	
	public void setDataSourceName(String name)
	{
		this.datasourceName = name;
	}
	public String getDataSourceName()
	{
		return this.datasourceName;
	}

	public void setBinaryEncoding(String binaryEncoding)
	{
		this.binaryEncoding = binaryEncoding;
	}
	public String getBinaryEncoding()
	{
		return this.binaryEncoding;
	}

	public void setTimestampEncoding(String timestampEncoding)
	{
		this.timestampEncoding = timestampEncoding;
	}
	public String getTimestampEncoding()
	{
		return this.timestampEncoding;
	}

	public void setNullReplacementValue(String nullReplacementValue)
	{
		this.nullReplacementValue = nullReplacementValue;
	}
	public String getNullReplacementValue()
	{
		return this.nullReplacementValue;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
	public String getDescription()
	{
		return description;
	}

	
	// Implement the Referenceable interface; the reference is resolved by JXTRDataSourceFactory.
	public Reference getReference()
	{
		Reference ref = new Reference("ZC.jdbc.jxtr.JXTRDataSource", 
			"ZC.jdbc.jxtr.JXTRDataSourceFactory", null);
		// Each add at index 0 puts the new address first, so the final order is the reverse of
		// these lines. The factory reads addresses by type name, so the order has no effect. Login
		// timeout and log writer are not stored.
		ref.add(0,new StringRefAddr("datasourceName", this.datasourceName));
		ref.add(0,new StringRefAddr("description", this.description));
		ref.add(0,new StringRefAddr("binaryEncoding", this.binaryEncoding));
		ref.add(0,new StringRefAddr("timestampEncoding", this.timestampEncoding));
		ref.add(0,new StringRefAddr("nullReplacementValue", this.nullReplacementValue));

		return ref;
	}		
		

	//------------------------------------------------------------------
	// These are are methods from the DataSource interface.
	public int getLoginTimeout( ) throws SQLException
	{ 
		// Login timeout and log writer belong to the embedded data source, so changes made here
		// are seen by anyone else using it.
		return embeddedDataSource.getLoginTimeout();
	}

	public void setLoginTimeout(int seconds ) throws SQLException
	{ 
		embeddedDataSource.setLoginTimeout(seconds);
	}

	public PrintWriter getLogWriter() throws SQLException
	{ 
		return embeddedDataSource.getLogWriter();
	}
	
	public void  setLogWriter(PrintWriter out) throws SQLException
	{ 
		embeddedDataSource.setLogWriter(out);
	}
 
	public final Connection getConnection() throws SQLException
	{
		// The config is built before the try block so the catch can use it to convert any failure
		// into an SQLException.
		JXTRDriverConfig driverConfig = createDriverConfig();
		try
		{
			// If the embedded data source returns null, wrapConnection also returns null, so the
			// caller gets null rather than an exception.
			return wrapConnection(embeddedDataSource.getConnection());
		}
		catch(Throwable t)
		{
			throw driverConfig.createSQLException(t);
		}
	}

	public final Connection getConnection(String username, String password) throws SQLException
	{
		JXTRDriverConfig driverConfig = createDriverConfig();
		try
		{
			return wrapConnection(embeddedDataSource.getConnection(username,password));
		}
		catch(Throwable t)
		{
			throw driverConfig.createSQLException(t);
		}
	}

	private Connection wrapConnection(Connection conn)
	{
		JXTRDriverConnection jxtrDriverConnection = null;
		if(conn != null)
		{
			// The type is recomputed from the embedded class name on every call.
			int k = getEmbeddedDriverType();
			// A second config built from the same fields, separate from the one the caller keeps
			// for error conversion.
			JXTRDriverConfig config = createDriverConfig();
			switch(k)
			{
				case (JXTRDriver.EMBEDDED_DRIVERTYPE_CONNECT) :
					jxtrDriverConnection = JXTRDriverLoaderConnect.NewJXTRDriverConnectionConnect(conn,config);
					break;
				case (JXTRDriver.EMBEDDED_DRIVERTYPE_SEQUELINK) :
					jxtrDriverConnection = JXTRDriverLoaderSequeLink.NewJXTRDriverConnectionSequeLink(conn,config);
					break;
				// Any class name not matched in getEmbeddedDriverType gets the plain
				// JXTRDriverConnection.
				default :
					jxtrDriverConnection = new JXTRDriverConnection(conn,config);
					break;
			}
		}
		return jxtrDriverConnection;
	}

	//------------------------------------------------------------------
	// These are are methods from the ConnectionPoolDataSource interface.
	public PooledConnection getPooledConnection() throws SQLException
	{
		JXTRDriverConfig driverConfig = createDriverConfig();
		try
		{
			// A non-poolable embedded data source and a null pooled connection both reach the
			// throw below, which the catch block then converts like any other failure.
			if(embeddedDataSource instanceof ConnectionPoolDataSource)
			{
				PooledConnection p = ((ConnectionPoolDataSource)embeddedDataSource).getPooledConnection();
				if(p != null)
				{
					// The pooled wrapper receives the same config and driver type that
					// wrapConnection would use for a plain connection.
					return new JXTRDriverPooledConnection(driverConfig, p, getEmbeddedDriverType());
				}
			}
			throw new JXTRDriverException(JXTRDriverException.EMBEDDED_DATASOURCE_NOT_POOLABLE);
		}
		catch(Throwable t)
		{
			throw driverConfig.createSQLException(t);
		}
	}

	public PooledConnection getPooledConnection(String username, String password) throws SQLException
	{
		JXTRDriverConfig driverConfig = createDriverConfig();
		try
		{
			if(embeddedDataSource instanceof ConnectionPoolDataSource)
			{
				PooledConnection p = ((ConnectionPoolDataSource)embeddedDataSource).getPooledConnection(username,password);
				if(p != null)
				{
					return new JXTRDriverPooledConnection(driverConfig, p, getEmbeddedDriverType());
				}
			}
			throw new JXTRDriverException(JXTRDriverException.EMBEDDED_DATASOURCE_NOT_POOLABLE);
		}
		catch(Throwable t)
		{
			throw driverConfig.createSQLException(t);
		}
	}

	//------------------------------------------------------------------
	// These are are methods from the XADataSource interface.
	public XAConnection getXAConnection() throws SQLException
	{
		JXTRDriverConfig driverConfig = createDriverConfig();
		try
		{
			// Same pattern as the pooled methods, using XADataSource and the not-XA error code.
			if(embeddedDataSource instanceof XADataSource)
			{
				XAConnection p = ((XADataSource)embeddedDataSource).getXAConnection();
				if(p != null)
				{
					return new JXTRDriverXAConnection(driverConfig, p, getEmbeddedDriverType());
				}
			}
			throw new JXTRDriverException(JXTRDriverException.EMBEDDED_DATASOURCE_NOT_XA);
		}
		catch(Throwable t)
		{
			throw driverConfig.createSQLException(t);
		}
	}

	public XAConnection getXAConnection(String username, String password) throws SQLException
	{
		JXTRDriverConfig driverConfig = createDriverConfig();
		try
		{
			if(embeddedDataSource instanceof XADataSource)
			{
				XAConnection p = ((XADataSource)embeddedDataSource).getXAConnection(username,password);
				if(p != null)
				{
					return new JXTRDriverXAConnection(driverConfig, p, getEmbeddedDriverType());
				}
			}
			throw new JXTRDriverException(JXTRDriverException.EMBEDDED_DATASOURCE_NOT_XA);
		}
		catch(Throwable t)
		{
			throw driverConfig.createSQLException(t);
		}
	}


	//-----------------------------------------------------------------------
	// helper functions
	private JXTRDriverConfig createDriverConfig()
	{
		// A new config per call means a later setter call on this data source never reaches a
		// config already given to a connection.
		JXTRDriverConfig d = new JXTRDriverConfig();
		d.setBinaryEncoding(this.binaryEncoding);
		d.setTimestampEncoding(this.timestampEncoding);
		d.setNullReplacementValue(this.nullReplacementValue);
		return d;
	}

	private int getEmbeddedDriverType()
	{
		// Matches the exact runtime class name, ignoring case. One name maps to the sequelink type
		// and five to the connect type. A subclass or proxy of a listed class has a different name
		// and falls through to EMBEDDED_DRIVERTYPE_DEFAULT.
		String embeddedDataSourceClassName = embeddedDataSource.getClass().getName();
		if(embeddedDataSourceClassName.equalsIgnoreCase("ZC.jdbcx.sequelink.SequeLinkDataSource"))
			return JXTRDriver.EMBEDDED_DRIVERTYPE_SEQUELINK;
		else if(embeddedDataSourceClassName.equalsIgnoreCase("ZC.jdbcx.sqlserver.SQLServerDataSource"))
			return JXTRDriver.EMBEDDED_DRIVERTYPE_CONNECT;
		else if(embeddedDataSourceClassName.equalsIgnoreCase("ZC.jdbcx.oracle.OracleDataSource"))
			return JXTRDriver.EMBEDDED_DRIVERTYPE_CONNECT;
		else if(embeddedDataSourceClassName.equalsIgnoreCase("ZC.jdbcx.db2.DB2DataSource"))
			return JXTRDriver.EMBEDDED_DRIVERTYPE_CONNECT;
		else if(embeddedDataSourceClassName.equalsIgnoreCase("ZC.jdbcx.sybase.SybaseDataSource"))
			return JXTRDriver.EMBEDDED_DRIVERTYPE_CONNECT;
		else if(embeddedDataSourceClassName.equalsIgnoreCase("ZC.jdbcx.informix.InformixDataSource"))
			return JXTRDriver.EMBEDDED_DRIVERTYPE_CONNECT;
		else
			return JXTRDriver.EMBEDDED_DRIVERTYPE_DEFAULT;
	}

	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
	{
		return embeddedDataSource.getParentLogger();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// unwrap and isWrapperFor are answered entirely by the embedded data source.
		return embeddedDataSource.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return embeddedDataSource.isWrapperFor(iface);
	}
}
