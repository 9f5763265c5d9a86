/*
 * Toggles a tapped row's room in the activity's shared selection, then redraws every tab so all
 * rows show the change.
 */
package molo.chatTransfered;

import android.view.View;

import molo.DataStructure.ChatRoomState;
import molo.app.util.AppUtils;
import molo.appr.R;
import molo.ser.model.RoomSummary;

final class ContactClickListener implements View.OnClickListener {

	final ChatTransferListAdapter adapter;
	
	ContactClickListener(ChatTransferListAdapter adapter) {
		this.adapter = adapter;
	}
	
    @Override
    public final void onClick(View v) {
    	ContactViewHolder holder = (ContactViewHolder)v.getTag();
    	
    	switch (v.getId()) {
    		case R.id.ll_list_item:
    	    	// room process
    	    	RoomSummary stub = null;
    	    	// The row is found by the position stored on the holder, then resolved to a
    	    	// RoomSummary the same way getView does.
    	    	Object source = adapter.items.get(holder.position);
    	        if (source instanceof RoomSummary) {
    	        	stub = (RoomSummary)source;
    	        } else {
    	        	stub = ((ChatRoomState)source).roomInfo;		        	
    	        }

        		// Caps the selection at ten: once ten are held, only deselecting is allowed until
        		// Send or Cancel.
        		if (!adapter.activity.onPing().contains(stub) && adapter.activity.onPing().size() > 9) {
        			AppUtils.showToast(adapter.activity, String.format(adapter.activity.getString(R.string.already_Chioce_Limit), 10));
        		} else {
        	    	if (adapter.activity.onPing().contains(stub)) {
        	    		// Removing from the live list does not call updateSendButton; the label
        	    		// changes when refreshFragments redraws rows and getView calls onPing.
        	    		adapter.activity.onPing().remove(stub);
        	    	} else {
        	    		adapter.activity.addSelectedItem(stub);
        	    	}
	                
        			adapter.activity.refreshFragments();
        		}
        		
    			break;
    	}
	}
}
