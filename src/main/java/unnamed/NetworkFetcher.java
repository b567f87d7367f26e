/*
 * Runs HTTP GET requests on a shared fixed thread pool and reports progress and results to each
 * request's ResultListener. submit wraps a FetchRequest in a FetchTask, and the pool thread goes
 * through runRequest to performRequest. performRequest opens a connection with openConnection,
 * follows redirects, and then either delivers the body or resubmits the request through
 * closeAndRetry. openConnection picks the proxy and timeouts from getNetworkType. The pool, its
 * queue and usingCmwap are static, so every instance shares them.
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkFetcher{ 
	public Context context;	
	public static String lastNetworkType = "";
	public static boolean usingCmwap = false;
	/**
	 * Holds up to 10 waiting tasks. Once all 10 threads are busy and the queue is full, execute
	 * throws RejectedExecutionException under the executor's default policy.
	 */
	private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(10);
    private static final ThreadFactory threadFactory = new UserTaskThreadFactory();
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 10,60,TimeUnit.SECONDS, taskQueue, threadFactory);
	
	public static NetworkFetcher create(Context context){
		return new NetworkFetcher(context);
	}
	/**
	 * Returns null when getNetworkType finds no usable network. Otherwise the connection goes
	 * through the gateway, directly, or through the system default proxy, each with its own
	 * timeouts in milliseconds.
	 */
	public static HttpURLConnection openConnection(Context context, String urlStr) throws IOException {
		usingCmwap = false;
		HttpURLConnection conn;
		String networkType = getNetworkType(context);
		if (networkType == null) {
			return null;
		}
		if (networkType.equals("cmwap")) {
			// route through the carrier WAP gateway, passing the real host in a header
			URL url = new URL(urlStr);
			String proxyHost = Proxy.getHost(context);
			int proxyPort = Proxy.getPort(context);
			// Both getPort calls return -1 when no port is set, so a port is appended only when
			// one exists.
			if (proxyPort != -1) {
				proxyHost += ":" + proxyPort;
			}
			String urlHost = url.getHost();
			int urlPort = url.getPort();
			if (urlPort != -1) {
				urlHost += ":" + urlPort;
			}
			urlStr = urlStr.replace(urlHost, proxyHost);
			url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("X-Online-Host", urlHost);
			conn.setConnectTimeout(8 * 1000);
			conn.setReadTimeout(16 * 1000);
			usingCmwap = true;
		} else {
			// "internet" can only be a mobile network's lowercased extra info from getNetworkType;
			// both it and wifi connect directly.
			if (networkType.equals("internet") || networkType.equals("wifi")) {
				
				conn = (HttpURLConnection) new URL(urlStr).openConnection();
				conn.setConnectTimeout(6 * 1000);
				conn.setReadTimeout(12 * 1000);
			} else {
				
				// Any other type uses the system default HTTP proxy when one is set. Without one
				// it connects directly with the shortest timeouts, 4 s to connect and 8 s to read.
				if(Proxy.getDefaultHost()!=null){ 
					java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
					conn = (HttpURLConnection) new URL(urlStr).openConnection(proxy);
					conn.setConnectTimeout(6 * 1000);
					conn.setReadTimeout(12 * 1000);
				}else{
					conn = (HttpURLConnection) new URL(urlStr).openConnection(); 
					conn.setConnectTimeout(4 * 1000);
					conn.setReadTimeout(8 * 1000);
				}
			}
		}	
		conn.setRequestProperty("Accept", "*/*");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setDoInput(true);
		return conn;
	}

	static void runRequest(NetworkFetcher fetcher, FetchRequest request) {
		fetcher.performRequest(request);
	}
	
	// content type codes: 2 json, 1 binary stream, 0 anything else
	private void applyContentType(HttpURLConnection connection, FetchRequest request) {
		try {
			String contentType = connection.getHeaderField("content-type");
			if (contentType != null && contentType.length() > 0) {
				if (contentType.startsWith("application/json")) {
					request.setContentType(2);
				} else if (contentType.startsWith("application/octet-stream")) {
					request.setContentType(1);
				} else {
					request.setContentType(0);
				}
			} else {
				request.setContentType(0);
			}
		} catch (Exception ignored) {
			request.setContentType(0);
		}
	}
	
	/**
	 * Releases the connection and the stream, then queues the same request object so its
	 * retryCounter carries over. Any exception, including a rejection from a full pool, is
	 * swallowed, and no status is reported for it.
	 */
	private void closeAndRetry(HttpURLConnection connection, InputStream inputStream, FetchRequest request) {
		try {
			if (connection != null) {
				connection.disconnect();
				System.gc();
			}

			if (inputStream != null) {
				inputStream.close();
				System.gc();
			}

			submit(request);
		} catch (Throwable ignored) {
		}
	}
	
	/**
	 * Counts a failure and returns true once the count exceeds threshold, resetting it to 0. With
	 * threshold 1, the first call goes from 0 to 1 and returns false; the second goes from 1 to 2,
	 * returns true and resets.
	 */
	private boolean shouldRetry(int threshold, int[] counter) {
		boolean result = false;
		counter[0]++;
		if (counter[0] > threshold) {
			result = true;
			counter[0] = 0;
		}
		
		return result;
	}
	
	/**
	 * Returns "wifi", a mobile network's lowercased extra info ("mobile" when that is empty), or
	 * any other type name in upper case. Returns null when no active network is available or the
	 * lookup throws.
	 */
	public static  String getNetworkType(Context context) {
		String networkType = null;
		try {
			ConnectivityManager ms = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = ms.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				networkType = info.getTypeName().toUpperCase();
				if (networkType.equals("MOBILE")) {
					networkType = info.getExtraInfo();
					if (networkType != null && networkType.length() != 0) {
						networkType = networkType.toLowerCase();
					} else {
						networkType = "mobile";
					}
				} else {
					if (networkType.equals("WIFI")) {
						networkType = "wifi";
					}
				}
				return networkType;
			} else {
				networkType = null;
			}
		} catch (Exception ignored) {
			networkType = null;
		}		
		return networkType;
	}
	 
	private NetworkFetcher(Context ctx){
		this.context = ctx;
	}
	
	/**
	 * Failures while opening the connection report a status and return before any request is sent.
	 * Any exception after that point is reported as one status by the catch blocks at the end.
	 */
	private void performRequest(FetchRequest request) {		
		HttpURLConnection connection = null;
		String url = request.getUrl();
		InputStream inputStream = null;
		ResultListener callback = request.getCallback();
		try {
			callback.onStatus("112001");
			connection = NetworkFetcher.openConnection(context, url);
			if(connection == null){
				callback.onStatus("112007");
				return;
			}
		} catch (Exception e) {
			callback.onStatus("112007");
			return;
		}
	
		try {
			connection.setRequestMethod("GET");
			connection.connect(); 
			int responseCode = connection.getResponseCode();
			
			// Follows 301 and 302 by hand. There is no limit on hops, and a missing Location
			// header makes openConnection fail.
			while(responseCode == 302 || responseCode == 301){
				String newUrl = connection.getHeaderField("Location");
				connection.disconnect();
				connection = NetworkFetcher.openConnection(context, newUrl);
				connection.setRequestMethod("GET");
				connection.connect();
				responseCode = connection.getResponseCode();
			}
			
			callback.onStatus("112002");
			// An error status has its body on the error stream; getInputStream would throw.
			inputStream = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			callback.onStatus("112003");
			// The first non-200 response resubmits the request. On the next one, shouldRetry
			// returns true, resets the counter, and the code falls through to the error statuses
			// below.
			if (responseCode != HttpURLConnection.HTTP_OK && shouldRetry(1, request.retryCounter) == false) {
				closeAndRetry(connection, inputStream, request);
				return;
			}
			if (responseCode == HttpURLConnection.HTTP_OK) {
				applyContentType(connection, request);

				byte[] answer = readBytes(inputStream);	
				inputStream.close();
				
				// Complete-URL requests get raw bytes. Host-plus-query requests must decode to
				// text that starts with a marker.
				if(request.isFullUrl()){
					
					callback.onBytes(answer);	
					callback.onStatus("112004");
				}else {
					 
					try {
						String text = (new String(answer, 0, answer.length, "UTF-8")).replace("\r", "")
								.replace(String.valueOf((char)0xe5e5), "");
						String rpcResult = null;
						
						// the payload starts with one of the known markers
						if(text.startsWith("baixiu") == true) 
						{ 
							rpcResult = text.substring("baixiu".length()); 
							callback.onStatus("112004");
							callback.onText(rpcResult);								
						}	
						else if(text.startsWith("welvitec") == true) 
						{ 
							rpcResult = text.substring("welvitec".length()); 
							callback.onStatus("112004");
							callback.onText(rpcResult);								
						}
						else if(text.startsWith("browse") == true) 
						{ 
							rpcResult = text.substring("browse".length()); 
							callback.onStatus("112004");
							callback.onText(rpcResult);								
						}
						else if (shouldRetry(1, request.retryCounter) == true) {
							callback.onStatus("112008");
						} else {
							closeAndRetry(connection, inputStream, request);
						}
					} catch (UnsupportedEncodingException e) {
						callback.onStatus("112010");
					}
				}  
			} else if (responseCode >= 400 && responseCode < 500) {
				callback.onStatus("112006");
			} else {
				callback.onStatus("112007");
			}
		} catch (ProtocolException e) {
			callback.onStatus("112009");
		} catch (IOException e) {
			callback.onStatus("112009");
		} catch (Exception e) {
			callback.onStatus("112009");
		}
	}
	
	/**
	 * Reads one byte at a time until end of stream; the buffer wrapper keeps those reads off the
	 * underlying stream. The stream is left open, so the caller closes it.
	 */
	public byte[] readBytes(InputStream inStream) throws IOException {
		BufferedInputStream bufIn = new BufferedInputStream(inStream);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		do {
			int i = bufIn.read();
			if (i == -1) {
				break;
			}
			baos.write(i);
		} while (true);
 
		return baos.toByteArray();
	}
	public void submit(FetchRequest request) {
		executor.execute(new FetchTask(this, request));
	}
}
