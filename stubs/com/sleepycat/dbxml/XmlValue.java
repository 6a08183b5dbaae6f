// Stand-in for DB XML (v2 API): an index value. The empty value matches every entry.
package com.sleepycat.dbxml;

public class XmlValue
{
    public XmlValue() { }
}
