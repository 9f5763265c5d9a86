/*
 * Cancel-download handler shared by all game rows. It builds a ConfirmPopup whose cancel side only
 * closes the prompt and whose OK side stops the download, then shows it in the adapter's confirm
 * dialog, which cannot be dismissed with the back key.
 */
package molo.main.gamelist;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.ConfirmPopup;

final class CancelDownloadListener implements android.view.View.OnClickListener{
	final GameListAdapter adapter;
	CancelDownloadListener(GameListAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	public final void onClick(View v) {
		// A new popup replaces adapter.dialog on each click; v is passed so the OK handler can
		// read the row's tag.
		adapter.dialog = new ConfirmPopup(adapter.activity, 
						OfflineService.instance.getString(R.string.cancel), 
						adapter.dismissClickListener, 
						OfflineService.instance.getString(R.string.OK), 
						new ConfirmCancelDownloadListener(this,v));
		adapter.dialog.setMessage(OfflineService.instance.getString(R.string.ask_Stop_Download));
		adapter.confirmDialog.setContentView(adapter.dialog.getPanel());
		adapter.confirmDialog.setCancelable(false);
		adapter.confirmDialog.show();
	}
}
