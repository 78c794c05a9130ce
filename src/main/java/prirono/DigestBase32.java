package prirono;

public abstract class DigestBase32 extends Digest
{
	private int pendingWord;
	
	private int wordIndex;
	
	private int byteCount;
	
	private int totalBytes;
	
	int h0, h1, h2, h3, h4, h5, h6, h7;
	
	final int[] words;
	
	@Override
	public final int digest(byte[] out, int offset)
	{
		// The length is saved first because the padding bytes also add to totalBytes.
		int totalRead = totalBytes;
		// Pad with 0x80 and zero words, then append the message length in bits
		updateByte(0x80);
		if (byteCount != 0)
			processWord(pendingWord);
		// Zero words fill the block up to word 14; the last two words hold the 64-bit bit length,
		// and filling past 14 wraps into a new block.
		while (wordIndex != 14)
			processWord(0);
		// The high word is bytes >>> 29, so the bit length fills both words: bytes * 8.
		words[14] = totalRead >>> 29;
		words[15] = totalRead << 3;

		// digest
		processBlock();

		// resulting hash
		writeBigEndian(out, offset + 0, h0);
		writeBigEndian(out, offset + 4, h1);
		writeBigEndian(out, offset + 8, h2);
		writeBigEndian(out, offset + 12, h3);
		writeBigEndian(out, offset + 16, h4);
		if (digestLength != 20)
		{
			writeBigEndian(out, offset + 20, h5);
			writeBigEndian(out, offset + 24, h6);
			if (digestLength != 28)
			{
				writeBigEndian(out, offset + 28, h7);
				if (digestLength != 32)
					Assert.checkCondition(false, "prirono.crypto.java.SHA32.java(SHA32.java:111)");
			}
		}
		// The state is reset after the digest, so the instance can be reused.
		init();
		return digestLength;
	}
	
	DigestBase32(int wordCount, int digestLength)
	{
		super(digestLength, digestLength);
		this.words = new int[wordCount];
		init();
	}
	
	@Override
	public final int updateByte(int b)
	{
		totalBytes++;
		// Bytes are packed big-endian, with the first byte in the top eight bits.
		pendingWord |= (b & 0xff) << ((3 - byteCount) * 8);
		byteCount++;
		if (byteCount == 4)
		{
			processWord(pendingWord);
			byteCount = 0;
			pendingWord = 0;
		}
		return 1;
	}

	/**
	 * Handle one word.
	 * 
	 * @param w
	 *            Word to handle
	 */
	final void processWord(int w)
	{
		// Store the word
		words[wordIndex++] = w;

		if (wordIndex == 16)
		{
			// Do the digest for this block
			processBlock();

			// Goto next block
			wordIndex = 0;
		}
	}

	@Override
	public final int update(byte[] data, int off, int length)
	{
		int i = off;
		int end = off + length;
		// Byte-wise input runs first until the word is aligned, so the fast path only ever sees
		// whole words.
		while (byteCount != 0)
		{
			if (i >= end)
				return length;
			updateByte(data[i++]);
		}

		// Uses < instead of <=, so the last 1 to 4 bytes always take the byte-wise path.
		while (i + 4 < end)
		{
			int w = (((data[i] << 24) | ((data[i + 1] & 0xff) << 16) | ((data[i + 2] & 0xff) << 8) | (data[i + 3] & 0xff)));
			i += 4;
			totalBytes += 4;
			processWord(w);
		}
		while (i < end)
			updateByte(data[i++]);
		return length;
	}

	abstract void processBlock();

	protected final void reset()
	{
		pendingWord = 0;
		byteCount = 0;
		wordIndex = 0;
		totalBytes = 0;
	}

	/**
	 * Writes a word as four big-endian bytes.
	 * 
	 * @param data
	 *            Data to use
	 * @param start
	 *            Start index
	 * @param w
	 *            Word to write
	 */
	private static void writeBigEndian(byte[] data, int start, int w)
	{
		data[start++] = (byte) (w >>> 24);
		data[start++] = (byte) (w >>> 16);
		data[start++] = (byte) (w >>> 8);
		data[start++] = (byte) (w >>> 0);
	}

	static int rotateLeft(int x, int count)
	{
		// Valid for counts 1 to 31.
		return (x << count) | (x >>> (32-count));
	}
}
