package ZC.jxtr;

import ZC.jxtr.clobemul.base.BaseClob;
import ZC.jxtr.clobemul.base.BaseExceptions;
import ZC.jxtr.clobemul.base.BaseImplClobEmulated;
import ZC.jxtr.clobemul.util.UtilPagedTempBufferWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;

import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Wraps one result column. JDBC columns keep only their constructor node. XML columns get their
 * own JXTRXMLConstructor, built in the constructor, and every output method below runs it against
 * jxtrRs.
 */
public class JXTRColInfo
{
    static final int COLTYPE_JDBC = 1;
    static final int COLTYPE_XMLSIMPLE = 2;
    static final int COLTYPE_XMLCOMPLEX = 3;
    static final int COLTYPE_XMLAGG = 4;

    int colType;
    JXTRXMLConstructor xmlC;
    JXTRXMLConstructorNode xmlConsNode;

    JXTRResultSetImpl jxtrRs;
    int colIx;


    /**
     * For JDBC columns both stay 0. For XML columns they stay at MAX_VALUE and MIN_VALUE when no
     * query at index 2 or above is registered.
     */
    int firstQuery;                        // Range of queries (in xmlC) that are required to
    int lastQuery;                         //   construct this column.


    // ***********************************************************************
    // Constructor
    // ***********************************************************************

    JXTRColInfo(JXTRResultSetImpl jxtrRs, int colIx,
                   JXTRXMLConstructor sourceXmlC, JXTRXMLConstructorNode consnode)
                       throws JXTRException
    {
        int qix;

        // Init fields

        this.jxtrRs = jxtrRs;
        this.colIx = colIx;
        xmlConsNode = consnode;
        // setColType only ever raises the type from JDBC, so it has to start here before the call.
        colType = COLTYPE_JDBC;

        setColType(consnode);

        if (colType == COLTYPE_JDBC)
        {
            // The output methods below call into xmlC, so they apply only to XML columns. dump is
            // the one method that handles JDBC columns.
            xmlC = null;
        }
        else
        {
            // Build a new JXTRXMLConstructor to do the work for this column.
            // It copies the settings of the one (sourceXmlC) passed to us, but its tree is:
            //
            //    root: element named like the root of sourceXmlC
            //      child: query node with the id of sourceXmlC's first query
            //        child: consnode
            //
            // The rest of the tree is completed from there.

            xmlC = new JXTRXMLConstructor(sourceXmlC.dbmsInfo);
            // Copying these settings makes this column's XML follow the same null, timestamp,
            // binary and empty-element rules as sourceXmlC.
            xmlC.setNullReplacementValue(sourceXmlC.rsNullValue);
            xmlC.setTimestampEncoding(sourceXmlC.getTimestampEncoding());
            xmlC.setBinaryEncoding(sourceXmlC.getBinaryEncoding()); 
            xmlC.setCreateEmptyElements(sourceXmlC.getCreateEmptyElements());
            
            // Add root and query node
            JXTRXMLConstructorNode xconsTop = JXTRXMLConstructorNode.createElementNode(null, sourceXmlC.root.elementName);
            JXTRXMLConstructorNode xconsQuery = JXTRXMLConstructorNode.createQueryNode(xconsTop,
                                                  ((JXTRXMLConstructorNode) sourceXmlC.root.children.get(0)).queryId);


            // Put consnode as the only child of the query node.
            xconsQuery.children = new ArrayList();
            // This relinks consnode: its parent now points at the new query node, not at its place
            // in the sourceXmlC tree.
            xconsQuery.children.add(consnode);
            consnode.parent = xconsQuery;

            xmlC.root = xconsTop;

            // Runs after root and the consnode links are set. It walks from xconsTop, and the loop
            // below reads registeredQueryColumns after it returns.
            xmlC.completeTreeConstruction(null, xconsTop, 0, 0);

            // Determine first and last query referenced, starting at index 2

            firstQuery = Integer.MAX_VALUE;
            lastQuery = Integer.MIN_VALUE;

            // Indexes 0 and 1 are skipped. The loop ascends, so firstQuery is the first non-null
            // index and lastQuery the last. Entries at 2, 3 and 5 give 2 and 5.
            for (qix = 2; qix < xmlC.registeredQueryColumns.size(); qix++)
            {
                if (xmlC.registeredQueryColumns.get(qix) != null)
                {
                    // It exists
                    if (qix < firstQuery)
                        firstQuery = qix;
                    if (qix > lastQuery)
                        lastQuery = qix;
                }
            }
        }
    }


    // ***********************************************************************
    // Determine column type from the constructor node tree.
    // ***********************************************************************

    private void setColType(JXTRXMLConstructorNode n)
    {
        // Walks the node tree depth first. The type only moves up: JDBC to XMLSIMPLE or XMLAGG,
        // and any of them to XMLCOMPLEX, which is final. Once XMLAGG is set from JDBC, the walk
        // returns and that node's children are not examined.
        int ix;

        if (n.type == 1
         && n.isSqlxmlAgg)
        {
            if (colType == COLTYPE_JDBC)
            {
                colType = COLTYPE_XMLAGG;
                return;
            }
            else if (colType == COLTYPE_XMLSIMPLE)
            {
                colType = COLTYPE_XMLCOMPLEX;
                return;
            }
        }
        else
        
        if (n.type == 1)
        {
            colType = COLTYPE_XMLCOMPLEX;
        }
        else if (n.type == 17)
        {
            if (colType == COLTYPE_JDBC)
            {
                colType = COLTYPE_XMLAGG;
                return;
            }
        }
        else if (n.type == 6)
        {
            // Remain as is.
        }
        else if (colType == COLTYPE_JDBC)
            colType = COLTYPE_XMLSIMPLE;

        // If the meter has not run off scale yet, look through children to
        // see if any make it more complex.

        for (ix = 0; n.children != null && ix < n.children.size() && colType != COLTYPE_XMLCOMPLEX; ix++)
        {
            setColType((JXTRXMLConstructorNode) n.children.get(ix));
        }
    }


    // ***********************************************************************
    // Create XML for this column by running the outputter against jxtrRs.
    // ***********************************************************************

    // Events output to the supplied writer.

    public void writeXML(Writer writer, String encoding)
                throws JXTRException
    {
        // Each output method installs a fresh outputter on xmlC before calling createXML, so two
        // outputs for the same column must not overlap.
        JXTRXMLWriterOutputter xout = new JXTRXMLWriterOutputter(xmlC, false, writer, encoding); 
 
        xmlC.setOutputter(xout);
        jxtrRs.createXML(colIx, xout);
    }


    // Create CLOB for this one column.

    public Clob getClob()
                throws JXTRException
    {
        // The whole column is written into a paged temp buffer in UTF-16BE. The writer and the
        // outputter must get the same encoding, and the returned Clob reads from that buffer.
        UtilPagedTempBufferWriter tblobWriter = new UtilPagedTempBufferWriter();
        String encoding = new String("UTF-16BE"); 

        tblobWriter.setEncoding(encoding);

        // Create an XMLWriterOutputter against the buffer writer.
        JXTRXMLWriterOutputter xout = new JXTRXMLWriterOutputter(xmlC, false, tblobWriter, encoding);

        xmlC.setOutputter(xout);
        jxtrRs.createXML(colIx,xout);
        
        Clob clob;
        try
        {
            BaseExceptions baseEx = new BaseExceptions("");
            
            // Always return a UTF-16 Clob for now.
            BaseImplClobEmulated sqlClob;
            sqlClob = new BaseImplClobEmulated(baseEx,
            tblobWriter.getUtilPagedTempBuffer());   

            clob = new BaseClob(sqlClob, false, baseEx);
        }
        catch (SQLException e)
        {
            // Only failures while building the emulated Clob land here. Errors from createXML pass
            // out unchanged.
            throw new JXTRException(JXTRException.SQL_EXCEPTION, e);
        }

        return clob;
    }


    // Get this one column as a String, or null if creating the XML fails.

    public String toString()
    {
        // Any JXTRException is swallowed, so callers get null instead of an error.
        try
        {
            return getString();
        }
        catch (JXTRException e)
        {
            return null;
        }
    }


    // The column's XML as text; toString returns the same, but null instead of a failure.

    public String getString()
        throws JXTRException
    {
        StringWriter writer = new StringWriter();
        JXTRXMLWriterOutputter xout = new JXTRXMLWriterOutputter(xmlC, false, writer, "UTF-8"); 

        xmlC.setOutputter(xout);
        jxtrRs.createXML(colIx, xout);
        return writer.toString();
    }


    // Creates a W3C DOM Document for this column.

    public Document getDOM()
                throws JXTRException
    {         
        // Create a DomOutputter
        JXTRXMLDomOutputter dout = new JXTRXMLDomOutputter(xmlC);
        xmlC.setOutputter(dout);
        jxtrRs.createXML(colIx, dout);

        // The document is complete only after createXML has returned.
        return dout.getDocument();
    }


    // Attaches the W3C DOM nodes for this column to the passed node.

    public void getDOM(Node parent)
                throws JXTRException
    {
        // Create a DomOutputter
        JXTRXMLDomOutputter dout = new JXTRXMLDomOutputter(xmlC, parent);
        // Unlike getDOM(), nothing is returned. The nodes are added under parent.
        xmlC.setOutputter(dout);
        jxtrRs.createXML(colIx, dout);
    }

    
    // JDOM

    // Creates a JDOM Document for this column.

    public org.jdom.Document getJDOM()
                throws JXTRException
    {
        // Create a JDomOutputter.
        JXTRXMLJDomOutputter dout = new JXTRXMLJDomOutputter(xmlC);
        xmlC.setOutputter(dout);
        jxtrRs.createXML(colIx, dout);

        return dout.getDocument();
    }


    // Attaches the JDOM content for this column to the passed element.

    public void getJDOM(Element parent)
                throws JXTRException
    {
        // Create a JDomOutputter
        JXTRXMLJDomOutputter dout = new JXTRXMLJDomOutputter(xmlC, parent);
        xmlC.setOutputter(dout);
        jxtrRs.createXML(colIx, dout);
    }

    
    // Pushes SAX events for this column to the XMLReader passed in by the caller.

    public void generateSAX(XMLReader xreader)
                throws JXTRException
    {       
        // Wrap the reader in a JXTRSaxReader unless it already is one.

        JXTRSaxReader sr;

        try
        {
            // An existing JXTRSaxReader is used as is, so it is not wrapped twice.
            if (xreader instanceof JXTRSaxReader)
                sr = (JXTRSaxReader) xreader;
            else
                sr = new JXTRSaxReader(xreader);

            // Create a SaxOutputter to push sax events to
            JXTRXMLSaxOutputter sout = new JXTRXMLSaxOutputter(xmlC, sr);
            xmlC.setOutputter(sout);
            jxtrRs.createXML(colIx, sout);
        }
        catch (SAXException e)
        {
            Object[] messageArguments = {e.toString()};
            // A SAXException from wrapping or from output is reported as JXTRException code 17,
            // with its text as the argument.
            throw new JXTRException(JXTRException.SAX_EXCEPTION, e, messageArguments);
        }
    }


    // ***********************************************************************
    // Dump
    // ***********************************************************************

    public void dump(String lead, Writer w)
              throws JXTRException
    {
        try
        {
            w.write(lead);
            switch(colType)
            {
            // JDBC columns have no xmlC, so their constructor node is dumped instead.
            case COLTYPE_JDBC:
                w.write("coltype_jdbc\n");
                xmlConsNode.dump(lead, w);
                break;
            case COLTYPE_XMLSIMPLE:
                w.write("coltype_xmlsimple\n");
                xmlC.dump(lead, w);
                break;
            case COLTYPE_XMLCOMPLEX:
                w.write("coltype_xmlcomplex\n");
                xmlC.dump(lead, w);
                break;
            case COLTYPE_XMLAGG:
                w.write("coltype_xmlagg\n");
                xmlC.dump(lead, w);
                break;
            }
        }
        catch (IOException e)
        {
            Object[] messageArguments = {e.toString()};
            // Write failures on w become JXTRException code 3.
            throw new JXTRException(JXTRException.IO_EXCEPTION, e, messageArguments);
        }
    }
}
