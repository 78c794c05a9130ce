/*
 * A growable circular byte queue that is written and read in place. Writes append at writePos,
 * reads consume from readPos, and both indices wrap past the end of the array. bufferOffset holds
 * the absolute stream offset of the first readable byte, so calls that take absolute offsets
 * (moveTo, putByteAt, putShortAtOffset) map back to array indices through offsetFor. Fixed-width
 * values are big-endian, and each has a get/put helper told how many trailing bytes wrap to index
 * 0. mark() and reset() rewind by making consumed bytes readable again. slice() and the array
 * constructors share the given array rather than copying it.
 */
package prirono.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import prirono.Assert;
import prirono.Log;
import prirono.jvm.Diagnostics;

/** 
 * Byte-stream backed by array-based circular byte buffer.
 */
public final class OctoBuffer implements BufferView, Reader {

  /**
   * Readable bytes run from readPos for size bytes and continue at index 0 if they pass the end.
   * grow replaces this with a larger copy, and takeBytes replaces it with the shared empty array.
   */
  private byte[] buffer;

  /**
   * Absolute stream offset of the byte at readPos. consume adds to it and unread subtracts from
   * it, so an absolute offset minus bufferOffset is a position relative to the read index.
   */
  private long bufferOffset;
  /**
   * Absolute offset that reset() rewinds to; it is set by mark(), the constructors and grow.
   */
  private long markOffset;

  /** Number of bytes stored in queue. */
  private int size;

  private int readPos;

  /**
   * Array index of the next write; advanceWrite and the constructor keep it at readPos + size,
   * wrapped by the array length.
   */
  private int writePos;

  /**
   * Maps absolute offset p to an array index with room for wantSize bytes. If p precedes the read
   * position it moves back first. It grows if the run would pass the capacity, and it extends the
   * written data when p + wantSize reaches past the current end. With bufferOffset 100 and size
   * 10, p = 108 and wantSize 4 give blocklength 8 and extend the data by 2 bytes.
   */
  private int offsetFor(long p, int wantSize) {
    if (bufferOffset > p)
      moveTo(p);
    int blocklength = (int) (p - bufferOffset);
    if (blocklength + wantSize > buffer.length) {
      grow(blocklength + wantSize - size);
    }
    int newsize = (int) Math.max(0, wantSize + p - (bufferOffset + size));
    advanceWrite(newsize);
    // The index is relative to readPos, so it wraps at most once.
    int offset = blocklength + readPos;
    if (offset >= buffer.length)
      offset -= buffer.length;
    return offset;
  }

  /**
   * offsetOffset counts how many of the eight bytes fall past the array end and wrap to index 0;
   * zero or less means the long fits without wrapping.
   */
  private final void putLongAt(int offset, int offsetOffset, final long v) {
    if (offsetOffset <= 0) {
      buffer[offset] = (byte) (v >>> 56);
      buffer[offset + 1] = (byte) (v >>> 48);
      buffer[offset + 2] = (byte) (v >>> 40);
      buffer[offset + 3] = (byte) (v >>> 32);
      buffer[offset + 4] = (byte) (v >>> 24);
      buffer[offset + 5] = (byte) (v >>> 16);
      buffer[offset + 6] = (byte) (v >>> 8);
      buffer[offset + 7] = (byte) v;
    } else if (offsetOffset <= 3) {
      // Up to three wrapped bytes all belong to the low int, so the high int is written unwrapped.
      putIntAt(offset, 0, (int) (v >>> 32));
      putIntAt(offset + 4, offsetOffset, (int) v);
    } else {
      putIntAt(offset, offsetOffset - 4, (int) (v >>> 32));
      putIntAt(offsetOffset - 4, 0, (int) v);
    }
  }

  /**
   * Appends up to maxlen bytes from src, clamped to what src reports available. It grows first so
   * the copy never overwrites unread data, and it splits the copy at the array end.
   */
  public int writeFrom(ByteReader src, int maxlen) {
    if (maxlen < 0)
      Assert.checkCondition(false, "Argument length must not be negative: " + maxlen);
    if (maxlen > src.available())
      maxlen = src.available();
    if (size + maxlen > buffer.length)
      grow(maxlen);
    int firstCopyLen = Math.min(buffer.length - writePos, maxlen);
    src.readInto(buffer, writePos, firstCopyLen);
    if (firstCopyLen != maxlen)
      src.readInto(buffer, 0, maxlen - firstCopyLen);
    advanceWrite(maxlen);
    return maxlen;
  }

  /**
   * offsetOffset is readPos + 2 - length, and a positive value means the second byte sits at index
   * 0. The first byte is not masked, so the result is sign-extended; readUShort masks it off.
   */
  private final int getShortAt(int offset, int offsetOffset) {
    if (offsetOffset <= 0)
      return (buffer[offset] << 8) | (buffer[offset + 1] & 0xff);
    else
      return (buffer[offset] << 8) | (buffer[0] & 0xff);

  }

  /**
   * Reallocates to more than size + required bytes. Starting from at least 2, it grows the length
   * by half per step and caps it at Integer.MAX_VALUE, then unrolls the readable bytes to begin at
   * index 0. For length 52, size 50 and required 10, the need is 60 and one step gives 78.
   */
  private void grow(final int required) {
    long newLength = Math.max(2, buffer.length);
    long needed = required + (long) size;
    if (needed > Integer.MAX_VALUE)
      throw new OutOfMemoryError("Had " + size + " bytes. Wanted additional " + required + " bytes");
    while (newLength <= needed)
      newLength = newLength * 3 >>> 1;
    if (newLength > Integer.MAX_VALUE)
      newLength = Integer.MAX_VALUE;

    if (newLength == buffer.length)
      Log.log("Asked for resize octobuffer, when not needed: " + buffer.length + " " + required, 5, "OctoBuffer");
    else {
      if (newLength > (1 << 25))
        Log.log("Octobuffer resized to more than error size; needs " + buffer.length + " + " + required + ", allocated " + newLength, 5,
                "OctoBuffer");
      final byte[] newbuffer = new byte[(int) newLength];
      // Readable bytes are contiguous here. Otherwise the run from readPos to the array end is
      // copied first, then the wrapped part from index 0 up to writePos.
      if (readPos + size <= buffer.length) {
        System.arraycopy(buffer, readPos, newbuffer, 0, size);
      } else if (size != 0) {
        int firstCopyLength = buffer.length - readPos;
        System.arraycopy(buffer, readPos, newbuffer, 0, firstCopyLength);
        System.arraycopy(buffer, 0, newbuffer, firstCopyLength, writePos);
      }
      // The mark moves to the current read offset, so a reset straight after growing rewinds
      // nothing.
      markOffset = bufferOffset;
      readPos = 0;
      writePos = size;
      buffer = newbuffer;
    }
  }

  /**
   * Fills the buffer from in until maxlen bytes are read or the stream ends, and returns the
   * count. Without exact it stops once in.available() reports 0. With exact it keeps calling the
   * blocking read until maxlen is met or the stream ends.
   */
  public int readFromStream(final InputStream in, int maxlen, final boolean exact) throws IOException {
    int read = 0;
    boolean first = true;
    while (maxlen > 0) {
      int availcap = in.available();
      int mydesiredSize;
      if (availcap == 0) {
        if (!exact)
          return read;
        mydesiredSize = buffer.length - size;
        // The buffer is full and the stream reports nothing. On the first pass, a single blocking
        // read detects end of stream before a 4096-byte chunk is requested.
        if (mydesiredSize == 0) {
          if (first) {
            int b = in.read();
            if (b < 0)
              return read;
            writeByte(b);
            maxlen--;
            read++;
          }
          mydesiredSize = 4096;
        }
        first = false;
      } else {
        // Asks for whatever the stream reports or the free space, whichever is larger.
        mydesiredSize = Math.max(availcap, buffer.length - size);
      }
      int donecount = NumberUtil.min3(mydesiredSize, maxlen, 1 << 24);
      if (size + donecount > buffer.length) {
        grow(donecount);
      }
      do {
        int len;
        // Each read stops at the array end. The rest of a wrapping chunk lands at index 0 on the
        // next pass, because advanceWrite wraps writePos.
        if (writePos + donecount < buffer.length) {
          len = in.read(buffer, writePos, donecount);
        } else {
          len = in.read(buffer, writePos, buffer.length - writePos);
        }
        if (len < 0)
          return read;
        advanceWrite(len);
        read += len;
        maxlen -= len;
        donecount -= len;
        availcap -= len;
      } while (donecount > 0 && (exact || availcap > 0));
    }
    return read;
  }

  /**
   * Write signed long in VARINT zigzag format
   */
  public long writeVarLong(long value) {
    return writeVarint(BitUtil.zigZag(value));
  }

  /**
   * Writes v big-endian; a positive offsetOffset puts the low byte at index 0.
   */
  private final void putShortAt(int offset, int offsetOffset, final int v) {
    if (offsetOffset <= 0) {
      buffer[offset] = (byte) (v >>> 8);
      buffer[offset + 1] = (byte) v;
    } else {
      buffer[offset] = (byte) (v >>> 8);
      buffer[0] = (byte) v;
    }
  }

  /**
   * given relative position, find relative position of byte sequence in stream. A negative start is treated
   * as 0. Returns -1 if the sequence is not found.
   */
  @Override
  public int indexOfBytes(byte[] subs, int start) {
    if (start >= size)
      return -1;
    if (start < 0)
      start = 0;
    if (subs.length == 0)
      return start;
    if (subs.length > size - start)
      return -1;
    // Tries each start position whose match would still end within the readable bytes; pos wraps
    // separately for each candidate.
    outer: for (int used = start; used < size - subs.length + 1; used++) {
      int pos = readPos + used;
      for (int u2 = 0; u2 < subs.length; u2++) {
        if (pos >= buffer.length)
          pos -= buffer.length;
        if (subs[u2] != buffer[pos])
          continue outer;
        pos++;
      }
      return used;
    }
    return -1;

  }

  @Override
  public int readMediumInt() throws EndOfDataException {
    if (size < 3)
      throw new EndOfDataException("OctoBuffer not large enough (" + size + ") for readMediumInt()");
    // Number of the three bytes that wrap past the array end; zero or less when the value is
    // contiguous.
    int remaining = readPos + 3 - buffer.length;
    // getMediumAt leaves the first byte unmasked, so the value is signed 24-bit.
    int medium = getMediumAt(readPos, remaining);
    consume(3);
    return medium;
  }

  @Override
  public int readInto(byte[] out, int off, int len) {
    int result;
    if (size == 0)
      result = -1;
    else if (len == 0)
      result = 0;
    else {
      result = Math.min(len, size);
      int countUpTo = Math.min(buffer.length - readPos, result);
      System.arraycopy(buffer, readPos, out, off, countUpTo);
      if (countUpTo != result)
        System.arraycopy(buffer, 0, out, off + countUpTo, result - countUpTo);
      consume(result);
    }
    return result;
  }

  /**
   * Decodes every readable byte through BaseNCodec.fromBytes without consuming it.
   */
  public String toText() {
    String res;
    if (isEmpty()) {
      res = "";
    } else {
      // up counts the readable bytes before the array end. A continuation byte (10xxxxxx) at index
      // 0 means a character straddles the wrap.
      int up = Math.min(buffer.length - readPos, size);
      if (up != size && (buffer[0] & 0xC0) == 0x80) {
        // The wrap splits a UTF-8 sequence, so decode a contiguous copy
        res = BaseNCodec.fromBytes(copyBytes(), 0, size);
      } else {
        res = BaseNCodec.fromBytes(buffer, readPos, up);
        if (up != size)
          res += BaseNCodec.fromBytes(buffer, 0, size - up);
      }
    }
    return res;
  }

  @Override
  public int writeBytes(final byte[] out) {
    return writeBytes(out, 0, out.length);
  }

  /**
   * Stores the low 8 bits of each char as one byte, so the result is exact only for chars below
   * 128; writeString sends other text through BaseNCodec.toBytes instead. The copy is split at the
   * array end.
   */
  public int writeAscii(final String value) {
    int textlen = value.length();
    if (size + textlen > buffer.length) {
      grow(textlen);
    }
    int first = Math.min(buffer.length - writePos, textlen);
    int u = 0;
    int pos = writePos;
    while (u < first) {
      buffer[pos++] = (byte) value.charAt(u++);
    }
    if (first != textlen) {
      int u2 = 0;
      while (first < textlen) {
        buffer[u2++] = (byte) value.charAt(first++);
      }

    }
    advanceWrite(textlen);
    return textlen;

  }

  @Override
  public void mark() {
    markOffset = bufferOffset;
  }

  @Override
  public int writeTo(Reader os) {
    int firstCopy = Math.min(buffer.length - readPos, size);
    os.readRange(buffer, readPos, firstCopy);
    if (firstCopy != size)
      os.readRange(buffer, 0, size - firstCopy);
    return size;
  }

  @Override
  public int writeByte(int b) {
    // Grows only when the array is full, so there is room before writePos advances.
    if (size + 1 > buffer.length) {
      grow(1);
    }
    buffer[writePos] = (byte) b;

    advanceWrite(1);
    return 1;
  }

  @Override
  public short readShort() throws EndOfDataException {
    if (size < 2)
      throw new EndOfDataException("OctoBuffer not large enough (" + size + ") for readShort()");
    int remaining = readPos + 2 - buffer.length;
    int n = getShortAt(readPos, remaining);
    consume(2);
    return (short) n;
  }

  @Override
  public int copyInto(byte[] out, int off) {
    int largestSlice = Math.min(buffer.length - readPos, size);
    System.arraycopy(buffer, readPos, out, off, largestSlice);
    if (largestSlice != size)
      System.arraycopy(buffer, 0, out, off + largestSlice, size - largestSlice);
    return size;
  }

  /**
   * Returns the terminator's position relative to the read position, searching from start. Returns
   * -1 if the terminator is absent or start is past the data.
   */
  public int indexOf(final byte terminator, final int start) {
    int readIndex = 0;
    int pos = start;
    if (pos >= size)
      return -1;
    if (pos < 0)
      pos = 0;
    int searchstart = readPos + pos;
    // searchstart is the array index where the search begins
    if (searchstart >= buffer.length)
      searchstart -= buffer.length;
    // First scan runs to the array end or the data end, whichever comes first; the second scan
    // covers the wrapped part up to writePos, and is the only one when searchstart has wrapped.
    int length = Math.min(buffer.length, readPos + size);
    for (readIndex = searchstart; readIndex < length && searchstart >= readPos; readIndex++) {
      if (buffer[readIndex] == terminator)
        return pos;
      pos++;
    }
    if (length == buffer.length) {
      for (readIndex = searchstart < readPos ? searchstart : 0; readIndex < writePos; readIndex++) {
        if (buffer[readIndex] == terminator)
          return pos;
        pos++;
      }
    }
    return -1;
  }

  /**
   * The reverse of consume. It moves readPos back by len, wrapping below 0, and makes the bytes
   * already in those slots readable again. Callers grow or check capacity first so that size stays
   * within the array.
   */
  private void unread(int len) {
    readPos -= len;
    if (readPos < 0)
      readPos += buffer.length;
    size += len;
    bufferOffset -= len;
  }

  /**
   * A view over all readable bytes that shares this array; see slice.
   */
  public BufferView sliceReadable() {
    return slice(size);
  }

  @Override
  public byte[] readBytes(final int length) throws EndOfDataException {
    if (length < 0)
      throw new EndOfDataException("OctoBuffer cannot read negative bytes in readBytes(" + length + ").");
    if (length > size)
      throw new EndOfDataException("OctoBuffer not large enough (" + size + ") for readBytes(" + length + ").");
    byte[] out;
    if (length == 0) {
      out = ArrayUtils.EMPTY_BYTES;
    } else {
      out = new byte[length];
      int firstCopy = Math.min(buffer.length - readPos, length);

      System.arraycopy(buffer, readPos, out, 0, firstCopy);
      if (firstCopy != length)
        System.arraycopy(buffer, 0, out, firstCopy, length - firstCopy);
      consume(length);
    }
    return out;
  }

  /**
   * Reads a big-endian int at offset. offsetOffset from 1 to 3 counts the trailing bytes read from
   * indices 0, 1 and 2.
   */
  private final int getIntAt(int offset, int offsetOffset) {
    if (offsetOffset <= 0)
      return (buffer[offset] << 24) | ((buffer[offset + 1] & 0xff) << 16) | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    else if (offsetOffset == 1)
      return (buffer[offset] << 24) | ((buffer[offset + 1] & 0xff) << 16) | ((buffer[offset + 2] & 0xff) << 8) | (buffer[0] & 0xff);
    else if (offsetOffset == 2)
      return (buffer[offset] << 24) | ((buffer[offset + 1] & 0xff) << 16) | ((buffer[0] & 0xff) << 8) | (buffer[1] & 0xff);
    else
      return (buffer[offset] << 24) | ((buffer[0] & 0xff) << 16) | ((buffer[1] & 0xff) << 8) | (buffer[2] & 0xff);
  }

  /**
   * Copies all readable bytes into a new array and consumes them; copyBytes leaves them in place.
   */
  public byte[] toByteArray() {
    byte[] clone;
    if (size == 0) {
      clone = ArrayUtils.EMPTY_BYTES;
    } else {
      clone = new byte[size];
      int largestSlice = Math.min(buffer.length - readPos, size);

      System.arraycopy(buffer, readPos, clone, 0, largestSlice);
      if (largestSlice != size)
        System.arraycopy(buffer, 0, clone, largestSlice, size - largestSlice);
      consume(size);
    }
    return clone;
  }

  @Override
  public int readInt() throws EndOfDataException {
    if (size < 4)
      throw new EndOfDataException("OctoBuffer not large enough (" + size + ") for readInt()");
    // With a 52-byte array and readPos 50, remaining is 2, so the bytes come from indices 50, 51,
    // 0 and 1.
    int remaining = readPos + 4 - buffer.length;
    int n = getIntAt(readPos, remaining);
    consume(4);
    return n;
  }

  public int writeInt(final int v) {
    if (size + 4 > buffer.length) {
      grow(4);
    }
    // Counts the bytes past the array end, which putIntAt wraps to index 0.
    int offset = writePos + 4 - buffer.length;
    putIntAt(writePos, offset, v);

    advanceWrite(4);
    return 4;
  }

  /**
   * resets octo stream completely: size 0, zero offset.
   */
  public void clear() {
    // Only indices and offsets are reset; the old bytes stay in the array until later writes
    // overwrite them.
    writePos = 0;
    readPos = 0;
    size = 0;
    bufferOffset = 0;
    markOffset = 0;
  }

  /**
   * Moves the read position to the given absolute offset, forwards or back. Returns false if the
   * new position lies before the mark.
   */
  public boolean moveTo(long offset) {
    if (bufferOffset + size < offset) {
      // Target lies beyond the buffered data; discard everything
      clear();
      bufferOffset = offset;
    } else if (bufferOffset <= offset)
      consume((int) (offset - bufferOffset));
    else {
      // Moving backwards makes consumed bytes readable again through unread, after growing so they
      // fit. A target before the mark is still applied, but the method returns false.
      int back = (int) (bufferOffset - offset);
      if (size + back > buffer.length)
        grow(back);
      unread(back);
      if (markOffset > bufferOffset)
        return false;
    }
    return true;

  }

  @Override
  public int hashCode() {
    // Hashes only the readable bytes. Seed 4242 starts the hash, and when the data wraps the first
    // run's hash seeds the second.
    int hash;
    if (readPos + size <= buffer.length)
      hash = MiscUtil.hash(buffer, readPos, size, 4242);
    else {
      int lower = buffer.length - readPos;
      hash = MiscUtil.hash(buffer, readPos, lower, 4242);
      hash = MiscUtil.hash(buffer, 0, size - lower, hash);

    }
    return hash;
  }

  /**
   * Big endian, self-terminating number: 7 bits per byte, with the high bit set on every byte
   * except the last. For values [0, 127], a single byte is used.
   */
  public int writeVarint(long value) {
    // The local size is the encoded length and shadows the field, hence this.size. Growing once up
    // front means the writeByte calls below never grow. For value 300 with length 2, the bytes are
    // 130 (2 | 128) and then 44.
    int size = varintLength(value);
    if (this.size + size > buffer.length)
      grow(size);
    for (int o = size - 1; o > 0; o -= 1) {
      writeByte((int) (value >>> (o * 7)) | 128);
    }
    writeByte((int) (value & 127));
    return size;
  }

  public static int varintLength(long value) {
    // Zero is special-cased to one byte.
    return value == 0 ? 1 : NumberUtil.ceilDiv(BitUtil.log2(value) + 1, 7);
  }

  /**
   * Reads the bytes before the next 0 byte, then consumes the 0 itself. It throws without
   * consuming anything when no 0 is present.
   */
  public byte[] readNullTerminated() throws EndOfDataException {

    int pos = indexOf((byte) 0, 0);
    if (pos < 0)
      throw new EndOfDataException("Did not find 0 terminator. Buffer size is " + size);

    byte[] res = readBytes(pos);
    if (readByte() != 0)
      Assert.checkCondition(false, "prirono.util.array.OctoBuffer.java(OctoBuffer.java:910)");
    return res;
  }

  @Override
  public byte[] copyBytes() {
    byte[] clone;
    clone = new byte[size];
    int largestSlice = Math.min(buffer.length - readPos, size);

    System.arraycopy(buffer, readPos, clone, 0, largestSlice);
    if (largestSlice != size)
      System.arraycopy(buffer, 0, clone, largestSlice, size - largestSlice);
    return clone;
  }

  public String readString(int length, String charset) throws EndOfDataException {
    if (length < 0)
      throw new EndOfDataException("readString in Octobuffer: " + length + " < 0");
    if (length > size)
      throw new EndOfDataException("readString in Octobuffer: " + length + " > " + size);
    if (length == 0)
      return "";
    String result;
    // The name "GUESS" lets TextUtil.detectCharset choose the charset from the bytes at readPos.
    charset = Diagnostics.identity(charset.equals("GUESS") ? TextUtil.detectCharset(buffer, readPos, length) : charset);
    try {
      // Decodes in place only when the bytes end before the array end; otherwise readBytes first
      // gathers the run into one array.
      if (readPos + length < buffer.length) {
        result = new String(buffer, readPos, length, charset);
        consume(length);
      } else
        result = new String(readBytes(length), charset);
    } catch (UnsupportedEncodingException e) {
      // An unknown charset name is rethrown as an unchecked exception.
      throw new RuntimeException(e);
    }
    return result;
  }

  /**
   * Compares the readable bytes with any BufferView by walking both backing arrays from their read
   * positions, wrapping each one on its own. Sizes must match, and with offsetToo the stream
   * offsets must match as well.
   */
  private boolean equalsBytes(Object obj, boolean offsetToo) {
    boolean eq = obj != null;
    if (eq)
      if (this == obj)
        eq = true;
      else if (!(obj instanceof BufferView)) {
        eq = false;
      } else {
        BufferView str = (BufferView) obj;
        if (size != str.available() || (offsetToo && bufferOffset != str.bufferOffset())) {
          return false;
        }

        int pos = readPos;
        int v = str.readPosition();
        byte[] other = str.backingArray();
        for (int u = 0; u < size; u++) {
          if ((buffer[pos] != (other[v]))) {
            eq = false;
            break;
          }
          v++;
          if (v >= other.length)
            v -= other.length;
          pos++;
          if (pos >= buffer.length)
            pos -= buffer.length;
        }
      }
    return eq;
  }

  public int writeLong(long v) {
    if (size + 8 > buffer.length)
      grow(8);
    // Counts the bytes that wrap to index 0, as in writeInt.
    int offset = writePos + 8 - buffer.length;
    putLongAt(writePos, offset, v);

    advanceWrite(8);
    return 8;
  }

  public int writeShort(int v) {
    if (size + 2 > buffer.length) {
      grow(2);
    }
    int offset = writePos + 2 - buffer.length;
    putShortAt(writePos, offset, v);
    advanceWrite(2);
    return 2;
  }

  /**
   * Returns a view of up to maxlen readable bytes that shares this array and starts at the same
   * read index and stream offset. Nothing is copied, and a length of 0 gives BufferView.EMPTY.
   */
  public BufferView slice(int maxlen) {
    maxlen = Math.min(maxlen, size);
    return maxlen > 0 ? new OctoBuffer(bufferOffset, buffer, readPos, maxlen) : BufferView.EMPTY;
  }

  /**
   * Wraps buffer without copying; the datalength readable bytes start at readPos and may wrap. For
   * a 10-byte array with readPos 6 and datalength 8, writePos becomes 4.
   */
  public OctoBuffer(long bufferOffset, byte[] buffer, int readPos, int datalength) {
    if (readPos != 0 && readPos >= buffer.length)
      Assert.checkCondition(false, "Attempt to start OctoBuffer from offset " + readPos + " in " + buffer.length + "-byte array");
    if (datalength > buffer.length)
      Assert.checkCondition(false, "Attempt to create " + datalength + "-byte OctoBuffer from " + buffer.length + "-byte array");
    if (buffer.length == 0)
      this.buffer = ArrayUtils.EMPTY_BYTES;
    else
      this.buffer = buffer;
    this.bufferOffset = bufferOffset;
    this.markOffset = bufferOffset;
    size = datalength;
    this.readPos = readPos;
    writePos = readPos + datalength;
    if (writePos >= this.buffer.length)
      writePos -= this.buffer.length;
  }

  /**
   * Overwrites or appends one byte at an absolute stream offset; offsetFor extends the data when
   * the offset is at or past the end.
   */
  public int putByteAt(long offset, int v) {
    int newposition = offsetFor(offset, 1);
    buffer[newposition] = (byte) v;
    return 1;
  }

  @Override
  public int readInto(BaseSource source) {
    // A ByteSource takes the direct array path of readFrom; other sources write into this buffer
    // through fetch.
    return source instanceof ByteSource ? readFrom((ByteSource) source) : source.fetch(this);
  }

  /**
   * A capacity of 0 uses the shared empty array, which grow replaces on the first write. clear()
   * sets every index and offset to zero.
   */
  public OctoBuffer(int capacity, boolean direct) {
    if (capacity == 0) {
      buffer = ArrayUtils.EMPTY_BYTES;
    } else if (direct) {
      buffer = new byte[capacity];
    } else
      buffer = new byte[capacity];
    clear();
  }

  /**
   * Mirror of getIntAt: offsetOffset counts the trailing bytes written to indices 0, 1 and 2.
   */
  private final void putIntAt(int offset, int offsetOffset, int v) {
    if (offsetOffset <= 0) {
      buffer[offset] = (byte) (v >>> 24);
      buffer[offset + 1] = (byte) (v >>> 16);
      buffer[offset + 2] = (byte) (v >>> 8);
      buffer[offset + 3] = (byte) v;
    } else if (offsetOffset == 1) {
      buffer[offset] = (byte) (v >>> 24);
      buffer[offset + 1] = (byte) (v >>> 16);
      buffer[offset + 2] = (byte) (v >>> 8);
      buffer[0] = (byte) v;
    } else if (offsetOffset == 2) {
      buffer[offset] = (byte) (v >>> 24);
      buffer[offset + 1] = (byte) (v >>> 16);
      buffer[0] = (byte) (v >>> 8);
      buffer[1] = (byte) v;
    } else {
      buffer[offset] = (byte) (v >>> 24);
      buffer[0] = (byte) (v >>> 16);
      buffer[1] = (byte) (v >>> 8);
      buffer[2] = (byte) v;
    }

  }

  @Override
  public boolean isEmpty() {
    return size == 0;
  }

  @Override
  public byte readByte() throws EndOfDataException {
    if (size == 0)
      throw new EndOfDataException("OctoBuffer empty on read()");

    byte res = buffer[readPos];
    consume(1);
    return res;
  }

  /**
   * Returns the string's byte count plus one for the terminator.
   */
  public int writeStringNul(final String value) {
    int pos = writeString(value);
    writeByte(0);
    return pos + 1;
  }

  /**
   * Peeks a signed short pos bytes past the read position without consuming it.
   */
  public short getShort(int pos) {
    int position = pos + readPos;
    if (position >= buffer.length)
      position -= buffer.length;
    int v = getShortAt(position, +position + 2 - buffer.length);
    return (short) (v);
  }

  /**
   * Patches the placeholder from reserveShortLength with the number of bytes written after it. If
   * it was reserved at 100 and 10 bytes followed, endOffset is 112 and the short holds 10.
   */
  public int writeShortLength(long startPoint) {
    putShortAtOffset(startPoint, (short) (endOffset() - startPoint - 2));
    return 2;
  }

  public int writeString(String data) {
    return TextUtil.isAscii(data) ? writeAscii(data) : writeBytes(BaseNCodec.toBytes(data));
  }

  @Override
  public int writeBytes(byte[] data, int offset, int dlength) {
    // Grows when needed, then copies in up to two pieces split at the array end.
    if (size + dlength > buffer.length) {
      grow(dlength);
    }
    int firstCopy = Math.min(buffer.length - writePos, dlength);
    System.arraycopy(data, offset, buffer, writePos, firstCopy);
    if (firstCopy != dlength)
      System.arraycopy(data, offset + firstCopy, buffer, 0, dlength - firstCopy);
    advanceWrite(dlength);
    return dlength;
  }

  /**
   * Takes everything src reports available. When it fits before the array end, src.read copies
   * straight into the array; otherwise src.fetch receives this buffer to write through.
   */
  public int readFrom(ByteSource src) {
    int avail = src.available();
    if (avail <= 0)
      return 0;
    if (size + avail > buffer.length) {
      grow(avail);
    }
    if (buffer.length - writePos >= avail) {
      int len = src.read(buffer, writePos);
      advanceWrite(len);
      return len;
    } else {
      return src.fetch(this);
    }
  }

  @Override
  public String readString(final int length) throws EndOfDataException {
    if (length < 0)
      throw new EndOfDataException("readString in Octobuffer: " + length + " < 0");
    if (length > size)
      throw new EndOfDataException("readString in Octobuffer: " + length + " > " + size);
    if (length == 0)
      return "";
    String result;
    // Decodes in place when the run does not wrap; here, unlike the charset variant, a run ending
    // exactly at the array end also stays in place.
    if (readPos + length <= buffer.length) {
      result = BaseNCodec.fromBytes(buffer, readPos, length);
      consume(length);
    } else {
      result = BaseNCodec.fromBytes(readBytes(length));
    }
    return result;
  }

  @Override
  public int writePosition() {
    // This is an array index, not a stream offset.
    return writePos;
  }

  public OctoBuffer() {
    this(INITIAL_SIZE);
  }

  public int writeNewline() {
    // Writes CR then LF and returns 2.
    return writeByte('\r') + writeByte('\n');
  }

  /**
   * Writes a zero short and returns the position it was written at, which can be passed to
   * {@link #writeShortLength(long)} once the following data is written.
   */
  public long reserveShortLength() {
    long mark = endOffset();
    writeShort(0);
    return mark;
  }

  /**
   * Advances the read index with one wrap, shrinks size, and moves bufferOffset by the same
   * amount; length must not exceed size.
   */
  private void consume(int length) {
    readPos += length;
    if (readPos >= buffer.length)
      readPos -= buffer.length;
    size -= length;
    bufferOffset += length;
  }

  /**
   * Capacity used by the no-argument constructor.
   */
  private static final int INITIAL_SIZE = 52;

  @Override
  public boolean equals(Object obj) {
    // Equal buffers need the same readable bytes and the same stream offset.
    return equalsBytes(obj, true);
  }

  /**
   * Reads a signed big-endian 24-bit value; offsetOffset 1 or 2 counts the trailing bytes read
   * from indices 0 and 1.
   */
  private final int getMediumAt(int offset, int offsetOffset) {
    if (offsetOffset <= 0)
      return (buffer[offset] << 16) | ((buffer[offset + 1] & 0xff) << 8) | (buffer[offset + 2] & 0xff);
    else if (offsetOffset == 1)
      return (buffer[offset] << 16) | ((buffer[offset + 1] & 0xff) << 8) | (buffer[0] & 0xff);
    else
      return (buffer[offset] << 16) | ((buffer[0] & 0xff) << 8) | (buffer[1] & 0xff);

  }

  /**
   * Inserts a big-endian short before the readable bytes. unread steps readPos back two slots and
   * lowers bufferOffset by 2, then the value is written there.
   */
  public int prependShort(int value) {
    if (size + 2 > buffer.length) {
      grow(2);
    }
    unread(2);
    int offset = readPos + 2 - buffer.length;
    putShortAt(readPos, offset, value);
    return 2;
  }

  @Override
  public byte[] backingArray() {
    // Returns the live internal array. Read it with readPosition and available, since the data may
    // wrap.
    return buffer;
  }

  @Override
  public long bufferOffset() {
    return bufferOffset;
  }

  /**
   * Peeks a big-endian int offset bytes past the read position without consuming it.
   */
  @Override
  public int getIntAtOffset(int offset) {
    int index = offset + readPos;
    if (index >= buffer.length)
      index -= buffer.length;
    return getIntAt(index, index + 4 - buffer.length);
  }

  /**
   * Marks length more bytes as written. It does not check capacity, so callers grow beforehand.
   */
  private void advanceWrite(int length) {
    writePos += length;
    if (writePos >= buffer.length)
      writePos -= buffer.length;
    size += length;
  }

  /**
   * Formats at most maxlen readable bytes through TextUtil.formatBytes without consuming them; an
   * empty buffer gives "{}".
   */
  public String toStringLimited(int maxlen) {
    String result;
    if (isEmpty()) {
      result = "{}";
    } else {
      int len = Math.min(size, maxlen);
      int up = Math.min(buffer.length - readPos, len);
      result = TextUtil.formatBytes(this.buffer, readPos, up);
      if (up != len)
        result += TextUtil.formatBytes(this.buffer, 0, len - up);
    }
    return result;
  }

  /**
   * Consumes all readable bytes. When they fill the whole array from index 0, the array itself is
   * handed over and replaced by the shared empty one; otherwise a copy is made.
   */
  public byte[] takeBytes() {
    byte[] res;
    if (size != buffer.length || readPos != 0) {
      res = toByteArray();
    } else {
      res = buffer;
      buffer = ArrayUtils.EMPTY_BYTES;
      bufferOffset += size;
      size = 0;
      readPos = 0;
      writePos = 0;
    }
    return res;
  }

  @Override
  public boolean isWrapped() {
    // True when the readable run passes the array end and continues at index 0.
    return readPos + size > buffer.length;
  }

  @Override
  public int readUShort() throws EndOfDataException {
    return readShort() & 0xFFFF;
  }

  /**
   * Consumes up to len bytes, clamped to what is readable, and returns the count.
   */
  @Override
  public long skip(long len) {
    if (len < 0)
      Assert.checkCondition(false, "Cannot skip negative length: " + len);

    int skipped = (int) Math.min(len, size);
    consume(skipped);
    return skipped;
  }

  public OctoBuffer(final int insize) {
    this(insize, false);
  }

  public OctoBuffer(final byte[] data, int start, int length) {
    this(0, data, start, length);
  }

  public int capacity() {
    return buffer.length;
  }

  /**
   * Peeks a byte relative to the read position. It wraps once, so index must stay below the
   * capacity.
   */
  public byte getByteAt(int index) {
    int n = index + readPos;
    if (n >= buffer.length) {
      n -= buffer.length;
    }
    return buffer[n];
  }

  /**
   * Extends the data by v bytes without writing them, leaving whatever the array held there, and
   * returns the absolute offset of the first one. With bufferOffset 0 and size 10, reserving 4
   * returns 10.
   */
  public long reserveBytes(int v) {
    if (size + v > buffer.length) {
      grow(v);
    }
    advanceWrite(v);
    return bufferOffset + size - v;
  }

  @Override
  public String toString() {
    return toStringLimited(8192);
  }

  @Override
  public boolean isDirect() {
    return false;
  }

  public void ensureCapacity(int neededsize) {
    if (size + neededsize > buffer.length) {
      grow(neededsize);
    }
  }

  /**
   * Writes at an absolute stream offset and extends the data if needed; the second argument counts
   * the wrapped bytes.
   */
  public int putShortAtOffset(long pointerOffset, int value) {
    int offset = offsetFor(pointerOffset, 2);
    putShortAt(offset, offset + 2 - buffer.length, value);
    return 2;
  }

  @Override
  public int available() {
    return size;
  }

  public OctoBuffer(byte[] data) {
    this(0, data, 0, data.length);
  }

  @Override
  public void reset() {
    int length = (int) (bufferOffset - markOffset);
    unread(length);
  }

  public long endOffset() {
    return bufferOffset + size;
  }

  @Override
  public int readPosition() {
    return readPos;
  }

  @Override
  public int getUByteAt(int index) {
    return getByteAt(index) & 0xFF;
  }

  @Override
  public int readUByte() throws EndOfDataException {
    return readByte() & 0xFF;
  }

  @Override
  public String readLine() throws EndOfDataException {
    return BaseNCodec.fromBytes(readNullTerminated());
  }

  @Override
  public WrappedInputStream asInputStream() {
    return new WrappedInputStream(this);
  }

  /**
   * Reads a big-endian long.
   */
  @Override
  public long readLong() {
    // Throws IndexOutOfBoundsException, unlike the EndOfDataException of the other fixed-width
    // reads. The low int is masked so its sign does not spread into the high half.
    if (size < 8)
      throw new IndexOutOfBoundsException("OctoBuffer not large enough (" + size + ") for readLong()");
    long v = ((long) getIntAtOffset(0) << 32) | (getIntAtOffset(4) & 0xFFFFFFFFL);
    consume(8);
    return v;
  }

  /**
   * Reads numBits (at most 32, rounded up to whole bytes) as a big-endian unsigned value.
   */
  @Override
  public int readBits(int numBits) {
    // For example, 12 bits round up to 2 bytes, and the result holds all 16 bits of them.
    int bytes = (numBits + 7) >>> 3;
    if (size < bytes)
      throw new IndexOutOfBoundsException("OctoBuffer not large enough (" + size + ") for readBits(" + numBits + ")");
    int v = 0;
    for (int i = 0; i < bytes; i++)
      v = (v << 8) | getUByteAt(i);
    consume(bytes);
    return v;
  }

  @Override
  public int nextValue() throws EndOfDataException {
    return readUByte();
  }

  @Override
  public boolean hasMore() {
    return size > 0;
  }

  @Override
  public int remaining() {
    return size;
  }

  /**
   * Stream offset just past the last byte, as an int; grows by the number of bytes written.
   */
  @Override
  public int position() {
    return (int) endOffset();
  }

  @Override
  public boolean isClosed() {
    return false;
  }

  @Override
  public int skipBytes(int len) {
    return (int) skip(len);
  }

  @Override
  public byte[] toBytes() {
    return toByteArray();
  }

  /**
   * Reads as many bytes as fit into target after afterLast and returns the new end there.
   */
  @Override
  public int readInto(byte[] target, int afterLast) {
    // readInto returns -1 on an empty buffer, so afterLast comes back unchanged.
    int n = readInto(target, afterLast, target.length - afterLast);
    return n < 0 ? afterLast : afterLast + n;
  }

  @Override
  public int read(byte[] buf, int ofs) {
    // Returns 0 rather than -1 when empty.
    return size == 0 ? 0 : readInto(buf, ofs, Math.min(size, buf.length - ofs));
  }

  /**
   * Hands all bytes to the reader and consumes them.
   */
  @Override
  public int fetch(Reader r) {
    int n = writeTo(r);
    consume(n);
    return n;
  }

  @Override
  public int readArray(byte[] data) {
    // On the Reader side, incoming bytes are appended to this buffer.
    return writeBytes(data);
  }

  @Override
  public int readRange(byte[] data, int offset, int length) {
    return writeBytes(data, offset, length);
  }

}
