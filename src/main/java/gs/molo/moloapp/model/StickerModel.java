/*
 * Holds the client-side sticker state: which sets exist and which are owned, available, new,
 * expired or recently used, plus a map from photo paste keys to server slot ids.
 * StickerListCallback and StickerDownloadCallback write their results back into these fields. The
 * photo paste handlers update keyMap and the database after add, set, delete and upload requests.
 * Id lists are persisted as int list files whose names start with AppConfig.otpCode.
 * recentEmotions and keyMap start null, so callers go through getRecentEmotions and putIdForKey
 * before using them directly.
 */
package gs.molo.moloapp.model;

import android.os.Message;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.database.BasePhotoPaste;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.http.MissionManager;
import gs.molo.moloapp.http.request.RequestTask;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import molo.app.util.AppConfig;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.util.MoloUtils;

public final class StickerModel extends ModelBase {
	/**
	 * Parses the date-only start and end values of the sticker list, giving midnight of that day.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Recently used stickers, most recent first; an entry divided by 100 gives its set id, e.g.
	 * 12805 / 100 = 128.
	 */
	public List recentEmotions;
    List newEmotions;
    public List ownedEmotions;
    public List allEmotions;
    List availableEmotions;
    /**
     * Set id to StickerInfo; refreshAvailable expects an entry for every id in allEmotions.
     */
    public HashMap emotionInfos;
    /**
     * Set id to the RequestTask of its running download; StickerDownloadCallback removes the entry
     * when the download ends.
     */
    public HashMap downloadTasks;
    public List expiredEmotions;
    public List defaultIcons;
    public List buttonIcons;
    public HashMap drawables;
    /**
     * Photo paste long key to server slot id, where addPhotoPaste picks slots 1 to 8.
     */
    HashMap keyMap;
    public final String pasteType = "paste";
    DataManager dataCenter;

    public StickerModel(final DataManager dataCenter) {
        super(dataCenter);
        this.dataCenter = dataCenter;
        this.newEmotions = new ArrayList();
        this.ownedEmotions = new ArrayList();
        this.allEmotions = new ArrayList();
        this.availableEmotions = new ArrayList();
        this.emotionInfos = new HashMap();
        this.downloadTasks = new HashMap();
        this.expiredEmotions = new ArrayList();
        this.drawables = new HashMap();
        this.defaultIcons = new ArrayList();
        this.buttonIcons = new ArrayList();
        this.loadDefaultIcons();
        // Set 128 is registered here with 40 images, enabled and with no end time, so it has info
        // before any server list arrives.
        final StickerInfo sticker = new StickerInfo();
        sticker.id = 128;
        sticker.name = OfflineService.instance.getString(R.string.moLo_stars);
        sticker.endTime = null;
        sticker.count = 40;
        sticker.enabled = true;
        this.emotionInfos.put(128, (Object)sticker);
    }

    /**
     * Each request posts a multipart form with the set id and the image number, and is stored at
     * localPath.
     */
    private static ImageRequest createStickerRequest(final int stickerId, final String localPath, final String number) {
        final ImageRequest imageRequest = new ImageRequest();
        imageRequest.localPath = localPath;
        imageRequest.url = "https://files.example/app/sticker.php";
        imageRequest.fallback = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("molotype", "getimage").addFormDataPart("stickerid", String.valueOf(stickerId)).addFormDataPart("stickernum", number);
        return imageRequest;
    }

    /**
     * Drops every recent entry whose set id (entry / 100) is expired; getRecentEmotions loads the
     * list first if needed.
     */
    final void removeExpiredFromRecent() {
        final Iterator<Integer> iterator = this.getRecentEmotions().iterator();
        while (iterator.hasNext()) {
            if (this.expiredEmotions.contains(iterator.next() / 100)) {
                iterator.remove();
            }
        }
    }

    /**
     * Relies on consecutive resource ids: 40 button icons count up from a01 and 31 default icons
     * from e00000. Each default icon is also loaded at 45 by 45 into drawables under its index.
     */
    private void loadDefaultIcons() {
        int n = R.drawable.a01;
        int iconId = R.drawable.e00000;
        for (int i = 0; i < 40; ++i) {
            if (i < 40) {
                this.buttonIcons.add(n);
                ++n;
            }
            if (i < 31) {
                Glide.with(OfflineService.instance).load(iconId).override(45, 45).into(new StickerDrawableTarget(this, i));
                this.defaultIcons.add(iconId);
                ++iconId;
            }
        }
    }

    /**
     * Returns -1 when keyMap is null or has no entry for the key.
     */
    public final int getIdByKey(final long n) {
        return (this.keyMap != null && this.keyMap.get((Object) Long.valueOf(n)) != null) ? (Integer) this.keyMap.get(Long.valueOf(n)) : -1;
    }

    public final BasePhotoPaste getPhotoPasteByMolokey(final String s, final long n) {
        return this.dataCenter.database.
getPhotoPaste(s, n);
    }

    public final void downloadStickerList() {
        MissionManager.runGet(new StickerListCallback(this), "http://203.0.113.10/sticker_tw.txt");
    }

    /**
     * Keeps only the entries that neither equal n nor have set id n; for n = 3, both 3 and 301 to
     * 399 are dropped.
     */
    public final void removeFromRecent(final int n) {
        final List<Object> list = new ArrayList<Object>();
        for (final int intValue : (List<Integer>) this.getRecentEmotions()) {
            if (intValue / 100 != n && intValue != n) {
                list.add(intValue);
            }
        }
        this.recentEmotions.clear();
        this.recentEmotions.addAll(list);
        MoloUtils.saveIntList(AppConfig.otpCode + "newEmotion.ini", this.recentEmotions);
        MoloUtils.saveIntList(AppConfig.otpCode + "recentEmotion.ini", this.recentEmotions);
    }

    /**
     * A later put for the same key overwrites its slot id.
     */
    public final void putIdForKey(final long n, final int id) {
        if (this.keyMap == null) {
            this.keyMap = new HashMap();
        }
        this.keyMap.put(n, id);
    }

    @Override
    public final void handleMessage(final Message message) {
        final Object[] args = (Object[])message.obj;
        switch (message.what) {
            case 18002: {
                DataManager.dispatchMessage(MessageFactory.createMessage(18002, this.defaultIcons));
                break;
            }
            case 18014: {
                this.saveOwnedEmotions((ArrayList)args[0]);
                this.refreshAvailable();
                break;
            }
            case 18004: {
                this.removeFromRecent((int)args[0]);
                DataManager.dispatchMessage(MessageFactory.createMessage(18004, this.getRecentEmotions(), this.loadOwnedEmotions()));
                break;
            }
            case 18005: {
                this.saveOwnedEmotions((List)args[0]);
                break;
            }
            case 18007: {
                // Builds one request per button image and one per numbered image. For count 12
                // that gives 14 requests, with files 01 to 09 zero-padded and 10 to 12 unpadded,
                // all under AppConfig.otpCode plus the set id. An unknown set gets count 0 and
                // only the two button requests.
                final int stickerId = (int)args[0];
                final StickerInfo sticker = (StickerInfo)this.emotionInfos.get(stickerId);
                final int count = (sticker == null) ? 0 : sticker.count;
                final ArrayList list = new ArrayList();
                final String normalPath = AppConfig.otpCode + stickerId + File.separator + "btn_normal";
                final String downPath = AppConfig.otpCode + stickerId + File.separator + "btn_down";
                list.add(createStickerRequest(stickerId, normalPath, "btn_normal"));
                list.add(createStickerRequest(stickerId, downPath, "btn_down"));
                for (int i = 1; i < count + 1; ++i) {
                    String number = null;
                    String path;
                    if (i < 10) {
                        number = "0" + i;
                        path = AppConfig.otpCode + stickerId + "/0" + i;
                    }
                    else {
                        number = String.valueOf(i);
                        path = AppConfig.otpCode + stickerId + "/" + i;
                    }
                    list.add(createStickerRequest(stickerId, path, number));
                }
                final RequestTask task = MissionManager.runListDownload(new StickerDownloadCallback(this, stickerId, list), list);
                // Stored so the 18010 case can cancel it.
                this.downloadTasks.put(stickerId, task);
                break;
            }
            case 18010: {
                // Cancels only a task that MissionManager still tracks; an id with no stored task
                // passes null to isTracked.
                final RequestTask requestTask = (RequestTask)this.downloadTasks.get(args[0]);
                if (MissionManager.isTracked(requestTask)) {
                    MissionManager.cancel(requestTask);
                    break;
                }
                break;
            }
            case 18011: {
                this.downloadStickerList();
                break;
            }
        }
    }

    /**
     * Picks the lowest slot from 1 to 8 that no keyMap value uses and sends bytes 17, 1, 1 and the
     * slot; AddPhotoPasteHandler records the key the server returns. With slots 1, 2 and 4 taken
     * it sends 3, and with all eight taken nothing is sent.
     */
    public final void addPhotoPaste(final File file) {
        for (int i = 1; i < 9; ++i) {
            boolean used = false;
            checkUsed: {
                if (this.keyMap == null || this.keyMap.size() <= 0) {
                    break checkUsed;
                }
                used = false;
                for (final Object key : this.keyMap.keySet()) {
                    final long n = Long.valueOf(String.valueOf(key));
                    if ((Integer) this.keyMap.get(Long.valueOf(n)) == i) {
                        used = true;
                    }
                }
            }
            if (!used) {
                final int[] ids = { i };
                final PacketBuffer packetBuffer = new PacketBuffer();
                packetBuffer.writeUnsignedByte(17);
                packetBuffer.writeUnsignedByte(1);
                packetBuffer.writeUnsignedByte(1);
                for (int j = 0; j <= 0; ++j) {
                    packetBuffer.writeUnsignedByte(ids[0]);
                }
                RequestManager2.send(packetBuffer, new AddPhotoPasteHandler(this, file), 10000, true);
                break;
            }
        }
    }

    /**
     * The in-memory list becomes what is read back from the file, not the list passed in.
     */
    public final void saveOwnedEmotions(final List list) {
        MoloUtils.saveIntList(AppConfig.otpCode + "EmotionList.ini", list);
        this.ownedEmotions = MoloUtils.parseIntList(AppConfig.otpCode + "EmotionList.ini");
    }

    /**
     * Every key must be the decimal text of a long already in keyMap. The request is byte 17, byte
     * 3, the count and then the slot ids. Each slot is dropped from the recent list before the
     * reply, and DeletePhotoPasteHandler removes it from keyMap and the database.
     */
    public final void deletePhotoPastes(final String[] keys) {
        final int[] ids = new int[keys.length];
        for (int i = 0; i < keys.length; ++i) {
            ids[i] = (int)this.keyMap.get(Long.valueOf(keys[i]));
        }
        this.removeExpiredFromRecent();
        final PacketBuffer packetBuffer = new PacketBuffer();
        packetBuffer.writeUnsignedByte(17);
        packetBuffer.writeUnsignedByte(3);
        packetBuffer.writeUnsignedByte(ids.length);
        for (final int n : ids) {
            packetBuffer.writeUnsignedByte(n);
            this.removeFromRecent(n);
        }
        RequestManager2.send(packetBuffer, new DeletePhotoPasteHandler(this, ids));
    }

    public final BasePhotoPaste getPhotoPasteByKey(final long n, final int id) {
        return this.dataCenter.database.
getPhotoPaste(n, id);
    }

    /**
     * Rebuilds the list as every set that is enabled and not owned, then dispatches a message.
     */
    public final void refreshAvailable() {
        this.availableEmotions.clear();
        for (final int intValue : (List<Integer>) this.allEmotions) {
            if (!this.ownedEmotions.contains(intValue) && ((StickerInfo) this.emotionInfos.get(intValue)).enabled) {
                this.availableEmotions.add(intValue);
            }
        }
        DataManager.dispatchMessage(MessageFactory.createMessage(18013));
    }

    /**
     * Moves n to the front, removing any earlier copy, then trims to 80: adding to a full list of
     * 80 removes the entry at index 80. getRecentEmotions must have loaded the list first.
     */
    public final void addToRecent(final int n) {
        if (this.recentEmotions.contains(n)) {
            this.recentEmotions.remove(Integer.valueOf(n));
        }
        this.recentEmotions.add(0, n);
        if (this.recentEmotions.size() > 80) {
            int index = 0;
            final Iterator<Integer> iterator = this.recentEmotions.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                if (index >= 80) {
                    iterator.remove();
                }
                ++index;
            }
        }
        MoloUtils.saveIntList(AppConfig.otpCode + "recentEmotion.ini", this.recentEmotions);
    }

    /**
     * Does nothing for a key with no slot; otherwise it sends byte 17, byte 11, count 1, the slot
     * and the key.
     */
    public final void setPasteIcon(final long key) {
        final int idByKey = this.getIdByKey(key);
        if (idByKey != -1) {
            final int[] ids = { idByKey };
            final long[] keys = { key };
            final PacketBuffer packetBuffer = new PacketBuffer();
            packetBuffer.writeUnsignedByte(17);
            packetBuffer.writeUnsignedByte(11);
            packetBuffer.writeUnsignedByte(1);
            for (int i = 0; i <= 0; ++i) {
                packetBuffer.writeUnsignedByte(ids[i]);
                packetBuffer.writeLong(keys[i]);
            }
            RequestManager2.send(packetBuffer, new SetPhotoPasteHandler(this, key, keys, ids));
        }
    }

    /**
     * Linear search for a key mapped to id; returns 0 when none matches, and with several matches
     * the HashMap iteration order decides.
     */
    public final long getKeyById(final int id) {
        for (final Object key : this.keyMap.keySet()) {
            if ((Integer) this.keyMap.get(Long.valueOf(String.valueOf(key))) == id) {
                return Long.valueOf(String.valueOf(key));
            }
        }
        return 0L;
    }

    public final ConcurrentHashMap getImageCache() {
        return this.dataCenter.fileTransferManager.activeDownloads;
    }

    /**
     * Uploads the stored image for key n as the file part uploadedfile, with the key as timestamp;
     * auth is added only when a user name is set. UploadPhotoPasteCallback then calls setPasteIcon
     * on success or frees the slot on failure.
     */
    public final void uploadPhotoPaste(final long n) {
        final String moloKey = OfflineService.model.selfManager.getUserInfo().getMoloKey();
        final File file = new File(FileUtils.getPhotoPasteImagePath(moloKey, n));
        final MultipartBuilder multipartBuilder = new MultipartBuilder();
        multipartBuilder.type(MultipartBuilder.FORM);
        multipartBuilder.addFormDataPart("action", "add");
        multipartBuilder.addFormDataPart("molokey", moloKey);
        multipartBuilder.addFormDataPart("timestamp", String.valueOf(n));
        if (!TextUtils.isEmpty((molo.util.AppConfig.userName))) {
            multipartBuilder.addFormDataPart("auth", molo.util.AppConfig.userName);
        }
        MissionManager.runFileDownload(new UploadPhotoPasteCallback(this, n), "https://files.example/app/my_stickers.php", file, "uploadedfile", multipartBuilder);
    }

    /**
     * Loads the list from its file on the first call and drops every entry equal to 101; later
     * calls return the same list object.
     */
    public final List getRecentEmotions() {
        if (this.recentEmotions == null) {
            this.recentEmotions = MoloUtils.parseIntList(AppConfig.otpCode + "recentEmotion.ini");
            final Iterator<Integer> iterator = this.recentEmotions.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == 101) {
                    iterator.remove();
                }
            }
        }
        return this.recentEmotions;
    }

    public final List getNewEmotions() {
        if (this.newEmotions == null) {
            this.newEmotions = MoloUtils.parseIntList(AppConfig.otpCode + "newEmotion.ini");
        }
        return this.newEmotions;
    }

    /**
     * An empty in-memory list is reread from file, and an empty file is seeded with set 128. An
     * entry 101 is replaced and the file rewritten with 128 first, e.g. [5, 101] is saved as [128,
     * 5], then the list is reread.
     */
    public final List loadOwnedEmotions() {
        if (this.ownedEmotions.size() <= 0) {
            this.ownedEmotions = MoloUtils.parseIntList(AppConfig.otpCode + "EmotionList.ini");
            if (this.ownedEmotions.size() <= 0) {
                this.ownedEmotions.add(128);
                MoloUtils.saveIntList(AppConfig.otpCode + "EmotionList.ini", this.ownedEmotions);
            }
        }
        if (this.ownedEmotions.contains(101)) {
            this.ownedEmotions.remove(this.ownedEmotions.indexOf(101));
            final ArrayList<Integer> list = (ArrayList<Integer>)new ArrayList<Integer>();
            list.add(128);
            list.addAll(this.ownedEmotions);
            this.ownedEmotions.add(128);
            MoloUtils.saveIntList(AppConfig.otpCode + "EmotionList.ini", (List)list);
            this.ownedEmotions = MoloUtils.parseIntList(AppConfig.otpCode + "EmotionList.ini");
        }
        return this.ownedEmotions;
    }

    public final List getOwnedEmotions() {
        this.loadOwnedEmotions();
        return this.ownedEmotions;
    }

    public final List getAvailableEmotions() {
        return this.availableEmotions;
    }

    /**
     * Builds one path per keyMap key inside a folder named AppConfig.phoneNumber plus the molo
     * key, creating the folder if missing. Paths sort as strings, so key 10 comes before key 9.
     */
    public final List getPhotoPasteFilePaths() {
        final File file = new File(AppConfig.phoneNumber + OfflineService.model.selfManager.getUserInfo().getMoloKey());
        if (!file.exists()) {
            file.mkdirs();
        }
        final ArrayList<String> list = new ArrayList<String>();
        if (this.keyMap != null) {
            for (final Object key : this.keyMap.keySet()) {
                final long n = Long.valueOf(String.valueOf(key));
                list.add(file.getPath() + "/" + n);
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Adds each database row's key and slot to keyMap without clearing it first; returns null when
     * there are no rows and keyMap was never created.
     */
    public final HashMap loadKeyMap() {
        final Iterator<BasePhotoPaste> iterator = ((List<BasePhotoPaste>) this.dataCenter.database.
getPhotoPasteList()).iterator();
        while (iterator.hasNext()) {
            final BasePhotoPaste basePhotoPaste = iterator.next();
            this.putIdForKey(basePhotoPaste.getIconST(), basePhotoPaste.getIconLocation());
        }
        return this.keyMap;
    }
}
