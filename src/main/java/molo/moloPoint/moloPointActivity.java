/*
 * Builds the moLo points screen in onCreate. It inflates molopoint_activity, sets the title from
 * the title_MoloCount string, and passes a MoloPointAdapter and a LinearLayoutManager to the
 * recycler view. The root layout then goes to moloActivity's setView.
 */
package molo.moloPoint;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;

public class moloPointActivity extends moloActivity {
	private Activity activity;
	private LinearLayout rootLayout;
	private RecyclerView recyclerView;
	private MoloPointAdapter adapter;
	private LinearLayoutManager layoutManager;
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // activity is this screen, so the inflater and the layout manager's context come from it.
        this.activity = this;
        // Inflated with no parent, so the XML root's layout parameters are not generated here.
        rootLayout= (LinearLayout)activity.getLayoutInflater().inflate(R.layout.molopoint_activity, null);
        ((TextView)rootLayout.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_MoloCount));
        recyclerView = (RecyclerView)rootLayout.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(activity);
        adapter = new MoloPointAdapter(this);
        
        recyclerView.a(adapter);
        recyclerView.a(layoutManager);
        recyclerView.a();
        
        setView(rootLayout);
	}
}
