/*
 * Screen for setting the four-digit screen-lock password. onCreate builds the same twelve-key
 * keypad and layout as the input screen, with setting titles and hints, and wires in
 * RegistKeyClickListener. The listener and ConfirmPasswordRunnable share enteredDigits,
 * firstPassword and the views through package-private fields. firstPassword stays empty until the
 * first four digits are taken.
 */
package molo.passlock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import molo.appr.R;
import molo.appr.moloActivity;

public class RegistPassActivity extends moloActivity
{

	private TextView        titleView;

	ImageView               resultImage;

	ImageView               passImage;

	private GridView        keypadGrid;

	TextView                hintView;

	private KeypadAdapter   keypadAdapter;

	String[]                keys;

	/**
	 * Digits of the current round, cleared between the first entry and the confirmation.
	 */
	List                    enteredDigits     = new ArrayList();

	/**
	 * Empty until the first round completes; ConfirmPasswordRunnable uses that emptiness to tell
	 * the first entry from the confirmation.
	 */
	String                  firstPassword     = "";

	Activity                self;

	Handler                 handler           = new Handler();

	Runnable                confirmTask       = new ConfirmPasswordRunnable(this);

	private AdapterView.OnItemClickListener keyClickListener = new RegistKeyClickListener(this);

	@Override
	public void onBackPressed()
	{
		// Finishing after the default back handling closes the screen without storing a password.
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		self = this;
		super.onCreate(savedInstanceState);

		// Position 9 is cancel and position 11 is delete, matching RegistKeyClickListener's cases.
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

		titleView.setText(getString(R.string.title_NumberLock_Setting));
		hintView.setText(getString(R.string.hint_NumberLock_Setting));
	}
}
