package com.ddtek.jdbc.extensions;

import java.sql.SQLException;

/**
 * Stand-in: stands in for the maker's driver-extension interface, which embedded connections of
 * the maker's drivers implement. Only the member the code calls.
 */
public interface ExtEmbeddedConnection
{
    /** Unlocks the connection with the given password; true if it was unlocked. */
    boolean unlock(String password) throws SQLException;
}
