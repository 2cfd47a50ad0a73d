/*
 * decrypt undoes encrypt; the eight-byte key repeats along the text.
 */
package com.kp.security;

/**
 * Stand-in for the maker's own cipher com.kp.security.Encryption, which cannot be had. A small
 * reversible replacement: the UTF-8 bytes XOR a fixed key, written as hex. HttpRequestUtil.post
 * sends encrypt(param); the kpserver backend replacement reads it back with decrypt.
 */
public class Encryption {

	private static final byte[] KEY = { 'q', 'u', 'i', 'c', 'k', 'r', 'u', 'n' };

	public static String encrypt(String text) throws Exception {
		byte[] b = text.getBytes("UTF-8");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			sb.append(String.format("%02x", (b[i] ^ KEY[i % KEY.length]) & 0xff));
		}
		return sb.toString();
	}

	public static String decrypt(String hex) throws Exception {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ KEY[i % KEY.length]);
		}
		return new String(b, "UTF-8");
	}
}
