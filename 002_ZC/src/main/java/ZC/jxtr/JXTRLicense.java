package ZC.jxtr;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.MissingResourceException;
import java.util.Random;
import java.util.ResourceBundle;

/**
 *
 * JXTRLicense is the JXTR license validation object. It does the following:
 * 
 * - Unlocks the driver connection when possible
 * - Determines data source
 * - Loads the license information (full license, trial period, optional password)
 * - Validates the current driver against license and password
 *
 */
public class JXTRLicense
{
   // license validation states
   public static final int VALID          = 0;
   /**
    * A new object starts at NOLICENSE. Only loadLicenseResources and setPassword change the state.
    * validateLicense maps each state other than VALID to its own error number.
    */
   public static final int EXPIREDDEMO    = 1;
   public static final int INVALIDPASSWORD = 2;
   public static final int NOLICENSE      = 3;

   // password for ddtek drivers
   private static final String driverPassword = new String("jdbc4xes");
   
   // private copy of unlocked connection 
   private boolean unlocked;


   // content for unknown dbms
   private static final int UNKNOWN = 0;

   // cjdbc connection id's
   private static final int CJDBC_DB2        = 1;
   /**
    * These ids form a single numbering with the SL ids below. The id is appended to the resource
    * key prefixes, so id 3 looks up f3, e3 and p3. Renumbering changes which license entries a
    * connection reads.
    */
   private static final int CJDBC_Informix   = 2;
   private static final int CJDBC_Oracle     = 3;
   private static final int CJDBC_SQLServer  = 4;
   private static final int CJDBC_Sybase     = 5;      

   // SequeLink connection id's
   private static final int SL_DB2UDB        = 6;
   private static final int SL_DB2390        = 7;
   private static final int SL_Informix      = 8;
   private static final int SL_Oracle        = 9;
   private static final int SL_SQLServer     = 10;
   private static final int SL_Sybase        = 11;
   private static final int SL_Socket        = 12;

   // dbms type from connection meta
   private int connectionType = UNKNOWN;


   // validation state variables
   private int currLicStatus = JXTRLicense.NOLICENSE;

   /**
    * These are resolved in the order full, eval, password. A later entry is read only when the
    * earlier ones do not settle the status, so it can remain null.
    */
   private String fullLicVal = null;    // should be a simple ability to unlock the driver permenantly
   private String  evalLicVal = null;   // time limited unlock
   private String  pwdLicVal   = null;  // password required to unlock driver
   /**
    * Set only by setPassword, and only when the password matches pwdLicVal.
    */
   private String  licPwd      = null;  // the user supplied password, almost always null!

   // the actual license resource
   private String licResName = "ZC.jxtr.license";
   private ResourceBundle licResource;


   /**
    *
    * public static createJXTRLicense(Connection)
    *
    * Create the appropriate JXTRLicense object for the given connection. If the JDBC connection
    * comes from a different vendor (or is for another type of data source), simply create the
    * JXTRLicense object
    *
    * @param con JDBC connection
    *
    * @exception JXTRException may be thrown
    *
    */  
   public static JXTRLicense createJXTRLicense(Connection con) throws JXTRException
   {
      // An extended connection supplies its own license object. For it, no check, unlock or
      // resource lookup happens here.
      JXTRLicense license = null;

      if (con instanceof JXTRConnectionExt)
         license = ((JXTRConnectionExt)(con)).getJXTRLicense();
      else
         license = new JXTRLicense(con);

      return license;
   }

   
   
   
   /**
    *
    * private JXTRLicense(Connection con)
    *
    * Construct the license validation object
    *
    * @param con JDBC connection
    *
    * @exception JXTRException may be thrown
    *
    */
   private JXTRLicense(Connection con) throws JXTRException
   {
      super();
      
      try
      {
         unlocked = false;
         licResource = null;

	 // the connection is only unlocked when the property is "yes" (the default)
	 boolean ttyrUnlock = false;	 
	 // An unset property counts as "yes". Any other value, in any case, skips both the connection
	 // check and the unlock.
	 String  ttyrUnlockValue = System.getProperty ("UnlockConnection", "yes");
	 if(ttyrUnlockValue != null &&
	   ttyrUnlockValue.equalsIgnoreCase("yes")) 
	    ttyrUnlock = true;

         if(ttyrUnlock)
         {
          // the connection can and must be unlocked (if possible), validate that it has not been
	  // tampered with
            JXTRLicense.isValidConnection(con);
	    // The check runs first, so a failed check throws before any unlock is tried. A connection
	    // of any other class leaves unlocked false.
	    if(con instanceof ExtEmbeddedConnection) 
	       unlocked = ((ExtEmbeddedConnection)con).unlock(driverPassword);
         }

         // get the type of connection (DBMS type)
         getConnectionType(con);

         // load the license file
         loadLicenseResources();
      }

      catch (SQLException sqlex)
      {
         // SQLExceptions from the check setup, unlock or metadata calls become error 2, with the
         // exception text as its argument. JXTRExceptions pass through unchanged.
         Object [] exVals = {sqlex.toString()};

         throw new JXTRException(2, sqlex, exVals);
      }

   }




   /**
    *
    * public boolean setPassword(String licPwd)
    *
    * Supplies the license password. A matching password validates the license
    *
    * @param licPwd the user supplied password
    *
    * @return true if the license is valid
    *
    */
   public boolean setPassword(String licPwd)
   {
      // already valid
      if (currLicStatus == JXTRLicense.VALID)
         return(true);

      // the password must match the licensed password
      if ( (pwdLicVal != null) && (licPwd != null) && (pwdLicVal.compareTo(licPwd) == 0) )
      {
         // Once VALID, later calls return true straight away without comparing again.
         currLicStatus = JXTRLicense.VALID;
         this.licPwd = licPwd;

         return(true);
      }

      // A null password, a missing password entry or a mismatch leaves the status unchanged.
      return(false);
   }




   /**
    *
    * String getPassword()
    *
    * @return the accepted user supplied password
    *
    */
   String getPassword()
   {
      return(licPwd);
   }




   /**
    *
    * public int getLicenseState()
    *
    * This method returns the current state of the license
    * 
    * @return current license state
    *
    */
   public int getLicenseState()
   {
      return (currLicStatus);
   }




   /**
    *
    * public void validateLicense()
    *
    * This method is used to validate the state of the license. If invalid, the executing JXTRStatement
    * should be terminated
    *
    * @exception JXTRException is thrown for all failed validations
    *
    */
   public void validateLicense() throws JXTRException
   {
      // no check required
      if (currLicStatus == JXTRLicense.VALID)
         return;

      // is the demo expired
      else if (currLicStatus == JXTRLicense.EXPIREDDEMO)
         throw new JXTRException(70);

      // if a password is required then this is the error to be thrown
      else if (pwdLicVal != null)
         throw new JXTRException(71);

      // all else means no license
      else
         throw new JXTRException(72);
         
   }





   /**
    *
    * private void loadLicenseResources()
    *
    * This method loads all information needed to validate the driver license
    *
    */
   private void loadLicenseResources()
   {
      // load the resource
      loadLicResourceBundle();

      // If the bundle could not be loaded, all three values stay null and the status stays
      // NOLICENSE.
      if (licResource != null)
      {
         // set the keys to look for
         String fullLicKey = "f" + connectionType;
         String  evalLicKey = "e" + connectionType;
         String  pwdLicKey  = "p" + connectionType;

         // get the resource
         fullLicVal = stringFromResource(fullLicKey);

         // see if this is a case of full enablement
         if ( (fullLicVal != null) && (fullLicVal.compareToIgnoreCase("enabled") == 0) )
         {
            // The match ignores case, so "Enabled" also counts. Any other value falls through to
            // the eval entry.
            currLicStatus = JXTRLicense.VALID;

            return;
         }

         // see if this is a case of time limited enablement
         evalLicVal = stringFromResource(evalLicKey);
         if (evalLicVal != null)
         {
            java.util.Date currTime = new java.util.Date();
            // The eval value is read as milliseconds since the epoch. A value that is not a
            // decimal long throws NumberFormatException out of the constructor. after() is strict,
            // so the exact expiry instant is still valid.
            java.util.Date expTime = new java.util.Date( Long.parseLong(evalLicVal));

            if (currTime.after(expTime))
               currLicStatus = JXTRLicense.EXPIREDDEMO;
            else
               currLicStatus = JXTRLicense.VALID;

            // The password entry is read only when neither a full nor an eval entry exists.
            return;
         }

         // see if this is a case of password protection (license file would contain a password, but the original
         // application would not have been licensed
         pwdLicVal = stringFromResource(pwdLicKey);

         // currLicStatus will be JXTRLicense.NOLICENSE if the above fall through!
      }

      return;
   }








   /**
    *
    * private void getConnectionType(Connection con)
    *
    * This method is used to determine the type of connection, the case to be used for determining if this is
    * a properly licensed DBMS product
    *
    * @param con  std JDBC connection used to obtain meta data
    *
    */
   private void getConnectionType(Connection con) throws SQLException
   {
      // get the meta data
      DatabaseMetaData meta = con.getMetaData();

      // the driver name identifies the DBMS
      String driverName = meta.getDriverName();

      // Driver names must match exactly, case included. A name matching none leaves connectionType
      // at UNKNOWN (0), so the keys f0, e0 and p0 are used.
      if (driverName.compareTo("DB2") == 0)
      {
         connectionType = JXTRLicense.CJDBC_DB2;
      }

      else if (driverName.compareTo("Informix") == 0)
      {
         connectionType = JXTRLicense.CJDBC_Informix;
      }

      else if (driverName.compareTo("Oracle") == 0)
      {
         connectionType = JXTRLicense.CJDBC_Oracle;
      }

      else if (driverName.compareTo("SQLServer") == 0)
      {
         connectionType = JXTRLicense.CJDBC_SQLServer;
      }

      else if (driverName.compareTo("Sybase") == 0)
      {
         connectionType = JXTRLicense.CJDBC_Sybase;
      }

      else if (driverName.compareTo("SequeLink") == 0)
      {
         // for SequeLink the database product name determines the DBMS
         String prodName = meta.getDatabaseProductName();

         // The exact "DB2/MVS" test must stay ahead of the "DB2/" prefix test, which would
         // otherwise catch it.
         if (prodName.compareTo("DB2/MVS") == 0)
         {
            connectionType = JXTRLicense.SL_DB2390;
         }

         else if (prodName.startsWith("DB2/"))
         {
            connectionType = JXTRLicense.SL_DB2UDB;
         }

         else if (prodName.compareTo("Microsoft SQL Server") == 0)
         {
            connectionType = JXTRLicense.SL_SQLServer;
         }
         
         else if (prodName.compareTo("Informix") == 0)
         {
            connectionType = JXTRLicense.SL_Informix;
         }
            
         else if (prodName.compareTo("Oracle") == 0)
         {
            connectionType = JXTRLicense.SL_Oracle;
         }

         else
         {
            // Any other product name behind this driver falls into SL_Socket.
            connectionType = JXTRLicense.SL_Socket;
         }
      }
   }




   /**
    *
    * private String stringFromResource(String resName)
    *
    * Extract the license resources from the named license resource file
    *
    * @param resName  name of the resource to extract
    *
    * @return the resource value or null if missing
    *
    */
   private String stringFromResource(String resName)
   {
      try
      {
         // getString throws MissingResourceException for an absent key. Returning null lets
         // callers treat a missing key as an unset value.
         String val = licResource.getString(resName);

         return(val);
      }

      catch (MissingResourceException mrex)
      {
         return(null);
      }
   }





   /**
    *
    * private void loadLicResourceBundle()
    *
    * Load the license bundle
    *
    */
   private void loadLicResourceBundle()
   {
       // The bundle is loaded at most once per object. A failed load leaves the field null, so a
       // later call tries again.
       if (licResource == null)
       {
          try
          {
             licResource = ResourceBundle.getBundle(licResName);
          }

          // a missing or an incorrect resource file or resource file name will cause the resource always to be null
          catch (MissingResourceException mrex) {licResource = null;}
          catch (ClassFormatError cfex)         {licResource = null;}
      }
      
      return;
   }


   /**
    * Shared by all instances and seeded from the clock when the class is loaded.
    */
   static Random randomGenerator = new Random( System.currentTimeMillis() );


   /**
    *
    * static void isValidConnection(Connection con) throws JXTRException
    *
    * Calls a stored procedure to ensure that the connection is as expected
    *
    * @param con the connection to test
    *
    */
   static void isValidConnection (Connection con) throws JXTRException
   {
      CallableStatement stmt = null;

      try
      {
         // This is a challenge and response. A random long goes in through the in/out parameter,
         // and the procedure must return (value XOR the constant) / 3, using Java's truncating
         // long division.
         stmt = con.prepareCall ("--!ddtc!\n{call ddtc(?)}");

         long value = randomGenerator.nextLong();
         stmt.setLong (1, value);

         stmt.execute();

         // A mismatch throws IllegalArgumentException, which this method does not turn into a
         // JXTRException.
         if ((value ^ 0x1b69b4be052fab1L) / 3 != stmt.getLong(1))
           throw new IllegalArgumentException();
      }

      catch (SQLException e)
      {
        // Any SQL failure, including a driver without this procedure, becomes error 55.
        throw new JXTRException(55);
      }

      finally
      {
         if (stmt != null)
         {
            // Close errors are ignored so they cannot replace the outcome of the check.
            try {stmt.close();}
            catch (SQLException sqlex) 
	    {
	    }
         }
      }
   }
}
