package com.pelvinix.debugger.saxon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import examples.DriverHost.DebuggerStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The XQuery driver as the host IDE runs it: locally, and asynchronously against the example's
 * stand-in for the host's HTTP debugger.
 */
public class XQueryDriverTest {

    static final File QUERY = new File("examples/drivers/squares.xq");

    static String query() throws Exception {
        return new String(Files.readAllBytes(QUERY.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void queryWithForAndFunctionGivesResultLocally() throws Exception {
        // A null host with port 0 runs the query without a debugger. The query file's URI is
        // passed as well.
        CSaxonXQueryDriver d = CSaxonXQueryDriver.initialize(null, 0, false, null, query(),
                QUERY.toURI().toString(), null, null, false);
        // trim drops whitespace around the serialized result, so only the element text is
        // compared.
        assertEquals("<squares><n>1</n><n>4</n><n>9</n></squares>", CSaxonXQueryDriver.executeSync(d).trim());
    }

    @Test(timeout = 60000)
    public void remoteDebuggerSeesRequestsAndResult() throws Exception {
        DebuggerStandIn debugger = new DebuggerStandIn();
        CSaxonXQueryDriver d = CSaxonXQueryDriver.initialize("127.0.0.1", debugger.port(), false, null,
                query(), QUERY.toURI().toString(), null, null, false);
        CSaxonXQueryDriver.executeASync(d);
        String result = debugger.awaitResult();

        List<String> commands = new ArrayList<String>();
        for (String r : debugger.requests) {
            // Keeps the command name between the first '/' and any '?'. For example,
            // "/enterFunction?x=1" gives "enterFunction". Repeats are dropped, leaving the
            // commands in first-seen order.
            String c = r.substring(r.indexOf('/') + 1).split("\\?")[0];
            if (!commands.contains(c))
                commands.add(c);
        }
        assertEquals(Arrays.asList("hello", "queryText", "enterFunction", "isBreakpoint", "variables",
                "exitFunction", "result"), commands);
        assertTrue(debugger.variables, debugger.variables.contains("<xqe:variable uri=\"\" name=\"i\">"));
        // The remote result carries xqe:backMap attributes. They are stripped before the plain
        // result is compared.
        assertTrue(result, result.replaceAll(" xqe:backMap\\w+=\"[^\"]*\"", "")
                .contains("<squares><n>1</n><n>4</n><n>9</n></squares>"));
    }

    @Test(timeout = 60000)
    public void remoteTextResultIsEscaped() throws Exception {
        DebuggerStandIn debugger = new DebuggerStandIn();
        CSaxonXQueryDriver d = CSaxonXQueryDriver.initialize("127.0.0.1", debugger.port(), false, null,
                "concat('x<y', codepoints-to-string(38), 'z')", QUERY.toURI().toString(), null, null, false);
        CSaxonXQueryDriver.executeASync(d);
        String result = debugger.awaitResult();
        assertTrue(result, result.contains("x&lt;y&amp;z"));
    }
}
