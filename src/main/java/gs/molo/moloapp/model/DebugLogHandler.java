/*
 * Group request listener that passes its key with each non-null reply to
 * GroupManager2.handleResponse. A status callback logs a failure message and posts a false flag to
 * the core service.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.PacketBuffer;
import molo.appr.OfflineService;

final class DebugLogHandler extends ChannelListener {
    final GroupManager2 owner;
    final String key;

    DebugLogHandler(GroupManager2 owner, String key) {
        super();
        this.owner = owner;
        this.key = key;
    }

    @Override
    protected final void onStatus(int status) {
        Log.d("debug", "{12,17,0} 失敗");
        OfflineService.instance.getCoreService().postFlag(false);
    }

    @Override
    protected final void onEvent(PacketBuffer pb) {
        if(pb != null) {
            // The key is the only extra argument, so handleResponse receives it as the first
            // element.
            owner.handleResponse(pb, new Object[]{this.key});
        }
    }
}
