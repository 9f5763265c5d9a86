/*
 * Wraps the inflated popup_select_panel layout. The constructor looks up the title, cancel and
 * confirm buttons and the list once. show supplies the items and builds a fresh list adapter, so
 * the list has no adapter until show is called. SelectItemAdapter and SelectItemClickListener read
 * items, selectedIndex and owner from this object directly.
 */
package molo.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import molo.appr.OfflineService;
import molo.appr.R;

public final class SelectPopup {

    String[] items;
    View.OnClickListener itemListener;
    /**
     * Picks the send path in SelectItemClickListener: 1 sends a selection id, and any other value
     * sends a count.
     */
    int selectedIndex;

    SettingsNotificationsActivity owner;

    LinearLayout panel;

    TextView titleText;
    SelectItemAdapter adapter;
    Button cancelButton;
    Button confirmButton;
    ListView itemList;

    public SelectPopup(SettingsNotificationsActivity owner) {
        this.owner = owner;

        LayoutInflater li = owner.getLayoutInflater();
        panel = (LinearLayout) li.inflate(R.layout.popup_select_panel, null);

        this.titleText = (TextView) panel.findViewById(R.id.lbl_title);
        this.cancelButton = (Button) panel.findViewById(R.id.btn_cancel);
        this.confirmButton = (Button) panel.findViewById(R.id.btn_confirm);
        // The confirm label comes from the app's OK string at construction.
        this.confirmButton.setText(OfflineService.instance.getString(R.string.OK));

        this.itemList = (ListView) panel.findViewById(R.id.ll_alarm);
    }

    public final void show(int selectedIndex, String[] items,
                     View.OnClickListener itemListener) {

        this.selectedIndex = selectedIndex;
        this.items = items;
        this.itemListener = itemListener;

        // A new adapter on every show makes the list reflect the new items and the current
        // selectedRing.
        adapter = new SelectItemAdapter(this);
        itemList.setAdapter(adapter);
    }

    public final void setCancelListener(View.OnClickListener examineSelectionListener) {
        cancelButton.setOnClickListener(null);
        cancelButton.setOnClickListener(examineSelectionListener);
    }

    public final void setTitle(String message) {
        titleText.setText(message);
    }

    public final void setConfirmListener(View.OnClickListener terminatorListener) {
        confirmButton.setOnClickListener(null);
        confirmButton.setOnClickListener(terminatorListener);
    }
}
