package ZC.jxtr;

import java.sql.Connection;

/**
 *
 * This class applies DBMS specific information for a specific Oracle DBMS, Oracle 7.x
 *
 */
class JXTROracle7DatabaseExtension extends JXTROracleDatabaseExtension
{
   /**
    *
    * Oracle 7 JXTRDatabase information constructor. Creates the JXTRDatabase information element.
    *
    * @param conn The JDBC connection to Oracle
    *
    *
    */
   public JXTROracle7DatabaseExtension(Connection conn)
   {
      super(conn);
   }
   
   
   
   // sort order which places nulls at the start
   private static final String sortOrder =  "DESC";




   /**
    *
    * Return the Oracle 7 sort order clause which places nulls at the start of the list.
    *
    * @return sort order
    *
    */
   public String getNullsAtStartSortOrderClause()
   {
      // Oracle treats null as larger than any value, so a descending order puts nulls first.
      return(sortOrder);
   }
   
   
   
   
   /**
    *
    * Generate a typed null expression for the given data type
    *
    * @param dataType  JDBC data type
    * @param dataSourceType  data source type name used in the generic CAST
    *
    * @return the null expression
    *
    */
   public String createNullClause(int dataType, String dataSourceType)
   {
      switch (dataType)
      {
         // numeric
         case java.sql.Types.BIGINT:
         case java.sql.Types.NUMERIC:
         case java.sql.Types.SMALLINT:
         case java.sql.Types.TINYINT:
         case java.sql.Types.INTEGER:
         case java.sql.Types.FLOAT:
         case java.sql.Types.REAL:
         case java.sql.Types.DOUBLE:
         case java.sql.Types.DECIMAL:
            // Each case gives the null a data type, where a bare NULL would carry none. NUMERIC
            // yields TO_NUMBER(NULL).
            return("TO_NUMBER(NULL)");
            
         // character
         case java.sql.Types.VARCHAR:
         case java.sql.Types.CHAR:
            return("TO_CHAR(NULL)");
            
         // binary
         case java.sql.Types.VARBINARY:
         case java.sql.Types.BINARY:
            return("HEXTORAW(NULL)");
            
         // datetime
         case java.sql.Types.TIMESTAMP:
         case java.sql.Types.DATE:
         case java.sql.Types.TIME:
            // DATE, TIME and TIMESTAMP all map to TO_DATE(NULL).
            return("TO_DATE(NULL)");

         // remaining are generic types, use CAST
         default:
            // dataSourceType is inserted verbatim. A null name produces "CAST( NULL AS null )".
            return("CAST( NULL AS " + dataSourceType + " )");
      }
   }

}
