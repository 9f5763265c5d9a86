/*
 * Per-row cache of the views that GameListAdapter.getView looks up once when it inflates a row and
 * reuses when the row is recycled. The holder is stored as the row's tag, and it keeps a reference
 * to its adapter.
 */
package molo.main.gamelist;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

public final class GameViewHolder {
	final GameListAdapter adapter;
	NetworkImageView gameIcon;
	TextView nameView;
	TextView stateView;
	ImageView installedIcon;
	LinearLayout downloadLayout;
	Button cancelButton;
	ProgressBar progressBar;
	ProgressBar waitingBar;
	public GameViewHolder(GameListAdapter adapter){
		this.adapter=adapter;
	}
}
