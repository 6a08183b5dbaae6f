// Stand-in for the command-line validator of the XSLT library's commercial edition, which no
// registry serves. That edition is licensed software and nothing here can check a licence, so
// this stand-in always refuses: main validates nothing and throws the same
// TransformerFactoryConfigurationError as SchemaAwareTransformerFactory, saying that no valid
// licence was found. It makes and reads no licence.
package com.saxonica;

public class Validate {

    public static void main(String[] args) {
        new SchemaAwareTransformerFactory();
    }
}
