// Stand-in for the schema-aware transformer factory of the XSLT library's commercial edition,
// which no registry serves. That edition is licensed software and nothing here can check a
// licence, so this stand-in always refuses: its constructor throws the
// TransformerFactoryConfigurationError that the callers catch, saying that no valid licence was
// found. It makes and reads no licence.
package com.saxonica;

import javax.xml.transform.TransformerFactoryConfigurationError;

import net.sf.saxon.TransformerFactoryImpl;

public class SchemaAwareTransformerFactory extends TransformerFactoryImpl {

    public SchemaAwareTransformerFactory() {
        throw new TransformerFactoryConfigurationError(
                "No valid licence was found for the schema-aware edition.");
    }
}
