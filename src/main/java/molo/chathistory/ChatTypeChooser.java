/*
 * Builds the send-type picker panel: it inflates the layout, sets the title and fills a grid
 * through SendTypeAdapter with parallel arrays of labels and icons. Item clicks, layout passes and
 * clicks on the panel itself each go to a separate listener object that receives this chooser.
 */
package molo.chathistory;

import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appr.OfflineService;
import molo.appr.R;

public final class ChatTypeChooser {

	/**
	 * Static, so each new chooser replaces the activity seen by every instance.
	 */
	static ChatHistoryActivity activity;

	LinearLayout chooserView;

	/**
	 * Evaluated before the constructor body, so OfflineService.instance must already exist; the
	 * eighth entry is an empty label, matched by a null icon.
	 */
	String[] menuItems = {
			OfflineService.instance.getString((R.string.chioce_Img)),
			OfflineService.instance.getString((R.string.talking_Photo)),
			OfflineService.instance.getString((R.string.chioce_Movie)),
			OfflineService.instance.getString((R.string.chioce_File)),
			OfflineService.instance.getString((R.string.send_Voice)),
			OfflineService.instance.getString((R.string.send_My_Position)),
			OfflineService.instance.getString((R.string.send_Friend_Data)),
			""
	};

	Drawable[] icons;

	public SendTypeAdapter adapter;

	public GridView gridView;

	public ChatTypeChooser(ChatHistoryActivity activity) {
		ChatTypeChooser.activity = activity;
		chooserView = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.choosetype, null);
		((TextView) chooserView.findViewById(R.id.tv_title))
				.setText(OfflineService.instance
						.getString(R.string.hint_Choose));
		chooserView.setOnClickListener(new ChatHistoryPanelCloser(this));
		// Keep the same order and length as menuItems (eight entries, the last null), because both
		// arrays are handed to the adapter together.
		icons = new Drawable[] {
				ChatTypeChooser.activity.getResources().getDrawable(
						R.drawable.icon_send_picture),
				ChatTypeChooser.activity.getResources().getDrawable(
						R.drawable.icon_send_camera),
				ChatTypeChooser.activity.getResources().getDrawable(
						R.drawable.icon_send_media),
				ChatTypeChooser.activity.getResources().getDrawable(
						R.drawable.icon_send_file),
				ChatTypeChooser.activity.getResources().getDrawable(
						R.drawable.icon_send_voice),
				ChatTypeChooser.activity.getResources().getDrawable(
						R.drawable.icon_send_position),
				ChatTypeChooser.activity.getResources().getDrawable(
						R.drawable.icon_send_frienddata), null };
		adapter = new SendTypeAdapter(ChatTypeChooser.activity, menuItems,
				icons);
		gridView = (GridView) chooserView.findViewById(R.id.gv_choosetype);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ChatHistoryMenuItemClick(this));
		// A global layout listener is called on every layout pass of the grid, not just the first
		// one.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ChatHistoryGridLayoutListener(this));

	}

}
