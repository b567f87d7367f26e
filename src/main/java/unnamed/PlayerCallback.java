/*
 * Lets a MusicPlayer report events by name, such as endOfMedia or error, with optional data.
 */
package unnamed;

public abstract interface PlayerCallback
{
	public abstract void onPlayerEvent(MusicPlayer player, String event, Object eventData);
}
