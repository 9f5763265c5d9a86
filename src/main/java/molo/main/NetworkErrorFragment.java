/*
 * Fragment base class that turns the two link error codes into toasts and makes sure the app
 * services are started before it attaches.
 */
package molo.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import molo.appr.OfflineService;
import molo.appr.R;

public class NetworkErrorFragment extends Fragment {

    private Activity activity;

    /**
     * For 65535 it shows the disconnect hint and for 65534 the packet-transfer failure hint, and
     * returns true. Any other code returns false and shows nothing, leaving it to the caller.
     */
    protected final boolean handleErrorCode(int errCode) {

        boolean ret = true;

        switch (errCode) {
        case 65535:
            Toast.makeText(activity, R.string.hint_Disconnect, Toast.LENGTH_SHORT).show();
            break;

        case 65534:
            Toast.makeText(activity, R.string.hint_TransPackageFail, Toast.LENGTH_SHORT).show();
            break;

        default:
            ret = false;
            break;
        }

        return ret;

    }

    @Override
    public void onAttach(Activity activity) {

        // Services are started before super.onAttach, so that they exist before the fragment's own
        // attach work.
        OfflineService.instance.initServices();

        super.onAttach(activity);

        this.activity = activity;
    }

}
