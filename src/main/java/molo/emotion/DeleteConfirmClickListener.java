/*
 * Asks the user to confirm deleting the sticker at a fixed row of the edit list. It builds a
 * ConfirmPopup whose cancel and OK buttons get listeners holding this instance, which gives them
 * the row and the activity.
 */
package molo.emotion;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.ConfirmPopup;

final class DeleteConfirmClickListener implements View.OnClickListener {
	MyEmotionEditAdapter editAdapter;
	final int position;
	DeleteConfirmClickListener(MyEmotionEditAdapter e,int p){
		editAdapter=e;
		// The row index is captured when the listener is made, so it must still match emotionList
		// when OK is pressed.
		position=p;		
	}
	@Override
	public void onClick(View v) {
		editAdapter.activity.confirmPopup=new 
				ConfirmPopup(editAdapter.
						activity,OfflineService.instance.getString(
								R.string.cancel),
								new CancelDeleteClickListener(this),OfflineService.instance.getString(R.string.OK),new ConfirmDeleteClickListener(this));
		editAdapter.activity.confirmPopup.setMessage(
				OfflineService.instance.getString(R.string.ask_Delete_Sticker));
		editAdapter.activity.dialog.setContentView(editAdapter.activity.confirmPopup.getPanel());
		// Not cancelable, so only the two popup buttons can dismiss the dialog.
		editAdapter.activity.dialog.setCancelable(false);
		editAdapter.activity.dialog.show();
	}
}
