package com.pelvinix.debugger.saxon;

import net.sf.saxon.Controller;
import net.sf.saxon.event.CharacterMapExpander;
import net.sf.saxon.event.ContentHandlerProxy;
import net.sf.saxon.event.SaxonOutputKeys;
import net.sf.saxon.trans.XPathException;

import org.xml.sax.ContentHandler;

/**
 * Result of a debugged transformation: passes the result tree to a SAX ContentHandler (and
 * LexicalHandler, when it is one), applying the character maps named by the stylesheet's
 * use-character-maps on the way. The handler's locator reports stylesheet locations.
 */
public class CharacterMapEmitter extends ContentHandlerProxy {

	private CharacterMapExpander m_expander = null;

	/**
	 * Set while the expander is passing mapped text back to this emitter.
	 */
	private boolean m_expanding = false;

	public CharacterMapEmitter(Controller controller, ContentHandler handler)
			throws XPathException {
		setUnderlyingContentHandler(handler);
		setPipelineConfiguration(controller.makePipelineConfiguration());
		String maps = controller.getOutputProperties().getProperty(
				SaxonOutputKeys.USE_CHARACTER_MAPS);
		if (maps != null) {
			m_expander = controller.makeCharacterMapExpander(maps);
			m_expander.setUseNullMarkers(false);
			m_expander.setPipelineConfiguration(getPipelineConfiguration());
			m_expander.setUnderlyingReceiver(this);
		}
	}

	public void characters(CharSequence chars, int locationId, int properties)
			throws XPathException {
		if (m_expander == null || m_expanding) {
			super.characters(chars, locationId, properties);
			return;
		}
		m_expanding = true;
		try {
			m_expander.characters(chars, locationId, properties);
		} finally {
			m_expanding = false;
		}
	}

	public void attribute(int nameCode, int typeCode, CharSequence value,
			int locationId, int properties) throws XPathException {
		if (m_expander == null || m_expanding) {
			super.attribute(nameCode, typeCode, value, locationId, properties);
			return;
		}
		m_expanding = true;
		try {
			m_expander.attribute(nameCode, typeCode, value, locationId, properties);
		} finally {
			m_expanding = false;
		}
	}
}
