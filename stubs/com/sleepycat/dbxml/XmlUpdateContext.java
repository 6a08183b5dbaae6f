// Stand-in for DB XML (v2 API): the context of a write.
package com.sleepycat.dbxml;

public class XmlUpdateContext
{
    XmlUpdateContext() { }
}
