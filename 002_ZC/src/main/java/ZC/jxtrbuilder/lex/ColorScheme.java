package ZC.jxtrbuilder.lex;

import javax.swing.text.SimpleAttributeSet;

/**
 * Receives the tokens of a coloring lexer. styleID is the token kind, beginpos and length give
 * the token's characters relative to the start of the text the lexer reads.
 */
public interface ColorScheme {
	SimpleAttributeSet getStyle(int styleID);
	void applyColors(int styleID, int beginpos, int length);
}
