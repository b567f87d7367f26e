/*
 * Performs the app's HTTP GETs and keeps login state in BookApplication static fields and
 * single-row database tables. In fetchStream, openConnection picks a route and timeouts from
 * getNetworkType, stored cookies are attached on request, 301 and 302 answers are followed by
 * hand, and a 200 body is read into memory after the response cookies are saved. The fetch
 * wrappers return null on any failure. BookApplication.isDefaultAppKey() picks either the
 * session-only pair or the full pair of attach and save methods.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class ApiConfig {
	public static String commandKey = "cmd";

	/**
	 * Used as a request header name, as a response header name in saveResponseCookies, and as the
	 * text sought in Set-Cookie values by saveAllCookies.
	 */
	public static String sessionCookieName = "ASP.NET_SessionId";

	/** Base server */
	public static String apiHost = "api.readerapp.example";
	/** API base address */
	public static String apiBaseUrl = "https://" + apiHost
			+ "/bookclient_android2.aspx?";
	/** Host of the single book's cover image */
	public static String imageHost = "http://pic.bookhost.example";

	public static String cachedValue = null;

	/**
	 * Returns the body of a final 200 answer, or null when there is no active network, when the
	 * final status is anything else, or when any step throws. withCookies governs both sending
	 * stored cookies and saving the ones in the response.
	 */
	public static ByteArrayOutputStream fetchStream(String url, Context context,
			boolean withCookies) {
		try {
			HttpURLConnection conn = openConnection(context, url);
			if (null != conn) {
				conn.setRequestMethod("GET");
				if (withCookies) {
					if (BookApplication.isDefaultAppKey()) {
						applySessionCookies(conn);
					} else {
						applyAllCookies(conn);
					}
				}
				conn.connect();
				int responseCode = conn.getResponseCode();
				// Each 301 or 302 opens a new connection to the Location value, which must be an
				// absolute URL for new URL to accept it. If the network drops between hops,
				// openConnection gives null and the resulting exception ends in a null return.
				while (responseCode == 302 || responseCode == 301) {
					String location = conn.getHeaderField("Location");
					conn.disconnect();
					conn = openConnection(context, location);
					conn.setRequestMethod("GET");
					// The account goes only to the host it was meant for.
					if (withCookies && new URL(location).getHost().equals(new URL(url).getHost())) {
						if (BookApplication.isDefaultAppKey()) {
							applySessionCookies(conn);
						} else {
							applyAllCookies(conn);
						}
					}
					conn.connect();
					responseCode = conn.getResponseCode();
				}
				InputStream input = conn.getInputStream();
				// Only exactly 200 yields a body and saves cookies; a 204 falls through to the
				// null return, and error statuses have already made getInputStream throw.
				if (responseCode == 200) {
					if (withCookies) {
						if (BookApplication.isDefaultAppKey()) {
							saveResponseCookies(conn);
						} else {
							saveAllCookies(conn);
						}
					}
					// The whole body is copied into memory; the buffer keeps the byte-at-a-time
					// loop from reading the socket once per byte.
					BufferedInputStream bufferin = new BufferedInputStream(input);
					ByteArrayOutputStream outbytes = new ByteArrayOutputStream();
					int ch;
					while ((ch = bufferin.read()) != -1) {
						outbytes.write(ch);
					}
					bufferin.close();
					return outbytes;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] fetchBytes(String url, Context context) {
		try {
			ByteArrayOutputStream stream = fetchStream(url, context, false);
			if (null != stream) {
				return stream.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The only wrapper that both sends and stores cookies; it decodes the body as UTF-8.
	 */
	public static String fetchTextWithCookies(String url, Context context) {
		try {
			ByteArrayOutputStream stream = fetchStream(url, context, true);
			if (null != stream) {
				return new String(stream.toByteArray(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String fetchText(String url, Context context) {
		try {
			ByteArrayOutputStream stream = fetchStream(url, context, false);
			if (null != stream) {
				return new String(stream.toByteArray(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null with no active, available network or on any exception. Wi-Fi gives wifi; a
	 * mobile network gives its extra info lower-cased, or mobile when that is empty, so extra info
	 * Internet gives internet. Any other type keeps its upper-case type name.
	 */
	public static String getNetworkType(Context context) {
		String zTxNetType = null;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				zTxNetType = info.getTypeName().toUpperCase();

				if (zTxNetType.equals("MOBILE")) {
					String extraInfo = info.getExtraInfo();
					zTxNetType = extraInfo == null ? null : extraInfo.toLowerCase();
					if (zTxNetType == null || zTxNetType.length() == 0) {
						zTxNetType = "mobile";
					}

				} else if (zTxNetType.equals("WIFI")) {
					zTxNetType = "wifi";
				}
			}
		} catch (Exception ex) {
			zTxNetType = null;
		}
		return zTxNetType;
	}

	/**
	 * Returns null when getNetworkType does, so callers must check. Types internet and wifi
	 * connect direct with 6 s connect and 12 s read timeouts; any type other than cmwap uses the
	 * default proxy when one is set, or else connects direct with 4 s and 8 s.
	 */
	public static HttpURLConnection openConnection(Context sContext,
			String surl) throws IOException {
		HttpURLConnection conn = null;
		String type_net = getNetworkType(sContext);
		if (null == type_net) {
			return null;
		}
		// The request goes to the proxy address with the original host:port in X-Online-Host, and
		// uses the longest timeouts, 8 s and 16 s.
		if (type_net.equals("cmwap")) {
			URL url = new URL(surl);
			String host = Proxy.getHost(sContext);
			int port = Proxy.getPort(sContext);
			if (port != -1) {
				host = host + ":" + port;
			}
			String reqOldHost = url.getHost();
			port = url.getPort();
			if (port != -1) {
				reqOldHost = reqOldHost + ":" + port;
			}
			surl = surl.replace(reqOldHost, host);
			URL proxyUrl = new URL(surl);
			conn = (HttpURLConnection) proxyUrl.openConnection();
			conn.setRequestProperty("X-Online-Host", reqOldHost);
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(16000);
		} else if (type_net.equals("internet") || type_net.equals("wifi")) {
			URL url = new URL(surl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(12000);

		} else {
			String prot = Proxy.getDefaultHost();
			if (prot != null) {
				java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
						new InetSocketAddress(Proxy.getDefaultHost(),
								Proxy.getDefaultPort()));
				URL url = new URL(surl);
				conn = (HttpURLConnection) url.openConnection(proxy);
				conn.setConnectTimeout(6000);
				conn.setReadTimeout(12000);
			} else {
				URL url = new URL(surl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(4000);
				conn.setReadTimeout(8000);
			}
		}
		conn.setRequestProperty("Accept", "*/*");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setDoInput(true);
		// Redirects go through fetchStream's own loop, which keeps the account to its host.
		conn.setInstanceFollowRedirects(false);
		return conn;
	}

	/**
	 * The loop starts at index 1 because key 0 is usually the status line, whose null key would
	 * end the loop at once. Each Set-Cookie is merged into BookApplication.cookies, which must be
	 * non-null. With cookies a=1, the headers b=2; path=/ and then a=3 give 'a=1,b=2,' and then
	 * 'b=2,a=3,'; the final trim drops the last comma, and the list goes to field F0 of the first
	 * T6 record. A response header named like the session cookie goes to T7 and to
	 * BookApplication.sessionId.
	 */
	private static void saveResponseCookies(HttpURLConnection conn) {
		String cookie = null;
		String headerName = "";
		for (int i = 1; (headerName = conn.getHeaderFieldKey(i)) != null; i++) {
			DownloadLog.logDownload(headerName);
			if (headerName.equalsIgnoreCase("Set-Cookie")) {
				cookie = conn.getHeaderField(i).toString();
				BookApplication.cookies = storeCookie(BookApplication.cookies, cookie) + ",";
			}
		}
		if (cookie != null) {
			BookApplication.cookies = BookApplication.cookies.substring(0,
					BookApplication.cookies.length() - 1);
			BookRecord[] records = BookApplication.database.selectAll("T6");
			records[0].setField("F0", BookApplication.cookies);
			records[0].save();
		}

		String sessionId = conn.getHeaderField(sessionCookieName);
		if (sessionId != null) {
			BookRecord[] records = BookApplication.database.selectAll("T7");
			records[0].setField("F0", sessionId);
			records[0].save();
			BookApplication.sessionId = sessionId;
		}
	}

	/**
	 * Puts the name=value part of a Set-Cookie header into the comma-separated list, in place of
	 * an earlier value of the same name.
	 */
	private static String storeCookie(String cookies, String header) {
		String pair = header.split(";")[0].trim();
		// The = stays in the name, so sid= matches sid=old but not sid2=x. Empty entries are
		// dropped, and the new pair always goes last.
		String name = pair.split("=")[0] + "=";
		String kept = "";
		for (String old : cookies.split(",")) {
			if (old.length() > 0 && !old.startsWith(name)) {
				kept += old + ",";
			}
		}
		return kept + pair;
	}

	private static void applySessionCookies(HttpURLConnection conn) {
		if (BookApplication.cookies != null) {
			conn.setRequestProperty("Cookie", BookApplication.cookies);
		}
		if (BookApplication.sessionId != null) {
			conn.setRequestProperty(sessionCookieName, BookApplication.sessionId);
		}
	}

	/**
	 * Reads from one character past the first userid up to the next &, so auth=userid=42&name=x
	 * gives 42. With no userid, or no & after it, it returns an empty string.
	 */
	private static String extractUserId(String cookie) {
		int startIndex;
		int endIndex;
		try {
			if (cookie.contains("userid")) {
				startIndex = cookie.indexOf("userid");
				endIndex = cookie.indexOf('&', startIndex);
				startIndex += "userid".length() + 1;
				return cookie.substring(startIndex, endIndex);
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Assumes the value starts with the cookie name, so sessionCookieName=abc; path=/ gives abc.
	 * With no ; the substring throws and an empty string comes back.
	 */
	private static String extractSessionId(String cookie) {
		int startIndex;
		int totalLen;
		try {
			if (cookie.contains(sessionCookieName)) {
				totalLen = cookie.indexOf(';');
				startIndex = sessionCookieName.length() + 1;
				return cookie.substring(startIndex, totalLen);
			}
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Besides the cookie list and the session id, this also sends the stored user id, name and
	 * password as headers of their own.
	 */
	private static void applyAllCookies(HttpURLConnection conn) {
		if (BookApplication.cookies != null) {
			conn.setRequestProperty("Cookie", BookApplication.cookies);
		}
		if (BookApplication.sessionId != null) {
			conn.setRequestProperty(sessionCookieName, BookApplication.sessionId);
		}
		if (BookApplication.userId != null) {
			conn.setRequestProperty("userid", BookApplication.userId);
		}
		if (BookApplication.userName != null) {
			conn.setRequestProperty("username", BookApplication.userName);
		}
		if (BookApplication.userPass != null) {
			conn.setRequestProperty("userpass", BookApplication.userPass);
		}
	}

	/**
	 * Works like saveResponseCookies, but the session id and user id are also parsed from
	 * Set-Cookie values; a cookie holding both names sets only sessionId. The cookie list goes to
	 * T6, a non-empty session id goes to T7 only if some Set-Cookie arrived, and a non-empty user
	 * id goes to T8 even if none did. The username and userpass response headers update memory and
	 * fields F0 and F1 of T1.
	 */
	private static void saveAllCookies(HttpURLConnection conn) {
		String cookie = null;
		String headerName = "";
		for (int i = 1; (headerName = conn.getHeaderFieldKey(i)) != null; i++) {
			DownloadLog.logDownload(headerName);
			if (headerName.equalsIgnoreCase("Set-Cookie")) {
				cookie = conn.getHeaderField(i).toString();
				BookApplication.cookies = storeCookie(BookApplication.cookies, cookie) + ",";
				if (cookie.contains(sessionCookieName)) {
					BookApplication.sessionId = extractSessionId(cookie);
				} else if (cookie.contains("userid")) {
					BookApplication.userId = extractUserId(cookie);
				}
			}
		}
		if (cookie != null) {
			BookApplication.cookies = BookApplication.cookies.substring(0,
					BookApplication.cookies.length() - 1);
			BookRecord[] records = BookApplication.database.selectAll("T6");
			records[0].setField("F0", BookApplication.cookies);
			records[0].save();

			if (BookApplication.sessionId != null
					&& !BookApplication.sessionId.equals("")) {
				records = BookApplication.database.selectAll("T7");
				records[0].setField("F0", BookApplication.sessionId);
				records[0].save();
			}
		}

		if (BookApplication.userId != null
				&& !BookApplication.userId.equals("")) {
			BookRecord[] records = BookApplication.database.selectAll("T8");
			records[0].setField("F0", BookApplication.userId);
			records[0].save();
		}
		String value = conn.getHeaderField("username");
		if (value != null) {
			BookApplication.userName = value;
			BookRecord[] records = BookApplication.database.selectAll("T1");
			records[0].setField("F0", BookApplication.userName);
			records[0].save();
		}
		value = conn.getHeaderField("userpass");
		if (value != null) {
			BookApplication.userPass = value;
			BookRecord[] records = BookApplication.database.selectAll("T1");
			records[0].setField("F1", BookApplication.userPass);
			records[0].save();
		}
	}

}
