package com.pelvinix.debugger.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;

public class StaticHelpers {
    /**---------------------------------------------------------------------------------
     *	StaticHelpers::escapeAttribute()
     *	Replace " and & with their escaped variants.
     * @param s String to escape
     * @return escaped String
     *---------------------------------------------------------------------------------*/
    public static String escapeAttribute(String s) {

        final int length = s.length();
        // The first pass finds out whether escaping is needed. When nothing needs escaping, the
        // same instance is returned without allocating.
        boolean isEscapeNeeded = false;
        for (int i = 0; i < length; ++i) {
            char ch = s.charAt(i);
            // Only '&' and '"' are escaped; '<' and '\'' pass through. For example, a"b&c becomes
            // a&quot;b&amp;c.
            if (ch == '&' || ch == '"') {
                isEscapeNeeded = true;
                break;
            }
        }
        if (!isEscapeNeeded)
        {
            return s;
        }
        StringBuffer sb = new StringBuffer(length+20);
        for (int i = 0; i < length; ++i) {
            char ch = s.charAt(i);
            switch (ch)
            {
                case '&':
                    sb.append("&amp;");
                    break;
                case '\"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Produces ` name="value"` with a leading space. A null name or value throws
     * NullPointerException.
     */
    public static String makeAttribute(String name, String value)
    {
        StringBuffer sb = new StringBuffer(name.length()+value.length()+4);
        sb.append(' ');
        sb.append(name);
        sb.append("=\"");
        sb.append(escapeAttribute(value));
        sb.append('\"');
        return sb.toString();
    }

    public static String makeAttribute(String name, char value)
    {
        // The extra 11 covers the space, `="`, the closing quote and the six-character &quot;.
        StringBuffer sb = new StringBuffer(name.length()+11);
        sb.append(' ');
        sb.append(name);
        sb.append("=\"");
        switch (value)
        {
            case '&':
                sb.append("&amp;");
                break;
            case '\"':
                sb.append("&quot;");
                break;
            default:
                sb.append(value);
        }
        sb.append('\"');
        return sb.toString();
    }

    /**---------------------------------------------------------------------------------
     *	StaticHelpers::encodeURL()
     *	Encode a string to ASCII URL format. Characters above U+00FF are dropped.
     * @param utf8Data Unicode string
     * @param blockPercentSignEscaping true to keep existing percent escapes
     * @return ASCII encoded string
     *---------------------------------------------------------------------------------*/
    public static String encodeURL(String utf8Data, boolean blockPercentSignEscaping)
    {
        if (utf8Data == null || utf8Data.length() == 0)
        {
            return "";
        }

        final String HEXCHARS = "0123456789ABCDEF";

        final int count = utf8Data.length();
        StringBuffer buffer = new StringBuffer(count);
        for (int i = 0; i < count; ++i)
        {
            char ch = utf8Data.charAt(i);
            if (ch == '\0' || ch > 255)
            {
                // dropped
            }
            else if (ch < 32 || ch > 126)
            {
                // escape control and non-ASCII characters
                buffer.append('%');
                // ch is at most 255 here, so two hex digits suffice. A tab becomes %09 and U+00E9
                // becomes %E9.
                buffer.append(HEXCHARS.charAt((ch & 0xF0) >> 4));
                buffer.append(HEXCHARS.charAt(ch & 0x0F));
            }
            else
            {
                switch (ch)
                {
                    // escape
                    case '\\':
                    // Reserved characters are escaped; '/' becomes %2F.
                    case '/':
                    case ':':
                    case '=':
                    case '#':
                    case '&':
                    case '+':
                    {
                        buffer.append('%');
                        buffer.append(HEXCHARS.charAt((ch & 0xF0) >> 4));
                        buffer.append(HEXCHARS.charAt(ch & 0x0F));
                        break;
                    }
                    case ' ':
                    {
                        buffer.append('+');
                        break;
                    }
                    // Without the block flag every '%' is doubled. With it, "%%" is kept and "%2F"
                    // is copied unchanged. A '%' with fewer than two characters after it is
                    // doubled, so "100%" becomes "100%%".
                    case '%':
                    {
                        buffer.append('%'); // always convert 1st
                        if (blockPercentSignEscaping && i + 1 < count && utf8Data.charAt(i + 1) == '%')
                        {
                            buffer.append('%');
                            ++i;
                        }
                        else if (blockPercentSignEscaping && i + 2 < count)
                        { // copy the next 2 characters unchanged
                            // The two characters are copied raw, without the escaping or dropping
                            // the loop would otherwise apply.
                            buffer.append(utf8Data.charAt(++i));
                            buffer.append(utf8Data.charAt(++i));
                        }
                        else
                        { // double the percent sign
                            buffer.append('%');
                        }
                        break;
                    }
                    default:
                    {
                        buffer.append(ch);
                        break;
                    }
                }
            }
        }
        return buffer.toString();
    }

    /**---------------------------------------------------------------------------------
     *	StaticHelpers::getLocalHost()
     *	Get local host.  Returns null if the local host name cannot be resolved.
     * @return InetAddress if we can get it.
     *---------------------------------------------------------------------------------*/
    public static InetAddress getLocalHost() {
        try {
            // Returns null instead of throwing, so callers must check for null.
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**---------------------------------------------------------------------------------
     *	StaticHelpers::cleanseStack()
     *   This method returns a RuntimeException based on the Exception passed in, but
     *   with an abridged Stack Trace.  No elements that begin with com.pelvinix.
     *   or com.obdelor.stylus. are added to the stack trace unless the TRACE system
     *   property is set.
     *---------------------------------------------------------------------------------*/
    public static RuntimeException cleanseStack(Exception e) {
        // Keeps the message and cause, but the result is always a RuntimeException whatever the
        // type of e.
        RuntimeException re = new RuntimeException(e.getMessage(),e.getCause());
        LinkedList list = new LinkedList();

        for (int i = 0; i < e.getStackTrace().length; i++) {
            StackTraceElement el = e.getStackTrace()[i];
            // If TRACE is set to any value, nothing is filtered.
            if (System.getProperty("TRACE") != null || (!el.getClassName().startsWith("com.pelvinix.") && !el.getClassName().startsWith("com.obdelor.stylus."))){
                list.add(el);
            }
        }

        re.setStackTrace((StackTraceElement[]) list.toArray(new StackTraceElement[0]));

        return re;


    }

}
