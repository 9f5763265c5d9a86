/*
 * Supplies the cells of the chat-type grid from two parallel arrays, one label and one optional
 * icon per position. The label array's length sets the item count, so the icons array must be at
 * least as long. getView reuses a recycled cell through its SendTypeViewHolder tag, sets the icon
 * when present and always the label, and colours cells whose label is empty.
 */
package molo.chathistory;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import molo.appr.R;

public final class SendTypeAdapter extends BaseAdapter
{
    ChatHistoryActivity activity;
    public int sendType;
    Drawable icons[];
    int mode;
    String labels[];

    public SendTypeAdapter(ChatHistoryActivity _ac, String _label[], Drawable _iconRes[])
    {
        mode = 0;
        sendType = 0;
        activity = _ac;
        labels = _label;
        icons = _iconRes;
    }

    public final int getCount()
    {
        return labels.length;
    }

    public final Object getItem(int i)
    {
        // Items have no backing objects or stable ids: getItem returns null and every id is 0.
        return null;
    }

    public final long getItemId(int i)
    {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        SendTypeViewHolder sendtypeviewholder;
        // A null view means a new cell: inflate it and keep its two child views in a holder set as
        // the tag, so recycled cells skip findViewById.
        if(view == null)
        {
            LayoutInflater inflater = LayoutInflater.from(activity);
            sendtypeviewholder = new SendTypeViewHolder(this);
            view = inflater.inflate(R.layout.sendtype_adapter, null);
            sendtypeviewholder.icon = (ImageView)view.findViewById(R.id.img_sendtype_icon);
            sendtypeviewholder.label = (TextView)view.findViewById(R.id.tv_sendtype_string);
            view.setTag(sendtypeviewholder);
        } else
        {
            sendtypeviewholder = (SendTypeViewHolder)view.getTag();
        }
        if(icons[i] != null)
        {
        	sendtypeviewholder.icon.setImageDrawable(icons[i]);
        }
        sendtypeviewholder.label.setText(labels[i]);
        // labels[i] must be non-null; an empty label gets the friend_base_color background.
        if(labels[i].equals(""))
        {
            view.setBackgroundColor(activity.getResources().getColor(R.color.friend_base_color));
        }
        return view;
    }
}
