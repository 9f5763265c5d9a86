/*
 * Builds a view holding a list whose rows come from a MusicOptionAdapter bound to this panel;
 * callers place the view from getPanel on screen.
 */
package molo.gui.utils;

import android.widget.LinearLayout;
import android.widget.ListView;

import molo.appr.R;
import molo.gui.other.set.ChatRoom.ChatRoomSetActivity;

public final class AlarmPanel {
	
	LinearLayout panel;
	ChatRoomSetActivity activity;
	MusicOptionAdapter adapter;
	ListView alarmList;
	
	public AlarmPanel(ChatRoomSetActivity a){
		activity = a;
		panel = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.popup_checktextview_panel, null);
		alarmList = (ListView) panel.findViewById(R.id.ll_alarm);
		// By this point activity, panel and alarmList are already assigned, so the adapter is
		// built after the panel's views exist.
		adapter = new MusicOptionAdapter(this);
		alarmList.setAdapter(adapter);
	}
	
	public final LinearLayout getPanel(){
		return panel;
	}
}
