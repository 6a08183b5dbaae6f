// Stand-in for DB XML (v2 API): the context of a lookup.
package com.sleepycat.dbxml;

public class XmlQueryContext
{
    XmlQueryContext() { }
}
