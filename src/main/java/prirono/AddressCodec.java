package prirono;

/**
 * Marks the classes that convert IP addresses between text, bytes and ints.
 */
public interface AddressCodec
{
}
