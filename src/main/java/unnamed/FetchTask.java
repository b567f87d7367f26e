/*
 * Pool task that hands its request back to the owning NetworkFetcher to perform.
 */
package unnamed;

class FetchTask implements Runnable {
		final NetworkFetcher owner;
		final FetchRequest request;

		FetchTask(NetworkFetcher owner, FetchRequest request) {
			this.owner = owner;
			this.request = request;
		}

		@Override
		public void run() {
			NetworkFetcher.runRequest(owner, request);
		}
}
