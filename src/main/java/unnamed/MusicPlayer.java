/*
 * Wraps an Android MediaPlayer and records a coarse state code at each transition. At construction
 * it registers itself as the player's prepared, completion and error listener. Callers get one
 * from PlayerFactory, then prepare it, set looping and a PlayerCallback, and start it. Completion
 * and error reach that callback as the event strings endOfMedia and error, with null data.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{
	public static int STATE_CREATED = 100;

    public static int STATE_PREPARED = 300;

    public static int STATE_PREPARING = 200;

    public static int STATE_STARTED = 400;
    
    public static int STATE_IDLE = 0;

    private PlayerCallback listener;

    private MediaPlayer mediaPlayer;

    private int state;

    MusicPlayer(MediaPlayer mediaPlayer)
    {
    	this.mediaPlayer = mediaPlayer;
        this.state = STATE_IDLE;
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
    }

    /**
     * A new VolumeControl is built on every call, and it is returned only for the exact name
     * VolumeControl. Any other name gets null, and a null name throws NullPointerException.
     */
    public Object getControl(String name)
    {
    	VolumeControl volumeControl = new VolumeControl(this);
        if (name.equals("VolumeControl"))
            return volumeControl;
        return null;
    }

    public void reset()
    {
    }

    /**
     * Only -1 turns looping on; any other value leaves the current setting as it is.
     */
    public void setLoop(int loop)
    {
        if (loop == -1)
        	mediaPlayer.setLooping(true);
    }

    public void setListener(PlayerCallback callback)
    {
        this.listener = callback;
    }

    /**
     * Any failure is printed and leaves state unchanged.
     */
    public void prepare()
    {
        try
        {
        	mediaPlayer.prepare();
            this.state = STATE_PREPARED;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void setVolume(int volume)
    {
    }

    public void start()
    {
        mediaPlayer.start();
        this.state = STATE_STARTED;
    }

    public void pause()
    {
        mediaPlayer.pause();
        this.state = STATE_PREPARED;
    }

    public void release()
    {
        mediaPlayer.release();
        this.state = STATE_IDLE;
    }

    /**
     * A looping player keeps its state. The callback runs either way, so setListener must have
     * been called before playback ends.
     */
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        if (!this.mediaPlayer.isLooping())
        {
            Log.i("music", "player looping end");
            this.state = STATE_PREPARED;
        }
        this.listener.onPlayerEvent(this, "endOfMedia", null);
        Log.i("music", "player updata end");
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it goes on to call
     * onCompletion, which sends a second event after error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    { 
    	this.listener.onPlayerEvent(this, "error", null);
        this.state = STATE_IDLE;
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        this.state = STATE_PREPARED;
    }
}
