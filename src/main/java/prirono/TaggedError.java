/*
 * Immutable Reason holding a status code and a description.
 */
package prirono;

public final class TaggedError implements Reason {
  private final int code;
  private final Object description;
  TaggedError(int code, Object description) {
    this.code = code;
    this.description = description;
  }
  @Override
  public int getCode() { return code; }
  @Override
  public Object getDescription() { return description; }
  @Override
  public Object asObject() { return this; }
  
  @Override
  public String toString() {
    String res = StatusCodes.nameOf(code);
    // This is a reference comparison: unless the description is the very object nameOf returned,
    // the result is "{#name}" followed by the description.
    return res != description
           ? "{#" + res + "}" + description : res;
  }
}
