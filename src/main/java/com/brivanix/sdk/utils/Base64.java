/*
 * Converts bytes to and from a Base64 text in which 'i', '+' and '/' are each written as 'i'
 * followed by 'a', 'b' or 'c', so the output never contains '+' or '/'. It also derives an
 * eight-character passphrase from up to four hex digits. Both coders keep a bit buffer, where val
 * holds the pending bits and pos counts them.
 */
package com.brivanix.sdk.utils;

import java.io.ByteArrayOutputStream;

public class Base64 {
	private static final String logTag = Base64.class.getName();
	private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Entries for characters outside the alphabet stay 0, so decode treats them like 'A'.
	 */
	private static byte[] DECODE_TABLE = new byte[128];
	static {
		for (int i = 0; i < ALPHABET.length; i++) {
			DECODE_TABLE[(ALPHABET[i])] = (byte) i;
		}
	}

	public static String encode(byte[] data) {
		StringBuffer sb = new StringBuffer(data.length * 2);

		int pos = 0;
		int val = 0;
		try {
			for (int i = 0; i < data.length; i++) {
				val = val << 8 | data[i] & 0xFF;
				// Each pass emits the top 6 pending bits and masks them off, leaving fewer than 6;
				// e.g. one input byte leaves 2 bits for the tail step.
				for (pos += 8; pos > 5; val &= (1 << pos) - 1) {
					char ch = ALPHABET[(val >> (pos -= 6))];
					sb.append(ch == 'i' ? "ia" : (ch == '+' ? "ib"
							: (ch == '/' ? "ic" : ch)));
				}
			}

			// No '=' padding is written; the last group is filled out with zero bits instead.
			if (pos > 0) {
				val <<= 6 - pos;
				char ch = ALPHABET[val];
				sb.append(ch == 'i' ? "ia" : (ch == '+' ? "ib"
						: (ch == '/' ? "ic" : ch)));
			}
		} catch (Exception e) {
		}

		return sb.toString();
	}

	public static byte[] decode(char[] data) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);

		int pos = 0;
		int val = 0;

		try {
			for (int i = 0; i < data.length; i++) {
				char ch = data[i];
				// An 'i' not followed by a, b or c is stepped back over and decoded as itself. An
				// 'i' as the last character indexes past the array, and the catch then returns the
				// bytes decoded so far.
				if (ch == 'i') {
					++i;
					ch = data[i];
					if (ch == 'a') {
						ch = 'i';
					} else if (ch == 'b') {
						ch = '+';
					} else if (ch == 'c') {
						ch = '/';
					} else {
						--i;
						ch = data[i];
					}
				}
				val = val << 6 | DECODE_TABLE[ch];
				// Fewer than 8 bits left over at the end are dropped, which discards the zero fill
				// that encode added.
				for (pos += 6; pos > 7; val &= (1 << pos) - 1) {
					baos.write(val >> (pos -= 8));
				}
			}

		} catch (Exception e) {
		}

		return baos.toByteArray();
	}

	public static String generatePassphrase(String mac) {
		int m1, m2, m3, m4;
		int code;
		String tmp1 = null;
		String tmp2 = null;
		String tmp3 = null;
		String tmp4 = null;
		String result = "12348888";
		String AuthCode_value[] = { "2", "1", "2", "3", "4", "5", "6", "7",
				"8", "9" };
		// Empty input, or input longer than 4, returns the fixed default. A non-hex character
		// makes Integer.valueOf throw NumberFormatException, which is not caught here.
		if (mac == null || mac.length() == 0 || mac.length() > 4) {
			return result;
		}
		if (mac.length() == 4) {
			tmp1 = mac.substring(0, 1);
			tmp2 = mac.substring(1, 2);
			tmp3 = mac.substring(2, 3);
			tmp4 = mac.substring(3, 4);
		} else if (mac.length() > 1) {
			tmp1 = "F";
			tmp2 = "F";
			tmp3 = mac.substring(mac.length() - 2, mac.length() - 1);
			tmp4 = mac.substring(mac.length() - 1, mac.length());
		} else {
			tmp1 = "F";
			tmp2 = "F";
			tmp3 = "0";
			tmp4 = mac.substring(mac.length() - 1, mac.length());
		}
		// Each m is reduced mod 10, so it always indexes AuthCode_value in range. E.g. for "00"
		// the digits are F,F,0,0, giving m1=6, m2=1, m3=0 and m4=8, so code is 57 % 10 = 7, the
		// prefix is "8621" and the result is "86217777".
		m1 = (Integer.valueOf(tmp1, 16).intValue() + 1) * 81 % 10;
		m2 = (Integer.valueOf(tmp2, 16).intValue() + 2) * 63 % 10;
		m3 = (Integer.valueOf(tmp3, 16).intValue() & 6) * 45 % 10;
		m4 = (Integer.valueOf(tmp4, 16).intValue() + 4) * 27 % 10;
		code = ((m1 + 1) * (m3 + 3) + (m2 + 2) * (m4 + 4)) % 10;
		result = AuthCode_value[m4] + AuthCode_value[m1]
				+ AuthCode_value[m3] + AuthCode_value[m2];
		// If code equals the digit shown for m2 it is shifted by 5; the table shows "2" for index
		// 0 as well as index 2.
		if (code == Integer.parseInt(AuthCode_value[m2])) {
			code = (code + 5) % 10;
		}
		// The check digit is appended four times, making the result eight characters long.
		result = result + code;
		result = result + code;
		result = result + code;
		result = result + code;
		return result;
	}

}
