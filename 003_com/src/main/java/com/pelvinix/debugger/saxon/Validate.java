package com.pelvinix.debugger.saxon;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.LinkedList;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.Version;
import net.sf.saxon.type.ValidationException;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Saxon validator. Checks XML files against XML Schema.
 *
 */
public class Validate extends ClassLoader { 

    private static final String VALIDATE = "com.saxonica.Validate";
    private static final String LICENSE = "saxon-license.lic";
    private static final String SAXON8SA_FACTORY = "com.saxonica." +
		"SchemaAwareTransformerFactory";

	
    public static void main(String args[]) throws Exception { 
    	
    	String schemaListFile = null;
    	
    	// Strip out the -schemaURLFile parameter if we see it.
    	for (int i = 0; i < (args.length - 1); ++i) {
    		if (args[i].equalsIgnoreCase("-schemaURLFile")) {
    			schemaListFile = args[i + 1];
    			// Drops exactly two slots. For example, {"a.xml", "-schemaURLFile", "s.txt", "-v"}
    			// becomes {"a.xml", "-v"}.
    			String[] copy = new String[args.length - 2];
    			for (int j = 0; j<copy.length; ++j) {
    				if (j < i) {
    					copy[j] = args[j]; // Item i will be missing.
    				} else {
    					copy[j] = args[j + 2]; // skip -schemaURLFile and file name.
    				}
    			}
    			args = copy; // Swap in the stripped out args list.
    			break; // We're done.
    		}
    	}
    	
    	// Install our own loader as context class loader so that the license
    	// can be supplied through a system property.
    	Validate loader = new Validate(); 
    	// This runs before either path. Only code that loads resources through the context class
    	// loader will see the override in getResourceAsStream.
    	Thread.currentThread().setContextClassLoader(loader);
    	
    	if (schemaListFile == null) {
	    	Class c = Class.forName(VALIDATE); 
	    	Method m = c.getMethod("main", new Class[] {args.getClass()} );
	    	// Exceptions from the delegated main come back wrapped in InvocationTargetException
	    	// and propagate out of this main.
	    	m.invoke(null, new Object[] { args });	
    	} else {
    		// Do the validation using Saxon XSLT Processor.
    		loader.doValidateWithXSL(args[0], schemaListFile);
    	}
    	
    	// This prints after both paths, including when doValidateWithXSL caught and printed an
    	// error.
    	System.out.print( Version.getProductTitle() );
    	System.out.println(" validate complete");
    } 

    /**
     * Only LICENSE is intercepted, and only when the system property named by VALIDATE is set. Its
     * text is converted with the platform default charset. Every other name uses the normal
     * lookup.
     */
    public InputStream getResourceAsStream(String name) { 
		if (LICENSE.equals(name)) {
		    String licence = System.getProperty(VALIDATE); 
		    if (licence != null) {
				return new ByteArrayInputStream(licence.getBytes()); 
		    }
		}
		
		return super.getResourceAsStream(name);
    }

    /**
     * Validate an XML file by running it through a schema-aware
     * transformer loaded with the schemas listed in the given file.
     * 
     * @param xmlFile The XML file to validate.
     * @param schemaListFile A file with one schema URL per line.
     */
    void doValidateWithXSL(String xmlFile, String schemaListFile) { 
    	
    	Object schemaFiles = null;
    	
    	try {

            // If the factory class is missing, ClassNotFoundException is thrown here and printed
            // by the generic catch.
            Class c = Class.forName(SAXON8SA_FACTORY);
            Constructor con = c.getConstructor(new Class[]{});
            TransformerFactoryImpl tf = (TransformerFactoryImpl)con.newInstance(new Object[] {});
			
            tf.getConfiguration().isSchemaAware(52);
            tf.getConfiguration().setSchemaValidationMode(1);
            tf.getConfiguration().setValidationWarnings(true);
            
            // addSchema is only available on the schema-aware factory, so call it by reflection.
            Method m = c.getDeclaredMethod("addSchema", new Class[]{sourceClass == null ? (sourceClass = classForName("javax.xml.transform.Source")) : sourceClass});
            // This is null when the list file is empty or unreadable. schemaNames.length then
            // throws NullPointerException, which the generic catch prints.
            String[] schemaNames = getSchemaNames(schemaListFile);
            
            // One array is reused for every invoke, since addSchema takes a single Source.
            Object[] args = new Object[1];
            for(int i=0;i<schemaNames.length;i++) {
            	System.out.println("Loading schema " + schemaNames[i]);
                args[0] = new StreamSource(schemaNames[i]);
                // A failure inside addSchema arrives as InvocationTargetException, not
                // ValidationException, so it goes to the generic catch.
                m.invoke(tf, args);
            }
    	
            Transformer validatingTransformer = tf.newTransformer();
	    	validatingTransformer.setErrorListener(new TransformerErrorListener());

	    	StreamSource inputSource = new StreamSource(xmlFile);
	
	    	DefaultHandler noOpHandler = new org.xml.sax.helpers.DefaultHandler();
	    	
	    	// The handler discards the output. Only the error listener's reports are of interest.
	    	validatingTransformer.transform(inputSource, new SAXResult(noOpHandler));
	    	System.out.println("Saxonica validation complete.");
    	}
    	catch (ValidationException e) {
    		// The error listener has already reported this.
    	}
    	catch (Exception e) {
        	System.out.println(e.toString());
        	e.printStackTrace();
    	}
    }
    
    
    /**
     * Each line becomes one entry, blank lines included. Returns null for an empty file or on
     * IOException.
     */
    private static String[] getSchemaNames(String schemaListFile) {
    	String[] theNames = null;
    	
		try {
			java.io.BufferedReader br = new java.io.BufferedReader(new FileReader(schemaListFile));
			try {
			LinkedList list = new LinkedList();
			
			String line = null;
			while ((line = br.readLine()) != null) {
				list.addLast(line);
			}
			if (list.size() > 0)
				theNames = (String[])list.toArray(new String[0]);
			} finally {
				br.close();
			}

		} catch (IOException ie) {
			System.out.println("Unable to validate.");
		  System.out.println(ie.toString());
		  
		}
			
    	return theNames;
    }
    
    
    static Class sourceClass; 

    /**
     * Convenience method for getting a class instance given its name.
     * @param name The class name to get class instance for.
     * @exception NoClassDefFoundError Thrown if the requested class cannot
     * be loaded.
     */
    static Class classForName(String name) {
        try {
          return Class.forName(name);
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Error listener used to dump results of validation.
     *
     */
    private class TransformerErrorListener implements ErrorListener {
    	
    	/**
    	 * Holds the last printed text so that consecutive identical reports are printed once.
    	 */
    	private String m_lastMsg;
    	
    	/**
    	 * Report a validation warning. 
    	 * @param e The exception passed from the validator.
    	 */
        public void warning(TransformerException e) {
    		printMsg(e, "(Warning) ");
    	}
    	
    	/**
    	 * Report a validation error. 
    	 * @param e The exception passed from the validator.
    	 */
    	public void error(TransformerException e) {
    		printMsg(e, "(Error) ");
    	}
    	
    	/**
    	 * Report a fatal validation error. 
    	 * @param e The exception passed from the validator.
    	 */
    	public void fatalError(TransformerException e) {
    		// Nothing is thrown here, so this listener never aborts the transform itself.
    		printMsg(e, "(Fatal Error) ");
    		
    	}
    	
    	
        /**
         * Print an assembled message to standard out, unless it repeats the last one.
         * @param e The exception passed from the validator.
         * @param type The severity of the event. 
         */
        private void printMsg(TransformerException e, String type) {
    		String msg = type + e.getLocalizedMessage();
    		SourceLocator loc = e.getLocator();
    		if (loc != null)
    		{
        		String sysId  = loc.getSystemId()     ;
        		int lineN   = loc.getLineNumber()   ;
        		int colN    = loc.getColumnNumber() ;
        		// For example: "a.xml:12,5: (Error) text".
        		msg = sysId + ":" + lineN + "," + colN + ": " + msg;
    		}
    		
    		// The whole cause chain is appended, outermost first, each link after ": ".
    		Throwable underlying = e.getCause();
    		while (underlying != null)
    		{
    			msg += ": " + underlying.getLocalizedMessage();
    			underlying = underlying.getCause();
    		}
    		
            // Only back-to-back duplicates are dropped. A, B, A prints all three.
            if (!msg.equals(this.m_lastMsg))
            {
                System.out.println(msg);
            }
            this.m_lastMsg = msg;
    	}
    	
    }
    

}
