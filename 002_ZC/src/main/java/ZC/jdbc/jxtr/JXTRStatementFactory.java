package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRException;
import ZC.jxtr.JXTRQuery;
import ZC.jxtr.JXTRResultSetWrapper;
import ZC.jxtr.JXTRSingleTableUpdate;
import ZC.jxtr.JXTRUpdate;

/**
 * interface to JXTR-package methods
 */
public interface JXTRStatementFactory {
	/**
	 * create JXTRUpdate instance associated with the given sql
	 */
	public JXTRUpdate createJXTRUpdate(String sql) throws JXTRException;

	/**
	 * create JXTRSingleTableUpdate instance associated with the given sql
	 */
	public JXTRSingleTableUpdate createJXTRSingleTableUpdate(String sql)
		throws JXTRException;

	/**
	 * create JXTRQuery instance associated with the given sql
	 */
	public JXTRQuery createJXTRQuery(String sql) throws JXTRException;

	/**
	 * create JXTRQuery instance associated with the given sql and mode
	 */
	public JXTRQuery createJXTRQuery(String sql, int mode)
		throws JXTRException;

	/**
	 * create JXTRResultSetWrapper instance associated with the given sql
	 * and mode
	 */
	public JXTRResultSetWrapper createJXTRResultSetWrapper(
		String sql, int mode) throws JXTRException;
}
