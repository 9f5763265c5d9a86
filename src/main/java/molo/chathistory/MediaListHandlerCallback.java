/*
 * Receives the media list loaded in the background by LoadMediaListTask and applies it on the
 * handler's thread. Message 1 replaces the activity's list, refreshes the adapter and hides the
 * loading bar, then shows either the data panel or the empty panel with a message for the current
 * tab.
 */
package molo.chathistory;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

import molo.appr.R;

// EN: MediaListHandlerCallback - handles UI update messages
// DN: MediaListHandlerCallback - 處理UI更新訊息
final class MediaListHandlerCallback implements Handler.Callback {
    final ChatMediaStorageActivity activity;

    MediaListHandlerCallback(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    // EN: Handle media list loaded message
    // DN: 處理媒體列表載入完成訊息
    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The list is replaced, not merged; the adapter's row count is this list's size.
                this.activity.selectedItems = (List) msg.obj;
                this.activity.adapter.notifyDataSetChanged();
                this.activity.loadingBar.setVisibility(View.GONE);
                if (this.activity.selectedItems.size() > 0) {
                    this.activity.dataPanel.setVisibility(View.VISIBLE);
                    this.activity.noFriendPanel.setVisibility(View.GONE);
                } else {
                    this.activity.dataPanel.setVisibility(View.GONE);
                    this.activity.noFriendPanel.setVisibility(View.VISIBLE);
                    // Tabs 1, 2 and 3 get the no-photo, no-file and no-video texts; any other tab
                    // keeps the previous text.
                    switch (this.activity.selectedTab) {
                        case 1:
                            this.activity.noDataText.setText(this.activity.getString(R.string.this_Room_No_Photo));
                            break;
                        case 2:
                            this.activity.noDataText.setText(R.string.this_Room_No_File);
                            break;
                        case 3:
                            this.activity.noDataText.setText(R.string.this_Room_No_Movie);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true marks every message as handled, including unknown codes, so the Handler's
        // own handleMessage is not called.
        return true;
    }
}
