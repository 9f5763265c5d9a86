/*
 * Wraps a stored chat room with per-room runtime state: the constructor copies every persisted
 * field of a BaseChatRoom and derives roomKey from the room type. The background choice is kept as
 * BackgroundSetting JSON in the room's background field. resetBackground and setBackgroundFile
 * each rebuild that JSON and write the room back through the offline model's database. folderPath,
 * keepFilePath and backgroundFilePath are never assigned in this class, so subclasses must set
 * them before clearCachedFiles or resetBackground reads them.
 */
package molo.DataStructure;

import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.ser.model.RoomSummary;
import molo.setting.BackgroundSetting;
import molo.util.FileUtils2;
import molo.util.MoloUtils;

public abstract class ChatRoomState extends BaseChatRoom {

    public boolean pinned = false;
    public int unreadCount = 0;
    public boolean notifyEnabled = false;
    // Set to 1 by the friend sync when the invited roomer has become a friend.
    public int state;
    protected String folderPath;
    protected String keepFilePath;
    public RoomSummary roomInfo;
    public byte roomType;
    public String roomKey;
    protected String backgroundFilePath;
    /**
     * Slot 0 holds the flag field read from the background file, and slot 1 holds the background
     * path chosen last.
     */
    protected String[] backgroundPaths = new String[2];

    /**
     * roomInfo must be non-null, because its room type is read at once.
     */
    public ChatRoomState(BaseChatRoom cRoom, RoomSummary roomInfo) {
        super(cRoom.getChatRoomID(), cRoom.getLastMsgTime(), cRoom.getMsgNotifyTime(), cRoom.getLastMsg(),
                cRoom.getLastReadTime(), cRoom.getReadNotifyTime(), cRoom.getMyLastReadTime(), cRoom.getMsgCount(),
                cRoom.getReadCount(), cRoom.getSortTime(), cRoom.getNeedNotifyMsg(), cRoom.getBackground(), cRoom.getInputText(), cRoom.getRoomName());
        this.roomInfo = roomInfo;
        this.roomType = roomInfo.getRoomType();
        // room types 2, 4 and 5 are keyed by chat room ID, all others by the roomer's Molo ID
        if(roomType == 2 ||
                roomType == 4 ||
                roomType == 5) {

            roomKey = cRoom.getChatRoomID();
        }
        else {
            roomKey = roomInfo.getRoomerMoloID() +"";
        }

    }

    private static String defaultBackgroundPath() {
        return AppConfig.sessionKey + OfflineService.getModel().handlerDispatcher.dataStore.getSetting8();
    }

    public final void resetBackground() {
        BackgroundSetting b1 = new BackgroundSetting();
        // There are three cases. A room that is not type 2 and has no stored JSON reads the
        // background file. A type-2 room with no stored JSON gets the default path. Otherwise the
        // stored JSON is parsed, and its path is kept only when isSet is true.
        if(roomType != 2 && this.getBackground() == null) {
            // background file: comma-separated, a second field of "1" means the third field is a custom path
            if(FileUtils2.exists(backgroundFilePath)) {
                byte abyte0[] = FileUtils2.readFile(backgroundFilePath);
                if(abyte0 != null) {
                    String str = MoloUtils.decodeString(abyte0);
                    String arr[] = str.split(",");
                    // Example: the fields a,1,pic give flag 1, custom path pic and isSet true,
                    // while a,0,pic or any field count other than three gives the default path. If
                    // the file reads as null, backgroundPath keeps BackgroundSetting's own
                    // default.
                    if(arr.length == 3) {
                        backgroundPaths[0] = arr[1];
                        if(backgroundPaths[0].equals("1")) {
                            backgroundPaths[1] = arr[2];
                            b1.isSet = true;
                        } else {
                            backgroundPaths[1] = defaultBackgroundPath();
                        }
                    } else {
                        backgroundPaths[1] = defaultBackgroundPath();
                    }
                    b1.backgroundPath = backgroundPaths[1];
                }
            } else {
                b1.backgroundPath = defaultBackgroundPath();
            }
        } else if (this.getBackground() == null) {
            b1.backgroundPath = defaultBackgroundPath();
        } else {
            b1 = (BackgroundSetting) AppUtils.gson.fromJson(this.getBackground(), BackgroundSetting.class);
            if(!b1.isSet) {
                b1.backgroundPath = defaultBackgroundPath();
            }
        }
        // Runs on every branch, so each call rewrites the room row even when nothing changed.
        this.setBackground(AppUtils.gson.toJson(b1));
        OfflineService.model.database.updateChatroom(new BaseChatRoom[]{this});
    }

    /**
     * bgPath must be non-null. The result is always marked isSet, so a later resetBackground keeps
     * this path.
     */
    public final void setBackgroundFile(String bgPath) {
        BackgroundSetting b1 = new BackgroundSetting();
        b1.isSet = true;
        // "-1" selects the room's own background file in the user data directory
        if(bgPath.equals("-1")) {
            // Example: type 1 with roomKey 42 gives userDataDir + person/42/-1. Types other than
            // 1, 2, 3, 4 and 127 keep whatever backgroundPaths[1] held before.
            switch (this.roomType) {
                case 1:
                case 3:
                case 127:
                    backgroundPaths[1] = DataManager.userDataDir + "person/" + roomKey + "/-1";
                    break;

                case 2:
                case 4:
                    backgroundPaths[1] = DataManager.userDataDir + "group/" + roomKey + "/-1";
                    break;

                default:
                    break;
            }
        } else {
            backgroundPaths[1] = AppConfig.sessionKey + bgPath;
        }

        b1.backgroundPath = backgroundPaths[1];
        this.setBackground(AppUtils.gson.toJson(b1));
        OfflineService.model.database.updateChatroom(new BaseChatRoom[]{this});

    }

    public final void clearCachedFiles() {
        File file = new File(folderPath);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                // Paths are compared as exact strings, so keepFilePath must be spelled the way
                // folderPath's listing spells it.
                if (!f.getPath().equals(keepFilePath)) {
                    if (f.exists())
                        f.delete();
                }
            }
        }
    }

    public final int updateUnreadCount() {
        // Example: 10 messages with 7 read gives 3, which is also cached in unreadCount.
        unreadCount = this.getMsgCount() - this.getReadCount();
        return unreadCount;
    }

    @Override
    public void setLastMsg(String s) {
        super.setLastMsg(s);
    }

}
