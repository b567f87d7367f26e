/*
 * Callbacks a fetch uses to report status codes and deliver text or byte bodies.
 */
package unnamed;

public interface ResultListener{
		public void onText(String content);
		public void onBytes(byte[] bytes);
		public void onStatus(String staus);		
}
