/*
 * Runs each of the three lexers on a short text and checks the runs it passes to the scheme: style
 * id, plus the substring given by start position and length. Recorder keeps only the ids listed at
 * construction, so runs under other ids drop out. The order of the list is the order in which
 * applyColors was called.
 */
package ZC.jxtrbuilder.lex;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.text.SimpleAttributeSet;

import org.junit.Test;

/**
 * The lexers hand each token to the scheme with the style id and position the editor colours
 * with; the recording scheme keeps "id:text" for the styled ids.
 */
public class ColoringTest {
	private static class Recorder implements ColorScheme {
		private final String text_;
		private final List<Integer> styled_;
		final List<String> runs = new ArrayList<String>();
		/**
		 * The ids are boxed, so contains(styleID) below compares Integer values.
		 */
		Recorder(String text, Integer... styled) {
			text_ = text;
			styled_ = Arrays.asList(styled);
		}
		public SimpleAttributeSet getStyle(int styleID) {
			return null;
		}
		public void applyColors(int styleID, int beginpos, int length) {
			// The substring end is exclusive: begin 0 and length 6 on the first text give
			// "select".
			if (styled_.contains(styleID))
				runs.add(styleID + ":" + text_.substring(beginpos, beginpos + length));
		}
	}

	@Test
	public void jxtrColorsKeywordsStringsNumbersAndComments() throws Exception {
		// The doubled quote stays inside one string token, 'a''b', and the block comment runs
		// across the newline.
		String text = "select XML_ELEMENT('a''b', 1.5) /* c\n */ from \"T\" -- x";
		Recorder r = new Recorder(text, 2, 7, 8, 9, 10, 11, 12);
		JxtrColoring lexer = new JxtrColoring(new StringReader(text));
		lexer.setScheme(r);
		lexer.Document();
		assertEquals(Arrays.asList("9:select", "10:XML_ELEMENT", "7:'a''b'", "2:1.5", "12:/* c\n */",
				"9:from", "8:\"T\"", "11:-- x"), r.runs);
	}

	@Test
	public void sqlxmlColorsItsOwnKeywords() throws Exception {
		// The lower-case xml_element is given none of the recorded ids 7 to 11, so it is missing
		// from the expected runs.
		String text = "SELECT XMLELEMENT(NAME \"e\", 'v'), xml_element -- x";
		Recorder r = new Recorder(text, 7, 8, 9, 10, 11);
		SQLXMLColoring lexer = new SQLXMLColoring(new StringReader(text));
		lexer.setScheme(r);
		lexer.Document();
		assertEquals(Arrays.asList("9:SELECT", "10:XMLELEMENT", "8:\"e\"", "7:'v'", "11:-- x"), r.runs);
	}

	@Test
	public void xmlColorsNamesValuesTextAndComments() throws Exception {
		// Text runs under id 2 include the newline and are split around the entity: "t ", then
		// "&amp;" under 16, then " ".
		String text = "<?xml version=\"1.0\"?>\n<!-- c --><a b='v'>t &amp; <![CDATA[x<y]]></a>";
		Recorder r = new Recorder(text, 1, 2, 7, 16, 19, 22);
		XmlColoring lexer = new XmlColoring(new StringReader(text));
		lexer.setScheme(r);
		lexer.Document();
		assertEquals(Arrays.asList("19:xml", "19:version", "7:\"1.0\"", "2:\n", "1:<!-- c -->", "19:a",
				"19:b", "7:'v'", "2:t ", "16:&amp;", "2: ", "22:x<y", "19:a"), r.runs);
	}
}
