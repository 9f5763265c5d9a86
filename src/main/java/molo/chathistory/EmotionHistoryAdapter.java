/*
 * Grid adapter for emotion icons, built one of two ways. The second constructor takes drawable
 * resource IDs for the emoticon tab grid; the first takes icon ID strings for the comic grid.
 * getCount and getView pick their source by whether resourceIds is set. Icon IDs whose division by
 * 100 is 0 are photo pastes, loaded with the user's key and a sticker key; other IDs are loaded as
 * emotions by number. Cell sizes are fractions of the screen width measured in each constructor.
 */
package molo.chathistory;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.List;

import molo.appr.OfflineService;

public final class EmotionHistoryAdapter extends BaseAdapter {
    /**
     * At -2 nothing is highlighted; getView only highlights when the value is 0 or more and equals
     * the position.
     */
    public int selectedPosition = -2;
    int iconMode;
    EmotionPanel panel;
    DisplayMetrics metrics = new DisplayMetrics();
    private ChatHistoryActivity activity;
    private List resourceIds, iconIds;
    /**
     * Only the first constructor sets this to true; the resource-list adapter keeps the small cell
     * size.
     */
    private Boolean largeIcons = false;
    private AbsListView.LayoutParams largeParams;
    private AbsListView.LayoutParams smallParams;

    public EmotionHistoryAdapter(int iconMode, EmotionPanel panel,
            List iconIds, ChatHistoryActivity context) {
        this.panel = panel;
        this.iconMode = iconMode;
        this.activity = context;
        this.iconIds = iconIds;
        largeIcons = true;
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        // Sizes scale from a 720-pixel reference width, multiplying before dividing to keep
        // precision. On a 1080-pixel screen a large cell is 1080*150/720 = 225 px square and a
        // small one is 150 px.
        largeParams = new AbsListView.LayoutParams(metrics.widthPixels * 150 / 720,
                metrics.widthPixels * 150 / 720);
        smallParams = new AbsListView.LayoutParams(metrics.widthPixels * 100 / 720,
                metrics.widthPixels * 100 / 720);
    }

    public EmotionHistoryAdapter(ChatHistoryActivity c, List icons) {
        activity = c;
        // iconIds stays null here, so getCount and getView read resourceIds instead.
        iconMode = -2;
        resourceIds = icons;
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        largeParams = new AbsListView.LayoutParams(metrics.widthPixels * 150 / 720,
                metrics.widthPixels * 150 / 720);
        smallParams = new AbsListView.LayoutParams(metrics.widthPixels * 100 / 720,
                metrics.widthPixels * 100 / 720);
    }

    @Override
    public final int getCount() {
        // When resourceIds is set it is counted; otherwise the icon ID list given to the first
        // constructor is counted.
        return resourceIds != null ? resourceIds.size() : iconIds.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView,
                              ViewGroup parent) {
        long iconKey;
        String molokey;
        NetworkImageView i = null;

        // Size, scale type and padding are set only on newly created views, and only on screens of
        // 320 dpi or more. Recycled views keep what they were given.
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            i = new NetworkImageView(activity);
            if (metrics.densityDpi >= 320) {
                if (largeIcons) {
                    i.setLayoutParams(largeParams);
                } else {
                    i.setLayoutParams(smallParams);
                }
                i.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Large cells get thinner padding (8/720 of the width, 12 px on a 1080-pixel
                // screen) than small ones (16/720, 24 px).
                if (largeIcons) {
                    i.setPadding(metrics.widthPixels * 8 / 720,
                            metrics.widthPixels * 8 / 720,
                            metrics.widthPixels * 8 / 720,
                            metrics.widthPixels * 8 / 720);
                } else {
                    i.setPadding(metrics.widthPixels * 16 / 720,
                            metrics.widthPixels * 16 / 720,
                            metrics.widthPixels * 16 / 720,
                            metrics.widthPixels * 16 / 720);
                }
            }
        } else {
            i = (NetworkImageView) convertView;
        }

        // Both branches set a color, so a recycled view never keeps another position's highlight.
        if (selectedPosition >= 0 && position == selectedPosition) { // highlight the selected item
            i.setBackgroundColor(0xfe00ff00);
        } else {
            i.setBackgroundColor(0x0000000);
        }

        if (resourceIds != null) {
            i.setImageResource((Integer) resourceIds.get(position));
        } else {
            String iconST = (String) iconIds.get(position);
            int iconNumber = Integer.parseInt(iconST);

            // Integer division by 100 gives 0 for IDs 0 to 99, so ID 5 goes to loadPhotoPaste
            // while 12803 goes to loadEmotion.
            if (iconNumber / 100 == 0) {
                iconKey = OfflineService.model.stickerModel.getKeyById(iconNumber);
                molokey = OfflineService.model.selfManager.getUserInfo().getMoloKey();
                i.setTag(0);
                activity.imageLoader.loadPhotoPaste(molokey, iconKey, i, new AdapterImageCallback(EmotionHistoryAdapter.this));

            } else {
                activity.imageLoader.loadEmotion(iconNumber, i);
            }
        }
        return i;
    }
}
