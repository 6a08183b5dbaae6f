/*
 * Declares how a constructor emits XML: node start and end calls bracketed by initiate and
 * terminate, two calls that write a whole document at once, and a setter and getter for the
 * constructor.
 */
package ZC.jxtr;

import java.io.Reader;

interface JXTRXMLOutputter {

    public abstract void initiate() throws JXTRException;

    public abstract void outputNodeStart(JXTRXMLConstructorNode node,
            boolean mark) throws JXTRException;

    public abstract void outputNodeEnd(JXTRXMLConstructorNode node)
            throws JXTRException;

    public abstract void terminate() throws JXTRException;

    public abstract void createEmptyXML() throws JXTRException;

    public abstract void createXMLFromReader(Reader reader) throws JXTRException;

    public void setXMLConstructor(JXTRXMLConstructor XMLConstructor);

    public JXTRXMLConstructor setXMLConstructor();
}
