/*
 * Tests the Berkeley DB XML file system against a real transactional environment at DB_HOME.
 * makeEnvironment wipes the parent folder, writes a DB_CONFIG naming containers as data directory,
 * creates the environment and builds two containers. fromRoot walks down from the root through
 * listings, put goes through a container wrapper, and read and write use StylusFile streams. The
 * tests cover the version probe, the licence refusal, path round trips, sorted listing and update,
 * refusal of ill-formed XML, lock conflicts, read-only containers outside the environment, and
 * name#ID parsing.
 */
package com.pelvinix.sleepycat.dbxml;

import static org.junit.Assert.*;

import com.obdelor.stylus.io.StylusFile;
import com.pelvinix.url.DbxmlUrl;
import com.sleepycat.db.Database;
import com.sleepycat.db.DatabaseConfig;
import com.sleepycat.db.DatabaseEntry;
import com.sleepycat.db.Environment;
import com.sleepycat.db.EnvironmentConfig;
import com.sleepycat.db.Transaction;
import com.sleepycat.dbxml.XmlContainer;
import com.sleepycat.dbxml.XmlContainerConfig;
import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlManager;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

// The surefire run names the environment: DB_HOME=target/dbxml-test/env
public class DBXMLFileTest
{
    /**
     * These fields are set when the class loads, so DB_HOME must be set by then; without it, new
     * File(null) throws a NullPointerException.
     */
    static File home = new File(System.getenv("DB_HOME"));
    static File container = new File(home, "containers/books.dbxml");
    static File notes = new File(home, "containers/notes.dbxml");

    @BeforeClass
    public static void makeEnvironment() throws Exception
    {
        // The whole parent of home is deleted, deepest paths first through the reverse sort, so
        // each run starts empty. This also removes the other/ folder of the read-only test.
        if (home.getParentFile().exists())
            try (Stream<Path> files = Files.walk(home.getParentFile().toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        new File(home, "containers").mkdirs();
        try (FileWriter w = new FileWriter(new File(home, "DB_CONFIG"))) {
            // set_data_dir makes containers/ the environment's data directory. Cache matches a
            // container's folder against that directory to find the container's environment.
            w.write("set_data_dir containers\n");
        }
        EnvironmentConfig cfg = new EnvironmentConfig();
        cfg.setAllowCreate(true);
        cfg.setInitializeCache(true);
        cfg.setInitializeLocking(true);
        cfg.setInitializeLogging(true);
        cfg.setTransactional(true);
        new Environment(home, cfg).close();

        DBXMLFileSystem fs = new DBXMLFileSystem();
        fs.listRoots();
        // Each container is built before any test lists it, so fromRoot can find it as a
        // directory.
        fs.buildDirectoryStructure(container.getPath());
        fs.buildDirectoryStructure(notes.getPath());
    }

    static StylusFile fromRoot(File file) throws Exception
    {
        LinkedList<String> names = new LinkedList<String>();
        // Collects names from the filesystem root down, using the root's own path for the first;
        // for example, /tmp/x/books.dbxml gives "/", "tmp", "x", "books.dbxml".
        for (File f = file.getCanonicalFile(); f != null; f = f.getParentFile())
            names.addFirst(f.getParentFile() == null ? f.getPath() : f.getName());
        StylusFile dir = new DBXMLFile("/");
        for (String name : names) {
            StylusFile next = null;
            // Each level is found by listing its parent, so a missing level fails the test with
            // that level's name.
            for (StylusFile f : dir.listFiles())
                if (f.getName().equals(name))
                    next = f;
            assertNotNull(name, next);
            dir = next;
        }
        return dir;
    }

    static void put(StylusFile cont, String name, String content)
    {
        // The wrapper is closed in finally, so a put that throws still releases the container for
        // later tests.
        ContainerWrapper cw = DBXMLFile.newContainerWrapper(cont.getPath(), 4);
        try {
            cw.doPut(content.getBytes(), name);
        } finally {
            cw.closeContainer();
        }
    }

    static String read(StylusFile f) throws Exception
    {
        try (InputStream in = f.getInputStream()) {
            // Decodes with the platform default charset, as write encodes, so ASCII content
            // round-trips.
            return new String(in.readAllBytes());
        }
    }

    static void write(StylusFile f, String content) throws Exception
    {
        OutputStream out = f.getOutputStream();
        out.write(content.getBytes());
        out.close();
    }

    @Test
    public void versionProbePicksV2()
    {
        DBXMLVersn.checkPATH();
        assertEquals(2, DBXMLVersn.getXmlVersion());
    }

    @Test
    public void pathOtherThanRootNeedsLicence()
    {
        try {
            // Only the root may be opened directly. A DBXMLFile at a document path must fail with
            // a message containing "not licensed".
            new DBXMLFile(container.getPath() + "/a.xml");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not licensed"));
        }
    }

    @Test
    public void absolutePathKeepsItsRoot() throws Exception
    {
        DBXMLFileSystem fs = new DBXMLFileSystem();
        String path = new File(home, "containers/absolute.dbxml").getCanonicalPath();
        fs.buildDirectoryStructure(path);
        assertTrue(fs.isDirectory(path));
        // The path goes to a dbxml URL and back through buildRealPath, and must return unchanged,
        // absolute root included.
        String url = new DbxmlUrl(fs.getURLForPathName(path)).getCanonical();
        assertEquals(path, DBXMLFileSystem.buildRealPath(url));
    }

    @Test
    public void listPutGetUpdate() throws Exception
    {
        StylusFile cont = fromRoot(container);
        assertTrue(cont.isDirectory());
        // b.xml is put before a.xml, yet a.xml must be listed first, so the listing is sorted by
        // name, not by order of insertion. A document's path is the container path plus "/" and
        // its name.
        put(cont, "b.xml", "<b/>");
        put(cont, "a.xml", "<a>1</a>");

        StylusFile[] docs = cont.listFiles();
        assertEquals(2, docs.length);
        assertEquals(container.getCanonicalPath() + "/a.xml", docs[0].getPath());
        assertEquals("b.xml", docs[1].getName());
        assertEquals("<a>1</a>", read(docs[0]));
        assertFalse(docs[0].isReadOnly());

        // The update replaces a.xml in place: its content changes and the count stays at 2.
        write(docs[0], "<a>2</a>");
        assertEquals("<a>2</a>", read(cont.listFiles()[0]));
        assertEquals(2, cont.listFiles().length);
    }

    @Test
    public void notWellFormedWritesAreRefused() throws Exception
    {
        StylusFile cont = fromRoot(notes);
        put(cont, "c.xml", "<c/>");
        try {
            // Both the put of "<d>" and the update to "<c>" must be refused. Afterwards c.xml
            // keeps "<c/>" and d.xml is not listed, so a refused write leaves the container as it
            // was.
            put(cont, "d.xml", "<d>");
            fail();
        } catch (DBXMLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not well-formed"));
        }
        StylusFile c = null;
        for (StylusFile f : cont.listFiles())
            if (f.getName().equals("c.xml"))
                c = f;
        try {
            write(c, "<c>");
            fail();
        } catch (DBXMLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not well-formed"));
        }
        assertEquals("<c/>", read(c));
        for (StylusFile f : cont.listFiles())
            assertNotEquals("d.xml", f.getName());
    }

    @Test
    public void containerLockedByAnotherWriterIsInUse() throws Exception
    {
        StylusFile cont = fromRoot(notes);
        // A second handle joins the same environment and writes to the notes database inside an
        // open transaction. Listing through the file system must then fail with the in-use message
        // that processThrow gives for DB_LOCK errors.
        EnvironmentConfig join = new EnvironmentConfig();
        join.setJoinEnvironment(true);
        Environment env = new Environment(home, join);
        Transaction txn = env.beginTransaction(null, null);
        DatabaseConfig cfg = new DatabaseConfig();
        cfg.setTransactional(true);
        Database db = env.openDatabase(null, notes.getCanonicalPath(), null, cfg);
        db.put(txn, new DatabaseEntry("e.xml".getBytes()), new DatabaseEntry("<e/>".getBytes()));
        try {
            cont.listFiles();
            fail();
        } catch (DBXMLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("in use by another person or program"));
        } finally {
            // The transaction is aborted before the database and environment close, which lets
            // later tests open notes again.
            txn.abort();
            db.close();
            env.close();
        }
    }

    @Test
    public void containerOutsideEveryEnvironmentIsReadOnly() throws Exception
    {
        // other/ lies beside home, outside the environment and its data directory, so Cache finds
        // no environment for this container.
        File other = new File(home.getParentFile(), "other/ro.dbxml");
        other.getParentFile().mkdirs();
        XmlManager mgr = new XmlManager(null);
        XmlContainer c = mgr.createContainer(other.getPath(), new XmlContainerConfig());
        XmlDocument doc = mgr.createDocument();
        doc.setName("r.xml");
        doc.setContent("<r/>".getBytes());
        c.putDocument(doc, mgr.createUpdateContext(), null);
        c.close();

        StylusFile r = fromRoot(other).listFiles()[0];
        assertEquals("<r/>", read(r));
        // The document can be read but is reported read-only, and writing it must fail with the
        // unknown-environment message.
        assertTrue(r.isReadOnly());
        try {
            write(r, "<r>2</r>");
            fail();
        } catch (DBXMLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("database environment is not known"));
        }
    }

    @Test
    public void duplicateNamesCarryTheirIds()
    {
        // composeName puts #ID before the extension, or at the end when there is none. A name
        // counts as having an ID only when digits follow # and a base name comes before it.
        assertEquals("a#12.xml", v1SplitName.composeName("a.xml", 12));
        assertEquals("readme#3", v1SplitName.composeName("readme", 3));
        v1SplitName split = new v1SplitName("a#12.xml");
        assertEquals("a.xml", split.getBaseName());
        assertEquals(12, split.getID());
        assertFalse(new v1SplitName("a#x.xml").hasID());
        assertFalse(new v1SplitName("#5.xml").hasID());
    }
}
