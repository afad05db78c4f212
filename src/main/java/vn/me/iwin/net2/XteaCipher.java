/*
 * Block cipher over pairs of 32-bit words with 32 rounds per pair. encrypt puts the plain byte
 * count in a leading word that stays unencrypted, packs the bytes big-endian into zero-padded
 * words and enciphers each following pair; decrypt reverses the rounds and uses that count to drop
 * the padding.
 */
package vn.me.iwin.net2;

public final class XteaCipher {
	private int[] key = new int[4];

	public XteaCipher(long key) {
		// The eight key bytes are repeated to fill 16, then grouped four at a time little-endian,
		// so key[2] equals key[0] and key[3] equals key[1].
		byte[] keyBytes = { (byte) (key >> 56 & 0xff), (byte) (key >> 48 & 0xff), (byte) (key >> 40 & 0xff),
				(byte) (key >> 32 & 0xff), (byte) (key >> 24 & 0xff), (byte) (key >> 16 & 0xff),
				(byte) (key >> 8 & 0xff), (byte) (key & 0xff), (byte) (key >> 56 & 0xff), (byte) (key >> 48 & 0xff),
				(byte) (key >> 40 & 0xff), (byte) (key >> 32 & 0xff), (byte) (key >> 24 & 0xff),
				(byte) (key >> 16 & 0xff), (byte) (key >> 8 & 0xff), (byte) (key & 0xff) };
		if (keyBytes.length < 16) {
			throw new RuntimeException("Invalid key: Length was less than 16 bytes");
		}
		int off = 0;
		for (int i = 0; i < 4; i++) {
			int p0, p1, p2, p3;
			p0 = (keyBytes[off++] & 0xff);
			p1 = (keyBytes[off++] & 0xff) << 8;
			p2 = (keyBytes[off++] & 0xff) << 16;
			p3 = (keyBytes[off++] & 0xff) << 24;
			this.key[i] = p0 | p1 | p2 | p3;
		}
	}

	/**
	 * Packs bytes big-endian into dest from offset, four per int, a trailing partial int keeping
	 * its bytes in the high positions; does nothing when the buffer would not fit.
	 */
	private static void bytesToInts(byte[] buffer, int[] dest, int offset) {
		if (buffer.length / 4 + offset <= dest.length) {
			int result = offset;
			dest[result] = 0;
			int shift = 24;
			for (int i = 0; i < buffer.length; i++) {
				dest[result] |= (buffer[i] & 0xff) << shift;
				if (shift == 0) {
					result++;
					if (result < dest.length) {
						dest[result] = 0;
					}
					shift = 24;
				}
				else {
					shift -= 8;
				}
			}
		}
	}

	/**
	 * Unpacks numBytes big-endian bytes starting at word offset, or returns null when fewer are
	 * available.
	 */
	private static byte[] intsToBytes(int[] buffer, int offset, int numBytes) {
		if (numBytes > ((buffer.length - offset) * 4)) {
			return null;
		}
		byte[] result = new byte[numBytes];
		int fill = 0;
		for (int i = 0; i < numBytes; i++) {
			result[i] = (byte) ((buffer[offset] >> (24 - (fill * 8))) & 0xff);
			fill++;
			if (fill == 4) {
				offset++;
				fill = 0;
			}
		}
		return result;
	}

	public final byte[] encrypt(byte[] buffer) {
		// Example: 5 bytes need one 8-byte block, so (0 + 1) * 2 + 1 = 3 ints, and the output is
		// 12 bytes.
		int intBuffSize = (buffer.length / 8 + ((buffer.length % 8 == 0) ? 0 : 1)) * 2 + 1;
		int[] inputBuffer = new int[intBuffSize];
		inputBuffer[0] = (int) buffer.length;
		bytesToInts(buffer, inputBuffer, 1);
		if (inputBuffer.length % 2 == 1) {
			for (int i = 1; i < inputBuffer.length; i += 2) {
				int y, z, sum;
				int delta, n;
				n = 32;
				y = inputBuffer[i];
				z = inputBuffer[i + 1];
				for (sum = 0, delta = 0x9e3779b9; (n-- > 0);) {
					sum += delta;
					y += (((z << 4) + key[0]) ^ z) + ((z >>> 5) ^ sum) + key[1];
					z += (((y << 4) + key[2]) ^ y) + ((y >>> 5) ^ sum) + key[3];
				}
				inputBuffer[i] = y;
				inputBuffer[i + 1] = z;
			}
		}
		byte[] encrypted = intsToBytes(inputBuffer, 0, inputBuffer.length * 4);
		return encrypted;
	}

	public final byte[] decrypt(byte[] buffer) {
		byte[] decrypted = null;
		// Only an odd number of words, the header plus whole pairs, is accepted; other sizes
		// return null.
		if (buffer.length % 4 != 0 || (buffer.length / 4) % 2 != 1) {
			return null;
		}
		int[] input = new int[buffer.length / 4];
		bytesToInts(buffer, input, 0);
		if (input.length % 2 == 1) {
			for (int i = 1; i < input.length; i += 2) {
				int y, z, sum;
				int delta, n;
				y = input[i];
				z = input[i + 1];
				// Starts from the sum encryption ends with, delta times 32 modulo 2^32, and undoes
				// the two updates in reverse order.
				sum = 0xc6ef3720;
				delta = 0x9e3779b9;
				for (n = 32; (n-- > 0);) {
					z -= (((y << 4) + key[2]) ^ y)
							+ ((y >>> 5) ^ sum) + key[3];
					y -= (((z << 4) + key[0]) ^ z)
							+ ((z >>> 5) ^ sum) + key[1];
					sum -= delta;
				}
				input[i] = y;
				input[i + 1] = z;
			}
		}
		decrypted = intsToBytes(input, 1, input[0]);
		return decrypted;
	}
}
