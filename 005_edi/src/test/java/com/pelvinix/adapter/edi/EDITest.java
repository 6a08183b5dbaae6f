/*
 * Runs the EDI adapter end to end the way the host does. adapter builds an AdapterBase from an
 * adapter URL. toXml sends EDI bytes through that adapter's XMLReader into an identity transform,
 * and toEdi feeds parsed XML into its ContentHandler to get EDI back. example reads sample
 * interchanges from examples/edi, and error pulls the innermost cause message out of a transform
 * that fails. The tests cover EDIFACT, X12, HL7 and IATA parsing, loop groups, validation
 * messages, round trips, generated schemas and separators given as URL parameters.
 */
package com.pelvinix.adapter.edi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvinix.adapter.AdapterBase;
import com.pelvinix.url.AdapterUrl;
import com.pelvinix.url.StUrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** The EDI adapter run as the host runs it: created from an adapter URL, used as a ConversionJob. */
public class EDITest {

  /**
   * StUrl parses the URL, which names the adapter class. The class is loaded by reflection and
   * built through its no-argument constructor, then given the parsed URL, which carries options
   * such as val=no and, after '?', the file name that appears in error positions.
   */
  private static AdapterBase adapter(String url) throws Exception {
    AdapterUrl u = (AdapterUrl) StUrl.newInstance(url);
    AdapterBase adapter = (AdapterBase) Class.forName(u.getAdapterClassName())
        .getDeclaredConstructor().newInstance();
    adapter.setAdapterUrl(u);
    return adapter;
  }

  /**
   * Encoding with ISO-8859-1 maps each char of a string read by example back to the byte it came
   * from, so the adapter sees the sample file unchanged. A Transformer with no stylesheet
   * serializes the reader's SAX events as XML text.
   */
  private static String toXml(String url, String edi) throws Exception {
    StringWriter xml = new StringWriter();
    TransformerFactory.newDefaultInstance().newTransformer().transform(
        new SAXSource(adapter(url).getXMLReader(),
            new InputSource(new ByteArrayInputStream(edi.getBytes(StandardCharsets.ISO_8859_1)))),
        new StreamResult(xml));
    return xml.toString();
  }

  /**
   * A namespace-aware SAX parser drives the writer's ContentHandler. The test fails unless the
   * writer reports isFinished after the parse. The output is decoded as ISO-8859-1 so it compares
   * char for char with text from example.
   */
  private static String toEdi(String url, String xml) throws Exception {
    AdapterBase writer = adapter(url);
    ByteArrayOutputStream edi = new ByteArrayOutputStream();
    writer.setOutputStream(edi);
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    XMLReader parser = factory.newSAXParser().getXMLReader();
    parser.setContentHandler(writer.getContentHandler());
    parser.parse(new InputSource(new StringReader(xml)));
    assertTrue(writer.isFinished());
    return edi.toString("ISO-8859-1");
  }

  /**
   * The path is relative to the working directory, so these tests must run from the folder that
   * holds examples/edi. Each byte becomes one char, so every byte value survives the round trip.
   */
  private static String example(String name) throws Exception {
    return new String(Files.readAllBytes(Paths.get("examples/edi", name)),
        StandardCharsets.ISO_8859_1);
  }

  /**
   * Returns the message of the deepest cause under the TransformerException, which is the
   * adapter's own text, such as "Segment ALI: ...". A run that does not throw fails the test, and
   * the return after fail is never reached.
   */
  private static String error(String url, String edi) throws Exception {
    try {
      toXml(url, edi);
    } catch (TransformerException e) {
      Throwable t = e;
      while (t.getCause() != null) {
        t = t.getCause();
      }
      return t.getMessage();
    }
    fail("no error");
    return null;
  }

  @Test
  public void edifactOrdersToXml() throws Exception {
    // Besides the elements, the output holds comments that name each data element and decode coded
    // values; for example, 220 is followed by <!--Order-->.
    String xml = toXml("adapter:EDI?orders.edi", example("orders.edi"));
    assertTrue(xml, xml.contains("<EDIFACT>"));
    assertTrue(xml, xml.contains("<ORDERS>"));
    assertTrue(xml, xml.contains(
        "<BGM0101><!--1001: Document/message name, coded-->220<!--Order--></BGM0101>"));
    assertTrue(xml, xml.contains("<IMD0304><!--7008: Item description-->Widget+Gadget</IMD0304>"));
    // Whitespace is stripped before the group checks so they match whatever spacing lies between
    // elements. NAD with qualifier BY must open GROUP_2, and PRI must start GROUP_5 right after
    // QTY.
    assertTrue(xml, xml.replaceAll("\\s", "").contains(
        "<GROUP_2><NAD><NAD01><!--3035:Partyqualifier-->BY<!--Buyer--></NAD01>"));
    assertTrue(xml, xml.replaceAll("\\s", "").contains("</QTY><GROUP_5><PRI>"));
  }

  @Test
  public void singleSegmentLoopGetsItsGroup() throws Exception {
    // The host's bin folder holds an ORDERS loop table whose group 2 is NAD alone.
    File bin = Files.createTempDirectory("edi").toFile();
    // deleteOnExit runs in reverse order of registration, so the loop file, registered second, is
    // deleted before its folder.
    bin.deleteOnExit();
    File loops = new File(bin, "EGB-D96A-ORDERS.properties");
    loops.deleteOnExit();
    // The loop table is copied from the module sources with group 2 cut down to NAD alone,
    // dropping LOC. Like example, the path is relative to the worktree root.
    Files.write(loops.toPath(), new String(Files.readAllBytes(Paths.get(
        "005_edi/src/main/resources/EGB-D96A-ORDERS.properties")), StandardCharsets.ISO_8859_1)
        .replace("$SG2=NAD!1,LOC?25", "$SG2=NAD!1").getBytes(StandardCharsets.ISO_8859_1));
    // The property is cleared in finally so that later tests in the same JVM never see this
    // temporary bin folder.
    System.setProperty("stylus.bin", bin.getPath());
    try {
      // The regex drops every comment and all whitespace, leaving bare structure. Each NAD, first
      // BY and then SU, must then sit in its own GROUP_2, and GROUP_3 must follow the last one.
      String xml = toXml("adapter:EDI?orders.edi", example("orders.edi"))
          .replaceAll("<!--[^>]*-->|\\s", "");
      assertTrue(xml, xml.contains("</GROUP_1><GROUP_2><NAD><NAD01>BY</NAD01>"));
      assertTrue(xml, xml.contains("</NAD></GROUP_2><GROUP_2><NAD><NAD01>SU</NAD01>"));
      assertTrue(xml, xml.contains("</NAD></GROUP_2><GROUP_3><CUX>"));
    } finally {
      System.clearProperty("stylus.bin");
    }
  }

  @Test
  public void x12PurchaseOrderToXml() throws Exception {
    // ISA16 holds the component separator, which is escaped as &gt; in XML. The six digits in
    // ISA09 must be decoded as a date in the comment that follows.
    String xml = toXml("adapter:EDI?x12-850.edi", example("x12-850.edi"));
    assertTrue(xml, xml.contains("<ISA16><!--I15: Component Element Separator-->&gt;</ISA16>"));
    assertTrue(xml, xml.contains("<ISA09><!--I08: Interchange Date-->200120<!--2020-01-20-->"));
    assertTrue(xml, xml.contains(
        "<ST01><!--143: Transaction Set Identifier Code-->850<!--Purchase Order--></ST01>"));
    assertTrue(xml, xml.replaceAll("\\s", "").contains(
        "</PO1><GROUP_3><PID><PID01><!--349:ItemDescriptionType-->F"));
    assertTrue(xml, xml.replaceAll("\\s", "").contains("</GROUP_2><GROUP_4><CTT>"));
    // X12 has no release character, so a '?' is data.
    xml = toXml("adapter:EDI?x12-850.edi", example("x12-850.edi").replace("REF*DP*038~", "REF*DP*WHY?~"));
    assertTrue(xml, xml.contains("WHY?</REF02>"));
  }

  @Test
  public void validatorReportsSegmentOutOfPlace() throws Exception {
    // ALI is put directly before UNS, a place the ORDERS message does not allow, so parsing with
    // validation on must fail with this message and position.
    String edi = example("orders.edi").replace("UNS+S'", "ALI+XX'\nUNS+S'");
    assertEquals("Segment ALI: Was expecting segment type UNS (orders.edi:18)",
        error("adapter:EDI?orders.edi", edi));
    // With val=no&seg=no the same input parses, and the extra segment is emitted with its element
    // ALI01.
    String xml = toXml("adapter:EDI:val=no&seg=no?orders.edi", edi);
    assertTrue(xml, xml.contains("<ALI01>XX</ALI01>"));
  }

  @Test
  public void validatorReportsValueNotInCodeList() throws Exception {
    // 999 is not a code that element 1001 can decode. The position in parentheses here has two
    // numbers, while the segment error above has one.
    String edi = example("orders.edi").replace("BGM+220+", "BGM+999+");
    assertEquals("Segment BGM, Element 1001: Cannot decode value \"999\" (orders.edi:4,5)",
        error("adapter:EDI?orders.edi", edi));
  }

  @Test
  public void hl7AdmissionToXml() throws Exception {
    // The Java literal doubles the backslash and XML escapes the ampersand, so MSH.1.2 must hold
    // the text ~\&.
    String xml = toXml("adapter:EDI:val=no?adt-a01.hl7", example("adt-a01.hl7"));
    assertTrue(xml, xml.contains("<MSH.1.2>~\\&amp;</MSH.1.2>"));
    assertTrue(xml, xml.contains("<MSH.2>SENDAPP</MSH.2>"));
    assertTrue(xml, xml.contains("<MSH.8.2>A01</MSH.8.2>"));
    assertTrue(xml, xml.contains("<PID.5.1>DOE</PID.5.1>"));
  }

  @Test
  public void iataToXml() throws Exception {
    // IATA input gets its own root element and message element, and its data elements carry the
    // same element-number comments as EDIFACT.
    String xml = toXml("adapter:EDI?pnrgov.edi", example("pnrgov.edi"));
    assertTrue(xml, xml.contains("<IATA>"));
    assertTrue(xml, xml.contains("<PNRGOV>"));
    assertTrue(xml, xml.contains("<TVL0201><!--3225: Place/location identification-->FRA</TVL0201>"));
  }

  @Test
  public void edifactAndX12BackToEdi() throws Exception {
    // A bare adapter:EDI, with no file name, writes EDI. The orders sample must come back byte for
    // byte. The X12 sample uses the same URL, with element separator * and segment terminator ~,
    // in both directions.
    String orders = example("orders.edi");
    assertEquals(orders, toEdi("adapter:EDI", toXml("adapter:EDI?orders.edi", orders)));
    String x12 = example("x12-850.edi");
    String url = "adapter:EDI:element=*&segment=~";
    assertEquals(x12, toEdi(url, toXml(url + "?x12-850.edi", x12)));
  }

  @Test
  public void schemaForOrdersValidatesItsXml() throws Exception {
    // The test expects getSchema to return an empty string. The D96A ORDERS schema it writes must
    // then accept the XML that the adapter makes from orders.edi.
    File xsd = File.createTempFile("orders", ".xsd");
    xsd.deleteOnExit();
    assertEquals("", EDIFACT.getSchema(xsd.getPath(), true, true, true, "D96A", "ORDERS"));
    SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    factory.newSchema(xsd).newValidator().validate(
        new StreamSource(new StringReader(toXml("adapter:EDI?orders.edi", example("orders.edi")))));
  }

  @Test
  public void schemaForIataValidatesItsXml() throws Exception {
    File xsd = File.createTempFile("pnrgov", ".xsd");
    xsd.deleteOnExit();
    assertEquals("", IATA.getSchema(xsd.getPath(), true, true, true, "051", "PNRGOV"));
    SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    factory.newSchema(xsd).newValidator().validate(
        new StreamSource(new StringReader(toXml("adapter:EDI?pnrgov.edi", example("pnrgov.edi")))));
  }

  @Test
  public void separatorsFromParameters() throws Exception {
    // This message ends segments with ~ and uses ! as release character, so PO!+1 must come out as
    // PO+1 in BGM02. The same URL must turn the XML back into identical EDI.
    String edi = "UNB+UNOC:3+SENDER+RECEIVER+200120:1015+ICR2~\nUNH+1+ORDERS:D:96A:UN~\n"
        + "BGM+220+PO!+1+9~\nDTM+137:20200120:102~\nUNS+S~\nUNT+5+1~\nUNZ+1+ICR2~\n";
    String url = "adapter:EDI:segment=~&release=!&decimal=.&setup=no";
    String xml = toXml(url + "?orders.edi", edi);
    assertTrue(xml, xml.contains("<BGM02><!--1004: Document/message number-->PO+1</BGM02>"));
    assertEquals(edi, toEdi(url, xml));
    // The decimal mark given replaces the one detected, as the other separators do.
    Parser parser = new Parser(
        new ByteArrayInputStream(edi.getBytes(StandardCharsets.ISO_8859_1)), "orders.edi");
    // The decimal mark is set before the first segment is read, and getDecimalNotation must still
    // give '.' after reading.
    parser.setDecimalNotation('.');
    parser.readSegment();
    assertEquals('.', parser.getDecimalNotation());
  }

  @Test
  public void separatorParameterMustBeASymbol() throws Exception {
    // A letter is refused as a separator. The message shows the char and its code in hex.
    assertEquals("\"A\" (\\u41) not valid as a segment symbol",
        error("adapter:EDI:segment=A?orders.edi", example("orders.edi")));
  }
}
