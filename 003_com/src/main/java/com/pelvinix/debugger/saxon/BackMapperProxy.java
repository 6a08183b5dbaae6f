/*
 * Passes tree events through unchanged and remembers the latest location id other than -1. When an
 * element's content starts and a mapper is set, it stores that location's line and system ID in
 * the mapper and reads back a source backmap string. If that string is non-empty, its first quoted
 * value becomes an xqe file attribute and its last quoted value becomes an xqe line attribute.
 */
package com.pelvinix.debugger.saxon;

import net.sf.saxon.event.LocationProvider;
import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.trans.XPathException;

class BackMapperProxy extends ProxyReceiver {
	private BackMapper		m_mapper = null;
	private int m_locationId = -1;

	// name codes of the backmap attributes, allocated on first use
	int		m_file = -1;
	int		m_line = -1;

	public void startContent() throws XPathException {
		LocationProvider lp = getDocumentLocator();
		if (null != m_mapper) { 
			// The file argument is passed as -1, so only the line and system ID of the last
			// located event reach the mapper.
			if (lp != null)
				m_mapper.setDataBackmap(-1,
						lp.getLineNumber(m_locationId), lp
								.getSystemId(m_locationId));

			String	sbackmap = m_mapper.emitSourceBackmap();
			int qx;
			String file = null;
			String line = null;
			
			if (sbackmap.length() > 0) {
				if (m_line == -1)
					m_line = getNamePool().allocate(BackMapper.PREFIX,
							BackMapper.NAMESPACE, BackMapper.MAPLINE);
				if (m_file == -1)
					m_file = getNamePool().allocate(BackMapper.PREFIX,
							BackMapper.NAMESPACE, BackMapper.MAPFILE);

				qx = sbackmap.indexOf('"');
				sbackmap = sbackmap.substring(qx + 1);
				qx	=	sbackmap.indexOf('"');
				file = sbackmap.substring(0, qx);
			 
				sbackmap = sbackmap.substring(0, sbackmap.lastIndexOf('"'));
				sbackmap = sbackmap.substring(sbackmap.lastIndexOf('"') + 1);

				line = sbackmap;
			}

			if (file != null && line != null) {
				// Both attributes must be added before super.startContent(), because in the
				// receiver protocol an element's attributes come before its content starts.
				super.attribute(m_line, 0, line, m_locationId, 0);
				super.attribute(m_file, 0, file, m_locationId, 0);
			}
		}

		super.startContent();
	}

	/**
	 * @return the m_mapper
	 */
	public BackMapper getMapper() {
		return m_mapper;
	}

	/**
	 * @param mapper
	 *            the m_mapper to set
	 */
	public void setMapper(BackMapper mapper) {
		this.m_mapper = mapper;
	}

	public void attribute(int nameCode, int typeCode, CharSequence value,
			int locationId, int properties) throws XPathException {
		// Keeping the previous id when -1 arrives lets startContent use the most recent event that
		// did carry a location.
		if (locationId != -1)
			m_locationId = locationId;
		super.attribute(nameCode, typeCode, value, locationId, properties);
	}

	public void characters(CharSequence chars, int locationId, int properties)
			throws XPathException {
		if (locationId != -1)
			m_locationId = locationId;
		super.characters(chars, locationId, properties);
	}

	public void comment(CharSequence chars, int locationId, int properties)
			throws XPathException {
		if (locationId != -1)
			m_locationId = locationId;
		super.comment(chars, locationId, properties);
	}

	public void startElement(int elemNameCode, int typeCode, int locationId,
			int properties) throws XPathException {
		if (locationId != -1)
			m_locationId = locationId;
		super.startElement(elemNameCode, typeCode, locationId, properties);
	}
}
