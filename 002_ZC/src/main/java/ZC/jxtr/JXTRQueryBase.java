package ZC.jxtr;

import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;

import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.XMLReader;

/**
 * Holds the connection, statement text, bind markers and XML constructor settings shared by query
 * types. Subclasses supply the execute and generate methods.
 */
public abstract class JXTRQueryBase extends JXTRBase {

    /*
     * JDBC statement types
     */
    public static final int JDBC_STATTYPE_NOTSET = 0; // Not set
    /**
     * A type is decided from these two values on the first prepare. JDBC_STATTYPE_NOTSET means no
     * decision has been made yet.
     */
    public static final int JDBC_PREPARED_STAT   = 1; // Prepared Statements
    public static final int JDBC_STAT            = 2; // Classic Statement
        
	Connection           con               = null;
	String               jxtrStat          = null;    
	JXTRDatabaseInformation dbmsInfo;

	JXTRQueryParameters     bindMarkers = new JXTRQueryParameters ();
	JXTRXMLConstructor      JXTRXMLCons;     // XML Construction placeholder
	boolean              nameSpacesResolved;
    /**
     * Prepared statements are preferred by default. A JDBC_STAT preference can still be upgraded
     * to prepared statements during prepare.
     */
    int preferredStatType = JDBC_PREPARED_STAT;
    /**
     * This stays NOTSET until the first prepare. After that, setPreferredJDBCStatType raises
     * JXTRException(29).
     */
    int statType          = JDBC_STATTYPE_NOTSET;


	/**
	 * Executes a JXTR Query and converts the result to a DOM document.
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract Document executeDOM()
	throws JXTRException;    


	/**
	 * Executes a JXTR Query and appends the result to an existing DOM document fragment.
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void executeDOM(Node documentFragment)
	throws JXTRException;


	/**
	 * Executes a JXTR Query and writes result out to writer.
	 * 
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void executeWriter(Writer writer, boolean outputDocHeader)
	throws JXTRException;


	/**
	 * Executes a JXTR Query and writes the result out to writer.
	 * 
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void executeWriter(Writer writer, boolean outputDocHeader, int indent)
	throws JXTRException;


	/**
	 * Executes a JXTR Query and writes the result out to writer
	 * using explicit encoding.
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void executeWriter(Writer writer, boolean outputDocHeader, String encoding)
	throws JXTRException;


	/**
 	* Executes a JXTR Query and writes using explicit encoding and indentation
	*/
	public abstract void executeWriter(Writer writer, boolean outputDocHeader, String encoding, int indent)
	throws JXTRException;


	/**
	 * Executes a JXTR Query and converts the result to jdom document.
	 * 
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract org.jdom.Document executeJDOM()
	throws JXTRException;


	/**
	 * Executes a JXTR Query and appends the result to an existing jdom element.
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void executeJDOM(Element element)
	throws JXTRException;


	/**
	 * To be able to dump the internal representation of a JXTR Query, 
	 * to the writer.
	 * 
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void dump(Writer dumpWriter)
	throws JXTRException;


	/**
	 * Executes a JXTR Query and connects directly to a SAX2 consumer. 
	 * 
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void executeSAX(XMLReader reader)
	throws JXTRException;


	/**
	 * Writes the Document Type Descriptor (DTD) of the JXTR Query result.
	 * 
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void generateDTD(Writer output)
	throws JXTRException;

	/**
	 * Generates an XML Schema for the JXTR Query Result
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void generateXMLSchema(Writer pOutput)
	throws JXTRException;


	/**
	 * Generates an XML Schema for the JXTR Query Result,
	 * with the given namespace.
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void generateXMLSchema(Writer pOutput, String pNamespace)
	throws JXTRException;


	/**
	 * Generates an XML Schema for the JXTR Query Result,
	 * with explicit encoding.
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void generateXMLSchema(Writer pOutput, String pNamespace, String pEncoding)
	throws JXTRException;

	/**
	 * Generates an XML Schema for the JXTR Query Result,
	 * with a given output style.
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void generateXMLSchema(Writer pOutput, String pNamespace, int prop)
	throws JXTRException;

	/**
	 * Generates an XML Schema for the JXTR Query Result,
	 * with explicit encoding and a given output style.
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void generateXMLSchema(Writer pOutput, String pNamespace, String pEncoding, 
			int prop)
	throws JXTRException;

	/**
	 * Generates an XML Schema for the JXTR Query Result into a map.
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void generateXMLSchema(Map map)
	throws JXTRException;


	/**
	 * Generates an XML Schema for the JXTR Query Result into a map,
	 * with explicit encoding
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void generateXMLSchema(Map map, String pEncoding)
	throws JXTRException;

	
	/**
	 * Generates an XML Schema for the JXTR Query Result into a map,
	 * with a given output style.
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void generateXMLSchema(Map map, int prop)
	throws JXTRException;


	/**
	 * Generates an XML Schema for the JXTR Query Result into a map,
	 * with explicit encoding and a given output style.
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	public abstract void generateXMLSchema(Map map, String pEncoding, int prop)
	throws JXTRException;




	JXTRQueryBase ()
	throws JXTRException {
		// The license is cleared here and filled in only by the connection constructor.
		lic = null;
	}


	/**
	 * Creates a new <code>JXTRQueryBase</code> instance.
	 *
	 * @exception ZC.jxtr.JXTRException
	 */
	JXTRQueryBase(Connection connection, String statement)
	throws JXTRException {
		this();
		try {
			// All later JDBC work uses the connection returned here, which need not be the object
			// passed in.
			con = JXTRBase.getEmbeddedConnection(connection);
			lic = JXTRBase.getEmbeddedLicense(connection);
			con.clearWarnings (); // Just to be sure all warnings are cleared before execution
			jxtrStat = statement;     
			dbmsInfo = new JXTRDatabaseInformation (con);
		} catch (SQLException se) {
			Object[] args = {se.toString()};
			throw new JXTRException(JXTRException.SQL_EXCEPTION, se, args);
		}
	}


	/**
	 * Support for setting bind markers
	 */
	public void setBigDecimal (int parameterIndex, BigDecimal x)  {
		// Each setter stores a marker with a type code and a null flag of false. The markers are
		// read by the rewrite and by describeQuery.
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (1,
				x, false));
	}


	public void setBoolean (int parameterIndex, boolean x)  {
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (2,
				new Boolean (x), false));
	}


	public void setByte (int parameterIndex, byte x)  {
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (3,
				new Byte (x), false));
	}


	public void setBytes (int parameterIndex, byte[] x) {
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (4,
				x, false));
	}


	public void setInt (int parameterIndex, int x)  {
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (8,
				new Integer (x), false));                           
	}


	public void setObject (int parameterIndex, Object x)  {
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (10,
				x, false));
	}


	public void setObject (int parameterIndex, Object x, int targetSqlType)  {
		// The target SQL type, and the scale in the next overload, are forwarded with the marker.
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (10,
				x, false, targetSqlType));
	}


	public void setObject (int parameterIndex, Object x, int targetSqlType, int scale)  {
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (10,
				x, false, targetSqlType, scale));
	}


	public void setString (int parameterIndex, String x)  {
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (12,
				x, false));
	}


	public void setShort (int parameterIndex, short x)  {
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (11,
				new Short(x), false));
	}


	public void setLong (int parameterIndex, long x)  {
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (9,
				new Long(x), false));
	}


	public void setFloat (int parameterIndex, float x)  {
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (7,
				new Float(x), false));
	}


	public void setDouble (int parameterIndex, double x)  {
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (6,
				new Double(x), false));
	}


	public void setDate (int parameterIndex, Date x)  {
		bindMarkers.setBindMarker (parameterIndex,new JXTRBindMarker (5,
				x, false));
	}


	public void setTime (int parameterIndex, Time x)  {
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (13,
				x, false));
	}


	public void setTimestamp (int parameterIndex, Timestamp x)  {
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (14,
				x, false));
	}


	public void setNull (int parameterIndex, int targetSqlType)  {
		// This is the only setter that passes a null value with the null flag true. Because there
		// is no value, the SQL type must be given.
		bindMarkers.setBindMarker (parameterIndex, new JXTRBindMarker (0,
				null, true, targetSqlType));
	}


	/**
	 * Sets the general appearance for the document 
	 */
	public void setRootTag (String pRootTag) throws JXTRException {
		// The tag must be a valid XML name before it reaches the constructor. An invalid tag
		// raises JXTRException(20) naming the tag.
		if (!JXTRXMLNames.verifyXMLName (pRootTag))  {
			throw new JXTRException (JXTRException.INVALID_XML_NAME, 
					new Object[] { pRootTag });
		}
		JXTRXMLCons.setRootTag(pRootTag);
	}      



	/**
	 * Sets the general appearance for the document 
	 */
	public void addRootNameSpace (String pUri, String pPrefix) {
		JXTRXMLCons.addRootNameSpace (pUri, pPrefix);
		nameSpacesResolved = false; // We must re-resolve namespaces
	}

	public void addRootNameSpace (String pUri) {
		JXTRXMLCons.addRootNameSpace (pUri);
		nameSpacesResolved = false; // We must re-resolve namespaces
	}     



	public void addRootAttribute (String pName, String pValue)   {
		// Unlike namespaces, root attributes do not clear nameSpacesResolved.
		JXTRXMLCons.addRootAttribute (pName, pValue);    
	}


	/**
	 * External DTD support
	 */
	public void setExternalDTD (String systemId) throws JXTRException {
		JXTRXMLCons.setExternalDTD (systemId);    
	}


	public void setExternalDTD (String publicId, String systemId) throws JXTRException {
		JXTRXMLCons.setExternalDTD (publicId, systemId);    
	}

	public void addDocumentPI (String pTarget, String pData)  {
		JXTRXMLCons.addRootPI (pTarget, pData);
	}


	public void addDocumentComment (String pContent)  {
		JXTRXMLCons.addRootComment (pContent);
	}


	public void setNullReplacementValue (String pNullReplacementValue)  {
		JXTRXMLCons.setNullReplacementValue (pNullReplacementValue);
	}
	
	
	public JXTRDatabaseExtension getDatabaseExtension () {
    return (dbmsInfo.getDatabaseExtension ());
  }
  
  
  public void setDatabaseExtension (JXTRDatabaseExtension databaseOverride) {
    dbmsInfo.setDatabaseExtension (databaseOverride);
  }

	public void setTimestampEncoding (int pTimestampEncoding)  {
		// The encoding codes are passed to the XML constructor unchecked.
		JXTRXMLCons.setTimestampEncoding (pTimestampEncoding);
	}


	public int getTimestampEncoding () 	{
		return (JXTRXMLCons.getTimestampEncoding ());
	}
    
	public void setBinaryEncoding (int pBinaryEncoding)    {
		JXTRXMLCons.setBinaryEncoding (pBinaryEncoding);
	}

	public int getBinaryEncoding () {
		return (JXTRXMLCons.getBinaryEncoding ());
	}


    /**
     * Sets the preferred JDBC statement type for inner queries.
     * Can only be set before the statement type has been determined.
     */
    public void setPreferredJDBCStatType (int pStatType) throws JXTRException {
        // The decided-type check comes first, so even a valid value raises JXTRException(29) after
        // prepare. Values other than 1 or 2 raise JXTRException(4).
        if (statType != JDBC_STATTYPE_NOTSET) {
            throw new JXTRException (JXTRException.CALL_OUT_OF_SEQUENCE);
        } else if (pStatType == JDBC_PREPARED_STAT || pStatType == JDBC_STAT) {
            preferredStatType = pStatType;
        } else {
            throw new JXTRException (JXTRException.INVALID_PARAMETERS);
        }
    }


    /**
     * Gets the preferred JDBC statement type for inner queries.
     * @see #setPreferredJDBCStatType(int)
     */
    public int getPreferredJDBCStatType () {
        return preferredStatType;
    }


    /**
     * Gets how JXTR executed an inner query.
     * @see #getPreferredJDBCStatType()
     */
    public int getJDBCStatType () {
        // Returns 0 until the first prepare has decided the type.
        return statType;
    }

}
