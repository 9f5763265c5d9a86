/*
 * Supplies the cells for choosing a chat background. Each cell shows a thumbnail bitmap and a
 * state badge: a check mark on the selected position, and a download icon on the other positions
 * that are not yet downloaded. The thumbnails array sets the item count, and the downloaded list
 * is read at the same positions, so both must have the same length. getView reads selectedIndex on
 * every call, so callers change it and then refresh the views.
 */
package molo.chathistory;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import gs.molo.moloapp.controller.MessageController;

import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.dialog.DialogHelper;

public final class ChatBackgroundAdapter extends BaseAdapter {
    /**
     * Position that gets the check-mark badge; it starts at the first thumbnail.
     */
    public int selectedIndex = 0;
    public int lastIndex = 0;
    ChatBackgroundAdapter self = this;
    ChatBackgroundSetActivity context;
    Bitmap[] thumbnails;
    private MessageController settingsManager;
    /**
     * Raw list read by position and cast to Boolean, so every entry must be a non-null Boolean.
     */
    public List downloaded;

    public ChatBackgroundAdapter(ChatBackgroundSetActivity context, Bitmap[] thumbs, List downloaded) {
        this.context = context;
        settingsManager = OfflineService.injector.getController(MessageController.class);
        this.thumbnails = thumbs;
        this.downloaded = downloaded;
        imageLoader = new DialogHelper(this.context);
    }

    @Override
    public final int getCount() {
        return thumbnails.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    DialogHelper imageLoader;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        if (convertView == null) {
            holder = new ImageHolder(self);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.set_background_adapter, parent,
                    false);
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.img_BackGround);
            holder.badge = (ImageView) convertView
                    .findViewById(R.id.img_StateIcon);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }

        holder.thumbnail.setImageBitmap(thumbnails[position]);
        holder.badge.setVisibility(View.VISIBLE);
        if (position == selectedIndex) {
            holder.badge.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.cb_relativeapp_content_checked));
        } else {
            holder.badge.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_background_download));
            if ((Boolean) downloaded.get(position))
                holder.badge.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, since a recycled view may have served another
        // position.
        convertView.setOnClickListener(new StickerClickListener(self, position));

        return convertView;
    }
}
