/*
 * Plays short sounds from soundResIds. It keeps one MusicPlayer and its VolumeControl in static
 * fields, so every instance shares the current track. play stops the current track, builds a new
 * player through PlayerFactory when the index differs from currentIndex, and starts it at volume
 * 100. stopTrack releases the player and resets the index and loop count. Nothing plays unless
 * ReaderSettings.isPageSoundOn returns true.
 */
package unnamed;

import android.content.Context;

public class SoundPlayer implements PlayerCallback
{
	public static VolumeControl volumeControl = null;

    public static MusicPlayer player = null;

    public static int loopCount = -1;
    
    public static int currentIndex = -1;
    
    public static int[] soundResIds = new int[] {
    	2131099649
	};
    
	public SoundPlayer(){}
	
	@Override
	public void onPlayerEvent(MusicPlayer player, String event, Object eventData)
	{  
	}

	/**
	 * Index 0 keeps the type audio/mp3 and other indexes use audio/midi. Failures are swallowed,
	 * and a failure after createPlayer leaves the new player in the static field.
	 */
	private void prepareTrack(Context context, int index, int loop)
    {
    	String type="audio/mp3";
    	switch(index){
    	case 0:
    		break;
    	default:
    		type="audio/midi";
    		break;
	     }
		  
        try
        {
        	player = PlayerFactory.createPlayer(context, soundResIds[index], type);
        	player.reset();
            player.prepare();
            player.setLoop(loop);
            player.setListener(this);
            volumeControl = ((VolumeControl)player.getControl("VolumeControl"));
            volumeControl.setVolume(100);
        }
        catch (Exception e)
        {
        }
    }
    
    public void stopTrack(int index)
    {
    	try{
    		if (index < 0 || index >= soundResIds.length)return;
    		if (player != null) {
    			player.pause();
    	        player.release();
    	        player = null;
    	        loopCount = -1;
    			currentIndex = -1;
    		}
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * An index outside soundResIds returns at once. When stopTrack resets currentIndex to -1, the
     * comparison below is true, so that call builds a fresh player.
     */
    public void play(Context context, int index, int loop)
    {
        if (index < 0 || index >= soundResIds.length || !ReaderSettings.isPageSoundOn())
            return;
        if ((currentIndex >= 0) && (currentIndex < soundResIds.length))
            stopTrack(currentIndex);        
        try
        {	
        	if (currentIndex != index)
        		prepareTrack(context, index, loop);
        	if(player!=null){
        		volumeControl.setVolume(100);
                player.start();
                loopCount = loop;
                currentIndex = index;
        	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } 
    }
}
