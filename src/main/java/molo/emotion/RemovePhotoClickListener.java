/*
 * Removes one paste from the grid without touching storage yet. The name is queued for
 * commitDeletion, and the matching empty state shows when the last paste goes.
 */
package molo.emotion;

import android.view.View;

import java.io.File;

import molo.chathistory.ChatHistoryActivity;

final class RemovePhotoClickListener implements View.OnClickListener {
	PhotoPasteAdapter adapter;
	RemovePhotoClickListener(PhotoPasteAdapter a){
		adapter=a;
	}
	@Override
	public void onClick(View v) {
		// Position comes from the delete button's plain tag, set in getView.
		int pos=(Integer) v.getTag();
		File correspond=new File((String)adapter.photoPastes.get(pos));
		// Only the file name is kept, because commitDeletion passes names to the sticker model.
		adapter.removedNames.add(correspond.getName());
		adapter.photoPastes.remove(pos);
		adapter.notifyDataSetChanged();
		// The hosting activity decides which empty state to show: the chat panel's no-image state
		// or the pre-download screen's empty state.
		if(adapter.photoPastes.size()==0){
			if(adapter.activity instanceof ChatHistoryActivity)
				((ChatHistoryActivity)adapter.activity).voicePanelHelper.actorPanel.showNoImageState();
			else
				((EmotionPreDownloadActivity)adapter.activity).showEmptyState();
		}
	}
}
