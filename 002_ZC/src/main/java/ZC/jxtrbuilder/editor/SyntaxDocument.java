/*
 * Holds editor text as a Swing document whose root has one leaf element per display line, breaking
 * lines at each newline and, when a maximum length is set, wherever a line reaches it.
 * insertUpdate rescans the inserted text and swaps the affected line elements for new ones, and
 * removeUpdate merges the lines a removal spans into one. Both record an ElementEdit on the change
 * event before calling the AbstractDocument update. Each line also carries style spans, added by
 * setCharacterAttributes with offsets counted from the line's start, which the views read when
 * drawing and measuring.
 */
package ZC.jxtrbuilder.editor;

import ZC.jxtrbuilder.util.Debug;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.GapContent;

public class SyntaxDocument extends AbstractDocument {

    private Element defaultRoot_;
    /**
     * Scratch lists reused by every update: cleared at its start, then copied into the arrays
     * given to ElementEdit and replace.
     */
    private Vector added_ = new Vector();
    private Vector removed_ = new Vector();
    /**
     * Length at which insertUpdate forces a break; the default Integer.MAX_VALUE means only
     * newlines split lines, and a new value affects only later inserts.
     */
    private int maxLineLength_;
    /**
     * Set once any insert splits a line by length; nothing in this class resets it.
     */
    private boolean isWrapped_ = false;

    public SyntaxDocument() {
        this(Integer.MAX_VALUE);
    }

    public SyntaxDocument(int maxLineLength) {
        super(new GapContent(1024));

        defaultRoot_ = createDefaultRoot();
        maxLineLength_ = maxLineLength;
    }

    public Element getDefaultRootElement() {
        return defaultRoot_;
    }

    public Element getParagraphElement(int pos) {
        Element root = getDefaultRootElement();

        return root.getElement(root.getElementIndex(pos));
    }

    public boolean isWrapped() {
        return isWrapped_;
    }
    
    public int getMaxLineLength() {
        return maxLineLength_;
    }

    public void setMaxLineLength(int maxLineLength) {
        maxLineLength_ = maxLineLength;
    }

    public void dump() {
        Element[] roots = getRootElements();
        for (int ii = 0; ii < roots.length; ii++) {
            dumpElement(roots[ii], 0);
        }
    }

    public Element getLine(int line) {
        return getDefaultRootElement().getElement(line);
    }

    public int getLineCount() {
        return getDefaultRootElement().getElementCount();
    }

    public int getLineOfOffset(int offset) throws BadLocationException {
        if (offset < 0)
            throw new BadLocationException("Can't translate offset to line", -1);
        else if (offset > getLength())
            throw new BadLocationException("Can't translate offset to line", getLength()+1);
        else {
            Element map = getDefaultRootElement();

            return map.getElementIndex(offset);
        }
    }

    public int getLineStartOffset(int line) throws BadLocationException {
        Element map = getDefaultRootElement();

        if (line < 0)
            throw new BadLocationException("Negative line", -1);
        else if (line >= map.getElementCount())
            throw new BadLocationException("No such line", getLength()+1);
        else {
            Element lineElem = map.getElement(line);

            return lineElem.getStartOffset();
        }
    }

    /**
     * The cast relies on createLeafElement making every line a ParagraphElement.
     */
    public void clearParagraphAttributes(int offset) {
        ParagraphElement para  = (ParagraphElement) getParagraphElement(offset);

        para.styles_.clear();
    }

    /**
     * Adds one span to each line from the line of offset to the line of offset+length, each
     * relative to that line's start. Example: offset 7, length 3 on a line starting at 5 gives a
     * span from 2 to 5; on later lines lineoff is negative, and the views draw only the part past
     * the line's start.
     */
    public void setCharacterAttributes(int offset, int length, AttributeSet set) throws BadLocationException {

        RootElement root = (RootElement) getDefaultRootElement();
        int startLine = root.getElementIndex(offset);
        int endLine = root.getElementIndex(offset+length);

        for (int lineno = startLine; lineno <= endLine; lineno++) {

            ParagraphElement para = (ParagraphElement) root.getElement(lineno);
            int lineoff = offset - getLineStartOffset(lineno);
            StyleElement ele = createStyleElement(para, set, lineoff, lineoff + length);
            para.styles_.add(ele);
        }
    }

    public StyleElement createStyleElement(Element parent, AttributeSet attr, int start, int end) {
        return new StyleElement(parent, attr, start, end);
    }

    /**
     * Starts with one line from 0 to 1, covering the single newline that GapContent holds at
     * first.
     */
    protected AbstractElement createDefaultRoot() {
        BranchElement map = (BranchElement) createBranchElement(null, null);
        Element lines[] = new Element[1];
        lines[0] = createLeafElement(map, null, 0, 1);
        map.replace(0, 0, lines);

        return map;
    }

    /**
     * Every branch is a RootElement and every leaf a ParagraphElement; the casts in both the
     * document and the views depend on this.
     */
    protected Element createBranchElement(Element parent, AttributeSet a) {
        return new RootElement(this, parent, a);
    }

    protected Element createLeafElement(Element parent, AttributeSet a, int p0, int p1) {
        return new ParagraphElement(this, parent, a, p0, p1);
    }

    /**
     * Runs after the text is in the content, so the affected line element already covers the new
     * characters.
     */
    protected void insertUpdate(DefaultDocumentEvent changes, AttributeSet a) {
        removed_.removeAllElements();
        added_.removeAllElements();

        BranchElement root = (BranchElement) getDefaultRootElement();
        int offset = changes.getOffset();
        int length = changes.getLength();

        // Starting one character early rescans a newline just before the insertion point, so the
        // line it ends is split there rather than absorbing the inserted text.
        if (offset > 0) {
            offset -= 1;
            length += 1;
        }

        // Example: a line from 0 to 3 holding "ab\n" gets "x\ny" inserted at 1 and now spans 0 to
        // 6; offset becomes 0, length 4, the newline splits off 0 to 3, and the tail 3 to 6
        // follows.
        int index = root.getElementIndex(offset);
        Element elem = root.getElement(index);
        int start = elem.getStartOffset();
        int end = elem.getEndOffset();

        int line_start = start;
        boolean firstLineChanged = false;

        try {
            String s = getText(offset, length);
            
            // split at newlines and wherever a line reaches the maximum length
            for (int ii = 0; ii < s.length(); ii++) {
                char ch = s.charAt(ii);
                int last_offs = offset + ii + 1;
                // Counts the character just scanned, so with a limit of 80 a line ends after
                // exactly 80 characters.
                boolean line_length_exceeded = ((last_offs - line_start) >= maxLineLength_);

                if (line_length_exceeded)
                    isWrapped_ = true;

                if (ch == '\n' || line_length_exceeded) {
                    firstLineChanged = true;
                    added_.addElement(createLeafElement(root, null, line_start, last_offs));
                    line_start = last_offs;
                }
            }

            // With no split, the existing element already covers the insert and is left alone.
            if (firstLineChanged) {
                int n = 1;
                removed_.addElement(elem);

                // When the scan stops at this line's end and leftover text that no newline closed
                // remains, that text joins the following line, which is replaced too.
                if ((offset + length == end) && (line_start != end) &&
                        ((index + 1) < root.getElementCount())) {
                    n += 1;
                    Element nextLineElem = root.getElement(index+1);
                    removed_.addElement(nextLineElem);
                    end = nextLineElem.getEndOffset();
                }

                if (line_start < end)
                    added_.addElement(createLeafElement(root, null, line_start, end));

                Element added[] = new Element[added_.size()];
                added_.copyInto(added);
                Element removed[] = new Element[removed_.size()];
                removed_.copyInto(removed);

                ElementEdit bg = new ElementEdit(root, index, removed, added);
                changes.addEdit(bg);
       
                root.replace(index, removed.length, added);
            }
        } catch (BadLocationException e) {
            // insertUpdate cannot throw BadLocationException, so the exception is wrapped in an
            // Error.
            throw new Error("Internal error: " + e.toString());
        }
        super.insertUpdate(changes, a);
    }

    protected void removeUpdate(DefaultDocumentEvent changes) {
        removed_.removeAllElements();

        BranchElement root = (BranchElement) getDefaultRootElement();
        int offset = changes.getOffset();

        int length = changes.getLength();

        int line = root.getElementIndex(offset);
        int endLine = root.getElementIndex(offset + length);
        if (line != endLine) {
            for (int ii = line; ii <= endLine; ii++)
                removed_.addElement(root.getElement(ii));
            Element firstElem = root.getElement(line);
            int start = firstElem.getStartOffset();
            int end = root.getElement(endLine).getEndOffset();

            Element added[] = new Element[1];
            added[0] = createLeafElement(root, null, start, end);

            Element removed[] = new Element[removed_.size()];
            removed_.copyInto(removed);

            ElementEdit e = new ElementEdit(root, line, removed, added);
            changes.addEdit(e);
            root.replace(line, removed.length, added);
        }
        super.removeUpdate(changes);
    }
    
    /**
     * Indents two spaces per level and lists a line's spans after its children; any exception
     * silently ends that element's output.
     */
    private void dumpElement(Element elem, int level) {
        try {
            for (int ii = 0; ii < level; ii++)
                Debug.dbg.print(" ");
            Debug.dbg.print(elem.getClass().getName());
            Debug.dbg.print(": " + elem.getName());
            Debug.dbg.println(" (" + elem.getStartOffset() + ", " + elem.getEndOffset() + ")");
            for (int ii = 0; ii < elem.getElementCount(); ii++)
                dumpElement(elem.getElement(ii), level+2);
            if (elem instanceof ParagraphElement) {

                for (int ii = 0; ii < ((ParagraphElement)elem).getStyleCount(); ii++)
                    dumpStyle(((ParagraphElement)elem).getStyle(ii), level+2);
            }
        } catch (Exception e) {
        }
    }

    private void dumpStyle(StyleElement style, int level) {
        try {
            for (int ii = 0; ii < level; ii++)
                Debug.dbg.print(" ");
            Debug.dbg.print(style.getClass().getName());
            Debug.dbg.print(": " + style.getName());
            Debug.dbg.println(" (" + style.getStartOffset() + ", " + style.getEndOffset() + ")");
        } catch (Exception e) {
        }
    }

    /**
     * The qualified document.super call supplies the enclosing document that AbstractDocument's
     * inner element classes require.
     */
    public static class RootElement extends BranchElement {

        private final SyntaxDocument document;

        public RootElement(SyntaxDocument document, Element parent, AttributeSet a) {
            document.super(parent, a);
            this.document = document;
        }
    }

    /**
     * styles_ keeps spans in the order added, and the views walk them in that order.
     */
    public static class ParagraphElement extends LeafElement {

        private final SyntaxDocument document;
        private ArrayList styles_;

        public ParagraphElement(SyntaxDocument document, Element parent, AttributeSet a, int startOffset, int endOffset) {
            document.super(parent, a, startOffset, endOffset);
            this.document = document;
            styles_ = new ArrayList();
        }

        public int getStyleCount() {
            return styles_.size();
        }

        public StyleElement getStyle(int index) {
            return (StyleElement) styles_.get(index);
        }
    }

    /**
     * Offsets are relative to the start of the span's line; getName gives the label that dump
     * prints.
     */
    public class StyleElement {
        private AttributeSet attributes_;
        private int startOffset_;
        private int endOffset_;
                
        public StyleElement(Element parent, AttributeSet attr, int startOffset, int endOffset) {
            attributes_ = attr;
            startOffset_ = startOffset;
            endOffset_ = endOffset;
        }
                
        public AttributeSet getAttributes() {
            return attributes_;
        }
                
        public int getStartOffset() {
            return startOffset_;
        }
                
        public int getEndOffset() {
            return endOffset_;
        }
                
        public String getName() {
            return "style";
        }
    }
}
