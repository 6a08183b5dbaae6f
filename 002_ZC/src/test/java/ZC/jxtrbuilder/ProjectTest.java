/*
 * Tests how a project's query converts between its text document and its query tree for JXTR and
 * SQL/XML projects. It also covers parsing XML that names an external DTD, and saving and
 * reloading a project file. Each test writes the query by replacing the whole text model, converts
 * it to a tree and reads text back. The generated text may differ from the input, so stability is
 * judged between two generated texts.
 */
package ZC.jxtrbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ZC.jxtrbuilder.tree.QueryTreeNode;

import java.io.File;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProjectTest
{
    @BeforeClass
    public static void setUp()
    {
        Main.loadProperties("no-such-file.properties");
    }

    /** text -> tree -> text -> tree -> text; the two texts from trees must agree */
    private static String roundTrip(Project p, String query) throws Exception
    {
        // The input may come back reformatted, so text1 is not compared with the query; only text1
        // and text2, both generated from trees, must match.
        setText(p, query);
        QueryTreeNode root = p.convertToTree();
        assertTrue(root.getChildCount() > 0);
        String text1 = p.convertToText();
        setText(p, text1);
        p.convertToTree();
        String text2 = p.convertToText();
        assertEquals(text1, text2);
        return text2;
    }

    private static void setText(Project p, String query) throws Exception
    {
        Document doc = p.getQueryAsTextModel();
        // Removing everything and then inserting replaces the whole query; on an empty document
        // the remove has length zero.
        doc.remove(0, doc.getLength());
        doc.insertString(0, query, null);
    }

    @Test
    public void jxtrQueryRoundTripsThroughTheTree() throws Exception
    {
        String text = roundTrip(new JXTRProject(),
            "select xml_element('emp', xml_attribute('id', e.id), e.name) from emp e");
        assertTrue(text, text.contains("xml_element('emp'"));
        assertTrue(text, text.contains("xml_attribute('id'"));
    }

    @Test
    public void sqlxmlQueryRoundTripsThroughTheTree() throws Exception
    {
        String text = roundTrip(new SQLXMLProject(),
            "select xmlelement(name \"emp\", xmlattributes(e.id as \"id\"), e.name) from emp e");
        assertTrue(text, text.toLowerCase().contains("xmlelement"));
        assertTrue(text, text.toLowerCase().contains("xmlattributes"));
    }

    @Test
    public void sqlxmlProjectRefusesJxtrText() throws Exception
    {
        Project p = new SQLXMLProject();
        setText(p, "select xml_element('emp', e.name) from emp e");
        try {
            // fail() throws an AssertionError, which is not an Exception, so a conversion that
            // succeeds is not swallowed by the catch below.
            p.convertToTree();
            fail("converted");
        } catch (Exception e) {
            assertEquals(Main.resources.getString("IDS_ERR_QUERYNOTSQLXML"), e.getMessage());
        }
    }

    @Test
    public void xmlWithExternalDtdParsesWithoutLoadingIt() throws Exception
    {
        Document doc = new PlainDocument();
        doc.insertString(0, "<!DOCTYPE shop SYSTEM \"no-such.dtd\"><shop><item/></shop>", null);
        // The DTD file does not exist, so the parse can only succeed without loading it; with no
        // whitespace between the tags, the first child of shop is item.
        assertEquals("item", Project.parse(doc, true).getDocumentElement().getFirstChild().getNodeName());
    }

    @Test
    public void projectSavesAndLoadsItsTree() throws Exception
    {
        JXTRProject p = new JXTRProject();
        setText(p, "select xml_element('emp', e.name) from emp e");
        p.convertToTree();
        String text = p.convertToText();
        p.saveQuery(true);
        File f = File.createTempFile("project", ".jxb");
        f.deleteOnExit();
        p.save(f.getPath());

        // The class of the loaded project comes from the saved file, not from the caller.
        Project loaded = Project.load(f.getPath());
        assertTrue(loaded instanceof JXTRProject);
        // The loaded project produces its text straight from the restored tree, with no
        // convertToTree call first.
        assertEquals(text, loaded.convertToText());
    }
}
