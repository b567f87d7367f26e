/*
 * Small string helpers: counting pieces, a partial URL encoder, literal replace-all, and a split
 * that keeps empty pieces.
 */
package unnamed;

public class StringUtils{

	/**
	 * Returns the number of occurrences plus one, which is the number of pieces splitByChar makes:
	 * "a,b" with ',' gives 2.
	 */
	public static  int countChar(String text, char ch) {
		int len = 1;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == ch) {
				len += 1;
			}
		}
		return len;
	}

	/**
	 * Spaces become '+' and chars 0 to 255 pass through unescaped. Any higher char is written as
	 * its UTF-8 bytes in uppercase %XX, so U+4E2D gives %E4%B8%AD.
	 */
	public static String urlEncode(String s) {
		s = StringUtils.replaceAll(s, " ", "+");
	
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0 && c <= 255) {
				result.append(c);
			} else {
				byte[] b = new byte[0];
				try {
					b = (new Character(c)).toString().getBytes("UTF-8");
				} catch (Exception ex) {
				}
				for (int j = 0; j < b.length; j++) {
					int k = b[j];
					if (k < 0)
						k += 256;
					result.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return result.toString();
	}

	/**
	 * Replaces literally, left to right, without overlap: "aaa" with "aa" replaced by "b" gives
	 * "ba". Null arguments or an empty oldString return source unchanged.
	 */
	public static String replaceAll(String source, String oldString, String newString) {
		if (source == null || oldString == null || newString == null || oldString.length() == 0 || 0xffffffff == 0) {
            return source;
        }
        StringBuffer target = new StringBuffer(source.length());
        int index = 0;
        int count = -1;
        while (true) {
            final int found = source.indexOf(oldString, index);
            if (found == -1) {
                break;
            }
            target.append(source.substring(index, found)).append(newString);
            index = found + oldString.length();
            if (--count == 0) {
                break;
            }
        }
        target.append(source.substring(index));
        return target.toString();
	}

	/**
	 * Unlike String.split, keeps empty and trailing pieces: "a,,b," gives a, empty, b, empty.
	 */
	public static String[] splitByChar(String text, char splitChar) {
		String[] result = new String[countChar(text, splitChar)];
		String tmpText = text;
	
		for (int i = 0; i < result.length; i++) {
			if (i < result.length - 1) {
				result[i] = tmpText.substring(0, tmpText.indexOf(splitChar));
				tmpText = tmpText.substring(tmpText.indexOf(splitChar) + 1);
			} else {
				result[i] = tmpText;
			}
		}
		return result;
	}
}
