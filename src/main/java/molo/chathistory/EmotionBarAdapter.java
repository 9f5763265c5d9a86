/*
 * Feeds the bar of emotion sources. Cell 0 is Recent, cell 1 is Photo Paste, the last cell opens
 * the store and the cells between show each owned emotion set. Each click listener writes its
 * choice into the shared EmotionPanel's selectedActor and calls loadEmotions. Then enableAll
 * re-enables every cached button and the clicked one is disabled, so the disabled button marks the
 * current source. Holders are kept in barHolders so that buttons can be changed outside a getView
 * pass.
 */
package molo.chathistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;

public final class EmotionBarAdapter extends BaseAdapter {
    /**
     * Holds each holder that getView created for a new cell; recycled cells reuse theirs and are
     * not added again.
     */
    private List barHolders = new ArrayList();

    final EmotionPanel panel;
    /**
     * Counts the three fixed cells (recent, paste and store) that getCount adds to the owned-set
     * count. With 4 owned sets getCount returns 7.
     */
    private int visibleCount = 3;

    /**
     * Each fixed cell shares one listener, while each owned-set cell gets its own
     * ActorSelectListener per bind because it carries that cell's set ID.
     */
    View.OnClickListener recentListener = new RecentTabListener(this);
    View.OnClickListener pasteListener = new PhotoPasteTabListener(this);
    View.OnClickListener storeListener = new StoreClickListener(this);

    public EmotionBarAdapter(EmotionPanel panel) {
        this.panel = panel;
        // Starts on the recent source, so the first bind of position 0 disables Recent and loads
        // the recent list.
        this.panel.selectedActor = -2;
    }

    public final void enableAll() {
        for (EmotionBarHolder h : (List<EmotionBarHolder>) this.barHolders) {
            h.icon.setEnabled(true);
        }
    }

    /**
     * Only owned-set cells carry an Integer tag; getView clears the fixed cells' tags to null, so
     * the null check skips them.
     */
    public final void disableSelected(int actor) {
        for (EmotionBarHolder h : (List<EmotionBarHolder>) this.barHolders) {
            if (h.icon.getTag() != null
                    && (Integer) h.icon.getTag() == actor)
                h.icon.setEnabled(false);
        }
    }

    @Override
    public final int getCount()      // number of actors own + recent + paste + plus button
    {
        int i = this.visibleCount
                + OfflineService.model.stickerModel.getOwnedEmotions().size();
        return i;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself; getView reads its data from the sticker model by position,
        // not from this value.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EmotionBarHolder holder;
        // A new cell is inflated once, its button is sized to a sixth of the screen width and its
        // holder is registered; a recycled cell takes its holder from the view tag.
        if (convertView == null) {
            holder = new EmotionBarHolder(this);
            convertView = panel.inflater.inflate(R.layout.emotion_bar, parent, false);
            holder.icon = (ImageButton) convertView
                    .findViewById(R.id.btn_EmotionBar);
            holder.icon.getLayoutParams().width = OfflineService.screenWidth / 6;
            holder.word = (TextView) convertView.findViewById(R.id.tv_EmotionBar);
            convertView.setTag(holder);
            barHolders.add(holder);
        } else {
            holder = (EmotionBarHolder) convertView.getTag();
        }
        // Recent and the store carry a word over their picture; a recycled cell drops it.
        holder.word.setText(null);
        // Clearing the tag stops a recycled owned-set cell, now rebound to a fixed cell, from
        // being matched by disableSelected.
        holder.icon.setTag(null);

        if (position == 0) {
            holder.icon.setImageResource(R.drawable.icon_actor_recent_style); //recent
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.word.setText(R.string.recent);
            holder.icon.setOnClickListener(this.recentListener);
            // This runs on each bind of position 0 while recent is selected, so every bar redraw
            // in that state reloads the recent list.
            if (this.panel.selectedActor == -2) {
                holder.icon.setEnabled(false);
                this.panel.loadEmotions(this.panel.selectedActor);
            }
        } else if (position == 1) {
            String str = "paste";
            this.panel.activity.stateLoader.load(str, holder.icon);
            holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.icon.setOnClickListener(this.pasteListener);
        } else if (position == getCount() - 1) {
            holder.icon.setImageResource(R.drawable.icon_actor_plus); // plus
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.word.setText(R.string.title_EmotionSet);
            holder.icon.setOnClickListener(this.storeListener);
        } else {
            // Owned sets fill positions 2 to getCount() - 2, so position 2 reads index 0. The ID
            // doubles as the image key and as the tag that disableSelected compares.
            int ownedEmotion = (Integer) OfflineService.model.stickerModel.ownedEmotions.get(position - 2);
            String str = String.valueOf(ownedEmotion);
            this.panel.activity.stateLoader.load(str, holder.icon);
            holder.icon.setOnClickListener(new ActorSelectListener(this, ownedEmotion));
            holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.icon.setTag(ownedEmotion);
        }
        return convertView;
    }
}
