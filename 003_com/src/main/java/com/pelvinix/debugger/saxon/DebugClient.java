package com.pelvinix.debugger.saxon;

import java.io.IOException;

import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

/**
 * Interface for code running in the user's JVM to send debugging info.
 */
public interface DebugClient {

    public void sendQuery(String systemId, String text);

    /**
     * Serializes the result sequence to a string. Evaluation errors surface as XPathException.
     */
    public String sendResults(SequenceIterator result) throws IOException, XPathException;

    public void sendError(Exception dynamicError);

    public String getMessages();
}
