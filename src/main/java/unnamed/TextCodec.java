/*
 * Groups string and asset helpers: a separator splitter used by page parsing, a URL encoder for
 * characters above 255, a literal replace-all, a dip-to-pixel converter and a byte decoder for
 * bundled assets. Asset reading depends on shared static state. generateRegCode appends digits to
 * regCode from keyChars, and readDecrypted parses regCode into a one-byte key that is XORed with
 * every asset byte. generateRegCode must therefore run before any asset is read.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextCodec {
	// characters the registration code (and from it the asset key) is derived from
	public static char[] keyChars = {'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x'};
	public static long multA = 4L, multB = 6L, multC = 5179313L;
	public static String regCode = "";

	/**
	 * Subtracts the product of the three multipliers from num, and the byte cast keeps only the
	 * low eight bits.
	 */
	public static byte decodeByte(long num) {
		return (byte) (num - multA * multB * multC);
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel; e.g. 10 dip at density 1.75 is
	 * 17.5 and becomes 18.
	 */
	public static int dipToPx(Context context, float dipValue){
		float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue  * scale + 0.5f);
    }

	public static int countChar(String str, char ch) {
		// Counting starts at 1, so the result is the number of fields rather than separators:
		// "a#b#c" gives 3, and a string without the character gives 1.
		int count = 1;

		for (int i = 0; i < str.length(); i++)
			if (str.charAt(i) == ch)
				count++;

		return count;
	}

	public static String generateRegCode() {
		char[] abc = new char[26];
		char[] keyC = new char[8];
		int[] codes = new int[8];

		for (int i = 0; i < 26; i++)
			abc[i] = (char) ('a' + i);

		for (int i = 0; i < 8; i++) {
			keyC[i] = keyChars[i];
			// Each digit is the last decimal digit of char / 10 + char % 8; e.g. 'a' (97) gives 9
			// + 1 = 10, so the digit is 0.
			codes[i] = (keyC[i] / 10 + keyC[i] % 8);
			// Digits are appended to the static regCode rather than replacing it, so a second call
			// doubles its length.
			regCode += "" + (codes[i] - codes[i] / 10 * 10);
		}
		DownloadLog.logDownload("regCode generated");
		// The returned string is the key characters, while callers read the code itself from
		// regCode.
		return new String(keyC);
	}

	public static String urlEncode(String str) {
		String encoding = "UTF-8";
		// Spaces become '+' first. Characters 0..255, including '&' and '%', then pass through
		// unchanged, while any other character becomes its UTF-8 bytes as uppercase %XX groups,
		// one group per byte.
		str = str.replace(" ", "+");
		StringBuffer sb = new StringBuffer();
		char c;
		int i, j;
		for (i = 0; i < str.length(); i++){
			c = str.charAt(i);
			if (c < 0 || c > 255) {
				byte[] bytes = new byte[0];
				try {
					Character encodeStr = new Character(c);
					bytes = encodeStr.toString().getBytes(encoding);
				} catch (Exception e) {
				}
				for (j = 0; j < bytes.length; j++) {
					// Java bytes are signed, so adding 256 maps e.g. -28 to 228, which formats as
					// "E4".
					int k = bytes[j];
					if (k < 0)
						k += 256;
					sb.append("%" + Integer.toHexString(k).toUpperCase());
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}	

	/**
	 * With a null argument or an empty target, source is returned as it is; an empty target would
	 * otherwise match at the same position forever.
	 */
	public static String replaceAll(String source, String target, String replacement) {
		if ((source == null) || (target == null) || (replacement == null)
				|| (target.length() == 0))
			return source;

		int length = source.length();
		StringBuffer buffer = new StringBuffer(length);
		int start = 0;
		int targetLength = target.length();

		// a negative limit replaces every occurrence
		for (int limit = -1;; limit--) {
			if (limit == 0)
				break;
			int index = source.indexOf(target, start);
			if (index == -1)
				break;
			buffer.append(source.substring(start, index)).append(replacement);
			// The search resumes after the replaced match, so matches never overlap and inserted
			// text is never rescanned; e.g. replacing "aa" in "aaa" gives one replacement followed
			// by "a".
			start = index + targetLength;
		}
		buffer.append(source.substring(start));
		return buffer.toString();
	}	
	
	/**
	 * Any failure to open or decode, including a regCode that does not parse as a number, returns
	 * null instead of throwing.
	 */
	public static byte[] readAsset(AssetManager asMgr, String name) {
		byte[] btContent = null;
		try {
			InputStream input = asMgr.open(name);
			btContent = readDecrypted(input);
		} catch (Exception e) {}
		return btContent;
	}
	public static byte[] readDecrypted(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int in = 0x0;
		byte b, key = decodeByte(Long.parseLong(regCode));
		DownloadLog.logDownload("key derived");

		while ((in = input.read()) != -1) {
			b = (byte) in;
			b = (byte) (b ^ key);
			output.write(b);
		}
		return output.toByteArray();
	}	
	
	/**
	 * Splits at every occurrence and keeps empty fields; e.g. "a##b" gives "a", "", "b", and "a#"
	 * gives "a" and a final "".
	 */
	public static String[] split(String str, char ch) {
		int count = countChar(str, ch);
		String[] array = new String[count];

		for (int i = 0; i < array.length; i++) {
			if (i < array.length - 1) {
				array[i] = str.substring(0, str.indexOf(ch));
				str = str.substring(str.indexOf(ch) + 1);
			} else {
				array[i] = str;
			}
		}
		return array;
	}	
}
