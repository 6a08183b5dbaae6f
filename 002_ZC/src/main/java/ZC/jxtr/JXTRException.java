/*
 * Carries a numeric error code, optional message arguments and an optional cause, and turns them
 * into text only when getMessage is called. The code constants form a chain in which each equals
 * the previous one plus one, and a code selects a message key in the ZC.jxtr.jxtr resource bundle.
 * That bundle is looked up at most once per exception; if it is absent, a plain "Exception
 * N(args)" string is built instead. The cause field uses the exception itself as a not-yet-set
 * marker, and getCause, initCause and getNestedException all interpret it that way.
 */
package ZC.jxtr;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An exception that provides information on a JXTR jdbc driver error.
 *
 */
public class JXTRException extends Exception {

	/**
	 * This is the place for all exception codes to define
	 */
	private static final int EXCEPTION_START = 0;
	/**
	 * Unexpected internal error
	 */
	public static final int INTERNAL_ERROR = EXCEPTION_START + 1;
	/**
	 * JDBC related error
	 */
	public static final int SQL_EXCEPTION = INTERNAL_ERROR + 1;
	/**
	 * Codes count up from EXCEPTION_START: INTERNAL_ERROR is 1, SQL_EXCEPTION is 2 and this one is
	 * 3. Inserting or reordering a constant anywhere in the chain shifts every later code, and
	 * with it the jxtr.message key its text is read from.
	 */
	public static final int IO_EXCEPTION = SQL_EXCEPTION + 1;
	/**
	 * Application passed invalid parameters to a method.
	 */
	public static final int INVALID_PARAMETERS = IO_EXCEPTION + 1;
	/**
	 * For internal use only.
	 */
	public static final int UNSUPPORTED_TYPE = INVALID_PARAMETERS + 1;
	/**
	 * For internal use only
	 */
	public static final int UNEXPECTED_TOKEN = UNSUPPORTED_TYPE + 1;
	/**
	 * For internal use only
	 */
	public static final int PARSE_ERROR = UNEXPECTED_TOKEN + 1;
	public static final int ONE_ATTRIBUTE_COLUMN = PARSE_ERROR + 1;
	/**
	 * The statement to create metadata onlycan select one column
	 */
	public static final int QUERY_SELECT_ONE_COLUMN = ONE_ATTRIBUTE_COLUMN+1;
	public static final int ORDER_BY_DETECTED = QUERY_SELECT_ONE_COLUMN+1;
	public static final int DATABASE_LIMITATIONS = ORDER_BY_DETECTED+1;
	public static final int NOT_NESTED_IN_XML_TAG = DATABASE_LIMITATIONS+1;
	/**
	 * Please provide a table alias for all XML-based tables
	 */
	public static final int TABLE_ALIAS_REQUIRED = NOT_NESTED_IN_XML_TAG+1;
	public static final int TABLE_ALIAS_NOT_UNIQUE = TABLE_ALIAS_REQUIRED+1;
	public static final int NESTEDAGGREGATES_DETECTED = TABLE_ALIAS_NOT_UNIQUE+1;
	/**
	 * Thrown if class was not loaded.
	 */
	public static final int CLASS_NOT_LOADED = NESTEDAGGREGATES_DETECTED+1;
	public static final int SAX_EXCEPTION = CLASS_NOT_LOADED+1;
	public static final int BATCHES_NOT_SUPPORTED
		= SAX_EXCEPTION + 1;
	public static final int NO_SELECTLIST_ITEMS_UNDER_ROOT
		= BATCHES_NOT_SUPPORTED + 1;
	public static final int INVALID_XML_NAME
		=  NO_SELECTLIST_ITEMS_UNDER_ROOT + 1;
	public static final int ROOT_TAG_ALREADY_SET
		= INVALID_XML_NAME + 1;
	public static final int DTD_REFERENCE_ALREADY_SET
		= ROOT_TAG_ALREADY_SET + 1;
	public static final int EXECUTE_REQUIRED
		= DTD_REFERENCE_ALREADY_SET + 1;
	public static final int DTD_NAMESPACE_CONFLICT
		= EXECUTE_REQUIRED + 1;
	public static final int ONLY_ODBC_TIMESTAMP_ENCODING
		= DTD_NAMESPACE_CONFLICT + 1;
	public static final int XML_KEY_ELEMENT_SELECT_ONE_COLUMN
		= ONLY_ODBC_TIMESTAMP_ENCODING + 1;
	public static final int ORDER_BY_OUT_OF_RANGE = XML_KEY_ELEMENT_SELECT_ONE_COLUMN + 1;
	public static final int ONLY_COLUMN_INDEXES = ORDER_BY_OUT_OF_RANGE + 1;
	public static final int CALL_OUT_OF_SEQUENCE = ONLY_COLUMN_INDEXES + 1;
	public static final int NO_XML_DOCUMENT = CALL_OUT_OF_SEQUENCE + 1;
	public static final int NO_XML_ROW_PATTERN = NO_XML_DOCUMENT + 1;
	public static final int NO_NODE_SET = NO_XML_ROW_PATTERN + 1;
	public static final int UPDATE_EXCEPTION = NO_NODE_SET + 1;
	public static final int INVALID_XPATH_RETURN_TYPE
		= UPDATE_EXCEPTION + 1;
	public static final int INVALID_DOM_NODE_TYPE
		= INVALID_XPATH_RETURN_TYPE + 1;
	public static final int INVALID_HEX_LENGTH
		= INVALID_DOM_NODE_TYPE + 1;
	public static final int INVALID_HEX_CHARACTER
		= INVALID_HEX_LENGTH + 1;
	public static final int INVALID_BASE64_LENGTH
		= INVALID_HEX_CHARACTER + 1;
	public static final int INVALID_JAVA_SQL_TYPE_NAME
			= INVALID_BASE64_LENGTH + 1;
	public static final int INVALID_PARAMETER_INDEX
		= INVALID_JAVA_SQL_TYPE_NAME + 1;
	public static final int PARAMETER_NOT_SET
		= INVALID_PARAMETER_INDEX + 1;
	public static final int PARAMETER_VALUE_NO_XML_SOURCE
		= PARAMETER_NOT_SET + 1;
	public static final int PARAMETER_VALUE_NO_INTEGER
		= PARAMETER_VALUE_NO_XML_SOURCE + 1;
	public static final int PARAMETER_VALUE_NO_STRING
		= PARAMETER_VALUE_NO_INTEGER + 1;
	public static final int PARAMETER_VALUE_NO_INTEGER_OR_STRING
		= PARAMETER_VALUE_NO_STRING + 1;
	public static final int INVALID_IGNORE_WS_VALUE
		= PARAMETER_VALUE_NO_INTEGER_OR_STRING + 1;
	public static final int NO_QUERY_STATEMENT = INVALID_IGNORE_WS_VALUE + 1;
	public static final int NO_UPDATE_STATEMENT = NO_QUERY_STATEMENT + 1;
	public static final int ISO8601_ERROR_MISSING_TOKEN
		= NO_UPDATE_STATEMENT + 1;
	public static  final int ISO8601_ERROR_NO_INTEGER
		= ISO8601_ERROR_MISSING_TOKEN + 1;
	public static final int ISO8601_ERROR_NO_SECONDS
		= ISO8601_ERROR_NO_INTEGER + 1;
	public static final int ISO8601_ERROR_INVALID_TIMEZONE_TOKENS
		= ISO8601_ERROR_NO_SECONDS + 1;
	public static final int ISO8601_ERROR_NO_HOURS
		= ISO8601_ERROR_INVALID_TIMEZONE_TOKENS + 1;
	public static final int ISO8601_ERROR_NO_MINUTES
		= ISO8601_ERROR_NO_HOURS + 1;
	public static final int UNSUPPORTED_DRIVER = ISO8601_ERROR_NO_MINUTES + 1;
	public static final int OBJECT_CLOSED = UNSUPPORTED_DRIVER + 1;
	public static final int NO_RESULSTSET_SUPPORT = OBJECT_CLOSED + 1;
	public static final int ACTIVE_RESULSTSET = NO_RESULSTSET_SUPPORT + 1;
	public static final int GET_OUT_OF_SEQUENCE = ACTIVE_RESULSTSET + 1;
	public static final int UNSUPPORTED_CONVERTION = GET_OUT_OF_SEQUENCE + 1;
	public static final int CONVERTION_FAILED = UNSUPPORTED_CONVERTION + 1;
	public static final int INVALID_PARAMETER_LABEL = CONVERTION_FAILED + 1;
	public static final int ORDER_BY_ORDINAL_RESET = INVALID_PARAMETER_LABEL + 1;
	public static final int ORDER_BY_ORDINAL_INVALID = ORDER_BY_ORDINAL_RESET + 1;
	public static final int NO_AGGREGATE_OR_GROUPED_EXPRESSION = ORDER_BY_ORDINAL_INVALID + 1;
	public static final int SQL_WARNING = NO_AGGREGATE_OR_GROUPED_EXPRESSION + 1;
	public static final int ONLY_CONSTANT_NS_URI_ALLOWED = SQL_WARNING + 1;
	public static final int SQL_CONSTRUCT_NOT_SUPPORTED = ONLY_CONSTANT_NS_URI_ALLOWED + 1;
	public static final int SQLXML_EXPRESSION_NOT_SUPPORTED = SQL_CONSTRUCT_NOT_SUPPORTED + 1;
	public static final int DEMO_LICENSE_EXPIRED = SQLXML_EXPRESSION_NOT_SUPPORTED + 1;
	public static final int OEM_LICENSE_ONLY = DEMO_LICENSE_EXPIRED + 1;
	public static final int LICENSE_NOT_VALID = OEM_LICENSE_ONLY + 1;

	/**
	 * Error code set by the constructors, returned by getCode and appended to the jxtr.message.
	 * prefix to form the bundle key. The no-argument constructor leaves it 0.
	 */
	int num;
	String text;
	/**
	 * The value this marks the cause as not yet set. The constructors that take a cause replace it
	 * with the given cause.
	 */
	Throwable cause = this;

	/**
	 * Guards loadResourceBundle so the bundle lookup runs at most once, even when it fails and
	 * resourceBundle stays null.
	 */
	boolean resourceBundleLoaded;
	ResourceBundle resourceBundle;
	/**
	 * Base name passed to ResourceBundle.getBundle, set by the no-argument constructor that every
	 * other constructor chains to.
	 */
	String resourceName;
	/**
	 * Message arguments for MessageFormat or for the fallback parenthesised list; null means none.
	 */
	Object[] args;

	public int getCode() {
		return num;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		// The text is rebuilt on every call rather than passed to the superclass, which is why the
		// constructors give super no message.
		return buildExceptionString();
	}

	/**
	 * Returns the cause as an Exception, wrapping other throwables.
	 */
	public Exception getNestedException() {
		// Both the this-marker and an explicit null cause mean there is nothing to return.
		if (cause == null || cause == this)
			return null;
		// A non-Exception cause, such as an Error, is wrapped in a new Exception whose message is
		// the cause's toString. Callers therefore always get back an Exception or null.
		if (cause instanceof Exception)
			return (Exception) cause;
		else
			return new Exception(cause == null ? null : cause.toString());
	}

	/**
	 * @see java.lang.Throwable#initCause(Throwable)
	 */
	synchronized public Throwable initCause(Throwable cause) {
		// Any cause value other than the marker counts as set, including null passed to a
		// cause-taking constructor, so initCause then fails.
		if (this.cause != this)
			throw new IllegalStateException("Can't overwrite cause");
		if (cause == this)
			throw new IllegalArgumentException("Self-causation not permitted");
		this.cause = cause;
		return this;
	}

	/**
	 * @see java.lang.Throwable#getCause()
	 */
	public Throwable getCause() {
		// Translates the marker back to null so callers never see the exception as its own cause.
		return (cause == this ? null : cause);
	}

	/**
	 * Constructs a <code>JXTRException</code> with code 0 and no cause.
	 */
	JXTRException() {
		super();
		num = 0;
		text = null;
		cause = this;
		resourceBundleLoaded = false;
		resourceBundle = null;
		resourceName = "ZC.jxtr.jxtr";
	}

	/**
	 * Every constructor other than the no-argument one runs this() first. That initialises
	 * resourceName and the cause marker before num, args and cause are overwritten.
	 */
	JXTRException(int num) {
		this();
		this.num = num;
	}

	JXTRException(int num, Object[] args) {
		this();
		this.num = num;
		this.args = args;
	}

	/**
	 * The Exception and Throwable overloads store the cause identically; they differ only in the
	 * static type a caller may pass.
	 */
	JXTRException(int num, Exception cause) {
		this();
		this.num = num;
		this.cause = cause;
	}
	JXTRException(int num, Exception cause, Object[] args) {
		this();
		this.num = num;
		this.args = args;
		this.cause = cause;
	}
	JXTRException(int num, Throwable cause) {
		this();
		this.num = num;
		this.cause = cause;
	}
	JXTRException(int num, Throwable cause, Object[] args) {
		this();
		this.num = num;
		this.args = args;
		this.cause = cause;
	}

	private void loadResourceBundle() {
		if (!resourceBundleLoaded) {
			resourceBundleLoaded = true;
			try {
				// ClassFormatError and MissingResourceException both leave the bundle null, which
				// sends buildExceptionString to the fallback format.
				resourceBundle = ResourceBundle.getBundle(resourceName);
			} catch (ClassFormatError er) {
				resourceBundle = null;
			} catch (MissingResourceException ex) {
				resourceBundle = null;
			}
		}
	}

	/**
	 * Builds the exception text.
	 * <br><br>
	 * If the resource bundle is available, the message is looked up with
	 * the key <code>jxtr.message. + {code}</code> and formatted with args.
	 * <br><br>
	 * Otherwise <code>Exception {code}</code> is returned; if args is not
	 * empty, the arguments are appended as
	 * <code>Exception {code}(param1,param2,...)</code>.
	 */
	private String buildExceptionString() {
		String s = null;
		loadResourceBundle();
		if (resourceBundle == null) {
			// no resource bundle available
			s = new String("Exception ".concat(Integer.toString(num)));
			String pad;
			if (args != null) {
				for (int i = 0; i < args.length; i++) {
					// The first argument is preceded by an opening parenthesis and later ones by a
					// comma; the closing parenthesis is appended after the last.
					if (i == 0) {
						pad = s.concat("(");
					} else {
						pad = s.concat(",");
					}
					s = pad.concat(args[i].toString());
					if (i == args.length - 1) {
						pad = s.concat(")");
						s = pad;
					}
				} // end-for
			}
		} else if (args != null) {
			// With a bundle, the code picks key jxtr.message.N and MessageFormat fills its {0},
			// {1} placeholders from args. A key absent from the bundle makes getString throw
			// MissingResourceException out of getMessage.
			s =
				MessageFormat.format(
					resourceBundle.getString(
						"jxtr.message.".concat(Integer.toString(num))),
					args);
		} else {
			s =
				resourceBundle.getString(
					"jxtr.message.".concat(Integer.toString(num)));
		}
		return s;
	}

}
