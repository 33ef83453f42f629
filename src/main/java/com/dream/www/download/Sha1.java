/*
 * Computes a SHA-1 digest of a byte array, or of a string's default-charset bytes, returning 20
 * raw bytes or a 40-character hex string. digest runs processMessage, which resets the static
 * hashState, pads the message and feeds each 64-byte block through compressBlock. digest then
 * reads hashState out as big-endian words. Because hashState and messageSchedule are static and
 * shared, a result depends on no other call touching them between processMessage and that read.
 */
package com.dream.www.download;

/**
 * SHA-1 digest; keeps its working state in static fields.
 */
public class Sha1 {
	private static final int[] initialHash = new int[] {
		0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0
	};
	private static int[] hashState = new int[5];
	/**
	 * Holds the 80 schedule words of the current block; compressBlock zeroes it after each block.
	 */
	private static int[] messageSchedule = new int[80];

	public static String hashString(String message) {
		return hashHex(message.getBytes());
	}

	/**
	 * Returns 20, the digest length in bytes (five 4-byte state words), which digest uses to size
	 * its output.
	 */
	private static int processMessage(byte[] message) {
		System.arraycopy(initialHash, 0, hashState, 0, initialHash.length);
		byte[] newMessage = padMessage(message);
		int messageBlocks = newMessage.length / 64;
		for(int i = 0; i < messageBlocks; ++i) {
			for(int j = 0; j < 16; ++j) {
				messageSchedule[j] = readBigEndianInt(newMessage, i * 64 + j * 4);
			}
			compressBlock();
		}
		return 20;
	}

	/**
	 * Appends one 0x80 byte, k zero bytes and the 64-bit big-endian bit length, choosing k so the
	 * total is a multiple of 64. Length 3 gives k 52 and 64 bytes, length 56 gives k 63 and 128
	 * bytes, and length 60 gives k 59 and 128 bytes.
	 */
	private static byte[] padMessage(byte[] message) {
		int messageLength = message.length;
		int k;
		if(messageLength % 64 < 56) {
			k = 55 - messageLength % 64;
		} else if(messageLength % 64 == 56) {
			k = 63;
		} else {
			k = 63 - messageLength % 64 + 56;
		}
		byte[] newMessage = new byte[messageLength + k + 9];
		System.arraycopy(message, 0, newMessage, 0, messageLength);
		newMessage[messageLength] = -128;
		for(int i = 0; i < k; ++i) {
			newMessage[i + messageLength + 1] = 0;
		}
		// Casting to long before multiplying keeps the bit count from overflowing int for messages
		// of 2^28 bytes or more.
		long bitLength = (long) messageLength * 8;
		byte b1 = (byte) (bitLength & 255);
		byte b2 = (byte) (bitLength >> 8 & 255);
		int ptr = messageLength + k + 1;
		newMessage[ptr++] = (byte) (bitLength >> 56);
		newMessage[ptr++] = (byte) (bitLength >> 48 & 255);
		newMessage[ptr++] = (byte) (bitLength >> 40 & 255);
		newMessage[ptr++] = (byte) (bitLength >> 32 & 255);
		newMessage[ptr++] = (byte) (bitLength >> 24 & 255);
		newMessage[ptr++] = (byte) (bitLength >> 16 & 255);
		newMessage[ptr++] = b2;
		newMessage[ptr++] = b1;
		return newMessage;
	}

	private static int choose(int x, int y, int z) {
		return x & y | ~x & z;
	}

	private static int parity(int x, int y, int z) {
		return x ^ y ^ z;
	}

	private static int majority(int x, int y, int z) {
		return x & y | x & z | y & z;
	}

	private static int rotateLeft(int value, int times) {
		return value << times | value >>> 32 - times;
	}

	/**
	 * Expands the 16 words read for a block into 80 and runs 80 rounds over a copy of the state.
	 * The rounds form four stages of 20 that use choose, parity, majority and parity again, each
	 * stage with its own fixed additive constant. The result is then added into hashState.
	 */
	private static void compressBlock() {
		for(int i = 16; i <= 79; ++i) {
			messageSchedule[i] = rotateLeft(messageSchedule[i - 3] ^ messageSchedule[i - 8] ^ messageSchedule[i - 14] ^ messageSchedule[i - 16], 1);
		}
		int[] temp = new int[5];
		for(int j = 0; j < temp.length; ++j) {
			temp[j] = hashState[j];
		}
		for(int i = 0; i <= 19; ++i) {
			int tmp = rotateLeft(temp[0], 5) + choose(temp[1], temp[2], temp[3]) + temp[4] + messageSchedule[i] + 1518500249;
			temp[4] = temp[3];
			temp[3] = temp[2];
			temp[2] = rotateLeft(temp[1], 30);
			temp[1] = temp[0];
			temp[0] = tmp;
		}
		for(int i = 20; i <= 39; ++i) {
			int tmp = rotateLeft(temp[0], 5) + parity(temp[1], temp[2], temp[3]) + temp[4] + messageSchedule[i] + 1859775393;
			temp[4] = temp[3];
			temp[3] = temp[2];
			temp[2] = rotateLeft(temp[1], 30);
			temp[1] = temp[0];
			temp[0] = tmp;
		}
		for(int i = 40; i <= 59; ++i) {
			int tmp = rotateLeft(temp[0], 5) + majority(temp[1], temp[2], temp[3]) + temp[4] + messageSchedule[i] - 1894007588;
			temp[4] = temp[3];
			temp[3] = temp[2];
			temp[2] = rotateLeft(temp[1], 30);
			temp[1] = temp[0];
			temp[0] = tmp;
		}
		for(int i = 60; i <= 79; ++i) {
			int tmp = rotateLeft(temp[0], 5) + parity(temp[1], temp[2], temp[3]) + temp[4] + messageSchedule[i] - 899497514;
			temp[4] = temp[3];
			temp[3] = temp[2];
			temp[2] = rotateLeft(temp[1], 30);
			temp[1] = temp[0];
			temp[0] = tmp;
		}
		for(int i = 0; i < temp.length; ++i) {
			hashState[i] += temp[i];
		}
		// Cleared so the next block starts from fresh schedule words; the first 16 are overwritten
		// before each call anyway.
		for(int i = 0; i < messageSchedule.length; ++i) {
			messageSchedule[i] = 0;
		}
	}

	private static int readBigEndianInt(byte[] src, int index) {
		return (255 & src[index]) << 24 | (255 & src[index + 1]) << 16 | (255 & src[index + 2]) << 8 | 255 & src[index + 3];
	}

	private static void writeBigEndianInt(int value, byte[] dst, int index) {
		dst[index] = (byte) (value >>> 24);
		dst[index + 1] = (byte) (value >>> 16);
		dst[index + 2] = (byte) (value >>> 8);
		dst[index + 3] = (byte) value;
	}

	/**
	 * Maps the high and then the low four bits of the byte through a 16-entry digit table, giving
	 * two characters per byte.
	 */
	private static String toHexPair(byte b) {
		char[] hexDigits = new char[] {
			48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102
		};
		char[] chars = new char[] {
			hexDigits[(b >>> 4) & 15], hexDigits[b & 15]
		};
		return new String(chars);
	}

	private static String toHexString(byte[] src) {
		String dst = "";
		for(int i = 0; i < src.length; ++i) {
			dst += toHexPair(src[i]);
		}
		return dst;
	}

	public static byte[] digest(byte[] message) {
		int hashLength = processMessage(message);
		byte[] dst = new byte[hashLength];
		for(int i = 0; i < hashState.length; ++i) {
			writeBigEndianInt(hashState[i], dst, i * 4);
		}
		return dst;
	}

	public static String hashHex(byte[] message) {
		return toHexString(digest(message));
	}
}
