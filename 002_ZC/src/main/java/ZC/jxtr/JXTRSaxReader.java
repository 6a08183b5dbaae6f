/*
 * Adapts JXTR query and column-info objects to the SAX XMLReader interface, so tools that expect a
 * reader can consume their output as events. Callers set handlers, either directly or by copying
 * them from a master reader in the constructor, and then call parse with a JXTRSaxInputSource.
 * parse hands this reader to the query's executeSAX or the column info's generateSAX. The
 * namespaces, namespace-prefixes and validation features are fixed at true, false and false, and
 * the lexical handler is the only property recognised.
 */
package ZC.jxtr;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;

public class JXTRSaxReader implements XMLReader
{
	/* Consts */
    public static String nsURI = "http://xml.org/sax/features/namespaces";
    public static String nsPrefixURI = "http://xml.org/sax/features/namespace-prefixes";
    public static String validationURI = "http://xml.org/sax/features/validation";
    /**
     * Two names are accepted for the lexical handler, the SAX2 property name and an older handler
     * name; getProperty and setProperty treat both as the same field.
     */
    public static String lexicalHandlerURI1 = "http://xml.org/sax/properties/lexical-handler";
    public static String lexicalHandlerURI2 = "http://xml.org/sax/handlers/LexicalHandler";
    
    /* Settings */
    //we always use namespaces, always.
    private boolean nsURISetting = true;
    //we never use prefixes
    private boolean nsPrefixURISetting = false;
    //validation is not supported for this doc reader
    private boolean validationURISetting = false;
	
    /* Handlers */
    ContentHandler contentHandler = null;
    DTDHandler dtdHandler = null;
    EntityResolver entityResolver = null; 
    ErrorHandler errorHandler = null;
    LexicalHandler lexicalHandler = null;
    
	public JXTRSaxReader()
	{
		super();
	}
	
	/**
	 * Builds a reader that takes over master's handlers, but refuses a master whose feature
	 * settings differ from the fixed ones here.
	 */
	public JXTRSaxReader(XMLReader master)
		throws SAXException
	{
		this();
		//check if all predefined values of master reader are the same as ours
    	//do not allow them to be overridden, i.e., if a setting is different, throw an exception
    	if (master.getFeature(nsURI) != nsURISetting)
    		throw new SAXNotSupportedException(nsURI);
    	// A master with namespace-prefixes set to true, for example, fails here with a
    	// SAXNotSupportedException naming that feature; a master that does not recognise a feature
    	// lets its own SAXException propagate.
    	if (master.getFeature(nsPrefixURI) != nsPrefixURISetting)
    		throw new SAXNotSupportedException(nsPrefixURI);
    	if (master.getFeature(validationURI) != validationURISetting)
    		throw new SAXNotSupportedException(validationURI);
		//copy handlers from master SAX reader
		contentHandler = master.getContentHandler();
		dtdHandler = master.getDTDHandler();
		entityResolver = master.getEntityResolver();
		errorHandler = master.getErrorHandler();
		// The lexical handler is read under the SAX2 name first and, if the master rejects that,
		// under the older name; if both throw, lexicalHandler stays null.
		try
		{
			lexicalHandler = (LexicalHandler) master.getProperty(lexicalHandlerURI1);
		} 
		catch (SAXException ignore)
		{
			try
			{
				lexicalHandler = (LexicalHandler) master.getProperty(lexicalHandlerURI2);
			}
			catch (SAXException ignore2)
			{
				//probably the master does not have or support the lexical handler property
			}
		}
		
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.XMLReader#getContentHandler()
	 */
	public ContentHandler getContentHandler()
	{
		return contentHandler;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.XMLReader#getDTDHandler()
	 */
	public DTDHandler getDTDHandler()
	{
		return dtdHandler;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.XMLReader#getEntityResolver()
	 */
	public EntityResolver getEntityResolver()
	{
		return entityResolver;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.XMLReader#getErrorHandler()
	 */
	public ErrorHandler getErrorHandler()
	{
		return errorHandler;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.XMLReader#getFeature(java.lang.String)
	 */
	public boolean getFeature(String name)
		throws SAXNotRecognizedException, SAXNotSupportedException
	{
		// Names are matched ignoring case, so a differently cased feature URI still resolves to
		// the same fixed setting.
		if (name.compareToIgnoreCase(nsURI) == 0)
			return nsURISetting;
		else if (name.compareToIgnoreCase(nsPrefixURI) == 0)
			return nsPrefixURISetting;
		else if (name.compareToIgnoreCase(validationURI) == 0)
			return validationURISetting;
	    throw new SAXNotRecognizedException("Feature " + name + " is not supported.");
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.XMLReader#getProperty(java.lang.String)
	 */
	public Object getProperty(String name)
		throws SAXNotRecognizedException, SAXNotSupportedException
	{
		// Both lexical-handler names return the same field, which is null when nothing was set or
		// copied.
		if (name.equalsIgnoreCase(lexicalHandlerURI1) ||
			name.equalsIgnoreCase(lexicalHandlerURI2))
				return lexicalHandler;
		throw new SAXNotRecognizedException("Property " + name + " is not supported.");
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.XMLReader#parse(org.xml.sax.InputSource)
	 */
	public void parse(InputSource inputSource)
		throws SAXException
	{
		// Only JXTRSaxInputSource is accepted. A query takes precedence over column info when both
		// are set, and a source with neither is rejected.
		if (inputSource instanceof JXTRSaxInputSource)
		{
			JXTRSaxInputSource jsis = (JXTRSaxInputSource) inputSource;
			if (jsis.jxtrQ != null)
				parse(jsis.jxtrQ);
			else if (jsis.jxtrColInfo != null)
				parse(jsis.jxtrColInfo);
			else
				throw new SAXException("The provided JXTRSaxInputSource does not have a JXTRQuery or" +
					" JXTRColInfo set");
		}
		else
		throw new SAXException("The provided InputSource should be a instance of " +
				"ZC.jxtr.JXTRSaxInputSource");
	}

	public void parse(String systemId)
		throws SAXException
	{
		throw new SAXException("JXTRSaxReader does not support parsing from a SystemID");
	}

	public void parse(JXTRQueryBase jxtrQ)
		throws SAXException
	{
		try
        {
			// Event generation is delegated to the query, which is passed this reader.
			jxtrQ.executeSAX(this);
        }
        catch (JXTRException e)
        {
        	// If the JXTR failure wraps a SAXException, such as one raised by a handler, it is
        	// rethrown unchanged so callers see the original SAX error; anything else is wrapped
        	// in a new SAXException with the JXTR exception as its cause.
        	Throwable cause = e.getCause();
    		if (cause != null &&
    			cause instanceof SAXException)
        		throw (SAXException) cause;
    		throw new SAXException("JXTR Exception occurred", e);
        }
	}

	public void parse(JXTRColInfo jxtrColInfo)
		throws SAXException
	{
		try
        {
            // Uses the same delegation and unwrapping as the query overload, but the events come
            // from the column info.
            jxtrColInfo.generateSAX(this);
        }
        catch (JXTRException e)
        {
        	Throwable cause = e.getCause();
    		if (cause != null &&
    			cause instanceof SAXException)
        		throw (SAXException) cause;
    		throw new SAXException("JXTR Exception occurred", e);
        }
            
	}
 
	/* (non-Javadoc)
	 * @see org.xml.sax.XMLReader#setContentHandler(org.xml.sax.ContentHandler)
	 */
	public void setContentHandler(ContentHandler handler)
	{
		contentHandler = handler;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.XMLReader#setDTDHandler(org.xml.sax.DTDHandler)
	 */
	public void setDTDHandler(DTDHandler handler)
	{
		dtdHandler = handler;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.XMLReader#setEntityResolver(org.xml.sax.EntityResolver)
	 */
	public void setEntityResolver(EntityResolver resolver)
	{
		entityResolver = resolver;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.XMLReader#setErrorHandler(org.xml.sax.ErrorHandler)
	 */
	public void setErrorHandler(ErrorHandler handler)
	{
		errorHandler = handler;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.XMLReader#setFeature(java.lang.String, boolean)
	 */
	public void setFeature(String name, boolean value)
		throws SAXNotRecognizedException, SAXNotSupportedException
	{
		// A feature can be set only to its fixed value: setFeature(validationURI, false) returns
		// quietly, while true throws SAXNotSupportedException. Unknown names give
		// SAXNotRecognizedException.
		if (name.compareToIgnoreCase(nsURI) == 0)
		{
			if (value == nsURISetting)
				return;
			throw new SAXNotSupportedException("Feature " + name + " is read only.");
		}
		else if (name.compareToIgnoreCase(nsPrefixURI) == 0)
		{
			if (value == nsPrefixURISetting)
				return;
			throw new SAXNotSupportedException("Feature " + name + " is read only.");
		}
		else if (name.compareToIgnoreCase(validationURI) == 0)
		{
			if (value == validationURISetting)
				return;
			throw new SAXNotSupportedException("Feature " + name + " is read only.");
		}
		throw new SAXNotRecognizedException("Feature " + name + " is not supported.");
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.XMLReader#setProperty(java.lang.String, java.lang.Object)
	 */
	public void setProperty(String name, Object value)
		throws SAXNotRecognizedException, SAXNotSupportedException
	{
		// The value is cast to LexicalHandler, so an object of another type causes a
		// ClassCastException; null clears the handler.
		if (name.equalsIgnoreCase(lexicalHandlerURI1) ||
			name.equalsIgnoreCase(lexicalHandlerURI2))
			lexicalHandler = (LexicalHandler) value;
		else
			throw new SAXNotRecognizedException("Property " + name + " is not supported.");
	}

}
