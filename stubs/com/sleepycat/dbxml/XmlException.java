// Stand-in for DB XML (v2 API), which no registry serves: the error of every call. Unchecked; its
// text starts with a code name (PARSER_ERROR, DOCUMENT_NOT_FOUND, UNIQUE_ERROR, DATABASE_ERROR, ...)
// and carries a Berkeley DB error's own text (DB_LOCK_NOTGRANTED, ...).
package com.sleepycat.dbxml;

public class XmlException extends RuntimeException
{
    XmlException(String code, String message)
    {
        super(code + ": " + message);
    }

    XmlException(Throwable cause)
    {
        super("DATABASE_ERROR: " + cause, cause);
    }
}
