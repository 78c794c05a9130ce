package prirono.util;

/**
 * An object whose toString is its appendTo output.
 */
public interface TextWritable extends TextAppendable {
}
