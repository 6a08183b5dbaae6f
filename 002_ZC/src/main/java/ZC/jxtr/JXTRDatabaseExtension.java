/*
 * Base for per-database SQL helpers. The constructor reads JDBC DatabaseMetaData once to record
 * how the database stores unquoted and quoted identifiers, and convertIdentifier and
 * convertQuotedIdentifier later fold names to that case. Subclasses supply the null sort order
 * clause, typed NULL literals and whether a derived table may appear in FROM.
 * getResultSetValueAsString is the default conversion of a fetched column value to text, applying
 * null replacement, hex or Base64 for byte arrays and ISO 8601 form for timestamps.
 */
package ZC.jxtr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;

public abstract class JXTRDatabaseExtension
{
    /**
     * These are the three case modes; the setters accept only these values.
     */
    protected static final int identifierLowerCase = 0;
    protected static final int identifierUpperCase = 1;
    protected static final int identifierMixedCase = 2;

    /**
     * Both behaviours start as mixed case, meaning names pass through unchanged, and stay so when
     * no connection or metadata is available.
     */
    protected int identifierCaseBehaviour = identifierMixedCase;
        // This indicates whether upper or lower case letters are significant in SQL identifiers.

    private int quotedIdentifierCaseBehaviour = identifierMixedCase;

        // This indicates whether upper or lower case letters are significant in quoted SQL identifiers.

    public JXTRDatabaseExtension(Connection connection)
    {
	    // With a null connection no metadata is read and both behaviours keep their mixed-case
	    // defaults.
	    if (connection == null)
        {
	        return;
	    }

	    // Determine behaviour for unquoted identifiers
	    int ucbeh = identifierMixedCase;
	    try
        {
	        DatabaseMetaData dbmd = connection.getMetaData();
	        // Mixed case is tested first, so a driver reporting both mixed and upper storage
	        // counts as mixed; if no flag is true the value stays mixed.
	        if (dbmd.storesMixedCaseIdentifiers())
		        ucbeh = identifierMixedCase;
	        else
            {
		        if (dbmd.storesUpperCaseIdentifiers())
		            ucbeh = identifierUpperCase;
		        else
                {
		            if (dbmd.storesLowerCaseIdentifiers()) ucbeh = identifierLowerCase;
		        }
	        }
	    }
        catch (SQLException e)
        {
            // Any metadata failure falls back to mixed case, which leaves identifiers untouched.
            ucbeh = identifierMixedCase;
	    }
	    setIdentifierCaseBehaviour(ucbeh);

	    // Determine behaviour for quoted identifiers
	    ucbeh = identifierMixedCase;
	    // The same probe is repeated for quoted identifiers with the quoted-identifier flags, its
	    // own getMetaData call and its own mixed-case fallback.
	    try
        {
	        DatabaseMetaData dbmd = connection.getMetaData();
	        if (dbmd.storesMixedCaseQuotedIdentifiers())
		        ucbeh = identifierMixedCase;
	        else
            {
		        if (dbmd.storesUpperCaseQuotedIdentifiers())
		            ucbeh = identifierUpperCase;
		        else
                {
		            if (dbmd.storesLowerCaseQuotedIdentifiers())
		                ucbeh = identifierLowerCase;
		        }
	        }
	    }
        catch (SQLException e)
        {
            ucbeh = identifierMixedCase;
	    }
	    setQuotedIdentifierCaseBehaviour(ucbeh);
    }

    // This method should return an SQL clause that can be included
    // in an ORDER BY statement.  It is appended to each
    // ASC DESC clause.  For example:
    //   ORDER BY a ASC, b DESC, c ASC [nullClause]

    public abstract String getNullsAtStartSortOrderClause();

    // This method should return an SQL clause that represents an untyped null value
    // with a particular type and length

    public abstract String createNullClause(int sqlType, String sqlTypeName);

    // jdbc to string conversion

    public String getResultSetValueAsString(Object objX, boolean isNullReplacement,
               String nullReplacementValue, int binaryEncoding, int timestampEncoding,
               int sqlType, String sqlTypeName, int precision, int scale, int nullable,
               boolean isSigned)
    				   throws IOException
    {
	    String retVal = null;

	    // A null value with isNullReplacement set yields nullReplacementValue, which may itself be
	    // null; a null value without replacement also yields null. Of the format parameters, only
	    // binaryEncoding and timestampEncoding change the result here.
	    if (objX == null && isNullReplacement)
        {
	        if (nullReplacementValue != null)
	    	    retVal = nullReplacementValue;
	        else
	    	    retVal = null;

	    }
        else if (objX != null)
        {

	        // Check binary encoding (2 = hex)

	        if (objX instanceof byte[]
         		    && binaryEncoding == JXTRBase.BINARY_AS_HEX)
            {
	   	        // An empty byte array gives an empty string, not null.
	   	        if (((byte[]) objX).length <= 0)
    	                retVal = new String();
    	        else
                {
    	            	// Hexadecimal conversion code

			       	byte[] byteArray = (byte[]) objX;
			       	// Each byte becomes exactly two characters, so the capacity is twice the array
			       	// length.
			       	StringBuffer retString = new StringBuffer(2 * byteArray.length);
			       	int byteVal=0;
			       	int byteIx;

    	            	for (byteIx=0; byteIx<byteArray.length; ++byteIx)
                        {
    	                	if (byteArray.length > 0)
                            {
                  	            byteVal = 0xFF & (int) byteArray[byteIx];
    	        	            // OR-ing with 0xFFFFFF00 makes toHexString always return eight
    	        	            // digits, and substring(6) keeps the last two with any leading
    	        	            // zero: byte 0x0A gives "ffffff0a" and then "0a". These digits are
    	        	            // lowercase.
    	        	            retString.append((Integer.toHexString(byteVal | 0xFFFFFF00)).substring(6));
    	                	}
			       	}
			       	retVal = new String(retString);
    	 		}

	   	    }
            else if (objX instanceof byte[]
         		    && binaryEncoding == JXTRBase.BINARY_AS_BASE64)
            {
	    	       // Base 64 conversion code

			       	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			       	ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream((byte[]) objX);

			       	// The encoder reads the whole array and writes the encoded bytes to the
			       	// buffer, which is then read back as UTF-8 text.
			       	Base64Encoder base64Encoder = new Base64Encoder(byteArrayInputStream, byteArrayOutputStream);
			       	base64Encoder.process();
			       	retVal = byteArrayOutputStream.toString("UTF-8");
	   	    }
            else if (objX instanceof Timestamp
         		    && timestampEncoding == JXTRBase.TIMESTAMP_AS_ISO8601)
            {
        	 		// xsd:dateTime form: replace the blank between date and time with 'T'
        	 		StringBuffer sb = new StringBuffer(objX.toString());
            		// Timestamp.toString uses the form yyyy-mm-dd hh:mm:ss.fffffffff, so index 10
            		// is always the blank between the date and the time.
            		sb.setCharAt(10,'T');
            		retVal = new String(sb);
            }
            else
            {
		        // All other values use their own toString, including byte arrays when
		        // binaryEncoding is neither hex nor Base64.
		        retVal = objX.toString();
        	}
	    }
        else
        {
    	    retVal = null;
	    }

	    return retVal;
    }

    /**
     * Any value other than the three constants is rejected with IllegalArgumentException before it
     * is stored.
     */
    protected void setIdentifierCaseBehaviour(int identifierCaseBehaviour)
    {
        switch(identifierCaseBehaviour){
        case identifierLowerCase:    break;
        case identifierUpperCase:    break;
        case identifierMixedCase:    break;
        default:
            throw new IllegalArgumentException();
        }

        this.identifierCaseBehaviour = identifierCaseBehaviour;
    }

    protected void setQuotedIdentifierCaseBehaviour(int quotedIdentifierCaseBehaviour)
    {
        switch(quotedIdentifierCaseBehaviour){
        case identifierLowerCase:    break;
        case identifierUpperCase:    break;
        case identifierMixedCase:    break;
        default:
            throw new IllegalArgumentException();
        }

        this.quotedIdentifierCaseBehaviour = quotedIdentifierCaseBehaviour;
    }

    public String convertIdentifier(String identifier)
    {
        // toLowerCase and toUpperCase use locale-neutral rules.
        switch(identifierCaseBehaviour){
        case identifierLowerCase:
            // Folding with Locale.ROOT means a default locale such as Turkish cannot turn 'i' into
            // a dotted capital I.
            identifier = identifier.toLowerCase(Locale.ROOT);
            break;
        case identifierUpperCase:
          identifier = identifier.toUpperCase(Locale.ROOT);
          break;
        case identifierMixedCase:
          break;
        default:
            // This branch is reached only if the protected field holds a value that the setter
            // would have refused.
            throw new InternalError();
        }

        return identifier;
    }

    /**
     * Mirrors convertIdentifier but follows the quoted-identifier behaviour; the caller decides
     * which of the two applies to a name.
     */
    public String convertQuotedIdentifier(String identifier)
    {
        switch(quotedIdentifierCaseBehaviour){
        case identifierLowerCase:
            identifier = identifier.toLowerCase(Locale.ROOT);
            break;
        case identifierUpperCase:
            identifier = identifier.toUpperCase(Locale.ROOT);
            break;
        case identifierMixedCase:
            break;
        default:
            throw new InternalError();
        }

        return identifier;
    }

    /**
     * Subclasses answer whether a subquery may be used as a table in a FROM clause; the DB2
     * subclass answers true.
     */
    public abstract boolean supportDerivedTableInFromClause();
}
