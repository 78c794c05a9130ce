package prirono;

import prirono.collect.util.MutableMap;

/**
 * Puts the parameters of a query into a map.
 */
public final class MapQueryTarget implements QueryTarget {
  private final MutableMap map;

  /**
   * The given map is written to directly; no copy is made.
   */
  public MapQueryTarget(MutableMap map) {
    this.map = map;
  }

  @Override
  public void add(String key, String value) {
    map.put(key, value);
  }
}
