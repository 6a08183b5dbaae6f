/*
 * Builds SQLExceptions for the driver from numbered messages or from other exceptions, and links
 * new ones into an existing SQLException chain. Message text comes from the BaseMessages instance
 * made in the constructor. Each getException overload uses the SQL state it is given, or "HY000"
 * if none. When the driver's properties turn on returnVendorCode, the vendor code is the message
 * id or the UtilException reason. Overloads without addLocation put the new exception at the head
 * of the chain. createException picks BaseSQLException or plain SQLException from useUnsyncLogging
 * at the moment each exception is created.
 */
package ZC.jxtr.clobemul.base;

import ZC.jxtr.clobemul.util.UtilException;
import ZC.jxtr.clobemul.util.UtilResource;

import java.io.IOException;
import java.security.PrivilegedActionException;
import java.sql.SQLException;

public final class BaseExceptions
{
    private static final String footprint = 
       "$Revision:   1.1.1.0  $";
    protected BaseMessages baseMessages;
    protected boolean useUnsyncLogging;
    /**
     * Values for addLocation; chainExceptions treats 0 as "new exception first" and every other
     * value as "new exception last".
     */
    public static final int ADD_AT_BEGINNING = 0;
    public static final int ADD_AT_END = 1;
    /**
     * Read once in the constructor and not changed afterwards; when false, the two-argument
     * SQLException constructors leave the vendor code at 0.
     */
    private boolean returnVendorCode = false;
    /**
     * SQL state used by every overload that is not given one.
     */
    private static final String generalErrorSqlState = "HY000";
    
    /**
     * sDriverName must not be null, because returnVendorCode calls toLowerCase on it before its
     * try block.
     */
    public BaseExceptions(String sDriverName) throws SQLException
    {
        useUnsyncLogging = false;
        baseMessages = new BaseMessages();
        this.returnVendorCode = returnVendorCode(sDriverName);
    }

    public final BaseMessages getMessages()
    {
        return baseMessages;
    }

    /**
     * Unlike the overloads below, this one always uses the caller's vendorCode, whatever
     * returnVendorCode says, and passes true for shouldLog.
     */
    public SQLException getException(SQLException previous, int addLocation, int id, String args[], String sqlState, int vendorCode)
    {
        return chainExceptions(previous, createException(baseMessages.getMessage(id, args, true), sqlState, vendorCode), addLocation);
    }

    /**
     * The vendor code is the message id only when returnVendorCode is set; otherwise it stays at
     * the SQLException default.
     */
    public SQLException getException(SQLException previous, int addLocation, int id, String args[], String sqlState)
    {
        SQLException e;
        if(returnVendorCode)
            e = createException(baseMessages.getMessage(id, args, false), sqlState, id);
        else
            e = createException(baseMessages.getMessage(id, args, false), sqlState);
        return chainExceptions(previous, e, addLocation);
    }

    public SQLException getException(SQLException previous, int addLocation, int id, String sqlState)
    {
        SQLException e;
        if(returnVendorCode)
            e = createException(baseMessages.getMessage(id, null, false), sqlState, id);
        else
            e = createException(baseMessages.getMessage(id, null, false), sqlState);
        return chainExceptions(previous, e, addLocation);
    }

    public SQLException getException(SQLException previous, int addLocation, int id, String args[])
    {
        SQLException e;
        if(returnVendorCode)
            e = createException(baseMessages.getMessage(id, args, false), generalErrorSqlState, id);
        else
            e = createException(baseMessages.getMessage(id, args, false), generalErrorSqlState);
        return chainExceptions(previous, e, addLocation);
    }

    public SQLException getException(SQLException previous, int addLocation, int id)
    {
        SQLException e;
        if(returnVendorCode)
            e = createException(baseMessages.getMessage(id, null, false), generalErrorSqlState, id);
        else
            e = createException(baseMessages.getMessage(id, null, false), generalErrorSqlState);
        return chainExceptions(previous, e, addLocation);
    }

    /**
     * Passes addLocation 0, so the result is the new exception with previous chained behind it.
     */
    public SQLException getException(SQLException previous, int id, String args[], String sqlState, int vendorCode)
    {
        return getException(previous, 0, id, args, sqlState, vendorCode);
    }

    public SQLException getException(SQLException previous, int id, String args[], String sqlState)
    {
        return getException(previous, 0, id, args, sqlState);
    }

    public SQLException getException(SQLException previous, int id, String sqlState)
    {
        return getException(previous, 0, id, sqlState);
    }

    public SQLException getException(SQLException previous, int id, String args[])
    {
        return getException(previous, 0, id, args);
    }

    public SQLException getException(SQLException previous, int id)
    {
        return getException(previous, 0, id);
    }

    /**
     * Builds a single exception with no chaining, always using the given vendorCode.
     */
    public SQLException getException(int id, String args[], String sqlState, int vendorCode)
    {
        return createException(baseMessages.getMessage(id, args, true), sqlState, vendorCode);
    }

    public SQLException getException(int id, String args[], String sqlState)
    {
        SQLException e;
        if(returnVendorCode)
            e = createException(baseMessages.getMessage(id, args, false), sqlState, id);
        else
            e = createException(baseMessages.getMessage(id, args, false), sqlState);
        return e;
    }

    public SQLException getException(int id, String sqlState)
    {
        SQLException e;
        if(returnVendorCode)
            e = createException(baseMessages.getMessage(id, null, false), sqlState, id);
        else
            e = createException(baseMessages.getMessage(id, null, false), sqlState);
        return e;
    }

    public SQLException getException(int id, String args[])
    {
        SQLException e;
        if(returnVendorCode)
            e = createException(baseMessages.getMessage(id, args, false), generalErrorSqlState, id);
        else
            e = createException(baseMessages.getMessage(id, args, false), generalErrorSqlState);
        return e;
    }

    public SQLException getException(int id)
    {
        SQLException e;
        if(returnVendorCode)
            e = createException(baseMessages.getMessage(id, null, false), generalErrorSqlState, id);
        else
            e = createException(baseMessages.getMessage(id, null, false), generalErrorSqlState);
        return e;
    }

    /**
     * Text comes from e.getMessage() with the message prefix added. Example: a UtilException with
     * reason 1018 goes to getException(e, "08S01"), which sets its reason as the vendor code only
     * when returnVendorCode is on; any other exception gets "HY000".
     */
    public SQLException getException(Exception e)
    {
        SQLException e2;
        // The reason 1018 check comes first, so that case gets "08S01" even when returnVendorCode
        // is off.
        if(e instanceof UtilException && ((UtilException) e).getReason() == 1018)
            e2 = getException(e, "08S01");
        else
        if(e instanceof UtilException && returnVendorCode)
            e2 = createException(baseMessages.formatMessage(e.getMessage(), null, false), generalErrorSqlState, ((UtilException) e).getReason());
        else
            e2 = createException(baseMessages.formatMessage(e.getMessage(), null, false), generalErrorSqlState);
        return e2;
    }

    public SQLException getException(Exception e, String sqlState)
    {
        SQLException e2;
        if(e instanceof UtilException && returnVendorCode)
            e2 = createException(baseMessages.formatMessage(e.getMessage(), null, false), sqlState, ((UtilException) e).getReason());
        else
            e2 = createException(baseMessages.formatMessage(e.getMessage(), null, false), sqlState);
        return e2;
    }

    /**
     * Always sets the given vendorCode, whatever returnVendorCode says.
     */
    public SQLException getException(Exception e, String sqlState, int vendorCode)
    {
        return createException(baseMessages.formatMessage(e.getMessage(), null, false), sqlState, vendorCode);
    }

    /**
     * Affects only exceptions created after the call; exceptions already built keep their class.
     */
    public void setUnsyncLogExceptions(boolean logExceptions)
    {
        useUnsyncLogging = logExceptions;
    }

    public boolean getUnsyncLogExceptions()
    {
        return useUnsyncLogging;
    }

    /**
     * With previous null, returns e alone. With addLocation 0, e.setNextException(previous)
     * appends the old chain after e, and e becomes the returned head. Otherwise e is appended to
     * the end of previous's chain, and previous stays the head.
     */
    private SQLException chainExceptions(SQLException previous, SQLException e, int addLocation)
    {
        if(previous != null)
            if(addLocation == 0)
            {
                e.setNextException(previous);
                previous = e;
            } else
            {
                previous.setNextException(e);
            }
        else
            previous = e;
        return previous;
    }

    /**
     * BaseSQLException is used only when useUnsyncLogging is set; both branches pass the same
     * three values.
     */
    private SQLException createException(String s, String sqlState, int vendorCode)
    {
        SQLException e;
        if(useUnsyncLogging)
            e = new BaseSQLException(s, sqlState, vendorCode);
        else
            e = new SQLException(s, sqlState, vendorCode);
        return e;
    }

    private SQLException createException(String s, String sqlState)
    {
        SQLException e;
        if(useUnsyncLogging)
            e = new BaseSQLException(s, sqlState);
        else
            e = new SQLException(s, sqlState);
        return e;
    }
    
    /**
     * Decides returnVendorCode from the driver's properties resource; a missing class, an I/O
     * failure or a PrivilegedActionException leaves it false.
     */
    private boolean returnVendorCode(String driverName)
    {
    	boolean retval = false;
    	String baseName = driverName.toLowerCase();
    	try
    	{
    		// Example: driver name "Foo" gives the class ZC.jdbc.foo.FooConnection and the
    		// resource name foo.properties, loaded relative to that class.
    		UtilResource res = new UtilResource(Class.forName(new StringBuffer().append("ZC.jdbc.").append(baseName).append(".").append(driverName).append("Connection").toString()), new StringBuffer().append(baseName).append(".properties").toString());
    		// A missing property defaults to "false"; any case of "true" turns the flag on.
    		if(res.getAsProperties().getProperty("returnVendorCode", "false").equalsIgnoreCase("true"))
    			retval = true;
    	} catch(ClassNotFoundException e) {}
    	catch(IOException e) {}
    	catch(PrivilegedActionException e) {}
    	return retval;
    }
}
