package com.ddtek.jdbc.extensions;

import java.sql.SQLException;

/**
 * Stand-in: stands in for the maker's driver-extension interface that sets the application id on
 * a connection of the maker's drivers (none of which is here). JXTRDriverConnectionSequeLink
 * implements it and forwards to an embedded connection that implements it too. Only the member
 * the code calls.
 */
public interface SlExtensionInterface
{
    /** Sets the application id of the connection. */
    void setApplicationId(String entry) throws SQLException;
}
