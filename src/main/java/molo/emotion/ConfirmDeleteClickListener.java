/*
 * Carries out a confirmed sticker deletion: drops the sticker from recents, removes its row and
 * closes the dialog.
 */
package molo.emotion;

import android.view.View;

import molo.appr.OfflineService;

final class ConfirmDeleteClickListener implements View.OnClickListener {
	DeleteConfirmClickListener deleteListener;
	ConfirmDeleteClickListener(DeleteConfirmClickListener d){
		deleteListener=d;
	}
	@Override
	public void onClick(View v) {
		// The sticker id must be read before the row is removed below, because both use the same
		// index.
		OfflineService.getModel().stickerModel.removeFromRecent((Integer)(deleteListener.editAdapter.activity.emotionList.get(deleteListener.position)));
		// Because position is an int, this removes by index rather than by value.
		deleteListener.editAdapter.activity.emotionList.remove(deleteListener.position);
		deleteListener.editAdapter.adapter.notifyDataSetChanged();
		deleteListener.editAdapter.activity.dialog.dismiss();		
	}	
}
