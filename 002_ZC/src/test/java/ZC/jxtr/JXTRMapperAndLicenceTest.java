/*
 * Checks both sides of the licence rule against an in-memory H2 table of two customers, one with a
 * NULL city. The schema and instance mappers, built per table by createTableMapper, run without a
 * licence. They write XML Schema text, instance text, DOM and JDOM, including forest forms whose
 * rows validate against the forest schema. Each query and update entry point, by contrast, must
 * throw a JXTRException with code 72 when executed.
 */
package ZC.jxtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The mappers write a table's XML Schema and instance without a licence; the query entry points
 * refuse with the no-licence error (72).
 */
public class JXTRMapperAndLicenceTest {
	static Connection con;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("UnlockConnection", "no");
		con = DriverManager.getConnection("jdbc:h2:mem:mapper");
		Statement s = con.createStatement();
		s.execute("CREATE TABLE CUSTOMERS(ID INT PRIMARY KEY, NAME VARCHAR(30), CITY VARCHAR(30))");
		// B&b checks escaping, and its NULL CITY checks the xsi:nil and nillable output.
		s.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann', 'Oslo'), (2, 'B&b', NULL)");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		con.close();
	}

	@Test
	public void schemaMapperWritesTheTableSchema() throws Exception {
		StringWriter w = new StringWriter();
		JXTRDatabaseSchemaMapper.createTableMapper(con, null, "PUBLIC", "CUSTOMERS").writeXML(w);
		String xsd = w.toString();
		// ID, the primary key, is written without nillable, while the nullable CITY is nillable
		// and gets a named VARCHAR_30 type restricted to length 30.
		assertTrue(xsd, xsd.contains("<xsd:element name=\"ID\" type=\"INTEGER\"/>"));
		assertTrue(xsd, xsd.contains("<xsd:element name=\"CITY\" type=\"VARCHAR_30\" nillable=\"true\"/>"));
		assertTrue(xsd, xsd.contains("<xsd:maxLength value=\"30\"/>"));
	}

	@Test
	public void instanceMapperWritesRowsAsTextDomAndJdom() throws Exception {
		JXTRDatabaseInstanceMapper m = JXTRDatabaseInstanceMapper.createTableMapper(con, null, "PUBLIC", "CUSTOMERS");
		StringWriter w = new StringWriter();
		// true here yields the XML declaration; the xsi namespace is declared on the table element
		// so the NULL city can be marked xsi:nil.
		m.writeXML(w, true, 0);
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<CUSTOMERS xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<row><ID>1</ID><NAME>Ann</NAME><CITY>Oslo</CITY></row>"
				+ "<row><ID>2</ID><NAME>B&amp;b</NAME><CITY xsi:nil=\"true\"/></row></CUSTOMERS>", w.toString());

		org.w3c.dom.Element root = m.getDOM().getDocumentElement();
		// item(1) is the second row, B&b, whose text the DOM holds unescaped.
		assertEquals("B&b", root.getElementsByTagName("NAME").item(1).getTextContent());
		assertEquals("true", ((org.w3c.dom.Element) root.getElementsByTagName("CITY").item(1))
				.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));

		org.jdom.Element jroot = m.getJDOM().getRootElement();
		assertEquals("Oslo", ((org.jdom.Element) jroot.getChildren("row").get(0)).getChildText("CITY"));
	}

	@Test
	public void instanceMapperMergesIntoAnElementThatDeclaresXsi() throws Exception {
		org.jdom.Element target = new org.jdom.Element("data");
		target.addNamespaceDeclaration(org.jdom.Namespace.getNamespace("i", "http://www.w3.org/2001/XMLSchema-instance"));
		// The mapper appends a CUSTOMERS element under target, and the nil attribute on the second
		// row's CITY takes the prefix i already bound to the XSI namespace there.
		JXTRDatabaseInstanceMapper.createTableMapper(con, null, "PUBLIC", "CUSTOMERS").getJDOM(target);
		org.jdom.Element city = ((org.jdom.Element) target.getChild("CUSTOMERS").getChildren("row").get(1)).getChild("CITY");
		// A missing attribute yields null, so the assertion reports a failure instead of throwing
		// on get(0).
		assertEquals("i", city.getAttributes().isEmpty() ? null : ((org.jdom.Attribute) city.getAttributes().get(0)).getNamespacePrefix());
	}

	@Test
	public void forestInstanceValidatesAgainstTheForestSchema() throws Exception {
		JXTRDatabaseSchemaMapper sm = JXTRDatabaseSchemaMapper.createTableMapper(con, null, "PUBLIC", "CUSTOMERS");
		// Forest mode is set on both the schema and the instance mapper, so the rows are checked
		// against the matching schema form.
		sm.setTableForest(true);
		StringWriter xsd = new StringWriter();
		sm.writeXML(xsd);
		Validator v = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new StreamSource(new StringReader(xsd.toString()))).newValidator();

		JXTRDatabaseInstanceMapper m = JXTRDatabaseInstanceMapper.createTableMapper(con, null, "PUBLIC", "CUSTOMERS");
		m.setTableForest(true);
		StringWriter text = new StringWriter();
		// false leaves out the XML declaration, which could not appear inside the forest wrapper
		// parsed below.
		m.writeXML(text, false);
		// The namespace-aware parse below would fail on an undeclared prefix, so the written rows
		// must bind xsi themselves.
		assertTrue(text.toString(), text.toString().contains("<CITY xsi:nil=\"true\"/>"));
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element fromText = f.newDocumentBuilder().parse(
				new InputSource(new StringReader("<forest>" + text + "</forest>"))).getDocumentElement();
		Document doc = f.newDocumentBuilder().newDocument();
		Element fromDom = (Element) doc.appendChild(doc.createElement("forest"));
		// The DOM form is appended into an existing element, so both forests hold the rows
		// directly as children.
		m.getDOM(fromDom);
		for (Element forest : new Element[] { fromText, fromDom }) {
			// Two rows per forest, each validated alone against the forest schema.
			assertEquals(2, forest.getChildNodes().getLength());
			for (Node row = forest.getFirstChild(); row != null; row = row.getNextSibling())
				v.validate(new DOMSource(row));
		}
	}

	@Test
	public void queryEntryPointsRefuseWithoutLicence() throws Exception {
		try {
			new JXTRQuery(con, "SELECT XMLELEMENT(NAME \"c\", c.NAME) FROM CUSTOMERS c").executeWriter(new StringWriter(), true);
			fail();
		} catch (JXTRException e) {
			assertEquals(72, e.num);
			assertEquals("No valid licence.", e.getMessage());
		}
		try {
			JXTRSingleTableUpdate update = new JXTRSingleTableUpdate(con, "UPDATE CUSTOMERS SET CITY = ? WHERE ID = ?");
			update.setXMLDocument(new java.io.StringReader("<c id='1' city='Bergen'/>"), true);
			update.setXMLRowPattern("/c");
			update.executeUpdate();
			fail();
		} catch (JXTRException e) {
			assertEquals(72, e.num);
		}
		try {
			// The document file does not exist, yet the error is still 72, so the licence check
			// comes before the document is read.
			JXTRUpdate update = new JXTRUpdate(con, "UPDATE XML_DOCUMENT('file:/nonexistent.xml') CUSTOMERS"
					+ " XML_ROW_PATTERN('/c') SET CITY = XML_XPATH('@city') WHERE ID = XML_XPATH('@id', 'INTEGER')");
			update.executeUpdate();
			fail();
		} catch (JXTRException e) {
			assertEquals(72, e.num);
		}
		try {
			new JXTRResultSetWrapper(con, "SELECT NAME FROM CUSTOMERS", JXTRResultSetWrapper.ELEMENT_CENTRIC).executeWriter(new StringWriter(), true);
			fail();
		} catch (JXTRException e) {
			assertEquals(72, e.num);
		}
	}
}
