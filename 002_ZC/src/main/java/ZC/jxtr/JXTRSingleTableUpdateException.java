/*
 * Carries the update counts gathered before a batched single-table update failed, alongside the
 * usual JXTR error code, parameters and cause.
 */
package ZC.jxtr;

public class JXTRSingleTableUpdateException extends JXTRException 
{
	/**
	 * JXTRSingleTableUpdate fills this with the counts of earlier batches merged with those
	 * reported by the BatchUpdateException; it may be null.
	 */
	private int[] updateCount;

    public JXTRSingleTableUpdateException(int[] updateCount, int errorCode)
	{
		super(errorCode);
		this.updateCount = updateCount;
	}

	public JXTRSingleTableUpdateException(int[] updateCount, int errorCode, Object[] errorParams)
	{
		super(errorCode, errorParams);
		this.updateCount = updateCount;
	}

	public JXTRSingleTableUpdateException(int[] updateCount, int errorCode, Exception e)
	{
		super(errorCode, (Throwable) e);
		this.updateCount = updateCount;
	}

	public JXTRSingleTableUpdateException(int[] updateCount, int errorCode, Exception e, Object[] errorParams)
	{
		super(errorCode, (Throwable) e, errorParams);
		this.updateCount = updateCount;
	}
	
	public JXTRSingleTableUpdateException(int[] updateCount, int errorCode, Throwable e)
	{
		super(errorCode, e);
		this.updateCount = updateCount;
	}

	public JXTRSingleTableUpdateException(int[] updateCount, int errorCode, Throwable e, Object[] errorParams)
	{
		super(errorCode, e, errorParams);
		this.updateCount = updateCount;
	}
	
	/**
	 * Returns the stored array itself rather than a copy.
	 */
	public int[] getUpdateCount()
	{
		return this.updateCount;
	}
}
