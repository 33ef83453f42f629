/*
 * Compares Sha1 with the JDK's SHA-1 on a known vector and on inputs of every length from 0 to 200
 * bytes, plus UTF-8 text.
 */
package com.dream.www.download;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

public class Sha1Test {

    private static String reference(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            // For a byte argument, %02x prints the unsigned value, so -1 becomes "ff", giving two
            // lowercase hex digits per byte.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void hashStringGivesTheSha1OfTheString() {
        // "abc" has the well-known SHA-1 digest used as a standard test vector.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Sha1.hashString("abc"));
    }

    /** Every padding branch: short, exactly 56 mod 64, past 56, whole blocks, several blocks. */
    @Test
    public void digestMatchesTheJdkForEveryPaddingLength() throws Exception {
        for (int length = 0; length <= 200; length++) {
            byte[] data = new byte[length];
            // Every byte has its high bit set, which catches signed-byte mistakes, and the content
            // differs with each length.
            Arrays.fill(data, (byte) (0x80 | length));
            assertEquals("length " + length, reference(data), Sha1.hashHex(data));
        }
        // Multi-byte UTF-8 input checks hashing of non-ASCII bytes.
        byte[] utf8 = "梦想".getBytes(StandardCharsets.UTF_8);
        assertEquals(reference(utf8), Sha1.hashHex(utf8));
    }
}
