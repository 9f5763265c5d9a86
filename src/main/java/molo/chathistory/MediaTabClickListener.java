/*
 * Switches between the three media tabs when a tab button is tapped; each button's tag holds its
 * tab number. A new tab shows the loading bar, resets all button backgrounds, disables and
 * highlights the chosen button and starts a background load of that media kind.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.R;

// EN: MediaTabClickListener - listener for tab button clicks
// DN: MediaTabClickListener - 標籤按鈕點擊監聽器
final class MediaTabClickListener implements View.OnClickListener {
    final ChatMediaStorageActivity activity;

    MediaTabClickListener(ChatMediaStorageActivity activity) {
        this.activity = activity;
    }

    // EN: Switch between photo/file/video tabs
    // DN: 在照片/檔案/影片分頁間切換
    @Override
    public final void onClick(View v) {
        // The tag must be an Integer, or the cast throws.
        int targetTab = ((Integer) v.getTag()).intValue();
        // Tapping the current tab does nothing, so no reload is started.
        if (targetTab != this.activity.selectedTab) {
            this.activity.loadingBar.setVisibility(View.VISIBLE);
            this.activity.photoButton.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
            this.activity.fileButton.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
            this.activity.videoButton.setBackgroundColor(this.activity.getResources().getColor(R.color.white));
            // Called after all backgrounds are reset and before the new tab's button is disabled.
            ChatMediaStorageActivity.enableSelectedTabButton(this.activity);
            // Tab 1 loads sendState 2, tab 2 loads 4 and tab 3 loads 6, the values getView
            // switches on; any other tag loads nothing but is still recorded.
            switch (targetTab) {
                case 1:
                    this.activity.photoButton.setEnabled(false);
                    this.activity.photoButton.setBackgroundColor(this.activity.getResources().getColor(R.color.friend_base_color));
                    this.activity.loadMediaAsync(2);
                    break;
                case 2:
                    this.activity.fileButton.setEnabled(false);
                    this.activity.fileButton.setBackgroundColor(this.activity.getResources().getColor(R.color.friend_base_color));
                    this.activity.loadMediaAsync(4);
                    break;
                case 3:
                    this.activity.videoButton.setEnabled(false);
                    this.activity.videoButton.setBackgroundColor(this.activity.getResources().getColor(R.color.friend_base_color));
                    this.activity.loadMediaAsync(6);
                    break;
            }
            // Recorded after the load starts; MediaListHandlerCallback reads it to pick the
            // empty-list text.
            this.activity.selectedTab = targetTab;
        }
    }
}
