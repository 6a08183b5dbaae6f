package ZC.jdbc.jxtr;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * JDBC driver for jxtr URLs. It connects through whichever other registered driver accepts the
 * target URL inside the jxtr URL, and wraps the connection that driver returns.
 */
public class JXTRDriver implements Driver
{
	/**
	 * Loading this class registers one instance with DriverManager. A failure is only logged
	 * there, so the class still loads.
	 */
	static
	{
		try
		{
			java.sql.DriverManager.registerDriver(new JXTRDriver());
		}
		catch(java.sql.SQLException e)
		{
			java.sql.DriverManager.println("JXTRDriver: DriverManager.registerDriver() failed, "+e);
		}
    }

	
	/**
	 * The three wrapper kinds. connect, JXTRDataSource and the pooled and XA wrappers choose
	 * wrapper classes by these values.
	 */
	public static final int EMBEDDED_DRIVERTYPE_DEFAULT = 0;
	public static final int EMBEDDED_DRIVERTYPE_CONNECT = 1;
	public static final int EMBEDDED_DRIVERTYPE_SEQUELINK = 2;
	
	static String copyright = "Connect for SQL/XML JDBC Driver, Copyright (c) 2003 ExampleSoft, Inc., 2001 - 2003";
	static String company = "ExampleSoft";
	static String product = "JXTR Driver";

	// Asks every other registered driver to connect to the target URL.
	private Connection tryConnect(String url,Properties props) throws SQLException
	{
		// Drivers are tried in DriverManager order and the first non-null connection wins.
		// Skipping this instance keeps the target URL from being handed back to this driver. A
		// SQLException from any driver ends the search at once.
		Enumeration e = DriverManager.getDrivers();
		while(e.hasMoreElements())
		{
			Driver d = (Driver)e.nextElement();
			if(d != this)
			{
				try
				{
					Connection conn = d.connect(url,props);
					if(conn != null)
						return conn;
				}
				catch(SQLException e1)
				{
					throw e1;
				}
			}
		}
		return null;
	}
	
	private boolean tryAcceptsURL(String url) throws SQLException
	{
		Enumeration e = DriverManager.getDrivers();
		while(e.hasMoreElements())
		{
			Driver d = (Driver)e.nextElement();
			if(d != this)
			{
				try
				{
					// Unlike tryConnect, a driver that throws is skipped and the search goes on.
					if(d.acceptsURL(url))
						return true;
				}
				catch(SQLException e1)
				{
					// discard this exception
				}
			}
		}
		return false;	
	}
	
	private DriverPropertyInfo[] tryGetPropertyInfo(String url, Properties info) throws SQLException
	{
		Enumeration e = DriverManager.getDrivers();
		while(e.hasMoreElements())
		{
			Driver d = (Driver)e.nextElement();
			if(d != this)
			{
				try
				{
					// Only the first accepting driver is asked for property info. If none accepts,
					// an empty array comes back.
					if(d.acceptsURL(url))
						return d.getPropertyInfo(url, info);
				}
				catch(SQLException e1)
				{
					// discard this exception
				}
			}
		}
		return new DriverPropertyInfo[0];
	}
	
	/**
	 * Try to make a database connection to the given URL. The driver should return
	 * "null" if it realizes it is the wrong kind of driver to connect to the given
	 * URL. This will be common, as when the JDBC driver manager is asked to connect
	 * to a given URL, it passes the URL to each loaded driver in turn.
	 * <p>
	 * The driver should raise an SQLException if it is the right driver to connect 
	 * to the given URL, but has trouble connecting to the database.
	 * <p>
	 * The java.util.Properties argument can be used to passed arbitrary string 
	 * tag/value pairs as connection arguments. Normally at least "username" and 
	 * "password" properties should be included in the java.util.Properties object.
	 * <p>
	 * The connection URL has the form (the vendor part may be PelviNix or ddtek):
	 * <blockquote>
	 *	jdbc:PelviNix:jxtr:{jdbc:sequelink:target-connection-url}
	 * <br>jdbc:PelviNix:jxtr:{jdbc:sequelink:target-connection-url};options
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:sqlserver:target-connection-url}
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:sqlserver:target-connection-url};options
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:oracle:target-connection-url}
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:oracle:target-connection-url};options
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:db2:target-connection-url}
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:db2:target-connection-url};options
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:informix:target-connection-url}
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:informix:target-connection-url};options
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:sybase:target-connection-url}
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:sybase:target-connection-url};options
	 * <br>jdbc:PelviNix:jxtr:sequelink:pool/dbms/displayName;options
	 * <br>jdbc:PelviNix:jxtr:oracle:server=servername[:portnumber][;options]
	 * <br>jdbc:PelviNix:jxtr:sybase:Tds:servername[:portnumber]/databasename[;options]
	 * <br>jdbc:PelviNix:jxtr:sqlserver://servername[:portnumber][;options]
	 * <br>jdbc:PelviNix:jxtr:db2://servername:portnumber;databaseName=databasename[;options]
	 * <br>jdbc:PelviNix:jxtr:informix://servername:portnumber;informixServer=instancename;databaseName=databasename[;options]
	 * </blockquote>
	 * <p>
	 * The text within the <i>curly braces</i> represents the connection URL of the
	 * target driver to which the JXTR driver will be connecting.
	 * <p>
	 * The text outside the curly braces represents connection properties relative
	 * to the JXTR driver.
	 * @param String url the URL of the database to connect to.
	 * @returns a java.sql.Connection object that represents a connection to 
	 * the URL or <i>null</i> if the driver realizes it is the wrong kind of driver
	 * to connect to the given URL.
	 * @exception java.sql.SQLException if a database access error occurs.
	 * @see java.sql.Driver#connect(java.lang.String, java.util.Properties)
	 */
	public final synchronized Connection connect(String url, Properties props) throws SQLException
	{
		// Made before the try so its createSQLException can wrap any Throwable raised while
		// decoding or connecting.
		JXTRDriverConfig config = new JXTRDriverConfig();
		int embeddedDriverType = EMBEDDED_DRIVERTYPE_DEFAULT;
		Connection connection = null;
		Object targetInfoArray[] = null;
		try
		{
			targetInfoArray = decodeURL(url);
			// Returning null for a non-jxtr URL lets DriverManager offer the URL to the other
			// drivers.
			if(targetInfoArray == null)
				return null;

			// Must run before tryConnect. Besides choosing the wrapper type, it instantiates the
			// target driver class, which puts that driver in reach of tryConnect.
			embeddedDriverType = decodeTargetURL((String) targetInfoArray[0]); 
			connection = tryConnect((String) targetInfoArray[0],props);
		}
		catch(Throwable t)
		{
			throw config.createSQLException(t);
		}
		if(connection != null)
		{
			// Slot 1 is null when the URL carries no jxtr options, and config then keeps its
			// defaults.
			if(targetInfoArray[1] != null)
			{
				config.setProperties((Properties) targetInfoArray[1]);
			}

			switch(embeddedDriverType)
			{
			case (JXTRDriver.EMBEDDED_DRIVERTYPE_CONNECT) :
				return JXTRDriverLoaderConnect.NewJXTRDriverConnectionConnect(connection, config);
			case (JXTRDriver.EMBEDDED_DRIVERTYPE_SEQUELINK) :
				return JXTRDriverLoaderSequeLink.NewJXTRDriverConnectionSequeLink(connection, config);
			default :
				return new JXTRDriverConnection(connection,config);
			}
		}
		return null;
	}

	/**
	 * Returns true if the driver thinks that it can open a connection to the given URL.
	 * Typically drivers will return true if they understand the subprotocol 
	 * specified in the URL and false if they do not.
	 * <p>
	 * The target URL is passed to the other registered drivers.
	 * <p>
	 * The connection URL has the form (the vendor part may be PelviNix or ddtek):
	 * <blockquote>
	 * jdbc:PelviNix:jxtr:{jdbc:sequelink:target-connection-url}
	 * <br>jdbc:PelviNix:jxtr:{jdbc:sequelink:target-connection-url};options
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:sqlserver:target-connection-url}
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:sqlserver:target-connection-url};options
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:oracle:target-connection-url}
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:oracle:target-connection-url};options
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:db2:target-connection-url}
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:db2:target-connection-url};options
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:informix:target-connection-url}
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:informix:target-connection-url};options
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:sybase:target-connection-url}
	 * <br>jdbc:PelviNix:jxtr:{jdbc:PelviNix:sybase:target-connection-url};options
	 * <br>jdbc:PelviNix:jxtr:sequelink:pool/dbms/displayName;options
	 * <br>jdbc:PelviNix:jxtr:oracle:server=servername[:portnumber][;options]
	 * <br>jdbc:PelviNix:jxtr:sybase:Tds:servername[:portnumber]/databasename[;options]
	 * <br>jdbc:PelviNix:jxtr:sqlserver://servername[:portnumber][;options]
	 * <br>jdbc:PelviNix:jxtr:db2://servername:portnumber;databaseName=databasename[;options]
	 * <br>jdbc:PelviNix:jxtr:informix://servername:portnumber;informixServer=instancename;databaseName=databasename[;options]
	 * </blockquote>
	 * <p>
	 * The text within the <i>curly braces</i> represents the connection URL of the
	 * target driver to which the JXTR driver will be connecting.
	 * <p>
	 * The text outside the curly braces represents connection properties relative
	 * to the JXTR driver.
	 * @param String url the URL of the database to connect to.
	 * @exception java.sql.SQLException if a database access error occurs.
	 * @see java.sql.Driver#acceptsURL(java.lang.String)
	 */
	public final synchronized boolean acceptsURL(String url) throws SQLException
	{
		// A jxtr URL whose part after the prefix is malformed raises SQLException rather than
		// returning false. Otherwise the answer depends on whether another driver accepts the
		// inner URL.
		try
		{
			Object targetInfoArray[] = decodeURL(url);
			if(targetInfoArray == null)
				return false;
			// The result is discarded; the call is made for its side effect of loading the target
			// driver before tryAcceptsURL.
			decodeTargetURL((String) targetInfoArray[0]); 
			return tryAcceptsURL((String) targetInfoArray[0]);
		}
		catch(Throwable t)
		{
			JXTRDriverConfig config = new JXTRDriverConfig();
			throw config.createSQLException(t);
		}
	}

	/**
	 * The getPropertyInfo method is called by the JDBC driver manager to get information
	 * about the properties that a driver accepts. This information may be used to
	 * make a graphical tool for obtaining connection information from a user.
	 * <p>
	 * The target URL and properties are passed to the first other registered
	 * driver that accepts the target URL.
	 * <p>
	 * The connection URL has the form (the vendor part may be PelviNix or ddtek):
	 * <blockquote>
	 * jdbc:PelviNix:jxtr:{jdbc:sequelink:target-connection-url}
	 * <br>jdbc:PelviNix:jxtr:{jdbc:sequelink:target-connection-url};options
	 * <br>jdbc:PelviNix:jxtr:sequelink:pool/dbms/displayName;options
	 * <br>jdbc:PelviNix:jxtr:oracle:server=servername[:portnumber][;options]
	 * <br>jdbc:PelviNix:jxtr:sybase:Tds:servername[:portnumber]/databasename[;options]
	 * <br>jdbc:PelviNix:jxtr:sqlserver://servername[:portnumber][;options]
	 * <br>jdbc:PelviNix:jxtr:db2://servername:portnumber;databaseName=databasename[;options]
	 * <br>jdbc:PelviNix:jxtr:informix://servername:portnumber;informixServer=instancename;databaseName=databasename[;options]
	 * </blockquote>
	 * <p>
	 * The text within the <i>curly braces</i> represents the connection URL of the
	 * target driver to which the JXTR driver will be connecting.
	 * <p>
	 * The text outside the curly braces represents connection properties relative
	 * to the JXTR driver.
	 * @param String url the URL of the database to connect to.
	 * @param java.util.Properties object containing property values.
	 * @exception java.sql.SQLException if a database access error occurs.
	 * @see java.sql.Driver#getPropertyInfo(java.lang.String, java.util.Properties)
	 */
	
	public final DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		try
		{
			Object targetInfoArray[] = decodeURL(url);
			if(targetInfoArray == null)
				return new DriverPropertyInfo[0];
			// Called only to load the target driver before the property lookup.
			decodeTargetURL((String) targetInfoArray[0]); 
			return tryGetPropertyInfo((String) targetInfoArray[0], info);
		}
		catch(Throwable t)
		{
			JXTRDriverConfig config = new JXTRDriverConfig();
			throw config.createSQLException(t);
		}
	}

	/**
	 * Returns the JXTR driver's major version number.
	 * @return the JXTR driver's major version number.
	 * @see java.sql.Driver#getMajorVersion()
	 */
	public final int getMajorVersion()
	{
		return 2;
	}

	/**
	 * Returns the JXTR driver's minor version number.
	 * @return the JXTR driver's minor version number.
	 * @see java.sql.Driver#getMinorVersion()
	 */
	public final int getMinorVersion()
	{
		return 0;
	}

	public final boolean jdbcCompliant()
	{
		return true;
	}

	/**
	 * The driver logs through DriverManager only, not java.util.logging.
	 */
	public final java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
	{
		SQLException e = new JXTRDriverConfig().createSQLException(new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD, new String[] {"Driver.getParentLogger"}));
		throw new java.sql.SQLFeatureNotSupportedException(e.getMessage(), e.getSQLState());
	}

	// decode entire URL
	private Object[] decodeURL(String url) throws SQLException
	{
		String protocol;
		String subprotocol;
		String target;
		String targetOptions;
		String serverOrPool;

		// Slot 0 holds the target JDBC URL and slot 1 the jxtr options as Properties, or null. A
		// URL not starting with jdbc:<vendor>:jxtr: returns null; a malformed part after that
		// prefix throws.
		Object targetInfoArray[] = new Object[2];

		// target connection URL string must start with "jdbc:PelviNix:jxtr:" or "jdbc:ddtek:jxtr:"

		// get protocol
		int subStart;
		int subEnd;
		String remainder = url;

		// subStart counts within url, while subEnd is relative to each remainder. With a
		// five-letter vendor segment, the first colon is at 4, so subStart becomes 5. The next
		// colon is at 5 in the remainder, giving 11. Then it is at 4, giving 16, where the target
		// text begins.
		if((subEnd = remainder.indexOf(':')) != -1)
		{
			protocol = remainder.substring(0,subEnd);
			if(!protocol.equalsIgnoreCase("jdbc"))
				return null;
		}
		else
			return null;

		// check vendor
		subStart = ++subEnd;
		remainder = url.substring(subStart, url.length());
		if((subEnd = remainder.indexOf(':')) != -1)
		{
			subprotocol = remainder.substring(0,subEnd);
			if(!(subprotocol.equalsIgnoreCase("PelviNix")   || 
				 subprotocol.equalsIgnoreCase("ddtek")))
				return null;
		}
		else
			return null;

		// check subprotocol
		subStart += ++subEnd;
		remainder = url.substring(subStart, url.length());
		if((subEnd = remainder.indexOf(':')) != -1)
		{
			subprotocol = remainder.substring(0,subEnd);
			if(!subprotocol.equalsIgnoreCase("jxtr"))				
				return null;
		}
		else
			return null;

		// get target info
		subStart += ++subEnd;
		target = url.substring(subStart, url.length());
		if(target.startsWith("{"))
		{
			// expecting url syntax:
			//    {target-connection-url};options

			subEnd = target.lastIndexOf('}');
			if(subEnd == -1)
				throw invalidUrlSyntax();

			// lastIndexOf lets the target URL contain braces itself. For "{jdbc:a:b};x=1" the
			// target is "jdbc:a:b" and the options are ";x=1", whose leading semicolon
			// makeProperties skips.
			targetInfoArray[0] = target.substring(1,subEnd);

			targetOptions = target.substring(subEnd+1,target.length());
			if(targetOptions.length() > 0)
				targetInfoArray[1] = makeProperties(targetOptions);
		}
		else
		{
			// expecting url syntax:
			//    sequelink|oracle|sqlserver|db2|informix|sybase:...

			subEnd = target.indexOf(':');
			if(subEnd == -1)
				throw invalidUrlSyntax();
			serverOrPool = target.substring(0,subEnd);

			if(!serverOrPool.equalsIgnoreCase("sequelink") &&
				!serverOrPool.equalsIgnoreCase("oracle") &&
				!serverOrPool.equalsIgnoreCase("sqlserver") &&
				!serverOrPool.equalsIgnoreCase("db2") &&
				!serverOrPool.equalsIgnoreCase("informix") &&
				!serverOrPool.equalsIgnoreCase("sybase"))
				throw invalidUrlSyntax();
			
			StringBuffer targetJdbcUrlBuffer = new StringBuffer();
			targetJdbcUrlBuffer.append("jdbc:PelviNix:");
			targetJdbcUrlBuffer.append(serverOrPool);
			// Only the first ';' splits the URL from its options. The full parsed set is kept in
			// slot 1 for the wrapper config.
			int optionIndex = target.indexOf(';');
			if(optionIndex == -1)
				targetJdbcUrlBuffer.append(target.substring(serverOrPool.length(),target.length()));
			else
			{
				targetJdbcUrlBuffer.append(target.substring(serverOrPool.length(),optionIndex));
				Properties props = makeProperties(target.substring(optionIndex+1));

				targetJdbcUrlBuffer.append(JXTRDriverConfig.filterProperties(props));
				targetInfoArray[1] = props;
			}
			targetInfoArray[0] = targetJdbcUrlBuffer.toString();
		}
		return targetInfoArray;
	}

	// put jxtr options into Properties object
	private Properties makeProperties(String jxtrOptions)
	{
		Properties props = new Properties();

		// Empty tokens are skipped and a token without '=' is dropped. A value keeps any further
		// '=' signs, and a repeated key keeps its last value. "a=1;;b;c=x=y;a=2" gives a=2 and
		// c=x=y.
		StringTokenizer st = new StringTokenizer(jxtrOptions,";");
		while(st.hasMoreTokens())
		{
			String tok = st.nextToken();
			int index = tok.indexOf('=');
			if(index != -1)
				props.put(tok.substring(0,index),tok.substring(index+1));
		}
		return props;
	}

	/**
	 * Maps the target URL to a wrapper type. For recognised types it also instantiates the target
	 * driver class so that class's static initialisation runs; load failures are ignored.
	 */
	private int decodeTargetURL(String url)
	{
		// target connection URL string must start with "jdbc:<type>:"

		// get protocol
		int subStart;
		int subEnd;
		String protocol;
		String subprotocol;
		String target;
		String remainder = url;

		if((subEnd = remainder.indexOf(':')) != -1)
		{
			protocol = remainder.substring(0,subEnd);
			if(!protocol.equalsIgnoreCase("jdbc"))
				return JXTRDriver.EMBEDDED_DRIVERTYPE_DEFAULT;
		}
		else
			return JXTRDriver.EMBEDDED_DRIVERTYPE_DEFAULT;

		// check vendor
		subStart = ++subEnd;
		remainder = url.substring(subStart, url.length());
		if((subEnd = remainder.indexOf(':')) != -1)
		{

			subprotocol = remainder.substring(0,subEnd);

			// This type is recognised from the second segment alone. The other types need a vendor
			// segment first, as in "jdbc:<vendor>:<type>:...".
			if(subprotocol.equalsIgnoreCase("sequelink"))
			{
				// load sequelink driver
				try { Class.forName("ZC.jdbc.sequelink.SequeLinkDriver").newInstance(); }
				catch(Exception e) { }
				return JXTRDriver.EMBEDDED_DRIVERTYPE_SEQUELINK;
			}
		}
		else
			return JXTRDriver.EMBEDDED_DRIVERTYPE_DEFAULT;
		
		if(subprotocol.equalsIgnoreCase("PelviNix")   || 
			subprotocol.equalsIgnoreCase("ddtek"))
		{
			// get driver type
			subStart += ++subEnd;
			remainder = url.substring(subStart, url.length());
			if((subEnd = remainder.indexOf(':')) != -1)
			{
				target = remainder.substring(0,subEnd);
				if(target.equalsIgnoreCase("oracle"))
				{
					// load oracle driver
					try { Class.forName("ZC.jdbc.oracle.OracleDriver").newInstance(); }
					catch(Exception e) { }
					return JXTRDriver.EMBEDDED_DRIVERTYPE_CONNECT;
				}
				else if(target.equalsIgnoreCase("informix"))
				{
					// load informix driver
					try { Class.forName("ZC.jdbc.informix.InformixDriver").newInstance(); }
					catch(Exception e) { }
					return JXTRDriver.EMBEDDED_DRIVERTYPE_CONNECT;
				}
				else if(target.equalsIgnoreCase("sybase"))
				{
					// load sybase driver
					try { Class.forName("ZC.jdbc.sybase.SybaseDriver").newInstance(); }
					catch(Exception e) { }
					return JXTRDriver.EMBEDDED_DRIVERTYPE_CONNECT;
				}
				else if(target.equalsIgnoreCase("sqlserver"))
				{
					// load sqlserver driver
					try { Class.forName("ZC.jdbc.sqlserver.SQLServerDriver").newInstance(); }
					catch(Exception e) { }
					return JXTRDriver.EMBEDDED_DRIVERTYPE_CONNECT;
				}
				else if(target.equalsIgnoreCase("db2"))
				{
					// load db2 driver
					try { Class.forName("ZC.jdbc.db2.DB2Driver").newInstance(); }
					catch(Exception e) { }
					return JXTRDriver.EMBEDDED_DRIVERTYPE_CONNECT;
				}
				else if(target.equalsIgnoreCase("sequelink"))
				{
					// load sequelink driver
					try { Class.forName("ZC.jdbc.sequelink.SequeLinkDriver").newInstance(); }
					catch(Exception e) { }
					return JXTRDriver.EMBEDDED_DRIVERTYPE_SEQUELINK;
				}
			}
		}
		// Anything unrecognised, including other vendor segments, gets the plain
		// JXTRDriverConnection wrapper.
		return JXTRDriver.EMBEDDED_DRIVERTYPE_DEFAULT;
	}

	private SQLException invalidUrlSyntax()
	{
		// Returned, not thrown, so callers write "throw invalidUrlSyntax()".
		return new SQLException( "[" + company + "]" + "[" + product + "]" +
			"Url syntax must be jdbc:jxtr:{target-url};options");
	}
}
