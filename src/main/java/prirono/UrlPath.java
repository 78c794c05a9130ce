package prirono;

import prirono.collect.util.ArrayMap;
import prirono.util.CharArrayBuilder;

/**
 * The path and query of an URL.
 */
public final class UrlPath {
  private final String path;
  private final ArrayMap parameters = new ArrayMap();

  public UrlPath(String path) {
    this.path = path;
  }

  public void addParameter(String name, String value) {
    parameters.put(name, value);
  }

  /**
   * The path followed by the query, if there are parameters.
   */
  @Override
  public String toString() {
    CharArrayBuilder b = new CharArrayBuilder();
    b.writeString(path);
    // Without parameters the path is returned as it is, with no "?".
    if (!parameters.isEmpty()) {
      b.writeChar('?');
      HttpUtil.writeQuery(parameters, b);
    }
    return b.toString();
  }
}
