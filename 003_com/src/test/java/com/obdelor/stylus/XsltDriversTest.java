/*
 * Runs every test once for each driver kind returned by kinds(): saxon6, saxon8 and xalan. Each
 * test builds a driver with DriverHost.newDriver and transforms the shared list.xml through a
 * stylesheet with DriverHost.transform. It then checks what the driver's Host collected: its
 * output, its event log or the reported error. Some stylesheets are temporary files written by
 * stylesheet(). Tests for features that only some kinds support are skipped through JUnit
 * assumptions.
 */
package com.obdelor.stylus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

import examples.DriverHost;
import examples.DriverHost.Host;
import examples.DriverHost.Hosted;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * The XSLT drivers as the host IDE runs them, through the example's host subclasses.
 */
@RunWith(Parameterized.class)
public class XsltDriversTest {

    static final File DIR = new File("examples/drivers");
    static final File LIST = new File(DIR, "list.xml");

    /**
     * The name pattern "{0}" puts the kind into each test's display name, so a failure shows which
     * driver failed.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> kinds() {
        return Arrays.asList(new Object[][] { { "saxon6" }, { "saxon8" }, { "xalan" } });
    }

    private final String kind;

    /** A temporary stylesheet with the given text. */
    static File stylesheet(String text) throws Exception {
        // The file lands in the default temporary directory under a generated name, so breakpoint
        // tests use xsl.getName() rather than a fixed name.
        File xsl = File.createTempFile("drv", ".xsl");
        xsl.deleteOnExit();
        Files.write(xsl.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return xsl;
    }

    public XsltDriversTest(String kind) {
        this.kind = kind;
    }

    @Test
    public void transformWithParameter() {
        CProcessorDriver d = DriverHost.newDriver(kind, 50, false);
        // transform returns null on success and an error message otherwise, as
        // recursionDeeperThanMaxStops relies on.
        assertEquals(null, DriverHost.transform(d, LIST, new File(DIR, "greet.xsl"),
                new String[] { "greeting" }, new String[] { "'Hi'" }));
        assertEquals("<out root=\"4\"><line>Hi apple #1</line><line>Hi pear #2</line></out>",
                ((Hosted) d).host().output.toString());
    }

    @Test
    public void breakpointStopsOnItsLineThenStepsOver() {
        CProcessorDriver d = DriverHost.newDriver(kind, 50, true);
        Host host = ((Hosted) d).host();
        // The breakpoint is matched by bare file name and line, not by full path.
        host.bpLine = 12;
        host.bpFile = "greet.xsl";
        host.actions = new int[] { CProcessorDriver.dbgStepOver };
        DriverHost.transform(d, LIST, new File(DIR, "greet.xsl"), new String[] { "greeting" },
                new String[] { "'Hi'" });

        List<String> stops = new ArrayList<String>();
        // Each stop event is cut at its first comma, so "stop (breakpoint) at greet.xsl:12, depth
        // 1" becomes "stop (breakpoint) at greet.xsl:12".
        for (String e : host.events)
            if (e.startsWith("stop"))
                stops.add(e.substring(0, e.indexOf(',')));
        assertEquals(Arrays.asList("stop (breakpoint) at greet.xsl:12", "stop (step) at greet.xsl:10",
                "stop (breakpoint) at greet.xsl:12"), stops);
        // Looks only from the first breakpoint stop onward. There, the local $n must be listed
        // before the stack line, and the global parameter must show its value without quotes.
        int first = host.events.indexOf("stop (breakpoint) at greet.xsl:12, depth 1");
        List<String> vars = host.events.subList(first, host.events.size());
        assertTrue(vars.toString(), vars.indexOf("  $n = 1") < vars.indexOf("stack: [match=item line 12] [match=/ line 7]"));
        assertTrue(vars.toString(), vars.contains("  $greeting = Hi"));
    }

    @Test
    public void emptyNodeSetVariableShowsAtABreakpoint() throws Exception {
        File xsl = stylesheet("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>\n"
                + "<xsl:template match='/'><xsl:variable name='none' select='/nothing'/>\n"
                + "<r><xsl:value-of select='count($none)'/></r></xsl:template>\n"
                + "</xsl:stylesheet>");
        CProcessorDriver d = DriverHost.newDriver(kind, 50, true);
        Host host = ((Hosted) d).host();
        host.bpLine = 3;
        host.bpFile = xsl.getName();
        assertEquals(null, DriverHost.transform(d, LIST, xsl, null, null));
        assertEquals("<r>0</r>", host.output.toString());
        assertTrue(host.events.toString(), host.events.contains("  $none = "));
    }

    @Test
    public void recursionDeeperThanMaxStops() {
        // The second argument is 5 here, against 50 elsewhere, so recurse.xsl goes past the limit
        // and transform returns the error.
        CProcessorDriver d = DriverHost.newDriver(kind, 5, false);
        String error = DriverHost.transform(d, LIST, new File(DIR, "recurse.xsl"), null, null);
        assertNotNull(error);
        assertTrue(error, error.contains("Maximum recusion depth exceeded"));
    }

    @Test
    public void stylesheetErrorFillsLine() {
        CProcessorDriver d = DriverHost.newDriver(kind, 50, false);
        assertNotNull(DriverHost.transform(d, LIST, new File(DIR, "broken.xsl"), null, null));
        assertEquals(5, ((Hosted) d).errorLine());
    }

    /** Records what the host had been told when the extension function ran. */
    public static class ExtensionProbe {
        /**
         * Static because the processor calls ran() as a static method with no test instance. The
         * test sets host before the transform, and ran() snapshots host.events into seen at the
         * moment of the call.
         */
        static Host host;
        static List<String> seen;

        public static String ran() {
            seen = new ArrayList<String>(host.events);
            return "ran";
        }
    }

    @Test
    public void extensionCallReportedBeforeItRuns() throws Exception {
        assumeFalse("stock Saxon 6 has no extension call hook", kind.equals("saxon6"));
        // The namespace URI ends in the class name, which binds prefix p to ExtensionProbe's
        // static methods. exclude-result-prefixes keeps p's declaration off the <r> element.
        File xsl = stylesheet("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
                + " xmlns:p='http://xml.apache.org/xalan/java/" + ExtensionProbe.class.getName() + "' exclude-result-prefixes='p'>"
                + "<xsl:template match='/'><r><xsl:value-of select='p:ran()'/></r></xsl:template>"
                + "</xsl:stylesheet>");
        CProcessorDriver d = DriverHost.newDriver(kind, 50, false);
        ExtensionProbe.host = ((Hosted) d).host();
        ExtensionProbe.seen = null;
        assertEquals(null, DriverHost.transform(d, LIST, xsl, null, null));
        assertEquals("<r>ran</r>", ExtensionProbe.host.output.toString());
        // The event names the class and the method with its JVM descriptor, here
        // "ran()Ljava/lang/String;". It must already be in the log when ran() takes its snapshot.
        assertTrue(String.valueOf(ExtensionProbe.seen), ExtensionProbe.seen.contains(
                "extension call " + ExtensionProbe.class.getName() + " ran()Ljava/lang/String;"));
    }

    @Test
    public void nestedNamespaceDeclarationsAreKept() throws Exception {
        // <b> redeclares the default namespace inside <a>, so its own xmlns="urn:two" has to
        // appear in the output.
        File xsl = stylesheet("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:template match='/'><a xmlns='urn:one'><b xmlns='urn:two'/></a></xsl:template>"
                + "</xsl:stylesheet>");
        CProcessorDriver d = DriverHost.newDriver(kind, 50, false);
        assertEquals(null, DriverHost.transform(d, LIST, xsl, null, null));
        String out = ((Hosted) d).host().output.toString();
        assertTrue(out, out.contains("<b xmlns=\"urn:two\""));
    }

    @Test
    public void characterMapsApplyToOutput() throws Exception {
        assumeTrue("character maps are XSLT 2.0", kind.equals("saxon8"));
        // The character map replaces each '#' with "No." in attribute values and in text alike,
        // giving "#1" → "No.1".
        File xsl = stylesheet("<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output use-character-maps='m'/>"
                + "<xsl:character-map name='m'><xsl:output-character character='#' string='No.'/></xsl:character-map>"
                + "<xsl:template match='/'><r a='#1'>#2</r></xsl:template>"
                + "</xsl:stylesheet>");
        CProcessorDriver d = DriverHost.newDriver(kind, 50, false);
        assertEquals(null, DriverHost.transform(d, LIST, xsl, null, null));
        assertEquals("<r a=\"No.1\">No.2</r>", ((Hosted) d).host().output.toString());
    }
}
