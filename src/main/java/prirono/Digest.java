package prirono;

/**
 * A message digest.
 */
public abstract class Digest
{
	/**
	 * Bytes of the hash
	 */
	protected final int digestLength;

	/**
	 * Bytes written by {@link #digest(byte[], int)}
	 */
	protected final int outputLength;

	/**
	 * Package-private, so digests can only be defined in this package; outputLength may differ
	 * from digestLength.
	 */
	Digest(int digestLength, int outputLength)
	{
		this.digestLength = digestLength;
		this.outputLength = outputLength;
	}

	/**
	 * Writes the hash of the data so far and starts again.
	 *
	 * @return the number of bytes written
	 */
	public abstract int digest(byte[] out, int offset);

	public abstract int updateByte(int b);

	public abstract int update(byte[] data, int off, int length);

	/**
	 * Sets the initial state, which starts a new hash.
	 */
	public abstract void init();
}
