/*
 * Application subclass whose only work is logging its creation under its simple name.
 */
package molo.appr;

import android.app.Application;
import android.util.Log;

public class GcmApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(GcmApplication.class.getSimpleName(), "oncreate");
    }
}
