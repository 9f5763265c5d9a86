/*
 * Loads the picture for one chat message into an ImageView, choosing by the value in the message's
 * sendState. Photos and video thumbnails come from a local path with a file-server fallback
 * request. Files get a bundled icon by name ending. Photo pastes and emotions go to their own
 * loaders, and other values load nothing. Every path ends in OfflineService.imageCache.load with
 * an ImageRequest built here. The public loadMessage variants differ only in the options and
 * callback they pass in.
 */
package molo.gui.image;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.image.Glide.LoadCallback;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.os.FileUtils;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgIconInfo;
import molo.DataStructure.chat.MsgPhotoPasteInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.FileTransferManager;

public final class ChatImageLoader {
    Activity activity;
    /**
     * Last request built by loadMessageUnpadded, loadEmotion or loadPhotoPaste; each of those
     * calls replaces it.
     */
    ImageRequest pendingOptions;
    RequestManager requestManager = null;

    public ChatImageLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null options get a fresh ImageRequest. For a NetworkImageView the options are replaced by a
     * new request sized to the view's target width and height. The transparent placeholder is then
     * set in every case.
     */
    private void loadMessageImage(MsgRecord message, ImageView imageView, ImageRequest options, LoadCallback callback) {
        ImageRequest pendingOptions = options == null ? new ImageRequest() : options;
        if (imageView instanceof NetworkImageView) {
            pendingOptions = new ImageRequest();
            pendingOptions.width = ((NetworkImageView) imageView).targetWidth;
            pendingOptions.height = ((NetworkImageView) imageView).targetHeight;
        }
        pendingOptions.placeholderRes = R.drawable.transparent;
        // Values handled, judged by the extra-info type each case casts to: 2 photo, 4 file, 6
        // video, 100 photo paste, 101 emotion. Any other value returns without loading.
        switch (message.sendState) {
            case 2:
                // The message id is the tag for both photos and videos.
                pendingOptions.tag = String.valueOf(message.msgId);
                long dir = 0;
                String name = "";
                // The inner switch repeats the outer value, so inside case 2 only the photo branch
                // runs and fills dir and name.
                switch (message.sendState) {
                    case 2:
                        MsgPicInfo info = (MsgPicInfo) message.extraInfo;
                        // A sent photo's row can be drawn before its extra is set (ChatHistoryAdapter).
                        if (info == null) {
                            return;
                        }
                        long moloId2 = info.dir;
                        String picName = info.name;
                        dir = moloId2;
                        name = picName;
                        break;
                    case 6:
                        MsgVideoInfo picInfo = (MsgVideoInfo) message.extraInfo;
                        long moloId3 = picInfo.dir;
                        String sb = String.valueOf(picInfo.thumbnailName);
                        dir = moloId3;
                        name = sb;
                        break;
                }
                // Directory and file name become strings for getImagePath; for example dir 42 and
                // name "a.jpg" pass "42" and "a.jpg".
                pendingOptions.localPath = String.valueOf(FileUtils.getImagePath(String.valueOf(dir), name));
                pendingOptions.url = "https://fileserver.example/app/file_get.php";
                pendingOptions.fallback = FileTransferManager.buildFileRequest(message, false);
                pendingOptions.rotation = 5;
                // The caller's callback is wrapped so its failures still reach it.
                OfflineService.imageCache.load(pendingOptions.localPath, imageView, pendingOptions, new DelegatingImageCallback(this, callback));
                return;
            case 4:
                pendingOptions.rotation = 0;
                String realName = ((MsgFileInfo) message.extraInfo).realName;
                // Chosen by the file name's ending, matched case-sensitively. "report.xlsx" gives
                // the excel icon and "song.wav" the music icon, while "A.PDF" or an unknown ending
                // gives file_type_else. The resource id is passed as a string key with no
                // callback.
                OfflineService.imageCache.load(String.valueOf((realName.endsWith(".txt") ? R.drawable.file_type_txt : realName.endsWith(".xls") || realName.endsWith(".xlsx") ? R.drawable.file_type_excel : realName.endsWith(".txt") ? R.drawable.file_type_txt : realName.endsWith(".mp3") || realName.endsWith(".wav") ? R.drawable.file_type_music : realName.endsWith(".pdf") ? R.drawable.file_type_pdf : realName.endsWith(".doc") || realName.endsWith(".docx") ? R.drawable.file_type_word : realName.endsWith(".zip") ? R.drawable.file_type_zip : R.drawable.file_type_else)), imageView, pendingOptions, null);
                return;
            case 6:
                pendingOptions.tag = String.valueOf(message.msgId);
                long dir2 = 0;
                String name2 = "";
                // Same lookup as in the photo case. Here only the video branch runs, and it uses
                // the thumbnail name.
                switch (message.sendState) {
                    case 2:
                        MsgPicInfo info2 = (MsgPicInfo) message.extraInfo;
                        long moloId4 = info2.dir;
                        String picName2 = info2.name;
                        dir2 = moloId4;
                        name2 = picName2;
                        break;
                    case 6:
                        MsgVideoInfo picInfo2 = (MsgVideoInfo) message.extraInfo;
                        // As for photos, a sent video's row can be drawn before its extra is set.
                        if (picInfo2 == null) {
                            return;
                        }
                        long moloId5 = picInfo2.dir;
                        String sb2 = String.valueOf(picInfo2.thumbnailName);
                        dir2 = moloId5;
                        name2 = sb2;
                        break;
                }
                pendingOptions.localPath = String.valueOf(FileUtils.getImagePath(String.valueOf(dir2), name2));
                pendingOptions.url = "https://fileserver.example/app/file_get.php";
                pendingOptions.fallback = FileTransferManager.buildFileRequest(message, false);
                pendingOptions.rotation = 5;
                OfflineService.imageCache.load(pendingOptions.localPath, imageView, pendingOptions, new DelegatingImageCallback(this, callback));
                return;
            case 100:
                MsgPhotoPasteInfo photoPaste = (MsgPhotoPasteInfo) message.extraInfo;
                // The paste's key and icon stamp come from the extra info, and the caller's
                // callback is passed on unwrapped.
                loadPhotoPaste(photoPaste.molokey, photoPaste.iconST, imageView, callback);
                return;
            case 101:
                loadEmotion(((MsgIconInfo) message.extraInfo).iconNumber, imageView);
                return;
            default:
                return;
        }
    }

    /**
     * Uses DefaultImageCallback, which adds no behaviour of its own beyond LoadCallback.
     */
    public final void loadMessage(MsgRecord message, ImageView imageView) {
        loadMessageWithCallback(message, imageView, new DefaultImageCallback(this));
    }

    public final void loadMessageWithCallback(MsgRecord message, ImageView imageView, LoadCallback callback) {
        loadMessageImage(message, imageView, null, callback);
    }

    /**
     * The pendingOptions field keeps the loadMode 0 options given to loadMessageImage.
     */
    public final void loadMessageUnpadded(MsgRecord message, ImageView imageView) {
        pendingOptions = new ImageRequest();
        pendingOptions.loadMode = 0;
        loadMessageImage(message, imageView, pendingOptions, new ChatImageCallback(this));
    }

    /**
     * Indexes in pack 128 map to a local resource from stickerModel.buttonIcons. All others get an
     * emotion-folder path with a sticker server fallback.
     */
    public final void loadEmotion(int emotionIndex, ImageView imageView) {
        String cacheKey;
        String url;
        MultipartBuilder fallback;
        pendingOptions = new ImageRequest();
        // Pack 128 holds the built-in emotions backed by local resources
        if (emotionIndex / 100 == 128) {
            // For example 12805 takes entry 5 of buttonIcons, and that resource id string is both
            // the cache key and the local path.
            int emotionResource = (Integer) OfflineService.getModel().stickerModel.buttonIcons.get(emotionIndex % 100);
            cacheKey = String.valueOf(emotionResource);
            pendingOptions.localPath = cacheKey;
        } else {
            // The index is shifted by one before it is split into pack and number: 305 becomes
            // 306, giving pack 3, number "06" and tag "306".
            int emotionIndex2 = emotionIndex + 1;
            int category = emotionIndex2 / 100;
            int emotion = emotionIndex2 % 100;
            String emotionStr = String.valueOf(emotion);
            if (emotion < 10) {
                emotionStr = "0" + emotionStr;
            }
            cacheKey = String.valueOf(FileUtils.getEmotionImagePath(String.valueOf(category), emotionStr));
            url = "https://fileserver.example/app/sticker.php";
            String tag = String.valueOf(category) + emotionStr;
            fallback = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart("molotype", "getimage")
                    .addFormDataPart("stickerid", String.valueOf(category))
                    .addFormDataPart("stickernum", emotionStr);
            pendingOptions.localPath = cacheKey;
            pendingOptions.url = url;
            pendingOptions.tag = tag;
            pendingOptions.fallback = fallback;
        }
        // Built-in emotions carry no url or fallback, so only the local resource is loaded.
        OfflineService.imageCache.load(cacheKey, imageView, pendingOptions, null);
    }

    /**
     * The view's tag must hold an Integer before this call; a null tag or another type fails on
     * the cast or the unboxing.
     */
    public final void loadPhotoPaste(String molokey, long iconST, ImageView imageView, LoadCallback imageCallback) {
        pendingOptions = new ImageRequest();
        pendingOptions.localPath = FileUtils.getPhotoPasteImagePath(molokey, iconST);
        pendingOptions.tag = String.valueOf(iconST);
        pendingOptions.url = "https://fileserver.example/app/my_stickers.php";
        pendingOptions.fallback = FileTransferManager.buildIconRequest(molokey, iconST);
        // The view's tag tells which side of the chat the paste is shown on
        int orientation = (Integer) imageView.getTag();
        // Tag 0 picks the right-side error image, 1 the left-side one, and any other value the
        // generic image error.
        int errorResource = orientation == 0 ? R.drawable.icon_paste_right_error : orientation == 1 ? R.drawable.icon_paste_left_error : R.drawable.icon_img_error;
        pendingOptions.errorRes = errorResource;
        pendingOptions.priority = 1;
        OfflineService.imageCache.load(pendingOptions.localPath, imageView, pendingOptions, imageCallback);
    }

}
