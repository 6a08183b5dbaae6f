/*
 * Converts between ISO 8601 text and UTC calendar values. parse hands the string to getCalendar,
 * which splits it into numbers and separator tokens and fills year, month, day, hour, minute,
 * second and millisecond in that order. It returns as soon as the input runs out, so a prefix such
 * as a bare year is accepted. A trailing numeric offset is applied by shifting the fields back to
 * UTC. getIsoDate goes the other way, rendering a Date as UTC text ending in Z, with twoDigit
 * padding each field.
 */
package ZC.jxtr;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;

class ISO8601Parser
{
   /**
    * Consumes the next token and reports whether it equals s. False means the input has ended,
    * while any other token is an error naming the expected separator, so callers treat false as
    * "stop here" rather than as a mismatch.
    */
   private static boolean check(StringTokenizer st, String s) throws JXTRException {

        try{
            if(st.nextToken().equals(s)) return true;
            else{
                String tmpA[] = { s };
                throw new JXTRException(JXTRException.ISO8601_ERROR_MISSING_TOKEN, tmpA);
            }
        }catch(NoSuchElementException e){
            return false; 
        }
    }

    private static Calendar getCalendar(String date) throws JXTRException {

        // The true flag returns each delimiter as its own token, so "10:30" yields "10", ":",
        // "30". Because '-' is a delimiter, a negative offset sign arrives as the same "-" token
        // used between date parts.
        StringTokenizer st = new StringTokenizer(date, "-T:.+Z", true);

        // get calendar that refers to UTC with no time fields set
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // Clearing leaves every field undefined, so parts the input never reaches are not carried
        // over from the current time the constructor set.
        c.clear();               // set all fields undefined

        try { // handle NumberFormat parse exceptions
            // this is a strict ISO8601 parser
            if(!st.hasMoreTokens()) return c;
            c.set(Calendar.YEAR, Integer.parseInt(st.nextToken()));
            if(! check(st, "-")) return c;
            if(!st.hasMoreTokens()) return c;
            c.set(Calendar.MONTH, Integer.parseInt(st.nextToken()) - 1);
            if(! check(st, "-")) return c;
            if(!st.hasMoreTokens()) return c;
            c.set(Calendar.DATE, Integer.parseInt(st.nextToken()));
            // A date with no T part means midnight UTC; the four zero fields make that time
            // explicit.
            if(!check(st, "T")) {
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                return c;
            }
            if(!st.hasMoreTokens()) {
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                return c;
            }
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(st.nextToken()));
            if(! check(st, ":")){
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                return c;
            }
            if(!st.hasMoreTokens()) {
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                return c;
            }
            c.set(Calendar.MINUTE, Integer.parseInt(st.nextToken()));
            if(!st.hasMoreTokens()) return c;
            String tmp = st.nextToken();

            if(tmp.equals(":")) { // have seconds and maybe msec and TZ
                if (! st.hasMoreTokens()) throw new JXTRException(JXTRException.ISO8601_ERROR_NO_SECONDS);
                c.set(Calendar.SECOND, Integer.parseInt(st.nextToken()));
                if(!st.hasMoreTokens()) return c;
                tmp = st.nextToken();
                if(tmp.equals(".")) { // have msec and maybe TZ
                    if (! st.hasMoreTokens()) throw new JXTRException(JXTRException.ISO8601_ERROR_NO_SECONDS);
                    String ss = st.nextToken();

                    while(ss.length() < 3) ss = ss + "0";

                    c.set(Calendar.MILLISECOND, Integer.parseInt(ss.substring(0,3)));
                    if(!st.hasMoreTokens()) return c;
                    tmp = st.nextToken();
                } else{
                    c.set(Calendar.MILLISECOND, 0);
                }
            } else{
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
            }

            // tmp now holds the first token after the time. It must be Z, an offset sign, or
            // anything else, which is refused.
            if(tmp.equals("Z")) {
                // UTC parsed
            }else if(tmp.equals("+") || tmp.equals("-")) { // have TZ
                boolean pos = false;
                if(tmp.equals("+")) pos = true;

                if(! st.hasMoreTokens()) throw new JXTRException(JXTRException.ISO8601_ERROR_NO_HOURS);
                int hr = Integer.parseInt(st.nextToken());
                int mn = 0;

                // The offset must carry minutes as hh:mm; an offset such as "+02" with nothing
                // after it raises the missing-minutes error.
                if(! check(st, ":") || ! st.hasMoreTokens())
                    throw new JXTRException(JXTRException.ISO8601_ERROR_NO_MINUTES);

                mn = Integer.parseInt(st.nextToken());

                // shift the local time given with the offset back to UTC
                if(pos) {
                    c.add(Calendar.HOUR, -(hr));
                    c.add(Calendar.MINUTE, -(mn));
                }else{
                    c.add(Calendar.HOUR, hr);
                    c.add(Calendar.MINUTE, mn);
                }
            }else{
                throw new JXTRException(JXTRException.ISO8601_ERROR_INVALID_TIMEZONE_TOKENS);
            }
        }

        catch(NumberFormatException e){
            String[] tmpA = { e.getMessage() };
            throw new JXTRException(JXTRException.ISO8601_ERROR_NO_INTEGER, tmpA);
        }

        return c;
    }


    // parses ISO8601 date String and returns corresponding Calendar instance
    // these times are always GMT so use caution when dealing with timezones
    public static Calendar parse(String date) throws JXTRException {
        return getCalendar(date);
    }

    /** returns zero-padded String-representation of value if value is an int in range 0-9
    *   else calls String.valueOf(int) */
    
    private static String twoDigit(int x) {
        // Pads only single non-negative values, so 7 becomes "07" while 12 and negative numbers
        // are left as they are.
        if((0 <= x) && (x < 10)) {
            return new StringBuffer().append("0").append(String.valueOf(x)).toString();
        }
        else return String.valueOf(x);
    }

    /** returns date in ISO8601 format */
    
    public static String getIsoDate(Date date) {
        // Formatting in a UTC calendar makes the fields agree with the Z suffix whatever the
        // default time zone is.
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone
        ("UTC")); // ISO 8601 is always GMT
        
        c.setTime(date);
        
        StringBuffer sb = new StringBuffer();
        
        sb.append(c.get(Calendar.YEAR));
        sb.append("-");
        sb.append(twoDigit(c.get(Calendar.MONTH) + 1));
        sb.append("-");
        sb.append(twoDigit(c.get(Calendar.DATE)));
        sb.append("T");
        sb.append(twoDigit(c.get(Calendar.HOUR_OF_DAY)));
        sb.append(":");
        sb.append(twoDigit(c.get(Calendar.MINUTE)));
        sb.append(":");
        sb.append(twoDigit(c.get(Calendar.SECOND)));
        sb.append(".");
        // Milliseconds are divided by ten before padding, so 123 ms is written as ".12" and 5 ms
        // as ".00".
        sb.append(twoDigit(c.get(Calendar.MILLISECOND) / 10));
        sb.append("Z");
        
        return sb.toString();
    }
    
} // end class ISO8601Parser
