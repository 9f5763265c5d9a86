/*
 * Shows a title and one result text. showResult only stores the text and refreshView copies it
 * into the view, so the text appears only after both calls, in that order, once onCreate has set
 * resultView.
 */
package molo.treasurebox;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appr.R;
import molo.appr.moloActivity;

/**
 * The treasure box screen: a title and the result text that MessageHandler hands over with
 * message 128 (showResult, then refreshView).
 */
public class TreasureBoxActivity extends moloActivity {
	private LinearLayout rootLayout;
	private TextView resultView;
	/**
	 * Starts empty, so calling refreshView before any showResult clears the view.
	 */
	private String result = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.treasurebox_activity, null);
		((TextView) rootLayout.findViewById(R.id.tv_title)).setText(getString(R.string.title_TreasureBox));
		resultView = (TextView) rootLayout.findViewById(R.id.tv_Message);
		setView(rootLayout);
	}

	/**
	 * Keeps the result text; refreshView shows it.
	 */
	public final void showResult(String result) {
		this.result = result;
	}

	public final void refreshView() {
		resultView.setText(result);
	}
}
