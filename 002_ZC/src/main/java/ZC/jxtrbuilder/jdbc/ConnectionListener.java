/*
 * Callback interface that JDBCCatalog notifies when its connection opens or closes.
 */
package ZC.jxtrbuilder.jdbc;

import java.util.EventListener;

public interface ConnectionListener extends EventListener
{
    void connectionOpened();
    void connectionClosed();
}
