/*
 * Shows a list of event orders parsed from a JSON string passed in the "JSON" extra. onCreate gets
 * the parser from the shared card controllers, builds the list screen and parses the string into
 * EventOrderData. It then replaces the adapter's orders with the parsed ones and refreshes the
 * list. Back returns result code 3.
 */
package molo.membershipcard;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import gs.molo.moloapp.controller.card.EventOrderParser;

import molo.Data.MembershipCard.EventOrderData;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.loading.LoadingController;

/**
 * Event Order List
 */
public class EventOrderListActivity extends moloProcActivity {

	EventOrderListActivity activity;
	LinearLayout rootView;
	EventOrderAdapter adapter;
	ListView listView;
	public LoadingController loading;
	EventOrderParser jsonParser;
	Handler handler = new Handler();

	@Override
	public void onBackPressed() {
		activity.setResult(3);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化
		jsonParser = OfflineService.controllers.getCardControllers().getEventOrderParser();
		
		activity = this;
		rootView = (LinearLayout) getLayoutInflater().inflate(R.layout.eventorderlistactivity, null);
		((TextView) rootView.findViewById(R.id.tv_title)).setText("GET");

		loading = new LoadingController(handler);
		adapter = new EventOrderAdapter(this);
		listView = (ListView) rootView.findViewById(R.id.lv_Edit_MembershipCardList);
		listView.setAdapter(adapter);
		setView(rootView);
		
		// The launching intent must carry extras, because getExtras() is dereferenced directly for
		// the "JSON" string.
		Bundle bundle = getIntent().getExtras();
		String response = bundle.getString("JSON");
		Log.d("GON", getClass().getName() + ":json:" + response);
		
		EventOrderData jsonData = jsonParser.parse(response);
		
		Log.d(
				"GON",
				getClass().getName() + ":" + jsonData.toString());

		List orders = jsonData.orders;
		// Clearing before addAll leaves the adapter holding exactly the parsed orders, with none
		// carried over.
		adapter.orders.clear();
		adapter.orders.addAll(orders);
		adapter.notifyDataSetChanged();
	}

}
