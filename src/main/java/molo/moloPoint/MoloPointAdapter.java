/*
 * Supplies the rows for the moLo points screen. a(ViewGroup) inflates molopoint_list_item into a
 * MoloPointViewHolder, and a(cl, int) fills that holder's title by row position.
 */
package molo.moloPoint;

import android.support.v7.widget.bq;
import android.support.v7.widget.cl;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import molo.appr.R;

public final class MoloPointAdapter extends bq{
	
	final moloPointActivity activity;
	public MoloPointAdapter(moloPointActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final cl a(ViewGroup parent) 
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.molopoint_list_item, parent, false);
		return new MoloPointViewHolder(this, v);
	}
	
	@Override
	public final void a(cl holder, int position) {
		MoloPointViewHolder cHolder = (MoloPointViewHolder) holder;
		if (cHolder!=null)
		{
			// Row 0 shows the fixed points label with its number; every other row gets the same
			// fixed title.
			if (position==0)
			{
				cHolder.title.setText("moLo點數:"+"11380728357208350234824");
			}
			else cHolder.title.setText("萊爾富快速兌換");
		}
	}}
