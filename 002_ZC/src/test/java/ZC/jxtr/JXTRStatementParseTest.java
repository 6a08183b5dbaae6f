package ZC.jxtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Parsing through the engine's entry points, JXTRStatement and JXTRBuilderParser (both through
 * JXTRQueryRewrite.parse): statement type, detected clauses, counts, hints, syntax errors. No
 * database, no licence.
 */
public class JXTRStatementParseTest {

    static final String JXTR_QUERY =
        "select xml_element('emp', xml_attribute('id', e.id), xml_attribute_key('no', e.no),"
        + " xml_element_key('key', e.id), xml_hide(e.x), xml_hide_key(e.y), xml_cdata(e.notes),"
        + " xml_namespace('p', 'urn:p'),"
        + " (select xml_element('dept', d.name) from dept d where d.id = e.dept and d.x = ?))"
        + " from emp e where e.sal > ?";

    static final String DOCUMENT =
        "xml_document(xml_comment('c'), xml_pi('app', 'x'), xml_external_dtd('emp.dtd'),"
        + " xml_element('root', xml_attribute('v', '1'), xml_namespace('urn:r'),"
        + " (select xml_element('e', e.id) from emp e)))";

    static final String SQLXML_QUERY =
        "--{jxtr-hints rewrite_algorithm=nested_loop; null_replacement=none}\n"
        + "select xmlelement(name \"Dept\", xmlattributes(d.id as \"Id\"),"
        + " xmlagg(xmlelement(name \"Emp\", e.name) order by e.name))"
        + " from dept d, emp e where e.dept = d.id group by d.id";

    @Test
    public void queriesAreTypeQueryWithTheirClausesAndCounts() throws Exception {
        JXTRStatement s = new JXTRStatement(JXTR_QUERY);
        assertEquals(JXTRStatement.TYPE_QUERY, s.getStatementType());
        assertTrue(s.getXmlClausesDetected());
        assertEquals(2, s.parser.getNumNestedQueries());
        assertEquals(2, s.parser.getNumBindMarkers());

        JXTRBuilderParser b = new JXTRBuilderParser();
        b.parse(JXTR_QUERY);
        assertTrue(b.jxtrXmlClausesDetected());
        assertFalse(b.sqlXmlClausesDetected());
        assertFalse(b.hasDocumentHeader());
        assertEquals(2, b.getNumBindMarkers());

        b.parse(DOCUMENT);
        assertTrue(b.hasDocumentHeader());
        assertEquals(JXTRStatement.TYPE_QUERY, new JXTRStatement(DOCUMENT).getStatementType());
    }

    @Test
    public void sqlXmlQueryWithXmlaggAndHints() throws Exception {
        JXTRStatement s = new JXTRStatement(SQLXML_QUERY);
        assertEquals(JXTRStatement.TYPE_QUERY, s.getStatementType());
        assertTrue(s.parser.getSqlXmlClausesDetected());
        assertTrue(s.parser.getSqlXmlAggClausesDetected());
        assertFalse(s.parser.getJxtrXmlClausesDetected());

        JXTRBuilderParser b = new JXTRBuilderParser();
        b.parse(SQLXML_QUERY);
        assertTrue(b.sqlXmlClausesDetected());
        assertFalse(b.jxtrXmlClausesDetected());

        // the comment before SELECT reaches the query node, where the rewrite reads its hints
        JXTRParseTreeNode q = (JXTRParseTreeNode) s.parser.getParseTree().getNodeList().get(0);
        JXTRHintParser hints = new JXTRHintParser(q.getTextAttr3());
        assertTrue(hints.isRewriteAlgorithmSet());
        assertEquals(JXTRQueryRewrite.JXTR_NESTED_LOOP, hints.getRewriteAlgorithm());
        assertTrue(hints.isNullReplacementSet());
    }

    @Test
    public void xmlUpdatesAreTypeUpdate() throws Exception {
        String[] updates = {
            "insert xml_document('f.xml') into emp (id) xml_row_pattern('/a/e') values (xml_xpath('@id'))",
            "update xml_document(?) emp xml_row_pattern('/a/e') set name = xml_xpath('n') where id = xml_xpath('@id')",
            "delete xml_document('f.xml') from emp xml_row_pattern('/a/e') where id = xml_xpath('@id')",
        };
        for (int i = 0; i < updates.length; i++) {
            JXTRStatement s = new JXTRStatement(updates[i]);
            assertEquals(updates[i], JXTRStatement.TYPE_UPDATE, s.getStatementType());
            assertTrue(s.getXmlClausesDetected());
        }
    }

    @Test
    public void syntaxErrorWithCodeAndPosition() {
        try {
            new JXTRStatement("select xml_element('a', e.x)\nfrom emp e where");
            fail();
        } catch (JXTRException e) {
            assertEquals(JXTRException.PARSE_ERROR, e.getCode());
            assertEquals("2", e.args[1]);
            assertEquals("17", e.args[2]);
        }
        JXTRBuilderParser b = new JXTRBuilderParser();
        try {
            b.parse("select xml_element('a' e.x) from emp e");
            fail();
        } catch (JXTRException e) {
            assertEquals(JXTRException.UNEXPECTED_TOKEN, e.getCode());
            assertEquals("e", e.args[0]);
            assertEquals("1", e.args[1]);
            assertEquals("24", e.args[2]);
        }
        try {
            b.hasDocumentHeader();
            fail();
        } catch (IllegalStateException expected) {
            // no successful parse yet
        }
    }
}
