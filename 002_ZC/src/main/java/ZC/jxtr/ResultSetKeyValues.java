package ZC.jxtr;

import java.util.Arrays;

/**
 * A fixed number of column values used as a hash key: equal when the values are equal.
 */
class ResultSetKeyValues
{
  private Object[] values;

  ResultSetKeyValues(int size)
  {
    this.values = new Object[size];
  }

  ResultSetKeyValues(ResultSetKeyValues other)
  {
    this.values = other.values.clone();
  }

  int size()
  {
    return this.values.length;
  }

  void setValue(int ix, Object value)
  {
    this.values[ix] = value;
  }

  /** Copies the values of other into the first positions. */
  void setValues(ResultSetKeyValues other)
  {
    System.arraycopy(other.values, 0, this.values, 0, other.values.length);
  }

  void clearValues()
  {
    Arrays.fill(this.values, null);
  }

  public boolean equals(Object o)
  {
    return (o instanceof ResultSetKeyValues)
        && Arrays.equals(this.values, ((ResultSetKeyValues)o).values);
  }

  public int hashCode()
  {
    return Arrays.hashCode(this.values);
  }
}
