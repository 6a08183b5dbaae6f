package ZC.jxtr;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A query of the XML constructor tree as JXTRUnsortedJDBCResultSet walks it: its child queries,
 * the child being served, the key of the parent row, and the stored rows being returned.
 */
class QueryTreeNode
{
  /** the query's constructor node (type 1 or 10) */
  JXTRXMLConstructorNode qCNode;
  QueryTreeNode parentQCNode;
  /** child QueryTreeNodes, or null */
  ArrayList childQCNode;
  /** index of the child being served; -1 while this query's own rows are due */
  int currChildIx = -1;
  /** key values of the enclosing rows that select this query's rows */
  ResultSetKeyValues parentKeyVals;
  /** the rows left of the current key group */
  LinkedList currFetchValuesList;
}
