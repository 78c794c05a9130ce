package prirono.util;

/**
 * A value with a default text format, written by appendTo.
 */
public interface TextFormattable extends TextAppendable {
}
