/*
 * Wraps the system Vibrator with a short one-time pattern, an endless pattern and a cancel.
 */
package gs.molo.moloapp.model.sound;

import android.content.Context;
import android.os.Vibrator;

public final class VibrationController
{
	private Vibrator vibrator = null;
	
	
	
	public VibrationController(Context context)
	{
		vibrator = (Vibrator)(context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE));
	}
	
	
	public final void vibrateShort()
	{
		// Timings alternate off and on in milliseconds: wait 10, buzz 200, wait 10, buzz 100, wait
		// 10; -1 plays once.
		vibrator.vibrate(new long[]{10, 200, 10, 100, 10}, -1);
	}
	
	public final void vibrateRepeat()
	{
		// Repeat index 0 loops from the start, buzzing one second in every two until
		// stopVibration.
		vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
	}
	
	public final void stopVibration()
	{
		vibrator.cancel();
	}
}
