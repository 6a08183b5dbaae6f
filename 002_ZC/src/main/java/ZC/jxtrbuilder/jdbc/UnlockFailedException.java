/*
 * Checked exception declared by both JDBCCatalog.open methods; it carries no data.
 */
package ZC.jxtrbuilder.jdbc;

public class UnlockFailedException extends Exception
{
}
