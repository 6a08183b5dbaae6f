/*
 * Holds a SAX input source that can be a byte stream, character stream, system id, a JXTRQueryBase
 * or a JXTRColInfo. It redeclares the InputSource fields and overrides every accessor to use them,
 * so the superclass's own fields are never set by this class.
 */
package ZC.jxtr;

import java.io.InputStream;
import java.io.Reader;

import org.xml.sax.InputSource;

public class JXTRSaxInputSource extends InputSource
{
	InputStream byteStream = null;
	Reader characterStream = null;
	JXTRQueryBase jxtrQ;
	String systemId = null;
	String encoding;
	String publicId;
	JXTRColInfo jxtrColInfo;

	/**
	 * Every other constructor calls this one first, so each instance starts with all sources null
	 * and then gets exactly the one it was given.
	 */
	public JXTRSaxInputSource()
	{
		jxtrQ = null;
		jxtrColInfo = null;
		encoding = null;
		publicId = null;
		systemId = null;
	}

	public JXTRSaxInputSource(InputStream byteStream)
	{
		this();
		this.byteStream = byteStream;
	}

	public JXTRSaxInputSource(Reader characterStream)
	{
		this();
		this.characterStream = characterStream;
	}

	public JXTRSaxInputSource(String systemId)
	{
		this();
		this.systemId = systemId;
	}

	public JXTRSaxInputSource(JXTRQueryBase jxtrQ)
	{
		this();
		this.jxtrQ = jxtrQ;
	}

	public JXTRSaxInputSource(JXTRColInfo jxtrColInfo)
	{
		this();
		this.jxtrColInfo = jxtrColInfo;
	}

	/**
	 * Returns this class's field rather than InputSource's, so only a value set through these
	 * constructors or setters is seen.
	 */
	public InputStream getByteStream()
	{
		return byteStream;
	}

	public Reader getCharacterStream()
	{
		return characterStream;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public String getPublicId()
	{
		return publicId;
	}

	public String getSystemId()
	{
		return systemId;
	}

	public JXTRQueryBase getJXTRQuery()
	{
		return jxtrQ;
	}

	public JXTRColInfo getJXTRColInfo()
	{
		return jxtrColInfo;
	}

	public void setByteStream(InputStream byteStream)
	{
		this.byteStream = byteStream;
	}

	public void setCharacterStream(Reader characterStream)
	{
		this.characterStream = characterStream;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public void setPublicId(String publicId)
	{
		this.publicId = publicId;
	}

	public void setSystemId(String systemId)
	{
		this.systemId = systemId;
	}

	public void setJXTRQuery(JXTRQueryBase q)
	{
		jxtrQ = q;
	}
	public void setJXTRColInfo(JXTRColInfo ci)
	{
		jxtrColInfo = ci;
	}
}
