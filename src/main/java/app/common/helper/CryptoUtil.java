/*
 * Computes hex message digests and a reversible text cipher built on Base64. encrypt
 * Base64-encodes the text and packs each pair of Base64 characters into one number, the first
 * index times 100 plus the second. It raises that number to a power modulo PUB_KEY[0] with getMod,
 * stores each result as two bytes, and Base64-encodes the bytes again. decrypt runs the same steps
 * backwards with the exponent PRI_KEY[2].
 */
package app.common.helper;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Base64;

public class CryptoUtil {

	// {modulus, public exponent}
	public static final int[] PUB_KEY = { 0, 0 };
	// index 2: private exponent
	public static final int[] PRI_KEY = { 0, 0, 0 };

	public static String encode(String plainText, String algorithm) {
		String digestString = null;
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(plainText.getBytes());
			byte[] hash = md.digest();
			BigInteger digest = new BigInteger(1, hash);
			// Pads the hex to two digits per hash byte, so MD5's 16 bytes always give 32
			// characters. Returns null if the algorithm is unknown or hashing fails.
			digestString = String.format("%0" + (hash.length * 2) + "x", digest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return digestString;
	}

	public static String encodeMD5String(String plainText) {
		return encode(plainText, "MD5");
	}

	public static int mapB64ToInt(byte b) {
		// [A-Z]的ASCII码65-90
		if (b >= 'A' && b <= 'Z')
			return b - 'A';
		// [a-z]的ASCII码97-122
		if (b >= 'a' && b <= 'z')
			return b + 26 - 'a';
		// [0-9]的ASCII码48-57
		if (b >= '0' && b <= '9')
			return b + 52 - '0';
		// '+' 43
		if (b == '+')
			return 62;
		// '/' 47
		if (b == '/')
			return 63;
		// '=' 61
		return 64;
	}

	public static byte mapIntToB64(int b) {
		if (b < 0)
			b += 256;
		if (b < 26)
			return (byte) ('A' + b);
		if (b < 52)
			return (byte) ('a' + b - 26);
		if (b < 62)
			return (byte) ('0' + b - 52);
		if (b == 62)
			return '+';
		if (b == 63)
			return '/';
		return '=';
	}

	// m^K mod E by square-and-multiply
	public static int getMod(int m, int K, int E) {
		// Example: m=3, K=5, E=7. K's bits are stored low first (1,0,1) and read high first: a
		// goes 1→3, then 9%7=2, then 4·3%7=5, which matches 3^5=243≡5 mod 7. When K≤0, count stays
		// 0 and the method returns 1.
		int count = 0;
		int KS[] = new int[32];
		while (K > 0) {
			KS[count] = K % 2;
			K /= 2;
			count++;
		}
		int a = 1; // 保留值
		int i;
		for (i = 0; i < count; i++) {
			a = a * a % E;
			if (KS[count - i - 1] == 1) {
				a = a * m % E;
			}
		}
		return a;
	}

	public static String encrypt(String str) {
		String p = str;
		byte[] s = new Base64().encode(p.getBytes());

		byte[] e = new byte[s.length / 2 * 2];

		for (int i = 0; i < s.length / 2; i++) {
			// A pair packs to at most 64·100+64 = 6464. The result c is split into a high byte
			// c/256 and a low byte c%256, so c must stay below 65536 to round-trip.
			int t =
				mapB64ToInt(s[i * 2]) * 100 + mapB64ToInt(s[i * 2 + 1]);

			int c = getMod(t, PUB_KEY[1], PUB_KEY[0]);
			e[i * 2] = (byte) (c / 256);
			e[i * 2 + 1] = (byte) (c % 256);
		}

		return new String(new Base64().encode(e));
	}

	public static String decrypt(String str) {
		System.out.println(String.format("decrypting %s", str));
		byte[] e = new Base64().decode(str.getBytes());
		byte[] s = new byte[e.length];
		int n = e.length / 2;
		for (int i = 0; i < n; i++) {
			int F = e[2 * i];
			if (F < 0)
				F += 256;
			int G = e[2 * i + 1];

			if (G < 0)
				G += 256;

			// Rebuilds each 16-bit value from its two unsigned bytes, e.g. 0x19,0x0A → 25·256+10 =
			// 6410, then splits the decrypted t back into two Base64 indices with /100 and %100.
			int t = getMod(F * 256 + G, PRI_KEY[2], PUB_KEY[0]);
			s[i * 2] = mapIntToB64(t / 100);
			s[i * 2 + 1] = mapIntToB64(t % 100);

		}

		return new String(new Base64().decode(s));
	}
}
