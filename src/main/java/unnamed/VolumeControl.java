/*
 * Forwards a volume value to the MusicPlayer it was created for.
 */
package unnamed;

public class VolumeControl
{
	private MusicPlayer player;

    public VolumeControl(MusicPlayer player)
    {
        this.player = player;
    }

    public void setVolume(int volume)
    {
    	player.setVolume(volume);
    }
}
