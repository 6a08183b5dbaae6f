package com.pelvinix.debugger.saxon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Validate run as the host IDE runs it, with schemas from xsi:noNamespaceSchemaLocation or from a
 * -schemaURLFile list.
 */
public class ValidateTest {

    static final File DIR = new File("examples/drivers");

    static String validate(String... args) throws Exception {
        PrintStream out = System.out;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            Validate.main(args);
        } finally {
            System.setOut(out);
            Thread.currentThread().setContextClassLoader(loader);
        }
        return bytes.toString("UTF-8");
    }

    static String schemaList() throws Exception {
        File list = File.createTempFile("schemas", ".txt");
        list.deleteOnExit();
        Files.write(list.toPath(), new File(DIR, "order.xsd").toURI().toString().getBytes(StandardCharsets.UTF_8));
        return list.getPath();
    }

    @Test
    public void schemaLocationInDocument() throws Exception {
        String valid = validate(new File(DIR, "order-valid.xml").getPath());
        assertTrue(valid, valid.contains("order-valid.xml succeeded"));
        String invalid = validate(new File(DIR, "order-invalid.xml").getPath());
        assertTrue(invalid, invalid.contains("order-invalid.xml:4,29: (Error) cvc-datatype-valid.1.2.1: 'three'"));
        assertTrue(invalid, invalid.contains("failed"));
    }

    @Test
    public void schemaUrlFile() throws Exception {
        String valid = validate(new File(DIR, "order-valid.xml").getPath(), "-schemaURLFile", schemaList());
        assertTrue(valid, valid.contains("Saxonica validation complete."));
        assertFalse(valid, valid.contains("Error"));
        String invalid = validate(new File(DIR, "order-invalid.xml").getPath(), "-schemaURLFile", schemaList());
        assertTrue(invalid, invalid.contains("order-invalid.xml:4,-1: (Error) cvc-datatype-valid.1.2.1: 'three'"));
        assertFalse(invalid, invalid.contains("Saxonica validation complete."));
    }
}
