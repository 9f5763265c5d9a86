/*
 * Opens MapActivity for a tapped location row when its sendState is 103. It passes openMapType 0
 * with the latitude, longitude and address from MsgLocationInfo, and uses request code 6 so the
 * activity gets the result back.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

import molo.DataStructure.chat.MsgLocationInfo;
import molo.appr.R;
import molo.map.MapActivity;

final class LocationClickListener implements View.OnClickListener {
    final ChatHistoryAdapter adapter;

    LocationClickListener(ChatHistoryAdapter adapter1) {
        adapter = adapter1;
    }

    @Override
    public final void onClick(View view) {
        ChatMediaViewHolder chatmediaviewholder = (ChatMediaViewHolder) view.getTag(R.id.tag_first);
        if (chatmediaviewholder == null || chatmediaviewholder.message == null) {
            return;
        }
        // Any other sendState returns without doing anything. The extraInfo cast comes after the
        // state check, so rows in other states never reach it.
        switch (chatmediaviewholder.message.sendState) {
            case 103:
                Intent intent = new Intent(adapter.activity, MapActivity.class);
                MsgLocationInfo mapmsginfo = (MsgLocationInfo) chatmediaviewholder.message.extraInfo;
                intent.putExtra("openMapType", 0);
                intent.putExtra("Latitude", mapmsginfo.latitude);
                intent.putExtra("Longitude", mapmsginfo.longitude);
                intent.putExtra("Address", mapmsginfo.address);
                adapter.activity.startActivityForResult(intent, 6);
                return;
        }
        return;
    }
}
