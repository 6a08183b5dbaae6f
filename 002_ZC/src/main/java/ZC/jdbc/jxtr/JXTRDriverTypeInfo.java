/*
 * Presents a forward-only, read-only type-info result set that yields the rows of a wrapped
 * embedded result set with one fixed XMLType row inserted among them. next() drives a small state
 * machine that goes from before the XMLType row, to on it, to after it. Each column getter asks
 * that state whether to answer from the fixed xmlInfoData array or to delegate to the embedded set
 * by column index. Values from the fixed row are converted through JXTRConvert, using the matching
 * code from xmlInfoType. Name-based getters first resolve the name to a fixed position, so the
 * embedded set must expose its columns in that same order. Updates, cursor moves other than
 * next(), and unsupported value types throw or return fixed answers, and every caught Throwable
 * leaves as an SQLException built by the driver config.
 */
package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRConvert;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

// Type info result set that wraps the embedded type info and inserts an
// extra row for the XMLType type.

public class JXTRDriverTypeInfo implements ResultSet {

    /**
     * Cursor states stepped through by next(). In BEFOREXMLTYPE the current row, if any, is an
     * embedded row placed ahead of the XMLType row. In ONXMLTYPE the fixed row is current. In
     * AFTERXMLTYPE the fixed row has been passed and rows come straight from the embedded set.
     */
    public final static int STATE_BEFOREXMLTYPE = 0;
    public final static int STATE_ONXMLTYPE = 1;
    public final static int STATE_AFTERXMLTYPE = 2;
    /**
     * Set only by close(). In this state checkState(), the getters, wasNull() and next() throw
     * OBJECT_CLOSED, and no method leaves it again.
     */
    public final static int STATE_CLOSED = 3;
    /**
     * Null flag for the last value read from the fixed row. Reads from embedded rows never touch
     * it, and wasNull() consults it only while the state is ONXMLTYPE.
     */
    private boolean isNull = false;
    /**
     * Reassigned on each next() made in the BEFOREXMLTYPE state. It is true when the embedded set
     * had no further row, which makes the XMLType row the final row. The next() that leaves
     * ONXMLTYPE reads it again to decide whether a read-ahead embedded row follows.
     */
    private boolean isEmbeddedAtEnd = false;
    /**
     * Starts ahead of the XMLType row, matching an embedded set that has not yet been advanced.
     * Only next() and close() assign it.
     */
    private int state = STATE_BEFOREXMLTYPE;
    /**
     * Used only to turn each caught Throwable into the SQLException that the public methods throw.
     */
    JXTRDriverConfig jxtrDriverConfig;
    /**
     * While the XMLType row is current, this cursor can be one row ahead of the wrapper. That
     * happens because next() must read the following embedded row to decide whether the fixed row
     * belongs before it.
     */
    ResultSet embeddedTypeInfoResultSet;

//row data for the XMLType type, in type info column order

    Object[] xmlInfoData = {
            new String("XMLType"), //TYPE_NAME
            new Integer(1111), //DATA_TYPE
            new Integer(Integer.MAX_VALUE), //PRESICION
            null, //LITERAL_PREFIX
            null, //LITERAL_SUFFIX
            null, //CREATE_PARAMS
            new Integer(DatabaseMetaData.typeNullable), //NULLABLE
            new Boolean(true), //CASE_SENSITIVE
            new Short((short) 0), //SEARCHABLE
            null, //UNSIGNED_ATTRIBUTE
            new Boolean(false), //FIXED_PREC_SCALE
            null, //AUTO_INCREMENT
            new String("XMLType"), //LOCAL_TYPE_NAME
            null, //MINIMUM_SCALE
            null, //MAXIMUM_SCALE
            null, //SQL_DATA_TYPE
            null, //SQL_DATETIME_SUB
            null}; //NUM_PREC_RADIX

    /**
     * Per-column conversion codes, parallel to xmlInfoData index for index. Each getter passes the
     * code at columnIndex - 1 together with the value to JXTRConvert. Changing an entry in
     * xmlInfoData without the code beside it therefore changes how that value converts. Both
     * arrays must keep the 18 entries that checkIndex and internalFindColumnIndex rely on.
     */
    int[] xmlInfoType = {
        10, //TYPE_NAME
        4,//DATA_TYPE
        4,//PRESICION
        10, //LITERAL_PREFIX
        10, //LITERAL_SUFFIX
        10, //CREATE_PARAMS
        4,//NULLABLE
        9,//CASE_SENSITIVE
        3,//  SEARCHABLES (0 = not searchable)
        9,//UNSIGNED_ATTRIBUTE
        9,//FIXED_PREC_SCALE
        9 ,//AUTO_INCREMENT
        10, //LOCAL_TYPE_NAME
        3,//MINIMUM_SCALE
        3,//MAXIMUM_SCALE
        4,//SQL_DATA_TYPE
        4,//SQL_DATETIME_SUB
        4 //NUM_PREC_RADIX
    };


    /**
     * Maps a column name to its fixed 1-based position with a case-insensitive comparison. For
     * example, "data_type" gives 2 and "Num_Prec_Radix" gives 18. Any other name throws
     * UNDEFINED_ERROR, including a correct name with surrounding spaces, since no trimming is
     * done. A null name makes compareToIgnoreCase throw NullPointerException, which the callers'
     * catch blocks wrap like any other failure.
     */
    private int internalFindColumnIndex(String name) throws JXTRDriverException {
        if (name.compareToIgnoreCase("TYPE_NAME") == 0)
            return 1;
        if (name.compareToIgnoreCase("DATA_TYPE") == 0)
            return 2;
        // The spelling accepted here for position 3 is PRECISION.
        if (name.compareToIgnoreCase("PRECISION") == 0)
            return 3;
        if (name.compareToIgnoreCase("LITERAL_PREFIX") == 0)
            return 4;
        if (name.compareToIgnoreCase("LITERAL_SUFFIX") == 0)
            return 5;
        if (name.compareToIgnoreCase("CREATE_PARAMS") == 0)
            return 6;
        if (name.compareToIgnoreCase("NULLABLE") == 0)
            return 7;
        if (name.compareToIgnoreCase("CASE_SENSITIVE") == 0)
            return 8;
        if (name.compareToIgnoreCase("SEARCHABLE") == 0)
            return 9;
        if (name.compareToIgnoreCase("UNSIGNED_ATTRIBUTE") == 0)
            return 10;
        if (name.compareToIgnoreCase("FIXED_PREC_SCALE") == 0)
            return 11;
        if (name.compareToIgnoreCase("AUTO_INCREMENT") == 0)
            return 12;
        if (name.compareToIgnoreCase("LOCAL_TYPE_NAME") == 0)
            return 13;
        if (name.compareToIgnoreCase("MINIMUM_SCALE") == 0)
            return 14;
        if (name.compareToIgnoreCase("MAXIMUM_SCALE") == 0)
            return 15;
        if (name.compareToIgnoreCase("SQL_DATA_TYPE") == 0)
            return 16;
        if (name.compareToIgnoreCase("SQL_DATETIME_SUB") == 0)
            return 17;
        // The final test carries the else, so reaching the throw means none of the 18 names
        // matched.
        if (name.compareToIgnoreCase("NUM_PREC_RADIX") == 0)
            return 18;
        else
            throw new JXTRDriverException(JXTRDriverException.UNDEFINED_ERROR);
    }


    /**
    Assume 1 based
    */

    private void checkIndex(int index) throws JXTRDriverException {
        // Accepts 1 through xmlInfoData.length, which is 1 to 18; 0 or 19 throws UNDEFINED_ERROR.
        // The limit also applies when the value would come from the embedded set, so embedded
        // columns past 18 cannot be read through the index getters that call this.
        if ((index < 1) || (index > xmlInfoData.length))
            throw new JXTRDriverException(JXTRDriverException.UNDEFINED_ERROR);
    }


    /**
   @param embeddedTypeInfoResultSet Must already be positioned exactly before
                              the first row.
   */
    public JXTRDriverTypeInfo(JXTRDriverConfig config,
                              ResultSet embeddedTypeInfoResultSet) {
        // Both references are kept as given. Nothing is read from the embedded set until the first
        // next().
        this.jxtrDriverConfig = config;
        this.embeddedTypeInfoResultSet = embeddedTypeInfoResultSet;
    }

    /**
     * Rejects only the closed state. Every other state passes, including the state before the
     * first next(), where the embedded set decides what a read does.
     */
    private void checkState() throws JXTRDriverException {
        if (state == STATE_CLOSED)
            throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
    }

    /**
     * No positioning other than next() is implemented. absolute() reports failure with false and
     * moves neither the wrapper nor the embedded cursor.
     */
    public boolean absolute(int row) throws SQLException {
        return false;
    }

    /**
     * A no-op: state and the embedded cursor stay put, so a later next() carries on from where it
     * was.
     */
    public void afterLast() throws SQLException {
    }

    /**
     * Also a no-op, so rows already passed by next() cannot be replayed from the start.
     */
    public void beforeFirst() throws SQLException {
    }

    /**
     * There is nothing to cancel, because every update method throws before changing anything.
     */
    public void cancelRowUpdates() throws SQLException {
    }

    /**
     * No warnings are kept here, and the embedded set's warnings are not cleared by this call.
     */
    public void clearWarnings() throws SQLException {
    }

    /**
     * State becomes CLOSED before the embedded set is closed. So even if that inner close throws,
     * this wrapper already rejects further reads and the failure reaches the caller as an
     * SQLException. A second close() calls the embedded close() again.
     */
    public void close() throws SQLException {
        try {
            state = STATE_CLOSED;
            embeddedTypeInfoResultSet.close();
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Rows cannot be deleted. The closed check comes first, so a closed set reports OBJECT_CLOSED
     * rather than RESULTSET_NO_UPDATEABLE.
     */
    public void deleteRow() throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Returns the fixed position without consulting the embedded set. The answer is therefore the
     * same on the XMLType row and on embedded rows, and an unknown name throws UNDEFINED_ERROR.
     */
    public int findColumn(String columnName) throws SQLException {
        try {
            checkState();
            return internalFindColumnIndex(columnName);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Reports false without moving; next() is the only way to advance.
     */
    public boolean first() throws SQLException {
        return false;
    }

    /**
     * Array values are refused for every column and row. Only the closed state is checked, never
     * the index, so index 0 also yields UNSUPPORTED_METHOD.
     */
    public Array getArray(int i) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The name is not looked up, so an unknown name yields UNSUPPORTED_METHOD, not the
     * UNDEFINED_ERROR a lookup would raise.
     */
    public Array getArray(String colName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Stream reads throw CONVERSION_FAILED for every column. This holds even on embedded rows,
     * because nothing is delegated to the embedded set.
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Same refusal as the index form; the name is neither resolved nor validated.
     */
    public InputStream getAsciiStream(String columnName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * BigDecimal reads always fail here, whatever the scale. Numeric columns must be read with
     * getShort, getInt, getLong, getFloat or getDouble, which serve both the fixed row and
     * embedded rows.
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws
            SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Without a scale the outcome is the same: CONVERSION_FAILED after the closed check.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The scale argument is ignored because the method throws before using it.
     */
    public BigDecimal getBigDecimal(String columnName, int scale) throws
            SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * No name lookup happens, so even a valid column name such as PRECISION fails with
     * CONVERSION_FAILED.
     */
    public BigDecimal getBigDecimal(String columnName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Binary streams are refused on every row. None of the 18 columns is offered in binary form by
     * this wrapper.
     */
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * As above for a named column. An open set always reaches the CONVERSION_FAILED throw.
     */
    public InputStream getBinaryStream(String columnName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * LOB access throws CONVERSION_FAILED for every column after the closed check.
     */
    public Blob getBlob(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The named form likewise throws without resolving the name.
     */
    public Blob getBlob(String columnName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Reads column columnIndex of the current row. The index is checked before the closed state,
     * so an out-of-range index on a closed set reports UNDEFINED_ERROR. On the XMLType row a null
     * entry returns false with isNull set; any other entry goes through JXTRConvert with its code,
     * for example column 8, which holds Boolean true. On other rows the embedded set answers and
     * isNull is left alone.
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        try {
            checkIndex(columnIndex);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            // Only ONXMLTYPE reads the fixed row. In BEFOREXMLTYPE and AFTERXMLTYPE the embedded
            // cursor holds the current row, or no row at all before the first next().
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return false;
                } else {
                    isNull = false;
                    return JXTRConvert.getBoolean(obj,
                            xmlInfoType[columnIndex - 1]);
                }
            } else
                return embeddedTypeInfoResultSet.getBoolean(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Works like the index form, except the name is resolved first. An unknown name therefore
     * throws UNDEFINED_ERROR even on a closed set. The resolved index, not the name, is passed on
     * to the embedded set, so the embedded set must keep the column order that
     * internalFindColumnIndex assumes.
     */
    public boolean getBoolean(String columnName) throws SQLException {
        try {
            int columnIndex = internalFindColumnIndex(columnName);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return false;
                } else {
                    isNull = false;
                    return JXTRConvert.getBoolean(obj,
                            xmlInfoType[columnIndex - 1]);
                }
            } else
                return embeddedTypeInfoResultSet.getBoolean(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Byte reads always fail after the closed check, even for the small integer columns of the
     * fixed row; getShort reads those.
     */
    public byte getByte(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The named form throws the same error without validating the name.
     */
    public byte getByte(String columnName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Raw byte arrays are not produced for any column, from either kind of row.
     */
    public byte[] getBytes(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Same refusal by name; the embedded set is never asked.
     */
    public byte[] getBytes(String columnName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Character streams always fail. getNCharacterStream routes here, so it fails the same way.
     */
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Named form of the same refusal, also reached through getNCharacterStream(String).
     */
    public Reader getCharacterStream(String columnName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * CLOB access throws CONVERSION_FAILED for every column once the set is open.
     */
    public Clob getClob(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * As above for a named column; no lookup is done.
     */
    public Clob getClob(String columnName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * A fixed answer that does not depend on the embedded set, consistent with every update method
     * throwing.
     */
    public int getConcurrency() throws SQLException {
        return ResultSet.CONCUR_READ_ONLY;
    }

    public String getCursorName() throws SQLException {
        return null;
    } //unnamed cursor

    /**
     * Date, time and timestamp reads all throw CONVERSION_FAILED. The Calendar is ignored, because
     * no column of either row kind is offered as a date.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Without a Calendar the result is the same refusal.
     */
    public Date getDate(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Named date read: no lookup, CONVERSION_FAILED once open.
     */
    public Date getDate(String columnName, Calendar cal) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The last date variant behaves the same.
     */
    public Date getDate(String columnName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * On the fixed row, a null entry returns 0 with isNull set, so wasNull() is the only way to
     * tell it from a real zero. For example, column 3 holds Integer.MAX_VALUE and converts through
     * JXTRConvert with code 4, while column 14 is null and gives 0.
     */
    public double getDouble(int columnIndex) throws SQLException {
        try {
            checkIndex(columnIndex);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return 0;
                } else {
                    isNull = false;
                    return JXTRConvert.getDouble(obj,
                            xmlInfoType[columnIndex - 1]);
                }
            } else
                return embeddedTypeInfoResultSet.getDouble(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Resolves the name to a fixed index, checks the closed state, then reads like the index form.
     * "precision" maps to column 3.
     */
    public double getDouble(String columnName) throws SQLException {
        try {
            int columnIndex = internalFindColumnIndex(columnName);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return 0;
                } else {
                    isNull = false;
                    return JXTRConvert.getDouble(obj,
                            xmlInfoType[columnIndex - 1]);
                }
            } else
                return embeddedTypeInfoResultSet.getDouble(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * A fixed forward direction; setFetchDirection does not change it.
     */
    public int getFetchDirection() throws SQLException {
        return ResultSet.FETCH_FORWARD;
    }

    /**
     * Always 0. setFetchSize has no effect and the embedded set's fetch size is not consulted.
     */
    public int getFetchSize() throws SQLException {
        return 0;
    }

    /**
     * Follows the same fixed-row versus embedded choice as getDouble. A null fixed-row entry gives
     * 0 with isNull set.
     */
    public float getFloat(int columnIndex) throws SQLException {
        try {
            checkIndex(columnIndex);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return 0;
                } else {
                    isNull = false;
                    return JXTRConvert.getFloat(obj,
                            xmlInfoType[columnIndex - 1]);
                }
            } else
                return embeddedTypeInfoResultSet.getFloat(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The name is resolved before the closed check, so a bad name wins over a closed set.
     */
    public float getFloat(String columnName) throws SQLException {
        try {
            int columnIndex = internalFindColumnIndex(columnName);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return 0;
                } else {
                    isNull = false;
                    return JXTRConvert.getFloat(obj,
                            xmlInfoType[columnIndex - 1]);
                }
            } else
                return embeddedTypeInfoResultSet.getFloat(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * On the fixed row, column 2 holds Integer 1111 and column 7 holds
     * DatabaseMetaData.typeNullable. Both pass through JXTRConvert.getInteger with code 4. Null
     * columns such as 16 and 17 return 0 and set isNull.
     */
    public int getInt(int columnIndex) throws SQLException {
        try {
            checkIndex(columnIndex);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return 0;
                } else {
                    isNull = false;
                    return JXTRConvert.getInteger(obj,
                            xmlInfoType[columnIndex - 1]);
                }
            } else
                return embeddedTypeInfoResultSet.getInt(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Named integer read. For example, "nullable" resolves to 7 and, on embedded rows, reads
     * embedded column 7.
     */
    public int getInt(String columnName) throws SQLException {
        try {
            int columnIndex = internalFindColumnIndex(columnName);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return 0;
                } else {
                    isNull = false;
                    return JXTRConvert.getInteger(obj,
                            xmlInfoType[columnIndex - 1]);
                }
            } else
                return embeddedTypeInfoResultSet.getInt(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Long reads mirror getInt: a fixed-row value is converted with its code, and embedded rows
     * delegate by index.
     */
    public long getLong(int columnIndex) throws SQLException {
        try {
            checkIndex(columnIndex);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return 0;
                } else {
                    isNull = false;
                    return JXTRConvert.getLong(obj,
                            xmlInfoType[columnIndex - 1]);
                }
            } else
                return embeddedTypeInfoResultSet.getLong(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The named long read resolves through the same fixed table, then follows the same two paths.
     */
    public long getLong(String columnName) throws SQLException {
        try {
            int columnIndex = internalFindColumnIndex(columnName);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return 0;
                } else {
                    isNull = false;
                    return JXTRConvert.getLong(obj,
                            xmlInfoType[columnIndex - 1]);
                }
            } else
                return embeddedTypeInfoResultSet.getLong(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Metadata comes from the embedded set, so the column count, names and types describe its
     * columns. The fixed row lines up with them only by position in the 18-column order.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        try {
            checkState();
            return embeddedTypeInfoResultSet.getMetaData();
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The type-map form returns null for every column and row without any state check, so it never
     * yields a value.
     */
    public Object getObject(int columnIndex, Map map) throws SQLException {
        return null;
    }

    /**
     * On the fixed row this returns the stored object itself, with no JXTRConvert step: column 1
     * yields the String XMLType, column 2 an Integer 1111 and column 9 a Short 0. On embedded rows
     * the result is whatever the embedded set's getObject returns for that index.
     */
    public Object getObject(int columnIndex) throws SQLException {
        try {
            checkIndex(columnIndex);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return null;
                } else {
                    isNull = false;
                    return obj;
                }
            } else
                return embeddedTypeInfoResultSet.getObject(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The named type-map form is likewise a fixed null, even on a closed set.
     */
    public Object getObject(String columnName, Map map) throws SQLException {
        return null;
    }

    /**
     * Named object read. For example, "fixed_prec_scale" maps to 11, which is Boolean false on the
     * fixed row.
     */
    public Object getObject(String columnName) throws SQLException {
        try {
            int columnIndex = internalFindColumnIndex(columnName);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return null;
                } else {
                    isNull = false;
                    return obj;
                }
            } else
                return embeddedTypeInfoResultSet.getObject(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * References are not supported; only the closed state is checked first.
     */
    public Ref getRef(int i) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The name is not resolved, so any name gives UNSUPPORTED_METHOD on an open set.
     */
    public Ref getRef(String colName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Row numbers are not tracked, so this returns 0 even while a row is current.
     */
    public int getRow() throws SQLException {
        return 0;
    }

    /**
     * On the fixed row, column 9 holds Short 0 and converts with code 3. On embedded rows column 2
     * is the value next() itself reads with getShort to place the XMLType row.
     */
    public short getShort(int columnIndex) throws SQLException {
        try {
            checkIndex(columnIndex);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return 0;
                } else {
                    isNull = false;
                    return JXTRConvert.getShort(obj,
                            xmlInfoType[columnIndex - 1]);
                }
            } else
                return embeddedTypeInfoResultSet.getShort(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Named short read. "searchable" resolves to 9 and "data_type" to 2.
     */
    public short getShort(String columnName) throws SQLException {
        try {
            int columnIndex = internalFindColumnIndex(columnName);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return 0;
                } else {
                    isNull = false;
                    return JXTRConvert.getShort(obj,
                            xmlInfoType[columnIndex - 1]);
                }
            } else
                return embeddedTypeInfoResultSet.getShort(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * No owning statement is recorded, so callers get null here.
     */
    public Statement getStatement() throws SQLException {
        return null;
    }

    /**
     * On the fixed row, columns 1 and 13 both hold the String XMLType. Null entries such as column
     * 4 return null and also set isNull, so wasNull() agrees with the null result.
     */
    public String getString(int columnIndex) throws SQLException {
        try {
            checkIndex(columnIndex);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return null;
                } else {
                    isNull = false;
                    return JXTRConvert.getString(obj,
                                                 xmlInfoType[
                        columnIndex - 1], -1);
                }
            } else
                return embeddedTypeInfoResultSet.getString(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * getNString(String) delegates here, so it shares this lookup, conversion and null handling.
     */
    public String getString(String columnName) throws SQLException {
        try {
            int columnIndex = internalFindColumnIndex(columnName);
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE) {
                Object obj = xmlInfoData[columnIndex - 1];
                if (obj == null) {
                    isNull = true;
                    return null;
                } else {
                    isNull = false;
                    return JXTRConvert.getString(obj,
                            xmlInfoType[columnIndex - 1], -1);
                }
            } else
                return embeddedTypeInfoResultSet.getString(columnIndex);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Time reads are refused for all columns, and the Calendar is unused.
     */
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Same refusal without a Calendar.
     */
    public Time getTime(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Named time read with a Calendar: no lookup, CONVERSION_FAILED.
     */
    public Time getTime(String columnName, Calendar cal) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Named time read: the same fixed refusal.
     */
    public Time getTime(String columnName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Timestamp reads throw CONVERSION_FAILED after the closed check, whatever the column.
     */
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws
            SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Without a Calendar the behaviour is identical.
     */
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Named timestamp read: the name is never validated.
     */
    public Timestamp getTimestamp(String columnName, Calendar cal) throws
            SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The last timestamp variant throws the same error.
     */
    public Timestamp getTimestamp(String columnName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Forward-only, which matches next() being the only method that moves the cursor.
     */
    public int getType() throws SQLException {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    /**
      @deprecated
    */
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        // This deprecated stream read always fails once the set is open.
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     @deprecated
    */
    public InputStream getUnicodeStream(String columnName) throws SQLException {
        // Named form: the same CONVERSION_FAILED after the closed check.
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.CONVERSION_FAILED);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * URL values are unsupported for any column.
     */
    public URL getURL(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Named URL read: UNSUPPORTED_METHOD without a name lookup.
     */
    public URL getURL(String columnName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * No warnings are collected, and the embedded set's warnings are not forwarded.
     */
    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    /**
     * Inserts are refused. OBJECT_CLOSED takes precedence when the set is closed.
     */
    public void insertRow() throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Position queries are not tracked. This reports false even after next() has returned false.
     */
    public boolean isAfterLast() throws SQLException {
        return false;
    }

    /**
     * Reports false even before the first next().
     */
    public boolean isBeforeFirst() throws SQLException {
        return false;
    }

    /**
     * Reports false even while the first row, embedded or XMLType, is current.
     */
    public boolean isFirst() throws SQLException {
        return false;
    }

    /**
     * Reports false even while the final row is current.
     */
    public boolean isLast() throws SQLException {
        return false;
    }

    /**
     * Cannot jump to the end; returns false and leaves the state alone.
     */
    public boolean last() throws SQLException {
        return false;
    }

    /**
     * There is no insert row to return from, so this throws RESULTSET_NO_UPDATEABLE.
     */
    public void moveToCurrentRow() throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The insert row is unavailable because the set is read-only.
     */
    public void moveToInsertRow() throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Yields the embedded rows in order, with the XMLType row inserted once: before the first
     * embedded row whose DATA_TYPE exceeds 1111, or last if none does. For embedded DATA_TYPE
     * values 4, 12, 2000: calls 1 and 2 return true on 4 and 12. Call 3 reads 2000, switches to
     * ONXMLTYPE and returns true on the XMLType row. Call 4 returns true on the already-read 2000
     * row. Call 5 gets false from the embedded set.
     */
    public boolean next() throws SQLException {
        try {
            checkState();
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_BEFOREXMLTYPE) {
                // the XMLType row goes before the first embedded row whose
                // DATA_TYPE is greater than 1111, or after all rows
                isEmbeddedAtEnd = !embeddedTypeInfoResultSet.next();
                // An empty embedded set still yields one row: the first call moves straight to
                // ONXMLTYPE and returns true, and the second call returns false. If the rows run
                // out later, the XMLType row becomes the last row in the same way.
                if (isEmbeddedAtEnd)
                    state = STATE_ONXMLTYPE;
                else if (embeddedTypeInfoResultSet.getShort(2) > 1111)
                    state = STATE_ONXMLTYPE;
                // Every path through this branch returns true, with either the embedded row just
                // read or the XMLType row as current. A row equal to 1111 stays ahead of the fixed
                // row. Only the first larger value triggers the insert, so the fixed row sits
                // among rows ordered by DATA_TYPE only when the embedded rows ascend by that
                // column.
                return true;
            } else if (state == STATE_ONXMLTYPE) {
                // Leaving the XMLType row does not advance the embedded set, because its cursor
                // already sits on the row that was read ahead. When isEmbeddedAtEnd is true there
                // is no such row, and returning false ends the iteration.
                state = STATE_AFTERXMLTYPE;
                return !isEmbeddedAtEnd;
            } else if (state == STATE_AFTERXMLTYPE)
                return embeddedTypeInfoResultSet.next();
            else
                throw new JXTRDriverException(JXTRDriverException.UNDEFINED_ERROR);
        } catch (Throwable th) {
            // Failures from the embedded next() or getShort are wrapped like this class's own. If
            // getShort fails after the embedded cursor has moved, the state stays BEFOREXMLTYPE,
            // so a repeated next() advances past that row.
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Moving backwards is not supported; the result is always false.
     */
    public boolean previous() throws SQLException {
        return false;
    }

    /**
     * No-op, because the rows here are never refetched.
     */
    public void refreshRow() throws SQLException {
    }

    /**
     * Relative moves report false without touching either cursor.
     */
    public boolean relative(int rows) throws SQLException {
        return false;
    }

    /**
     * No row can be deleted, inserted or updated, so this and the two methods below report false.
     */
    public boolean rowDeleted() throws SQLException {
        return false;
    }

    public boolean rowInserted() throws SQLException {
        return false;
    }

    public boolean rowUpdated() throws SQLException {
        return false;
    }

    /**
     * Ignored. getFetchDirection keeps returning FETCH_FORWARD.
     */
    public void setFetchDirection(int direction) throws SQLException {
    }

    /**
     * Ignored, and not passed on to the embedded set.
     */
    public void setFetchSize(int rows) throws SQLException {
    }

    /**
     * Every update method throws RESULTSET_NO_UPDATEABLE after the closed check. Neither the value
     * nor the column is examined, so an invalid index or name gives the same error.
     */
    public void updateArray(int columnIndex, Array x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateArray(String columnName, Array x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws
            SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateAsciiStream(String columnName, InputStream x,
                                  int length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Numeric updates are refused the same way, so xmlInfoData is never written after
     * construction.
     */
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws
            SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBigDecimal(String columnName, BigDecimal x) throws
            SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws
            SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBinaryStream(String columnName, InputStream x,
                                   int length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBlob(String columnName, Blob x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Boolean updates are refused, leaving the fixed CASE_SENSITIVE and FIXED_PREC_SCALE values
     * unchanged.
     */
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBoolean(String columnName, boolean x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateByte(String columnName, byte x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBytes(String columnName, byte[] x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateCharacterStream(int columnIndex, Reader x,
                                      int length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateCharacterStream(String columnName, Reader x,
                                      int length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateClob(String columnName, Clob x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Date and time updates throw as well. Since none of the getters serve dates, there is nothing
     * these could affect.
     */
    public void updateDate(int columnIndex, Date x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateDate(String columnName, Date x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateDouble(String columnName, double x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateFloat(String columnName, float x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Integer updates are refused, so DATA_TYPE 1111 on the fixed row cannot be altered through
     * the wrapper.
     */
    public void updateInt(int columnIndex, int x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateInt(String columnName, int x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateLong(String columnName, long x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }


    /**
     * Setting a column to null is refused too, so the null entries stay null and wasNull() stays
     * predictable on the fixed row.
     */
    public void updateNull(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateNull(String columnName) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }


    /**
     * The scale argument is never read because the method throws first.
     */
    public void updateObject(int columnIndex, Object x, int scale) throws
            SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateObject(String columnName, Object x, int scale) throws
            SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateObject(String columnName, Object x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateRef(String columnName, Ref x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * With no update ever accepted, committing a row update always fails.
     */
    public void updateRow() throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateShort(String columnName, short x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * String updates are refused, so the XMLType name in columns 1 and 13 stays fixed.
     */
    public void updateString(int columnIndex, String x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateString(String columnName, String x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateTime(String columnName, Time x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Timestamp updates follow the same rule as every other update.
     */
    public void updateTimestamp(int columnIndex, Timestamp x) throws
            SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateTimestamp(String columnName, Timestamp x) throws
            SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Reflects only the most recent read made in the current state. In ONXMLTYPE it returns
     * isNull; otherwise it returns the embedded set's flag. After reading the fixed row, a next()
     * into AFTERXMLTYPE switches this answer to the embedded flag, and a closed set throws
     * OBJECT_CLOSED.
     */
    public boolean wasNull() throws SQLException {
        try {
            if (state == STATE_CLOSED)
                throw new JXTRDriverException(JXTRDriverException.OBJECT_CLOSED);
            if (state == STATE_ONXMLTYPE)
                return isNull;
            else
                return embeddedTypeInfoResultSet.wasNull();
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Typed object reads are unsupported, even though getObject without a class works on both
     * kinds of row.
     */
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The index form of the typed read is refused the same way, with no index check.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The long-length and unsized stream update variants are refused exactly like the int-length
     * forms.
     */
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Binary stream updates of every shape throw RESULTSET_NO_UPDATEABLE once the closed check
     * passes.
     */
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Character stream updates are refused without reading from the Reader.
     */
    public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * BLOB updates from a stream are refused, and the stream is not consumed.
     */
    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBlob(String columnLabel, InputStream x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * CLOB updates from a Reader are refused the same way.
     */
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Row identifiers are unsupported for any column.
     */
    public java.sql.RowId getRowId(String columnLabel) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public java.sql.RowId getRowId(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Row identifier updates are refused like every other update.
     */
    public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Holdability comes from the embedded set after the closed check, so it reports that set's
     * setting.
     */
    public int getHoldability() throws SQLException {
        try {
            checkState();
            return embeddedTypeInfoResultSet.getHoldability();
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Reflects only this wrapper's state; the embedded set's own closed flag is not consulted. It
     * is true after close() even if the inner close threw.
     */
    public boolean isClosed() throws SQLException {
        return state == STATE_CLOSED;
    }

    /**
     * National-character string updates are refused like plain string updates.
     */
    public void updateNString(String columnLabel, String x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateNString(int columnIndex, String x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * NCLOB updates of every shape throw once the closed check passes.
     */
    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateNClob(int columnIndex, java.sql.NClob x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateNClob(String columnLabel, java.sql.NClob x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * NCLOB reads are unsupported, unlike getNString, which routes to getString.
     */
    public java.sql.NClob getNClob(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public java.sql.NClob getNClob(String columnLabel) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * XML values cannot be read through this wrapper, not even on the XMLType row, whose columns
     * hold only descriptive type data.
     */
    public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.UNSUPPORTED_METHOD);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * SQLXML updates are refused like all other updates.
     */
    public void updateSQLXML(String columnLabel, java.sql.SQLXML x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateSQLXML(int columnIndex, java.sql.SQLXML x) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Delegates to getString, so the fixed row returns XMLType for column 1 and embedded rows
     * answer by index.
     */
    public String getNString(String columnLabel) throws SQLException {
        return getString(columnLabel);
    }

    /**
     * Delegates to the index form of getString, including its index check ahead of the closed
     * check.
     */
    public String getNString(int columnIndex) throws SQLException {
        return getString(columnIndex);
    }

    /**
     * Delegates to getCharacterStream, which always throws CONVERSION_FAILED once the set is open.
     */
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return getCharacterStream(columnIndex);
    }

    /**
     * The named form delegates the same way and fails the same way.
     */
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return getCharacterStream(columnLabel);
    }

    /**
     * National character stream updates are refused after the closed check.
     */
    public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * The length-taking forms behave identically; the Reader is never read.
     */
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        try {
            checkState();
            throw new JXTRDriverException(JXTRDriverException.RESULTSET_NO_UPDATEABLE);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Asks the embedded set, so the answer concerns that set rather than this class. No closed
     * check is made here, so the call reaches the embedded set after close() as well.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        try {
            return embeddedTypeInfoResultSet.unwrap(iface);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }

    /**
     * Also answered by the embedded set alone, without a closed check.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        try {
            return embeddedTypeInfoResultSet.isWrapperFor(iface);
        } catch (Throwable th) {
            throw jxtrDriverConfig.createSQLException(th);
        }
    }
} //JXTRDriverTypeInfo
