/*
 * Exercises NetworkFetcher and ApiConfig.fetchTextWithCookies against local HTTP servers, judging
 * each request by the sequence of status codes its ResultListener receives. Results collects those
 * codes and the text or byte payload, and fetch waits until one of the four codes these tests
 * treat as final arrives. The cases cover a reply with the marker, bytes from a full URL, single
 * retries for a reply without a marker and for a missing page, and a redirect to another host that
 * must not carry the session.
 */
package cn.welvitec.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import unnamed.ApiConfig;
import unnamed.BookApplication;
import unnamed.FetchRequest;
import unnamed.NetworkFetcher;
import unnamed.ResultListener;

public class NetworkFetcherTest extends ReaderHost {
	static class Results implements ResultListener {
		/**
		 * waitUntil reads these on the test thread while the callbacks may write them from another
		 * thread, so the list is copy-on-write and the fields are volatile.
		 */
		final List<String> statuses = new CopyOnWriteArrayList<String>();
		volatile String text;
		volatile byte[] bytes;

		public void onText(String content) {
			text = content;
		}

		public void onBytes(byte[] data) {
			bytes = data;
		}

		public void onStatus(String status) {
			statuses.add(status);
		}

		Results fetch(FetchRequest request) {
			NetworkFetcher.create(RuntimeEnvironment.getApplication()).submit(request);
			// Stops at the first status among 112004, 112006, 112008 and 112009. Any other status
			// keeps it waiting, up to waitUntil's 15 second limit.
			waitUntil(() -> statuses.stream().anyMatch(List.of("112004", "112006", "112008", "112009")::contains));
			return this;
		}
	}

	@Test
	public void aMarkedReplyIsReportedAsTextAfterTheMarker() {
		Results results = new Results();
		// The host path has no scheme and the query goes in a separate argument; the statuses run
		// 112001 to 112003, then 112004 with the text.
		results.fetch(new FetchRequest(results, false, server().getHost() + "/welvitec.aspx", "cmd=main_class"));
		assertEquals(List.of("112001", "112002", "112003", "112004"), results.statuses);
		assertTrue(results.text, results.text.startsWith("{\"data\":{\"classlist\""));
	}

	@Test
	public void aFullUrlIsReportedAsBytes() {
		Results results = new Results();
		results.fetch(new FetchRequest(results, true, "http://" + server().getHost() + "/cover/101.png"));
		// A PNG file starts with one signature byte followed by the letters PNG, so bytes 1 to 3
		// show that the raw bytes arrived unchanged.
		assertEquals("PNG", new String(results.bytes, 1, 3));
	}

	@Test
	public void aReplyWithoutAMarkerIsAskedForOnceMoreThenReported() {
		Results results = new Results();
		results.fetch(new FetchRequest(results, false, server().getHost() + "/bookclient_android2.aspx", "cmd=main_class"));
		// The run 112001 to 112003 appears twice, which is one retry, and 112008 then ends the
		// request.
		assertEquals(List.of("112001", "112002", "112003", "112001", "112002", "112003", "112008"), results.statuses);
	}

	@Test
	public void aMissingPageIsAskedForOnceMoreThenReportedAsAClientError() {
		Results results = new Results();
		results.fetch(new FetchRequest(results, false, server().getHost() + "/missing.aspx", "cmd=main_class"));
		// The same single retry happens here, but a missing page ends the request with 112006.
		assertEquals(List.of("112001", "112002", "112003", "112001", "112002", "112003", "112006"), results.statuses);
	}

	@Test
	public void aRedirectToAnotherHostCarriesNoSession() throws Exception {
		// A second server on a free loopback port, in which /go redirects with a 302 to /land on
		// localhost.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		int port = other.getAddress().getPort();
		List<String> sessions = new CopyOnWriteArrayList<String>();
		other.createContext("/go", exchange -> {
			exchange.getResponseHeaders().set("Location", "http://localhost:" + port + "/land");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		other.createContext("/land", exchange -> {
			// Records both headers a session could travel in; "null|null" afterwards means neither
			// reached /land.
			sessions.add(exchange.getRequestHeaders().getFirst("Cookie") + "|" + exchange.getRequestHeaders().getFirst("ASP.NET_SessionId"));
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		other.start();
		try {
			// A session is set as if logged in, so any leak across the redirect would show up at
			// /land.
			BookApplication.cookies = "ASP.NET_SessionId=standin";
			BookApplication.sessionId = "standin";
			// The first request uses the numeric address while the redirect names localhost, so
			// the two count as different hosts although both reach this server.
			String url = "http://" + other.getAddress().getAddress().getHostAddress() + ":" + port + "/go";
			assertEquals("ok", ApiConfig.fetchTextWithCookies(url, RuntimeEnvironment.getApplication()));
			assertEquals(List.of("null|null"), sessions);
		} finally {
			// The session id is reset here because endProcess resets cookies but not sessionId.
			BookApplication.sessionId = "";
			other.stop(0);
		}
	}
}
