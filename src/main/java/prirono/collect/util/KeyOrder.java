package prirono.collect.util;

/**
 * Orders keys.
 */
public final class KeyOrder {

  /** Orders strings by String.compareTo; null sorts first. */
  public static final ObjectComparator STRING_ORDER = Comparators.DEFAULT;

  /**
   * Holds constants only; not meant to be created.
   */
  private KeyOrder() {
  }

}
