/*
 * Holds one list row's title text and arrow image, both looked up once from the inflated view,
 * together with the adapter that made it.
 */
package molo.moloPoint;

import android.support.v7.widget.cl;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import molo.appr.R;

public final class MoloPointViewHolder extends cl {
	
	final MoloPointAdapter adapter;
	TextView title;
	ImageView arrow;
	public MoloPointViewHolder(MoloPointAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		title = (TextView)itemView.findViewById(R.id.tv_item_title);
		arrow = (ImageView)itemView.findViewById(R.id.iv_item_arrow);
	}
}
