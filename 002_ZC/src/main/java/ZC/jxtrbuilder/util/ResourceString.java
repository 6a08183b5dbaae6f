package ZC.jxtrbuilder.util;

import java.text.ParseException;
import java.util.StringTokenizer;

import javax.swing.KeyStroke;

///////////////////////////////////////////////////////////////////////////////
// File:  ResourceString.java
//
// ResourceString class contains static helpers for formatting resource
// messages and parsing menu texts (mnemonics and accelerators).
//
///////////////////////////////////////////////////////////////////////////////
public class ResourceString
{

/**
 * Replaces %n with args[n-1], 1-based. E.g. "Open %1 in %2." with {"a.txt","B"} gives "Open a.txt
 * in B.". A trailing % throws ParseException, %% throws NumberFormatException, and %0 throws
 * ArrayIndexOutOfBoundsException.
 */
public static String formatMessage(String msg, Object[] args)
  throws ParseException, NumberFormatException, ArrayIndexOutOfBoundsException
{
  final String delimiters = new String() + '%';
  // Returning % as its own token lets the number after it be parsed from the start of the next
  // token.
  StringTokenizer tokenizer = new StringTokenizer(msg, delimiters, true); // return delimiters as tokens
  String token;
  String rawToken; // used to restore the original raw token as a String
  String result = new String();

  while (tokenizer.hasMoreTokens())
  {
    token = tokenizer.nextToken();
    // Parse the token to see if it is really a replaceable character or not
    if (token.equals("%"))
    {
      if (tokenizer.hasMoreTokens())
      {
        rawToken = token = tokenizer.nextToken();
        // Extract out an integer token.
        int[] idx = new int[1];
        int argNo = Public.atoi(token, idx);
        result += args[argNo-1]; // add argument to result string, may throw ArrayIndexOutOfBoundsException
        // Append the characters following the argument number.
        token = rawToken.substring(idx[0]);
        result += token;
      }
      else
        throw new ParseException(token, 0);
    }
    else
      result += token;
  } // end while
  return result;
} // end formatMessage(String, Object[])
  ///////////////////////////////////////////////////////////////////////////

public static String formatMessageNE(String msg, Object[] args)
{
  // Returns msg unchanged if formatting fails for any reason.
  String output = msg;

  try
  {
    output = formatMessage(msg, args);
  }
  catch (Exception e) // do nothing
  {
  }

  return output;
} // end formatMessageNE(String, Object[])
  ///////////////////////////////////////////////////////////////////////////

public static String extractMnemonic(String mnemonicSource, char[] mnemonicChar) throws ArrayIndexOutOfBoundsException
{
  // Removes only the first '&' and reports the char after it, e.g. "&File" gives "File" and 'F'.
  // When mnemonicChar is given, a trailing '&' throws StringIndexOutOfBoundsException.
  if (mnemonicChar != null)
    mnemonicChar[0] = '\0';

  for (int length = mnemonicSource.length(), i = 0; i < length; ++i)
  {
    if (mnemonicSource.charAt(i) == ResourceString.mnemonicPrefix)
    {
      if (mnemonicChar != null)
        mnemonicChar[0] = mnemonicSource.charAt(i + 1); // accessing one past mnemonic should generate bounds fault
      String substr1 = mnemonicSource.substring(0, i);
      String substr2 = mnemonicSource.substring(i + 1);
      return (substr1 + substr2);
    }
  }

  return mnemonicSource;
} // end extractMnemonic(String, char[])
  ///////////////////////////////////////////////////////////////////////////

public static String extractMnemonicAndAccelerator(String menuTextSource, char[] mnemonicChar,
                                                   KeyStroke[] accelerator) throws ArrayIndexOutOfBoundsException
{
  int[] mnemonicIndex = new int[1];

  // The index refers to menuTextSource, not the label, so the char is read from the source. E.g.
  // "&Save|ctrl S" gives "Save", 'S' and ctrl S.
  String label = extractMnemonicIndexAndAccelerator(menuTextSource, mnemonicIndex, accelerator);

  // Copy mnemonic character out of the source text.
  if (mnemonicChar != null)
    mnemonicChar[0] = (mnemonicIndex[0] != -1) ? menuTextSource.charAt(mnemonicIndex[0]) : '\0';

  return label;
} // end extractMnemonicAndAccelerator(String, char[], KeyStroke[])
  ///////////////////////////////////////////////////////////////////////////

public static String extractMnemonicIndexAndAccelerator(String menuTextSource, int[] mnemonicIndex,
                                                        KeyStroke[] accelerator) throws ArrayIndexOutOfBoundsException
{
  // Every '&' is left out of the label. Everything after the first '|' becomes the accelerator and
  // is not copied.
  StringBuffer info = new StringBuffer(); // typically the label

  if (mnemonicIndex != null)
    mnemonicIndex[0] = -1; // zero-based index, -1 indicates there is no mnemonic

  if (accelerator != null)
    accelerator[0] = null; // null if no specified accelerator

  // Copy menu text from menuTextSource to info, all the while parsing.
  for (int i = 0, length = menuTextSource.length(); i < length; ++i)
  {
    char ch = menuTextSource.charAt(i);
    switch (ch)
    {
      case '&': // mnemonic char
      {
        // Record the index of the mnemonic character in the source text; only the first one counts.
        if ((mnemonicIndex != null) && (mnemonicIndex[0] == -1))
          mnemonicIndex[0] = i + 1;
        break;
      }

      case '|': // accelerator keystroke
      {
        // The rest of the text is the accelerator.
        String sAccelerator = menuTextSource.substring(i + 1);
        // Convert String code to KeyStroke value.
        if (accelerator != null)
        {
          // KeyStroke.getKeyStroke(String) expects text such as "ctrl S". It returns null for
          // unrecognized text, and the label is still returned.
          accelerator[0] = KeyStroke.getKeyStroke(sAccelerator);
          if (accelerator[0] == null)
            Debug.dbg.println("Warning: unrecognized keystroke in " + menuTextSource);
        }
        return new String(info);
      }

      default:
      {
        info.append(ch); // copy current char to info
      }
    }
  } // end for

  return new String(info);
} // end extractMnemonicIndexAndAccelerator(String, int[], KeyStroke[])
  ///////////////////////////////////////////////////////////////////////////

private ResourceString() throws Exception
{
  // Throws so that no instance can be made, even through reflection.
  throw new Exception();
} // end ResourceString()
  ///////////////////////////////////////////////////////////////////////////

private static final char mnemonicPrefix = '&';

} // end ResourceString class
  ///////////////////////////////////////////////////////////////////////////
