package com.pelvinix.adapter.edi;

import java.util.ArrayList;

/**
 * An ordered list of names, each paired with an integer value.
 */
class Paired {

  private final ArrayList m_keys = new ArrayList();
  private final ArrayList m_values = new ArrayList();

  Paired() {
  }

  /** Adds a pair, or replaces the value of a name already present. */
  void add(String key, int value) {
    int i = m_keys.indexOf(key);
    if (i == -1) {
      m_keys.add(key);
      m_values.add(Integer.valueOf(value));
    } else {
      m_values.set(i, Integer.valueOf(value));
    }
  }

  /** The value paired with the name; 0 when the name is absent. */
  int value(String key) {
    int i = m_keys.indexOf(key);
    return (i == -1) ? 0 : ((Integer) m_values.get(i)).intValue();
  }

  int size() {
    return m_keys.size();
  }

  String key(int index) {
    return (String) m_keys.get(index);
  }

  boolean contains(String key) {
    return m_keys.contains(key);
  }
}
