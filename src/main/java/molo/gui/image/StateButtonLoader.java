/*
 * Loads two-state icons for sticker pack buttons on a pool of four threads and applies them on the
 * thread that built the loader. The pending map records the latest pack asked for each button.
 * Tasks compare against it, so only the newest request for a button takes effect.
 */
package molo.gui.image;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageButton;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StateButtonLoader {
    /**
     * Weak keys let a discarded button drop out of the map without a call to clear.
     */
    protected Map pending = Collections.synchronizedMap(new WeakHashMap());
    Context context;
    ExecutorService executor;
    /**
     * Created without a looper argument, so the constructor must run on a thread that has a
     * Looper.
     */
    Handler handler = new Handler();

    public StateButtonLoader(Context context2) {
        context = context2;
        executor = Executors.newFixedThreadPool(4);
    }

    /**
     * Makes every in-flight request stale, so none of them sets a drawable.
     */
    public final void clear() {
        pending.clear();
    }

    public final void load(String stickerName, ImageButton button) {
        pending.put(button, stickerName);
        executor.submit(new StateDrawableLoadTask(this, new ButtonRequest(this, stickerName, button)));
    }

    // A request is stale once its button was reassigned to another pack or cleared
    final boolean isStale(ButtonRequest request) {
        String currentUrl = (String) pending.get(request.button);
        return currentUrl == null || !currentUrl.equals(request.url);
    }

}
