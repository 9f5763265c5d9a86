/*
 * Scans device media through MediaStore and groups the files into albums for the photo browser,
 * driven by messages that arrive in handleMessage. A load request (23005 or 23009) queries one
 * media type, skips files in the Android folder directly under the storage root, and buildFolders
 * turns the rest into an AlbumInfo list. In that list the first entry holds every file and each
 * later entry one folder. The list lives in folders, which 23004 can replace outright and 23006 or
 * 23010 send back through DataManager.dispatchMessage. ItemDeleter and ItemController are given
 * this browser and act on items by an integer argument.
 */
package gs.molo.moloapp.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;

import gs.molo.moloapp.model.item.ItemController;
import gs.molo.moloapp.model.item.ItemDeleter;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import molo.appr.MediaScanHelper;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;
import molo.molophotobrowse.fileslist.StorageUtils;

public final class MediaBrowser extends ModelBase {

    ItemDeleter fileDeleter = new ItemDeleter(this);
    ItemController fileSaver = new ItemController(this);
    /**
     * Null until the first load or a 23004 message, so a 23006 or 23010 sent before either
     * dispatches null.
     */
    private ArrayList folders;

    public MediaBrowser(DataManager dataManager) {
        super(dataManager);
    }

    /**
     * mediaType 23001 selects images, 23002 video and 23003 audio, both for the scan request and
     * for the MediaStore URI queried afterwards.
     */
    private void loadMedia(Context context, int mediaType) {
        MediaScanHelper scanHelper = new MediaScanHelper(context);
        // Replaced on every load, so albums from an earlier load are dropped rather than merged.
        this.folders = new ArrayList();
        Uri contentUri;
        switch (mediaType) {
            case 23001:
                scanHelper.scanFile("file://" + Environment.getExternalStorageDirectory(), "image/*");
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case 23002:
                scanHelper.scanFile("file://" + Environment.getExternalStorageDirectory(), "video/*");
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case 23003:
                scanHelper.scanFile("file://" + Environment.getExternalStorageDirectory(), "audio/*");
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                contentUri = null;
        }

        // Only the _data column, the file path, is requested.
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{"_data"}, null, null, null);
        List files = new ArrayList();
        if (cursor != null) {
            String storageRoot;
            if (StorageUtils.isStorageMounted()) {
                storageRoot = Environment.getExternalStorageDirectory().getPath();
            } else {
                // With storage unmounted, the Android-folder skip below applies only to
                // "/Android".
                storageRoot = "/";
            }

            while (cursor.moveToNext()) {
                HashMap entry = new HashMap();
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                // For "/storage/emulated/0/Android/x.jpg" the folder is "Android" with parent
                // equal to the root, so the file is skipped;
                // "/storage/emulated/0/Android/media/y.jpg" has folder "media" and is kept.
                String folderName = (new File(path)).getParentFile().getName();
                String folderParent = (new File(path)).getParentFile().getParent();
                // Skip the "Android" folder directly under the storage root
                if (!folderName.equals("Android") || !folderParent.equals(storageRoot)) {
                    entry.put("filePath", path);
                    entry.put("fileFolder", folderName);
                    files.add(entry);
                }
            }

            cursor.close();
        }

        this.buildFolders(files);
    }

    /**
     * Builds album 0 for all files, then one album per distinct folder name, then places each file
     * in album 0 and in its folder's album.
     */
    private void buildFolders(List files) {
        HashSet folderNames = new HashSet();
        AlbumInfo allAlbum = new AlbumInfo();
        allAlbum.id = 0;
        allAlbum.title = OfflineService.instance.getString(R.string.all_Folder);
        allAlbum.count = 0;
        // Temporary value; the final loop overwrites every album's position with its thumbnail
        // count.
        allAlbum.position = files.size();
        this.folders.add(allAlbum);

        int index;
        for (index = 0; index < files.size(); ++index) {
            // Folders are keyed by name only, so two directories with the same name under
            // different parents merge into one album.
            folderNames.add(((HashMap) files.get(index)).get("fileFolder"));
        }

        index = 1;

        String folderName;
        for (Iterator folderIterator = folderNames.iterator(); folderIterator.hasNext(); ++index) {
            folderName = (String) folderIterator.next();
            AlbumInfo album = new AlbumInfo();
            // Album ids run 1 to n in HashSet iteration order, which is unsorted, and match each
            // album's index in folders.
            album.id = index;
            album.title = folderName;
            album.count = 0;
            this.folders.add(album);
        }

        // Folder title -> index in the folder list (index 0 is the "all" album)
        HashMap folderIndexes = new HashMap();

        for (index = 1; index < this.folders.size(); ++index) {
            folderIndexes.put(((AlbumInfo) this.folders.get(index)).title, index);
        }

        // Walks the files from last to first, so positions reverse the cursor order: for rows A,
        // B, C, C gets position 0, B 1 and A 2.
        index = files.size() - 1;

        for (int position = 0; index >= 0; --index) {
            MediaInfo media = new MediaInfo();
            media.path = (String) ((HashMap) files.get(index)).get("filePath");
            media.index = (Integer) folderIndexes.get(((HashMap) files.get(index)).get("fileFolder"));
            // type receives the file's index in the cursor order, while index receives the album
            // number.
            media.type = index;
            media.position = position;
            ((AlbumInfo) this.folders.get(0)).thumbnails.add(media);
            ((AlbumInfo) this.folders.get((Integer) folderIndexes.get(((HashMap) files.get(index)).get("fileFolder")))).thumbnails.add(media);
            ++position;
        }

        // Album 0 ends with position equal to the file count, for example 3 for three kept files.
        for (index = 0; index < this.folders.size(); ++index) {
            ((AlbumInfo) this.folders.get(index)).position = ((AlbumInfo) this.folders.get(index)).thumbnails.size();
        }

        // Clears the caller's list as well, since it is the same object that was passed in.
        files.clear();
        folderNames.clear();
    }

    @Override
    public final void handleMessage(Message message) {
        // The cast runs for every code, so obj must be null or an Object[]; codes 23006 and 23010
        // do not read it.
        Object[] args = (Object[]) message.obj;
        switch (message.what) {
            case 23004:
                this.folders = (ArrayList) args[0];
                break;
            case 23005:
                this.loadMedia((Context) args[0], (Integer) args[1]);
                break;
            case 23006:
                DataManager.dispatchMessage(MessageFactory.createMessage(23006, this.folders));
                break;
            case 23007:
                this.fileDeleter.deleteItem((Integer) args[0]);
                break;
            case 23009:
                this.loadMedia((Context) args[0], (Integer) args[1]);
                // Loads first so that fileSaver receives the fresh album list.
                this.fileSaver.setItems(this.folders);
                break;
            case 23010:
                DataManager.dispatchMessage(MessageFactory.createMessage(23010, this.folders));
                break;
            case 23011:
                this.fileSaver.deleteItem((Integer) args[0]);
        }

    }
}
