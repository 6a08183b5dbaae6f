/*
 * Writes a small DTD to a temporary file, reads it with DTDReader and checks the tree model.
 * Top-level elements sit under the root in order. The node for a child element carries the
 * cardinality from its parent's content model and lists attributes before content.
 */
package ZC.jxtrbuilder.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import javax.swing.tree.TreeModel;

import org.junit.Test;

public class DTDReaderTest
{
    @Test
    public void dtdViewTreeShowsElementsWithTheirContent() throws Exception
    {
        File f = File.createTempFile("emps", ".dtd");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        // emp appears as emp* in the emps model, so the node for it under emps carries "*"; a
        // refers only to itself.
        w.write("<!ELEMENT emps (emp*)>\n<!ELEMENT emp (#PCDATA)*>\n<!ATTLIST emp id CDATA #REQUIRED>\n<!ELEMENT a (a*)>\n");
        w.close();

        DTDReader reader = new DTDReader();
        reader.open(f.getPath());
        TreeModel tm = reader.getTreeModel();
        Object emps = tm.getChild(tm.getRoot(), 0);
        assertEquals("emps", emps.toString());
        DTDTreeModel.CardNode emp = (DTDTreeModel.CardNode) tm.getChild(emps, 0);
        assertEquals("emp", emp.toString());
        // The cardinality comes from the parent's content model (emp*), not from emp's own
        // declaration.
        assertEquals("*", emp.getCardinality());
        assertEquals("id", tm.getChild(emp, 0).toString());
        assertEquals("#PCDATA", tm.getChild(emp, 1).toString());
        // An element that only refers to itself is still a root.
        assertEquals("a", tm.getChild(tm.getRoot(), 1).toString());
    }
}
