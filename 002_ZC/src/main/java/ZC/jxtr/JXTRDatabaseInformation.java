/*
 * Picks the database extension for a JDBC connection. A class named by the system property
 * ZC.jxtr.JXTRDatabaseExtension takes priority and is built by reflection; otherwise the product
 * name from DatabaseMetaData selects an Oracle, DB2, Informix or Sybase extension. Any other
 * product gets a default extension set up from how the database sorts nulls. The chosen extension
 * can be read or replaced afterwards, and getForcedRewriteEngine reports whether null sorting
 * forced engine 1.
 */
package ZC.jxtr;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

class JXTRDatabaseInformation
{
    /**
     * connectionClass is declared further down with no initializer, so it is still null here and
     * classForName fills it; because it has no initializer of its own, static initialization does
     * not reset it afterwards.
     */
    private static final Class[] constructorArgList =
                    new Class[] { JXTRDatabaseInformation.connectionClass == null ? (JXTRDatabaseInformation.connectionClass = classForName("java.sql.Connection")) : JXTRDatabaseInformation.connectionClass };

    private JXTRDatabaseExtension databaseExtension;

    /**
     * This is 0 unless the default path saw a database that sorts nulls at the end; it is only
     * ever raised here, never cleared.
     */
    private int forcedRewriteEngine = 0;

    public JXTRDatabaseInformation(Connection connection)
    	 throws JXTRException
    {
	    loadDatabaseExtension(connection);
    }

    public void loadDatabaseExtension(Connection connection)
				  throws JXTRException
    {
    	// A failed reflective load throws rather than falling back to metadata detection.
    	databaseExtension = null;

	    // Examine -D option

    	String databaseExtensionClass = System.getProperty("ZC.jxtr.JXTRDatabaseExtension");
    	if (databaseExtensionClass != null)
        {
	        try
            {
	    	    // The named class must have a public constructor taking exactly a
	    	    // java.sql.Connection. Any failure, such as a missing class, no such constructor,
	    	    // the constructor throwing or the class not being a JXTRDatabaseExtension, becomes
	    	    // CLASS_NOT_LOADED carrying the class name.
	    	    Constructor constructor = Class.forName(databaseExtensionClass).getConstructor(constructorArgList);
	    	    databaseExtension = (JXTRDatabaseExtension) constructor.newInstance(new Object[]{connection});
	        }
            catch (Exception e)
            {
	    	    String[] messageArguments = {databaseExtensionClass};
	    	    throw new JXTRException(JXTRException.CLASS_NOT_LOADED, e, messageArguments);
	        }
	    }

	    // Load database extension with database meta data information

	    if (databaseExtension == null)
        {
	        try
            {
                DatabaseMetaData databaseMetaData = connection.getMetaData();

                // Load the appropriate database extension for the database product

                String databaseProductName = databaseMetaData.getDatabaseProductName();
                // The prefix tests are case sensitive and checked in order; a product name
                // starting with "SQL Server" gets the Sybase extension.
                if (databaseProductName.startsWith("Oracle"))
                {
        	        databaseExtension = new JXTROracleDatabaseExtension(connection);
                }
                else if (databaseProductName.startsWith("DB2"))
                {
        	        databaseExtension = new JXTRDB2DatabaseExtension(connection);
                }
                else if (databaseProductName.startsWith("Informix"))
                {
        	        databaseExtension = new JXTRInformixDatabaseExtension(connection);
                }
                else if (databaseProductName.startsWith("SQL Server"))
                {
        	    databaseExtension = new JXTRSybaseDatabaseExtension(connection);
        	   }
                else
                {
            	    // Choose the null sort order clause used in ORDER BY from the
            	    // database's null sorting behaviour.

            	    String nullsAtStartSortOrderClause = null;
            		// The checks run at end, at start, high, then low, and the first true one
            		// wins; a database reporting only nullsAreSortedHigh gets "DESC" and
            		// forcedRewriteEngine stays 0.
            		if (databaseMetaData.nullsAreSortedAtEnd())
                    {
            			// Force rewrite engine 1 if the database sorts nulls at the end.

            			forcedRewriteEngine = 1;
            		}
                    else if (databaseMetaData.nullsAreSortedAtStart())
                    {
            			// No null clause needed
            	    }
                    else if (databaseMetaData.nullsAreSortedHigh())
                    {
            			nullsAtStartSortOrderClause = "DESC";
            	    }
                    else if (databaseMetaData.nullsAreSortedLow())
                    {
            			nullsAtStartSortOrderClause = "ASC";
            	    }
                    else
                    {
            			// If nulls are unsorted then don't even use null clauses in ORDER BY clause.
            	    }

            	    // The clause is null in the at-end, at-start and unsorted cases.
            	    databaseExtension = new JXTRDefaultDatabaseExtension(connection, nullsAtStartSortOrderClause, null);
        	    }
	    	}
            catch (SQLException sqlException)
            {
	    	    // Any metadata failure during detection is rethrown as SQL_EXCEPTION carrying the
	    	    // exception text.
	    	    String[] messageArguments = {sqlException.toString()};
	    	    throw new JXTRException(JXTRException.SQL_EXCEPTION, sqlException, messageArguments);
	        }
	    }
    }

    public JXTRDatabaseExtension getDatabaseExtension()
    {
	    return databaseExtension;
    }

    public void setDatabaseExtension(JXTRDatabaseExtension databaseExtension)
    {
	    this.databaseExtension = databaseExtension;
    }

    public int getForcedRewriteEngine()
    {
           return forcedRewriteEngine;
    }

    static Class connectionClass;

    /**
     * A missing class becomes NoClassDefFoundError, an Error rather than a checked exception, so
     * the method can be called from the static field initializer above.
     */
    static Class classForName(String name)
    {
	    try
        {
    	    return Class.forName(name);
	    }
        catch (ClassNotFoundException e)
        {
    	    throw new NoClassDefFoundError(e.getMessage());
	    }
    }
}
