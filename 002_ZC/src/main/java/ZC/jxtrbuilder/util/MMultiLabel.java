/*
 * A read-only, word-wrapping JTextArea styled with the label colors and font, excluded from focus
 * traversal and drawn without a caret. The nested AutoMultiLabel computes its own minimum and
 * preferred size. It first measures the widest line and the total line height. If that is wider
 * than THRESHOLD, it reshapes the box to a weighted aspect ratio of about the same area. It then
 * counts the wrapped rows at the chosen width with nextBreak, and the height is that row count
 * times the line height.
 */
package ZC.jxtrbuilder.util;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;

/**
 * MMultiLabel is a Label that wraps text that does not fit into one line
 * to additional lines but inhibits focus traversal
 */
public class MMultiLabel extends JTextArea
{
    public MMultiLabel()
    {
        this(null);
    }

    public MMultiLabel(String text)
    {
        super();
        this.setWrapStyleWord(true);
        this.setLineWrap(true);
        // The caret's paint does nothing, so no insertion cursor is ever drawn.
        this.setCaret(new CaretImpl());
        // Sets the default arrow cursor instead of the text cursor, so the pointer shows no
        // text-editing cursor.
        this.setCursor(Cursor.getDefaultCursor());
        LookAndFeel.installColorsAndFont(this, "Label.background",
                                         "Label.foreground",
                                         "Label.font");
        this.setRequestFocusEnabled(false);
        if (text != null)
            this.setText(text);
        // Editing is turned off after the text is set.
        this.setEditable(false);
    }

    public boolean isFocusTraversable()
    {
        return false;
    }

    public void updateUI()
    {
        // super.updateUI installs the text area defaults, so the label colors and font have to be
        // applied again after every look-and-feel change.
        super.updateUI();
        LookAndFeel.installColorsAndFont(this, "Label.background",
                                         "Label.foreground",
                                         "Label.font");
    }

    private static class CaretImpl extends DefaultCaret
    {
        public void paint(Graphics g)
        {
        }
    }


    public static class AutoMultiLabel extends MMultiLabel
    {
        public AutoMultiLabel()
        {
            super();
        }

        public AutoMultiLabel(String s)
        {
            super(s);
        }

        public Dimension getMinimumSize()
        {
            FontMetrics fm = this.getFontMetrics(getFont());
            String text = this.getText();
            int width = 0;
            int height = 0;

            // With returnDelims false, empty lines produce no token and add no height in this
            // first pass.
            StringTokenizer t = new StringTokenizer(text, "\n", false);
            while (t.hasMoreTokens())
            {
                width = Math.max(width,
                                 SwingUtilities.computeStringWidth(fm,
                    t.nextToken()));
                height += fm.getHeight();
            }

            // The area width*height is kept while height/width becomes WEIGHT_HEIGHT/WEIGHT_WIDTH.
            // For width 700 and height 16, new_height is sqrt(2*700*16/7), about 56.57. Width then
            // becomes ceil(11200/56.57) = 198 and height 57, though height is recomputed below.
            if (width > THRESHOLD)
            {
                double new_height = Math.sqrt((double) WEIGHT_HEIGHT * width * height
                    / WEIGHT_WIDTH);
                width = (int) Math.ceil(
                    (double) width * height / new_height);
                height = (int) Math.ceil(new_height);
            }

            int rows = 0;
            // With returnDelims true, newline tokens show up, and each one met here stands for an
            // empty line. For "a\n\nb" the tokens are a, \n, \n, b: the first \n is skipped after
            // "a", and the second counts as a row, for 3 rows in total.
            t = new StringTokenizer(text, "\n", true);
            while (t.hasMoreTokens())
            {
                String textLine = t.nextToken();
                if (textLine.equals("\n"))
                {
                    // an empty line still takes one row
                    rows++;
                    continue;
                }
                int lineLength = textLine.length();
                int v = 0;

                while (v < lineLength)
                {
                    // Each call returns how many characters of the remaining text fit in width; v
                    // advances by that count, and each pass adds one row.
                    v += nextBreak(new Segment(textLine.
                        toCharArray(),
                                               v, lineLength - v),
                                   fm, 0, width, null, v);
                    rows++;
                }
                // Consumes the newline that ends this text line so it is not counted as an empty
                // line.
                textLine = t.hasMoreTokens() ? t.nextToken() : null; // skip the delimiter
            }
            // The height from the first pass is replaced by the wrapped row count times the line
            // height.
            height = fm.getHeight() * rows;

            return new Dimension(width, height);
        }

        public Dimension getPreferredSize()
        {
            // Preferred size equals minimum size, so layouts get the computed box.
            return getMinimumSize();
        }

        private static final int nextBreak(Segment line, FontMetrics fm,
                                           int x0, int x,
                                           TabExpander e, int startOffset)
        {
            char[] s = line.array;
            int offset = line.offset;
            int count = line.count;

            // Returns how many characters fit between x0 and x pixels, without rounding a partly
            // fitting character up.
            int nb = Utilities.getTabbedTextOffset(line, fm,
                x0, x,
                e, startOffset, false);

            if (nb < count)
            {
                // Scans back from index min(nb, count-1) for whitespace and breaks just after it,
                // so the space stays on the current row. For "hello world" with nb 8, the scan
                // reaches the space at 5 and returns 6.
                for (int i = 0, max = Math.min(nb, count - 1); i <= max; i++)
                {
                    if (Character.isWhitespace(s[offset + max - i]))
                    {
                        return max - i + 1;
                    }
                }
                // no break opportunities
                return nb;
            }
            else
            {
                // end of line or string
                return nb;
            }

        }

        // **************************************************
        // Threshold value (arbitrary) after which we try to
        // calculate a smaller and wider label.
        // **************************************************
        public final static int THRESHOLD = 500;


        // ********************************************
        // Weighting factors for height (W_H) and width (W_W)
        // used to calculate a smaller and wider label.
        // ********************************************
        public final static int WEIGHT_HEIGHT = 2;
        /**
         * With these weights a reshaped label has height:width of about 2:7.
         */
        public final static int WEIGHT_WIDTH = 7;
    }
}
