/*
 * Moves from MoloRoot to MainActivity. It clears the shared active-download map, then starts
 * MainActivity for result with request code 9. REORDER_TO_FRONT brings an existing instance
 * forward rather than creating another.
 */
package molo.appr;

import android.content.Intent;
import android.util.Log;

import molo.main.MainActivity;

final class GoToMainRunnable implements Runnable
{
    final MoloRoot root;

    GoToMainRunnable(MoloRoot _root)
    {
        this.root = _root;
    }

    @Override
    public final void run()
    {
        Log.i("molo.molo.MoloRoot", "mGo2MainActivity");
        // Drops any still-pending posts of this same runnable, so the switch is not repeated.
        root.handler.removeCallbacks(this);
        // 清空缓存
        OfflineService.getModel().fileTransferManager.activeDownloads.clear();

        Intent intent2Main = new Intent(root.activity, MainActivity.class);
        intent2Main.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent2Main.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        root.activity.startActivityForResult(intent2Main, 9);
    }
}
