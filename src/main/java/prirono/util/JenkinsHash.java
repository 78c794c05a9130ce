/*
 * Accumulates chars, ints, longs and byte buffers into three 32-bit words, hashA, hashB and hashC,
 * and mixes them with add, xor and rotate rounds. pending counts the 16-bit units filled across
 * the three words. When all six are full, mixBlock scrambles the words and starts a new block.
 * getInt and getLong run finalMix only if unmixed input is pending, then return words of the
 * state. The state carries over between keys until reset or resetDefault is called.
 */
package prirono.util;

/**
 * Jenkins-style mixing hash over chars, ints, longs and byte buffers.
 * All bits of the output are well mixed.
 */
public final class JenkinsHash implements Hasher {
	
	
	public void putChar(char value) {
		// Odd units fill the high half of a word and even units the low half, so two chars make
		// one int slot.
		pending += 1;
		switch ( pending ) {
		  case 1:  hashA += value << 16;  break;
		  case 2:  hashA += value;  break;
		  case 3:  hashB += value << 16;  break;
		  case 4:  hashB += value;  break;
		  case 5:  hashC += value << 16;  break;
		  case 6:  hashC += value;
		           mixBlock();  break;
		  default: break;
		}
	}

	
	public void putInt(int value) {
		// Rounds an odd pending count up to even before adding two units, so an int never
		// straddles a word. For example, after one putChar pending goes from 1 to 4, and the int
		// lands in hashB, leaving the low half of hashA empty.
		pending += 2 + (pending&1);
		switch ( pending ) {
		   case 2:  hashA += value;  break;
		   case 4:  hashB += value;  break;		
		   case 6:  hashC += value;
			        mixBlock();  break;
		   // Reached only from pending 5 (5+2+1). The full block is mixed first, then the int
		   // seeds hashA of the next block and pending is set to 2 to count it.
		   case 8:  mixBlock();
		            hashA ^= value;
		            pending = 2;  break;
		   default: break;
		}
	}

	
	public void putLong(long value) {
		 int hi = (int)(value >> 32);
		 int lo = (int)value;
		 putInt(hi);
		 putInt(lo);
	}

	
	public long getLong() {
		 if ( pending != 0 ) finalMix();  // Avoid too much repeated work.
		 // hashB fills the upper half. hashC is sign-extended to 64 bits before the xor, so a
		 // negative hashC complements the upper half.
		 return (long)hashB << 32  ^  hashC;
	}

	
	public int getInt() {
		 if ( pending != 0 ) finalMix();  // Avoid too much repeated work.
		 return hashC;
	}

	public void putBytes(byte[] data) {		
		 absorb(new OctoBuffer(data));
	}

	public JenkinsHash() {
		 resetDefault();
	 }

   /** The 3 state variables that change and eventually contain the hash value. */
   private int hashA;
   private int hashB;
   private int hashC;
   /** Number of 16-bit units added since the last mix. */
   private int pending;

    public void absorb(ByteReader buf) {
        try {
			int len = buf.available();
            // Mixing in the byte count first separates inputs whose contents would otherwise feed
            // the same words.
            putInt(len);
            // Single ints are fed until pending returns to zero at a block boundary, so the bulk
            // loop can add whole 12-byte blocks directly. For example, with 17 bytes the length
            // fills hashA, two ints finish the block, then two more ints and a putChar of the last
            // byte follow.
            while ( pending != 0  &&  len >= 4 ) {
                putInt(buf.readInt());
                len -= 4;
            }
            while ( len >= 12 ) {
                hashA += buf.readInt();
                hashB += buf.readInt();
                hashC += buf.readInt();
                mixBlock();
                len -= 12;
            }
            while ( len >= 4 ) {
                putInt(buf.readInt());
                len -= 4;
            }
            if ( len >= 2 ) {
                putChar((char) buf.readShort());
            }
            if ( (len & 1) != 0 ) {
                putChar((char) buf.readByte());
            }
        } catch (EndOfDataException e) {
            // A buffer that ends before its reported length is turned into an unchecked exception.
            throw new RuntimeException(e);
		}
    }

    /** Clears the hashcode so it's ready for another key, but keeps no trace of the old key. */
    public void resetDefault() {
        reset(0x12345678);
    }

    public void reset(int salt) {
        hashA = hashB = hashC = 0x9e3779b9 + salt /*GoldenRatio*/;
        pending = 0;
    }

    private void finalMix() {
        hashC ^= hashB;
        hashC -= (hashB << 14) | (hashB >>> 18);
        hashA ^= hashC;
        hashA -= (hashC << 11) | (hashC >>> 21);
        hashB ^= hashA;
        hashB -= (hashA << 25) | (hashA >>> 7);
        hashC ^= hashB;
        hashC -= (hashB << 16) | (hashB >>> 16);
        hashA ^= hashC;
        hashA -= (hashC << 4) | (hashC >>> 28);
        hashB ^= hashA;
        hashB -= (hashA << 14) | (hashA >>> 18);
        hashC ^= hashB;
        hashC -= (hashB << 24) | (hashB >>> 8);
        pending = 0;
    }

    private void mixBlock() {
        hashA -= hashC;
        hashA ^= (hashC << 4) | (hashC >>> 28);
        hashC += hashB;
        hashB -= hashA;
        hashB ^= (hashA << 6) | (hashA >>> 26);
        hashA += hashC;
        hashC -= hashB;
        hashC ^= (hashB << 8) | (hashB >>> 24);
        hashB += hashA;
        hashA -= hashC;
        hashA ^= (hashC << 16) | (hashC >>> 16);
        hashC += hashB;
        hashB -= hashA;
        hashB ^= (hashA << 19) | (hashA >>> 13);
        hashA += hashC;
        hashC -= hashB;
        hashC ^= (hashB << 4) | (hashB >>> 28);
        hashB += hashA;
        pending = 0;
    }

}
