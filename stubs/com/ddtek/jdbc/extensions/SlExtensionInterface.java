// Stand-in for the maker's driver-extension interface that sets the application id on a
// connection of the maker's own drivers (none of which is here). Only the member the jxtr driver
// calls: JXTRDriverConnectionSequeLink implements it and forwards to an embedded connection that
// implements it too.
package com.ddtek.jdbc.extensions;

public interface SlExtensionInterface
{
    public void setApplicationId(String entry) throws java.sql.SQLException;
}
