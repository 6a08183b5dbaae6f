package ZC.jxtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/** SQLParser: select-list texts and the FROM clause text, as the Query Builder uses them. */
public class SQLParserTest {

    @Test
    public void selectListAndFromClause() throws Exception {
        SQLParser p = new SQLParser();
        p.parse("select e.id, e.name as n, upper(e.x), 'c'\n  from   emp e , dept d where e.d = d.id "
                + "and d.name = 'a  b' order by e.id");
        assertEquals(Arrays.asList(new String[] { "e.id", "e.name as n", "upper(e.x)", "'c'" }),
                p.getSelectList());
        assertEquals("from emp e , dept d where e.d = d.id and d.name = 'a  b' order by e.id",
                p.getFromClause());
        // the static form takes a query node, as JXTRBuilderInterface passes it
        JXTRParser jp = new JXTRParser();
        jp.parse("select * from t where a = 1");
        JXTRParseTreeNode q = (JXTRParseTreeNode) jp.getParseTree().getNodeList().get(0);
        assertEquals("from t where a = 1", SQLParser.getFromClause(q));
        assertNull(SQLParser.getFromClause(null));
    }

    @Test
    public void starHintsAndErrors() throws Exception {
        SQLParser p = new SQLParser();
        p.parse("--{jxtr-hints key_expr=e.id\nselect * from emp e");
        assertEquals(Arrays.asList(new String[] { "*" }), p.getSelectList());
        p.parse("select e.* from emp e");
        assertEquals(Arrays.asList(new String[] { "e.*" }), p.getSelectList());
        try {
            p.parse("select from emp");
            fail();
        } catch (JXTRException e) {
            assertEquals(JXTRException.UNEXPECTED_TOKEN, e.getCode());
        }
        assertNull(p.getSelectList());
        assertNull(p.getFromClause());
    }
}
