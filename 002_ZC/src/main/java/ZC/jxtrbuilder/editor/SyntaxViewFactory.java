/*
 * Draws and measures SyntaxDocument text with per-span fonts and colours. The view from create
 * walks each line's style spans, painting plain stretches in the component's font and colour and
 * styled ones in a bold or italic variant with the span's foreground. getTextWidth repeats that
 * walk to measure, and modelToView and viewToModel build on it, so caret placement follows styled
 * widths. The factory holds the shared state: the base font and a cache of derived fonts, which
 * setBaseFont must create before deriveFont runs; both walkers call it first.
 */
package ZC.jxtrbuilder.editor;

import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Debug;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.AbstractMap;
import java.util.HashMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class SyntaxViewFactory implements ViewFactory {

    private Font baseFont_;
    /**
     * Keyed by attribute set; null until setBaseFont first runs, and replaced with an empty map
     * whenever the base font changes.
     */
    private AbstractMap fontMap_;

    public View create(Element elem) {
        return new SyntaxView(this, elem);
    }

    public void setBaseFont(Font baseFont) {
        // Compared by identity, so an equal but distinct Font also empties the cache.
        if (baseFont != baseFont_) {
            baseFont_ = baseFont;
            fontMap_ = new HashMap();
        }
    }

    /**
     * Foreground is used only when it holds a Color; the font is always set, falling back to the
     * base font.
     */
    private void prepareGraphics(Graphics graphics, AttributeSet attr) {

        if (attr != null) {
            Object color = attr.getAttribute(StyleConstants.Foreground);
            if (color instanceof Color)
                graphics.setColor((Color) color);
        }
        graphics.setFont(deriveFont(attr));
    }

    /**
     * Only Bold and Italic count; null or neither gives the base font. Example: both true give
     * BOLD|ITALIC, derived once and later served from fontMap_.
     */
    private Font deriveFont(AttributeSet attr) {

        if (attr != null) {
            int style = 0;
            Object bold = attr.getAttribute(StyleConstants.Bold);
                        
            if (bold instanceof Boolean)
                style |= (((Boolean)bold).booleanValue() ? Font.BOLD : 0);

            Object italic = attr.getAttribute(StyleConstants.Italic);
            if (italic instanceof Boolean)
                style |= (((Boolean)italic).booleanValue() ? Font.ITALIC : 0);

            if (style != 0) {
                Object font = fontMap_.get(attr);
                if (font instanceof Font)
                    return (Font)font;
                else {
                    font = baseFont_.deriveFont(style);
                    fontMap_.put(attr, font);
                    return (Font)font;
                }
            }
        }
        return baseFont_;
    }

    private static class SyntaxView extends PlainView {

        private Segment lineBuffer_;

        private final SyntaxViewFactory viewFactory;

        public SyntaxView(SyntaxViewFactory factory, Element elem) {
            super(elem);
            viewFactory = factory;
            lineBuffer_ = new Segment();
        }

        public Shape modelToView(int pos, Shape shape, Position.Bias b) throws BadLocationException {

            SyntaxDocument map = (SyntaxDocument) getDocument();
            int line = map.getLineOfOffset(pos);
            int lineStart = map.getLineStartOffset(line);
            Rectangle alloc = shape.getBounds();
            int xoffset = getTextWidth(alloc.x, lineStart, pos);

            JTextComponent host = (JTextComponent) getContainer();
            FontMetrics fm = host.getFontMetrics(host.getFont());
            int height = fm.getHeight();

            return new Rectangle(xoffset, alloc.y + (line * height), 1, height);
        }

        /**
         * Points above the area map to the start; points below it or past the last line map to the
         * last offset before the end.
         */
        public int viewToModel(float x, float y, Shape shape, Position.Bias[] biasReturn) {
               
            int px = (int) x;
            int py = (int) y;

            Rectangle alloc = shape.getBounds();

            SyntaxDocument map = (SyntaxDocument) getDocument();
            JTextComponent host = (JTextComponent) getContainer();
            FontMetrics fm = host.getFontMetrics(host.getFont());

            if (py < alloc.y)
                return getStartOffset();
            else if (py > alloc.y + alloc.height)
                return getEndOffset() - 1;
            else {
                int line = Math.abs((py - alloc.y) / fm.getHeight());
                if (line >= map.getLineCount())
                    return getEndOffset() - 1;
                else {
                    Element lineElem = map.getLine(line);
                    try {
                        int p0 = lineElem.getStartOffset();
                        // p1 stops before the closing newline, so a click past the text lands
                        // ahead of it.
                        int p1 = lineElem.getEndOffset() - 1;

                        // estimate the offset from the line width, then step towards x
                        int offset = Math.min(p0 + (p1-p0) * px / getTextWidth(alloc.x, p0, p1), p1);

                        // The estimate scales the span by px over the x where the line ends, since
                        // getTextWidth returns alloc.x plus the width. Example: p0 10, p1 20, line
                        // ending at 100, px 45 gives 10 + 450/100 = 14. The loop then steps one
                        // character at a time until px falls in the character before offset: its
                        // left half picks the offset before that character, its right half the
                        // offset after; reaching p0 or p1 also stops it.
                        while (p0 < offset && offset < p1) {

                            int left = (offset>1) ? getTextWidth(alloc.x, p0, offset-1) : alloc.x;
                                    
                            int right = getTextWidth(alloc.x, p0, offset);
                            int middle = (left + right) / 2;

                            if ((left < px) && (px <= middle)) {
                                offset = Math.max(0, offset - 1);
                                break;
                            }
                            else if ((middle <= px) && (px <= right)) {
                                break;
                            }
                            else {
                                Assert.assert_(px != right);
                                if (px < right)
                                    offset--;
                                else
                                    offset++;
                            }
                        }
                        return offset;

                    } catch (Exception e) {
                        // Any failure, such as a zero divisor when the line ends at x 0, falls
                        // back to PlainView's own mapping.
                        e.printStackTrace(Debug.dbg);
                        return super.viewToModel(x, y, shape, biasReturn);
                    }
                }
            }
        }
            
        /**
         * The horizontal minimum is PlainView's plus 10 percent, so 200 becomes 220.
         */
        public float getMinimumSpan(int axis) {
            float span = super.getMinimumSpan(axis);
            if (axis == View.X_AXIS) {
                span = (float)(span * 1.10);
            }
            return span;
        }

        /**
         * Both paths go through drawText, which sets its own colours, so selected text keeps the
         * host and span colours.
         */
        protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
            return drawText(g, x, y, p0, p1);
        }

        protected int drawSelectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
            return drawText(g, x, y, p0, p1);
        }

        /**
         * Draws positions p0 to p1 of one line from x and returns the x after the last character.
         * Span offsets are shifted by the line start and clipped to p1; text before a span is
         * drawn in the host style, the span in its derived font and colour, and any rest in the
         * host style. Example: line start 20, span 2 to 5, p0 20, p1 30 draws 20 to 22 plain, 22
         * to 25 styled and 25 to 30 plain.
         */
        private int drawText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {

            int initial_x = x;
            int initial_y = y;
            int initial_p0 = p0;
            int initial_p1 = p1;

            JTextComponent host = (JTextComponent) getContainer();
            Font hostFont = host.getFont();
            Color hostColor = host.isEnabled() ? host.getForeground() :
                    host.getDisabledTextColor();

            // Must come before prepareGraphics reaches deriveFont, which needs the cache created
            // here.
            viewFactory.setBaseFont(hostFont);

            SyntaxDocument doc = (SyntaxDocument) getDocument();
            int line = doc.getLineOfOffset(p0);
            SyntaxDocument.ParagraphElement para = (SyntaxDocument.ParagraphElement) doc.getParagraphElement(p0);

            Color curColor = g.getColor();
            Font curFont = g.getFont();

            try {
                g.setFont(hostFont);
                g.setColor(hostColor);

                for (int ii = 0; ii < para.getStyleCount(); ii++) {
                    SyntaxDocument.StyleElement se = para.getStyle(ii);
                    if (se == null)
                        continue;
                    int offset = doc.getLineStartOffset(line);
                    int se0 = Math.min(se.getStartOffset() + offset, p1);
                    int se1 = Math.min(se.getEndOffset() + offset, p1);

                    // A span starting at or before the current p0 has only its part past p0 drawn,
                    // and one ending by p0 is skipped.
                    if (se0 > p0) {
                        doc.getText(p0, se0-p0, lineBuffer_);
                        x = Utilities.drawTabbedText(lineBuffer_, x, y, g, this, p0);
                        p0 = se0;
                    }

                    if (se1 > p0) {
                        AttributeSet attr = se.getAttributes();
                        viewFactory.prepareGraphics(g, attr);
                        doc.getText(p0, se1-p0, lineBuffer_);
                        x = Utilities.drawTabbedText(lineBuffer_, x, y, g, this, p0);
                        // Restored after each span so the gap before the next span is drawn plain.
                        g.setFont(hostFont);
                        g.setColor(hostColor);
                        p0 = se1;
                    }
                }

                if (p1 > p0) {
                    doc.getText(p0, p1-p0, lineBuffer_);
                    x = Utilities.drawTabbedText(lineBuffer_, x, y, g, this, p0);
                }
                return x;
            }
            // bad state, so can't make much of an attempt to recover
            catch (Throwable e) {
                // On any failure the whole range is redrawn unstyled from the starting x, so the
                // text still appears.
                e.printStackTrace(Debug.dbg);
                g.setFont(hostFont);
                g.setColor(hostColor);
                doc.getText(initial_p0, initial_p1-initial_p0, lineBuffer_);
                x = Utilities.drawTabbedText(lineBuffer_, initial_x, initial_y, g, this, initial_p0);
                return x;
            }
            finally {
                // The caller's font and colour are put back however the drawing ended.
                g.setFont(curFont);
                g.setColor(curColor);
            }
        }

        /**
         * Measures with each span's own font metrics so widths match what drawText paints; on
         * failure the whole range is measured in the host font.
         */
        private int getTextWidth(int x, int p0, int p1) throws BadLocationException {
            JTextComponent host = (JTextComponent) getContainer();
            Font baseFont = host.getFont();
            FontMetrics fm = host.getFontMetrics(baseFont);
            viewFactory.setBaseFont(baseFont);

            int initial_p0 = p0;
            int initial_p1 = p1;
            int initial_x = x;
            SyntaxDocument doc = (SyntaxDocument) getDocument();
            int line = doc.getLineOfOffset(p0);
            SyntaxDocument.ParagraphElement para = (SyntaxDocument.ParagraphElement) doc.getParagraphElement(p0);

            try {
                for (int ii = 0; ii < para.getStyleCount(); ii++) {

                    SyntaxDocument.StyleElement se = para.getStyle(ii);
                    if (se == null)
                        continue;
                    int offset = doc.getLineStartOffset(line);
                    int se0 = Math.min(se.getStartOffset() + offset, p1);
                    int se1 = Math.min(se.getEndOffset() + offset, p1);

                    if (se0 > p0) {
                        doc.getText(p0, se0-p0, lineBuffer_);
                        x += Utilities.getTabbedTextWidth(lineBuffer_, fm, x, this, p0);
                        p0 = se0;
                    }

                    if (se1 > p0) {
                        AttributeSet attr = se.getAttributes();
                        Font font = viewFactory.deriveFont(attr);
                        FontMetrics fmAttr = host.getFontMetrics(font);
                        doc.getText(p0, se1-p0, lineBuffer_);
                        x += Utilities.getTabbedTextWidth(lineBuffer_, fmAttr, x, this, p0);
                        p0 = se1;
                    }
                }

                if (p1 > p0) {
                    doc.getText(p0, p1-p0, lineBuffer_);
                    x += Utilities.getTabbedTextWidth(lineBuffer_, fm, x, this, p0);
                }
                return x;
            } catch (Throwable e) {
                e.printStackTrace(Debug.dbg);
                doc.getText(initial_p0, initial_p1-initial_p0, lineBuffer_);
                x = initial_x + Utilities.getTabbedTextWidth(lineBuffer_, fm, initial_x, this, initial_p0);
            }
            return x;
        }
    }
}
