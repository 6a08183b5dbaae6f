// Stand-in for the schema-aware transformer factory of the XSLT library's commercial edition,
// which no registry serves. Only what the drivers call: a factory whose configuration accepts
// strict or lax validation of source documents, and addSchema(Source). Validation is handed on to
// the JDK's javax.xml.validation: against the added schemas, or else against the schemas the
// document names in xsi:schemaLocation / xsi:noNamespaceSchemaLocation. Each problem goes to the
// error listener as a ValidationException carrying the document's line and column; an invalid
// document then ends with a ValidationException. Makes and checks no licence.
package com.saxonica;

import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.ValidatorHandler;

import net.sf.saxon.Configuration;
import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.event.ContentHandlerProxy;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.event.TeeOutputter;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.Validation;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.SchemaType;
import net.sf.saxon.type.ValidationException;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SchemaAwareTransformerFactory extends TransformerFactoryImpl {

    private final List<Source> m_schemas = new ArrayList<Source>();

    public SchemaAwareTransformerFactory() {
        setConfiguration(new ValidatingConfiguration());
    }

    public void addSchema(Source schema) {
        m_schemas.add(schema);
    }

    private class ValidatingConfiguration extends Configuration {

        public boolean isSchemaAware(int language) {
            return language == XML_SCHEMA;
        }

        public Receiver getDocumentValidator(final Receiver receiver, String systemId, NamePool pool,
                int validationMode, int stripSpace, SchemaType schemaType) {
            int mode = validationMode & Validation.VALIDATION_MODE_MASK;
            if (mode != Validation.STRICT && mode != Validation.LAX)
                return receiver;
            final ValidatorHandler handler;
            try {
                SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                handler = (m_schemas.isEmpty() ? factory.newSchema()
                        : factory.newSchema(m_schemas.toArray(new Source[0]))).newValidatorHandler();
            } catch (SAXException e) {
                throw new IllegalStateException("Cannot load schema: " + e.getMessage(), e);
            }
            final Reporter reporter = new Reporter(receiver.getPipelineConfiguration().getErrorListener());
            handler.setErrorHandler(reporter);
            final ContentHandlerProxy check = new ContentHandlerProxy() {
                public void close() throws XPathException {
                    super.close();
                    if (reporter.m_errors > 0)
                        throw new ValidationException("The document is not valid: " + reporter.m_errors + " error(s)");
                }
            };
            check.setUnderlyingContentHandler(handler);
            check.setPipelineConfiguration(receiver.getPipelineConfiguration());
            return new TeeOutputter(receiver, check) {
                public void open() throws XPathException {
                    super.open();
                    receiver.open();
                    check.open();
                }
            };
        }
    }

    /** Hands each validation problem to the error listener with its location. */
    private static class Reporter implements ErrorHandler {
        private final ErrorListener m_listener;
        int m_errors = 0;

        Reporter(ErrorListener listener) {
            m_listener = listener;
        }

        private ValidationException located(SAXParseException e) {
            ValidationException v = new ValidationException(e.getMessage());
            v.setSystemId(e.getSystemId());
            v.setLineNumber(e.getLineNumber());
            v.setColumnNumber(e.getColumnNumber());
            return v;
        }

        public void warning(SAXParseException e) throws SAXException {
            try {
                m_listener.warning(located(e));
            } catch (TransformerException t) {
                throw new SAXException(t);
            }
        }

        public void error(SAXParseException e) throws SAXException {
            m_errors++;
            try {
                m_listener.error(located(e));
            } catch (TransformerException t) {
                throw new SAXException(t);
            }
        }

        public void fatalError(SAXParseException e) throws SAXException {
            error(e);
            throw e;
        }
    }
}
