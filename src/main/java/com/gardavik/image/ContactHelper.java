package com.gardavik.image;

import java.nio.charset.Charset;

/**
 * Spelling of names for the friend list's letter sections and filter: Latin letters and digits are
 * kept, and each Chinese character is replaced by the initial letter of its pinyin, found from
 * its position in the GB2312 table (level-one characters are ordered by pinyin there).
 */
public final class ContactHelper {
	private static ContactHelper instance;
	private static final Charset GB2312 = Charset.forName("GB2312");
	// First GB2312 code (high byte << 8 | low byte) of each initial, A..Z (I, U, V start no syllable).
	private static final int[] STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
			0xC8F6, 0xCBFA, 0xCDDA, 0xCDDA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'j', 'k',
			'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'w', 'w', 'x', 'y', 'z' };

	public static synchronized ContactHelper getInstance() {
		if (instance == null) {
			instance = new ContactHelper();
		}
		return instance;
	}

	/** The spelling of a name in lower case; "" for null. */
	public String getPinyin(String name) {
		return getSpelling(name);
	}

	public static String getSpelling(String name) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 0x80) {
				if (Character.isLetterOrDigit(c)) {
					sb.append(Character.toLowerCase(c));
				}
				continue;
			}
			byte[] bytes = String.valueOf(c).getBytes(GB2312);
			if (bytes.length != 2) {
				continue;
			}
			int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
			if (code < STARTS[0] || code >= STARTS[STARTS.length - 1]) {
				continue;
			}
			for (int k = LETTERS.length - 1; k >= 0; k--) {
				if (code >= STARTS[k]) {
					sb.append(LETTERS[k]);
					break;
				}
			}
		}
		return sb.toString();
	}
}
