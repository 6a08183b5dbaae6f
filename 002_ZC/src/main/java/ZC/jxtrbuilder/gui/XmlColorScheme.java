/*
 * Colors XML text in a SyntaxDocument: each lexer token number is mapped to one of five shared
 * attribute sets, and the resulting ranges are queued instead of applied at once. applyColors
 * feeds the queue and flush hands the current batch to SwingUtilities.invokeLater. That task sets
 * the attributes on document_ and repaints text_ only when the batch touches the visible area. A
 * static initializer passes the attribute sets to Main.properties.initAttributes under the ".XML"
 * prefix.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.ApplicationProperties;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.editor.SyntaxDocument;
import ZC.jxtrbuilder.lex.ColorScheme;
import ZC.jxtrbuilder.util.Debug;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;

class XmlColorScheme implements ColorScheme
{
    private static final SimpleAttributeSet COMMENT  = new SimpleAttributeSet();
    private static final SimpleAttributeSet NAME     = new SimpleAttributeSet();
    private static final SimpleAttributeSet CHARDATA = new SimpleAttributeSet();
    private static final SimpleAttributeSet VALUE    = new SimpleAttributeSet();
    private static final SimpleAttributeSet SPECIAL  = new SimpleAttributeSet();

    /**
     * Pairs each property suffix with the shared attribute set it configures; initAttributes
     * passes this array together with the ".XML" prefix.
     */
    private static final ApplicationProperties.StyleData[] data =
    {
        new ApplicationProperties.StyleData(   ".Comment",           COMMENT),
        new ApplicationProperties.StyleData(   ".Name",              NAME),    
        new ApplicationProperties.StyleData(   ".CharData",          CHARDATA),
        new ApplicationProperties.StyleData(   ".Value",             VALUE),   
        new ApplicationProperties.StyleData(   ".Special",           SPECIAL), 
    };

    /**
     * Batch size: applyColors flushes as soon as 200 entries are queued, and a smaller trailing
     * batch waits for an explicit flush call.
     */
    private static final int MAX = 200;

    public SyntaxDocument document_;
    /**
     * Pending ranges not yet applied. flush replaces this list instead of clearing it, so the
     * scheduled Runnable keeps sole use of the list it was given.
     */
    private List          styleBuffer_ = new ArrayList(MAX);
    private JTextComponent text_;

    static
    {
        initAttributes();
    }

    public XmlColorScheme(SyntaxDocument document, JTextComponent text)
    {
        document_ = document;
        text_     = text;
    }

    /**
     * Returns a shared attribute set for a lexer token number, with several numbers sharing
     * SPECIAL and CHARDATA; any number not listed yields null, and applyColors then drops that
     * range.
     */
    public SimpleAttributeSet getStyle(int token)
    {
        switch (token)
        {
            case 19:
                return NAME;
                
            case 2 :
            case 22:
                return CHARDATA;
                
            case 7:
                return VALUE;

            case 1:
                return COMMENT;
                
            case 4 :
            case 5 :
            case 6 :
            case 8 :
            case 9 :
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
            case 20:
            case 21:
                return SPECIAL;
        }
        return null;
    }

    /**
     * Queues one styled range per call; for example, the 200th queued entry makes the size reach
     * MAX and all 200 are flushed together.
     */
    public void applyColors(int token, int start, int length)
    {
        SimpleAttributeSet style = getStyle(token);
        if (style!=null)
            styleBuffer_.add(new StyleBufferEntry(start, length, style));
        if (styleBuffer_.size()>=MAX)
            flush();
    }

    public void flush()
    {
        // The swap happens before scheduling, so later applyColors calls fill the new list while
        // the deferred task works on this one.
        final List buffer = styleBuffer_;
        styleBuffer_ = new ArrayList(MAX);

        // The attribute changes and the repaint run later on the Swing event thread and flush
        // returns at once; an empty batch still schedules a task, which then changes nothing and
        // skips the repaint.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    StyleBufferEntry first = null, last = null;
                    for (Iterator i=buffer.iterator(); i.hasNext(); )
                    {
                        StyleBufferEntry entry = (StyleBufferEntry)i.next();
                        document_.setCharacterAttributes(entry.start_, entry.length_, entry.style_);
                        // first and last keep the first and last entries in queue order; they
                        // bound the span compared with the viewport below.
                        first = (first == null) ? entry : first;
                        last  = entry;
                    }

                    Rectangle r = text_.getVisibleRect();
                    // The visibility check is skipped when nothing was queued or the component has
                    // no visible area yet.
                    if (first != null && r.width>0 && r.height>0)
                    {
                        int start = first.start_;
                        int end   = last.start_ + last.length_;
                        // Model offsets at the top-left and bottom-right corners of the visible
                        // rectangle.
                        int start2= text_.viewToModel(new Point(r.x, r.y));
                        // Example: a batch spanning 100..250 with a visible range 0..180 repaints
                        // because 100 lies inside the view, while a batch 300..400 against the
                        // same view does not.
                        int end2  = text_.viewToModel(new Point(r.x+r.width, r.y+r.height));

                        //repaint only if some content of the buffer is visible
                        if ((start2 <= start && start <= end2) ||
                            (start2 <= end   && end   <= end2) ||
                            (start  <= start2 && end2 <= end))
                            text_.repaint();
                    }
                }
                catch (Throwable e)
                {
                    // A failure is printed to Debug.dbg instead of propagating on the event
                    // thread; entries after the failing one in this batch are not applied.
                    e.printStackTrace(Debug.dbg);
                }
            }
        });
    }

    /**
     * Because the attribute sets are static, whatever Main.properties.initAttributes does to them
     * is seen by every XmlColorScheme instance.
     */
    public static void initAttributes()
    {
        Main.properties.initAttributes(".XML", data);
    }

    /**
     * One queued range: start offset, length and the attribute set to apply to it.
     */
    private static class StyleBufferEntry
    {
        public int                start_;
        public int                length_;
        public SimpleAttributeSet style_;

        public StyleBufferEntry(int start, int length, SimpleAttributeSet style)
        {
            start_  = start;
            length_ = length;
            style_  = style;
        }
    }
}
