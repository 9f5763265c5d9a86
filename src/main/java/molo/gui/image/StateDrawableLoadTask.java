/*
 * Worker task that builds a StateListDrawable from 120x120 images for one pack button and posts it
 * to the loader's handler. Pack ids "128" and "paste" use bundled drawables. Any other id reads
 * btn_normal and btn_down from a path made of AppConfig.otpCode and the id. Staleness is checked
 * before decoding and again after, so a button reassigned during the decode is left alone.
 */
package molo.gui.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import molo.appr.OfflineService;
import molo.appr.R;

final class StateDrawableLoadTask implements Runnable {
    ButtonRequest request;
    final StateButtonLoader loader;

    StateDrawableLoadTask(StateButtonLoader this0, ButtonRequest buttonToLoadInfo) {
        loader = this0;
        request = buttonToLoadInfo;
    }

    @Override
    public final void run() {
        try {
            if (!loader.isStale(request)) {
                String packId = request.url;
                StateListDrawable bitmapObject = new StateListDrawable();

                BitmapDrawable downImage;
                BitmapDrawable upImage;

                if (packId.equals("128")) {
                    upImage = new BitmapDrawable(molo.app.util.AppUtils.loadScaledBitmap(R.drawable.btn_actor_emotion_normal, 120, 120));
                    downImage = new BitmapDrawable(molo.app.util.AppUtils.loadScaledBitmap(R.drawable.btn_actor_emotion_down, 120, 120));
                } else if (packId.equals("paste")) {
                    upImage = new BitmapDrawable(molo.app.util.AppUtils.loadScaledBitmap(R.drawable.paste_down, 120, 120));
                    downImage = new BitmapDrawable(molo.app.util.AppUtils.loadScaledBitmap(R.drawable.paste_normal, 120, 120));
                } else {
                    upImage = new BitmapDrawable(molo.app.util.AppUtils.loadBitmap(molo.app.util.AppConfig.otpCode + packId + "/btn_normal", 120, 120));
                    downImage = new BitmapDrawable(molo.app.util.AppUtils.loadBitmap(molo.app.util.AppConfig.otpCode + packId + "/btn_down", 120, 120));
                }

                // Order matters: a StateListDrawable uses the first entry that matches, and the
                // empty state set matches everything, so the disabled entry has to come first.
                bitmapObject.addState(new int[]{-android.R.attr.state_enabled}, downImage);
                bitmapObject.addState(new int[0], upImage);
                // Size scales with screen width on a 720 base, with integer division before floor.
                // Width 1080 gives 60*1080/720 = 90, and density 213 gets a fixed 40.
                if (OfflineService.displayMetrics.densityDpi != 213) {
                    bitmapObject.setBounds(0, 0, (int) Math.floor((60 * OfflineService.displayMetrics.widthPixels) / 720), (int) Math.floor((60 * OfflineService.displayMetrics.widthPixels) / 720));
                } else {
                    bitmapObject.setBounds(0, 0, 40, 40);
                }
                if (!loader.isStale(request)) {
                    loader.handler.post(new SetDrawableTask(loader, bitmapObject, request));
                    return;
                }
                return;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
