/*
 * Builds the list of notification sounds offered to the user and plays the chosen one. Ids 0–4
 * name built-in sounds from string resources, and ids from 1000 up map to file paths of the
 * device's internal notification audio, in MediaStore _ID order. refreshMusicList reloads the
 * names and sends both maps in message 21001, and playSound uses the same id ranges to choose
 * between a sound effect and a file.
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

public final class NotificationSoundPicker
{
	private NAudioSoundManager soundManager = null;
	private Context            context = null;
	/**
	 * Raw maps keyed by boxed Integer ids: names hold only the built-in labels, paths hold only
	 * the file entries.
	 */
	private HashMap            musicNames = new HashMap();
	private HashMap            musicPaths = new HashMap();
	
	
	
	public NotificationSoundPicker(NAudioSoundManager soundManager, Context context)
	{
		this.soundManager = soundManager;
		this.context = context;
		loadMusicList();
	}
	
	
	
	private void loadMusicList()
	{
		musicNames.put(0, OfflineService.instance.getString(R.string.music_Default));
		musicNames.put(1, OfflineService.instance.getString(R.string.music_Default2));
		musicNames.put(2, OfflineService.instance.getString(R.string.music_Default3));
		musicNames.put(3, OfflineService.instance.getString(R.string.music_Default4));
		musicNames.put(4, OfflineService.instance.getString(R.string.music_Default5));
		
        // 將資料中讀取的music內容裝入HashMap.
		ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
            new  String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE},
            MediaStore.Audio.Media.IS_NOTIFICATION+" != ?", new String[]{"0"}, MediaStore.Audio.Media._ID+" asc"); 

        if (cursor != null)
        {
        	// File ids start at 1000, clear of the built-in ids 0–4; the third matching row gets
        	// 1002.
        	int i = 1000;
        	
            while(cursor.moveToNext()) 
            {
        	    // Index 1 is DATA in the projection above, the file's path.
        	    String path = cursor.getString(1);
        	    Log.i("SetRemindActivity", path);
        	    musicPaths.put(i, path);
        	    ++i;
            }
        }
	}
	
	
	public final void refreshMusicList()
	{
		// Names are rebuilt from empty, while the path entries are written again under the same
		// keys from 1000 up.
		musicNames.clear();
		loadMusicList();
		DataManager.dispatchMessage(MessageFactory.createMessage(21001, musicNames, musicPaths));
	}
	
	
	public final void playSound(int id)
	{
		// Ids below 1000 are built-in sounds, the rest are system notification files.
		if (id < 1000)
			soundManager.soundPlayer.playSoundEffect(id);
		else
			soundManager.soundPlayer.playMusic(id, (String)musicPaths.get(id), false);
	}
}
