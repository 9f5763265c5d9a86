/*
 * Two tappable rows that start activities for a result through the host MainActivity, so the
 * result codes arrive in MainActivity.onActivityResult rather than in this fragment.
 */
package molo.main.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import molo.appr.R;
import molo.gui.other.newsInformation.NewInformationActivity;
import molo.main.MainActivity;
import molo.setting.SetActivity;

/**
 * Others tab: opens the news (request 17, after which MainActivity refreshes the news counts) and
 * the settings (request 8: result 1 ends MainActivity, 3 reloads the tab).
 */
public class OtherFragment extends Fragment implements View.OnClickListener {

	MainActivity mainActivity;
	LinearLayout rootView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires MainActivity as host; onClick starts activities through it.
		mainActivity = (MainActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (LinearLayout) inflater.inflate(R.layout.other_fragment, null);
		rootView.findViewById(R.id.fl_other_news).setOnClickListener(this);
		rootView.findViewById(R.id.fl_other_setting).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// A click from any other view falls through with no effect.
		switch (v.getId()) {
		case R.id.fl_other_news:
			// Started on the activity, not on the fragment, so request code 17 reaches
			// MainActivity unchanged.
			mainActivity.startActivityForResult(new Intent(mainActivity, NewInformationActivity.class), 17);
			break;
		case R.id.fl_other_setting:
			mainActivity.startActivityForResult(new Intent(mainActivity, SetActivity.class), 8);
			break;
		}
	}
}
