/*
 * Static factory that returns a new JXTRDriverConnectionConnect typed as the base
 * JXTRDriverConnection.
 */
package ZC.jdbc.jxtr;

import java.sql.Connection;

class JXTRDriverLoaderConnect {

	static public JXTRDriverConnection NewJXTRDriverConnectionConnect(Connection connection, JXTRDriverConfig config) {
        return new JXTRDriverConnectionConnect(connection, config);
	}

}
