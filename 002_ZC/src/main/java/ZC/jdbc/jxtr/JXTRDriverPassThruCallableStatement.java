/*
 * Implements java.sql.CallableStatement by holding a CallableStatement prepared on the embedded
 * JDBC connection and forwarding every call to it unchanged. createPassThru picks the prepareCall
 * overload from the result-set type, concurrency and holdability. It stores the result in this
 * class's field and in the inherited prepared-statement and statement fields. resumePassThru
 * reuses that statement when it already exists. Each forwarding method catches any Throwable from
 * the embedded call and throws the SQLException that the shared JXTRDriverConfig builds from it.
 * The embedded statement must exist before any forwarding method runs, and out parameters follow
 * the JDBC order of register, execute, then read.
 */
package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRException;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/** A wrapper for a CallableStatement object. Each method passes the call through to the
   embedded CallableStatement.
*/
 
public class JXTRDriverPassThruCallableStatement extends JXTRDriverPassThruPreparedStatement implements CallableStatement{
	
	/**
	 * The driver's statement that every method below calls into; createPassThru sets it. Any
	 * method called while it is null hits a NullPointerException, which the catch block turns into
	 * an SQLException through createSQLException.
	 */
	protected java.sql.CallableStatement embeddedCallableStatement;
    
    /**
     * Only delegates to the superclass constructor with the connection, configuration and SQL
     * text; this class adds no setup of its own here.
     */
    JXTRDriverPassThruCallableStatement(JXTRDriverConnection jxtrDriverConnection, JXTRDriverConfig jxtrDriverConfig, String sql) throws JXTRException, JXTRDriverException, SQLException {
    	
    	super(jxtrDriverConnection,jxtrDriverConfig,sql);
    	
    }
    
    /**
     * Same as the three-argument constructor, but also hands the result-set type and concurrency
     * to the superclass.
     */
    JXTRDriverPassThruCallableStatement(JXTRDriverConnection jxtrDriverConnection, JXTRDriverConfig jxtrDriverConfig, String sql, int resultSetType, int resultSetConcurrency) throws JXTRException, JXTRDriverException, SQLException {
    	
    	super(jxtrDriverConnection,jxtrDriverConfig,sql,resultSetType,resultSetConcurrency);

    }
    
    /**
     * Adds holdability to the superclass call, so all three result-set options reach the inherited
     * fields that createPassThru reads.
     */
    JXTRDriverPassThruCallableStatement(JXTRDriverConnection jxtrDriverConnection, JXTRDriverConfig jxtrDriverConfig, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws JXTRException, JXTRDriverException, SQLException { 
    	
    	super(jxtrDriverConnection,jxtrDriverConfig,sql,resultSetType,resultSetConcurrency,resultSetHoldability);
    
    }
    
    /**
     * Prepares the embedded call on the wrapped connection and records it in all three statement
     * fields. prepareCall is not inside a try, so its SQLException reaches the caller directly
     * rather than going through createSQLException.
     */
    void createPassThru(String sql) throws JXTRDriverException, JXTRException, SQLException{

    	// The statement is prepared on the connection that the owning JXTRDriverConnection wraps,
    	// so it lives and dies with that connection.
    	java.sql.Connection jdbcConnection=jxtrDriverConnection.getEmbeddedConnection();
    
    	// -1 means the holdability or concurrency was not specified
    	if(resultSetHoldability!=-1){
    		
    		// Holdability is tested first because the only prepareCall overload that accepts it
    		// also needs type and concurrency. For example, HOLD_CURSORS_OVER_COMMIT with
    		// CONCUR_READ_ONLY takes this branch.
    		embeddedCallableStatement=jdbcConnection.prepareCall(sql,resultSetType,resultSetConcurrency,resultSetHoldability);
    		
    	}
    	else if(resultSetConcurrency!=-1){
    		
    		// Reached when holdability is -1 but concurrency was given. The type is passed as it
    		// stands with no -1 test of its own, so type and concurrency always travel together.
    		embeddedCallableStatement=jdbcConnection.prepareCall(sql,resultSetType,resultSetConcurrency);
    	
    	}
    	else{
    	
    		// Neither option was given, so the driver's JDBC defaults of a forward-only, read-only
    		// result set apply.
    		embeddedCallableStatement=jdbcConnection.prepareCall(sql);
    	
    	}
    	
    	// Makes the inherited prepared-statement reference name the same object, so code working
    	// through the wider type acts on this callable statement and not on a separate one.
    	embeddedPreparedStatement=embeddedCallableStatement;

    	// Likewise points the plain statement reference at the same object, so all three fields
    	// agree.
    	embeddedStatement=embeddedCallableStatement;
    	
    	// Reached only after prepareCall succeeded; if preparing throws, state keeps its previous
    	// value.
    	state=1;

    }
    
    
    /**
     * Lets an existing wrapper continue with its already prepared statement instead of preparing
     * it again. Returns false so the caller knows createPassThru is still needed.
     */
    boolean resumePassThru(String sql){
    	
    	// No statement has been prepared yet, so there is nothing to resume.
    	if(embeddedCallableStatement==null) return false;
    	
    	// Uses the same state value that createPassThru sets, so a resumed wrapper and a freshly
    	// created one end in the same state.
    	state=1;
    	
    	return true;

    }


    /**
     * Registers an out parameter by 1-based index. Under JDBC this must happen before the
     * statement runs, or the getters below have no value to read.
     */
    public final void registerOutParameter(int parameterIndex, int sqlType) throws java.sql.SQLException{

    	// Catching Throwable covers checked SQLExceptions, driver runtime exceptions, and the
    	// NullPointerException raised when no statement exists yet; the same pattern repeats in
    	// every method below.
    	try{
    		
    		embeddedCallableStatement.registerOutParameter(parameterIndex,sqlType);
    	
    	}
    	catch(Throwable t){

        	// Throws the exception that createSQLException returns, so callers only ever see the
        	// SQLException that the interface declares.
        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    /**
     * The scale form is for DECIMAL and NUMERIC out parameters, where it sets the digits kept
     * after the decimal point.
     */
    public final void registerOutParameter(int parameterIndex, int sqlType, int scale) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.registerOutParameter(parameterIndex,sqlType,scale);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    /**
     * The type-name form serves user-defined and REF out parameters, whose SQL type code alone
     * does not identify the type.
     */
    public final void registerOutParameter(int paramIndex, int sqlType, String typeName) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.registerOutParameter(paramIndex,sqlType,typeName);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    /**
     * Answers for whichever out parameter was read last. Since every getter in this class reads
     * from the same embedded statement, that is the last get call made through this wrapper.
     */
    public final boolean wasNull() throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.wasNull();
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    /**
     * Reads an out parameter after execution. The value comes straight from the embedded
     * statement, with no conversion or caching in this wrapper.
     */
    public final String getString(int parameterIndex)throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getString(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    /**
     * Under JDBC, a SQL NULL reads as false here, so wasNull is the only way to tell NULL apart
     * from a real false.
     */
    public final boolean getBoolean(int parameterIndex)throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getBoolean(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    public final byte getByte(int parameterIndex)throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getByte(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    public final short getShort(int parameterIndex)throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getShort(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    /**
     * Primitive getters return 0 for SQL NULL; for example, a NULL integer out parameter gives 0,
     * and wasNull then returns true.
     */
    public final int getInt(int parameterIndex)throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getInt(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    public final long getLong(int parameterIndex)throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getLong(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    public final float getFloat(int parameterIndex)throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getFloat(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    public final double getDouble(int parameterIndex)throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getDouble(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    /**
     * The JDBC form of getBigDecimal with a scale argument, deprecated in the standard API; it is
     * still forwarded as is.
     */
    public final BigDecimal getBigDecimal(int parameterIndex, int scale)throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getBigDecimal(parameterIndex,scale);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    

    /**
     * Returns the driver's byte array directly; this wrapper makes no copy of it.
     */
    public final byte[] getBytes(int parameterIndex)throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getBytes(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    
    
    /**
     * Without a Calendar, JDBC builds the date in the JVM's default time zone; the Calendar
     * overloads further down let the caller choose another zone.
     */
    public final java.sql.Date getDate(int parameterIndex) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getDate(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    
    
    public final java.sql.Time getTime(int parameterIndex) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getTime(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    
    public final java.sql.Timestamp getTimestamp(int parameterIndex) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getTimestamp(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    /**
     * Returns whatever Java object the driver maps the out parameter's SQL type to.
     */
    public final Object getObject(int parameterIndex) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getObject(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    public final BigDecimal getBigDecimal(int parameterIndex) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getBigDecimal(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    
    
    /**
     * The caller's raw type map goes to the driver unchanged, to map user-defined SQL types to
     * Java classes.
     */
    public final Object getObject(int parameterIndex, Map map) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getObject(parameterIndex,map);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    
     /**
      * The Ref is returned as the driver produced it, not wrapped.
      */
     public final java.sql.Ref getRef(int parameterIndex) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getRef(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    
    
    /**
     * The Blob comes straight from the embedded statement and is not wrapped, so its own failures
     * do not pass through createSQLException.
     */
    public final Blob getBlob(int parameterIndex) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getBlob(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    
    /**
     * Returns the driver's Clob as is; it is not wrapped in JXTRDriverPassThruClob here, so calls
     * on it go directly to the driver.
     */
    public final Clob getClob(int parameterIndex) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getClob(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    
    /**
     * The Array is the driver's own object and keeps its exceptions unconverted.
     */
    public final Array getArray(int parameterIndex) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getArray(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    
    
    /**
     * The Calendar supplies the time zone the driver uses to build the date, for values stored
     * without zone information.
     */
    public final java.sql.Date getDate(int parameterIndex, Calendar cal) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getDate(parameterIndex,cal);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    public final java.sql.Time getTime(int parameterIndex, Calendar cal) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getTime(parameterIndex,cal);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    
    /**
     * Same time-zone handling as getDate with a Calendar, but for timestamps.
     */
    public final java.sql.Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getTimestamp(parameterIndex,cal);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    

    /**
     * Name-based counterpart of the index registration above; the name must match a parameter of
     * the called procedure as the driver sees it.
     */
    public final void registerOutParameter(String parameterName, int sqlType) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.registerOutParameter(parameterName,sqlType);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    /**
     * Named form of the scale variant, for DECIMAL and NUMERIC out parameters.
     */
    public final void registerOutParameter(String parameterName, int sqlType, int scale) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.registerOutParameter(parameterName,sqlType,scale);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


    /**
     * Named form for user-defined and REF out parameters identified by type name.
     */
    public final void registerOutParameter(String parameterName, int sqlType, String typeName) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.registerOutParameter(parameterName,sqlType,typeName);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    

    /**
     * Returns a java.net.URL built by the driver; drivers that do not support DATALINK values
     * throw, and that error arrives here converted.
     */
    public final java.net.URL getURL(int parameterIndex) throws SQLException{

    	try{
    		
    		return embeddedCallableStatement.getURL(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
    
    
     /**
      * Starts the named setters, which set IN parameters by procedure parameter name and forward
      * each value unchanged.
      */
     public final void setURL(String parameterName, java.net.URL val) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setURL(parameterName,val);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }


     /**
      * Sends SQL NULL for a named parameter. The type code tells the driver which NULL to send,
      * since a Java null carries no type.
      */
     public final void setNull(String parameterName, int sqlType) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setNull(parameterName,sqlType);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
     

     /**
      * Named setters pass values straight through; range checks and conversions are left to the
      * driver.
      */
     public final void setBoolean(String parameterName, boolean x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setBoolean(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }

     
     public final void setByte(String parameterName, byte x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setByte(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }
     

     public final void setShort(String parameterName, short x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setShort(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * Like every setter here, this returns nothing and holds no copy of the value; the embedded
      * statement is the only place it lives.
      */
     public final void setInt(String parameterName, int x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setInt(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final void setLong(String parameterName, long x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setLong(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final void setFloat(String parameterName, float x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setFloat(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final void setDouble(String parameterName, double x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setDouble(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * A null BigDecimal is passed on unchanged; under JDBC the driver then sends SQL NULL.
      */
     public final void setBigDecimal(String parameterName, BigDecimal x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setBigDecimal(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * The string reaches the driver as given; this wrapper does no escaping, trimming or length
      * checks.
      */
     public final void setString(String parameterName, String x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setString(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * The array reference goes to the driver without a copy, so later changes made by the caller
      * may reach the statement, depending on the driver.
      */
     public final void setBytes(String parameterName, byte[] x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setBytes(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }
     

     /**
      * This Date form uses the JVM default time zone; the Calendar form below lets the caller pick
      * one.
      */
     public final void setDate(String parameterName, Date x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setDate(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final void setTime(String parameterName, Time x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setTime(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }
     

     public final void setTimestamp(String parameterName, Timestamp x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setTimestamp(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * Int-length stream setter. The driver reads up to length bytes from the caller's stream when
      * the statement runs, so the stream must stay open until then.
      */
     public final void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setAsciiStream(parameterName,x,length);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * Same contract as the ASCII form: length counts bytes, and the stream is read by the driver,
      * not by this wrapper.
      */
     public final void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setBinaryStream(parameterName,x,length);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * The scale applies only when targetSqlType is DECIMAL or NUMERIC; for example, scale 2 keeps
      * two fraction digits.
      */
     public final void setObject(String parameterName, Object x, int targetSqlType, int scale) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setObject(parameterName,x,targetSqlType,scale);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * The driver converts x to targetSqlType before sending it.
      */
     public final void setObject(String parameterName, Object x, int targetSqlType) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setObject(parameterName,x,targetSqlType);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * With no type given, the driver chooses the SQL type from x's Java class.
      */
     public final void setObject(String parameterName, Object x) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setObject(parameterName,x);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * Length counts characters, not bytes.
      */
     public final void setCharacterStream(String parameterName, java.io.Reader reader, int length) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setCharacterStream(parameterName,reader,length);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * The Calendar fixes the time zone used to turn the Date into a database value.
      */
     public final void setDate(String parameterName, Date x, Calendar cal) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setDate(parameterName,x,cal);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final void setTime(String parameterName, Time x, Calendar cal) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setTime(parameterName,x,cal);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setTimestamp(parameterName,x,cal);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * The type name is needed when the NULL is for a user-defined or REF parameter.
      */
     public final void setNull(String parameterName, int sqlType, String typeName) throws java.sql.SQLException{

     	try{
     		
     		embeddedCallableStatement.setNull(parameterName,sqlType,typeName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }
     
     
     /**
      * Named getters mirror the index getters above: they read out parameters after execution and
      * set the state that wasNull reports.
      */
     public final String getString(String parameterName) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getString(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final boolean getBoolean(String parameterName)throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getBoolean(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final byte getByte(String parameterName)throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getByte(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final short getShort(String parameterName)throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getShort(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * Under JDBC a NULL value reads as 0; check wasNull afterward.
      */
     public final int getInt(String parameterName)throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getInt(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final long getLong(String parameterName)throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getLong(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final float getFloat(String parameterName)throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getFloat(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final double getDouble(String parameterName)throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getDouble(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }
     

     /**
      * Returns the driver's array directly, with no copy.
      */
     public final byte[] getBytes(String parameterName)throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getBytes(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }
     
     
     public final java.sql.Date getDate(String parameterName) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getDate(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }
     
     
     public final java.sql.Time getTime(String parameterName) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getTime(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }

     
     public final java.sql.Timestamp getTimestamp(String parameterName) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getTimestamp(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }
     
     
     /**
      * Returns the driver's default Java mapping for the named out parameter.
      */
     public final Object getObject(String parameterName) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getObject(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final BigDecimal getBigDecimal(String parameterName) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getBigDecimal(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }

     
     /**
      * The raw type map is handed to the driver unchanged.
      */
     public final Object getObject(String parameterName, Map map) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getObject(parameterName,map);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final Ref getRef(String parameterName) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getRef(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * The returned Blob is the driver's object, not a wrapper.
      */
     public final Blob getBlob(String parameterName) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getBlob(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     /**
      * As with the index form, the Clob is not wrapped in JXTRDriverPassThruClob.
      */
     public final Clob getClob(String parameterName) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getClob(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final Array getArray(String parameterName) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getArray(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }
     
     
     /**
      * The Calendar sets the time zone for building the returned date.
      */
     public final java.sql.Date getDate(String parameterName, Calendar cal) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getDate(parameterName,cal);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }


     public final java.sql.Time getTime(String parameterName, Calendar cal) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getTime(parameterName,cal);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }

     
     public final java.sql.Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getTimestamp(parameterName,cal);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }
     

     /**
      * Named form of getURL; unsupported DATALINK types fail in the driver and reach the caller
      * converted.
      */
     public final java.net.URL getURL(String parameterName) throws SQLException{

     	try{
     		
     		return embeddedCallableStatement.getURL(parameterName);
     	
     	}
     	catch(Throwable t){

         	throw jxtrDriverConfig.createSQLException(t);

     	}

     }
    
    

    /**
     * Asks the driver to convert the out parameter to the requested class; unsupported conversions
     * fail in the driver and are rethrown through createSQLException.
     */
    public final <T> T getObject(int parameterIndex, Class<T> type) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getObject(parameterIndex, type);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * Named form of the typed getObject, with the same driver-side conversion.
     */
    public final <T> T getObject(String parameterName, Class<T> type) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getObject(parameterName, type);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * Long-length variant from JDBC 4.0, for streams longer than an int can count.
     */
    public final void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setAsciiStream(parameterName, x, length);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * No length is given, so the driver reads the stream until it ends.
     */
    public final void setAsciiStream(String parameterName, java.io.InputStream x) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setAsciiStream(parameterName, x);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * Without a length, the driver reads bytes until end of stream; some drivers handle this less
     * efficiently than the length forms.
     */
    public final void setBinaryStream(String parameterName, java.io.InputStream x) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setBinaryStream(parameterName, x);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setBinaryStream(parameterName, x, length);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * Reads characters until the Reader ends, with no length limit.
     */
    public final void setCharacterStream(String parameterName, java.io.Reader reader) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setCharacterStream(parameterName, reader);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setCharacterStream(parameterName, reader, length);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * RowId values are driver-specific and are returned unwrapped.
     */
    public final java.sql.RowId getRowId(int parameterIndex) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getRowId(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final java.sql.RowId getRowId(String parameterName) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getRowId(parameterName);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * Sends a driver RowId, usually one obtained from the same driver.
     */
    public final void setRowId(String parameterName, java.sql.RowId x) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setRowId(parameterName, x);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * National-character form of setString, for NCHAR, NVARCHAR and NCLOB parameters.
     */
    public final void setNString(String parameterName, String x) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setNString(parameterName, x);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * The Reader is consumed by the driver as national-character data.
     */
    public final void setNCharacterStream(String parameterName, java.io.Reader reader) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setNCharacterStream(parameterName, reader);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final void setNCharacterStream(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setNCharacterStream(parameterName, reader, length);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * Builds an NCLOB value by reading the Reader until it ends.
     */
    public final void setNClob(String parameterName, java.io.Reader reader) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setNClob(parameterName, reader);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final void setNClob(String parameterName, java.sql.NClob x) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setNClob(parameterName, x);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final void setNClob(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setNClob(parameterName, reader, length);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * The Reader-only form lets the driver build the CLOB by reading to the end of the stream.
     */
    public final void setClob(String parameterName, java.io.Reader reader) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setClob(parameterName, reader);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final void setClob(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setClob(parameterName, reader, length);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * Passes an existing Clob object; any Clob this wrapper handed out was the driver's own, so
     * the driver receives its own type.
     */
    public final void setClob(String parameterName, Clob x) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setClob(parameterName, x);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * The driver reads the stream to its end to build the BLOB value.
     */
    public final void setBlob(String parameterName, java.io.InputStream x) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setBlob(parameterName, x);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final void setBlob(String parameterName, java.io.InputStream x, long length) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setBlob(parameterName, x, length);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * Passes an existing Blob object on to the driver unchanged.
     */
    public final void setBlob(String parameterName, Blob x) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setBlob(parameterName, x);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * The NClob is the driver's own object, returned without a wrapper.
     */
    public final java.sql.NClob getNClob(String parameterName) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getNClob(parameterName);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final java.sql.NClob getNClob(int parameterIndex) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getNClob(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final void setSQLXML(String parameterName, java.sql.SQLXML x) throws java.sql.SQLException{

    	try{
    		
    		embeddedCallableStatement.setSQLXML(parameterName, x);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * SQLXML objects are returned as the driver made them and are not wrapped.
     */
    public final java.sql.SQLXML getSQLXML(String parameterName) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getSQLXML(parameterName);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final java.sql.SQLXML getSQLXML(int parameterIndex) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getSQLXML(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * National-character form of getString for NCHAR and NVARCHAR out parameters.
     */
    public final String getNString(String parameterName) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getNString(parameterName);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final String getNString(int parameterIndex) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getNString(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * The returned Reader reads from the driver's data, so the caller should finish with it before
     * the statement is closed.
     */
    public final java.io.Reader getNCharacterStream(int parameterIndex) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getNCharacterStream(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final java.io.Reader getNCharacterStream(String parameterName) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getNCharacterStream(parameterName);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    public final java.io.Reader getCharacterStream(String parameterName) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getCharacterStream(parameterName);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }

    /**
     * The last forwarding method; like the others, it only delegates and converts failures.
     */
    public final java.io.Reader getCharacterStream(int parameterIndex) throws java.sql.SQLException{

    	try{
    		
    		return embeddedCallableStatement.getCharacterStream(parameterIndex);
    	
    	}
    	catch(Throwable t){

        	throw jxtrDriverConfig.createSQLException(t);

    	}

    }
}
