/*
 * Drives the lockout after too many wrong entries. Each run lowers countdown by one, shows it
 * after the prompt and reposts itself one second later. Once countdown reaches zero, it resets the
 * error count, sets countdown back to 10 and reattaches the keypad listener.
 */
package molo.passlock;

import molo.appr.R;

final class CountdownRunnable implements Runnable
{

	final InputPassActivtiy activity;

	CountdownRunnable(InputPassActivtiy activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if( activity.countdown > 0 )
		{
			--activity.countdown;
			activity.hintView.setText(activity.self.getString(R.string.input_Password) + activity.countdown);
			// Starting from 10, the runs show 9 down to 0 a second apart, and the run after 0
			// unlocks the keypad about ten seconds after the first.
			activity.handler.postDelayed(this, 1000L);
			return;
		}
		else
		{
			// Lockout over: reset counters and re-enable the keypad
			activity.errorCount = 0;
			activity.countdown = 10;
			activity.keypadGrid.setOnItemClickListener(activity.keyClickListener);
			activity.hintView.setText(activity.self.getString(R.string.hint_NumberLock_Using));
			return;
		}
	}
}
