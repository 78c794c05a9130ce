/*
 * Interface pairing nextValue, which may throw OctoException, with a boolean hasMore query.
 */
package prirono.util;

public interface ByteCursor {
	
	int nextValue() throws OctoException;
	
	boolean hasMore();
}
