package prirono.util;

import java.math.BigInteger;
import java.util.Random;

/** Utilities pertaining to signed and unsigned values. */
public final class NumberUtil {
    private final static BigInteger ZERO = BigInteger.valueOf(0);

    /** Returns a sort of fair random number in the given range (for BigInteger).
     */
    public static BigInteger randomBetween(BigInteger min, BigInteger max, Random r) {
        int s = min.compareTo(max);
        if (s < 0) {
            // When min is small next to max, draw max-width values and keep those inside the
            // range; up to 1000 tries.
            if (min.bitLength() <= max.bitLength() / 2) {
                for (int i = 0; i < 1000; i++) {
                    BigInteger result = new BigInteger(max.bitLength(), r);
                    if (result.compareTo(min) >= 0 && result.compareTo(max) <= 0) return result;
                }
                // After all tries fail, fall back to a value below 2^(bitLength(max-min)-1) above
                // min, which stays within max but is not uniform.
                return new BigInteger(max.subtract(min).bitLength() - 1, r).add(min);
            } else {
                // Otherwise shift the range to start at zero, recurse, then add min back.
                return randomBetween(ZERO, max.subtract(min), r).add(min);
            }
        } else if (s == 0)
            return min;
        throw new IllegalArgumentException("min > max");
    }


    /** Converts the supplied BigInteger to an unsigned array of bytes. */
    public static byte[] toUnsignedBytes(BigInteger i) {
        byte[] result = i.toByteArray();
        // toByteArray adds a leading zero byte only to keep a positive sign bit; drop it for the
        // unsigned form.
        if (result[0] == 0) {
            byte[] tmp = new byte[result.length - 1];
            System.arraycopy(result, 1, tmp, 0, tmp.length);
            result = tmp;
        }
        return result;
    }

    /** Returns the smallest of the three arguments. */
    public static int min3(int a, int b, int c) {
        return Math.min(a, Math.min(b, c));
    }

    /** Returns a random long value. */
    public static long nextRandomLong() {
        return MiscUtil.random.nextLong();
    }

    /** Returns the ceiled result of a / b. */
    public static int ceilDiv(int a, int b) {
        // Meant for positive b and a; 7/3 gives (7+2)/3 = 3. a+b-1 can overflow near
        // Integer.MAX_VALUE.
        return (a + b - 1) / b;
    }

}
