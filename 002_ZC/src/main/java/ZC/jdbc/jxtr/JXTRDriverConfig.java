/*
 * Holds the JXTR driver's connection settings and turns failures and warnings into JDBC exceptions
 * and warnings. A Properties object passed to a constructor or to setProperties is parsed once
 * into binary and timestamp encoding codes and a null replacement string. filterProperties builds
 * the text of every other property as a ";key=value" list. createSQLException and createSQLWarning
 * build messages from the "ZC.jdbc.jxtr.JXTRDriver" resource bundle under a "[company][product]"
 * prefix. The static translate methods copy SQLException and warning chains link by link,
 * rewriting the product part of each message prefix.
 */
package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRException;
import ZC.jxtr.JXTRWarning;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

//-----------------------------------------------------------------------------

public class JXTRDriverConfig
{
  /**
   * Last Properties given to setProperties, kept by reference rather than copied.
   */
  Properties        props;
  /**
   * Message bundle loaded by both constructors; a missing bundle makes ResourceBundle.getBundle
   * throw MissingResourceException.
   */
  ResourceBundle    resource;
  /**
   * Code 1 for base64 or 2 for hex, set from the "binaryEncoding" property.
   */
  int               binaryEncoding;
  /**
   * Code 1 for odbc or 2 for iso8601, set from the "timestampEncoding" property.
   */
  int               timestampEncoding;
  /**
   * Null when the "nullReplacementValue" property is absent.
   */
  String            nullReplacementValue;
 
//-----------------------------------------------------------------------------

  public JXTRDriverConfig()
  {
    binaryEncoding = 1;
    timestampEncoding = 1;
    resource = ResourceBundle.getBundle("ZC.jdbc.jxtr.JXTRDriver");
    // An empty Properties sets both encodings to 1 and leaves the null replacement value null.
    setProperties(new Properties());
  }

//-----------------------------------------------------------------------------

  public JXTRDriverConfig(Properties props)
  {
    binaryEncoding = 1;
    timestampEncoding = 1;
    resource = ResourceBundle.getBundle("ZC.jdbc.jxtr.JXTRDriver");
    // props must not be null, because setProperties reads from it straight away.
    setProperties(props);
  }

//-----------------------------------------------------------------------------

  public void setProperties(Properties props)
  {
    this.props = props;
    // Each of the three keys is read on every call, so a key missing from a later Properties
    // resets its setting to the default instead of keeping the earlier value.
    setBinaryEncoding(props.getProperty("binaryEncoding"));
    setTimestampEncoding(props.getProperty("timestampEncoding"));
    setNullReplacementValue(props.getProperty("nullReplacementValue"));
  }

//-----------------------------------------------------------------------------
// Builds a ";key=value" list of all properties the driver does not handle itself.
//-----------------------------------------------------------------------------

  static String filterProperties(Properties props)
  {
    StringBuffer      buffer = new StringBuffer();
    String            key;
    Enumeration       keys;

    // Only keys stored in the table itself are enumerated, not keys from its defaults, and
    // Hashtable gives them in no fixed order; every key must be a String or the cast fails.
    for (keys=props.keys(); keys.hasMoreElements();)
        {key = (String) keys.nextElement();
         // Keys the driver parses itself are skipped ignoring case, so {binaryEncoding=hex,
         // user=a} gives ";user=a", and an empty table gives "".
         if (key.equalsIgnoreCase("binaryEncoding") ||
             key.equalsIgnoreCase("timestampEncoding") ||
             key.equalsIgnoreCase("nullReplacementValue")) continue;
         buffer.append(";");
         buffer.append(key);
         buffer.append("=");
         buffer.append(props.getProperty(key));
        }
    return(buffer.toString());
  }

//-----------------------------------------------------------------------------
// 1 = base64, 2 = hex
//-----------------------------------------------------------------------------

  void setBinaryEncoding(String value)
  {
    // Matching ignores case, so "HEX" gives 2, while null, "base64" or any other text such as
    // "raw" gives 1.
    if (value != null)
       {if (value.compareToIgnoreCase("base64") == 0)
               binaryEncoding = 1;
        else if (value.compareToIgnoreCase("hex") == 0)
                binaryEncoding = 2;
        else binaryEncoding = 1;
       }
    else binaryEncoding = 1;
  }

//-----------------------------------------------------------------------------

  void setBinaryEncoding(int value)
  {
    // The value is stored without checking that it is 1 or 2.
    binaryEncoding = value;
  }

//-----------------------------------------------------------------------------

  public int getBinaryEncoding()
  {
    return(binaryEncoding);
  }

//-----------------------------------------------------------------------------
// 1 = odbc, 2 = iso8601
//-----------------------------------------------------------------------------

  void setTimestampEncoding(String value)
  {
    // Matching ignores case, so "ISO8601" gives 2, while null, "odbc" or any other text gives 1.
    if (value != null)
       {if (value.compareToIgnoreCase("iso8601") == 0)
               timestampEncoding = 2;
        else if (value.compareToIgnoreCase("odbc") == 0)
                timestampEncoding = 1;
        else timestampEncoding = 1;
       }
    else timestampEncoding = 1;
  }

//-----------------------------------------------------------------------------

  void setTimestampEncoding(int value)
  {
    // The value is stored without checking that it is 1 or 2.
    timestampEncoding = value;
  }

//-----------------------------------------------------------------------------

  public int getTimestampEncoding()
  {
    return(timestampEncoding);
  }

//-----------------------------------------------------------------------------

  void setNullReplacementValue(String nullReplacementValue)
  {
    this.nullReplacementValue = nullReplacementValue;
  }

//-----------------------------------------------------------------------------

  public String getNullReplacementValue()
  {
    return(nullReplacementValue);
  }

//-----------------------------------------------------------------------------

  SQLException createSQLException(Throwable throwable)
  {
    // An SQLException is not wrapped; its whole chain is copied with product names rewritten.
    if (throwable instanceof java.sql.SQLException)
        return(translateSQLException((SQLException) throwable));
    // This test comes before the JXTRException test, so an object of both types takes the
    // bundle-message path.
    if (throwable instanceof JXTRDriverException)
       {String                driverMessage;
        JXTRDriverException   exception;

        exception  = (JXTRDriverException) throwable;
        // The message is looked up under "message.<code>", and the exception's arguments fill the
        // MessageFormat placeholders in it.
        if (resource != null) driverMessage = MessageFormat.format(resource.getString("message." + exception.getCode()),
                                                                   exception.getArguments());
        else driverMessage = "Driver Exception " + exception.getCode();
        // Every SQLException built here carries SQLState "HY000".
        return(new java.sql.SQLException("[" + JXTRDriver.company + "][" + JXTRDriver.product + "]" + driverMessage,"HY000"));
       }
    if (throwable instanceof JXTRException)
       {SQLException    sqlException;
        Exception       nestedException;
        JXTRException   exception;

        exception  = (JXTRException) throwable;
        sqlException = new SQLException("[" + JXTRDriver.company + "][" + JXTRDriver.product + "]" + exception.getMessage(),"HY000");
        nestedException = exception.getNestedException();
        // Only a nested SQLException is kept, as the next link; any other nested exception is
        // dropped.
        if (nestedException instanceof java.sql.SQLException)
            sqlException.setNextException(translateSQLException((SQLException) nestedException));
        return(sqlException);
       }
    // Unchecked exceptions and errors are rethrown as they are rather than turned into an
    // SQLException.
    if (throwable instanceof RuntimeException)
       throw (RuntimeException) throwable;
    if (throwable instanceof Error)
       throw (Error) throwable;
    // Any other checked throwable gets the fixed "message.0" text, so its own message is lost.
    return(new SQLException("[" + JXTRDriver.company + "][" + JXTRDriver.product + "]" + (resource != null ? resource.getString("message.0") : "Internal error."),"HY000"));
  }

//-----------------------------------------------------------------------------

  String getBuildVersion()
  {
    String            buildVersion=null;

    // The build string comes from the "version.build" bundle key.
    buildVersion = resource != null ? resource.getString("version.build") : "xxxx";
    return(buildVersion);
  }

//-----------------------------------------------------------------------------
// For statements using XML functions the JXTR exception is appended to the chain.
//-----------------------------------------------------------------------------

  SQLException createSQLException(Throwable throwable, JXTRException xTRException, String sqlText)
  {
    SQLException      sqlException, last, s;
    String            t;

    // The thrown error is converted first, and the JXTR exception can only be added after it.
    sqlException = createSQLException(throwable);
    // Upper-casing makes the search ignore case, and a name counts wherever it occurs in the text,
    // so "select xmlagg(x)" matches.
    t = sqlText.toUpperCase();
    if ((t.indexOf("XML_ATTRIBUTE") >= 0 ||
         t.indexOf("XML_ATTRIBUTE_KEY") >= 0 ||
         t.indexOf("XML_CDATA") >= 0 ||
         t.indexOf("XML_COMMENT") >= 0 ||
         t.indexOf("XML_DOCUMENT") >= 0 ||
         t.indexOf("XML_ELEMENT") >= 0 ||
         t.indexOf("XML_ELEMENT_KEY") >= 0 ||
         t.indexOf("XML_EXTERNAL_DTD") >= 0 ||
         t.indexOf("XML_HIDE") >= 0 ||
         t.indexOf("XML_HIDE_KEY") >= 0 ||
         t.indexOf("XML_NAMESPACE") >= 0 ||
         t.indexOf("XML_ROW_PATTERN") >= 0 ||
         t.indexOf("XML_PI") >= 0 ||
         t.indexOf("XML_XPATH") >= 0 ||
         t.indexOf("XMLAGG") >= 0 ||
         t.indexOf("XMLATTRIBUTES") >= 0 ||
         t.indexOf("XMLCONCAT") >= 0 ||
         t.indexOf("XMLELEMENT") >= 0 ||
         t.indexOf("XMLFOREST") >= 0) &&
        xTRException != null)
       {s = createSQLException(xTRException);
        // Walks to the last link of the chain so that links from a nested SQLException are kept
        // and the JXTR exception comes after them.
        last = sqlException;
        while (last.getNextException() != null)
              last = last.getNextException();
        last.setNextException(s);
       }
    return(sqlException);
  }

//-----------------------------------------------------------------------------

  SQLWarning createSQLWarning(int warningNumber)
  {
    String      sqlMessage;

    // Warnings use the same "message.<number>" keys as driver exceptions and get SQLState "HY000".
    sqlMessage = resource != null ? resource.getString("message." + warningNumber) : "Driver Warning " + warningNumber;
    return(new SQLWarning("[" + JXTRDriver.company + "][" + JXTRDriver.product + "]" + sqlMessage,"HY000"));
  }

//-----------------------------------------------------------------------------
// Replaces the product name following the company prefix.
//-----------------------------------------------------------------------------

  static String translateMessage(String sourceMessage)
  {
    StringBuffer        translatedMessage;
    String              prefix;
    int                 size;

    prefix = "[" + JXTRDriver.company + "]";
    size = prefix.length();
    // With company "C" and product "P", "[C][Old] fail" becomes "[C][P] fail": size is 3, so the
    // text replaced runs from index 4 up to the next "]"; a message without the "[C]" prefix is
    // returned unchanged.
    translatedMessage = !sourceMessage.startsWith(prefix) ?
                        new StringBuffer(sourceMessage) :
                        new StringBuffer(sourceMessage).replace(size + 1,
                                                                sourceMessage.indexOf("]", size),
                                                                JXTRDriver.product);
    return(translatedMessage.toString());
  }

//-----------------------------------------------------------------------------

  static SQLException translateSQLException(SQLException exception)
  {
    SQLException      translatedException;
    String            message, sqlState;
    int               errorCode;

    if (exception != null)
       {message = exception.getMessage();
        sqlState = exception.getSQLState();
        errorCode = exception.getErrorCode();
        if (message != null) message = translateMessage(message);
        // Update counts are kept only for BatchUpdateException; any other subclass becomes a plain
        // SQLException, and the cause is not copied.
        if (exception instanceof BatchUpdateException)
           {int status[] = ((BatchUpdateException) exception).getUpdateCounts();
            translatedException = new BatchUpdateException(message, sqlState, errorCode, status);
           }
        else translatedException = new SQLException(message, sqlState, errorCode);
        // Recursion copies the rest of the chain, one call per link, and a null end stops it.
        exception = translateSQLException(exception.getNextException());
        if (exception != null) translatedException.setNextException(exception);
       }
    else translatedException = null;
    return(translatedException);
  }

//-----------------------------------------------------------------------------

  static SQLWarning translateSQLWarning(SQLWarning warning)
  {
    SQLWarning        translatedWarning;
    String            message, sqlState;
    int               errorCode;

    if (warning != null)
       {message  = warning.getMessage();
        sqlState = warning.getSQLState();
        errorCode = warning.getErrorCode();
        // Message, SQLState and error code are copied, so only the prefix text changes.
        if (message != null) message = translateMessage(message);
        translatedWarning = new SQLWarning(message, sqlState, errorCode);
        // Same recursion as for exceptions: the next warning is copied before it is linked.
        warning = translateSQLWarning(warning.getNextWarning());
        if (warning != null) translatedWarning.setNextWarning(warning);
       }
    else translatedWarning = null;
    return(translatedWarning);
  }

//-----------------------------------------------------------------------------

  static SQLWarning translateJXTRWarning(JXTRWarning warning)
  {
    SQLWarning        translatedWarning, nextWarning;
    String            message;

    if (warning != null)
       {message = warning.getMessage();
        if (message != null) message = translateMessage(message);
        // Only the message is carried over, so the new warning has a null SQLState and an error
        // code of 0.
        translatedWarning = new SQLWarning(message);
        // Recursion copies the JXTR warning chain one link per call, ending at the first null.
        nextWarning = translateJXTRWarning(warning.getNextWarning());
        if (nextWarning != null) translatedWarning.setNextWarning(nextWarning);
       }
    else translatedWarning = null;
    return(translatedWarning);
  }

//-----------------------------------------------------------------------------
}
