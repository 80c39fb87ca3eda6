package org.dorreto.util;

import java.util.Collection;
import java.util.Map;

/**
 * Multiple key-value mapping.  One key maps to multiple values.
 */
public interface MultiMap extends Map {
  Object put(Object key, Object value);
  void putAll(Object key, Collection values);
  void addKey(Object key);
  Collection getAll(Object key);
  /**
   * removeValue drops one value from a key. removeAll drops the key and all its values.
   */
  Object removeValue(Object key, Object value);
  Object removeAll(Object key);
}
