/*
 * Builds a byte-ordered reader over a data provider, with or without a transliterator, through the
 * base reader; both constructors also clear isJapaneseCharSet.
 */
package ZC.jdbc.oracle;

import ZC.util.UtilByteOrderedDataReader;
import ZC.util.UtilDataProvider;
import ZC.util.UtilTransliterator;

public class OracleByteOrderedDataReader
   extends UtilByteOrderedDataReader {

   private static String footprint = "$Revision:   1.0  $";
   /**
    * Static, so one value is shared by every reader, and creating any reader resets it to false
    * for all of them.
    */
   public static boolean isJapaneseCharSet;

   public OracleByteOrderedDataReader(UtilDataProvider dataProvider, UtilTransliterator translit) {
      super(dataProvider, translit);
      isJapaneseCharSet=false;
   }


   public OracleByteOrderedDataReader(UtilDataProvider dataProvider) {
      super(dataProvider);
      isJapaneseCharSet=false;
   }


}
