package com.pelvinix.adapter.edi;

import com.pelvinix.adapter.AdapterBase;
import com.pelvinix.adapter.InvalidFormatException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/** A utility class for parsing EDI files. */
class Parser {
    /**
     * Starts with an empty pushback buffer and no reader, so reads are byte-wise until
     * switchEncoding.
     */
    public Parser(InputStream is, String file) {
        m_stream = is;
        m_reader = null;
        m_base = 0;
        m_back = new byte[m_size];
        m_native = file;
        m_segments = new Properties();
        m_elements = new Properties();
    }

    /** The file name. */
    private String m_native = null;

    /** The reader. */
    private Reader m_reader = null;

    /** The stream. */
    private InputStream m_stream = null;

    /** The pushback buffer. */
    private byte[] m_back = null;

    /** The pushback buffer size. */
    private static final int m_size = 255;

    /** The pushback base. */
    private int m_base;

    /** A state constant. */
    public static final int stateStart = 0;
    /** A state constant. */
    public static final int stateDialect = 1;
    /** A state constant. */
    public static final int stateMessage = 2;
    /** A state constant. */
    public static final int stateContent = 3;
    /** A state constant. */
    public static final int stateClosing = 4;

    /** The state. */
    private int m_state = stateStart;

    /** Retrieves the state. */
    public int getState() { return m_state; }

    /** The encoding. */
    private String m_encoding = null;

    /** Retrieves the encoding. */
    public String getEncoding() { return m_encoding; }

    /** Sets the encoding. */
    public void setEncoding(String encoding) { m_encoding = encoding; }

    /** The system version. */
    private String m_systemVersion = null;

    /** The syntax version. */
    private String m_syntaxVersion = null;

    /** The syntax release. */
    private String m_syntaxRelease = null;

    /** Retrieves the system version. */
    public String getSystemVersion() { return m_systemVersion; }

    /** Sets the system version. */
    public void setSystemVersion(String systemVersion) { m_systemVersion = systemVersion; }

    /** Retrieves the syntax version. */
    public String getSyntaxVersion() { return m_syntaxVersion; }

    /** Sets the syntax version. */
    public void setSyntaxVersion(String syntaxVersion) { m_syntaxVersion = syntaxVersion; }

    /** Retrieve the syntax release. */
    public String getSyntaxRelease() { return m_syntaxRelease; }

    /** Sets the syntax release. */
    public void setSyntaxRelease(String syntaxRelease) { m_syntaxRelease = syntaxRelease; }

    /** The default table version. */
    private String m_tableVersion = null;

    /** Retrieves the table version. */
    public String getTableVersion() { return m_tableVersion; }

    /** Sets the table version. */
    public void setTableVersion(String tableVersion) { m_tableVersion = tableVersion; }

    /** Discards the loaded tables. */
    public void resetTables() {
        // Cached tables depend on the table and system versions; clearing forces a rebuild on the
        // next lookup.
        m_tables = null;
    }

    /** The map of loaded tables. */
    private HashMap m_tables = null;

    /** The validation flag. */
    private boolean m_validate = true;

    /** Retrieves the validate flag. */
    public boolean getValidate() { return m_validate; }

    /** Sets the validate flag. */
    public void setValidate(boolean validate) { m_validate = validate; }

    /** The message type. */
    private String m_messageType = null;

    /** The message name. */
    private String m_messageName = null;

    /** The message version. */
    private String m_messageVersionNumber = null;

    /** The message release. */
    private String m_messageReleaseNumber = null;

    /** The message list version. */
    private String m_messageListVersionNumber = null;

    /** The list of header segments. */
    private String m_headerSegments = null;

    /** Retrieves the message type. */
    public String getMessageType() { return m_messageType; }

    /** Sets the message type. */
    public void setMessageType(String messageType) { m_messageType = messageType; }

    /** Retrieves the message name. */
    public String getMessageName() { return m_messageName; }

    /** Sets the message name. */
    public void setMessageName(String messageName) { m_messageName = messageName; }

    /** Retrieves the message version. */
    public String getMessageVersionNumber() { return m_messageVersionNumber; }

    /** Sets the message version. */
    public void setMessageVersionNumber(String messageVersionNumber) { m_messageVersionNumber = messageVersionNumber; }

    /** Retrieves the message release. */
    public String getMessageReleaseNumber() { return m_messageReleaseNumber; }

    /** Sets the message release. */
    public void setMessageReleaseNumber(String messageReleaseNumber) { m_messageReleaseNumber = messageReleaseNumber; }

    /** Retrieves the message list version. */
    public String getMessageListVersionNumber() { return m_messageListVersionNumber; }

    /** Sets the message list version. */
    public void setMessageListVersionNumber(String messageListVersionNumber) { m_messageListVersionNumber = messageListVersionNumber; }

    /** Retrieves the header segments. */
    public String getHeaderSegments() { return m_headerSegments; }

    /** Sets the header segments. */
    public void setHeaderSegments(String headerSegments) { m_headerSegments = headerSegments; }

    /** The segment properties. */
    private Properties m_segments = null;

    /** The element properties. */
    private Properties m_elements = null;

    /** Retrieve the element properties. */
    public String getElement(String element) { return m_elements.getProperty(element); }

    /** Retrieve the segment properties. */
    public String getSegment(String segment) { return m_segments.getProperty(segment); }

    /** Retrieve the segment properties. */
    public String getSegment(String segment, int sequence) { return m_dialect.getSegment(segment, sequence); }

    /** The message properties. */
    private Properties m_message = null;

    /** Retrieve the message step for this file. */
    public String getMessageStep(int step) {
        // null means no message file is loaded; "" means one is loaded but lacks the step, e.g. no
        // "$SG3" for step 3.
        if (m_message == null)
            return null;
        String m = m_message.getProperty("$SG" + step);
        return m == null ? "" : m;
    }

    /**
     * Loads a message file.
     * @param p the properties
     */
    public void loadMessage(Properties p)
        throws IOException {
        m_message = p;
    }

    /** Resets the segments. */
    public void resetSegments()
        throws IOException {
        m_segments = new Properties();
    }

    /**
     * Reads a segment file.
     * @param is the stream
     */
    public void loadSegments(InputStream is)
        throws IOException {
        m_segments.load(is);
    }

    /**
     * Reads an element file.
     * @param is the stream
     */
    public void loadElements(InputStream is)
        throws IOException {
        m_elements.load(is);
    }

    /** An end of file marker. */
    private static class EOFException extends Exception { }

    /**
     * Reads some bytes.
     * @param len the bytes to read
     */
    private byte[] read(int len)
        throws IOException {
        if (len == 0)
            return new byte[0];

        byte[] buf = new byte[len];
        int all = 0;
        // Pending pushed-back bytes are served before the stream.
        while (m_base > 0 && all < len)
            buf[all++] = m_back[--m_base];
        if (all == len)
            return buf;

        // An I/O error is rethrown only when nothing was gathered; otherwise the bytes already
        // read are returned.
        try {
            int size = AdapterBase.fullRead(m_stream, buf, all, len - all);
            if (size > 0)
                all += size;
        } catch (IOException ioe) {
            if (all == 0)
                throw ioe;
        }

        if (all == len)
            return buf;

        // On a short read, e.g. at end of stream, the result is trimmed to the bytes obtained, so
        // callers test the length, as sniff does against 9, 106 and 8.
        byte[] two = new byte[all];
        System.arraycopy(buf, 0, two, 0, all);
        return two;
    }

    /**
     * Reads a byte.
     * @exception EOFException at eof
     */
    private byte readByte()
        throws IOException, EOFException {
        if (m_base > 0)
            return m_back[--m_base];
        int b = m_stream.read();
        if (b != -1)
            return (byte)b;
        throw new EOFException();
    }

    /**
     * Pushes back some bytes.
     * @param bbuf the bytes
     */
    private void unread(byte[] bbuf)
        throws IOException {
        // Pushing back is refused once an encoding is set, because after switchEncoding readChar
        // reads only from m_reader and never from this buffer.
        if (m_encoding != null)
            throw new IOException("Cannot unget once encoding is set");

        // Bytes go in last-first, so readByte, which pops from the top, returns them in their
        // original order. At most m_size (255) bytes may be pending, and every peek in sniff must
        // fit.
        int idx = bbuf.length;
        while (idx > 0 && m_base < m_size) {
            m_back[m_base++] = bbuf[--idx];
        }

        if (idx > 0)
            throw new IOException("Push back buffer is full");
    }

    /** Closes the file. */
    public void close()
        throws IOException {
        m_stream.close();
    }

    /**
     * Reads some chars. (Unsupported)
     * @param cbuf the buffer
     * @param off the offset
     * @param len the length
     */
    public int read(char[] cbuf, int off, int len)
        throws IOException {
        throw new IOException("read(char[],int,int) not implemented in Parser");
    }

    /** Reads a char. */
    private char readChar()
        throws IOException, EOFException {
        if (m_reader == null) {
            int c = readByte();
            // Without a reader each byte maps to one char in 0-255. Masking undoes sign extension,
            // so byte -1 becomes 255.
            return (char)(c & 0xff);
        }

        int c = m_reader.read();
        if (c == -1)
            throw new EOFException();
        return (char)c;
    }

    /** Reads a segment. */
    public StringBuffer readSegment()
        throws IOException, InvalidFormatException {
        // Detection runs on the first call only; without a recognised header every call fails.
        sniff();
        if (!m_setup)
            throw new InvalidFormatException("Unable to determine type of EDI file");

        boolean tradacoms = false;
        boolean escape = false;
        StringBuffer sb = new StringBuffer();
        for (char c; true; ) {
            try {
                c = readChar();
            } catch (EOFException eofe) {
                // End of input ends the segment. At end of file an empty buffer is returned, and
                // the line count still advances.
                break;
            }
            // For HL7 a line feed acts as the '\r' terminator. A line feed at the start of a
            // segment is skipped, so CRLF endings don't yield empty segments.
            if (c == '\n' && m_dialect instanceof HL7) {
                if (sb.length() == 0)
                    continue;
                c = '\r';
            } else if ((c == '\r' || c == '\n') &&
                !(m_dialect instanceof HL7) && m_term != c && m_sep != c &&
                m_comp != c && m_esc != c && m_dec != c ||
                sb.length() == 0 && (c == ' ' || c == '\t')) {
                // Other dialects drop CR and LF unless that byte is an active delimiter. Leading
                // spaces and tabs are dropped in every dialect.
                continue;
            }
            // A released character is kept with its release character so later splitting still
            // treats it as data; only a released terminator is stored bare. Either way it never
            // ends the segment.
            if (escape) {
                escape = false;
                if (c != m_term)
                    sb.append((char)m_esc);
                sb.append(c);
            } else if (c == m_esc) {
                escape = true;
            } else if (c == m_term) {
                break;
            } else {
                if (tradacoms && c == '=') {
                    sb.append('+');
                    tradacoms = false;
                } else {
                    sb.append(c);
                }
            }
        }

        // m_line counts segments, including a UNA consumed by sniff. Version sniffing runs only on
        // lines 1 and 2 and message sniffing up to line 3; later lines switch to content.
        m_line++;
        switch (m_state) {
        case stateStart:
            break;
        case stateDialect:
            if (m_line < 3)
                m_state = m_dialect.sniffVersion(sb);
            else
                m_state = stateContent;
            break;
        case stateMessage:
            if (m_line < 4)
                m_state = m_dialect.sniffMessage(sb);
            else
                m_state = stateContent;
            break;
        case stateContent:
            m_state = m_dialect.sniffContent(sb);
            break;
        case stateClosing:
            m_state = m_dialect.sniffClosing(sb);
            break;
        }

        return sb;
    }

    /** Converts to the selected file encoding. */
    public void switchEncoding()
        throws InvalidFormatException {
        try {
            // From here readChar decodes through the reader. UnsupportedEncodingException is
            // rethrown as InvalidFormatException with the same stack trace.
            m_reader = new InputStreamReader(m_stream, getEncoding());
        } catch (UnsupportedEncodingException uee) {
            InvalidFormatException ife = new InvalidFormatException(uee.getMessage());
            ife.setStackTrace(uee.getStackTrace());
            throw ife;
        }
    }

    /** The dialect handler. */
    private Dialect m_dialect = null;

    /** The sniff flag. */
    private boolean m_sniff = false;

    /** The setup flag. */
    private boolean m_setup = false;

    /** The segment terminator. */
    private byte m_term = (byte)'\'';

    /** The element separator. */
    private byte m_sep = (byte)'+';

    /** The component separator. */
    private byte m_comp = (byte)':';

    /** The escape. */
    private byte m_esc = (byte)'?';

    /** The decimal notation. */
    private byte m_dec = (byte)',';

    /** The tertiary separator. */
    private byte m_three = 0;

    /** The repetition marker. */
    private byte m_rep = 0;

    /** The current line. */
    private int m_line = 0;

    /**
     * Retrieves the component separator.
     */
    public char getComponentSeparator() { return (char)m_comp; }

    /** Sets the component separator. */
    public void setComponentSeparator(char comp) throws IOException { sniff(); m_comp = (byte)comp; }

    /** Retrieves the decimal notation. */
    public char getDecimalNotation() { return (char)m_dec; }

    /** Sets the decimal notation. */
    public void setDecimalNotation(char dec) throws IOException { sniff(); m_dec = (byte)dec; }

    /** Retrieves the escape character. */
    public char getReleaseCharacter() { return (char)m_esc; }

    /** Sets the escape character. */
    public void setReleaseCharacter(char esc) throws IOException { sniff(); m_esc = (byte)esc; }

    /** Retrieves the repetition character. */
    public char getRepetitionCharacter() { return (char)m_rep; }

    /** Sets the repetition character. */
    public void setRepetitionCharacter(char rep) throws IOException { sniff(); m_rep = (byte)rep; }

    /** Retrieves the element separator character. */
    public char getElementSeparator() { return (char)m_sep; }

    /** Sets the element separator character. */
    public void setElementSeparator(char sep) throws IOException { sniff(); m_sep = (byte)sep; }

    /** Retrieves the segment termination character. */
    public char getSegmentTerminator() { return (char)m_term; }

    /** Sets the segment termination character. */
    public void setSegmentTerminator(char term) throws IOException { sniff(); m_term = (byte)term; }

    /** Retrieves the tertiary separator character. */
    public char getTertiarySeparator() { return (char)m_three; }

    /** Sets the tertiary separator character. */
    public void setTertiarySeparator(char three) throws IOException { sniff(); m_three = (byte)three; }

    /** Retrieves the line number. */
    public int getLineNumber() { return m_line; }

    /** Retrieves the dialect name. */
    public String getDialectName() { return m_dialect == null ? null : m_dialect.getName(); }

    /** Retrieves the dialect class. */
    public Dialect getDialectClass() { return m_dialect; }

    /** Determines the file dialect. */
    private void sniff()
        throws IOException {
        // Detection runs only once. The delimiter setters run it first, so a delimiter set from a
        // parameter replaces the one detected.
        if (m_sniff)
            return;

        // Read in the first block
        m_sniff = true;
        // If fewer than nine bytes arrive, no line breaks or header are peeked.
        byte[] una = read(9);
        byte[] crlf = new byte[0];
        if (una.length == 9)
            for (byte[] next; true; ) {
                next = read(1);
                if (next.length == 0)
                    break;
                // Line breaks after the first nine bytes are collected so the peek lands on the
                // next segment. The first other byte is pushed back.
                if (next[0] != (byte)'\n' && next[0] != (byte)'\r') {
                    unread(next);
                    break;
                }

                byte[] last = crlf; crlf = new byte[last.length + 1]; System.arraycopy(last, 0, crlf, 0, last.length);
                crlf[last.length] = next[0];
            }
        // The nine bytes after the UNA line breaks are peeked so that IATA detection can see the
        // interchange header.
        byte[] unb = una.length == 9 ? read(9) : new byte[0];
        unread(unb);
        // The pushback buffer is a stack, so unb goes in before crlf to come out after it, and the
        // bytes are read back in their stream order.
        unread(crlf);

        // UNA bytes are the tag, then the component separator, element separator, decimal mark and
        // release character; una[7] is not used, and una[8] is the terminator. These bytes are
        // consumed, not pushed back, and counted as line 1.
        if (una.length == 9 &&
            una[0] == (byte)'U' && una[1] == (byte)'N' && una[2] == (byte)'A') {
            m_comp = una[3];
            m_sep = una[4];
            m_dec = una[5];
            m_esc = una[6];
            m_term = una[8];
            m_state = stateDialect;
            m_setup = true;
            m_line++;

            // The IATA check uses the peeked interchange header with the delimiters just read.
            if (IATA.sniffIATA(unb, m_sep, m_comp))
                m_dialect = new IATA(this);
            else
                m_dialect = new EDIFACT(this);

            return;
        }

        // These bytes sit on top of crlf and unb, so the stream order (una, line breaks, unb) is
        // restored for the checks below and for readSegment.
        unread(una);
        unb = una; una = null;

        // The element separator follows the three letter tag
        if (unb.length >= 4 &&
            unb[0] == (byte)'U' && (unb[1] == (byte)'I' || unb[1] == (byte)'N') &&
            unb[2] == (byte)'B') {
            m_term = (byte)'\'';
            m_sep = unb[3];
            m_comp = (byte)':';
            m_esc = (byte)'?';
            m_dec = (byte)',';
            m_state = stateDialect;
            m_setup = true;

            if (IATA.sniffIATA(unb, m_sep, m_comp))
                m_dialect = new IATA(this);
            else
                m_dialect = new EDIFACT(this);

            return;
        }

        byte[] isa = read(106);
        unread(isa);

        // This is a fixed 106-byte header: element separator at offset 3, repetition at 82,
        // component at 104 and terminator at 105.
        if (isa.length == 106 &&
            isa[0] == (byte)'I' && isa[1] == (byte)'S' && isa[2] == (byte)'A') {
            m_sep = isa[3];
            m_rep = isa[82];
            m_comp = isa[104];
            m_term = isa[105];
            m_esc = 0;
            m_state = stateDialect;
            m_setup = true;
            m_dialect = new X12(this);

            // Five version digits at offsets 84-88, each minus '0' (48). "00401" gives 401, so the
            // repetition marker is dropped below 402; "00501" gives 501 and keeps it.
            int v = (isa[84] - 48) * 10000 + (isa[85] - 48) * 1000 +
                (isa[86] - 48) * 100 + (isa[87] - 48) * 10 + (isa[88] - 48);
            if (v < 402)
                m_rep = 0;

            return;
        }

        // This is the last candidate. If it fails, m_setup stays false and every peeked byte is
        // still pending.
        byte[] msh = read(8);
        unread(msh);

        // Eight bytes: the tag, then the element, component, repetition, release and tertiary
        // characters. Segments always end in '\r'.
        if (msh.length == 8 &&
            msh[0] == (byte)'M' && msh[1] == (byte)'S' && msh[2] == (byte)'H') {
            m_sep = msh[3];
            m_comp = msh[4];
            m_three = msh[7];
            m_esc = msh[6];
            m_rep = msh[5];
            m_term = (byte)'\r';
            m_setup = true;
            m_state = stateDialect;
            m_dialect = new HL7(this);
            return;
        }
    }

    /**
     * Checks for a component existence.
     * @param element the element
     */
    public boolean hasComponents(StringBuffer element) {
        return hasComponents(element, 0);
    }

    /**
     * Checks for a component existence.
     * @param element the element
     * @param start the start position
     */
    public boolean hasComponents(StringBuffer element, int start) {
        // Delegates to the detected dialect. m_dialect is null until readSegment has run sniff and
        // found a header.
        return m_dialect.hasComponents(element, start);
    }

    /**
     * Retrieves the next component.
     * @param element the element
     * @param component the component
     * @param start the start position
     */
    public int getNextComponent(StringBuffer element, StringBuffer component, int start) {
        return m_dialect.getNextComponent(element, component, start);
    }

    /**
     * Retrieves the next element.
     * @param segment the segment
     * @param element the element
     * @param start the start position
     */
    public int getNextElement(StringBuffer segment, StringBuffer element, int start) {
        return m_dialect.getNextElement(segment, element, start);
    }

    /** An object which marks an unmappable table. */
    private Object m_noTableMarker = new Object();

    /**
     * Maps a raw value.
     * @param code the element code
     * @param raw the raw value
     */
    public Object getValue(String code, String raw) {
        // Each code's table is built once per cache. A missing table is cached as m_noTableMarker
        // so it is not searched again.
        if (m_tables == null)
            m_tables = new HashMap();
        Object o = m_tables.get(code);
        if (o == null) {
            o = getTable(m_dialect, code, m_tableVersion, m_systemVersion);
            if (o == null)
                o = m_noTableMarker;
            m_tables.put(code, o);
        }

        // Returns m_noTableMarker when no table exists and null when the table lacks raw, so
        // callers can tell the two apart.
        if (o instanceof Properties)
            return ((Properties)o).getProperty(raw);
        else
            return m_noTableMarker;
    }

    /**
     * Locates a dictionary.
     * @param dialect the dialect handler
     * @param code the element code
     * @param tableVersion the table version
     * @param systemVersion the system version
     */
    public static Properties getTable(Dialect dialect, String code,
        String tableVersion, String systemVersion) {
        Properties p = new Properties();
        InputStream is = null;

        // Load any extras
        Properties extra = dialect.getExtras();
        // Extras are loaded once per dialect and cached on it. EANCOM entries are merged into the
        // same set.
        if (extra == null) {
            extra = new Properties();

            is = Dialect.getResource(dialect.getName() + ".properties");
            if (is != null) {
                try {
                    extra.load(is);
                    is.close();
                } catch (IOException ioe) {
                    // Assume default
                }
            }

            if (dialect.getEANCOM() != null) {
                is = Dialect.getResource("EANCOM.properties");
                if (is != null) {
                    try {
                        extra.load(is);
                        is.close();
                    } catch (IOException ioe) {
                        // Assume default
                    }
                }
            }

            dialect.setExtras(extra);
            is = null;
        }

        // Locate a default
        String vsn = "*";
        try {
            switch (dialect.getCode())
            {
            case 'E': is = dialect.getResource("ETB", tableVersion, code, true); break;
            case 'I': is = dialect.getResource("ITB", tableVersion, code, true); break;
            case 'X': is = dialect.getResource("XTB", tableVersion, code, true); break;
            default: throw new RuntimeException("No code path for decoding element value for dialect " + dialect.getName());
            }

            if (is != null) {
                p.load(is);
                is.close();
                vsn = tableVersion;
            }
        } catch (IOException ioe) {
            is = null;
        }

        // EDIFACT falls back to the system version, or to the table version if there is none, and
        // discards anything from the failed load.
        if (is == null && dialect instanceof EDIFACT) {
            p = new Properties();
            String v = systemVersion;
            if (v == null)
                v = tableVersion;
            try {
                is = dialect.getResource("ET?", v, code, true);
                if (is != null) {
                    p.load(is);
                    is.close();
                    vsn = v;
                }
            } catch (IOException ioe) {
                is = null;
            }
        }

        if (dialect.getEANCOM() != null) {
            try {
                InputStream etn = dialect.getResource("ETN", dialect.getEANCOM(), code, false);
                if (etn != null) {
                    if (is == null)
                        is = etn;
                    // EANCOM entries override matching keys from earlier tables.
                    p.load(etn);
                    etn.close();
                    vsn = dialect.getEANCOM();
                }
            } catch (IOException ioe) {
                // Leave existing as current
            }
        }

        if (dialect.getCode() == 'I') {
            try {
                InputStream add = dialect.getResource("ITB", "ADD", code, false);
                if (add != null) {
                    if (is == null)
                        is = add;
                    // The ADD table only fills gaps: earlier entries are copied over it and win.
                    Properties old = p; p = new Properties(); p.load(add); add.close(); p.putAll(old);
                }
            } catch (IOException ioe) {
                // Leave existing as current
            }
        }

        // Extras keys look like "<version>.<code>.<raw>" or "*.<code>.<raw>". With vsn "v2" and
        // code "1001", key "v2.1001.220" yields entry "220". Version-specific keys are removed
        // from the cached extras once used. vsn names the last table loaded.
        Iterator t = extra.keySet().iterator();
        String match1 = "*." + code + '.';
        // With no table found vsn stays "*", so both prefixes coincide and "*" keys are also
        // removed after use.
        String match2 = vsn + '.' + code + '.';
        boolean added = false;

        while (t.hasNext()) {
            String v, k = (String)t.next();

            if (k.startsWith(match2)) {
                v = extra.getProperty(k);
                k = k.substring(match2.length());
                p.put(k, v);
                t.remove();
                added = true;
            } else if (k.startsWith(match1)) {
                v = extra.getProperty(k);
                k = k.substring(match1.length());
                p.put(k, v);
                added = true;
            }
        }

        // Returns null only if no table stream was found and no extra matched; is serves just as a
        // found flag here.
        return is == null && !added ? null : p;
    }

    public FileNotFoundException formatFNFE(String file) {
        return new FileNotFoundException(file + " missing");
    }

    public IOException formatIOE(String segType, String eleType, String raw, int column, String message) {
        return new IOException(formatE(segType, eleType, raw, column, message));
    }

    public InvalidFormatException formatIFE(String segType, String eleType, String raw, int column, String message) {
        return new InvalidFormatException(formatE(segType, eleType, raw, column, message));
    }

    /**
     * With all parts: Segment BGM, Element 1001: bad "x" (in.edi:12,5). The element is shown only
     * with a segment, the column only when above zero, and the line is the segment count at the
     * time.
     */
    private String formatE(String segType, String eleType, String raw, int column, String message) {
        StringBuffer sb = new StringBuffer(250);

        if (segType != null && eleType != null) {
            sb.append("Segment ");
            sb.append(segType);
            sb.append(", Element ");
            sb.append(eleType);
            sb.append(": ");
        } else if (segType != null) {
            sb.append("Segment ");
            sb.append(segType);
            sb.append(": ");
        }
        sb.append(message);
        if (raw != null) {
            sb.append(" \"");
            sb.append(raw);
            sb.append('"');
        }

        sb.append(" (");
        sb.append(m_native);
        sb.append(':');
        sb.append(m_line);
        if (column > 0) {
            sb.append(',');
            sb.append(column);
        }
        sb.append(')');

        return sb.toString();
    }
}
