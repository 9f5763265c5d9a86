/*
 * Cancel side of the stop-download prompt: closes the adapter's shared confirm dialog and nothing
 * else.
 */
package molo.main.gamelist;

import android.view.View;

final class DismissDialogListener implements android.view.View.OnClickListener{
	final GameListAdapter adapter;
	DismissDialogListener(GameListAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	public final void onClick(View v) {
		adapter.confirmDialog.dismiss();
	}
}
