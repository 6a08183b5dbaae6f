/*
 * Connection wrapper that adds one thing to its base class: it forwards setApplicationId to the
 * embedded connection when that connection implements the same extension interface.
 */
package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRConnectionExt;

public class JXTRDriverConnectionSequeLink
    extends JXTRDriverConnection
    implements java.sql.Connection, JXTRConnectionExt, com.ddtek.jdbc.extensions.ExtEmbeddedConnection, JXTRDriverConnectionExt, JXTRStatementFactory, JXTRDatabaseMapperFactory, com.ddtek.jdbc.extensions.SlExtensionInterface {

    public JXTRDriverConnectionSequeLink(java.sql.Connection connection, JXTRDriverConfig config) {
        super(connection, config);
    }

    // From com.ddtek.jdbc.extensions.SlExtensionInterface
	public void setApplicationId(String entry) throws java.sql.SQLException{
		// The call is only passed on when the wrapped connection implements the extension;
		// otherwise it fails with an SQLException instead of being ignored.
		if(embeddedConnection instanceof com.ddtek.jdbc.extensions.SlExtensionInterface) {
			((com.ddtek.jdbc.extensions.SlExtensionInterface)embeddedConnection).setApplicationId(entry);
			return;
		}
		throw new java.sql.SQLException("This method cannot be called on this driver");
    }

}
