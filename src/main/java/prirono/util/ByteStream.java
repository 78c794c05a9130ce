package prirono.util;

import java.io.InputStream;

/** Base of the library's InputStream adapters. */
public abstract class ByteStream extends InputStream {
}
