/*
 * Thrown by JDBCCatalog.open when the driver does not accept the given URL.
 */
package ZC.jxtrbuilder.jdbc;

public class UrlNotSupportedException extends Exception
{
}
