package ZC.jxtr;

import java.io.Writer;
import java.sql.Connection;
import java.util.Map;

import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Runs a JXTR query on a JDBC connection and writes the result as DOM, JDOM, SAX, text to a Writer
 * or a JXTRResultSet. The rewrite into query executers runs once, on the first execute or generate
 * call, and later calls reuse those executers.
 */
public class JXTRQuery extends JXTRQueryBase {

	/*
	 * Rewrite algorithms
	 */
	public static final int NOT_SET             = 0;
	/**
	 * These codes are not in declaration order: OUTER_UNION is 5 and no 4 exists. The constructor
	 * and getAlgorithm test the raw numbers, so changing a value here means changing both of them.
	 */
	public static final int NESTED_LOOP         = 1;
	public static final int OUTER_UNION         = 5;
	public static final int SORTED_OUTER_UNION  = 2;
	public static final int XML_EXPLICIT        = 3;


	/*
	 * Database specific XML type code
	 */
	public static final int XMLTYPE             = 1111;

	/*
	 * These are the flags for how order by is treated when an integer constant
	 * is encountered as an order by expression
	 */
	public static final int ORDER_BY_ORDINAL_NOTSET            = 1; // Not set, determined by the rewrite engine
	/**
	 * setOrderByOrdinalBehavior accepts only 2 or 3. The value 1 means no choice has been made
	 * yet.
	 */
	public static final int ORDER_BY_ORDINAL_EXPR_IN_XML       = 2;
	public static final int ORDER_BY_ORDINAL_EXPR_NOT_IN_XML   = 3;

	/*
	 * These are the flags for how empty elements should be treated
	 */
	public static final int EMPTY_ELEMENT_NOT_CREATED   = 1;              // Empty elements not created
	/**
	 * Here NOTSET is 3, while for the order-by flags NOTSET is 1. Do not compare the two families
	 * by value.
	 */
	public static final int EMPTY_ELEMENT_CREATED       = 2;              // Always create them
	public static final int EMPTY_ELEMENT_NOTSET        = 3;              // Determined by the rewrite engine

	JXTRQueryRewrite      jxtrRw              = null;               // Rewrite engine
	int                   rewriteAlgorithm    = 0;                  // Rewrite algorithm  
	/**
	 * Set true after the first prepareForExecute and reset only by the constructor. From then on
	 * the executers and the statement type stay fixed for the life of this object.
	 */
	boolean               prepared            = false;              // Marks we've done prepare in execute* methods
	JXTRQueryExecuterBase xqe[]               = null;            // Query executers 
	JXTRParser            importedParser      = null;               // Parser with imported streams
	JXTRResultSet         jxtrRs              = null;               // Result set returned by executeQuery 
	int                   orderByOrdinalBehavior = ORDER_BY_ORDINAL_NOTSET;   // Defaults to determining on the fly
	int                   emptyElementCreateBehavior = EMPTY_ELEMENT_NOTSET;  
	/**
	 * Starts as a fresh container, so the first container passed to propagateWarning is always
	 * pushed to the executers.
	 */
	JXTRWarningContainer  lastWarningContainer = new JXTRWarningContainer(); 


	/**
	 * Leaves the rewrite engine, the XML constructor and the connection unset.
	 */
	JXTRQuery() throws JXTRException {
		super();
	}

	public JXTRQuery(Connection pCon, String pStat) throws JXTRException {
		this (pCon, pStat, 0);
	}

	/**
	 * Creates a new <code>JXTRQuery</code> 
	 * 
	 * @param pCon          is the valid JDBC connection
	 * @param pStat         is valid JXTR query statement to be executed 
	 * @param pTransUsed is the algorithm used for the rewrite:
     * <ul><li> NESTED_LOOP 1.</li>
     * <li> SORTED_OUTER_UNION 2.</li>
     * <li> XML_EXPLICIT 3.</li>
     * <li> OUTER_UNION 5.</li></ul>
     * <ul><li> 0 - leaves the engine to choose the algorithm.</li></ul>
     * The <code>rewriteAlgorithm</code> is not a mandatory parameter.
	 * @exception JXTRException thrown on an unknown algorithm or a null connection
	 */
	public JXTRQuery(Connection pCon, String pStat, int pTransUsed) throws JXTRException {
		super(pCon, pStat);
        // The accepted algorithms are 0, 1, 2, 3 and 5. Any other value, or a null connection,
        // raises JXTRException(4). This check runs only after the base constructor has already
        // used the connection.
        if ((pTransUsed == 1 || pTransUsed == 5 || pTransUsed == 2 || pTransUsed == 3 || pTransUsed == 0) && pCon != null)  {
            // Built from dbmsInfo, which the base constructor has just filled in.
            JXTRXMLCons = new JXTRXMLConstructor (dbmsInfo);
            jxtrRw      = new JXTRQueryRewrite ();
            rewriteAlgorithm      = pTransUsed;
            nameSpacesResolved = false;
            prepared    = false;
            xqe         = null;
            jxtrRs      = null;
            lastWarningContainer = new JXTRWarningContainer();
        } else  {
          throw new JXTRException (JXTRException.INVALID_PARAMETERS);
        }
	}

	/**
	 * Creates a new <code>JXTRQuery</code> with an imported parser. 
	 * 
	 * @param pCon             a valid JDBC connection
	 * @param pStat        a valid JXTR statement
	 * @param pTransUsed       the algorithm used for the rewrite
	 * @param pImportedParser  the Query Parser with all imported streams
     * @see JXTRQuery#JXTRQuery(Connection pCon, String pStat, int pTransUsed)
	 * @exception JXTRException thrown on an unknown algorithm or a null connection
	 */
	JXTRQuery(Connection pCon, String pStat, 
			int pTransUsed, JXTRParser pImportedParser) throws JXTRException {

		// Chaining applies the full validation. The imported parser is attached afterwards and is
		// read only when prepareForExecute rewrites.
		this (pCon, pStat, pTransUsed);
		importedParser = pImportedParser;
	}

	/**
	 * Closes the <code>JXTRQuery</code>
	 * Closes the query executers and the result set, if any.
	 * 
     * @exception JXTRException throws when close fails
	 */
	public void close() throws JXTRException {
		close(true);
	}

	/**
	 * The flag tells the executers whether to close their prepared statements. The result set is
	 * always closed and cleared, so a later XML execute passes checkResultSet.
	 */
	void close(boolean closePreparedStatements) throws JXTRException {
		if (xqe != null) {
			for (int i=0; i < xqe.length; i++) {
				xqe[i].close(closePreparedStatements);
			}
		}   
		if (jxtrRs != null) {
			jxtrRs.close ();  // Must close the result set
			jxtrRs = null;
		}
	}


	public Document executeDOM() throws JXTRException {
		try  {
			// XML output is refused while a result set from executeQuery is still open.
			checkResultSet ();
            prepareForExecute (warningContainer);
			JXTRXMLDomOutputter d = new JXTRXMLDomOutputter(JXTRXMLCons);
			// The outputter must be installed before jxtrRw.execute, which sends the result into
			// it. On a JXTRException the constructor is cleaned up, so the next call starts fresh.
			JXTRXMLCons.setOutputter(d);
			jxtrRw.execute(xqe);  
			return(d.getDocument());
		}  catch (JXTRException xe) {
			JXTRXMLCons.cleanUp ();
			throw(xe);
		}
	}

	public void executeDOM(Node documentFragment) throws JXTRException {
		try {
			checkResultSet ();
            prepareForExecute (warningContainer);
			JXTRXMLDomOutputter d = new JXTRXMLDomOutputter(JXTRXMLCons, documentFragment);
			JXTRXMLCons.setOutputter(d);
			jxtrRw.execute(xqe);
		} catch (JXTRException xe) {
			JXTRXMLCons.cleanUp ();
			throw (xe);
		}
	}


	public void executeWriter(Writer pWriter, boolean pOutputDocHeader) throws JXTRException {
		try {
			// The encoding defaults to UTF-8.
			executeWriter(pWriter, pOutputDocHeader, "UTF-8");
		} catch (JXTRException xe) {
			JXTRXMLCons.cleanUp ();
			throw (xe);
		}                               
	}


	public void executeWriter(Writer pWriter, boolean pOutputDocHeader, int pIndention) throws JXTRException {
		try {
			executeWriter(pWriter, pOutputDocHeader, "UTF-8", pIndention);
		} catch (JXTRException xe) {
			JXTRXMLCons.cleanUp ();
			throw (xe);
		}                               
	}

	public void executeWriter(Writer pWriter, boolean pOutputDocHeader, String pEncoding) throws JXTRException {
		try {
			checkResultSet ();
            prepareForExecute (warningContainer);
			JXTRXMLWriterOutputter w = new JXTRXMLWriterOutputter(JXTRXMLCons, pOutputDocHeader, pWriter, pEncoding);  
			JXTRXMLCons.setOutputter(w);
			jxtrRw.execute(xqe);  
		}  catch (JXTRException xe) {
			JXTRXMLCons.cleanUp ();
			throw(xe);
		}                               
	}


	public void executeWriter(Writer pWriter, boolean pOutputDocHeader, 
			String pEncoding, int pIndention) throws JXTRException {
		try {
			checkResultSet ();
            prepareForExecute (warningContainer);
			JXTRXMLWriterOutputter w = new JXTRXMLWriterOutputter(JXTRXMLCons, 
					pOutputDocHeader, pWriter, pIndention, pEncoding);
			JXTRXMLCons.setOutputter(w);
			jxtrRw.execute(xqe);  
		}  catch (JXTRException xe) {
			JXTRXMLCons.cleanUp ();
			throw(xe);
		}                               
	}

	public org.jdom.Document executeJDOM() throws JXTRException {
		try  {
			checkResultSet ();
            prepareForExecute (warningContainer);
			JXTRXMLJDomOutputter j = new JXTRXMLJDomOutputter (JXTRXMLCons);
			JXTRXMLCons.setOutputter (j);
			jxtrRw.execute (xqe);  
			return (j.getDocument());
		}  catch (JXTRException xe) {
			JXTRXMLCons.cleanUp ();
			throw xe;
		}
	}

	public void executeJDOM (Element jdomElement) throws JXTRException {
		try {
			checkResultSet ();
            prepareForExecute (warningContainer);
			JXTRXMLJDomOutputter j = new JXTRXMLJDomOutputter (JXTRXMLCons, jdomElement);
			JXTRXMLCons.setOutputter (j);
			jxtrRw.execute (xqe);  
		} catch (JXTRException xe) {
			JXTRXMLCons.cleanUp ();
			throw (xe);
		}
	}

	public void executeSAX (XMLReader pReader) throws JXTRException {
		try {
			JXTRSaxReader r; 
			// A reader that is already a JXTRSaxReader is used as is. Any other reader is wrapped.
			if (pReader instanceof JXTRSaxReader) {
				r = (JXTRSaxReader) pReader; 
			}  else  {
				r = new JXTRSaxReader (pReader);
			}
			checkResultSet ();
            prepareForExecute (warningContainer);
			JXTRXMLSaxOutputter s = new JXTRXMLSaxOutputter(JXTRXMLCons, r);  
			JXTRXMLCons.setOutputter(s);
			jxtrRw.execute(xqe);  
		}  catch (SAXException se) {
			// A SAXException is rethrown as JXTRException(17) carrying the SAX message.
			Object[] args = { se.toString() };
			throw(new JXTRException (JXTRException.SAX_EXCEPTION, se, args));
		}  catch (JXTRException xe) {
			JXTRXMLCons.cleanUp ();
			throw(xe);
		}   
	}

    public JXTRResultSet executeQuery() throws JXTRException {
        // Passing null here means warnings are neither redirected nor cleared for a result set.
        prepareForExecute (null);
        int alg = getAlgorithm ();
        // This checks the engine actually chosen, not the one requested. XML_EXPLICIT, or a
        // rewrite left at NOT_SET, raises JXTRException(57).
        if (alg == NESTED_LOOP || alg == OUTER_UNION || alg == SORTED_OUTER_UNION) {
            // Only one result set is kept per query. The previous one is closed before it is
            // replaced.
            if (jxtrRs != null)  
              jxtrRs.close ();
            jxtrRs = new JXTRResultSetImpl (this);
	    } else {
		   throw new JXTRException (JXTRException.NO_RESULSTSET_SUPPORT);
        }
		return jxtrRs;
    }
    
	/*
	 * Dumps the query executers and the rewrite engine to the writer.
	 */
	public void dump (Writer out) throws JXTRException {
		if (xqe != null) {
			for (int i=0; i < xqe.length; i++) {
				// Only the first executer is dumped with the flag set to true.
				xqe[i].dump ("", i == 0, out);
			}       
		}
		if (jxtrRw != null) {
			jxtrRw.dump ("", out);
		}
	}


	/**
	 * Reports the engine the rewrite engine says it used, which can differ from the algorithm
	 * passed to the constructor. An unknown engine code raises JXTRException(1).
	 */
	public int getAlgorithm () throws JXTRException {
		if (jxtrRw != null) {
			switch (jxtrRw.getEngineUsed ()) {
			case 0 :                   
				return (NOT_SET);
			case 1 :
				return(NESTED_LOOP);
			case 2 :
				return (SORTED_OUTER_UNION);
			case 3 :
				return (XML_EXPLICIT);
			case 5 : 
				return (OUTER_UNION);
			default: 
				throw new JXTRException (JXTRException.INTERNAL_ERROR);
			}
		}
        return (NOT_SET);
	}

	/**
     * Writes the Document Type Definition (DTD) of the JXTR 
	 * query result to the writer.   
	 */
	public void generateDTD(Writer pOutput) throws JXTRException {
        // Prepares first, so the query has been rewritten before meta information is taken from
        // the XML constructor.
        prepareForExecute (warningContainer);
		new JXTRXMLMetaInformation().generateDTD(JXTRXMLCons, pOutput);
	} 


	/**
     * Writes the XML Schema of the JXTR query result to the writer.
	 */
	public void generateXMLSchema(Writer pOutput) throws JXTRException {
		// Defaults to no namespace, UTF-8 and output style 0.
		generateXMLSchema (pOutput, null, "UTF-8", 0);
	}


	/**
	 * XML Schema with the given namespace.
	 */
	public void generateXMLSchema(Writer pOutput, String pNamespace) throws JXTRException {
		generateXMLSchema(pOutput, pNamespace, "UTF-8", 0);
	}

	/**
	 * Supports explicit encoding 
	 */	
	public void generateXMLSchema(Writer pOutput, String pNamespace, 
			String pEncoding) throws JXTRException {
		generateXMLSchema (pOutput, pNamespace, pEncoding, 0);
	}

	/**
	 * Supports different output styles.
	 */  
	public void generateXMLSchema(Writer pOutput, String pNamespace, 
			int pOutputStyle) throws JXTRException {
		generateXMLSchema (pOutput, pNamespace, "UTF-8", pOutputStyle);
	}

	/**
	 * Support for explicit encoding and namespace 
	 * and different output formats
	 */  
	public void generateXMLSchema(Writer pOutput, String pNamespace, 
			String pEncoding, int pOutputStyle) throws JXTRException {
        prepareForExecute (warningContainer);
		// Unlike generateDTD, schema generation also describes the query over the connection,
		// using the current bind markers.
		jxtrRw.describeQuery (con, bindMarkers);
		new JXTRXMLMetaInformation().generateXMLSchema(JXTRXMLCons, pOutput, 
				pNamespace, pEncoding, pOutputStyle);
	}

	public void generateXMLSchema(Map pOutput) throws JXTRException {
		generateXMLSchema (pOutput, "UTF-8", 0);
	}

	public void generateXMLSchema(Map pOutput, String pEncoding) throws JXTRException {
		generateXMLSchema (pOutput, pEncoding, 0);
	}

	public void generateXMLSchema(Map pOutput, int pOutputStyle) throws JXTRException {
		generateXMLSchema (pOutput, "UTF-8", pOutputStyle);
	}

	public void generateXMLSchema(Map pOutput, String pEncoding, int pOutputStyle) throws JXTRException {
        prepareForExecute (warningContainer);
		jxtrRw.describeQuery (con, bindMarkers);
		new JXTRXMLMetaInformation().generateXMLSchema (JXTRXMLCons, pOutput, pEncoding, 
				pOutputStyle);
	}


	/** 
	 * Methods to set special behavior 
	 */               
	/* 
	 * Special behavior when integer constants occur as order by expression.
	 * Can only be set once, before the behavior has been determined.
	 */
	public void setOrderByOrdinalBehavior (int pBehavior)  throws JXTRException {
		// This can be set only once. The guard trips after an earlier call and also after
		// prepareForExecute has filled in the engine's choice, so call it before the first
		// execute. A repeat call raises JXTRException(63).
		if (orderByOrdinalBehavior != ORDER_BY_ORDINAL_NOTSET)    {
			throw new JXTRException(JXTRException.ORDER_BY_ORDINAL_RESET);
		}       
		if (pBehavior == ORDER_BY_ORDINAL_EXPR_IN_XML) {
			orderByOrdinalBehavior = ORDER_BY_ORDINAL_EXPR_IN_XML;
			jxtrRw.setOrderByOrdinalBehavior (orderByOrdinalBehavior);
		}  else if (pBehavior == ORDER_BY_ORDINAL_EXPR_NOT_IN_XML)   {
			orderByOrdinalBehavior = ORDER_BY_ORDINAL_EXPR_NOT_IN_XML;      
			jxtrRw.setOrderByOrdinalBehavior (orderByOrdinalBehavior);
		}  else  {
			throw new JXTRException(JXTRException.INVALID_PARAMETERS);
		}
	}                                                               

	public int getOrderByOrdinalBehavior () {
		return orderByOrdinalBehavior;
	}


	/* Special behavior when empty elements occur
	 *
	 * Turns creating of empty elements on or off 
	 */
	public void setEmptyElementCreateBehavior (int pBehavior)  throws JXTRException {
		// There is no one-shot guard here. The value can be changed at any time and goes straight
		// to the rewrite engine.
		if (pBehavior == EMPTY_ELEMENT_CREATED) {
			emptyElementCreateBehavior = EMPTY_ELEMENT_CREATED;      
			jxtrRw.setCreateEmptyElements(EMPTY_ELEMENT_CREATED);
		}  else if (pBehavior == EMPTY_ELEMENT_NOT_CREATED)   {
			emptyElementCreateBehavior = EMPTY_ELEMENT_NOT_CREATED;      
			jxtrRw.setCreateEmptyElements(EMPTY_ELEMENT_NOT_CREATED);
		}  else  {
			throw new JXTRException(JXTRException.INVALID_PARAMETERS);
		}
	}

	public int getEmptyElementCreateBehavior () {
		return emptyElementCreateBehavior;
	}

	void prepareForExecute (JXTRWarningContainer pWarningContainer) throws JXTRException {
		if (!prepared) {
			// The license is checked only on the first prepare, not on every execute.
			lic.validateLicense ();
			// Any rewriteAlgorithm other than 1, 2, 3 or 5 is passed as NOT_SET, so the engine
			// picks the algorithm.
			if (rewriteAlgorithm == NESTED_LOOP) {
				xqe = jxtrRw.rewrite (jxtrStat, NESTED_LOOP, 
						JXTRXMLCons, bindMarkers, dbmsInfo, con, importedParser);   
			} else if (rewriteAlgorithm == OUTER_UNION) {
				xqe = jxtrRw.rewrite (jxtrStat, OUTER_UNION, 
						JXTRXMLCons, bindMarkers, dbmsInfo, con, importedParser);   
			} else if (rewriteAlgorithm == SORTED_OUTER_UNION) {
				xqe = jxtrRw.rewrite (jxtrStat, SORTED_OUTER_UNION, 
						JXTRXMLCons, bindMarkers, dbmsInfo, con, importedParser);   
			} else if (rewriteAlgorithm == XML_EXPLICIT) {
				xqe = jxtrRw.rewrite (jxtrStat, XML_EXPLICIT, 
						JXTRXMLCons, bindMarkers, dbmsInfo, con, importedParser);   
			} else  {
				xqe = jxtrRw.rewrite (jxtrStat, NOT_SET, 
						JXTRXMLCons, bindMarkers,  dbmsInfo, con, importedParser);   
			}
            // An explicitly decided statement type is kept. Otherwise it is decided once, here,
            // from the preference.
            if (statType == JDBC_STATTYPE_NOTSET) {
                statType = preferredStatType;
                // Plain statements fall back to prepared ones for nested loops with several nested queries or bind markers
                if (preferredStatType == JDBC_STAT) {
                    // For example, a nested-loop rewrite with 2 nested queries is switched to
                    // prepared statements, and so is any query with at least 1 bind marker.
                    if (jxtrRw.getEngineUsed () == NESTED_LOOP && jxtrRw.parser.getNumNestedQueries () > 1) {
                        statType = JDBC_PREPARED_STAT;
                    }  else if (jxtrRw.parser.getNumBindMarkers () >= 1) {
                        statType = JDBC_PREPARED_STAT;
                    }                        
                }
            }
			// Every executer gets the connection, the statement type and the close behaviour
			// before anything runs.
			for (int i=0; i < xqe.length; i++) {
                xqe[i].setConnection(con);
                xqe[i].setStatType (statType);
				xqe[i].setPreparedStatementCloseBehaviour (closeJDBCPreparedStatements);
            }
            bindMarkers.syncListeners (false);
			// A NOTSET value is replaced by the engine's choice. After this,
			// setOrderByOrdinalBehavior always throws.
			if (orderByOrdinalBehavior == ORDER_BY_ORDINAL_NOTSET)
				orderByOrdinalBehavior = jxtrRw.getOrderByOrdinalBehavior ();
			if (emptyElementCreateBehavior == EMPTY_ELEMENT_NOTSET)
				emptyElementCreateBehavior = jxtrRw.getCreateEmptyElements ();
        }
		prepared = true;
		// Warnings are routed on every call, including calls after the first prepare.
		propagateWarning (pWarningContainer);
        // Namespaces are resolved again whenever addRootNameSpace cleared the flag, even though
        // the rewrite itself is not repeated.
        if (!nameSpacesResolved) {
			JXTRXMLCons.resolveNameSpaces ();
            nameSpacesResolved = true;
        }            
	}  

    void checkResultSet () throws JXTRException {
        if (jxtrRs != null) {
            throw new JXTRException (JXTRException.ACTIVE_RESULSTSET);
        }
    }    
	
	void propagateWarning (JXTRWarningContainer pWarningContainer) {
		if (pWarningContainer != null) {
			// This is a reference comparison, so the executers are re-pointed only when a
			// different container arrives. xqe is always set by now, because prepared was reached
			// through the rewrite.
			if (lastWarningContainer != pWarningContainer) {
				lastWarningContainer = pWarningContainer;
				for (int i=0; i < xqe.length; i++) {
					xqe[i].setWarningContainer (pWarningContainer);
				}
			}
			// The container is cleared on every call, so it holds only the warnings of the current
			// execution.
			pWarningContainer.clearWarnings ();
		}
	}

}
