// Example playing the host IDE for the processor drivers; compiled by the build, not packed into the jar.
package examples;

import com.obdelor.stylus.CProcessorDriver;
import com.obdelor.stylus.CSaxon6Driver;
import com.obdelor.stylus.CSaxon8Driver;
import com.obdelor.stylus.CXalanDriver;
import com.pelvinix.debugger.saxon.CSaxonXQueryDriver;
import com.pelvinix.debugger.saxon.Validate;
import com.pelvinix.debugger.utils.ProcessorFrame;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Example that plays the host IDE for the processor drivers of 003_com (not packed into the
 * product's jar). The host IDE reaches the XSLT drivers through their native methods; here a
 * subclass of each driver implements them in Java: output events are rebuilt as XML, checkBP
 * answers for one chosen line, handleDbgEvt reads the variables and the stack at each stop and
 * steps on, and template and profiling events are printed. The XQuery driver runs locally, then
 * against a small stand-in for the host's HTTP debugger on 127.0.0.1. Validate runs last and
 * refuses, as the commercial edition's stand-ins always do.
 *
 * Run from the worktree root: java -cp "target/classes:target/lib/*" examples.DriverHost
 */
public class DriverHost {

    /** The host IDE's side of one XSLT run: what the native callbacks do. */
    public static class Host {
        /**
         * Result document rebuilt from the output callbacks. Attribute values and text go through
         * escape; names, processing instructions and comments are appended as given.
         */
        public final StringBuilder output = new StringBuilder();
        /**
         * Each printed line, in order, kept for inspection after the run.
         */
        public final List<String> events = new ArrayList<String>();
        /** The line checkBP stops on, in the stylesheet whose URL ends with bpFile. */
        public int bpLine = -1;
        public String bpFile = "";
        /** The answer handleDbgEvt gives at each stop in turn; dbgRun after the last. */
        public int[] actions = {};
        /**
         * Number of stops answered so far, used as the index into actions.
         */
        public int stops = 0;
        /**
         * Set by each subclass constructor so that handleDbgEvt can read the variables and stack
         * of the driver that stopped.
         */
        CProcessorDriver driver;

        void event(String s) {
            events.add(s);
            System.out.println("  " + s);
        }

        boolean checkBP(String url, int line) {
            // Both the line and the URL suffix must match; a null URL never does.
            return line == bpLine && url != null && url.endsWith(bpFile);
        }

        int handleDbgEvt(int event, int line, int frame, String url) {
            // A stop is labelled as a breakpoint only when event is evtBPHit; any other event is
            // printed as a step.
            event((event == CProcessorDriver.evtBPHit ? "stop (breakpoint)" : "stop (step)")
                    + " at " + new File(url).getName() + ":" + line + ", depth " + frame);
            // The variables then reach the host through the addVariable callbacks, which print
            // each one under this stop.
            driver.getVariables(1, 0, null, true);
            Stack stack = driver.getStack();
            StringBuilder sb = new StringBuilder("stack:");
            // Stack keeps its top at the end, so counting down from size-1 prints the innermost
            // frame first. Each frame shows its match pattern, or its name when it has none, and
            // the last line it reached.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ProcessorFrame f = (ProcessorFrame) stack.get(i);
                sb.append(" [").append(f.getMatch() != null ? "match=" + f.getMatch() : "name=" + f.getName())
                        .append(" line ").append(f.getLastLine()).append("]");
            }
            event(sb.toString());
            // Gives the scripted answers in turn, then dbgRun. For example, with actions
            // {dbgStepOver} the first stop steps over and every later stop runs on.
            return stops < actions.length ? actions[stops++] : CProcessorDriver.dbgRun;
        }

        void addVariable(String name, String value) {
            event("  " + name + " = " + value);
        }

        void extension(String className, String signature) {
            event("extension call " + className + " " + signature);
        }

        void enterTemplate(int line, int callLine, String url) {
            event("enter template at " + new File(url).getName() + ":" + line + " called from line " + callLine);
        }

        /**
         * Only the mode and line are printed; the column and match are dropped.
         */
        void pushTrace(int line, int column, String match, String mode) {
            event("push " + mode + " line " + line);
        }

        void startElement(String name, String[] attrNames, String[] attrValues) {
            output.append('<').append(name);
            // Attribute names and values are paired by index, so both arrays must have the same
            // length.
            for (int i = 0; i < attrNames.length; i++)
                output.append(' ').append(attrNames[i]).append("=\"").append(escape(attrValues[i])).append('"');
            output.append('>');
        }

        void endElement(String name) {
            output.append("</").append(name).append('>');
        }

        void characters(String text) {
            output.append(escape(text));
        }

        void processingInstruction(String target, String data) {
            output.append("<?").append(target).append(' ').append(data).append("?>");
        }

        void comment(String data) {
            output.append("<!--").append(data).append("-->");
        }

        static String escape(String s) {
            // & is replaced first so that the ampersands of &lt; and &quot; are not turned into
            // &amp; again.
            return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
        }
    }

    /** Error position the driver leaves for the host after a failed run. */
    public interface Hosted {
        Host host();
        int errorLine();
        int errorColumn();
        String errorUrl();
    }

    public static class Saxon6 extends CSaxon6Driver implements Hosted {
        final Host h;
        /**
         * Binds host and driver both ways: each Host is tied to a single driver, whose variables
         * and stack it reads at a stop.
         */
        public Saxon6(Host host, int maxDepth, boolean profiling) { super(1, maxDepth, true, profiling); h = host; h.driver = this; }
        public Host host() { return h; }
        /**
         * Position the driver left after its last failed run; transform adds it to the message
         * only when the line is not -1.
         */
        public int errorLine() { return m_lastErrorLine; }
        public int errorColumn() { return m_lastErrorCol; }
        public String errorUrl() { return m_lastErrorUrl; }
        /**
         * Each callback drops its leading int argument and forwards the rest to the host. Template
         * exit, trace pop, source location and document start and end are ignored.
         */
        public int handleDbgEvt(int p, int e, int l, int t, String u) { return h.handleDbgEvt(e, l, t, u); }
        public boolean checkBP(int p, String u, int l) { return h.checkBP(u, l); }
        public void enterTemplate(int p, int l, int c, String u) { h.enterTemplate(l, c, u); }
        public void exitTemplate(int p) { }
        public void pushTrace(int p, int l, int c, String m, String mo) { h.pushTrace(l, c, m, mo); }
        public void popTrace(int p) { }
        public void setXMLSourceLocation(int p, int l, String u) { }
        public void startElement(int p, int l, int c, String n, String[] an, String[] av) { h.startElement(n, an, av); }
        public void endElement(int p, int l, String n) { h.endElement(n); }
        public void startDocument(int p, String m, String e, String o, String i, String pu, String s) { }
        public void endDocument(int p) { }
        public void characters(int p, int l, String t) { h.characters(t); }
        public void processingInstruction(int p, int l, String t, String d) { h.processingInstruction(t, d); }
        public void comment(int p, int l, String d) { h.comment(d); }
        public void addVariable(int p, int pf, int f, String n, String v, int st, int vt, Object d) { h.addVariable(n, v); }
        public void beforeExtensionFunction(int p, String c, String s, boolean b) { h.extension(c, s); }
    }

    /**
     * Same bridge as Saxon6, over the Saxon 8 driver.
     */
    public static class Saxon8 extends CSaxon8Driver implements Hosted {
        final Host h;
        public Saxon8(Host host, int maxDepth, boolean profiling) { super(1, maxDepth, true, profiling); h = host; h.driver = this; }
        public Host host() { return h; }
        public int errorLine() { return m_lastErrorLine; }
        public int errorColumn() { return m_lastErrorCol; }
        public String errorUrl() { return m_lastErrorUrl; }
        public int handleDbgEvt(int p, int e, int l, int t, String u) { return h.handleDbgEvt(e, l, t, u); }
        public boolean checkBP(int p, String u, int l) { return h.checkBP(u, l); }
        public void enterTemplate(int p, int l, int c, String u) { h.enterTemplate(l, c, u); }
        public void exitTemplate(int p) { }
        public void pushTrace(int p, int l, int c, String m, String mo) { h.pushTrace(l, c, m, mo); }
        public void popTrace(int p) { }
        public void setXMLSourceLocation(int p, int l, String u) { }
        public void startElement(int p, int l, int c, String n, String[] an, String[] av) { h.startElement(n, an, av); }
        public void endElement(int p, int l, String n) { h.endElement(n); }
        public void startDocument(int p, String m, String e, String o, String i, String pu, String s) { }
        public void endDocument(int p) { }
        public void characters(int p, int l, String t) { h.characters(t); }
        public void processingInstruction(int p, int l, String t, String d) { h.processingInstruction(t, d); }
        public void comment(int p, int l, String d) { h.comment(d); }
        public void addVariable(int p, int pf, int f, String n, String v, int st, int vt, Object d) { h.addVariable(n, v); }
        public void beforeExtensionFunction(int p, String c, String s, boolean b) { h.extension(c, s); }
    }

    /**
     * Same bridge again, over the Xalan driver.
     */
    public static class Xalan extends CXalanDriver implements Hosted {
        final Host h;
        public Xalan(Host host, int maxDepth, boolean profiling) { super(1, maxDepth, true, profiling); h = host; h.driver = this; }
        public Host host() { return h; }
        public int errorLine() { return m_lastErrorLine; }
        public int errorColumn() { return m_lastErrorCol; }
        public String errorUrl() { return m_lastErrorUrl; }
        public int handleDbgEvt(int p, int e, int l, int t, String u) { return h.handleDbgEvt(e, l, t, u); }
        public boolean checkBP(int p, String u, int l) { return h.checkBP(u, l); }
        public void enterTemplate(int p, int l, int c, String u) { h.enterTemplate(l, c, u); }
        public void exitTemplate(int p) { }
        public void pushTrace(int p, int l, int c, String m, String mo) { h.pushTrace(l, c, m, mo); }
        public void popTrace(int p) { }
        public void setXMLSourceLocation(int p, int l, String u) { }
        public void startElement(int p, int l, int c, String n, String[] an, String[] av) { h.startElement(n, an, av); }
        public void endElement(int p, int l, String n) { h.endElement(n); }
        public void startDocument(int p, String m, String e, String o, String i, String pu, String s) { }
        public void endDocument(int p) { }
        public void characters(int p, int l, String t) { h.characters(t); }
        public void processingInstruction(int p, int l, String t, String d) { h.processingInstruction(t, d); }
        public void comment(int p, int l, String d) { h.comment(d); }
        public void addVariable(int p, int pf, int f, String n, String v, int st, int vt, Object d) { h.addVariable(n, v); }
        public void beforeExtensionFunction(int p, String c, String s, boolean b) { h.extension(c, s); }
    }

    /** A driver of the given kind ("saxon6", "saxon8", "xalan") bound to a new host. */
    public static CProcessorDriver newDriver(String kind, int maxDepth, boolean profiling) {
        Host host = new Host();
        // Any kind other than saxon6 or saxon8 gives a Xalan driver; a null kind throws.
        CProcessorDriver d = kind.equals("saxon6") ? new Saxon6(host, maxDepth, profiling)
                : kind.equals("saxon8") ? new Saxon8(host, maxDepth, profiling)
                : new Xalan(host, maxDepth, profiling);
        d.setClassLoader(DriverHost.class.getClassLoader());
        return d;
    }

    /** Runs process(xml, xsl, names, values) as the host does; returns the error text or null. */
    public static String transform(CProcessorDriver d, File xml, File xsl, String[] names, String[] values) {
        try {
            // names and values are parallel arrays of stylesheet parameters. Values are written as
            // expressions, so a string is quoted, as with 'Hi' in main.
            d.process(xml.getPath(), xsl.getPath(), names, values);
            return null;
        } catch (RuntimeException e) {
            // Only drivers made by newDriver implement Hosted; any other driver makes this cast
            // throw.
            Hosted h = (Hosted) d;
            String msg = e.getMessage() + (h.errorLine() == -1 ? ""
                    : " [at " + (h.errorUrl() == null ? "" : new File(h.errorUrl()).getName()) + " line " + h.errorLine() + " column " + h.errorColumn() + "]");
            h.host().event("error: " + msg);
            return msg;
        }
    }

    /** Stand-in for the host IDE's HTTP debugger: 127.0.0.1 only, stops after the result or 30 s. */
    public static class DebuggerStandIn extends Thread {
        /**
         * Method and target of each request, in arrival order. Entries are added under this
         * object's lock, and main reads them once awaitResult has returned.
         */
        public final List<String> requests = new ArrayList<String>();
        public String variables;
        /**
         * Body of the result request; once it is set, the accept loop ends.
         */
        public String result;
        private final ServerSocket m_server;
        /**
         * Ensures only the first isBreakpoint request gets GET_VARIABLES_IN_SCOPE; later ones get
         * CONT.
         */
        private boolean m_askedVariables = false;

        public DebuggerStandIn() throws Exception {
            // Port 0 picks a free port, the backlog is 10 and the socket binds to loopback only.
            // accept gives up after 30 s, and that ends run.
            m_server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
            m_server.setSoTimeout(30000);
            // A daemon thread cannot keep the JVM alive if no result ever comes. It is started
            // here so it is listening before port() is handed out.
            setDaemon(true);
            start();
        }

        public int port() {
            return m_server.getLocalPort();
        }

        public void run() {
            try {
                // One connection per request: each is answered and closed until a result arrives.
                // A timeout or any other error drops to finally.
                while (result == null) {
                    try (Socket s = m_server.accept()) {
                        answer(s);
                    }
                }
            } catch (Exception e) {
                // timed out or closed: stop
            } finally {
                try { m_server.close(); } catch (Exception e) { }
                // notifyAll wakes awaitResult, which otherwise rechecks once a second.
                synchronized (this) { notifyAll(); }
            }
        }

        private void answer(Socket s) throws Exception {
            InputStream in = s.getInputStream();
            String head = "";
            // The header is read one byte at a time up to the blank line, so no body bytes are
            // used up before readNBytes. A stream that ends first leaves the request unanswered.
            while (!head.endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) return;
                head += (char) c;
            }
            // Request line split on spaces: for example, "POST /variables?x=1 HTTP/1.0" gives the
            // target /variables?x=1 and, below, the command "variables".
            String[] line = head.substring(0, head.indexOf("\r\n")).split(" ");
            int length = 0;
            for (String h : head.split("\r\n"))
                if (h.toLowerCase().startsWith("content-length:"))
                    length = Integer.parseInt(h.substring(15).trim());
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            String command = line[1].substring(1).split("\\?")[0];
            synchronized (this) {
                requests.add(line[0] + " " + line[1]);
            }
            // Every command except hello and the first isBreakpoint gets CONT, variables and
            // result included.
            String reply = "CONT";
            if (command.equals("hello")) {
                reply = "S1";
            } else if (command.equals("isBreakpoint") && !m_askedVariables) {
                m_askedVariables = true;
                reply = "GET_VARIABLES_IN_SCOPE";
            } else if (command.equals("variables")) {
                variables = body;
            }
            byte[] r = reply.getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            // The reply has an exact Content-Length and Connection: close, so the client reads
            // just the reply text.
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + r.length
                    + "\r\nConnection: close\r\n\r\n" + reply).getBytes(StandardCharsets.UTF_8));
            out.flush();
            // The result is stored only after the reply is flushed, so the accept loop stops once
            // the client has its answer.
            if (command.equals("result"))
                result = body;
        }

        /** Waits until the result came or the server stopped. */
        public synchronized String awaitResult() throws InterruptedException {
            // wait(1000) releases the lock and rechecks each second. It returns null when the
            // server thread ended without a result.
            while (isAlive() && result == null)
                wait(1000);
            return result;
        }
    }

    public static void main(String[] args) throws Exception {
        // Folder of inputs from the first argument, by default examples/drivers relative to the
        // working directory.
        File dir = new File(args.length > 0 ? args[0] : "examples/drivers");
        File list = new File(dir, "list.xml");

        for (String kind : new String[] { "saxon6", "saxon8", "xalan" }) {
            System.out.println("== " + kind + ": list.xml with greet.xsl, greeting='Hi', breakpoint at line 12");
            CProcessorDriver d = newDriver(kind, 50, true);
            Host host = ((Hosted) d).host();
            host.bpLine = 12;
            host.bpFile = "greet.xsl";
            // The first stop steps over; every later stop gets dbgRun from handleDbgEvt.
            host.actions = new int[] { CProcessorDriver.dbgStepOver };
            transform(d, list, new File(dir, "greet.xsl"), new String[] { "greeting" }, new String[] { "'Hi'" });
            System.out.println("  output: " + host.output);

            System.out.println("== " + kind + ": recurse.xsl with maximum recursion depth 5");
            d = newDriver(kind, 5, false);
            transform(d, list, new File(dir, "recurse.xsl"), null, null);

            System.out.println("== " + kind + ": broken.xsl");
            d = newDriver(kind, 50, false);
            transform(d, list, new File(dir, "broken.xsl"), null, null);
        }

        String query = new String(Files.readAllBytes(new File(dir, "squares.xq").toPath()), StandardCharsets.UTF_8);
        String base = new File(dir, "squares.xq").toURI().toString();
        System.out.println("== xquery: squares.xq, local");
        // With no host and port, the query runs locally and executeSync returns its result.
        CSaxonXQueryDriver q = CSaxonXQueryDriver.initialize(null, 0, false, null, query, base, null, null, false);
        System.out.println("  result: " + CSaxonXQueryDriver.executeSync(q));

        System.out.println("== xquery: squares.xq, asynchronous, debugger on 127.0.0.1");
        DebuggerStandIn debugger = new DebuggerStandIn();
        // Here the query runs against the local server. executeASync returns at once, and
        // awaitResult blocks until the server has the result or stops.
        q = CSaxonXQueryDriver.initialize("127.0.0.1", debugger.port(), false, null, query, base, null, null, false);
        CSaxonXQueryDriver.executeASync(q);
        String result = debugger.awaitResult();
        for (String r : debugger.requests)
            System.out.println("  request: " + r);
        System.out.println("  variables: " + debugger.variables);
        System.out.println("  result: " + result);

        // Temporary file holding a single schema URL, order.xsd's file: URI, for -schemaURLFile.
        File schemas = File.createTempFile("schemas", ".txt");
        schemas.deleteOnExit();
        Files.write(schemas.toPath(), new File(dir, "order.xsd").toURI().toString().getBytes(StandardCharsets.UTF_8));
        // The commercial edition's stand-ins always refuse: no licence can be checked here.
        String path = new File(dir, "order-valid.xml").getPath();
        System.out.println("== validate order-valid.xml (xsi:noNamespaceSchemaLocation)");
        // Given only the document, Validate.main is expected to throw InvocationTargetException,
        // and its cause is printed.
        try {
            Validate.main(new String[] { path });
        } catch (InvocationTargetException e) {
            System.out.println("  refused: " + e.getCause());
        }
        System.out.println("== validate order-valid.xml (-schemaURLFile)");
        // This call is not wrapped, so anything it throws ends main.
        Validate.main(new String[] { path, "-schemaURLFile", schemas.getPath() });
    }
}
