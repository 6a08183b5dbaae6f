package ZC.jxtrbuilder.util;

import javax.swing.text.Document;

/** Class to read documents in chunks so as to replace the
 * StringReader
 */

public class DocumentReader extends java.io.Reader {

    private Document document_;
    private int pos_ = 0;
    private int offset_ = 0;
    private int length_ = 0;
    
    public DocumentReader(Document d) {
        // Covers the whole document as its length was when this reader was created.
        this(d, 0, d.getLength());
    }
    
    public DocumentReader(Document d, int offset, int length) {
        document_ = d;
        offset_ = offset;
        length_ = length;
    }
    /** close the reader. Not implemented
     */
    public void close() {
    }
    /** only reset is supported.  When the return is -1, you
     * can reset.
     */
    public void reset() throws java.io.IOException {
        // Rewinds to the start of the range; mark is not supported.
        pos_ = 0;
    }
    /** reads len characters from the offset_ of the document */
    public int read(char[] buf, int off, int len) {
        // Returns -1 once the range is used up, even when len is 0.
        if (pos_ >= length_) {
            return -1;
        }

        int t = pos_; // return pos_ - t
                
        if (len > 0) {
            try {
                // Never reads past the range: with length 10, position 8 and len 5, only 2
                // characters are copied.
                int len1 = Math.min(len, length_ - pos_);
                String s = document_.getText(pos_ + offset_, len1);
                
                int sl = s.length();
                char[] chars = s.toCharArray();
                
                System.arraycopy(chars, 0, buf, off, sl);
                pos_ += sl;
                off += sl;
                len -= sl;
            }
            catch (Exception ex) {
                // unknown error
                return -1;
            }
        }
        
        return pos_ - t;
    }

}
