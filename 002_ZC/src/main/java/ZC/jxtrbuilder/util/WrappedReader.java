/*
 * Streams a prefix string, then everything the wrapped reader yields, then a postfix string, as
 * one character sequence. pos_ counts characters delivered so far. length_ starts as the two fixed
 * strings' lengths and grows as wrapped content arrives, so each read call can tell which of the
 * three parts the next characters come from.
 */
package ZC.jxtrbuilder.util;

import java.io.IOException;
import java.io.Reader;

/**
 * Wraps a parenthese of string around a reader.
 *
 */
public class WrappedReader extends Reader{
  public WrappedReader(Reader reader, String prefix, String postfix){
    Assert.require(reader!=null);
    Assert.require(prefix!=null && postfix!=null);

    reader_=reader;
    prefix_=prefix;
    postfix_=postfix;
    preLength_=prefix.length();
    postLength_=postfix.length();
    // Only the fixed parts are known until wrapped content is read; read later raises length_ to
    // pos_ plus the postfix length.
    length_= preLength_ + postLength_;
  }

  public void close(){}

  /**
   * Relies on the wrapped reader supporting reset, then replays the sequence from the first prefix
   * character.
   */
  public void reset() throws IOException{
    reader_.reset();
    pos_=0;
    eof_=false;
    length_= preLength_ + postLength_;
  }

  public int read(char [] cbuf, int off, int len) throws IOException{
    if(length_ <= pos_){
      return -1;
    }
    int startPos = pos_;

    if((0<len) && (pos_<preLength_)){
      // With prefix "<a>" and len 2, two characters are copied and pos_ becomes 2; the next call
      // copies the last one.
      int readPrefixLen = Math.min(len, preLength_-pos_);
      System.arraycopy(prefix_.toCharArray(), pos_, cbuf, off, readPrefixLen);
      pos_ += readPrefixLen;
      off += readPrefixLen;
      len -= readPrefixLen;
    }

    if((0<len)&&(preLength_<=pos_)&&!eof_){
      int readLen = reader_.read(cbuf, off, len);
      if(readLen==-1){
        eof_=true;
      }else{
        pos_ += readLen;
        off += readLen;
        len -= readLen;
        // Keeps the postfix positioned just after the content read so far.
        length_ = pos_ + postLength_;
      }
    }

    if((0<len)&&
       eof_&&
       (pos_<length_)){
      // With prefix "(", postfix ")" and content "ab", once the wrapped reader is exhausted pos_
      // is 3 and length_ is 4, so one postfix char is copied from index 0.
      int readPostfixLen = Math.min(len, length_ - pos_);
      Assert.assert_(readPostfixLen<=postLength_);
      // Subtracting the postfix start from pos_ gives the index within postfix_, which is nonzero
      // when an earlier call copied part of it.
      System.arraycopy(postfix_.toCharArray(),
                       pos_  - (length_ - postLength_),
                       cbuf, off,
                       readPostfixLen);
      pos_ += readPostfixLen;
    }
    // The count of characters copied in this call, summed over all three parts.
    return pos_ - startPos;
  }

  private Reader reader_;
  private int pos_;
  private String prefix_;
  private String postfix_;
  private int preLength_ = 0;
  private int postLength_ = 0;
  private int length_ = 0;
  private boolean eof_ = false;
}
