/*
 * Lock screen that asks for the four-digit screen-lock password. onCreate builds a twelve-key
 * keypad (digits, a cancel label and a back arrow) and loads the saved password from DataManager.
 * KeyClickListener collects digits into enteredDigits and schedules CheckPasswordRunnable, which
 * hands over to CountdownRunnable after repeated failures. The runnables and the listener reach
 * the views and counters through package-private fields, and acquireWakeLock redraws the indicator
 * images after each change.
 */
package molo.passlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import gs.molo.moloapp.model.DataManager;
import molo.appr.R;
import molo.appr.wakeupActivity;

public class InputPassActivtiy extends wakeupActivity
{
	private TextView titleView;

	ImageView resultImage;

	ImageView passImage;

	GridView keypadGrid;

	TextView hintView;

	private KeypadAdapter keypadAdapter;

	String[] keys;

	List enteredDigits = new ArrayList();

	String enteredText = "";

	String savedPassword = "";

	/**
	 * Failed attempts since the last lockout; CheckPasswordRunnable locks the keypad at 10 and
	 * CountdownRunnable resets the count to 0.
	 */
	int errorCount;

	Handler handler = new Handler();

	private final int errorLimit = 10;

	/**
	 * Seconds left in a lockout, decremented by CountdownRunnable and set back to 10 when the
	 * lockout ends.
	 */
	int countdown = 10;

	private final int maxDigits = 10;

	/**
	 * Lets the runnables and listener call activity methods such as setResult, finish and
	 * getString.
	 */
	InputPassActivtiy self;

	Runnable countdownTask = new CountdownRunnable(this);

	Runnable checkTask = new CheckPasswordRunnable(this);

	AdapterView.OnItemClickListener keyClickListener = new KeyClickListener(this);

	// Updates the indicator images to match the number of entered digits
	void acquireWakeLock()
	{
		// The loop runs once per digit and the last case reached wins; for example, three digits
		// leave btn_pass_three shown, and entry stops at four digits.
		if( enteredDigits.size() == 0 )
		{
			resultImage.setImageResource(R.drawable.btn_passresult_empty);
			passImage.setImageResource(R.drawable.btn_pass_empty);
		}
		else
		{
			resultImage.setImageResource(R.drawable.btn_passresult_input);
		}

		for (int i = 0; i < enteredDigits.size(); i++)
		{
			switch( i )
			{
			case 0:
				passImage.setImageResource(R.drawable.btn_pass_one);
				break;

			case 1:
				passImage.setImageResource(R.drawable.btn_pass_two);
				break;

			case 2:
				passImage.setImageResource(R.drawable.btn_pass_three);
				break;

			case 3:
				passImage.setImageResource(R.drawable.btn_pass_four);
				break;

			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back clears any partial entry and sends the task to the background instead of finishing,
		// so this screen stays in place.
		enteredDigits.clear();
		acquireWakeLock();
		moveTaskToBack(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		self = this;
		super.onCreate(savedInstanceState);
		// Key order matters: KeyClickListener treats position 9 as cancel and position 11 as
		// delete.
		keys = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", getString(R.string.cancel), "0", "←" };

		keypadAdapter = new KeypadAdapter(self, keys);

		setContentView(R.layout.set_numberlock_panel);

		titleView = ((TextView) findViewById(R.id.tv_title));
		resultImage = ((ImageView) findViewById(R.id.img_NumberResult));
		passImage = ((ImageView) findViewById(R.id.img_Number));
		keypadGrid = ((GridView) findViewById(R.id.gv_Number));
		hintView = ((TextView) findViewById(R.id.tv_NumberLock_Hint));

		keypadGrid.setAdapter(keypadAdapter);
		keypadGrid.setOnItemClickListener(keyClickListener);

		titleView.setText(getString(R.string.title_NumberLock_Using));
		hintView.setText(getString(R.string.input_Password));

		savedPassword = DataManager.screenLockPassword;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
}
