/*
 * OK handler of the stop-download prompt: posts message 16005 with the pressed row's Emoticon,
 * closes the prompt, re-enables the game list and clears the fragment's pending-download flag.
 */
package molo.main.gamelist;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.dispatch3.MainDispatcher;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.app.util.Emoticon;

final class ConfirmCancelDownloadListener implements android.view.View.OnClickListener{
	final CancelDownloadListener host;
	final View view;
	ConfirmCancelDownloadListener(CancelDownloadListener host,View v){
		this.host=host;
		this.view=v;
	}
	@Override
	public final void onClick(View arg0) {
		MainDispatcher dispatcher=host.adapter.data.connection;
		// view is the cancel button, whose tag getView sets to the row's item on every bind.
		Message m1=MessageFactory.createMessage(16005, (Emoticon) view.getTag());
		OfflineService.model.postMessage(m1);
		host.adapter.confirmDialog.dismiss();
		host.adapter.data.setListEnabled(true);
		host.adapter.data.downloadPending=false;
	}
}
