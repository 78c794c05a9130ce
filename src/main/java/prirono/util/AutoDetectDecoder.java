/*
 * readChar inspects the first one to four bytes to choose among UTF-8, UTF-16 and UTF-32 in either
 * byte order. It hands the rest of the input to a matching reader through setDelegate and then
 * forwards every read to it. The state byte records what is known while no delegate exists: 0 at
 * start, 1 after a plain ASCII byte, and 3 or 4 when preset by the package constructor or adopted
 * in forCharset. forCharset lets a declared encoding take over from detection.
 */
package prirono.util;

import java.io.UnsupportedEncodingException;

/** Detects the encoding from the first bytes read and then decodes through a delegate decoder. */
public class AutoDetectDecoder extends CharReader {

  byte state;
  private CharDecoder delegate;

  public AutoDetectDecoder(ByteCursor source) {
    super(source);
    state = 0; 
  }

  /**
   * Empty hook for subclasses; it is called when a delegate is installed and again before each
   * delegated read.
   */
  protected void initDelegate(CharDecoder forCharset) {

  }
  
  @Override
  public final char readChar() throws OctoException {
    char result;
    if (delegate!=null) {
      initDelegate(delegate);
      result =  delegate.readChar();
    } else {
      final int value = source.nextValue();
      switch (state) {
        case 0:
          // A leading zero byte: 00 followed by a nonzero byte means UTF-16 big-endian; 00 00
          // means UTF-32 big-endian, with the character built from the next two bytes, so 00 00 00
          // 41 gives 'A'.
          if (value == 0) {  
            final int next = readByte();
            if (next != 0) result =decodeWith((char)next,new BigEndianCharReader(source));
            else result=decodeWith((char)((readByte()<<8)+readByte()) ,new IntReader(source)); 
            break;
          }
          // An ASCII byte alone picks no encoding; state 1 leaves the choice to the next byte.
          if (value < 128) {
            state = 1;
            result= (char) value;
            break;
          }
          if (value == 0xfe) { // big-endian byte-order mark
            if (readByte() != 0xff) {
              throw new OctoException("Unrecognized byte-order mark");
            }
            result =  decodeWith((char) 0xfeff,new BigEndianCharReader(source));
            break;
          }
          // FF FE may start either UTF-16LE or UTF-32LE, and readBomFallback tells them apart.
          if (value == 0xff) { // little-endian byte-order mark
            if (readByte() != 0xfe) {
              throw new OctoException("Unrecognized byte-order mark");
            }
            result =  readBomFallback();
            break;
          }
          // Any other byte of 128 or more is taken as a UTF-8 lead byte.
          Utf8Reader utf8Decoder = new Utf8Reader(source, false);
          result=decodeWith(utf8Decoder.decodeUtf8(value), utf8Decoder);

          break;

        // After an ASCII byte, a zero means that byte was the low half of a little-endian UTF-16
        // unit, as in 41 00.
        case 1: // UTF-8
          if (value == 0)
          {
            result= readBomFallback();
            break;
          }
          // A nonzero second byte settles on UTF-8 for the rest of the input.
          Utf8Reader decoder = new Utf8Reader(source, true);
          setDelegate(decoder);
          if (value < 128) {
            result= (char) value;
          }else {
          result= decoder.decodeUtf8(value);}
          break;
        // Preset UTF-16 of unknown order: a zero first byte means big-endian. Otherwise the two
        // bytes are combined little-endian: a code below 256 or FEFF keeps little-endian, and FFFE
        // (bytes FE FF) means big-endian with a mark.
        case 3: // UTF-16
          if (value == 0) {
            char ch=(char) readByte();
            result=decodeWith(ch,new BigEndianCharReader(source));
          } else {
            int code = value | readByte() << 8;
            if (code < 256 || code == 0xfeff) {
              result=decodeWith((char) code, new LittleEndianCharReader(source));
            } else if (code == 0xfffe) {
              result=decodeWith((char)0xfeff,new BigEndianCharReader(source));
            } else {
              throw new OctoException("Cannot detect UTF-16 byte order");
            }
          }
          break;
        // Preset UTF-32: two zero bytes mean big-endian; otherwise the next two bytes must be zero
        // and the order is little-endian, so 41 00 00 00 gives 'A'.
        case 4:
          int code = value | readByte() << 8;
          if (code == 0) {
            result= decodeWith((char) ((readByte()<< 8)|(readByte())), new IntReader(source));
          } else {
            if (readByte() != 0 || readByte() != 0) {
              throw new OctoException("Cannot detect UTF-32 byte order");
            }
            result=decodeWith((char) code, new Ucs4LeReader(source));
          }
          break;
        default:
          throw new RuntimeException("Stange autodetector state " + state);
      }
    }
    return result;
    

  }

  /**
   * Reads one little-endian unit after FF FE. A nonzero unit keeps UTF-16LE. A zero unit means the
   * bytes were FF FE 00 00, a UTF-32LE mark, which decodeWith then skips.
   */
  private char readBomFallback() throws OctoException {
    char chr;
    LittleEndianCharReader l2r = new LittleEndianCharReader(source);
    chr = l2r.readChar();
    if (chr != 0) {
      setDelegate(l2r);
    } else {
      chr= decodeWith((char) 0xfeff, new Ucs4LeReader(source));
    }
    return chr;
  }

  
  /**
   * True until a delegate is chosen; after that it reports whatever the delegate reports.
   */
  @Override
  public final boolean hasPending() {
    return delegate==null || delegate.hasPending();
  }

  /**
   * Without a delegate, a charset that maps to another auto-detecting decoder only narrows
   * detection. Its state is adopted while the state is still 0; otherwise null is returned.
   */
  @Override
  public final CharDecoder forCharset(String enc) throws UnsupportedEncodingException {
    if (delegate != null) {
      return setDelegate(delegate.forCharset(enc));
    }

    CharDecoder result = createDelegate(enc, source);
    if (result instanceof AutoDetectDecoder) {
      if (state == 0) {
        state =((AutoDetectDecoder) result).state;
        return this;
      }
      return null;
    }
    return result != null ? setDelegate(result) : null;
  }
  
  /**
   * Installs the reader; if the detected first character is the mark FEFF, it drops it and returns
   * the reader's next character instead.
   */
  private char decodeWith(char first, CharDecoder cd) throws OctoException {
    
    setDelegate(cd);
    if (first == '\uFEFF') {// Skip any BOM read in there
       return cd.readChar();
    }
    return first;
  }
  

  /**
   * Creates a decoder that continues with the detection state and delegate of another one.
   * @param other the AutoDetectDecoder whose state is taken over
   */
  protected AutoDetectDecoder(AutoDetectDecoder other) {
    super(other.source);
    state = other.state;
    delegate = other.delegate;
  }
 
  @Override
  final CharDecoder setDelegate(CharDecoder cd) {
    if (cd!=null) {
      delegate=super.setDelegate(cd);
      initDelegate(delegate);
    }
    return delegate;
  }

/**
 * Starts detection from a preset state; readChar handles only 3 (UTF-16) and 4 (UTF-32) beyond its
 * own 0 and 1.
 */
AutoDetectDecoder(byte x, ByteCursor base) {
  super(base);
  state=x;
}
}
