/*
 * Turns the GamesFragment's games list of Emoticon items into rows showing an icon, a name and a
 * state: playable, downloading with progress, or not installed. Rows are recycled through a
 * GameViewHolder stored as the view tag. Each row's cancel button carries its item as its tag, so
 * the one shared CancelDownloadListener knows which download to stop. The adapter owns one confirm
 * Dialog that every cancel prompt reuses, and the listeners reach it and the fragment through
 * package fields.
 */
package molo.main.gamelist;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.List;

import molo.app.util.AppConfig;
import molo.app.util.Emoticon;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.ConfirmPopup;
import molo.main.MainActivity;

public final class GameListAdapter extends BaseAdapter {
	/**
	 * Owning fragment; its games list is the only data source, and setItems refills that list in
	 * place.
	 */
	GamesFragment data;
	public int selectedCount=0;
	public int visibleCount=0;
	ConfirmPopup dialog;
	MainActivity activity;
	GameListAdapter self=this;
	/**
	 * Holder of the row most recently bound by getView, overwritten on each call.
	 */
	GameViewHolder holder=null;
	/**
	 * Built once with the dialog style; each prompt replaces its content view.
	 */
	Dialog confirmDialog;
	Handler handler=new Handler();
	private android.view.View.OnClickListener cancelClickListener;
	View.OnClickListener dismissClickListener;
    public GameListAdapter(MainActivity a, GamesFragment data) {
    	this.cancelClickListener=new CancelDownloadListener(this);
		this.dismissClickListener=new DismissDialogListener(this);
		this.activity=a;
		this.data=data;
		this.confirmDialog=new Dialog(a,R.style.dialog);
    }

	
	
	/**
	 * Clears and refills the same list instance, so the fragment keeps its reference. A null list
	 * throws after the old items are already cleared.
	 */
	public final void setItems(List list) {
	    data.games.clear();
	    data.games.addAll(list);
		notifyDataSetChanged();
	}
	public int getCount() {
		return data.games.size();
	}


	/**
	 * Returns null for every position, and getItemId returns 0; getView reads data.games directly.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position,View convertView, ViewGroup parent) {
	    // A new row is inflated against parent without attaching. Its views are found once, the
	    // shared cancel listener is bound once and the holder is stored as the tag.
	    if (convertView == null){
	    	holder=new GameViewHolder(this);
	    	LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	convertView = li.inflate(R.layout.gamelist_adapter, parent, false);
	     	holder.gameIcon=(NetworkImageView)convertView.findViewById( R.id.img_Game);
	    	holder.nameView=(TextView)convertView.findViewById( R.id.tv_GameName);
	    	holder.stateView=(TextView)convertView.findViewById( R.id.tv_GameState);
	    	holder.installedIcon = (ImageView)convertView.findViewById(R.id.img_downloaded);
	    	holder.downloadLayout = (LinearLayout)convertView.findViewById(R.id.ll_Download);
	    	holder.cancelButton = (Button)convertView.findViewById(R.id.btn_Cancel_Download);
	    	holder.cancelButton.setOnClickListener(cancelClickListener);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.pb_DownloadProcess);
			holder.waitingBar = (ProgressBar)convertView.findViewById(R.id.pb_Waiting);
		 	convertView.setTag(holder);
	    }
	    else
	    {
	    	holder=(GameViewHolder)convertView.getTag();
	    } 
	    // Every element of games must be an Emoticon, or the cast throws ClassCastException.
	    Emoticon item = (Emoticon)data.games.get(position);
	    holder.nameView.setText(item.name);
		// A preloaded drawable wins; otherwise the icon loads over the network, keyed by deviceId
		// plus the item type, with placeholder and fallback images.
		if(item.icon!=null){
			holder.gameIcon.setImageDrawable(item.icon);
		}else{
	        ImageRequest request=new ImageRequest();
	        request.localPath=AppConfig.deviceId+item.type;
	        request.url="http://images.example:8080/Images/GameListImg/"+item.getLabel(); 
	        request.fallbackRes=R.drawable.icon_btn_detail_refuse;
	        request.placeholderRes=R.drawable.noinstall;
	        holder.gameIcon.load(request.localPath,request);
		}
	    // The tag is rebound on every call because a recycled row may have held another item.
	    holder.cancelButton.setTag(item);
	    // These defaults are reset each bind so that a recycled row does not keep its old
	    // visibility.
	    holder.installedIcon.setVisibility(View.VISIBLE);
	    holder.waitingBar.setVisibility(View.GONE);
		// State choice: visible means playable; otherwise isHidden means downloading and the rest
		// means not installed. For example, visible false, isHidden true and getIndex 40 show the
		// download bar at progress 40.
		if(item.visible){
			holder.installedIcon.setVisibility(View.GONE);
	    	holder.downloadLayout.setVisibility(View.GONE);
	    	holder.stateView.setText(OfflineService.instance.getString(R.string.play_Game));
	    } 
		else{
	    	if(item.isHidden()){
	    		holder.downloadLayout.setVisibility(View.VISIBLE);
		    	holder.installedIcon.setVisibility(View.GONE);
		    	holder.stateView.setText(OfflineService.instance.getString(R.string.downloading));
		    	holder.progressBar.setProgress(((Emoticon) this.data.games.get(position)).getIndex());
	    	}
	    	else{
	    		holder.downloadLayout.setVisibility(View.GONE);
		    	holder.installedIcon.setVisibility(View.VISIBLE);
		    	holder.stateView.setText(OfflineService.instance.getString(R.string.no_Install));
	    	}
	    }
	    return convertView;
	}
}
