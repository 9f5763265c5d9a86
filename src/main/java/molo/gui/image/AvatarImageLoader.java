/*
 * Picks and loads the avatar for a chat key into an ImageView through OfflineService.imageCache.
 * Keys beginning with 'G' take the group path. Any other key is looked up first as a friend and
 * then as stored chat user info. A zero or "0" icon value in a branch shows a fixed image, and a
 * real icon fills the ImageRequest with a local path, a server url and a multipart fallback form.
 * The group and person fields let loadForTarget and loadPerson hand over an object already at
 * hand, skipping the lookup for one call.
 */
package molo.gui.image;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.FileUtils;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.FileTransferManager;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;
import molo.ser.model.RoomSummary;

public final class AvatarImageLoader {
    /**
     * Preset targets read by loadAvatarImage in place of a lookup.
     */
    private GroupRoom group = null;
    private MoloUser person = null;
    Activity activity;

    public AvatarImageLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null or empty key loads nothing and leaves the view as it is.
     */
    private void loadAvatarImage(String recipientChatroomKey, ImageView imageView, ImageRequest imageRequest) {
        String userMoloId;

        if (!TextUtils.isEmpty(recipientChatroomKey)) {
            // Group chatroom keys start with 'G'
            if (recipientChatroomKey.charAt(0) == 'G') {
                if (group == null) {
                    group = OfflineService.model.groupManager.getGroup(recipientChatroomKey);
                }
                String icon = group.getImageKey();
                // For image key "0" a fixed bundled image is shown and nothing is fetched.
                if (icon.equals("0")) {
                    OfflineService.imageCache.load("2130837954", imageView);
                } else {
                    imageRequest.tag = icon;
                    userMoloId = String.valueOf(OfflineService.model.selfManager.getUserInfo().getMoloid());
                    // The file sits under the signed-in user's own folder in userDataDir and is
                    // named after the group's icon value.
                    imageRequest.localPath = DataManager.userDataDir + "person/" + userMoloId + "/" + group.getIcon();
                    imageRequest.url = "https://fileserver.example/app/profile.php";
                    // The group is refreshed on every non-default load, while the group object
                    // fetched above is still the one used below.
                    OfflineService.model.groupManager.refreshGroup(recipientChatroomKey);
                    String str = group.getGid();
                    // Fallback form asking for the group profile, identified by its gid.
                    MultipartBuilder uploadBuilder = new MultipartBuilder();
                    uploadBuilder.type(MultipartBuilder.FORM);
                    uploadBuilder.addFormDataPart("molotype", "getgroupprofile");
                    uploadBuilder.addFormDataPart("groupid", str);
                    imageRequest.fallback = uploadBuilder;
                    OfflineService.imageCache.load(imageRequest.localPath, imageView, imageRequest);
                }
            } else {
                if (person == null) {
                    person = OfflineService.model.friendManager.getPlayerByKey(recipientChatroomKey);
                }
                // A friend was found or preset. A head value of 0 picks the default image, and any
                // other value loads by the friend's molo id.
                if (person != null) {
                    imageRequest.tag = String.valueOf(person.getHeadCT());
                    if (person.getHeadCT() == 0) {
                        OfflineService.imageCache.load("2130837984", imageView);
                    } else {
                        imageRequest.localPath = FileUtils.getImagePath(person.getMoloid(), person.getMoloid());
                        imageRequest.url = "https://fileserver.example/app/profile.php";
                        imageRequest.fallback = FileTransferManager.buildProfileRequest(person.getMoloKey());
                        OfflineService.imageCache.load(imageRequest.localPath, imageView, imageRequest);
                    }
                } else {
                    // Not a friend: use the chat's stored user info, and if there is none show the
                    // default person image.
                    BaseChatUserInfo baseInfo = OfflineService.model.chatManager.getChatUserInfo(recipientChatroomKey);
                    if (baseInfo != null) {
                        imageRequest.tag = String.valueOf(baseInfo.getIcon());
                        if (baseInfo.getIcon() == 0) {
                            OfflineService.imageCache.load("2130837984", imageView);
                        } else {
                            imageRequest.url = "https://fileserver.example/app/profile.php";
                            // The path passes the signed-in user's id and "G" plus the key, so key
                            // "abc" gives the name "Gabc".
                            imageRequest.localPath = FileUtils.getImagePath(OfflineService.model.selfManager.getUserInfo().getMoloid(), "G" + recipientChatroomKey);
                            imageRequest.fallback = FileTransferManager.buildProfileRequest(recipientChatroomKey);
                            OfflineService.imageCache.load(imageRequest.localPath, imageView, imageRequest);
                        }
                    } else {
                        OfflineService.imageCache.load("2130837984", imageView);
                    }
                }
            }
            // Reset so a preset from loadForTarget or loadPerson covers one call only.
            group = null;
            person = null;
        }
    }

    /**
     * Rotation 90. The placeholder and error drawables are the group default for keys starting
     * with 'G' and the person default otherwise, including a null or empty key.
     */
    public final void loadAvatar(String recipientChatroomKey, ImageView imageView) {
        ImageRequest content = new ImageRequest();
        content.rotation = 90;
        if (TextUtils.isEmpty(recipientChatroomKey) || recipientChatroomKey.charAt(0) != 'G') {
            content.placeholderRes = R.drawable.icon_person_default;
            content.errorRes = R.drawable.icon_person_default;
        } else {
            content.placeholderRes = R.drawable.icon_group_default;
            content.errorRes = R.drawable.icon_group_default;
        }
        loadAvatarImage(recipientChatroomKey, imageView, content);
    }

    /**
     * Any target that is not a MoloUser is cast to GroupRoom, so other RoomSummary kinds throw
     * ClassCastException.
     */
    public final void loadForTarget(RoomSummary chatTarget, ImageView imageView) {
        if (chatTarget instanceof MoloUser) {
            person = (MoloUser) chatTarget;
            loadAvatar(person.getMoloKey(), imageView);
            return;
        }
        group = (GroupRoom) chatTarget;
        loadAvatar(chatTarget.getChatroomKey(), imageView);
    }

    public final void loadPerson(MoloUser ser, ImageView imageView) {
        person = ser;
        loadAvatar(ser.getMoloKey(), imageView);
    }

    /**
     * Unlike loadAvatar, rotation is 0 and no placeholder is set. Only the error drawable is
     * given, and it is the person default even for group keys.
     */
    public final void loadPersonDefaultAvatar(String recipientChatroomKey, ImageView imageView) {
        ImageRequest request = new ImageRequest();
        request.rotation = 0;
        request.errorRes = R.drawable.icon_person_default;
        loadAvatarImage(recipientChatroomKey, imageView, request);
    }
}
