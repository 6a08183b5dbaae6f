/*
 * Holds one diagnostic record as a node in a singly linked chain and turns it into a JDBC
 * SQLException or a chain of SQLWarnings. convert takes a five-character SQL state from a
 * bracketed prefix in the message and drops one trailing newline. It can also prefix the driver
 * and component tags. The static helpers build generic core errors with state HY000.
 */
package ZC.sequelink.ssp;

import java.sql.SQLException;
import java.sql.SQLWarning;

public class Diagnostic {

    static final int SQLE_CLIENTCORE = 7361;
    static final int SQLE_INVALID_SSP_VERSION = 7361;
    static final int SQLE_SERVER_INVALID_CONTEXT = 7362;
    static final int SQLE_SERVER_EXIT = 7363;
    static final int SQLE_WRITE_STREAM = 7364;
    static final int SQLE_READ_STREAM = 7365;
    static final int SQLE_UNEXPECTED_VALUE = 7366;
    static final int SQLE_GETDIAGNOSTICS_FAILED = 7367;
    public static final int SQLE_SIGNED_INT = 7368;
    public static final int SQLE_BAD_SQLTYPE = 7369;
    static final int SQLE_CNV_DIAGNOSTIC = 7370;

    private static final String INT_CORE_ERR = "err.core.int";

    Diagnostic next;
    String message;
    String sqlState;
    int errorCode;
    int component;
    int type;
    int function;
    int rowNumber;
    int columnNumber;

    Diagnostic() {
    }

    /**
     * The text comes from the catalog key err.core.int, and only the error code differs between
     * calls.
     */
    public static SQLException ClientCoreError(int code) {
        String str = "[PelviNix][SequeLink JDBC Driver]" +
                Message.Gen.getMessage(INT_CORE_ERR);
        return new SQLException(str, "HY000", code);
    }

    public static SQLException ClientCoreError(int code, String extension) {
        String str = "[PelviNix][SequeLink JDBC Driver]" +
                Message.Gen.getMessage(INT_CORE_ERR);
        SQLException exception = new SQLException(str, "HY000", code);
        return ZC.sequelink.ssp.Message.Gen.addMessageToSQLException(exception, extension);
    }

    /**
     * Walks recursively to the tail, so each add costs one call per node already in the chain.
     */
    public void add(Diagnostic nextDiagnostic) {
        if (next == null) {
            next = nextDiagnostic;
        } else {
            next.add(nextDiagnostic);
        }
    }

    /**
     * convert changes message and sqlState in place, so calling it a second time parses the
     * already converted text again. message must be non-null.
     */
    private void convert(boolean doPrefix) {
        String componentID;
        sqlState = "HY000";
        // a message of the form "[XXXXX]text" carries its own SQL state
        if (message.length() >= 7 && message.charAt(0) == '[' &&
                message.charAt(6) == ']') {
            sqlState = message.substring(1, 6);
            message = message.substring(7);
        }

        if (message.endsWith("\n")) {
            message = message.substring(0, message.length() - 1);
        }

        // Components 3 to 5 are tagged as server messages, 6 gets no tag, and any other value gets
        // "[???]".
        switch (component) {
            case 3:
            case 4:
            case 5:
                componentID = "[SequeLink Server]";
                break;
            case 6:
                componentID = "";
                break;
            default:
                componentID = "[???]";
                break;
        }
        if (doPrefix) {
            message = "[PelviNix][SequeLink JDBC Driver]" + componentID + message;
        }
    }

    /**
     * Only this node is converted, and the chain in next is not attached to the exception.
     */
    public SQLException toSQLException() {
        convert(true);
        SQLException exception = new SQLException(
                message,
                sqlState,
                errorCode);
        return exception;
    }

    /**
     * Warnings carry no prefix, and the recursion converts and links every later node in the
     * chain.
     */
    public SQLWarning toSQLWarning() {
        convert(false);
        SQLWarning warning = new SQLWarning(
                message,
                sqlState,
                errorCode);
        if (next != null) {
            warning.setNextWarning(next.toSQLWarning());
        }
        return warning;
    }
}
