package com.vallerex.utils;

import java.util.Arrays;

/**
 * This class provides a decoder for the Base64 algorithm, using the
 * Base64 alphabet of RFC 2045 to translate Base64 values into their
 * binary representation.
 * 
 */
public class Base64 {
	/**
	 * Standard alphabet; a char's position here is its 6-bit value.
	 */
	public static final char[] CA = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz"
			+ "0123456789+/").toCharArray();

	/**
	 * Reverse lookup indexed by char code. -1 marks a non-alphabet char, and '=' maps to 0 so
	 * padding adds zero bits. Input chars must be below 256 or the lookup throws.
	 */
	public static final int[] IA = new int[256];
	static {
		Arrays.fill(IA, -1);
		for (int i = 0, iS = CA.length; i < iS; i++)
			IA[CA[i]] = i;
		IA['='] = 0;
	}

	/**
	 * Decodes a char array of BASE64 data into its binary equivalent. Optimized
	 * for speed.
	 * 
	 * @param source
	 * @param start
	 *            Starting position
	 * @param len
	 *            Length of character buffer
	 * @return byte array with binary data
	 */
	public static byte[] decodeFast(final char[] source, int start, final int len) {
		// If no work, return empty byte array.
		if (len == 0)
			return new byte[0];
		// Non-alphabet chars such as whitespace or CRLF are trimmed from both ends before the
		// output is sized.
		int end = start + len - 1;
		// Find start
		while (start < end && IA[source[start]] < 0)
			start++;
		// Find end
		while (end > 0 && IA[source[end]] < 0)
			end--;
		// Check if possible padding
		final int padding = (source[end] == '=') ? (source[end - 1] == '=') ? 2 : 1 : 0;
		// Line breaks are expected only in MIME layout: 76 data chars then CRLF, which makes 78
		// chars per line and two separator chars per full line.
		int linebreak = 0;
		// Check for linebreaks
		if (end - start + 1 > 76) {
			if (source[start + 76] == '\r')
				linebreak = (end - start + 1) / 78;
			linebreak <<= 1;
		}
		// Malloc return array
		final int resultsize = (((end - start + 1) - linebreak) * 6 >> 3) - padding;
		// resultsize above is 6 bits per data char, less padding. For example, 4 chars ending in
		// one '=' give 4*6/8 - 1 = 2 bytes.
		final byte[] result = new byte[resultsize];

		// These bytes come from whole 4-char groups; the 1 or 2 bytes left over come from the tail
		// loop.
		final int resultcount = resultsize / 3 * 3;
		int iresult = 0;
		for (int groupcount = 0; iresult < resultcount;) {
			// Quick encoding of 4 chars to 3 bytes
			int i3 = (IA[source[start++]] << 18) | (IA[source[start++]] << 12) | (IA[source[start++]] << 6)
					| IA[source[start++]];
			result[iresult++] = (byte) (i3 >> 16);
			result[iresult++] = (byte) (i3 >> 8);
			result[iresult++] = (byte) i3;
			// Skip the line separator after every 19 groups
			if (linebreak > 0 && ++groupcount == 19) {
				start += 2;
				groupcount = 0;
			}
		}
		// In the tail, the remaining chars fill i3 from bit 18 down, then bytes are taken from bit
		// 16 down until resultsize is reached.
		if (resultcount < resultsize) {
			// Do the rest / padding
			int i3 = 0;
			for (int j = 0; start <= end - padding; j++)
				i3 |= IA[source[start++]] << 18 - j * 6;
			// Do padding
			for (int bits = 16; iresult < resultsize; bits -= 8)
				result[iresult++] = (byte) (i3 >> bits);
		}
		return result;
	}

	/**
	 * Decodes a String of BASE64 data into its binary equivalent. Optimized for
	 * speed.
	 * 
	 * @param source
	 * @param start
	 *            Starting position
	 * @param len
	 *            Length of character buffer
	 * @return byte array with binary data
	 */
	public static byte[] decodeFast(final String source, int start, final int len) {
		// If no work, return empty byte array.
		if (len == 0)
			return new byte[0];
		// Same steps as the char[] overload, reading from a String.
		int end = start + len - 1;
		// Find start
		while (start < end && IA[source.charAt(start)] < 0)
			start++;
		// Find end
		while (end > 0 && IA[source.charAt(end)] < 0)
			end--;
		// Check if possible padding
		final int padding = (source.charAt(end) == '=') ? (source.charAt(end - 1) == '=') ? 2 : 1 : 0;
		int linebreak = 0;
		// Check for linebreaks
		if (end - start + 1 > 76) {
			if (source.charAt(start + 76) == '\r')
				linebreak = (end - start + 1) / 78;
			linebreak <<= 1;
		}
		// Malloc return array
		final int resultsize = (((end - start + 1) - linebreak) * 6 >> 3) - padding;
		final byte[] result = new byte[resultsize];
		final int resultcount = resultsize / 3 * 3;
		int iresult = 0;
		for (int groupcount = 0; iresult < resultcount;) {
			// Quick encoding of 4 chars to 3 bytes
			int i3 = (IA[source.charAt(start++)] << 18) | (IA[source.charAt(start++)] << 12)
					| (IA[source.charAt(start++)] << 6) | IA[source.charAt(start++)];
			result[iresult++] = (byte) (i3 >> 16);
			result[iresult++] = (byte) (i3 >> 8);
			result[iresult++] = (byte) i3;
			// Skip the line separator after every 19 groups
			if (linebreak > 0 && ++groupcount == 19) {
				start += 2;
				groupcount = 0;
			}
		}
		if (resultcount < resultsize) {
			// Do the rest / padding
			int i3 = 0;
			for (int j = 0; start <= end - padding; j++)
				i3 |= IA[source.charAt(start++)] << 18 - j * 6;
			// Do padding
			for (int bits = 16; iresult < resultsize; bits -= 8)
				result[iresult++] = (byte) (i3 >> bits);
		}
		return result;
	}

	/**
	 * Decodes a String of BASE64 data into its binary equivalent. Optimized for
	 * speed.
	 * 
	 * @param s
	 *            the BASE64 data
	 * @return byte array with binary data
	 */
	public static byte[] decodeFast(final String s) {
		// Decodes the whole string; only the trimming loops mask chars with 0xff.
		final int len = s.length();
		// If no work, return empty byte array.
		if (len == 0)
			return new byte[0];
		int start = 0;
		int end = len - 1;
		// Find start
		while (start < end && IA[s.charAt(start) & 0xff] < 0)
			start++;
		// Find end
		while (end > 0 && IA[s.charAt(end) & 0xff] < 0)
			end--;
		// Check if possible padding
		final int padding = (s.charAt(end) == '=') ? (s.charAt(end - 1) == '=') ? 2 : 1 : 0;
		int linebreak = 0;
		// Check for linebreaks
		if (end - start + 1 > 76) {
			if (s.charAt(start + 76) == '\r')
				linebreak = (end - start + 1) / 78;
			linebreak <<= 1;
		}
		// Malloc return array
		final int resultsize = (((end - start + 1) - linebreak) * 6 >> 3) - padding;
		final byte[] result = new byte[resultsize];
		final int resultcount = resultsize / 3 * 3;
		int iresult = 0;
		for (int groupcount = 0; iresult < resultcount;) {
			// Quick encoding of 4 chars to 3 bytes
			int i3 = (IA[s.charAt(start++)] << 18) | (IA[s.charAt(start++)] << 12) | (IA[s.charAt(start++)] << 6)
					| IA[s.charAt(start++)];
			result[iresult++] = (byte) (i3 >> 16);
			result[iresult++] = (byte) (i3 >> 8);
			result[iresult++] = (byte) i3;
			// Skip the line separator after every 19 groups
			if (linebreak > 0 && ++groupcount == 19) {
				start += 2;
				groupcount = 0;
			}
		}
		if (resultcount < resultsize) {
			// Do the rest / padding
			int i3 = 0;
			for (int j = 0; start <= end - padding; j++)
				i3 |= IA[s.charAt(start++)] << 18 - j * 6;
			// Do padding
			for (int bits = 16; iresult < resultsize; bits -= 8)
				result[iresult++] = (byte) (i3 >> bits);
		}
		return result;
	}

}
