/*
 * Translates an Oracle native type code, together with the described length, precision, scale and
 * nullability, into the JDBC column metadata held by BaseColumn. The full constructor resets the
 * inherited fields and copies the name into both name and label. A switch on the type code then
 * picks the java.sql.Types value, the type name, precision, display size and flags. The shorter
 * constructor passes zero for both character-set values.
 */
package ZC.jdbc.oracle;

import ZC.jdbc.base.BaseColumn;

import java.sql.ResultSetMetaData;
import java.sql.Types;

public class OracleColumn
   extends BaseColumn {

   private static String footprint = "$Revision:   3.6  $";
   public  int OCINativeType;
   public  byte [] data;
   public  int indicator;
   public  int charSetId;
   public  int charSetForm;

   public OracleColumn( int nativetype, String colName, int length, int precision, int scale, int nullable)
   {
      // Passing 0 for charSetId and charSetForm means the length-halving rule in the VARCHAR2 and
      // CHAR branches never applies to columns built this way.
      this(nativetype, colName, length, precision, scale, nullable, 0, 0);
   }
   /*
   Constructor
   */
   public OracleColumn( int nativetype, String colName, int length, int precision, int scale, int nullable, int charSetId, int charSetForm)
   {
      // Must come first, because each branch below overwrites only some fields and relies on the
      // reset values for the rest.
      super.initializeFields();

      this.OCINativeType = nativetype;
      // Any positive nullable flag counts as nullable; zero or a negative value marks the column
      // as never null.
      this.isNullable = (nullable > 0)? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls;
      this.name = colName;
      this.label = colName;

      this.charSetId = charSetId;
      this.charSetForm = charSetForm;

      switch (this.OCINativeType) {

         case 1:     // VARCHAR2
            this.setType(Types.VARCHAR);
            this.typeName = "varchar2";
            // When charSetId is 2000 and charSetForm is 2, the described length is halved before
            // use, so 40 gives a precision of 20; the CHAR branch applies the same rule.
            if ((this.charSetId==2000)&&(this.charSetForm==2)) {
               length = length/2;
            }
            // Precision never drops below 1: a length of 0, or a length of 1 halved to 0, yields
            // 1.
            this.precision = (length<1) ? 1 : length;
            this.displaySize = this.precision;
            this.scale = 0;
            this.isCaseSensitive = true;
            this.isSigned = false;
            break;

         case 2:     // NUMBER
            // scale -127 marks a floating point number
            if (scale == -127) {
               this.setType(Types.FLOAT);
               this.typeName = "number";
               
               // Only the display size is set for this floating case; precision and scale keep the
               // values initializeFields gave them.
               this.displaySize = 25;
            }
            else {
               this.setType(Types.DECIMAL);
               this.typeName = "number";
               this.precision = precision;
               if (precision == 0) {
                  this.displaySize = 22;
               } else
                  displaySize = precision + 1;
                  // Runs for every DECIMAL column, not only in the else above. A positive scale
                  // adds one to the display size and a negative scale adds its magnitude, so
                  // precision 10 with scale 2 gives 12, precision 5 with scale -3 gives 9, and
                  // precision 0 with scale 2 gives 23.
                  this.scale = scale;
               if ( this.scale > 0 )
                  displaySize += 1;
               if ( this.scale < 0 )
                  displaySize -= this.scale;
            }
            break;

         case 8:     // LONG
            this.setType(Types.LONGVARCHAR);
            this.typeName = "long";
            this.precision = Integer.MAX_VALUE;
            this.displaySize = Integer.MAX_VALUE;
            this.scale = 0;
            this.isCaseSensitive = true;
            this.isSigned = false;
            this.isSearchable = 1;
            break;

         case 12:    // DATE
            this.setType(Types.TIMESTAMP);
            this.typeName = "date";
            this.precision = 19;
            this.scale = 0;
            this.displaySize = 19;
            this.isSigned = false;
            break;

         case 23:    // RAW
            this.setType(Types.VARBINARY);
            this.typeName = "raw";
            this.precision = length;
            // Display size is twice the precision, so a RAW column of length 16 reports 32.
            this.displaySize = this.precision * 2;
            this.scale = 0;
            this.isSigned = false;
            break;

         case 24:    // LONG RAW
            this.setType(Types.LONGVARBINARY);
            this.typeName = "long raw";
            this.precision = Integer.MAX_VALUE;
            this.displaySize = Integer.MAX_VALUE;
            this.scale = 0;
            this.isSigned = false;
            this.isSearchable = 1;
            break;

         case 96:    // CHAR
            this.setType(Types.CHAR);
            this.typeName = "char";
            if ((this.charSetId==2000)&&(this.charSetForm==2)) {
               length = length/2;
            }
            this.precision = (length<1) ? 1 : length;
            this.displaySize = this.precision;
            this.scale = 0;
            this.isCaseSensitive = true;
            this.isSigned = false;
            break;

         case 104:   // ROWID
         case 11:    // UROWID
            this.setType(Types.VARCHAR);
            this.typeName = "rowid";
            // ROWID and UROWID share this branch: whatever nullability was described, the column
            // is reported as not nullable, not writable and 18 wide.
            this.isNullable = ResultSetMetaData.columnNoNulls;
            this.precision = 18;
            this.displaySize = 18;
            this.scale = 0;
            this.isSigned = false;
            this.isWritable = false;
            this.isCaseSensitive = true;
            break;

         case 112:   // CLOB
            this.setType(Types.CLOB);
            this.typeName = "clob";
            this.precision = Integer.MAX_VALUE;
            this.displaySize = Integer.MAX_VALUE;
            this.scale = 0;
            this.isCaseSensitive = true;
            this.isSigned = false;
            this.isSearchable = 1;
            break;

         case 113:   // BLOB
            this.setType(Types.BLOB);
            this.typeName = "blob";
            this.precision = Integer.MAX_VALUE;
            this.displaySize = Integer.MAX_VALUE;
            this.scale = 0;
            this.isSigned = false;
            this.isSearchable = 1;
            break;

         case 114:   // BFILE
            // BFILE reports the same JDBC type as BLOB but is marked not writable.
            this.setType(Types.BLOB);
            this.typeName = "bfile";
            this.precision = Integer.MAX_VALUE;
            this.displaySize = Integer.MAX_VALUE;
            this.scale = 0;
            this.isSigned = false;
            this.isSearchable = 1;
            this.isWritable = false;
            break;

         case 180:   // TIMESTAMP
            this.setType(Types.TIMESTAMP);
            this.typeName = "timestamp";
            // Precision is the 19 base characters, plus one when there is a fractional part, plus
            // the scale: scale 6 gives 26 and scale 0 gives 19. The next two cases use the same
            // rule with a different type name.
            this.precision = 19 + ((scale>0) ? 1 : 0) + scale;
            this.scale = scale;
            this.displaySize = this.precision;
            this.isSigned = false;
            break;

         case 181:   // TIMESTAMP WITH TIME ZONE
            this.setType(Types.TIMESTAMP);
            this.typeName = "timestamp with time zone";
            this.precision = 19 + ((scale>0) ? 1 : 0) + scale;
            this.scale = scale;
            this.displaySize = this.precision;
            this.isSigned = false;
            break;

         case 231:   // TIMESTAMP WITH LOCAL TIME ZONE
            this.setType(Types.TIMESTAMP);
            this.typeName = "timestamp with local time zone";
            this.precision = 19 + ((scale>0) ? 1 : 0) + scale;
            this.scale = scale;
            this.displaySize = this.precision;
            this.isSigned = false;
            break;

         case 2007:  // XMLTYPE
            this.setType(Types.CLOB);
            this.typeName = "XMLTYPE";
            this.precision = Integer.MAX_VALUE;
            this.displaySize = Integer.MAX_VALUE;
            this.scale = 0;
            this.isCaseSensitive = true;
            this.isSigned = false;
            this.isSearchable = 1;
            break;

         default:
            // Unrecognised codes only get a type name; the JDBC type and the sizes stay as
            // initializeFields left them.
            this.typeName = "unknown";
            break;
      }
   }
}
