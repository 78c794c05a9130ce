package prirono.collect.util;

/**
 * Bucket chain node of ObjectLongMap; like HashEntry, but the value is a primitive long.
 */
public final class LongMapEntry {
  final Object key;
  final int hash;
  /**
   * A primitive long, so storing a value needs no boxed Long.
   */
  long value;
  LongMapEntry next;

  LongMapEntry(Object key, int hash, long value, LongMapEntry next) {
    this.key = key;
    this.hash = hash;
    this.value = value;
    this.next = next;
  }
}
