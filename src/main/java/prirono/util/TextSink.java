package prirono.util;

public abstract class TextSink {


	public TextSink writeString(String value) {
		return  writeRaw(value == null ? "(null)" : value);
	}
	

	/**
	 * Formattable writes itself; null writes "(null)".
	 */
	public final TextSink writeFormattable(Formattable b) {
		TextSink result;
		if ( b == null ) {
			result = writeRaw("(null)");
		} else {
			b.formatTo(this);
			result = this;
		}
		return result;
	}


	public TextSink writeObject(Object value) {
		if ( value instanceof Formattable ) {
			return writeFormattable((Formattable)value);
		} else {
			String s = String.valueOf(value);
			return writeRaw(s);
		}
	}


	public TextSink writeCodePoint(int codePoint) {
		if ( codePoint <= 0xFFFF ) {
			writeChar((char)codePoint);
		} else {
			writeRaw(CaseUtil.fromCodePoint(codePoint)); 
		}
		return this;
	}


	public TextSink writeRepeated(char ch, int count) {
		ensureCapacity(count);
		for ( int i = 0; i < count; i++ ) {
			writeChar(ch);
		}
		return this;
	}


	public TextSink writeInt(int value) {
		return writeRaw(String.valueOf(value));
	}


	/** Implement if a more efficient implementation is possible than via the temporary String. */
	public TextSink writeChars(char[] chars, int off, int len) {
		return writeRaw(new String(chars,off,len));
	}

	
	/** For efficiency reserve space ahead of time. Even a rough guess should be helpful. */
	protected
	void ensureCapacity(int anticipatedExtra) {
		// No implementation by default.
	}


	/** Writes a single character. */
	public abstract TextSink writeChar(char value);


	protected abstract TextSink writeRaw(String data);


	public TextSink writeRange(String src, int start, int end) {
		return writeRaw(src.substring(start,end));
	}


	public TextSink writeLong(long value) {
		// Values that fit in an int use writeInt, so subclasses overriding it handle both.
		int tiny = (int)value;
		if ( value == tiny ) {
			return writeInt(tiny);
		}
		return writeRaw(String.valueOf(value));
	}

}
