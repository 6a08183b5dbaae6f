package examples;

import com.pelvinix.adapter.AdapterBase;
import com.pelvinix.url.AdapterUrl;
import com.pelvinix.url.StUrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Plays the host IDE's part with an adapter URL such as "adapter:EDI:val=yes?orders.edi": finds
 * the adapter class through AdapterUrl, converts the file to XML with the adapter's XMLReader,
 * then feeds that XML to a second adapter's ContentHandler to get the EDI back.
 */
public class EdiExample {

  public static void main(String[] args) throws Exception {
    AdapterUrl url = (AdapterUrl) StUrl.newInstance(args[0]);
    String file = url.getTailPart();

    // native to XML
    AdapterBase reader = newAdapter(url);
    ByteArrayOutputStream xml = new ByteArrayOutputStream();
    try (FileInputStream in = new FileInputStream(file)) {
      TransformerFactory.newDefaultInstance().newTransformer().transform(
          new SAXSource(reader.getXMLReader(), new InputSource(in)),
          new StreamResult(xml));
    }
    System.out.println(xml.toString("UTF-8"));

    // XML back to native
    AdapterBase writer = newAdapter(url);
    ByteArrayOutputStream edi = new ByteArrayOutputStream();
    writer.setOutputStream(edi);
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    XMLReader parser = factory.newSAXParser().getXMLReader();
    parser.setContentHandler(writer.getContentHandler());
    parser.setErrorHandler(writer.getErrorHandler());
    parser.parse(new InputSource(new ByteArrayInputStream(xml.toByteArray())));
    System.out.print(edi.toString("ISO-8859-1"));
    System.out.println("finished: " + writer.isFinished() + ", same as " + file + ": "
        + Arrays.equals(edi.toByteArray(), Files.readAllBytes(Paths.get(file))));
  }

  private static AdapterBase newAdapter(AdapterUrl url) throws Exception {
    AdapterBase adapter = (AdapterBase) Class.forName(url.getAdapterClassName())
        .getDeclaredConstructor().newInstance();
    adapter.setAdapterUrl(url);
    return adapter;
  }
}
