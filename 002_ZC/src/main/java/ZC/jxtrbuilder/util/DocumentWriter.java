/*
 * Writes character chunks into a Swing Document at a tracked offset, so consecutive writes land in
 * order; flush and close do nothing.
 */
package ZC.jxtrbuilder.util;

import javax.swing.text.Document;

/**
 * Class to write into documents in chunks
 */
public class DocumentWriter extends java.io.Writer {

    private Document document_;
    /**
     * Offset for the next chunk; it starts at 0, so text written into a non-empty document goes
     * before its existing content.
     */
    private int end_ = 0;

    public DocumentWriter(Document d) {
        document_ = d;
    }

    public Document toDocument() {
        return document_;
    }

    public void write(char[] buf, int off, int len) throws java.io.IOException {
        try {
            document_.insertString(end_, new String(buf, off, len), null);
            end_ += len;
        } catch (Exception ex) {
            // Any insert failure becomes a plain IOException without a cause.
            throw new java.io.IOException();
        }
    }

    /**
     * Ignored
     */
    public void flush() throws java.io.IOException {
    }


    /**
     * Ignored
     */
    public void close() throws java.io.IOException {
    }

}
