package ZC.jxtr;

import java.io.Reader;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.xml.dtm.DTM;
import org.apache.xml.dtm.DTMIterator;
import org.apache.xml.utils.PrefixResolver;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.jdom.Element;
import org.jdom.transform.JDOMSource;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Runs one parameterised SQL statement once per node selected by the row pattern. Parameters are
 * bound from XPath expressions evaluated relative to each node, and the rows are sent as JDBC
 * batches.
 */
public class JXTRSingleTableUpdate extends JXTRUpdateBase
{
	private int fragmentIx;
	private String sql;
	private Connection con;
	private PreparedStatement JDBCStmt;
	private Source source;
	private boolean ignoreWhitespace;
	private String rowPattern;
	private PrefixResolver xpathPrefixResolver;
	private XPathContext xctxt;
    private DTM dtm;
    private boolean releaseXPathContext;
    
    /**
     * Resolves prefixes from the caller's map. Map values are turned into strings with toString.
     */
    class JXTRXPathPrefixResolver implements PrefixResolver
    {
    	private Map prefixMap;
    	
    	public JXTRXPathPrefixResolver(Map prefixMap)
    	{
    		this.prefixMap = prefixMap;
    	}
    	
    	/**
		 * @see org.apache.xml.utils.PrefixResolver#getBaseIdentifier()
		 */
		public String getBaseIdentifier() {
			return null;
		}
    	
		/**
		 * @see org.apache.xml.utils.PrefixResolver#getNamespaceForPrefix(java.lang.String)
		 */
		public String getNamespaceForPrefix(String prefix)
		{
			// With no map, every prefix is unresolved.
			if (prefixMap == null)
				return null;
			//an empty prefix is looked up as null
			if (prefix != null && prefix.length() == 0)
				prefix = null;
			Object namespace = prefixMap.get(prefix);
			return namespace == null ? null : namespace.toString();
		}

		/**
		 * @see org.apache.xml.utils.PrefixResolver#getNamespaceForPrefix(java.lang.String, org.w3c.dom.Node)
		 */
		public String getNamespaceForPrefix(String prefix, Node context) {
			return getNamespaceForPrefix(prefix);
		}
		
		/**
		 * @see org.apache.xml.utils.PrefixResolver#handlesNullPrefixes()
		 */
		public boolean handlesNullPrefixes()
		{
			return false;
		}

    }
    
	/**
	 * JXTRSingleTableUpdate
	 * 
	 * @param con				database connection
	 * @param sql				sql statement used to execute the update
	 * @throws JXTRException 	In case of failure
	 */
	public JXTRSingleTableUpdate(Connection con, String sql)
		throws JXTRException
	{
		this(con, sql, true);
	}

	/**
	 * JXTRSingleTableUpdate
	 * 
	 * @param con			database connection
	 * @param sql			sql statement used to execute the update
	 * @param validate		unused
	 * @throws JXTRException
	 */
	JXTRSingleTableUpdate(Connection con, String sql, boolean validate)
		throws JXTRException
	{
		super();
		try
		{
			// Null arguments are rejected before any JDBC call. An SQLException from clearWarnings
			// is reported as JXTRException code 2.
			if (con == null ||
				sql == null)
				throw new IllegalArgumentException();
	        
			//get the license
			lic = JXTRBase.getEmbeddedLicense(con);
			
 	        //set the index of the fragment.
			fragmentIx = -1;
	        
	        //store the standard JDBC connection for later use
	        this.con = JXTRBase.getEmbeddedConnection(con);
	        // Clears old warnings so that warnings collected later come only from this object's
	        // statements.
	        this.con.clearWarnings();
	        
	        //store the sql
	        this.sql = sql;
			
	        //initialise fields
	        JDBCStmt = null;
			source = null;
			ignoreWhitespace = true;
			rowPattern = null;
			xpathPrefixResolver = null;
            xctxt = null;
            dtm = null;
            releaseXPathContext = true;
		}
		catch (SQLException e)
		{
			Object[] params = { e.toString() };
			throw new JXTRException(JXTRException.SQL_EXCEPTION, (Throwable) e, params);
		}
	}

	/**
	 * JXTRSingleTableUpdate
	 * 
	 * @param con		database connection
	 * @param fragment	fragment number of this object
	 * @param warningContainer		warning container
	 * @throws JXTRException In case of failure
	 */
	JXTRSingleTableUpdate(Connection con, int fragment, JXTRWarningContainer warningContainer)
		throws JXTRException
	{
		// Passes "" to get past the null check, then sets sql to null. setSql must be called
		// before executeUpdate.
		this(con, "", false);
		this.warningContainer = warningContainer;
		sql = null;
		fragmentIx = fragment;
	}


	/**
	 * close
	 * 
	 * @throws JXTRException In case of failure
	 */
	public void close() throws JXTRException
	{
        try
        {
        	//close prepared statement
	        if (JDBCStmt != null)
	        {
	            // Nulled so a second close does nothing and the next executeUpdate prepares the
	            // statement again.
	            JDBCStmt.close();
	            JDBCStmt = null;
	        }
        }
        catch (SQLException e)
        {
			Object[] params = { e.toString() };
        	throw new JXTRException(JXTRException.SQL_EXCEPTION, (Throwable) e, params);
        }
	}

    /**
     * This method sets the DOM Document to which the update will be applied
     * @param doc
     */
	public void setXMLDocument(Document doc)
	{
		setXMLDocument((Node) doc);
	}

    /**
     * This method sets the DOM Node to which the update will be applied
     * @param node
     */
    public void setXMLDocument(Node node)
    {
    	if (node == null)
    		throw new IllegalArgumentException();
    	source = new DOMSource(node);
    }

    /**
     * This method sets the SAX DocumentSource to which the update will be applied
     * @param docSrc
     */
    public void setXMLDocument(InputSource docSrc)
    {
    	if (docSrc == null)
    		throw new IllegalArgumentException();
    	this.source = new SAXSource(docSrc);
    }

    /**
     * This method sets the JDOM Element to which the update will be applied
     * @param element
     */
    public void setXMLDocument(Element element)
    {
    	if (element == null)
    		throw new IllegalArgumentException();
    	//clone the input element in order to get it transformed within its own document
    	setXMLDocument(new org.jdom.Document((Element) element.clone()));
    }
    
    /**
     * This method sets the JDOM Document to which the update will be applied
     * @param doc
     */
    public void setXMLDocument(org.jdom.Document doc)
    {
    	if (doc == null)
    		throw new IllegalArgumentException();
    	this.source = new JDOMSource(doc);
    }
    
    /**
     * This method sets the stream file document to which the update will be applied
     * @param fileName
     * @param ignoreWhitespace
     */
    public void setXMLDocument(String fileName, boolean ignoreWhitespace)
    {
    	if (fileName == null)
    		throw new IllegalArgumentException();
		// Only the stream overloads set the whitespace flag. The others keep the current value,
		// which is true by default.
		this.source = new StreamSource(fileName);
        setIgnoreWhitespace(ignoreWhitespace);
    }
    
    /**
     * This method sets the stream file document to which the update will be applied
     * @param fileReader
     * @param ignoreWhitespace
     */
    public void setXMLDocument(Reader fileReader, boolean ignoreWhitespace)
    {
    	if (fileReader == null)
    		throw new IllegalArgumentException();
		this.source = new StreamSource(fileReader);
        setIgnoreWhitespace(ignoreWhitespace);
    }

    /**
     * This method sets the xpath row pattern
     * @param rowPattern
     */
    public void setXMLRowPattern(String rowPattern)
    {
    	if (rowPattern == null)
    		throw new IllegalArgumentException();
    	this.rowPattern = rowPattern;
    }

    /**
     * This method sets a parameter marker to use an xpath expression
     * @param paramIx
     * @param xpath
     */
    public void setXMLXPath(int paramIx, String xpath)
    {
		this.setBindMarker(paramIx, new JXTRXPathBindMarker(xpath));
    }

    /**
     * This method sets a parameter marker to use an xpath expression
     * @param paramIx
     * @param xpath
     * @param primitiveSQLType
     */
    public void setXMLXPath(int paramIx, String xpath, int primitiveSQLType)
    {
		this.setBindMarker(paramIx, new JXTRXPathBindMarker(xpath, primitiveSQLType));
    }
    
    /**
     * This method sets a parameter marker to use an xpath expression
     * @param paramIx
     * @param xpath
     * @param primitiveSQLType
     * @param targetSize
     */
    public void setXMLXPath(int paramIx, String xpath, int primitiveSQLType, int targetSize)
    {
		this.setBindMarker(paramIx, new JXTRXPathBindMarker(xpath, primitiveSQLType, targetSize));
    }
    
    /**
     * This method sets a parameter marker to use an xpath expression
     * @param paramIx
     * @param xpath
     * @param primitiveSQLType
     * @param targetSize
     * @param encoding
     */
    public void setXMLXPath(int paramIx, String xpath, int primitiveSQLType, int targetSize, int encoding)
    {
		this.setBindMarker(paramIx, new JXTRXPathBindMarker(xpath, primitiveSQLType, targetSize, encoding));
    }
    
    /**
     * This method sets the namespaces used by the query
     */
    public void setXMLNamespaces(Map prefixMap)
    {
    	this.xpathPrefixResolver = new JXTRXPathPrefixResolver(prefixMap);
    }

    /**
     * executeUpdate
     * 
     * @return Update counts of the executed batches
     * @throws JXTRException In case of failure
     * @throws JXTRSingleTableUpdateException In case of failure
     */
    public int[] executeUpdate()
            throws JXTRException, JXTRSingleTableUpdateException
    {
    	// Source and row pattern are required (codes 30 and 31). Both are checked before the
    	// license.
    	if (this.source == null)
    		throw new JXTRException(JXTRException.NO_XML_DOCUMENT);
    	if (rowPattern == null)
    		throw new JXTRException(JXTRException.NO_XML_ROW_PATTERN);

        lic.validateLicense();
        
        int[] updatedRows = null;
        
        try
        {
            //extract the XPathContext and the DTM from a previous XPath bind or create as necessary
        	if (xctxt == null)
        	{
	            xctxt = new XPathContext();
	            dtm = xctxt.getDTM(source, true, null, false, true);
	            this.setReleaseXPathContext(true);
        	}
            //get the document node and parse the xpath expression
            int context = dtm.getDocument();
            org.apache.xpath.XPath xquery = new org.apache.xpath.XPath(rowPattern, null, xpathPrefixResolver, org.apache.xpath.XPath.SELECT, null);
            //execute the xpath expression and get the result
			XObject rowXObject = xquery.execute(xctxt, context, xpathPrefixResolver);
            //check if the type of the xpath result is NodeList, otherwise throw error
			if (rowXObject.getType() != XObject.CLASS_NODESET)
				throw new JXTRException(JXTRException.NO_NODE_SET, new String[] { rowPattern });
			
			//create a NodeIterator from the NodeList
			DTMIterator rowDTMIterator = rowXObject.iter();
			
            //iterate all the node in the NodeList in order to get the context node of each one and ....
            int nodeContext = rowDTMIterator.nextNode();
			//check for the case where no records are to be updated
			if (nodeContext == DTM.NULL)
				return new int[0];

            //create JDBC statement, prepare statement and setWarnings
            if (this.JDBCStmt == null)
            {
                this.JDBCStmt = con.prepareStatement(this.sql);
                this.warningContainer.setNextWarning(con);
            }
            else
            {
                this.JDBCStmt.clearBatch();
                this.warningContainer.setNextWarning(this.JDBCStmt);
            }
            
            int rows = 0;
            while (nodeContext != DTM.NULL)
            {
                if (nodeContext != DTM.NULL)
                {
                    //... set parameters on the statement ...
                    this.setQueryParameters(this.JDBCStmt, xctxt, dtm, nodeContext);
                    // Add update to batch
                    this.JDBCStmt.addBatch();
                    this.warningContainer.setNextWarning(this.JDBCStmt);
                    rows++;
                }
                // When the batch is full or there are no more data then execute the batch
                if (batchSize > 0 &&
                    (rows == batchSize ||   // The batch is full
                     nodeContext == DTM.NULL) //there are no more data
                )
                {
                    // Execute batch
                    int[] insertCounts = this.JDBCStmt.executeBatch();
                    this.warningContainer.setNextWarning(this.JDBCStmt);
                    // Merge arrays
                    updatedRows = mergeIntArrays(updatedRows, insertCounts);
                    rows = 0;
                }
                
                //get next context node
                nodeContext = rowDTMIterator.nextNode();
            }

            // With batchSize 0, all rows go in a single batch.
            if (batchSize == 0)
            {
                int[] insertCounts = this.JDBCStmt.executeBatch();
                this.warningContainer.setNextWarning(this.JDBCStmt);
                updatedRows = insertCounts;
            }
            else if (batchSize > 0 &&
                    rows < batchSize)
            {
                // Execute remaining batch
                int[] insertCounts = this.JDBCStmt.executeBatch();
                this.warningContainer.setNextWarning(this.JDBCStmt);
				// Merge arrays
				updatedRows = mergeIntArrays(updatedRows, insertCounts);
            }
        }
         catch (BatchUpdateException e)
		 {
			// Counts from batches already sent are joined with the driver's partial counts. The
			// caller then sees per-row results up to the failure through getUpdateCount.
			updatedRows = mergeIntArrays(updatedRows, e.getUpdateCounts());

			Object[] params = { e.getLocalizedMessage() };
			throw new JXTRSingleTableUpdateException(updatedRows, JXTRException.SQL_EXCEPTION, (Throwable) e, params);
		}
		catch (SQLException e)
		{
			Object[] params = { e.getLocalizedMessage() };
			throw new JXTRException(JXTRException.SQL_EXCEPTION, (Throwable) e, params);
		}
        catch (TransformerException e)
        {
			Object[] params = { e.getLocalizedMessage() };
        	// An XPath or transform failure is reported as code 33, carrying its message.
        	throw new JXTRException(JXTRException.UPDATE_EXCEPTION, params);
        }
        finally
        {
            // The statement is closed only when closeJDBCPreparedStatements is set, otherwise it
            // is kept for the next call. Close errors are ignored so they do not replace the
            // exception already in flight.
            if (JDBCStmt != null &&
                    closeJDBCPreparedStatements)
            {
                try
                {
                    JDBCStmt.close();
                    JDBCStmt = null;
                }
                catch (SQLException ignore)
                {/*ignore this error since we are in a cleanup situation*/}
            }
            
            // Always cleared, so a context given through setXMLContext serves only one
            // executeUpdate.
            xctxt = null;
            dtm = null;
        }
        
        return updatedRows;
    }
    
    /**
     * This method merges two int arrays and returns the resulting one
     * @param i1
     * @param i2
     * @return
     */
    private int[] mergeIntArrays(int[] i1, int[] i2)
    {
        // If either side is null or empty, the other array itself is returned, not a copy. Two
        // nulls give null. Example: lengths 100 and 50 give one array of 150.
        if (i1 == null)
        	return i2;
        if (i2 == null)
        	return i1;
        if (i1.length == 0)
            return i2;
        if (i2.length == 0)
        	return i1;
        int[] result = new int[i1.length + i2.length];
        System.arraycopy(i1, 0, result, 0, i1.length);
        System.arraycopy(i2, 0, result, i1.length, i2.length);
        
        return result;
    }
    
    /**
     * setQueryParameters
     * 
     * @param preparedStmt	statement to set input parameters on
     * @param xctxt			XPath context used to retrieve input parameters from
     * @param dtm			document model of the source
     * @param context		context node of the current row
     * @throws JXTRException In case of failure
     */
    private void setQueryParameters(PreparedStatement preparedStmt,
                                 XPathContext xctxt,
                                 DTM dtm,
                                 int context)
            throws javax.xml.transform.TransformerException, JXTRException
    {
		JXTRBindMarker[] bindMarkers = this.getBindMarkers();
		int maxParamIx = this.getMaxParamIxSet();

        // Markers are indexed from 1 like JDBC parameters, so slot 0 is not read. Indexes with no
        // marker are skipped.
        for (int paramIx = 1; paramIx <= maxParamIx; ++paramIx)
        {
			//get bindmarker
			JXTRBindMarker bindMarker = bindMarkers[paramIx];
			if (bindMarker != null)
			{
				//check if the bindmarker is of type XPathBindMarker
				if (bindMarker instanceof JXTRXPathBindMarker)
					((JXTRXPathBindMarker) bindMarker).set(paramIx, preparedStmt, xctxt, dtm, context, xpathPrefixResolver, ignoreWhitespace, binaryCoding, timestampCoding, nullReplacementValue, nullRepresentationValue, useNullReplacementWithNullRepresentation);
				else
					bindMarker.set(paramIx, preparedStmt);
			}
		}
    }

	/**
	 * setIgnoreWhitespace
	 * 
	 * @param ignoreWhitespace
	 */
	void setIgnoreWhitespace(boolean ignoreWhitespace)
	{
		this.ignoreWhitespace = ignoreWhitespace;
	}

	/**
	 * setSql
	 * 
	 * @param sql
	 */
	void setSql(String sql)
	{
		this.sql = sql;
	}

	/**
	 * setSource
	 * 
	 * @param source
	 */
	void setSource(Source source)
	{
		this.source = source;
	}
    
    void setXMLContext(XPathContext xctxt, DTM dtm)
    {
        this.xctxt = xctxt;
        this.dtm = dtm;
    }
    
    void setReleaseXPathContext(boolean releaseXPathContext)
    {
    	this.releaseXPathContext = releaseXPathContext;
    }
}
