/*
 * Static factory that returns a new JXTRDriverConnectionSequeLink typed as JXTRDriverConnection,
 * so callers need only the base type.
 */
package ZC.jdbc.jxtr;

import java.sql.Connection;

class JXTRDriverLoaderSequeLink {

	static public JXTRDriverConnection NewJXTRDriverConnectionSequeLink(Connection connection, JXTRDriverConfig config) {
        return new JXTRDriverConnectionSequeLink(connection, config);
	}
}
