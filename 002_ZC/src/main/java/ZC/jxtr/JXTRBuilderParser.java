/*
 * Keeps the result of one query parse and answers questions about it; parse() must run first.
 * hasDocumentHeader and getNumBindMarkers throw IllegalStateException before then, while the two
 * detection methods read the parser without checking.
 */
package ZC.jxtr;

public class JXTRBuilderParser
{
    private JXTRParser parser_;
    
    private static final String message = "Call parse() first!";
    
    public void parse(String jxtrQuery) throws JXTRException
    {
        // Each call replaces the previous parse result.
        parser_ = JXTRQueryRewrite.parse(jxtrQuery);
    }
    
    public boolean jxtrXmlClausesDetected()
    {
        return parser_.getJxtrXmlClausesDetected();
    }
    
    public boolean sqlXmlClausesDetected()
    {
        return parser_.getSqlXmlClausesDetected();
    }
    
    public boolean hasDocumentHeader()
    {
        if (parser_ == null)
            throw new IllegalStateException(message);
        
        return parser_.getParseTree().type == JXTRParseTreeNode.XML_DOCUMENT;
    }
    
    public int getNumBindMarkers()
    {
        if (parser_ == null)
            throw new IllegalStateException(message);
        
        return parser_.getNumBindMarkers();
    }
}
