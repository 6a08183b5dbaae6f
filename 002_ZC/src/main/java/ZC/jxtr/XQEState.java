package ZC.jxtr;

/**
 * An executer on JXTRResultSetImpl's execution stack and the child it is serving (-1: its own
 * next row is due).
 */
class XQEState
{
  JXTRQueryExecuter xqe;
  int currChild = -1;

  XQEState(JXTRQueryExecuter xqe)
  {
    this.xqe = xqe;
  }
}
