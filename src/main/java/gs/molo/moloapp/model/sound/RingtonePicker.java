/*
 * Builds the ringtone list and plays the chosen one. Ids 0–3 are built-in ringtones named from
 * string resources, and ids from 1000 up map to paths of internal audio flagged as ringtones,
 * numbered in MediaStore _ID order. Both maps load once in the constructor, and sendRingtoneList
 * dispatches them in message 21002 without reloading, so the list reflects the device as it was at
 * construction. applySound picks between a bundled asset and a file by the same id ranges.
 */
package gs.molo.moloapp.model.sound;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.NAudioSoundManager;
import gs.molo.moloapp.util.MessageFactory;

import java.util.HashMap;

import molo.appr.OfflineService;
import molo.appr.R;

public final class RingtonePicker
{
	private NAudioSoundManager soundManager = null;
	private Context            context = null;
	/**
	 * Raw maps keyed by boxed Integer ids: names hold the four built-in labels, paths hold file
	 * entries from 1000 up.
	 */
	private HashMap            ringtoneNames = new HashMap();
	private HashMap            ringtonePaths = new HashMap();
	
	
	
	public RingtonePicker(NAudioSoundManager soundManager, Context context)
	{
		this.soundManager = soundManager;
		this.context = context;
		loadRingtoneList();
	}
	
	
	private void loadRingtoneList()
	{
		ringtoneNames.put(0, OfflineService.instance.getString(R.string.remind_Default));
		ringtoneNames.put(1, OfflineService.instance.getString(R.string.remind_Default2));
		ringtoneNames.put(2, OfflineService.instance.getString(R.string.remind_Default3));
		ringtoneNames.put(3, OfflineService.instance.getString(R.string.remind_Default4));
		
        // 將資料中讀取的music內容裝入HashMap.
		ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
            new  String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE},
            MediaStore.Audio.Media.IS_RINGTONE+" != ?", new String[]{"0"}, MediaStore.Audio.Media._ID+" asc"); 

        if (cursor != null)
        {
        	// Numbering starts at 1000, above the built-in ids 0–3; the first ringtone row is 1000
        	// and the fifth is 1004.
        	int i = 1000;
        	
            while(cursor.moveToNext()) 
            {
        	    // Index 1 is the DATA column, the file path, in the projection above.
        	    String path = cursor.getString(1);
        	    Log.i("SetRemindActivity", path);
        	    ringtonePaths.put(i, path);
        	    ++i;
            }
        }
	}
	
	
	/**
	 * Sends the maps built at construction; call sites must create a new picker to see newly added
	 * ringtones.
	 */
	public final void sendRingtoneList()
	{
		DataManager.dispatchMessage(MessageFactory.createMessage(21002, ringtoneNames, ringtonePaths));
	}
	
	
	public final void applySound(int id, int repeat)
	{
		// Ids below 1000 are built-in sounds, the rest are system ringtone files.
		if (id < 1000)
		{
			// Both players are stopped first so the asset does not overlap a file or an earlier
			// asset still playing.
			soundManager.soundPlayer.stopMusic();
			soundManager.soundPlayer.stopAsset();
			soundManager.soundPlayer.playMusicAsset(id, repeat);
		}
		else
		{
			// For files, any repeat count above 0 becomes a looping flag; only assets receive the
			// count itself.
			soundManager.soundPlayer.playMusic(id, (String)ringtonePaths.get(id), repeat > 0);
		}
	}
}
