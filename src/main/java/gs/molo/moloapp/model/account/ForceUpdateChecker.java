/*
 * Decides whether to force an app update by comparing a server-supplied version with fixed client
 * constants. It dispatches 15022 only when the server's value is larger and the check is not
 * suppressed. checkVersionCode keeps its input so recheck can repeat the test later, for example
 * after setSuppressed(false).
 */
package gs.molo.moloapp.model.account;

import android.util.Log;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.LoginHandler;
import gs.molo.moloapp.util.MessageFactory;

/**
 * Check if Android App version should be forced update by web version.
 */
public final class ForceUpdateChecker
{
	LoginHandler     userInfo;
	private int      webVersion;
	final String              tag = "molo.NForceUpdateManager";
	

	/**
	 * When true, both check methods skip the dispatch; it is changed only through the synchronized
	 * setter.
	 */
	private boolean          suppressed = false;

	public ForceUpdateChecker(LoginHandler userInfo)
	{
		this.userInfo = userInfo;
	}
	
	
	public final void checkVersionCode(int webVer)
	{
		webVersion = webVer;

		final int clientAPIVer = 65584;
		boolean   isUpdatable;

		
		// Example: 65585 is greater than 65584, so the message goes out; 65584 itself does not
		// trigger it.
		isUpdatable = webVer > clientAPIVer;

		// Force the app update.
		if (!suppressed && isUpdatable)
			DataManager.dispatchMessage(MessageFactory.createMessage(15022));
	}
	
	public final void checkWebVersion(String webVersion)
	{
		// Integer.valueOf throws NumberFormatException on non-numeric text. Unlike
		// checkVersionCode, this value is not stored, so recheck never repeats this test.
		final int webVer       = Integer.valueOf(webVersion);
		final int clientWebVer = 65573;
		boolean isUpdatable = webVer > clientWebVer;
	
		if (!suppressed && isUpdatable)
		{		
			Log.d("debug", " 版本錯誤，強版更。" +" webVer: "+Integer.valueOf(webVersion)+" /clientWebVer:"+clientWebVer);
			DataManager.dispatchMessage(MessageFactory.createMessage(15022));
		}
	}
	
	
	public final synchronized void setSuppressed(boolean suppressed)
	{
		this.suppressed = suppressed;
	}
	
	public final synchronized boolean getSuppressed()
	{
		return suppressed;
	}
	
	public final void recheck()
	{
		checkVersionCode(webVersion);
	}

}
