package prirono.util;

/**
 * Wraps a string value reported as its own description.
 */
public final class StringKey extends SourceLocation {

  public final String value;

  public StringKey(String value) {
    this.value = value;
  }

  @Override
  public final String describe() {
    return value;
  }

}
