/*
 * Lets callers reach the underlying java.sql.Connection that a wrapper delegates to.
 */
package ZC.jdbc.jxtr;

public interface JXTRDriverConnectionExt {
    public java.sql.Connection getEmbeddedConnection();
}
