/*
 * Shows the event order export list. onCreate inflates the layout and builds an
 * EventOrderExportAdapter for this activity. It calls the adapter's a() once before binding it to
 * the list view, then sets the inflated layout as the content. It extends moloActivity, not the
 * processing variant.
 */
package molo.membershipcard;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import gs.molo.moloapp.controller.CardControllers;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;

public class MembershipCardEventOrderExportActivity extends moloActivity {

	MembershipCardEventOrderExportActivity activity;
	CardControllers cardManager;
	LinearLayout rootView;
	EventOrderExportAdapter adapter;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		cardManager = OfflineService.controllers.getCardControllers();
		rootView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.membershipcard_eventorder_export_activity, null);
		adapter = new EventOrderExportAdapter(activity);
		adapter.a();
		listView = (ListView) rootView.findViewById(R.id.lv_EventList);
		listView.setAdapter(adapter);
		setView(rootView);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
