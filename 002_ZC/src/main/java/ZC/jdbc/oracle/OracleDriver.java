/*
 * Registers an OracleDriver with BaseDriver when the class loads; run as a program, it dumps
 * driver information and prints any error message.
 */
package ZC.jdbc.oracle;

import ZC.jdbc.base.BaseDriver;

public class OracleDriver extends BaseDriver {

   private static String footprint = "$Revision:   3.0  $";

   static {
      BaseDriver.registerDriver( new OracleDriver() );
   }


   public static void main(String[] argv)
   {
      try {
       BaseDriver.dumpDriverInfo( new OracleDriver() );
      } catch (Exception e) {
         System.err.println(e.getMessage());
      }
   }
}
