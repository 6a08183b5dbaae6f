/*
 * Maps token kinds from the JXTR lexer to five shared attribute sets and paints them into a
 * SyntaxDocument, shifting every position by offset_. The sets are filled once, in a static block,
 * from application properties under the ".JXTR" prefix combined with each suffix in data.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.ApplicationProperties;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.editor.SyntaxDocument;
import ZC.jxtrbuilder.lex.ColorScheme;
import ZC.jxtrbuilder.util.Debug;

import javax.swing.text.SimpleAttributeSet;

class JxtrColorScheme implements ColorScheme {
	public SyntaxDocument document_;
	public int offset_;
	private static final SimpleAttributeSet JXTRKEYWORD = new SimpleAttributeSet();
	private static final SimpleAttributeSet SQLKEYWORD = new SimpleAttributeSet();
	private static final SimpleAttributeSet STRING = new SimpleAttributeSet();
	private static final SimpleAttributeSet NUMERICAL = new SimpleAttributeSet();
	private static final SimpleAttributeSet COMMENT = new SimpleAttributeSet();
	/**
	 * Pairs a property suffix with the attribute set it fills; the same set objects are returned
	 * by getStyle.
	 */
	private static final ApplicationProperties.StyleData[] data = new ApplicationProperties.StyleData[] {
		new ApplicationProperties.StyleData(".Comment", COMMENT),
		new ApplicationProperties.StyleData(".JXTRKeyword", JXTRKEYWORD),
		new ApplicationProperties.StyleData(".SQLKeyword", SQLKEYWORD),
		new ApplicationProperties.StyleData(".Number", NUMERICAL),
		new ApplicationProperties.StyleData(".String", STRING)
	};
	static {
		// Runs after data in textual order, so data is already built when the properties are read.
		initAttributes();
	}
	/**
	 * Leaves offset_ at 0, so positions are applied unshifted.
	 */
	public JxtrColorScheme(SyntaxDocument doc) {
		document_ = doc;
	}
	public JxtrColorScheme(SyntaxDocument doc, int pos) {
		document_ = doc;
		offset_ = pos;
	}
	// styleID is a token kind reported by the JXTR lexer
	public SimpleAttributeSet getStyle(int styleID) {
		// For example, kinds 7 and 8 both yield STRING and 11 and 12 both yield COMMENT. Any
		// unlisted kind yields null.
		switch (styleID) {
		case 7:
		case 8:
			return STRING;
		case 2:
			return NUMERICAL;
		case 9:
			return SQLKEYWORD;
		case 10:
			return JXTRKEYWORD;
		case 11:
		case 12:
			return COMMENT;
		default:
			return null;
		}
	}
	public void applyColors(int styleID, int beginpos, int length) {
		try {
			SimpleAttributeSet attr = getStyle(styleID);
			// A null style leaves that token's text with its current attributes.
			if (attr != null) {
				// For example, with offset_ 100, beginpos 5 and length 3, characters 105 to 107
				// are restyled.
				document_.setCharacterAttributes(offset_ + beginpos, length, attr);
			}
		} catch (Throwable e) {
			// Errors are printed and not rethrown, so the lexer's caller continues with the next
			// token.
			e.printStackTrace(Debug.dbg);
		}
	}
	public static void initAttributes() {
		Main.properties.initAttributes(".JXTR", data);
	}
}
