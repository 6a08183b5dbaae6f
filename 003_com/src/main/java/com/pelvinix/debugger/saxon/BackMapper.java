/*
 * Declares the prefix, namespace and attribute names used for backmap attributes, plus methods
 * that record a data location from a node, a locator or file/line/URI and then emit backmap
 * strings.
 */
package com.pelvinix.debugger.saxon;

import javax.xml.transform.SourceLocator;

import net.sf.saxon.om.NodeInfo;

interface BackMapper {
	public String PREFIX = "xqe";
	public final static String NAMESPACE = "http://www.pelvinix.com/XQEngine";
	public final static String MAPFILE = "backMapFile";
	public final static String MAPLINE = "backMapLine";
	
    public void setDataBackmap(NodeInfo location);
    public void setDataBackmap(SourceLocator location);
    public void setDataBackmap(int file, int line, String uri);
    public String emitDataBackmap();
    public String emitSourceBackmap();
}
