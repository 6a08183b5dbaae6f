package ZC.jxtr.clobemul.base;

import java.sql.SQLException;

/**
 * The SQLException that BaseExceptions creates when unsynchronized logging is switched on.
 */
public class BaseSQLException extends SQLException
{
    public BaseSQLException(String reason, String sqlState)
    {
        super(reason, sqlState);
    }

    public BaseSQLException(String reason, String sqlState, int vendorCode)
    {
        super(reason, sqlState, vendorCode);
    }
}
