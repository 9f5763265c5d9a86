// Stand-in for Crashlytics (not served by any registry here); only the constructor this app calls.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
