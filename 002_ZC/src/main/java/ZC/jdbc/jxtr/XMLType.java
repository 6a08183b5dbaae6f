package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRColInfo;

import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import org.jdom.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.XMLReader;

/**
 * Provides access to the data in an XML type column. It uses the embedded
 * JXTRColInfo instance for its operation.
 */
public class XMLType {
	/**
	 * Used only to convert failures into SQLException.
	 */
	private JXTRDriverConfig jxtrDriverConfig;
	/**
	 * Every read of the column goes through this object.
	 */
	private JXTRColInfo jxtrColumn;

	/**
	 * Constructs the XMLType object by using the given JXTRColInfo object
	 * and stores the JXTRColInfo object as embedded object to use its
	 * methods in the methods of this class.
	 */
	public XMLType(JXTRDriverConfig jxtrDriverConfig, JXTRColInfo jxtrColumn) {
		this.jxtrDriverConfig = jxtrDriverConfig;
		this.jxtrColumn = jxtrColumn;
	}

	/**
	 * Returns the XML data in the underlying column as a string.
	 */
	public String getString() throws SQLException {
		// Any Throwable from the column, including runtime ones, reaches the caller as a
		// SQLException built by the config.
		try {
			return jxtrColumn.getString();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Writes the XML data in the underlying column into the given Writer
	 * with the given output encoding.
	 */
	public void writeXML(Writer writer, String output_enc) throws SQLException {
		try {
			jxtrColumn.writeXML(writer, output_enc);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Generates the sax events for the XML data in the underlying column to
	 * the given XMLReader.
	 */
	public void generateSAX(XMLReader xmlReader) throws SQLException {
		try {
			jxtrColumn.generateSAX(xmlReader);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Returns the XML data in the underlying column as DOM Document.
	 */
	public Document getDOM() throws SQLException {
		try {
			return jxtrColumn.getDOM();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Puts the XML data in the underlying column into the given DOM node.
	 */
	public void getDOM(Node targetDocument) throws SQLException {
		// Fills a node the caller supplies instead of returning a new Document.
		try {
			jxtrColumn.getDOM(targetDocument);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Returns the XML data in the underlying column as JDOM Doucument.
	 */
	public org.jdom.Document getJDOM() throws SQLException {
		try {
			return jxtrColumn.getJDOM();
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Inserts the XML data in the underlying column as childrens in the
	 * given JDOM Element.
	 */
	public void getJDOM(Element targetElement) throws SQLException {
		// Adds the column's content as children of the caller's element instead of returning a new
		// document.
		try {
			jxtrColumn.getJDOM(targetElement);
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}

	/**
	 * Returns the XML data in the underlying column as a CLOB content,
	 * or null if the column has none.
	 */
	public Clob getClob() throws SQLException {
		try {
			// A non-null CLOB is returned inside JXTRDriverPassThruClob, which carries the same
			// config. Null passes through unchanged.
			Clob passThruClob = jxtrColumn.getClob();
			if (passThruClob != null) {
				return new JXTRDriverPassThruClob(
					jxtrDriverConfig, passThruClob);
			}
			return null;
		} catch (Throwable t) {
			throw jxtrDriverConfig.createSQLException(t);
		}
	}
}
