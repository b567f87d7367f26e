package cn.welvitec.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.FetchRequest;
import unnamed.NetworkFetcher;
import unnamed.ResultListener;

public class NetworkFetcherTest extends ReaderHost {
	static class Results implements ResultListener {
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
			waitUntil(() -> statuses.contains("112004") || statuses.contains("112008"));
			return this;
		}
	}

	@Test
	public void aMarkedReplyIsReportedAsTextAfterTheMarker() {
		Results results = new Results();
		results.fetch(new FetchRequest(results, false, server().getHost() + "/welvitec.aspx", "cmd=main_class"));
		assertEquals(List.of("112001", "112002", "112003", "112004"), results.statuses);
		assertTrue(results.text, results.text.startsWith("{\"data\":{\"classlist\""));
	}

	@Test
	public void aFullUrlIsReportedAsBytes() {
		Results results = new Results();
		results.fetch(new FetchRequest(results, true, "http://" + server().getHost() + "/cover/101.png"));
		assertEquals("PNG", new String(results.bytes, 1, 3));
	}

	@Test
	public void aReplyWithoutAMarkerIsAskedForOnceMoreThenReported() {
		Results results = new Results();
		results.fetch(new FetchRequest(results, false, server().getHost() + "/bookclient_android2.aspx", "cmd=main_class"));
		assertEquals(List.of("112001", "112002", "112003", "112001", "112002", "112003", "112008"), results.statuses);
	}
}
