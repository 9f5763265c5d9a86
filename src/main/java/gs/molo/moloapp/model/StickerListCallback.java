/*
 * Rebuilds the model's sticker set lists from the JSON array fetched by downloadStickerList. Each
 * object yields a StickerInfo in emotionInfos, and its id is appended to allEmotions. Sets whose
 * end date has passed go to expiredEmotions, sets that started within the last three days go to
 * newEmotions, and enabled sets not owned go to availableEmotions. Afterwards the new list is
 * saved, expired sets are purged from the recent list, and that list is saved too.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.http.mission.MissionListener;
import gs.molo.moloapp.util.MessageFactory;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.util.MoloUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class StickerListCallback extends MissionListener {
	final StickerModel owner;

    StickerListCallback(final StickerModel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onFailure(final int n) {
        DataManager.dispatchMessage(MessageFactory.createMessage(18012));
    }

    @Override
    public final void onSuccess(final String s) {
        // Only the four id lists are cleared; emotionInfos keeps earlier entries, including the
        // built-in set 128.
        this.owner.availableEmotions.clear();
        this.owner.allEmotions.clear();
        this.owner.expiredEmotions.clear();
        this.owner.newEmotions.clear();
        try {
            final JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); ++i) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final StickerInfo sticker = new StickerInfo();
                sticker.id = jsonObject.getInt("sn");
                sticker.name = AppUtils.localizeName(jsonObject.getString("name"));
                sticker.count = jsonObject.getInt("count");
                sticker.enabled = jsonObject.getBoolean("enable");
                // An end time given as the text null leaves endTime null, and the set is never
                // marked expired.
                if (jsonObject.getString("endTime").equals("null")) {
                    sticker.endTime = null;
                }
                else {
                    try {
                        sticker.endTime = StickerModel.dateFormat.parse(jsonObject.getString("endTime"));
                        // Moving the end to 23:59:59 keeps a set valid through its whole last day;
                        // it expires only once now is past that moment.
                        sticker.endTime.setHours(23);
                        sticker.endTime.setMinutes(59);
                        sticker.endTime.setSeconds(59);
                        if (sticker.endTime.before(new Date())) {
                            this.owner.expiredEmotions.add(sticker.id);
                        }
                    }
                    catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                }
                // Only objects with exactly six keys have startTime read; the others keep a null
                // start and never count as new.
                if (jsonArray.getJSONObject(i).length() == 6) {
                    if (jsonObject.getString("startTime").equals("null")) {
                        sticker.startTime = null;
                    }
                    else {
                        try {
                            sticker.startTime = StickerModel.dateFormat.parse(jsonObject.getString("startTime"));
                            final Calendar instance = Calendar.getInstance();
                            instance.setTime(new Date());
                            // Field 5 is Calendar.DAY_OF_MONTH, so the threshold is now minus
                            // three days: a set that started two days ago is new, one that started
                            // four days ago is not.
                            instance.add(5, -3);
                            if (instance.getTime().before(sticker.startTime) && !this.owner.newEmotions.contains(sticker.id)) {
                                this.owner.newEmotions.add(sticker.id);
                            }
                        }
                        catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                this.owner.ownedEmotions = this.owner.loadOwnedEmotions();
                this.owner.emotionInfos.put(sticker.id, sticker);
                this.owner.allEmotions.add(sticker.id);
                if (!this.owner.ownedEmotions.contains(sticker.id) && sticker.enabled) {
                    this.owner.availableEmotions.add(sticker.id);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        MoloUtils.saveIntList(AppConfig.otpCode + "newEmotion.ini", this.owner.newEmotions);
        this.owner.removeExpiredFromRecent();
        MoloUtils.saveIntList(AppConfig.otpCode + "recentEmotion.ini", this.owner.recentEmotions);
        DataManager.dispatchMessage(MessageFactory.createMessage(18011, 18));
        DataManager.dispatchMessage(MessageFactory.createMessage(18013));
    }
}
