package com.obdelor.stylus;

import net.sf.saxon.event.StandardOutputResolver;

/**
 * Output URI resolver the Saxon XSLT factory gets when the host's resolver is in use: each
 * xsl:result-document href is resolved against the base output URI and written there.
 */
public class CSaxonResolver extends StandardOutputResolver {
}
