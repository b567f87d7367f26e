/*
 * Reads a UTF-8 text asset and replaces each copy of a fixed three-byte sequence with a space; the
 * two URL constants are built over http on ApiConfig.apiHost.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class ContentDecoder {
	public static final String bookSingleUrl = "http://"
			+ ApiConfig.apiHost + "/booksingle/";
	public static final String api360Url = "http://"
			+ ApiConfig.apiHost + "/360/";

	/**
	 * If decoding throws, null is returned; if only the replacement throws, the text comes back
	 * unreplaced.
	 */
	public static String readAssetText(String assetName) {
		byte[] fileContent = TextCodec.readAsset(BookApplication.assets,
				assetName);
		String content = null;
		try {
			content = new String(fileContent, "UTF-8");
			byte bomFirst = -18;
			byte bomSecond = -105;
			byte bomThird = -91;
			byte[] bomBytes = new byte[] { bomFirst, bomSecond, bomThird };
			String bomString = new String(bomBytes, 0, bomBytes.length, "UTF-8");
			return TextCodec.replaceAll(content, bomString, " ");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
}
