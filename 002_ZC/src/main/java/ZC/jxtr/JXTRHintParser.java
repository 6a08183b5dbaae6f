package ZC.jxtr;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Scans and parses embedded mapping hints from the beginning of the select list and 
 * stores the values from the statement.
 * <pre><code>
 * SELECT {jxtr-hints rewrite_algorithm=for_xml_explicit; } ...
 * </code></pre>
 * 
 * Valid values for the hints are:
 * <ul>
 * <li> rewrite_algorithm: "for_xml_explicit", "outer_union", "sorted_outer_union", "nested_loop"
 * <li> null_replacement: "NULL" or any other string
 * <li> key_expr: any expression used by a XML mapping annotation 
 * <li> binary_encoding: "hex" or"base64"
 * <li> timestamp_encoding: "iso8601" or "odbc"
 * </ul>
 */
class JXTRHintParser {
	
	/**
	 * Set as soon as any key with an accepted value is parsed.
	 */
	private boolean parsedSomething = false;
	
	private boolean rewrite_algorithm_set = false;
	private int rewrite_algorithm = 0;
		
	private boolean null_replacement_set = false;
	private String  null_replacement = null;
	
	private boolean key_exprs_set = false;
	private LinkedList key_exprs = null;
	
	private boolean binary_encoding_set = false;
	private int binary_encoding = 0;
	
	private boolean timestamp_encoding_set = false;
	private int	timestamp_encoding = 0;

	
	/**
	 * Scans and parses the hints annotation.
	 * 
	 * @param hints comment
	 */
	JXTRHintParser(String hints) {
		try {
			// Thrown when a key has no value, as in "...; null_replacement" at the end. Values
			// parsed before that point are kept.
			parseHints(hints);
		} catch (NoSuchElementException ex) {
			//hints incomplete
			//parsing stops
		}
	}
	
	/**
	 * Scans and parses the hint string.
	 * 
	 * @param hints comment
	 */
	void parseHints(String hints) {
		
		// nextToken(delims) changes the delimiters for all later calls too. The first token is
		// split on spaces and the rest on "=" and ";".
		StringTokenizer tk = new StringTokenizer(hints, "=;", false);
		if (!tk.hasMoreTokens()) 
			return; //empty hints
		String firstTok = tk.nextToken(" ").trim();
		if (firstTok.compareToIgnoreCase("{jxtr-hints") != 0)
			return; //no hints recognized
		String thisTok;
		// For "{jxtr-hints rewrite_algorithm=for_xml_explicit; }" the tokens are
		// "rewrite_algorithm", "for_xml_explicit" and " }". The last one matches no key and is
		// skipped.
		while (tk.hasMoreTokens()) {
			thisTok = tk.nextToken("=;").trim();
			if (thisTok.compareToIgnoreCase("rewrite_algorithm") == 0) {
				thisTok = tk.nextToken().trim();
				// An unknown value is ignored and the earlier setting stays. A repeated key
				// overwrites it.
				if (thisTok.compareToIgnoreCase("sorted_outer_union") == 0) {
					rewrite_algorithm = 2;
					rewrite_algorithm_set = true;
					parsedSomething = true;
				} else if (thisTok.compareToIgnoreCase("nested_loop") == 0) {
					rewrite_algorithm = 1;
					rewrite_algorithm_set = true;
					parsedSomething = true;					
				} else if (thisTok.compareToIgnoreCase("outer_union") == 0) {
					rewrite_algorithm = 5;
					rewrite_algorithm_set = true;
					parsedSomething = true;					
				} else if (thisTok.compareToIgnoreCase("for_xml_explicit") == 0) {
					rewrite_algorithm = 3;
					rewrite_algorithm_set = true;
					parsedSomething = true;					
				}
			} else if (thisTok.compareToIgnoreCase("null_replacement") == 0) {
				// Not trimmed, so spaces around the value are kept.
				thisTok = tk.nextToken();
				null_replacement = thisTok;
				null_replacement_set = true;
				parsedSomething = true;
			} else if (thisTok.compareToIgnoreCase("key_expr") == 0) {
				// Union PK hint
				thisTok = tk.nextToken();
				// key_expr may be given more than once. Each value is added in order, untrimmed.
				if (key_exprs == null) key_exprs = new LinkedList();
				key_exprs.add(thisTok);
				key_exprs_set = true;
				parsedSomething = true;
			} else if (thisTok.compareToIgnoreCase("binary_encoding") == 0) {
				thisTok = tk.nextToken().trim();
				if (thisTok.compareToIgnoreCase("hex") == 0) {
					// The same codes as JXTRDatabaseMapperBase.setBinaryEncoding: 1 is base64 and
					// 2 is hex.
					binary_encoding = 2;
					binary_encoding_set = true;
					parsedSomething = true;
				} else if (thisTok.compareToIgnoreCase("base64") == 0) {
					binary_encoding = 1;
					binary_encoding_set = true;
					parsedSomething = true;					
				}
			}  else if (thisTok.compareToIgnoreCase("timestamp_encoding") == 0) {
				thisTok = tk.nextToken().trim();
				if (thisTok.compareToIgnoreCase("odbc") == 0) {
					timestamp_encoding = 1;
					timestamp_encoding_set = true;
					parsedSomething = true;
				} else if (thisTok.compareToIgnoreCase("iso8601") == 0) {
					timestamp_encoding = 2;
					timestamp_encoding_set = true;
					parsedSomething = true;					
				} 
			}

		}
	}
	
	/**
	 * Returns if the hint is set.
	 */
	boolean isRewriteAlgorithmSet() {return rewrite_algorithm_set;}
	/**
	 * Returns the mapping algorithm.
	 */
	int getRewriteAlgorithm() {return rewrite_algorithm;}
	
	/**
	 * Returns if the hint is set.
	 */
	boolean isNullReplacementSet() {return null_replacement_set;}
	/**
	 * Returns the null replacement.
	 */
	String getNullReplacement() {return null_replacement;}
	
	/**
	 * Returns if the hint is set.
	 */
	boolean isKeyExprsSet() {return key_exprs_set;}
	/**
	 * Returns the user specified key expressions.
	 */
	LinkedList getKeyExprs() {return key_exprs;}
	
	/**
	 * Returns if the hint is set.
	 */
	boolean isBinaryEncodingSet() {return binary_encoding_set;}
	/**
	 * Returns the user specified binary encoding.
	 */
	int getBinaryEncoding() {return binary_encoding;}
	
	/**
	 * Returns if the hint is set.
	 */
	boolean isTimestampEncodingSet() {return timestamp_encoding_set;}
	/**
	 * Returns the user specified timestamp encoding.
	 */
	int getTimestampEncoding() {return timestamp_encoding;}
	
	/**
	 * Returns if anything was succesfully recognized
	 */
	boolean parsedSomething() {return parsedSomething;}
	
	

}
