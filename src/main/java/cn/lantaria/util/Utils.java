/*
 * Converts between byte arrays and hex text with two digits per byte.
 */
package cn.lantaria.util;

/** 十六进制转换 */
public class Utils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** 每个字节两位小写十六进制数字；null 或空时为 ""。 */
	public static String bytesToHexString(byte[] src) {
		if (src == null || src.length == 0) {
			return "";
		}
		char[] out = new char[src.length * 2];
		for (int i = 0; i < src.length; i++) {
			// The mask removes sign extension: (byte) 0xAB >> 4 is -6, and -6 & 0x0f = 0xa, so
			// 0xAB gives "ab".
			out[i * 2] = HEX[(src[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[src[i] & 0x0f];
		}
		return new String(out);
	}

	/** 十六进制文本（大小写均可）转字节；末尾多出的单个数字忽略。 */
	public static byte[] hexString2Bytes(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// Each pair of characters gives one byte; e.g. "Ab" gives 0xab.
			out[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4) | Character.digit(hex.charAt(i * 2 + 1), 16));
		}
		return out;
	}
}
