package prirono.util;

/**
 * Accumulates data into a hash value.
 */
public interface Hasher {

  void putInt(int value);

  void putLong(long value);

  void putBytes(byte[] data);

  int getInt();

  long getLong();
}
