/*
 * Computes SHA-1. init loads the standard initial chaining values into h0 to h4, and processBlock
 * expands the 16 words in words[] to 80 and folds 80 rounds into those chaining values.
 */
package prirono;

public final class Sha1Digest extends DigestBase32
{

    /**
     * Process one 512-bit block.
     * 'State' is 5 32-bit integers, 'W' is 80 integers
     */
    @Override
    void processBlock()
    {
        // Copy context->state[] to working vars
        int a = h0;
        int b = h1;
        int c = h2;
        int d = h3;
        int e = h4;

        // Each schedule word is the XOR of four earlier words, rotated left by 1.
        for (int idx = 16; idx < 80; idx++) {
            words[idx] = rotateLeft((words[idx - 3] ^ words[idx - 8] ^ words[idx - 14] ^ words[idx - 16]), 1);
        }

        for (int idx = 0; idx < 80; idx++) {
            int bcd, temp;
            if (idx < 20) {
                bcd = (b & c) | (~b & d);
                temp = bcd + 0x5a827999;
            } else if (idx < 40) {
                bcd = b ^ c ^ d;
                temp = bcd + 0x6ed9eba1;
            } else if (idx < 60) {
                bcd = (b & c) | (b & d) | (c & d);
                // Subtracting 0x70e44324 equals adding 0x8f1bbcdc modulo 2^32; the last stage
                // likewise adds 0xca62c1d6.
                temp = bcd - 0x70e44324;
            } else { // (idx < 80)
                bcd = b ^ c ^ d;
                temp = bcd - 0x359d3e2a;
            }

            temp += rotateLeft(a, 5) + e + words[idx];
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = temp;
        }

        // Adding the round results to the previous chaining values lets the next block continue
        // from this state; int overflow wraps modulo 2^32, as the algorithm needs.
        h0 += a;
        h1 += b;
        h2 += c;
        h3 += d;
        h4 += e;
    }

    /**
     * Completely resets to the default initialization vector.
     */
    @Override
    public void init()
    {
        reset();

        h0 = 0x67452301;
        h1 = 0xefcdab89;
        h2 = 0x98badcfe;
        h3 = 0x10325476;
        h4 = 0xc3d2e1f0;
    }

    public Sha1Digest()
    {
        super(80, 20);
    }
}
