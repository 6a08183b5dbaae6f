// Stand-in for the command-line validator of the XSLT library's commercial edition, which no
// registry serves. Validates each XML document named on the command line (arguments starting
// with '-' are options and are skipped) against the schemas it names in xsi:schemaLocation /
// xsi:noNamespaceSchemaLocation, through the JDK's javax.xml.validation, and prints each problem
// as "<document>:<line>,<column>: (Error) <message>", then whether the document is valid. Makes
// and checks no licence.
package com.saxonica;

import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class Validate {

    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            if (arg.startsWith("-"))
                continue;
            final int[] errors = { 0 };
            Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                    .newSchema().newValidator();
            validator.setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException e) {
                    print(e, "(Warning) ");
                }

                public void error(SAXParseException e) {
                    errors[0]++;
                    print(e, "(Error) ");
                }

                public void fatalError(SAXParseException e) {
                    errors[0]++;
                    print(e, "(Fatal Error) ");
                }
            });
            String systemId = new File(arg).exists() ? new File(arg).toURI().toString() : arg;
            try {
                validator.validate(new StreamSource(systemId));
            } catch (SAXParseException e) {
                // reported by the error handler
            }
            System.out.println(errors[0] == 0 ? "Validation of " + arg + " succeeded"
                    : "Validation of " + arg + " failed: " + errors[0] + " error(s)");
        }
    }

    private static void print(SAXParseException e, String type) {
        System.out.println(e.getSystemId() + ":" + e.getLineNumber() + "," + e.getColumnNumber() + ": "
                + type + e.getMessage());
    }
}
