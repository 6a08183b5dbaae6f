/*
 * Checked exception that carries a numeric error code, taken from the constants below, plus
 * optional message arguments. It stores no message text itself, so callers read getCode and
 * getArguments to describe the failure.
 */
package ZC.jdbc.jxtr;

/**
 * JXTR exception class
 */

public class JXTRDriverException extends Exception{
	private int errorCode;
	/**
	 * Null when the single-argument constructor is used; the array is stored as passed, not
	 * copied, and getArguments returns that same reference.
	 */
	private String[] arguments;
	public static final int UNDEFINED_ERROR = 0;
	public static final int UNSUPPORTED_METHOD = 1;
	public static final int UNSUPPORTED_XMLUPDATE = 2;
	public static final int UNSUPPORTED_IN_SQLXML = 3;
	public static final int OBJECT_CLOSED = 4;
	public static final int INVALID_CALL = 5;
	public static final int INVALID_BINDING = 6;
	public static final int RESULTSET_NO_UPDATEABLE = 7;
	public static final int UNSUPPORTED_PARAMETER = 8;
	public static final int RESULTSET_INVALID_ROW = 9;
	public static final int CONVERSION_FAILED = 10;
	public static final int EMBEDDED_DATASOURCE_NOT_POOLABLE = 11;
	public static final int EMBEDDED_DATASOURCE_NOT_XA = 12;
	/**
	 * Codes fall in two ranges, 0 to 12 and from 1000 up; nothing in this class treats the two
	 * ranges differently.
	 */
	public static final int RESULTSET_SCROLL_DOWNGRADE = 1000;
	public static final int RESULTSET_CONCUR_DOWNGADE = 1001;

	public JXTRDriverException(int errorCode) {
		this.errorCode = errorCode;
    }

	public JXTRDriverException(int errorCode, String[] arguments) {
		this.errorCode = errorCode;
		this.arguments = arguments;
    }

    public int getCode() {
    	return errorCode;
    }

    public String[] getArguments() {
    	return arguments;
    }
}
