/*
 * Each test runs Validate.main with standard output and standard error both redirected into one
 * buffer. It then checks how the licence refusal comes out. With the schema named in the document,
 * main throws the refusal wrapped in an InvocationTargetException. With a -schemaURLFile list, the
 * run prints the refusal as a cause and still prints its completion line.
 */
package com.pelvinix.debugger.saxon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.transform.TransformerFactoryConfigurationError;

import org.junit.Test;

/**
 * Validate run as the host IDE runs it, with schemas from xsi:noNamespaceSchemaLocation or from a
 * -schemaURLFile list. The commercial edition it hands on to finds no licence, so each path ends
 * in that refusal.
 */
public class ValidateTest {

    static final String REFUSAL = "No valid licence was found for the schema-aware edition.";
    static final File DOC = new File("examples/drivers/order-valid.xml");

    /** Standard output and standard error of one run. */
    static String validate(String... args) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        // The context class loader is saved and restored in the finally block along with the
        // streams, so any change main makes cannot reach later tests.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on and the encoding is UTF-8, matching the decoding in
        // bytes.toString("UTF-8").
        PrintStream both = new PrintStream(bytes, true, "UTF-8");
        System.setOut(both);
        System.setErr(both);
        try {
            Validate.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
            Thread.currentThread().setContextClassLoader(loader);
        }
        return bytes.toString("UTF-8");
    }

    @Test
    public void schemaLocationInDocumentIsRefused() throws Exception {
        try {
            validate(DOC.getPath());
            // Reached only if main returns normally, which means validation was not refused.
            fail("validated");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof TransformerFactoryConfigurationError);
            assertEquals(REFUSAL, e.getCause().getMessage());
        }
    }

    @Test
    public void schemaUrlFileIsRefused() throws Exception {
        File list = File.createTempFile("schemas", ".txt");
        list.deleteOnExit();
        // The list file holds one line: the file URI of order.xsd, which sits next to the
        // document.
        Files.write(list.toPath(), new File(DOC.getParentFile(), "order.xsd").toURI().toString()
                .getBytes(StandardCharsets.UTF_8));
        String output = validate(DOC.getPath(), "-schemaURLFile", list.getPath());
        assertTrue(output, output.contains("Caused by: " + TransformerFactoryConfigurationError.class.getName()
                + ": " + REFUSAL));
        // The refusal comes before any schema is loaded and no success message appears, yet the
        // run still ends with " validate complete".
        assertFalse(output, output.contains("Loading schema"));
        assertFalse(output, output.contains("Saxonica validation complete."));
        assertTrue(output, output.contains(" validate complete"));
    }
}
