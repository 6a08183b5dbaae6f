package ZC.jxtr;

import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ListIterator;
import java.util.Map;

import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The lifecycle runs in three steps. The constructor prepares the query, an execute method builds
 * the output, and generateDTD/generateXMLSchema work only after an execute has completed without
 * error.
 */
public class JXTRResultSetWrapper extends JXTRQueryBase{

/**
JXTRResultSetWrapper executes an SQL statement and generates an XML document
from the JDBC ResultSets that the statement returns.<br>
<br>
For each ResultSet a row element is generated per row. The name of the row
element is "row" unless it is changed with setRowElementTag().<br>
<br>
The mode used defines whether the generated XML document contains the fields of the 
ResultSet in the attributes of row elements (ATTRIBUTE_CENTRIC) or as child element 
values of row elements (ELEMENT_CENTRIC).<br>
Column names that are no valid XML names are replaced by "Column-" followed by
the index of the column.<br>
<br>
The methods generateDTD() and generateXMLSchema() can only be used after a document
has been generated. The method dump() shows the internal XML structures.<br>
 * 
 */


	/** constant that can be used with JXTRResultSetWrapper constructor */
	public static final int ATTRIBUTE_CENTRIC = 1;
	
	/** constant that can be used with JXTRResultSetWrapper constructor */
	public static final int ELEMENT_CENTRIC = 2;
	
	// CTR the mode of document generation is defined
	private int mode;
	// CTR the tag used for the row element
	private String rowElementTag;
	// CTR the executed JDBC Statement
	Statement JDBCStmt;
	// CTR the used JXTRQueryExecuter
	JXTRQueryExecuter xqe;
	// CTR documents has already been generated.
	private boolean executed;

/**
 * Constructs the JXTRResultSetWrapper for the given SQL statement.
 * The mode of output document building can be defined: 
 * ATTRIBUTE_CENTRIC or ELEMENT_CENTRIC.
 * 
 * @param con a java.sql.Connection on which the JDBC Statement is made.
 * @param jxtrStat a String that contains a JDBC Statement.
 * @param mode the mode that is used when building the output document
 * @throws JXTRException
 *   <li>Thrown when a parse error occured in the JDBC Statement passed.
 */
public JXTRResultSetWrapper(Connection con, String jxtrStat, int mode) throws JXTRException
{
	// The connection used for JDBC work is the embedded one. The license, however, is read from
	// the connection as passed in.
	this.con = JXTRBase.getEmbeddedConnection(con);
	this.jxtrStat = jxtrStat;
	lic = JXTRBase.getEmbeddedLicense(con);
	dbmsInfo = new JXTRDatabaseInformation(this.con);
	bindMarkers = null;
	xqe = null;
	this.mode = mode;

	JXTRXMLCons = new JXTRXMLConstructor(dbmsInfo);
	xqe = new JXTRQueryExecuter(null, this.jxtrStat, con, true);
	xqe.setQueryType(false,0);
	xqe.setXMLConstructor(JXTRXMLCons);
	xqe.setWarningContainer(warningContainer);

	// The bind markers come from the executer after it has taken the statement text, so they
	// reflect the markers found in jxtrStat.
	bindMarkers = xqe.getBindMarkers();

	executed = false;

	rowElementTag = "row";

	JDBCStmt = null;
	// A PreparedStatement (1) is preferred by default. statType stays 0 until doAll picks a type,
	// and createStatement throws JXTRException 1 for 0.
	preferredStatType = 1;
	statType = 0;
}

/**
 * Closes the JDBC Statement that it holds.
 * @throws JXTRException
 *   <li>JXTRException 2, thrown when an SQLException occurs.
 */

public void close()  throws JXTRException
{
	try
	{
		// Setting the field to null lets a later execute create a new statement. Calling close
		// twice does nothing the second time.
		if (JDBCStmt != null) 
		{
			JDBCStmt.close();
			JDBCStmt = null;
		}
	}
	catch(SQLException e)
	{
		Object args[] = {e.toString()};
		throw new JXTRException(JXTRException.SQL_EXCEPTION, e, args);
	}
}

	/**
	 * Sets the tag that is used for the row element.
	 * If no name is specified then the default name is "row".<br>
	 * <br>
	 * If a name contains illegal characters or the first character
	 * is not a letter, an underscore nor a colon, then a
	 * JXTRException 20 is thrown.
	 * @param name the name for the row element
	 * @throws JXTRException 
	 *   <li>Thrown when a name used for XML structure creation is invalid. 
	 *        JXTRException 20 is thrown.
	 * @see #getRowElementTag 
	 */

	public void setRowElementTag(String name)  throws JXTRException
	{
		// buildXMLElementName returns a valid name unchanged, so any difference means the name is
		// invalid. An empty name becomes "Column-0" and is rejected. A null name fails in
		// buildXMLElementName before any check.
		if(name.compareTo(buildXMLElementName(name, 0)) != 0)
		{
			throw new JXTRException(JXTRException.INVALID_XML_NAME, new String[]{name});
		}
		rowElementTag = name;
	}



	/**
	 * Gets the name used as row element tag.
	 * @return java.lang.String that contains the name of the row elements in the
	 * destination document.
	 * @see #setRowElementTag
	 */

	public String getRowElementTag() { return rowElementTag; }


	/**
	 * Generates an XML document represented in a
	 * DOM Document object and returns that object.
	 * The generated XML document is dependent on the way the JXTRResultSetWrapper
	 * is constructed: ATTRIBUTE_CENTRIC or ELEMENT_CENTRIC.<br>
	 * <br>
	 * 
	 * @return  org.w3c.dom.Document Document object that represents the
	 * XML document.
	 * @throws JXTRException
	 *   <li>JXTRException 2, thrown when an SQLException occurs.
	 * @see #JXTRResultSetWrapper
	 * 
	 */
											                   
	public Document executeDOM() throws JXTRException
	{

		try
		{
			// - Document
			JXTRXMLDomOutputter dom = new JXTRXMLDomOutputter(JXTRXMLCons);
			// The outputter must be set before doAll, because the document is written through it
			// while the results are processed.
			JXTRXMLCons.setOutputter(dom);

			/*
			 * CTR build the Document
			 */

			doAll();

			return dom.getDocument();
		}
		catch(JXTRException e)
		{
			// SQLExceptions are already turned into JXTRException 2 inside doAll, so this catch
			// sees every database failure as well.
			JXTRXMLCons.cleanUp();
			throw e;
		}
	}

	/**
	 * Generates an XML document below the given DOM Node.
	 * The generated XML document is dependent on the way the JXTRResultSetWrapper
	 * is constructed: ATTRIBUTE_CENTRIC or ELEMENT_CENTRIC.<br>
	 * <br>
	 * 
	 * @param root org.w3c.dom.Node that will contain the rows.
	 * @throws JXTRException
	 *   <li>JXTRException 2, thrown when an SQLException occurs.
	 * @see #JXTRResultSetWrapper
	 * 
	 */
											                   
	public void executeDOM(Node root) throws JXTRException
	{
		try
		{
			// - Document
			JXTRXMLDomOutputter dom = new JXTRXMLDomOutputter(JXTRXMLCons, root);
			JXTRXMLCons.setOutputter(dom);

			/*
			 * CTR build the Document
			 */

			doAll();
		}
		catch(JXTRException e)
		{
			JXTRXMLCons.cleanUp();
			throw e;
		}
	}


	/**
	 * Writes a valid XML document to a Writer with as encoding
	 * UTF-8. The generated XML document
	 * is dependent on the way the JXTRResultSetWrapper is constructed: 
	 * ATTRIBUTE_CENTRIC or ELEMENT_CENTRIC.<br>
	 * <br>
	 * 
	 * @param w Writer on which the XML document are written to.
	 * @param mode boolean that indicates whether the output xml document is 
	 *        formatted or not.
	 * @throws JXTRException
	 *   <li>Thrown when an I/O Error occured.
	 *   <li>Thrown when an SQLException occurs.
	 * @see #JXTRResultSetWrapper
	 */
												                                    
	public void executeWriter(Writer w, boolean mode) throws JXTRException
	{
		try	// catch business
		{
			executeWriter(w, mode, "UTF-8");
		}
		catch(JXTRException e)
		{
			JXTRXMLCons.cleanUp();
			throw e;
		}
	}

	/**
	 * Writes a valid XML document to a Writer with as encoding
	 * UTF-8.
	 * The generated XML document indentation is defined by the indent parameter.
	 * The generated XML document is dependent on the way the JXTRResultSetWrapper
	 * is constructed: ATTRIBUTE_CENTRIC or ELEMENT_CENTRIC.<br>
	 * <br>
	 * 
	 * @param w Writer on which the XML document are written to.
	 * @param mode boolean that indicates whether the output xml document is 
	 *        formatted or not.
	 * @param indent int that contains the number of chars
	 * with which an indentation has to take place.
	 * @throws JXTRException
	 *   <li>Thrown when an I/O Error occured.
	 *   <li>Thrown when an SQLException occurs.
	 * @see #JXTRResultSetWrapper
	 */
												                                    
	public void executeWriter(Writer w, boolean mode, int indent) throws JXTRException
	{
		try	// catch business
		{
			executeWriter(w, mode, "UTF-8", indent);
		}
		catch(JXTRException e)
		{
			JXTRXMLCons.cleanUp();
			throw e;
		}
	}

	/**
	 * Writes a valid XML document according to the XML specifications to a 
	 * Writer with user specified character set.
	 * The generated XML document is dependent on the way the JXTRResultSetWrapper
	 * is constructed: ATTRIBUTE_CENTRIC or ELEMENT_CENTRIC.<br>
	 * <br>
	 * 
	 * @param w Writer on which the XML document are written to.
	 * @param mode boolean that indicates whether the output xml document is 
	 *        formatted or not.
	 * @param encoding String that contains supported encoding values.<br>
	 * <br>
	 * http://www.w3.org/TR/REC-xml#sec-2.2: "All XML processors must
	 * accept the UTF-8 and UTF-16 encodings of Unicode 2.0.".
	 * @throws JXTRException
	 *   <li>Thrown when an I/O Error occured.
	 *   <li>Thrown when an SQLException occurs.
	 * @see #JXTRResultSetWrapper
	 */
	                                                
					    
	public void executeWriter(Writer w, boolean mode, String encoding) throws JXTRException
	{
		try	// catch business
		{
			// - create the XMLOutputter. It is needed during tree traversal to
			//   to write the output.
			JXTRXMLWriterOutputter otp = new JXTRXMLWriterOutputter(JXTRXMLCons, mode, w, encoding);
			JXTRXMLCons.setOutputter(otp);

			/*
			 * CTR build the Document
			 */

			doAll();
		}
		catch(JXTRException e)
		{
			JXTRXMLCons.cleanUp();
			throw e;
		}
	}

	/**
	 * Writes a valid XML document according to the XML specifications to a 
	 * Writer with user specified character set and indentation.
	 * The generated XML document is dependent on the way the JXTRResultSetWrapper
	 * is constructed: ATTRIBUTE_CENTRIC or ELEMENT_CENTRIC.<br>
	 * <br>
	 * 
	 * @param w Writer on which the XML document are written to.
	 * @param mode boolean that indicates whether the output xml document is 
	 *        formatted or not.
	 * @param encoding String that contains supported encoding values.
	 * @param indent int that contains the number of chars
	 * with which an indentation has to take place.
	 * @throws JXTRException
	 *   <li>Thrown when an I/O Error occured.
	 *   <li>Thrown when an SQLException occurs.
	 * @see #JXTRResultSetWrapper
	 */
	                                                
					    
	public void executeWriter(Writer w, boolean mode, String encoding, int indent) throws JXTRException
	{
		try	// catch business
		{
			// - create the XMLOutputter. It is needed during tree traversal to
			//   to write the output.
			JXTRXMLWriterOutputter otp = new JXTRXMLWriterOutputter(JXTRXMLCons, mode, w, indent, encoding);
			JXTRXMLCons.setOutputter(otp);

			/*
			 * CTR build the Document
			 */

			doAll();
		}
		catch(JXTRException e)
		{
			JXTRXMLCons.cleanUp();
			throw e;
		}
	}


	/**
	 * Generates an XML document represented in a org.jdom.Document object
	 * and returns that object.
	 * The generated XML document is dependent on the way the JXTRResultSetWrapper
	 * is constructed: ATTRIBUTE_CENTRIC or ELEMENT_CENTRIC.<br>
	 * <br>
	 * 
	 * @return  org.jdom.Document object.
	 * @throws JXTRException
	 *   <li>JXTRException 2, thrown when an SQLException occurs.
	 * @see #JXTRResultSetWrapper
	 * 
	 */
	
	public org.jdom.Document executeJDOM() throws JXTRException
	{

		try
		{
			// - Document
			JXTRXMLJDomOutputter jdom = new JXTRXMLJDomOutputter(JXTRXMLCons);
			JXTRXMLCons.setOutputter(jdom);

			/*
			 * CTR build the Document
			 */

			doAll();

			return jdom.getDocument();
		}
		catch(JXTRException e)
		{
			JXTRXMLCons.cleanUp();
			throw e;
		}
	}

	
	/**
	 * Generates an XML document below the given JDOM Element.
	 * The generated XML document is dependent on the way the JXTRResultSetWrapper
	 * is constructed: ATTRIBUTE_CENTRIC or ELEMENT_CENTRIC.<br>
	 * <br>
	 * 
	 * @param root org.jdom.Element that will contain the rows.
	 * @throws JXTRException
	 *   <li>JXTRException 2, thrown when an SQLException occurs.
	 * @see #JXTRResultSetWrapper
	 * 
	 */
	
	public void executeJDOM(Element root) throws JXTRException
	{
		try
		{
			// - Document
			JXTRXMLJDomOutputter jdom = new JXTRXMLJDomOutputter(JXTRXMLCons, root);
			JXTRXMLCons.setOutputter(jdom);

			/*
			 * CTR build the Document
			 */

			doAll();
		}
		catch(JXTRException e)
		{
			JXTRXMLCons.cleanUp();
			throw e;
		}
	}


	/**
	 * Generates an XML document as SAX events that are passed to the
	 * specified org.xml.sax.XMLReader. A reader that is no JXTRSaxReader
	 * is wrapped in a JXTRSaxReader.
	 * This method can be used when building XML constructs that have to be transferred
	 * to a content handler.<br>
	 * <br>
	 * 
	 * @param sr XMLReader that will get the XML document as SAX events.
	 * @throws JXTRException
	 *   <li>JXTRException 2, thrown when an SQLException occurs.
	 *   <li>JXTRException 17, thrown when a SAXException occurs.
     * <br>
	 * 
	 * @see #JXTRResultSetWrapper
	 * 
	 */
	
	
	public void executeSAX(XMLReader sr) throws JXTRException
	{

		try
		{
			JXTRSaxReader saxReader;
			// A reader that is already a JXTRSaxReader is used as is, so it is never wrapped
			// twice.
			if(sr instanceof JXTRSaxReader)
			{
				saxReader = (JXTRSaxReader) sr;
			}
			else
			{
				saxReader = new JXTRSaxReader(sr);
			}

			// - the XMLOutputter that will get the generated SAXEvents
			JXTRXMLSaxOutputter sax = new JXTRXMLSaxOutputter(JXTRXMLCons, saxReader);
			JXTRXMLCons.setOutputter(sax);

			/*
			 * CTR build the Document
			 */

			doAll();
		} 
		catch(SAXException e)
		{
			// SAX failures are reported as JXTRException 17 and do not reach the JXTRException
			// handler below.
			Object args[] = {e.toString()};
			throw new JXTRException(JXTRException.SAX_EXCEPTION, e, args);
		}
		catch(JXTRException e)
		{
			JXTRXMLCons.cleanUp();
			throw e;
		}
	}


	// CTR - the implementation to dump internal XML structures

	/**
	 * Shows the internal XML structures for debugging purposes
	 * The information contains both JXTRParseTrees and
	 * XML structure related nodes.
	 * @throws JXTRException.
	 */

	public void dump(Writer w) throws JXTRException
	{
		// Nothing is written when no query executer exists.
		if(xqe != null)
		{
			xqe.dump("", true, w);
		}
	}


	/**
	 * Generates a Document Type Definition. For more information about DTDs
	 * check: http://www.w3.org/TR/REC-xml#dt-doctype
	 * @param w Writer that receives the DTD definition.
     * <br>
	 * @throws JXTRException
	 *   <li>JXTRXceptions are thrown when any exceptions occur.
	 *   <li>Thrown when document construction has not yet been completed.
	 */
									
	
	public void generateDTD(Writer w) throws JXTRException
	{
		// executed becomes true only at the end of a successful doAll. Before that, or after a run
		// that failed first, JXTRException 23 is thrown.
		if(executed)
		{
			JXTRXMLMetaInformation metaInf = new JXTRXMLMetaInformation();
			metaInf.generateDTD(JXTRXMLCons, w);
		}
		else
		{
			throw new JXTRException(JXTRException.EXECUTE_REQUIRED);
		}
	}


	/**
	 * Generates the XML schema for the generated document. The default
	 * character encoding is used UTF-8. Check the XML specifications
	 * for character encodings supported.
	 * @param output Writer that receives the schema definition of the generated
	 *           document.
	 * @throws JXTRException
	 *   <li>JXTRXceptions are thrown when any exceptions occur.
	 *   <li>Thrown when document construction has not yet been completed.
     * <br>
     * In the next example the resulting schema is sent to the Writer out:
     * <pre>JXTRResultSetWrapper rsw;
	 *rsw.generateXMLSchema(out);
	 * </pre>
     * 
	 */
						            
	
	public void generateXMLSchema(Writer output) throws JXTRException
	{
		// The defaults are no target namespace, UTF-8 and schema mode 0.
		generateXMLSchema(output, null, "UTF-8", 0);
	}

	/**
	 * Generates the XML schema for the generated document. The default
	 * character encoding is used UTF-8. Check the XML specifications
	 * for character encodings supported.
	 * @param output Writer that receives the schema definition of the generated
	 *           document.
	 * @param targetNS String that contains the schema URI reference.
	 * @throws JXTRException
	 *   <li>JXTRXceptions are thrown when any exceptions occur.
	 *   <li>Thrown when document construction has not yet been completed.
     * <br>
     * In the next example the resulting schema is sent to the Writer out:
     * <pre>JXTRResultSetWrapper rsw;
	 *rsw.generateXMLSchema(out, "http://schema.example/MySchema.xsd");
	 * </pre>
     * 
	 */
						            
	
	public void generateXMLSchema(Writer output, String targetNS)throws JXTRException
	{
		generateXMLSchema(output, targetNS, "UTF-8", 0);
	}


	/**
	 * Generates the XML schema for the generated document. Check the XML specifications
	 * for character encodings supported.
	 * @param output Writer that receives the schema definition of the generated
	 *           document.
	 * @param targetNS String that contains the schema URI reference.
	 * @param encoding String containing the encoding. Check the XML specifications
	 * for character encodings supported.
	 * @throws JXTRException
	 *   <li>Thrown when any exceptions occur.
	 *   <li>Thrown when document construction has not yet been completed.
     * 
	 */
						            
	
	public void generateXMLSchema(Writer output, String targetNS, String encoding) throws JXTRException
	{
		generateXMLSchema(output, targetNS, encoding, 0);
	}
	
	/**
	 * Generates the XML schema for the generated document. The default
	 * character encoding is used UTF-8. Check the XML specifications
	 * for character encodings supported.
	 * @param output Writer that receives the schema definition of the generated
	 *           document.
	 * @param mode int is used to select the generated schema mode; 0 is the
	 *        default mode.
	 * @throws JXTRException
	 *   <li>Thrown when any exceptions occur.
	 *   <li>Thrown when document construction has not yet been completed.
     * 
	 */
											            
	
	public void generateXMLSchema(Writer output, int mode) throws JXTRException
	{
		generateXMLSchema(output, null, "UTF-8", mode);
	}

	/**
	 * Generates the XML schema for the generated document. The default
	 * character encoding is used UTF-8. Check the XML specifications
	 * for character encodings supported.
	 * @param output Writer that receives the schema definition of the generated
	 *           document.
	 * @param targetNS String that contains the schema URI reference.
	 * @param mode int is used to select the generated schema mode; 0 is the
	 *        default mode.
	 * @throws JXTRException
	 *   <li>Thrown when any exceptions occur.
	 *   <li>Thrown when document construction has not yet been completed.
     * 
	 */
											            
	
	public void generateXMLSchema(Writer output, String targetNS, int mode) throws JXTRException
	{
		generateXMLSchema(output, targetNS, "UTF-8", mode);
	}

	/**
	 * Generates the XML schema for the generated document. Check the XML specifications
	 * for character encodings supported.
	 * @param output Writer that receives the schema definition of the generated
	 *           document.
	 * @param targetNS String that contains the schema URI reference.
	 * @param encoding String containing the encoding. Check the XML specifications
	 * for character encodings supported.
	 * @param mode int is used to select the generated schema mode; 0 is the
	 *        default mode.
	 * @throws JXTRException
	 *   <li>Thrown when any exceptions occur.
	 *   <li>Thrown when document construction has not yet been completed.
     * 
	 */
											            
	
	public void generateXMLSchema(Writer output, String targetNS, String encoding, int mode) throws JXTRException
	{
		if(executed)
		{
			JXTRXMLMetaInformation metaInf = new JXTRXMLMetaInformation();
			metaInf.generateXMLSchema(JXTRXMLCons, output, targetNS, encoding, mode);
		}
		else
		{
			throw new JXTRException(JXTRException.EXECUTE_REQUIRED);
		}
	}
	
	/**
	 * Generates a XMLSchema for the generated document. The default
	 * character encoding is used UTF-8. Check the XML specifications for
	 * character encodings supported.
	 * @param schemas java.util.Map is a Map that contains for each schema as key the destination
	 * Writer object as value in the Map.
     * <br>
	 * @throws JXTRException
	 *   <li>JXTRXceptions are thrown when any exceptions occur.
	 *   <li>Thrown when document construction has not yet been completed.
	 */
	
	public void generateXMLSchema(Map schemas) throws JXTRException
	{
		// Each key of the map names a schema, and its value is the Writer that receives it.
		generateXMLSchema(schemas, "UTF-8", 0);
	}

	/**
	 * Generates a XMLSchema for the generated document. Check the XML specifications for
	 * character encodings supported.
	 * @param schemas java.util.Map is a Map that contains for each schema as key the destination
	 * Writer object as value in the Map.
	 * @param encoding String containing the encoding. Check
     * the XML specifications for character encodings supported.
     * <br>
	 * @throws JXTRException
	 *   <li>JXTRXceptions are thrown when any exceptions occur.
	 *   <li>Thrown when document construction has not yet been completed.
	 */
	
	public void generateXMLSchema(Map schemas, String encoding) throws JXTRException
	{
		generateXMLSchema(schemas, encoding, 0);
	}

	/**
	 * Generates a XMLSchema for the generated document. The default
	 * character encoding is used UTF-8. Check the XML specifications for
	 * character encodings supported.
	 * @param schemas java.util.Map is a Map that contains for each schema as key the destination
	 * Writer object as value in the Map.
	 * @param mode int is used to select the generated schema mode; 0 is the
	 *        default mode.
	 * @throws JXTRException
	 *   <li>JXTRXceptions are thrown when any exceptions occur.
	 *   <li>Thrown when document construction has not yet been completed.
     * <br>
	 */
	
	public void generateXMLSchema(Map schemas, int mode) throws JXTRException
	{
		generateXMLSchema(schemas, "UTF-8", mode);
	}

	/**
	 * Generates a XMLSchema for the generated document. Check the 
     * XML specifications for character encodings supported.
	 * @param schemas java.util.Map is a Map that contains for each schema as key the destination
	 * Writer object as value in the Map.
	 * @param encoding String containing the encoding. Check
     * the XML specifications for character encodings supported.
	 * @param mode int is used to select the generated schema mode; 0 is the
	 *        default mode.
	 * @throws JXTRException
	 *   <li>JXTRXceptions are thrown when any exceptions occur.
	 *   <li>Thrown when document construction has not yet been completed.
     * <br>
	 */
	
	public void generateXMLSchema(Map schemas, String encoding, int mode) throws JXTRException
	{
		if(executed)
		{
			JXTRXMLMetaInformation metaInf = new JXTRXMLMetaInformation();
			metaInf.generateXMLSchema(JXTRXMLCons, schemas, encoding, mode);
		}
		else
		{
			throw new JXTRException(JXTRException.EXECUTE_REQUIRED);
		}
	}


	/*
	 * CTR Creation of the JDBC Statement at runtime.
	 */

	private Statement createStatement() throws SQLException, JXTRException
	{
		// JDOC - creates a PreparedStatement (1) or Statement (2) based on the statType
		if(JDBCStmt == null)
		{
			// Type 1 prepares the SQL text now. Type 2 creates a plain statement that receives the
			// text when it is executed.
			if(statType == 1)
			{
				JDBCStmt = con.prepareStatement(jxtrStat);
			}
			else if(statType == 2)
			{
				JDBCStmt = con.createStatement();
			}
			else
			{
				// This is reached when statType is still 0 or holds any value other than 1 and 2.
				throw new JXTRException(JXTRException.INTERNAL_ERROR);
			}
		}
		// An existing statement is returned unchanged. This is how a PreparedStatement kept open
		// by doAll is reused by the next execute.
		return JDBCStmt;
	}


	/*
	 * CTR Execution of the SQL Statement
	 */
	 
	private void executeStatement() throws SQLException, JXTRException
	{
		// JDOC - binds the markers and executes the SQL
		if(statType == 1)
		{
			// CTR binding markers starts with index 1
			for(int i = 1; i < bindMarkers.size(); i++)
			{
				// Entry i of bindMarkers is bound to JDBC parameter i, and entry 0 is never bound.
				// For example, a list of size 3 binds parameters 1 and 2.
				bindMarkers.get(i).set(i, (PreparedStatement) JDBCStmt);
			}

			((PreparedStatement) JDBCStmt).execute();
		}
		else if(statType == 2)
		{
			JDBCStmt.execute(jxtrStat);
		}
		// Warnings are collected right after execution, before any result is read.
		warningContainer.setNextWarning(JDBCStmt);
	}

	/*
	 * CTR Building the XML document using the JDBC Statement
	 */

	private void doAll() throws JXTRException
	{
		/*
		 * CTR Some checking
		 */
		lic.validateLicense();

		// These steps run before every execute. Each time, root children of type 1 are removed,
		// while children of other types stay.
		JXTRXMLCons.resolveNameSpaces();
		if(JXTRXMLCons.root.children != null)	
		{
			ListIterator li = JXTRXMLCons.root.children.listIterator();
			while(li.hasNext())
			{
				// CTR remove the children of the root node that have type 1
				if(((JXTRXMLConstructorNode) li.next()).type == 1)
				{
					li.remove();
				}
			}
			// CTR finally we drop the constructor list
			JXTRXMLCons.constructorList = null;
		}

		// preferredStatType is 1 after construction, so the switch below only matters when the
		// preferred type is 2 and there are markers to bind.
		statType = preferredStatType;	// default call
		// CTR a plain Statement cannot bind markers, so a PreparedStatement is used then
		if(preferredStatType == 2 && bindMarkers != null && bindMarkers.size() != 0)
		{
			statType = 1;
		}

		// rs is declared outside the try so the finally block can close the last ResultSet.
		ResultSet rs = null;
		int resultSetNumber = 0;

		try
		{
			JDBCStmt = createStatement();

			JXTRXMLCons.startOfResults();

			executeStatement();

			// The statement's results are read in order. Each result is either an update count or
			// a ResultSet.
			while(true)	// scroll through the results
			{
				// The update count is checked first because getResultSet is also null for an
				// update count. The two tests together tell "update" apart from "no more results".
				int rows = JDBCStmt.getUpdateCount();	 // get the results
				warningContainer.setNextWarning(JDBCStmt);

				// Update counts produce no XML. They are skipped, and warnings are still recorded.
				if(rows >= 0)
				{
					// CTR an update count: skip to the next result
					JDBCStmt.getMoreResults();
					warningContainer.setNextWarning(JDBCStmt);
				}
				else
				{
					rs = JDBCStmt.getResultSet();	// get the results
					warningContainer.setNextWarning(JDBCStmt);

					// CTR no ResultSet and no update count: no more results
					if(rs != null)
					{
						/*
						 * BUILD XML Constructor
						 */
						buildXMLConstructor(rs, ++resultSetNumber);

						// JDOC - Must be done again
						JXTRXMLCons.resolveNameSpaces();

						/*
						 * CTR let the QueryExecuter process the data -
						 */
						xqe.setQueryType(false, resultSetNumber);
						// The executer reads rows through this wrapper, and the metadata below is
						// used when the values are written out.
						xqe.JDBCResultSet = new JXTRSortedJDBCResultSet(rs);

						// we need also JDBC metadata for the result set for XML writeout
						xqe.resultSetMetaData = rs.getMetaData();
						// CTR process the resultSet
						xqe.processResultCurrentResultSet();

						// CTR move to the next result
						JDBCStmt.getMoreResults();
						warningContainer.setNextWarning(JDBCStmt);
					}
					else
					{
						break;
					}
				}
			}
			// endOfResults and executed are reached only when the loop ends without an exception.
			JXTRXMLCons.endOfResults();

			executed = true;
		}
		catch(SQLException e)
		{
			Object args[] = {e.toString()};
			throw new JXTRException(JXTRException.SQL_EXCEPTION, e, args);
		}
		finally
		{
			try
			{
				// After a normal run rs is the last ResultSet seen. After a failure it may be the
				// one that was being processed.
				if(rs != null) rs.close();

				// Plain statements are always closed here. A PreparedStatement is closed only when
				// closeJDBCPreparedStatements is true; otherwise it is kept for reuse until
				// close() is called.
				if((JDBCStmt != null) && (statType != 1 || (statType == 1 && closeJDBCPreparedStatements == true)))
				{
					JDBCStmt.close();
					JDBCStmt = null;
				}
			}
			catch(SQLException e)
			{
				Object args[] = {e.toString()};
				throw new JXTRException(JXTRException.SQL_EXCEPTION, e, args);
			}
		}
	}

	/*
	 * CTR constructs a JXTRXMLConstructor based on the ResultSet meta data
	 */
	 
	private void buildXMLConstructor(ResultSet rs, int resultSetNr) throws JXTRException
	{
		try
		{
			JXTRXMLConstructorNode creatorNode = JXTRXMLCons.getRoot();

			// Every ResultSet gets its own query node numbered resultSetNr, with one row element
			// beneath it named by rowElementTag.
			JXTRXMLConstructorNode resultSetNode = JXTRXMLConstructorNode.createQueryNode(creatorNode, resultSetNr);

			JXTRXMLConstructorNode rootNode = JXTRXMLConstructorNode.createElementNode(resultSetNode, rowElementTag);

			ResultSetMetaData sqlMetadata = rs.getMetaData();

			// CTR Creation of all elements and attributes for the "flat schema" of the ResultSet
			for(int i = 1; i <= sqlMetadata.getColumnCount(); i++)
			{
				// The column label wins, and the column name is used only when the label is null
				// or empty.
				String name = sqlMetadata.getColumnLabel(i);
				if(name == null || name.length() == 0)
				{
					name = sqlMetadata.getColumnName(i);
				}
				// Invalid names fall back to the 1-based column position. For example, column 3
				// labelled "2nd total" becomes "Column-3".
				name = buildXMLElementName(name, i);

				// ELEMENT_CENTRIC gives each column a child element that holds the value.
				// ATTRIBUTE_CENTRIC puts the value in an attribute of the row element. Any other
				// mode adds no fields to the row element.
				if(mode == ELEMENT_CENTRIC)
				{
					JXTRXMLConstructorNode element = JXTRXMLConstructorNode.createElementNode(rootNode, name);
					JXTRXMLConstructorNode.createResultSetValueNode(element, i);
				}
				else if(mode == ATTRIBUTE_CENTRIC)
				{
					JXTRXMLConstructorNode.createAttributeNodeResultSetValue(rootNode, name, i);
				}
			}

			// The first ResultSet completes the whole constructor tree. Later ones are attached to
			// it under their own query node.
			if(resultSetNr == 1)
			{
				// CTR the first result set completes the whole tree
				JXTRXMLCons.completeTreeConstruction();
			}
			else
			{
				// CTR later result sets are added to the existing tree
				JXTRXMLCons.completeTreeConstruction(creatorNode, resultSetNode, resultSetNr, 2);
			}
		}
		catch(SQLException e)
		{
			Object args[] = {e.toString()};
			throw new JXTRException(JXTRException.SQL_EXCEPTION, e, args);
		}
	}
	
	// CTR returns the name if it is a valid XML name, otherwise "Column-" followed by pos
	private String buildXMLElementName(String name, int pos)
	{
		// A null name throws here. Callers pass either a column label or name, or the tag given to
		// setRowElementTag.
		char[] fc = new char[name.length()];
		name.getChars(0, name.length(), fc, 0);

		// The first character must be a letter, '_' or ':'. A leading digit or an empty name gives
		// "Column-" plus pos, for example "Column-2" for "7up" at position 2.
		if(name.length() == 0 || (!Character.isLetter(fc[0]) && "_:".indexOf(fc[0]) == -1))
		{
			return new String("Column-" + pos);
		}

		for(int i = 1; i < name.length(); i++)
		{
			char c = fc[i];
			// Characters are tested one UTF-16 unit at a time. Surrogates fail every test, so a
			// name containing a character outside the Basic Multilingual Plane is replaced.
			int characterType = Character.getType(c);

			// A later character is accepted if it is a letter or digit, one of ".-_:", a mark of
			// type NON_SPACING_MARK through COMBINING_SPACING_MARK outside the listed ranges, a
			// MODIFIER_LETTER outside the listed ranges, or U+00B7 or U+0387. Anything else
			// replaces the whole name.
			if(	!Character.isLetterOrDigit(c) && 
				".-_:".indexOf(c) == -1 && 
				(characterType < Character.NON_SPACING_MARK ||
				characterType > Character.COMBINING_SPACING_MARK || 
				(c >= '\u06DD' && c <= '\u06DE') || 
				(c >= '\u20DD' && c <= '\u20E0') || 
				(c >= '\u309B' && c <= Character.MAX_VALUE)) && 
				(characterType != Character.MODIFIER_LETTER || 
				(c >= '\u02D0' && c <= '\u0559') || 
				(c >= '\u06E5' && c <= '\u06E6') || 
				(c >= '\u309B' && c <= '\u309C')) && 
				(c != '\u00B7' && c != '\u0387'))
			{
				return new String("Column-" + pos);
			}
		}

		// A valid name is returned as the same string, which is what the compareTo test in
		// setRowElementTag depends on.
		return name;
	}
	
}
