/*
 * Builds a MusicPlayer from a resource ID through MediaPlayer.create.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

public class PlayerFactory
{
	public static MusicPlayer createPlayer(Context context, int resId, String type)
    {
        // create returns null on failure, and the MusicPlayer constructor then throws.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, resId);
        return new MusicPlayer(mediaPlayer);
    }
}
