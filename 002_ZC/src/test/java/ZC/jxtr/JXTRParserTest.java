package ZC.jxtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

/**
 * The SQL/XML parser on its own: token table, trees of each statement form, detection flags and
 * counts, syntax errors, and the text that buildStat prints back. No database, no licence.
 */
public class JXTRParserTest {

    private static JXTRParser parse(String sql) throws JXTRException {
        JXTRParser p = new JXTRParser();
        p.parse(sql);
        return p;
    }

    /** The first statement of a query list, under any parentheses. */
    private static JXTRParseTreeNode first(JXTRParser p) {
        JXTRParseTreeNode root = p.getParseTree();
        assertEquals(JXTRParseTreeNode.NODE_LIST, root.getType());
        return JXTRParseTreeNode.skipParenthesis((JXTRParseTreeNode) root.getNodeList().get(0));
    }

    /** The value of the i-th select-list item (a derived column) of a query. */
    private static JXTRParseTreeNode item(JXTRParseTreeNode query, int i) {
        JXTRParseTreeNode column = (JXTRParseTreeNode) query.getNodeAttr2().getNodeList().get(i);
        assertEquals(JXTRParseTreeNode.DERIVED_COLUMN, column.getType());
        return column.getNodeAttr1();
    }

    private static int errorCode(String sql) {
        try {
            parse(sql);
        } catch (JXTRException e) {
            return e.getCode();
        }
        fail("no error for: " + sql);
        return -1;
    }

    // ---- token table ----

    @Test
    public void generatedScannerUsesTheCommittedTokenKinds() {
        assertEquals(253, JXTRParserConstants.tokenImage.length);
        JXTRParserTokenManager tm = new JXTRParserTokenManager(
                new SimpleCharStream(new StringReader("xml_element XMLAGG {oj ? >= 'x' name\n")));
        int[] kinds = { JXTRParserConstants.XML_ELEMENT, JXTRParserConstants.XMLAGG,
                JXTRParserConstants.ODBC_OJ_ESCAPE, JXTRParserConstants.QUESTIONMARK, 252,
                JXTRParserConstants.STRING_LITERAL, JXTRParserConstants.REGULAR_IDENTIFIER,
                JXTRParserConstants.EOF };
        for (int i = 0; i < kinds.length; i++)
            assertEquals(kinds[i], tm.getNextToken().kind);
        assertEquals(200, JXTRParserConstants.XML_ELEMENT);
        assertEquals("\">=\"", JXTRParserConstants.tokenImage[252]);
    }

    // ---- plain SQL ----

    @Test
    public void plainQueryHasNoXmlClausesAndNumbersItsMarkers() throws Exception {
        JXTRParser p = parse("SELECT e.id, e.name AS n FROM emp e, dept d "
                + "WHERE e.dept = d.id AND e.sal > ? AND e.name LIKE ? GROUP BY e.id, e.name "
                + "HAVING COUNT(*) > ? ORDER BY 2 DESC");
        assertFalse(p.getXmlClausesDetected());
        assertFalse(p.getJxtrXmlClausesDetected());
        assertFalse(p.getSqlXmlClausesDetected());
        assertTrue(p.getOrderByDetected());
        assertEquals(0, p.getNumNestedQueries());
        assertEquals(3, p.getNumBindMarkers());

        JXTRParseTreeNode q = first(p);
        assertEquals(JXTRParseTreeNode.QUERY_SPECIFICATION, q.getType());
        assertEquals(JXTRParseTreeNode.TABLE_EXPRESSION, q.getNodeAttr3().getType());
        assertEquals(JXTRParseTreeNode.FROM_CLAUSE, q.getNodeAttr3().getNodeAttr1().getType());
        assertEquals(JXTRParseTreeNode.ORDER_BY, q.getNodeAttr4().getType());
        // a column is a list of identifiers joined by "."
        JXTRParseTreeNode col = item(q, 0);
        assertEquals(JXTRParseTreeNode.NODE_LIST, col.getType());
        assertEquals(".", col.getTextAttr1());
        assertEquals("e.id", col.getStatement());
    }

    @Test
    public void markersAreNumberedInTextOrderAndCountsResetPerParse() throws Exception {
        JXTRParser p = parse("select a from t where a = ? and b in (?, ?)");
        assertEquals(3, p.getNumBindMarkers());
        JXTRParseTreeNode where = first(p).getNodeAttr3().getNodeAttr2();
        JXTRParseTreeNode and = where.getNodeAttr1();
        assertEquals(1, and.getNodeAttr1().getNodeAttr3().getIntAttr1());
        p.parse("select ? from t");
        assertEquals(1, p.getNumBindMarkers());
        p.parseValueExpression("e.a + ? * 2");
        assertEquals(1, p.getNumBindMarkers());
        assertEquals(JXTRParseTreeNode.PLUS, p.getParseTree().getType());
    }

    @Test
    public void nestedAggregatesAreDetected() throws Exception {
        JXTRParser p = parse("select xml_element('d', count(*), "
                + "(select xml_element('e', max(e.sal)) from emp e)) from dept d");
        assertTrue(p.getNestedAggregatesDetected());
        p.parse("select xml_element('d', d.id, (select xml_element('e', max(e.sal)) from emp e)) from dept d");
        assertFalse(p.getNestedAggregatesDetected());
    }

    // ---- native XML forms ----

    @Test
    public void nativeXmlFormsInASelectList() throws Exception {
        JXTRParser p = parse("select xml_element('emp', xml_attribute('id', e.id), "
                + "xml_attribute_key('no', e.no), xml_element_key('key', e.id), "
                + "xml_hide(e.x), xml_hide_key(e.y), xml_cdata(e.notes), xml_namespace('p', 'urn:p'), "
                + "(select xml_element('dept', d.name) from dept d where d.id = e.dept)) from emp e");
        assertTrue(p.getXmlClausesDetected());
        assertTrue(p.getJxtrXmlClausesDetected());
        assertFalse(p.getSqlXmlClausesDetected());
        assertEquals(2, p.getNumNestedQueries());

        JXTRParseTreeNode q = first(p);
        assertEquals(1, q.getIntAttr1());
        JXTRParseTreeNode emp = item(q, 0);
        assertEquals(JXTRParseTreeNode.XML_ELEMENT, emp.getType());
        assertEquals("emp", emp.getNodeAttr1().getTextAttr1());
        List content = emp.getNodeAttr2().getNodeList();
        int[] types = { JXTRParseTreeNode.XML_ATTRIBUTE, JXTRParseTreeNode.XML_ATTRIBUTE_KEY,
                JXTRParseTreeNode.XML_ELEMENT_KEY, JXTRParseTreeNode.XML_HIDE,
                JXTRParseTreeNode.XML_HIDE_KEY, JXTRParseTreeNode.XML_CDATA,
                JXTRParseTreeNode.XML_NAMESPACE, JXTRParseTreeNode.IN_PARENTHESIS };
        assertEquals(types.length, content.size());
        for (int i = 0; i < types.length; i++)
            assertEquals(types[i], ((JXTRParseTreeNode) content.get(i)).getType());
        JXTRParseTreeNode nested = ((JXTRParseTreeNode) content.get(7)).getNodeAttr1();
        assertEquals(JXTRParseTreeNode.QUERY_SPECIFICATION, nested.getType());
        assertEquals(1, nested.getIntAttr1());
    }

    @Test
    public void documentWithHeaderItemsAndRootElement() throws Exception {
        JXTRParser p = parse("xml_document(xml_comment('made here'), xml_pi('app', 'x=1'), "
                + "xml_external_dtd('emp.dtd'), xml_element('root', xml_attribute('v', '1'), "
                + "xml_namespace('urn:r'), (select xml_element('e', e.id) from emp e); "
                + "(select xml_element('d', d.id) from dept d)))");
        JXTRParseTreeNode doc = p.getParseTree();
        assertEquals(JXTRParseTreeNode.XML_DOCUMENT, doc.getType());
        List header = doc.getNodeAttr1().getNodeList();
        assertEquals(JXTRParseTreeNode.XML_COMMENT, ((JXTRParseTreeNode) header.get(0)).getType());
        assertEquals(JXTRParseTreeNode.XML_PI, ((JXTRParseTreeNode) header.get(1)).getType());
        assertEquals(JXTRParseTreeNode.XML_EXTERNAL_DTD, ((JXTRParseTreeNode) header.get(2)).getType());
        JXTRParseTreeNode root = doc.getNodeAttr2();
        assertEquals(JXTRParseTreeNode.XML_ELEMENT, root.getType());
        assertEquals("root", root.getNodeAttr1().getTextAttr1());
        // attributes and namespaces, then the queries (each one under the query list)
        JXTRParseTreeNode queries = (JXTRParseTreeNode) root.getNodeAttr2().getNodeList().get(1);
        assertEquals(";", queries.getTextAttr1());
        assertEquals(2, queries.getNodeList().size());
        assertEquals(2, p.getNumNestedQueries());

        // without header items the root element moves to nodeAttr1
        p.parse("xml_document(xml_element('r', (select xml_element('e', e.id) from emp e)))");
        assertEquals(JXTRParseTreeNode.XML_ELEMENT, p.getParseTree().getNodeAttr1().getType());
        assertNull(p.getParseTree().getNodeAttr2());
    }

    // ---- SQL/XML ----

    @Test
    public void sqlXmlFunctionsWithXmlaggAndHints() throws Exception {
        JXTRParser p = parse("--{jxtr-hints rewrite_algorithm=sorted_outer_union}\n"
                + "select xmlelement(name \"Dept\", xmlattributes(d.id as \"Id\", d.name), "
                + "xmlforest(d.loc as Location, d.budget), "
                + "xmlconcat(xmlelement(name a, d.a), xmlelement(name b, d.b)), "
                + "xmlagg(xmlelement(name \"Emp\", e.name) order by e.name desc)) "
                + "from dept d, emp e where e.dept = d.id group by d.id, d.name, d.loc, d.budget, d.a, d.b");
        assertTrue(p.getXmlClausesDetected());
        assertTrue(p.getSqlXmlClausesDetected());
        assertTrue(p.getSqlXmlAggClausesDetected());
        assertFalse(p.getJxtrXmlClausesDetected());
        assertTrue(p.getOrderByDetected());
        assertEquals(1, p.getNumNestedQueries());

        JXTRParseTreeNode q = first(p);
        // the hint comment is kept in the query node: opener, text, line end
        assertEquals("--", q.getTextAttr2());
        assertEquals("{jxtr-hints rewrite_algorithm=sorted_outer_union}", q.getTextAttr3());
        assertEquals("\n", q.getTextAttr4());

        JXTRParseTreeNode dept = item(q, 0);
        assertEquals(JXTRParseTreeNode.SQLXML_ELEMENT, dept.getType());
        assertEquals(JXTRParseTreeNode.DELIMITED_IDENTIFIER, dept.getNodeAttr1().getType());
        assertEquals("Dept", dept.getNodeAttr1().getTextAttr1());
        assertEquals(JXTRParseTreeNode.SQLXML_ATTRIBUTES, dept.getNodeAttr2().getType());
        List content = dept.getNodeAttr3().getNodeList();
        assertEquals(JXTRParseTreeNode.SQLXML_FOREST, ((JXTRParseTreeNode) content.get(0)).getType());
        assertEquals(JXTRParseTreeNode.SQLXML_CONCAT, ((JXTRParseTreeNode) content.get(1)).getType());
        JXTRParseTreeNode agg = (JXTRParseTreeNode) content.get(2);
        assertEquals(JXTRParseTreeNode.SQLXML_AGG, agg.getType());
        assertEquals(JXTRParseTreeNode.ORDER_BY, agg.getNodeAttr2().getType());
        // an attribute with AS keeps its name in an AS clause
        JXTRParseTreeNode id = (JXTRParseTreeNode) dept.getNodeAttr2().getNodeAttr1().getNodeList().get(0);
        assertEquals(JXTRParseTreeNode.AS_CLAUSE, id.getNodeAttr2().getType());
    }

    @Test
    public void blockCommentBeforeSelectIsTheHint() throws Exception {
        JXTRParseTreeNode q = first(parse("/* not this */ /*{jxtr-hints key_expr=e.id}*/ select a from t"));
        assertEquals("/*", q.getTextAttr2());
        assertEquals("{jxtr-hints key_expr=e.id}", q.getTextAttr3());
        assertEquals("*/", q.getTextAttr4());
    }

    // ---- XML update statements ----

    @Test
    public void xmlInsertUpdateAndDelete() throws Exception {
        JXTRParser p = parse("insert xml_document('emps.xml', 1) xml_namespace('p', 'urn:p') "
                + "into emp (id, name) xml_row_pattern('/p:emps/p:emp') "
                + "values (xml_xpath('@id', 'INTEGER'), xml_xpath('p:name', 'VARCHAR', 40)) "
                + "into dept xml_row_pattern('/p:emps/p:dept') values (xml_xpath('@no'))");
        JXTRParseTreeNode ins = p.getParseTree();
        assertEquals(JXTRParseTreeNode.INSERT, ins.getType());
        assertEquals(JXTRParseTreeNode.XML_DOCUMENT_SOURCE, ins.getNodeAttr1().getType());
        assertEquals(JXTRParseTreeNode.XML_NAMESPACE, ((JXTRParseTreeNode) ins.getNodeAttr2().getNodeList().get(0)).getType());
        List frags = ins.getNodeAttr3().getNodeList();
        assertEquals(2, frags.size());
        JXTRParseTreeNode frag = (JXTRParseTreeNode) frags.get(0);
        assertEquals(JXTRParseTreeNode.INSERT_FRAGMENT, frag.getType());
        assertEquals(JXTRParseTreeNode.XML_ROW_PATTERN, frag.getNodeAttr3().getType());
        assertEquals(JXTRParseTreeNode.TABLE_VALUE_CONSTRUCTOR, frag.getNodeAttr4().getType());

        p.parse("update xml_document(?) emp xml_row_pattern('/emps/emp') "
                + "set name = xml_xpath('name'), sal = xml_xpath('sal', 'DECIMAL', 10, 2) "
                + "where id = xml_xpath('@id', 'INTEGER')");
        JXTRParseTreeNode upd = p.getParseTree();
        assertEquals(JXTRParseTreeNode.UPDATE, upd.getType());
        assertEquals(1, p.getNumBindMarkers());
        frag = (JXTRParseTreeNode) upd.getNodeAttr3().getNodeList().get(0);
        assertEquals(JXTRParseTreeNode.UPDATE_FRAGMENT, frag.getType());
        assertEquals(JXTRParseTreeNode.XML_ROW_PATTERN, frag.getNodeAttr2().getType());
        assertEquals(2, frag.getNodeAttr3().getNodeList().size());
        assertEquals(JXTRParseTreeNode.WHERE_CLAUSE, frag.getNodeAttr4().getType());

        p.parse("delete xml_document('emps.xml') from emp xml_row_pattern('/emps/emp') "
                + "where id = xml_xpath('@id')");
        JXTRParseTreeNode del = p.getParseTree();
        assertEquals(JXTRParseTreeNode.DELETE, del.getType());
        frag = (JXTRParseTreeNode) del.getNodeAttr3().getNodeList().get(0);
        assertEquals(JXTRParseTreeNode.DELETE_FRAGMENT, frag.getType());
        assertEquals(JXTRParseTreeNode.XML_ROW_PATTERN, frag.getNodeAttr2().getType());
        assertTrue(p.getJxtrXmlClausesDetected());
    }

    // ---- SQL-92 details ----

    @Test
    public void joinsEscapesFunctionsAndPredicates() throws Exception {
        JXTRParser p = parse("select {fn ucase(e.name)}, {d '2001-02-03'}, {t '10:11:12'}, "
                + "{ts '2001-02-03 10:11:12'}, cast(e.sal as decimal(10, 2)), count(distinct e.id), "
                + "extract(year from e.hired), substring(e.name from 1 for 2), X'0A', -1.5e3, user "
                + "from {oj emp e left outer join dept d on e.dept = d.id} "
                + "inner join loc l on l.id = d.loc "
                + "where e.a between 1 and 2 and e.b not in (1, 2) and e.c is not null "
                + "and not exists (select * from t x) and e.d > all (select y from u) "
                + "and (e.f = 1 or e.g <> 2) and e.h not like 'a!%' escape '!'");
        JXTRParseTreeNode q = first(p);
        assertEquals(JXTRParseTreeNode.ODBC_FN, item(q, 0).getType());
        assertEquals(JXTRParseTreeNode.DATE_LITERAL, item(q, 1).getType());
        assertEquals("2001-02-03", item(q, 1).getTextAttr1());
        assertEquals(JXTRParseTreeNode.TIME_LITERAL, item(q, 2).getType());
        assertEquals(JXTRParseTreeNode.TIMESTAMP_LITERAL, item(q, 3).getType());
        assertEquals(JXTRParseTreeNode.CAST, item(q, 4).getType());
        assertEquals(JXTRParseTreeNode.SET_FUNCTION, item(q, 5).getType());
        assertEquals(JXTRParseTreeNode.VALUE_FUNCTION, item(q, 6).getType());
        assertEquals(JXTRParseTreeNode.HEX_LITERAL, item(q, 8).getType());
        assertEquals(JXTRParseTreeNode.UNARY_MINUS, item(q, 9).getType());
        assertEquals(JXTRParseTreeNode.USER, item(q, 10).getType());
        JXTRParseTreeNode from = (JXTRParseTreeNode) q.getNodeAttr3().getNodeAttr1().getNodeAttr1().getNodeList().get(0);
        assertEquals(JXTRParseTreeNode.JOIN, from.getType());
        assertEquals(JXTRParseTreeNode.TABLE_REFERENCE, from.getNodeAttr1().getType());
        assertEquals(JXTRParseTreeNode.ODBC_OUTER_JOIN, from.getNodeAttr1().getNodeAttr1().getType());
        assertEquals(JXTRParseTreeNode.INNER_JOIN, from.getNodeAttr2().getType());
    }

    @Test
    public void unionAndStatementLists() throws Exception {
        JXTRParser p = parse("select a from t union all select b from u order by 1 for read only");
        JXTRParseTreeNode u = first(p);
        assertEquals(JXTRParseTreeNode.UNION_ALL, u.getType());
        assertEquals(JXTRParseTreeNode.ORDER_BY, u.getNodeAttr4().getType());
        assertEquals(JXTRParseTreeNode.UPDATABILITY_CLAUSE, u.getNodeAttr5().getType());
        p.parse("select a from t; select b from u;");
        assertEquals(2, p.getParseTree().getNodeList().size());
        assertEquals(";", p.getParseTree().getTextAttr1());
    }

    @Test
    public void keywordsThatNameColumnsAndFunctions() throws Exception {
        JXTRParseTreeNode q = first(parse("select t.type, t.date, year(t.date), left(t.s, 2), "
                + "count, mod(t.a, 2), coalesce(t.a, t.b, t.c, t.d, t.e) from t"));
        assertEquals("t.type", item(q, 0).getStatement());
        assertEquals("year(t.date)", item(q, 2).getStatement());
        assertEquals("left(t.s , 2)", item(q, 3).getStatement());
        assertEquals("count", item(q, 4).getStatement());
        assertEquals("coalesce(t.a,t.b,t.c,t.d,t.e)", item(q, 6).getStatement());
    }

    // ---- errors ----

    @Test
    public void syntaxErrorsGiveCodeAndPosition() {
        try {
            parse("select a,\n  from t");
            fail();
        } catch (JXTRException e) {
            assertEquals(JXTRException.UNEXPECTED_TOKEN, e.getCode());
            // arguments: token, line, column
            assertEquals("from", e.args[0]);
            assertEquals("2", e.args[1]);
            assertEquals("3", e.args[2]);
            assertTrue(e.getCause() instanceof ParseException);
        }
        try {
            parse("select a from t where");
            fail();
        } catch (JXTRException e) {
            // arguments: description, line, column (just after the last token)
            assertEquals(JXTRException.PARSE_ERROR, e.getCode());
            assertEquals("unexpected end of statement at line 1, column 22", e.args[0]);
            assertEquals("1", e.args[1]);
            assertEquals("22", e.args[2]);
        }
        assertEquals(JXTRException.PARSE_ERROR, errorCode("select 'open from t"));
        assertEquals(JXTRException.PARSE_ERROR, errorCode(""));
        assertEquals(JXTRException.UNEXPECTED_TOKEN, errorCode("select xmlelement(nam x) from t"));
        assertEquals(JXTRException.UNEXPECTED_TOKEN, errorCode("xml_document(xml_element('r', xml_attribute('a', 'b')))"));
        assertEquals(JXTRException.UNEXPECTED_TOKEN, errorCode("insert into t values (1)"));
        assertEquals(JXTRException.UNEXPECTED_TOKEN,
                errorCode("xml_document(xml_comment('no root'))"));
    }

    @Test
    public void failedParseLeavesNoTree() throws Exception {
        JXTRParser p = parse("select a from t");
        try {
            p.parse("select from");
            fail();
        } catch (JXTRException expected) {
            assertNull(p.getParseTree());
        }
        p.parse("select b from u");
        assertNotNull(p.getParseTree());
    }

    @Test
    public void aliasAndNameRulesHoldForXmlQueriesOnly() throws Exception {
        // plain SQL: no alias needed, aliases may repeat in a subquery
        parse("select a from t where b in (select b from t)");
        parse("select e.x from t e where e.y in (select e.y from u e)");
        assertEquals(JXTRException.TABLE_ALIAS_REQUIRED, errorCode("select xml_element('a', x) from t"));
        assertEquals(JXTRException.TABLE_ALIAS_NOT_UNIQUE,
                errorCode("select xml_element('a', e.x) from t e, u e"));
        assertEquals(JXTRException.INVALID_XML_NAME,
                errorCode("select xml_element('a b', e.x) from t e"));
        // aliases need to be unique within one statement of a list only
        parse("select xml_element('a', e.x) from t e; select xml_element('b', e.y) from u e");
    }

    // ---- text printed back ----

    /** Statements as the Query Builder writes them, and others: each prints back to itself. */
    @Test
    public void buildStatTextParsesBackToTheSameTree() throws Exception {
        String[] statements = {
            "select e.id, e.name from emp e where e.id = ? order by e.name",
            "\n    --{jxtr-hints rewrite_algorithm=nested_loop\n    select xml_element('emp', "
                    + "xml_attribute('id', e.id), xml_element('name', e.name), \n    (select "
                    + "xml_element('dept', d.name) from dept d where d.id = e.dept)) from emp e",
            "xml_document(xml_comment('c'),xml_pi('t', 'd'),xml_external_dtd('a.dtd', 'p'),\n"
                    + "xml_element('root', xml_attribute('a', 'b'), xml_namespace('p', 'urn:x'), "
                    + "(select xml_element('e', xml_hide(e.id), xml_cdata(e.x)) from emp e); "
                    + "(select xml_element_key('d', d.id) from dept d))\n)",
            "select xmlelement ( name \"Emp\", \n    xmlattributes (e.id as \"Id\", \n        'x' as Kind), "
                    + "\n    xmlforest( \n    e.a as A, \n    e.b), \n    xmlagg (\n    (--{jxtr-hints key_expr=e.id\n"
                    + "select xmlelement (name d, d.n) from dept d where d.e = e.id)\n    order by e.id)) from emp e",
            "select a from t union select b from u union all select c from v order by 1 for update of a, b",
            "select {fn concat(e.a, e.b)}, {d '2001-01-01'}, cast(e.x as character varying(20)), "
                    + "convert(e.y, SQL_VARCHAR), timestampadd(SQL_TSI_DAY, 1, e.d), position('a' in e.s) "
                    + "from {oj emp e left outer join dept d left outer join loc l on d.l = l.id on e.d = d.id}, "
                    + "(select * from x) y natural join z where y.a not between 1 and 3 and y.b is null",
            "insert xml_document('f.xml') into emp xml_row_pattern('/a') values (xml_xpath('@id', 4))",
            "update xml_document('f.xml', ?) xml_namespace('urn:x') emp xml_row_pattern('/a') "
                    + "set a = xml_xpath('b') where c = xml_xpath('d')",
            "delete xml_document('f.xml') from emp xml_row_pattern('/a') where id = xml_xpath('@id') "
                    + "from dept xml_row_pattern('/b')",
        };
        for (int i = 0; i < statements.length; i++) {
            JXTRParser p1 = parse(statements[i]);
            String text = p1.getParseTree().getStatement();
            JXTRParser p2 = parse(text);
            assertTrue("tree of statement " + i, p1.getParseTree().equals(p2.getParseTree()));
            assertEquals("text of statement " + i, text, p2.getParseTree().getStatement());
        }
    }

    @Test
    public void buildStatKeepsTheWordsOfTheQuery() throws Exception {
        JXTRParser p = parse("SELECT DISTINCT e.a, COUNT(*) AS n FROM emp e WHERE e.b = 'x' GROUP BY e.a");
        String text = p.getParseTree().getStatement().replaceAll("\\s+", " ").trim();
        assertEquals("SELECT DISTINCT e.a,COUNT(*) AS n FROM emp e WHERE e.b = 'x' GROUP BY e.a", text);
    }
}
