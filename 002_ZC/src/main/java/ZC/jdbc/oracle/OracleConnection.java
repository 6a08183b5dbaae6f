/*
 * Oracle form of BaseConnection: it supplies the Oracle connection properties with their defaults
 * and builds the Oracle implementation connection, the database metadata and the escape
 * translator. The metadata reads the server version from the implementation connection, so
 * createImplConnection must run before createImplDatabaseMetaData for the version fields to be
 * filled.
 */
package ZC.jdbc.oracle;

import ZC.jdbc.base.BaseConnection;
import ZC.jdbc.base.BaseConnectionProperties;
import ZC.jdbc.base.BaseDriverPropertyInfos;
import ZC.jdbc.base.BaseEscapeTranslator;
import ZC.jdbc.base.BaseImplConnection;
import ZC.jdbc.base.BaseImplDatabaseMetaData;

import java.sql.SQLException;

public class OracleConnection 
   extends BaseConnection {

   private static String footprint = "$Revision:   3.4  $";

   public OracleImplDatabaseMetaData oidm = null;
   public OracleImplConnection oic = null;

   /**
    * Each property gets a description and a default. user, password and serverName have empty
    * defaults and pass true as the last argument; the others pass false.
    */
   protected void getImplPropertyInfo( BaseDriverPropertyInfos p) {
      // Oracle specific
      p.put("user",     "Oracle user", "", null, true);
      p.put("password", "Oracle Password", "", null, true);
      p.put("serverName",   "Database Server Host Name", "", null, true);
      p.put("portNumber",       "Database Server Port Number", "1521", null, false);
      p.put("SID",       "Oracle SID", "ORCL", null, false);
      p.put("refCursorSupport", "REFCURSOR variables returned as multiple result sets", "true", null, false);
      p.put("FetchTSWTZasTimestamp", "turn on to fetch TIMESTAMP WITH TIMEZONES values as timestamps", "false", null, false);
      p.put("CatalogIncludesSynonyms", "return (proc)column and Indexinfo for synonyms (slower)", "false", null, false);
   }

   public boolean getBatchIsJDBCCompliant()
   {
      return false;
   }

   public BaseImplDatabaseMetaData createImplDatabaseMetaData(BaseConnectionProperties p)
   throws SQLException  {
      this.oidm = new OracleImplDatabaseMetaData();
      if (this.oic != null) {
         this.oidm.oic = this.oic;
         this.oidm.databaseProductVersion = this.oic.OraVersionString;
         // major version is taken up to the first dot, minor version from the character after it
         try {
            // "9.2.0" gives 9 and 2, and "10.2" gives 10 and 2.
            int dot = this.oic.OraVersionString.indexOf('.');
            this.oidm.databaseMajorVersion = new Integer(Integer.parseInt(this.oic.OraVersionString.substring(0, dot)));
            this.oidm.databaseMinorVersion = new Integer(Integer.parseInt(this.oic.OraVersionString.substring(dot + 1, dot + 2)));
         } catch (Exception t) {
            this.oidm.databaseMajorVersion = new Integer(8);
            this.oidm.databaseMinorVersion = new Integer(1);
         }
      }
      return (BaseImplDatabaseMetaData) this.oidm;
   }

   protected BaseImplConnection createImplConnection(BaseConnectionProperties p)
   throws SQLException
   {
      // Kept in oic so that metadata created later can take its version string from it.
      this.oic = new OracleImplConnection(this);
      return (BaseImplConnection) this.oic;
   }

   public BaseEscapeTranslator createEscapeTranslator()
   throws SQLException
   {
      BaseEscapeTranslator e =
      (BaseEscapeTranslator) new OracleEscapeTranslator();
      return e;
   }

}
