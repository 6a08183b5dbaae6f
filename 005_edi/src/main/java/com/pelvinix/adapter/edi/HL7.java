/*
 * Turns HL7 text into text ready for XML, and turns HL7 timing codes into English phrases. It is a
 * Dialect whose inherited m_parser supplies the escape and separator characters. escapeComment and
 * escapeText decode escape sequences back into the characters they stand for, then escape the
 * result for a comment or for element text. getNextThing cuts one piece off a raw buffer at an
 * unescaped mark and keeps escape sequences whole. The static getDuration, getInterval and
 * getPriority each map one code to a phrase and return null for anything they cannot read.
 */
package com.pelvinix.adapter.edi;

import java.io.OutputStream;

/**
 * A class that knows the semantics and restrictions behind a set of characters.
 */
public class HL7
extends Dialect
{
  HL7() {
    super();
  }

  HL7(Parser p) {
    super(p);
  }

  HL7(OutputStream out) {
    super(out);
  }

  public char getCode() { return 'H'; }
  public String getName() { return "HL7"; }
  /**
   * This dialect has no message start or end text and no reset strings, so callers get null or
   * false.
   */
  String getMessageStart(StringBuffer buf) { return null; }
  String getMessageEnd(StringBuffer buf) { return null; }
  boolean isReset(String str) { return false; }
  /**
   * Prepares text to sit inside an XML comment. A sequence is recognized only when the escape
   * character comes back two places later. F, S, R, E and T become the matching character and
   * still go through the escaping below. H and N become <em> and </em> with no count kept. Z and X
   * copy from the letter to the next escape character unchanged. With an unknown letter, the
   * escape character is written as an ordinary character.
   */
  String escapeComment(String text) {
    char esc = m_parser.getReleaseCharacter();
    int s = text.length();
    StringBuffer sb = new StringBuffer(s);
    for (int i=0;i<s;i++) {
      char c = text.charAt(i);
      if (c == esc && i+2<s && text.charAt(i+2) == esc) {
        switch (text.charAt(i+1)) {
        case 'F': // field separator character
          c = m_parser.getElementSeparator();
          i += 2;
          break;
        case 'S': // component separator character
          c = m_parser.getComponentSeparator();
          i += 2;
          break;
        case 'R': // repetition separator character
          c = m_parser.getRepetitionCharacter();
          i += 2;
          break;
        case 'E': // escape character
          c = m_parser.getReleaseCharacter();
          i += 2;
          break;
        case 'T': // (tertiary) subcomponent separator character
          c = m_parser.getTertiarySeparator();
          i += 2;
          break;
        case 'H': // start of highlighting
          sb.append("<em>");
          i += 2;
          continue;
        case 'N': // end of highlighting
          sb.append("</em>");
          i += 2;
          continue;
        case 'Z': // local escape sequence
        case 'X': // hexadecimal data
          sb.append(esc);
          // i first steps onto the letter, and the loop stops on the closing escape character,
          // which the continue then steps past.
          for (i++;i<s && text.charAt(i) != esc;i++) sb.append(text.charAt(i));
          sb.append(esc);
          continue;
        }
      }
      // A decoded separator also goes through this escaping, so a '&' field separator is written
      // as "&amp;".
      if (c == '&') sb.append("&amp;");
      else if (c == '-' && i+1 < s && text.charAt(i+1) == '-') {
        // "--" may not appear inside an XML comment
        for (;i<s && text.charAt(i)=='-';i++) sb.append('=');
        // Steps back onto the last dash because the for loop's i++ advances again; "a--b" becomes
        // "a==b" with 'b' read next, while a single '-' is kept.
        i--;
      }
      else sb.append(c);
    }
    return sb.toString();
  }

  /**
   * Decodes the same way as escapeComment but for element text: only '&' and '<' are escaped,
   * dashes are kept, and em counts open highlights so the tags stay balanced.
   */
  String escapeText(String text) {
    char esc = m_parser.getReleaseCharacter();
    int s = text.length();
    StringBuffer sb = new StringBuffer(s);
    int em = 0;
    for (int i=0;i<s;i++) {
      char c = text.charAt(i);
      if (c == esc && i+2<s && text.charAt(i+2) == esc) {
        switch (text.charAt(i+1)) {
        case 'F': // field separator character
          c = m_parser.getElementSeparator();
          i += 2;
          break;
        case 'S': // component separator character
          c = m_parser.getComponentSeparator();
          i += 2;
          break;
        case 'R': // repetition separator character
          c = m_parser.getRepetitionCharacter();
          i += 2;
          break;
        case 'E': // escape character
          c = m_parser.getReleaseCharacter();
          i += 2;
          break;
        case 'T': // (tertiary) subcomponent separator character
          c = m_parser.getTertiarySeparator();
          i += 2;
          break;
        case 'H': // start of highlighting
          sb.append("<em>");
          em++;
          i += 2;
          continue;
        case 'N': // end of highlighting
          // An end of highlighting with no open <em> is dropped rather than written.
          if (em > 0) {
            sb.append("</em>");
            em--;
          }
          i += 2;
          continue;
        case 'Z': // local escape sequence
        case 'X': // hexadecimal data
          sb.append(esc);
          for (i++;i<s && text.charAt(i) != esc;i++) sb.append(text.charAt(i));
          sb.append(esc);
          continue;
        }
      }
      if (c == '&') sb.append("&amp;");
      else if (c == '<') sb.append("&lt;");
      else sb.append(c);
    }
    // Closes every highlight still open at the end, so with '\' as escape "\H\bold" yields
    // "<em>bold</em>".
    for (;em > 0;em--) sb.append("</em>");
    return sb.toString();
  }

  /**
   * Copies from big, starting at start, into small (emptied first) until the first mark that is
   * not inside an escape sequence. The result is the number of characters consumed, not counting
   * that mark, which is the mark's offset from start or the distance to the end of big. An
   * escape-mark-escape triple is copied whole and does not end the piece.
   */
  protected int getNextThing(StringBuffer big,StringBuffer small,int start, char esc, char mark)
  {
    int end = start;
    if (small.length() > 0) small.delete(0,small.length());
    for (;end < big.length();end++) {
      if (end < big.length()-2 &&
          big.charAt(end) == esc &&
          big.charAt(end+1) == mark &&
          big.charAt(end+2) == esc) {
        // Together with the append at the bottom of the loop this copies all three characters and
        // leaves end on the closing escape.
        small.append(esc).append(mark);
        end += 2;
      } else if (big.charAt(end)==esc) {
        // An escape sequence is copied up to its closing escape character. A mark or the end of
        // big ends it early, as after the lone escape character of MSH-2 ("^~\&|").
        while (end+1 < big.length() && big.charAt(end+1) != mark && big.charAt(end+1) != esc)
          small.append(big.charAt(end++));
        // Copies the last body character and leaves end on the closing escape, which the shared
        // append below adds; with '|' as mark, "\T\" puts all three characters into small.
        if (end+1 < big.length() && big.charAt(end+1) == esc) small.append(big.charAt(end++));
      } else if (big.charAt(end)==mark) {
        break;
      }
      if (end < big.length()) small.append(big.charAt(end));
    }
    return end-start;
  }

  /**
   * Reads a unit letter followed by a positive decimal count, e.g. "D3" gives "3 days" and "W1"
   * gives "one week". For T and X the count is a total dosage or a number of repetitions instead.
   * An empty string or "INDEF" means indefinitely. An unknown letter, a non-digit, or a missing or
   * zero count gives null.
   */
  public static String getDuration(Parser p,String hl7) {
    if (hl7 == null) return null;
    if (hl7.length() == 0 || hl7.equals("INDEF")) return "do indefinitely";
    String units = null;
    String unitsplural = null;
    switch (hl7.charAt(0)) {
    case 'S':
      units = "second";
      unitsplural = "seconds";
      break;
    case 'M':
      units = "minute";
      unitsplural = "minutes";
      break;
    case 'H':
      units = "hour";
      unitsplural = "hours";
      break;
    case 'D':
      units = "day";
      unitsplural = "days";
      break;
    case 'W':
      units = "week";
      unitsplural = "weeks";
      break;
    case 'L':
      units = "month";
      unitsplural = "months";
      break;
    case 'T':
    case 'X':
      units = null;
      unitsplural = null;
      break;
    default:
      return null;
    }
    int interval = 0;
    for (int i=1;i<hl7.length();i++) {
      char c = hl7.charAt(i);
      if (c < '0' || c > '9') return null;
      interval = 10*interval + c - '0';
    }
    if (interval == 0) return null;
    if (hl7.charAt(0) == 'T') return "at the interval and amount stated until a total of "+interval+' '+"\"DOSAGE\" is accumulated";
    if (hl7.charAt(0) == 'X') return "for a total of "+interval+(interval == 1 ? " time" : " times");
    if (interval == 1)
      return "one "+units;
    else
      return interval+" "+unitsplural;
  }

  /**
   * Checks run in a fixed order, and a code is taken by the first rule it fits: space-separated
   * parts, meal codes, xID codes, the U prefix, named codes, the PRN prefix, then the general Q
   * form. Anything else gives null.
   */
  public static String getInterval(Parser p,String hl7) {
    if (hl7 == null) return null;
    if (hl7.length() == 0) return "one time only.";
    // First, handle the multiple component case
    int spc = hl7.indexOf(' ');
    // Each space-separated part is read on its own and the phrases are joined with one space; one
    // unreadable part makes the whole result null.
    if (spc > -1) {
      String one = getInterval(p,hl7.substring(0,spc));
      if (one == null) return null;
      String two = getInterval(p,hl7.substring(spc+1));
      if (two == null) return null;
      return one+' '+two;
    }
    // Second, handle the meal-related codes
    if (hl7.length() == 3 && hl7.charAt(1) == 'C') {
      String timing = null;
      String meal = null;
      switch (hl7.charAt(0)) {
      case 'C': timing = "service is provided continuously between start time and stop time"; break;
      case 'A': timing = "Ante (before)"; break;
      case 'P': timing = "Post (after)"; break;
      case 'I': timing = "Inter (e.g., between this meal and the next, between dinner and sleep"; break;
      }
      switch (hl7.charAt(2)) {
      case 'M': meal = "Cibus Matutinus (breakfast)"; break;
      case 'V': meal = "Cibus Vespertinus (dinner)"; break;
      case 'D': meal = "Cibus Diurnus (lunch)"; break;
      }
      if (timing != null && meal != null) return timing+' '+meal;
    }
    // Third, handle the "X times per day" that are given at institution-specific
    // times
    if (hl7.length() == 3 && hl7.charAt(1) == 'I' && hl7.charAt(2) == 'D') {
      switch (hl7.charAt(0)) {
      case 'T': return "three times a day at institution-specified times (e.g., 9AM-4PM-9PM)";
      case 'Q': return "four times a day at institution-specified times (e.g., 9AM-11AM-4PM-9PM)";
      case 'B': return "twice a day at institution-specified times (e.g., 9AM-4PM)";
      case '5': return "five times per day at institution-specified times";
      case '6': return "six times per day at institution-specified times";
      case '7': return "seven times per day at institution-specified times";
      case '8': return "eight times per day at institution-specified times";
      case '9': return "nine times per day at institution-specified times";
      default: return null;
      }
    }
    // Any code starting with U gets this fixed text, whatever follows.
    if (hl7.charAt(0) == 'U') return "for future use, where <spec> is an interval specification as defined by the UNIX cron specification";
    // Fourth, handle the named frequency codes
    if (hl7.equals("QAM"))
      return "in the morning at institution-specified time";
    if (hl7.equals("QSHIFT"))
      return "during each of three eight-hour shifts at institution-specified times";
    if (hl7.equals("QOD")) return "every other day (same as Q2D)";
    if (hl7.equals("QHS")) return "every day before the hour of sleep";
    if (hl7.equals("QPM")) return "in the evening at institution-specified time";
    if (hl7.equals("PRN")) return "given as needed";
    if (hl7.equals("Once") || hl7.equals("ONCE")) return "one time only";
    // A PRN prefix wraps the rest, so "PRNQ4H" gives "every 4 hours given as needed over the
    // frequency period"; plain "PRN" was already taken above.
    if (hl7.startsWith("PRN")) {
      String prn = getInterval(p,hl7.substring(3));
      if (prn == null) return null;
      return prn+' '+"given as needed over the frequency period";
    }
    // Sixth, handle the "Q" case
    if (hl7.charAt(0) != 'Q') return null;
    int period = 0;
    int idx = 1;
    while (idx<hl7.length() && hl7.charAt(idx)>='0' && hl7.charAt(idx)<='9') {
      period = period*10 + hl7.charAt(idx)-'0';
      idx++;
    }
    // A Q followed only by digits, or by nothing, has no unit to read and gives null.
    if (idx == hl7.length()) return null;
    // J with no digits counts as a period of one, so "QJ1" gives "every Monday".
    if (period == 0 && hl7.charAt(idx) == 'J') period = 1;
    if (period == 0) return null;
    String units = null;
    String unitsplural = null;
    switch (hl7.charAt(idx)) {
    case 'S':
      units = "second";
      unitsplural = "seconds";
      break;
    case 'M':
      units = "minute";
      unitsplural = "minutes";
      break;
    case 'H':
      units = "hour";
      unitsplural = "hours";
      break;
    case 'D':
      units = "day";
      unitsplural = "days";
      break;
    case 'W':
      units = "week";
      unitsplural = "weeks";
      break;
    case 'L':
      units = "month (Lunar cycle)";
      unitsplural = "months (Lunar cycle)";
      break;
    }
    // Only the one character after the digits is read; "Q4H" gives "every 4 hours" and "Q1D" gives
    // "every day".
    if (hl7.charAt(idx) != 'J') {
      if (period == 1 && units!=null) return "every "+units;
      if (unitsplural != null) return "every "+period+' '+unitsplural;
      return null;
    }
    idx++;
    // J must be followed by a weekday digit from 1 (Monday) to 7 (Sunday).
    if (idx == hl7.length()) return null;
    String dow = null;
    switch (hl7.charAt(idx)) {
    case '1': dow = "Monday"; break;
    case '2': dow = "Tuesday"; break;
    case '3': dow = "Wednesday"; break;
    case '4': dow = "Thursday"; break;
    case '5': dow = "Friday"; break;
    case '6': dow = "Saturday"; break;
    case '7': dow = "Sunday"; break;
    }
    if (dow == null) return null;
    switch (period) {
    case 1:
      return "every "+dow;
    case 2:
      return "every other "+dow;
    case 3:
      return "every third "+dow;
    default:
      int ith = 0;
      // Picks the ordinal suffix, and 11 to 13 after taking the remainder by 100 always take th:
      // "Q21J1" gives "every 21st Monday" but "Q12J1" gives "every 12th Monday".
      if (period%100 >= 11 && period%100 <= 13) ith = 4;
      else if (period%10 == 1) ith = 1;
      else if (period%10 == 2) ith = 2;
      else if (period%10 == 3) ith = 3;
      else ith = 4;
      switch (ith) {
      case 1:
        return "every "+period+"st"+' '+dow;
      case 2:
        return "every "+period+"nd"+' '+dow;
      case 3:
        return "every "+period+"rd"+' '+dow;
      default:
        return "every "+period+"th"+' '+dow;
      }
    }
  }

  /**
   * Splits first on the parser's repetition character and joins the parts' phrases with a space;
   * with '~' as that character, "S~A" gives "Stat ASAP". An empty part or any part starting with R
   * is Routine, so "S~" gives "Stat Routine".
   */
  public static String getPriority(Parser p,String hl7) {
    if (hl7 == null) return null;
    // First, handle the multiple component case
    int rep = hl7.indexOf(p.getRepetitionCharacter());
    if (rep > -1) {
      String one = getPriority(p,hl7.substring(0,rep));
      if (one == null) return null;
      String two = getPriority(p,hl7.substring(rep+1));
      if (two == null) return null;
      return one+' '+two;
    }
    if (hl7.length() == 0 || hl7.charAt(0) == 'R') return "Routine";
    if (hl7.length() == 1) switch (hl7.charAt(0)) {
    case 'A': return "ASAP";
    case 'S': return "Stat";
    case 'C': return "Callback";
    case 'P': return "Preop";
    case 'T': return "Timing critical";
    }
    if (hl7.equals("PRN")) return "As needed";
    // A timed priority is T, a unit letter and a positive count: "TM30" gives "timing critical
    // within 30 minutes". "TM" alone is too short and gives null, as do an unknown unit and a
    // non-digit.
    if (hl7.charAt(0) == 'T' && hl7.length() >= 3) {
      String units = null;
      String unitsplural = null;
      switch (hl7.charAt(1)) {
      case 'S':
        units = "second";
        unitsplural = "seconds";
        break;
      case 'M':
        units = "minute";
        unitsplural = "minutes";
        break;
      case 'H':
        units = "hour";
        unitsplural = "hours";
        break;
      case 'D':
        units = "day";
        unitsplural = "days";
        break;
      case 'W':
        units = "week";
        unitsplural = "weeks";
        break;
      case 'L':
        units = "month";
        unitsplural = "months";
        break;
      default:
        return null;
      }
      int timing = 0;
      for (int i=2;i<hl7.length();i++) {
        char c = hl7.charAt(i);
        if (c < '0' || c > '9') return null;
        timing = 10*timing + c - '0';
      }
      if (timing == 0) return null;
      if (timing == 1)
        return "timing critical within one "+units;
      else
        return "timing critical within "+timing+' '+unitsplural;
    }
    return null;
  }

}
