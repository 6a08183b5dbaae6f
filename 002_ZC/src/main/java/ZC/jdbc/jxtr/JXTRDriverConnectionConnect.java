/*
 * Connection wrapper with no behaviour of its own: its constructor hands the embedded connection
 * and config straight to JXTRDriverConnection.
 */
package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRConnectionExt;

public class JXTRDriverConnectionConnect 
    extends JXTRDriverConnection
    implements java.sql.Connection, JXTRConnectionExt, com.ddtek.jdbc.extensions.ExtEmbeddedConnection, JXTRDriverConnectionExt, JXTRStatementFactory, JXTRDatabaseMapperFactory {

	public JXTRDriverConnectionConnect(java.sql.Connection connection, JXTRDriverConfig config) {
		super(connection, config);
	}

}
