/*
 * Looks up message text by id in a BaseLocalMessages instance shared by all instances of this
 * class. That instance is filled from the ResourceBundle ZC.jxtr.clobemul.base.BaseLocal when the
 * class loads. A fixed bracketed prefix is added, and then MessageFormat fills in the arguments.
 */
package ZC.jxtr.clobemul.base;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class BaseMessages
{
    private static final String footprint = 
       "$Revision:   1.1.1.0  $";
    private static BaseLocalMessages baseLocalMessages = null;

    public BaseMessages()
        throws SQLException
    {
    }

    public final BaseLocalMessages getBaseLocalMessages()
    {
        return baseLocalMessages;
    }

    public String getMessage(int id, String args[], boolean shouldLog)
    {
        String message = null;
        try
        {
            message = baseLocalMessages.getString(id, args);
        }
        catch(MissingResourceException e)
        {
            // Arguments are dropped here so the fallback text is not passed through MessageFormat.
            message = "(Internal Error) Message not found.";
            args = null;
        }
        return formatMessage(message, args, shouldLog);
    }

    protected String formatMessage(String message, String args[], boolean shouldLog)
    {
        message = (new StringBuffer("[PelviNix][JxtrClobEmul]")).append(message).toString();
        // With args null, MessageFormat is skipped, so quotes and braces in the text stay as
        // written; otherwise they follow MessageFormat's rules, including those in the prefix.
        if(args != null)
            message = MessageFormat.format(message, args);
        return message;
    }

    static 
    {
        // If the bundle is missing, the MissingResourceException escapes class initialization, and
        // BaseMessages cannot be used.
        ResourceBundle messages = ResourceBundle.getBundle("ZC.jxtr.clobemul.base.BaseLocal");
        baseLocalMessages = new BaseLocalMessages();
        baseLocalMessages.setResourceBundle(messages);
    }
}
