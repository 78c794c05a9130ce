package prirono;

/**
 * Receives the parameters of a query.
 */
public interface QueryTarget {
  /**
   * Called once for each key and value pair of the query.
   */
  void add(String key, String value);
}
