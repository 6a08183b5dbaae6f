/*
 * Drives the XML query engine directly against an in-memory H2 database of customers, orders and
 * order lines that setUp fills once and tearDown closes. Each test builds a Run, which turns
 * SQL/XML text into executers, binds parameters and resolves namespaces. It then runs them into a
 * writer, DOM, JDOM or SAX outputter and compares the output with an expected string worked out
 * from the seeded rows. Several tests repeat one query under all three rewrite engines to show
 * they give the same XML. Others reach the result set, DTD and schema generation, timestamp
 * conversion and XPath-bound updates through the same shared connection.
 */
package ZC.jxtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Queries to XML behind the licence check: the rewrite, the executers, the XML constructor and an
 * outputter, as JXTRQuery.prepareForExecute joins them after its licence check, against an
 * embedded database.
 */
public class JXTREngineTest {
	static Connection con;

	/**
	 * Correlates each customer with its orders and aggregates them by descending order id;
	 * customer 3, who has no orders, keeps only its name element.
	 */
	static final String CUSTOMERS_WITH_ORDERS =
		"SELECT XMLELEMENT(NAME \"customer\", XMLATTRIBUTES(c.ID AS \"id\"), XMLELEMENT(NAME \"name\", c.NAME),"
		+ " (SELECT XMLAGG(XMLELEMENT(NAME \"order\", XMLATTRIBUTES(o.ID AS \"id\"), o.NOTE) ORDER BY o.ID DESC)"
		+ " FROM ORDERS o WHERE o.CUST_ID = c.ID)) FROM CUSTOMERS c";
	/**
	 * Worked from the data: Ann's orders come out 11 then 10, order 11 is empty because its NOTE
	 * is NULL, and B&b is escaped as B&amp;b; the writer outputter quotes attributes with single
	 * quotes.
	 */
	static final String CUSTOMERS_WITH_ORDERS_XML =
		"<customer id='1'><name>Ann</name><order id='11'></order><order id='10'>first</order></customer>"
		+ "<customer id='2'><name>B&amp;b</name><order id='12'>gift</order></customer>"
		+ "<customer id='3'><name>Cy</name></customer>";

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("UnlockConnection", "no");
		con = DriverManager.getConnection("jdbc:h2:mem:engine");
		Statement s = con.createStatement();
		s.execute("CREATE TABLE CUSTOMERS(ID INT PRIMARY KEY, NAME VARCHAR(30), CITY VARCHAR(30))");
		s.execute("CREATE TABLE ORDERS(ID INT PRIMARY KEY, CUST_ID INT, ORDERED TIMESTAMP, NOTE VARCHAR(30))");
		s.execute("CREATE TABLE ORDER_LINES(ORDER_ID INT, LINE INT, ITEM VARCHAR(30), QTY INT, PIC VARBINARY(10))");
		// B&b tests escaping and has a NULL CITY for the null-handling and DISTINCT tests; Ann and
		// Cy are the only customers with a city.
		s.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann', 'Oslo'), (2, 'B&b', NULL), (3, 'Cy', 'Rome')");
		// Customer 1 has orders 10 and 11, customer 2 has 12 and customer 3 none; order 11's NULL
		// NOTE yields an empty element.
		s.execute("INSERT INTO ORDERS VALUES (10, 1, '2024-01-02 03:04:05', 'first'),"
				+ " (11, 1, '2024-02-03 04:05:06', NULL), (12, 2, '2024-03-04 05:06:07', 'gift')");
		s.execute("INSERT INTO ORDER_LINES VALUES (10, 1, 'pen', 2, X'CAFE'), (10, 2, 'ink', 1, NULL)");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		con.close();
	}

	/** A rewritten query ready to run: what prepareForExecute does after the licence check. */
	static class Run {
		/**
		 * xmlC is handed to the rewrite and later receives the outputter; rewrite and params are
		 * created fresh for each Run, so binds and executers are not shared between runs.
		 */
		JXTRXMLConstructor xmlC;
		JXTRQueryRewrite rewrite = new JXTRQueryRewrite();
		JXTRQueryParameters params = new JXTRQueryParameters();
		JXTRQueryExecuterBase[] xqe;

		/**
		 * engine picks the rewrite strategy, one of the JXTR_ constants or 0 as several tests
		 * pass; binds are numbered from 1 in the order given, so the first vararg fills the first
		 * question mark.
		 */
		Run(String sql, int engine, Object... binds) throws Exception {
			JXTRDatabaseInformation dbInfo = new JXTRDatabaseInformation(con);
			xmlC = new JXTRXMLConstructor(dbInfo);
			for (int i = 0; i < binds.length; i++)
				params.setBindMarker(i + 1, new JXTRBindMarker(10, binds[i], false));
			xqe = rewrite.rewrite(sql, engine, xmlC, params, dbInfo, con, null);
			// Every executer the rewrite returns gets the shared connection, statement type 1 and
			// its own warning container before anything runs.
			for (int i = 0; i < xqe.length; i++) {
				xqe[i].setConnection(con);
				xqe[i].setStatType(1);
				xqe[i].setWarningContainer(new JXTRWarningContainer());
			}
			params.syncListeners(false);
			xmlC.resolveNameSpaces();
		}

		void execute(JXTRXMLOutputter out) throws Exception {
			// The outputter is attached just before execution, so a Run can be built and inspected
			// first, as the outer union test does with xqe, before choosing where the XML goes.
			xmlC.setOutputter(out);
			rewrite.execute(xqe);
		}

		String text() throws Exception {
			StringWriter w = new StringWriter();
			// false leaves out the XML declaration and any doctype, as the expected strings show;
			// the external DTD test passes true to get both.
			execute(new JXTRXMLWriterOutputter(xmlC, false, w, "UTF-8"));
			return w.toString();
		}
	}

	@Test
	public void nestedLoopRunsTwoLevelQuery() throws Exception {
		assertEquals(CUSTOMERS_WITH_ORDERS_XML, new Run(CUSTOMERS_WITH_ORDERS, JXTRQueryRewrite.JXTR_NESTED_LOOP).text());
	}

	@Test
	public void sortedOuterUnionRunsTwoLevelQuery() throws Exception {
		assertEquals(CUSTOMERS_WITH_ORDERS_XML, new Run(CUSTOMERS_WITH_ORDERS, JXTRQueryRewrite.JXTR_SORTED_OUTER_UNION).text());
	}

	@Test
	public void outerUnionRunsTwoLevelQuery() throws Exception {
		Run run = new Run(CUSTOMERS_WITH_ORDERS, JXTRQueryRewrite.JXTR_OUTER_UNION);
		assertEquals(1, run.xqe.length);
		// The outer union engine yields a single executer whose SQL joins the levels with UNION
		// ALL.
		assertTrue(run.xqe[0].statement, run.xqe[0].statement.contains(" UNION ALL "));
		assertEquals(CUSTOMERS_WITH_ORDERS_XML, run.text());
	}

	@Test
	public void xmlaggUnderGroupByGivesEachRowOfTheGroupOnceInItsOrder() throws Exception {
		// Ann's group holds orders 10 and 11, emitted 11 then 10; Cy has no orders, so the inner
		// join drops her, and groups come out in name order.
		String sql = "SELECT XMLELEMENT(NAME \"customer\", XMLATTRIBUTES(c.NAME AS \"name\"),"
			+ " XMLAGG(XMLELEMENT(NAME \"order\", o.ID) ORDER BY o.ID DESC))"
			+ " FROM CUSTOMERS c, ORDERS o WHERE c.ID = o.CUST_ID GROUP BY c.NAME ORDER BY c.NAME";
		for (int engine : new int[] { JXTRQueryRewrite.JXTR_NESTED_LOOP, JXTRQueryRewrite.JXTR_SORTED_OUTER_UNION, JXTRQueryRewrite.JXTR_OUTER_UNION })
			assertEquals("engine " + engine, "<customer name='Ann'><order>11</order><order>10</order></customer>"
					+ "<customer name='B&amp;b'><order>12</order></customer>", new Run(sql, engine).text());
	}

	@Test
	public void xmlaggBelowSelectDistinctGivesEachRowOnceAndRefusesReferencesIntoIt() throws Exception {
		// The subquery is uncorrelated: DISTINCT collapses the order customer ids 1, 1, 2 to two
		// buyers, each listing Ann and Cy, the customers with a city, in id order.
		String sql = "SELECT DISTINCT XMLELEMENT(NAME \"buyer\", XMLATTRIBUTES(o.CUST_ID AS \"id\"),"
			+ " (SELECT XMLAGG(XMLELEMENT(NAME \"c\", k.NAME) ORDER BY k.ID) FROM CUSTOMERS k WHERE k.CITY IS NOT NULL))"
			+ " FROM ORDERS o ORDER BY o.CUST_ID";
		for (int engine : new int[] { JXTRQueryRewrite.JXTR_NESTED_LOOP, JXTRQueryRewrite.JXTR_SORTED_OUTER_UNION, JXTRQueryRewrite.JXTR_OUTER_UNION })
			assertEquals("engine " + engine, "<buyer id='1'><c>Ann</c><c>Cy</c></buyer><buyer id='2'><c>Ann</c><c>Cy</c></buyer>",
					new Run(sql, engine).text());
		// Correlating the aggregate with a column under SELECT DISTINCT is refused with code 65
		// while the Run is built, before anything executes.
		try {
			new Run("SELECT DISTINCT XMLELEMENT(NAME \"city\", XMLATTRIBUTES(c.CITY AS \"name\"),"
					+ " (SELECT XMLAGG(XMLELEMENT(NAME \"c\", k.NAME)) FROM CUSTOMERS k WHERE k.CITY = c.CITY)) FROM CUSTOMERS c",
					JXTRQueryRewrite.JXTR_NESTED_LOOP);
			fail();
		} catch (JXTRException e) {
			assertEquals(65, e.getCode());
		}
	}

	static final String CUSTOMER_LIST =
		"SELECT XMLELEMENT(NAME \"customers\", XMLAGG(XMLELEMENT(NAME \"c\", XMLATTRIBUTES(c.ID AS \"id\"), c.NAME) ORDER BY c.ID))"
		+ " FROM CUSTOMERS c";
	static final String CUSTOMER_LIST_XML =
		"<jxtr-result><customers><c id=\"1\">Ann</c><c id=\"2\">B&amp;b</c><c id=\"3\">Cy</c></customers></jxtr-result>";

	@Test
	public void domJdomAndSaxOutputtersBuildTheDocument() throws Exception {
		// A fresh Run for each outputter below, each with engine 0; the DOM and JDOM outputs wrap
		// the result in a jxtr-result root and use double quotes.
		Run run = new Run(CUSTOMER_LIST, 0);
		JXTRXMLDomOutputter dom = new JXTRXMLDomOutputter(run.xmlC);
		run.execute(dom);
		StringWriter w = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(
				new javax.xml.transform.dom.DOMSource(dom.getDocument().getDocumentElement()), new StreamResult(w));
		// The identity transformer prepends an XML declaration, so only the end of its output is
		// compared.
		assertTrue(w.toString(), w.toString().endsWith(CUSTOMER_LIST_XML));

		run = new Run(CUSTOMER_LIST, 0);
		JXTRXMLJDomOutputter jdom = new JXTRXMLJDomOutputter(run.xmlC);
		run.execute(jdom);
		assertEquals(CUSTOMER_LIST_XML, new org.jdom.output.XMLOutputter().outputString(jdom.getDocument().getRootElement()));

		run = new Run(CUSTOMER_LIST, 0);
		final StringBuilder events = new StringBuilder();
		JXTRSaxReader reader = new JXTRSaxReader();
		// Records each start tag with its first attribute value and all character data; end tags
		// are not recorded, and the ampersand arrives unescaped as B&b.
		reader.setContentHandler(new DefaultHandler() {
			public void startElement(String uri, String local, String qName, Attributes atts) {
				events.append('<').append(qName).append(atts.getLength() > 0 ? " " + atts.getValue(0) : "").append('>');
			}
			public void characters(char[] ch, int start, int length) {
				events.append(ch, start, length);
			}
		});
		run.execute(new JXTRXMLSaxOutputter(run.xmlC, reader));
		assertEquals("<jxtr-result><customers><c 1>Ann<c 2>B&b<c 3>Cy", events.toString());
	}

	@Test
	public void resultSetGivesXmlColumnsAsStringClobDomAndSax() throws Exception {
		String sql = "SELECT c.ID, XMLELEMENT(NAME \"c\", c.NAME) FROM CUSTOMERS c ORDER BY c.ID";
		// The query's constructor, rewrite and executers are replaced by the Run's, so the result
		// set reads rows from executers prepared here.
		JXTRQuery query = new JXTRQuery(con, sql, JXTRQueryRewrite.JXTR_NESTED_LOOP);
		Run run = new Run(sql, JXTRQueryRewrite.JXTR_NESTED_LOOP);
		query.JXTRXMLCons = run.xmlC;
		query.jxtrRw = run.rewrite;
		query.xqe = run.xqe;
		JXTRResultSetImpl rs = new JXTRResultSetImpl(query);
		assertEquals(2, rs.getColumnCount());

		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		// Scale 2 turns the integer 1 into 1.00.
		assertEquals("1.00", rs.getBigDecimal(1, 2).toString());
		assertEquals("<c>Ann</c>", rs.getString(2));

		assertTrue(rs.next());
		Clob clob = rs.getClob(2);
		assertEquals("<c>B&amp;b</c>", clob.getSubString(1, (int) clob.length()));
		// Positions are 1-based: writing XY from position 2 overwrites the c and > of <c>, giving
		// <XYB&amp;b</c> with the length unchanged.
		java.io.Writer cw = clob.setCharacterStream(2);
		cw.write("XY");
		cw.close();
		assertEquals("<XYB&amp;b</c>", clob.getSubString(1, (int) clob.length()));

		assertTrue(rs.next());
		assertEquals("Cy", rs.colInfo[1].getDOM().getDocumentElement().getTextContent());
		StringWriter w = new StringWriter();
		// The stylesheet's template for c emits name= and the element's text with text output, so
		// no declaration appears; the SAX source reads the third row's XML column through the
		// driver's reader.
		TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(
				"<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:output method='text'/><xsl:template match='c'>name=<xsl:value-of select='.'/></xsl:template>"
				+ "</xsl:stylesheet>"))).transform(
				new SAXSource(new JXTRSaxReader(), new JXTRSaxInputSource(rs.colInfo[1])), new StreamResult(w));
		assertEquals("name=Cy", w.toString());
		// Three customers, so a fourth next returns false.
		assertTrue(!rs.next());
	}

	@Test
	public void dateWithACalendarGivesMidnightInItsZone() throws Exception {
		// GMT+14:00 lies far from most default zones, so a conversion done in the JVM zone instead
		// of the calendar's would land on a different instant.
		java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+14:00"));
		java.sql.Timestamp ts = JXTRConvert.getTimestamp(java.sql.Date.valueOf("2020-05-10"), 11, cal);
		// clear() resets the fields but keeps the calendar's zone, so the expected value is
		// midnight of that day in GMT+14:00.
		cal.clear();
		cal.set(2020, java.util.Calendar.MAY, 10);
		assertEquals(cal.getTimeInMillis(), ts.getTime());
	}

	@Test
	public void dtdAndXmlSchemaDescribeTheQueryResult() throws Exception {
		Run run = new Run(CUSTOMER_LIST, 0);
		StringWriter dtd = new StringWriter();
		new JXTRXMLMetaInformation().generateDTD(run.xmlC, dtd);
		assertTrue(dtd.toString(), dtd.toString().contains("<!ELEMENT customers ((c?)*)>"));
		assertTrue(dtd.toString(), dtd.toString().contains("<!ATTLIST c\n  id CDATA #IMPLIED >"));
		dtd = new StringWriter();
		// An element built with no content is declared EMPTY.
		new JXTRXMLMetaInformation().generateDTD(new Run("SELECT XMLELEMENT(NAME \"br\") FROM CUSTOMERS c", 0).xmlC, dtd);
		assertTrue(dtd.toString(), dtd.toString().contains("<!ELEMENT br EMPTY >"));

		run = new Run(CUSTOMER_LIST, 0);
		// describeQuery runs against the connection before the schema is generated; the DTD calls
		// above go without it, and the id attribute comes out as xsd:int from the INT column.
		run.rewrite.describeQuery(con, run.params);
		StringWriter xsd = new StringWriter();
		new JXTRXMLMetaInformation().generateXMLSchema(run.xmlC, xsd, null, "UTF-8", 0);
		assertTrue(xsd.toString(), xsd.toString().contains("<xsd:element name=\"c\" minOccurs=\"0\" maxOccurs=\"1\" >"));
		assertTrue(xsd.toString(), xsd.toString().contains(
				"<xsd:attribute name=\"id\" ><xsd:simpleType ><xsd:restriction base=\"xsd:int\" />"));

		// no-namespace content below a namespaced root keeps its own schema file and no namespace
		run = new Run("XML_DOCUMENT(XML_ELEMENT('p:root', XML_NAMESPACE('p', 'urn:p'), XML_ATTRIBUTE('a', 'x'),"
				+ " (SELECT XML_ELEMENT('c', c.NAME) FROM CUSTOMERS c)))", 0);
		run.rewrite.describeQuery(con, run.params);
		// Keys are target namespaces, with null for no namespace; each maps to a temp file path
		// the generator writes that namespace's schema into.
		java.util.Map<String, String> files = new java.util.HashMap<>();
		for (String namespace : new String[] { "urn:p", null }) {
			java.io.File f = java.io.File.createTempFile("schema", ".xsd");
			f.deleteOnExit();
			files.put(namespace, f.getPath());
		}
		new JXTRXMLMetaInformation().generateXMLSchema(run.xmlC, files, "UTF-8", 0);
		// Loads only the urn:p schema and validates a document whose c child is unqualified.
		javax.xml.validation.SchemaFactory.newInstance(javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new java.io.File(files.get("urn:p"))).newValidator()
				.validate(new StreamSource(new StringReader("<p:root xmlns:p='urn:p' a='x'><c>Ann</c></p:root>")));
	}

	@Test
	public void nullsAreLeftOutReplacedOrGiveEmptyElements() throws Exception {
		String forest = "SELECT XMLELEMENT(NAME \"c\", XMLFOREST(c.NAME AS \"name\", c.CITY AS \"city\")) FROM CUSTOMERS c WHERE c.ID = 2";
		// XMLFOREST drops the NULL city entirely; the null_replacement hint, given in a leading
		// SQL comment line, writes its text there instead.
		assertEquals("<c><name>B&amp;b</name></c>", new Run(forest, 0).text());
		assertEquals("<c><name>B&amp;b</name><city>none</city></c>",
				new Run("--{jxtr-hints null_replacement=none; }\n" + forest, 0).text());
		String element = "SELECT XMLELEMENT(NAME \"c\", XMLELEMENT(NAME \"city\", c.CITY)) FROM CUSTOMERS c WHERE c.ID = 2";
		// A plain XMLELEMENT over a NULL value still emits the element, empty.
		assertEquals("<c><city></city></c>", new Run(element, 0).text());
	}

	@Test
	public void bindMarkersReachEveryBranchOfTheOuterUnion() throws Exception {
		// Bind 1 is 10 for o.ID > ? and bind 2 is B&b for c.NAME <> ?: B&b is dropped, Ann keeps
		// only order 11, and Cy stays as an empty customer since she has no orders.
		String sql = "SELECT XMLELEMENT(NAME \"customer\", XMLATTRIBUTES(c.ID AS \"id\"),"
			+ " (SELECT XMLAGG(XMLELEMENT(NAME \"order\", o.ID)) FROM ORDERS o WHERE o.CUST_ID = c.ID AND o.ID > ?))"
			+ " FROM CUSTOMERS c WHERE c.NAME <> ?";
		for (int engine : new int[] { JXTRQueryRewrite.JXTR_NESTED_LOOP, JXTRQueryRewrite.JXTR_SORTED_OUTER_UNION, JXTRQueryRewrite.JXTR_OUTER_UNION })
			assertEquals("engine " + engine, "<customer id='1'><order>11</order></customer><customer id='3'></customer>",
					new Run(sql, engine, Integer.valueOf(10), "B&b").text());
	}

	@Test
	public void binaryAndTimestampEncodingsFollowTheHints() throws Exception {
		String sql = "SELECT XMLELEMENT(NAME \"l\", XMLFOREST(l.PIC AS \"pic\", o.ORDERED AS \"t\"))"
			+ " FROM ORDER_LINES l, ORDERS o WHERE o.ID = l.ORDER_ID AND l.LINE = 1";
		// Without hints the timestamp prints with a space and a trailing .0; iso8601 puts a T
		// between date and time, and hex prints the two bytes as cafe.
		assertEquals("<l><pic>yv4=</pic><t>2024-01-02 03:04:05.0</t></l>", new Run(sql, 0).text());
		assertEquals("<l><pic>cafe</pic><t>2024-01-02T03:04:05.0</t></l>",
				new Run("--{jxtr-hints binary_encoding=hex; timestamp_encoding=iso8601; }\n" + sql, 0).text());
		// Two statements follow one hint line; the output starts with the hex form, so the hint
		// reaches at least the first statement.
		String text = new Run("--{jxtr-hints binary_encoding=hex; }\n" + sql + "; " + sql, 0).text();
		assertTrue(text, text.startsWith("<l><pic>cafe</pic>"));
	}

	@Test
	public void xpathBindingReadsTheDocumentAndChangesRows() throws Exception {
		String sql = "UPDATE ORDER_LINES SET PIC = ?, QTY = ? WHERE ORDER_ID = ? AND LINE = ?";
		JXTRSingleTableUpdate update = new JXTRSingleTableUpdate(con, sql);
		// Parameters bind by number to XPaths relative to each row node: the l element's
		// attributes, its qty text, and the order attribute of its parent; the first is read as
		// VARBINARY.
		update.setXMLXPath(1, "@pic", java.sql.Types.VARBINARY);
		update.setXMLXPath(2, "qty/text()");
		update.setXMLXPath(3, "../@order");
		update.setXMLXPath(4, "@line");
		// what executeUpdate does after its licence check, for the row pattern /lines/order/l
		org.apache.xpath.XPathContext ctx = new org.apache.xpath.XPathContext();
		org.apache.xml.dtm.DTM dtm = ctx.getDTM(new StreamSource(new StringReader(
				"<lines><order order='10'><l line='2' pic='AQI='><qty> 7 </qty></l></order></lines>")), true, null, false, true);
		org.apache.xml.dtm.DTMIterator rows = new org.apache.xpath.XPath("/lines/order/l", null, null,
				org.apache.xpath.XPath.SELECT, null).execute(ctx, dtm.getDocument(), null).iter();
		java.sql.PreparedStatement ps = con.prepareStatement(sql);
		// One batch entry per node the row pattern selects; the document has a single l, so one
		// entry.
		for (int row = rows.nextNode(); row != org.apache.xml.dtm.DTM.NULL; row = rows.nextNode()) {
			// getBindMarkers is indexed by parameter number, so the loop runs from 1 to
			// getMaxParamIxSet, here 4.
			for (int i = 1; i <= update.getMaxParamIxSet(); i++)
				((JXTRXPathBindMarker) update.getBindMarkers()[i]).set(i, ps, ctx, dtm, row, null, true, 1, 1, null, null, true);
			ps.addBatch();
		}
		assertEquals(1, ps.executeBatch()[0]);
		try {
			// a document set on a statement parameter binds nothing, so it is refused
			new JXTRBindMarker(JXTRBindMarker.TYPE_XML_SOURCE, new StreamSource(new StringReader("<a/>")), false).set(1, ps);
			fail();
		} catch (JXTRException e) {
			assertEquals(JXTRException.INVALID_PARAMETERS, e.num);
		}
		java.sql.ResultSet rs = con.createStatement().executeQuery("SELECT PIC, QTY FROM ORDER_LINES WHERE ORDER_ID = 10 AND LINE = 2");
		assertTrue(rs.next());
		assertEquals("[1, 2]", java.util.Arrays.toString(rs.getBytes(1)));
		// The qty text, which has spaces around the 7, reads back as the integer 7.
		assertEquals(7, rs.getInt(2));
	}

	@Test
	public void documentWithExternalDtdKeepsItsDoctype() throws Exception {
		String sql = "XML_DOCUMENT(XML_EXTERNAL_DTD('-//x//customers', 'customers.dtd'), XML_ELEMENT('customers',"
			+ " (SELECT XML_ELEMENT('c', XML_ATTRIBUTE('id', c.ID), c.NAME) FROM CUSTOMERS c WHERE c.ID = 1)))";
		Run run = new Run(sql, 0);
		StringWriter w = new StringWriter();
		// true writes the XML declaration and the DOCTYPE with its public and system ids ahead of
		// the root.
		run.execute(new JXTRXMLWriterOutputter(run.xmlC, true, w, "UTF-8"));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><!DOCTYPE customers PUBLIC \"-//x//customers\" \"customers.dtd\">\n"
				+ "<customers><c id='1'>Ann</c></customers>", w.toString());

		// the DTD file does not exist: the DOM is built without its content
		run = new Run(sql, 0);
		JXTRXMLDomOutputter dom = new JXTRXMLDomOutputter(run.xmlC);
		run.execute(dom);
		assertEquals("customers.dtd", dom.getDocument().getDoctype().getSystemId());
		assertEquals("Ann", dom.getDocument().getDocumentElement().getTextContent());
	}
}
