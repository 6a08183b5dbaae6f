/*
 * Gathers diagnostics and warnings into one SQLWarning chain whose head getSQLWarning returns. The
 * shared dummy list ignores every add, so callers can pass it where warnings should be dropped.
 */
package ZC.sequelink.ssp;

import java.sql.SQLWarning;

public class DiagnosticList {
    SQLWarning warnings;

    public static DiagnosticList GetADummyList() {
        return dummyList;
    }

    public void add(Diagnostic diag) {
        // A diagnostic brings its whole next chain along as linked warnings.
        SQLWarning warning = diag.toSQLWarning();

        if (warnings != null) {
            // setNextWarning appends at the end of the existing chain, so warnings keep the order
            // in which they were added.
            warnings.setNextWarning(warning);
        } else {
            warnings = warning;
        }
    }

    public void add(SQLWarning warning) {
        if (warnings != null) {
            warnings.setNextWarning(warning);
        } else {
            warnings = warning;
        }
    }

    public void clear() {
        warnings = null;
    }


    public SQLWarning getSQLWarning() {
        return warnings;
    }


    // list that discards everything added to it
    private static DiagnosticList dummyList = new DiagnosticList() {
        public void add(Diagnostic diag) {
        }

        public void add(SQLWarning warning) {
        }
    };


}
