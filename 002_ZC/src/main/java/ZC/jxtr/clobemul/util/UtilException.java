package ZC.jxtr.clobemul.util;

/**
 * An error of the clob emulation utilities, identified by a reason code (1002: the data ended
 * before the given length, 1017: a transliteration failed, 1018: a communication failure).
 */
public class UtilException extends Exception
{
  private int reason;

  public UtilException(int reason)
  {
    this(reason, "Utility error " + reason);
  }

  UtilException(int reason, String message)
  {
    super(message);
    this.reason = reason;
  }

  public int getReason()
  {
    return this.reason;
  }

  public static UtilException createTransliterationFailedException(String detail)
  {
    return new UtilException(1017, "Transliteration failed: " + detail);
  }
}
