/*
 * Sends the tapped photo paste as a chat message and then resets the chat input state. The record
 * carries the user's id and key plus a paste info whose iconST is the paste's numeric file name,
 * with fixed 240 by 240 dimensions. After sending, the text panel is hidden, the selected message
 * is cleared, and the panel leaves edit mode and refreshes. The paste is added to recents only
 * when a sticker id matches its key.
 */
package molo.emotion;

import android.view.View;

import java.io.File;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgPhotoPasteInfo;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;

final class SendPhotoClickListener implements View.OnClickListener {
	PhotoPasteAdapter adapter;
	SendPhotoClickListener(PhotoPasteAdapter a){
		adapter=a;
	}
	@Override
	public void onClick(View v) {
		// Position comes from the image_tag key, not the plain tag, which belongs to the delete
		// button.
		int pos=(Integer)v.getTag(R.id.image_tag);
		File correspond=new File((String)adapter.photoPastes.get(pos));
		MsgRecord record=new MsgRecord();
		record.senderMoloId=OfflineService.getModel().selfManager.getUserInfo().getMoloid();
		record.localPath=OfflineService.getModel().selfManager.getUserInfo().getMoloKey();
		record.sendState=100;
		MsgPhotoPasteInfo info=new MsgPhotoPasteInfo();
		info.molokey=OfflineService.getModel().selfManager.getUserInfo().getMoloKey();
		// The file name must parse as a long, otherwise Long.valueOf throws before anything is
		// sent.
		info.iconST=Long.valueOf(correspond.getName());
		info.width=240;
		info.height=240;
		record.extraInfo=info;
		((ChatHistoryActivity)adapter.activity).sendRecord(record);
		
		((ChatHistoryActivity)adapter.activity).textPanel.setVisibility(View.INVISIBLE);
		((ChatHistoryActivity)adapter.activity).selectedMessage=null;
		((ChatHistoryActivity)adapter.activity).voicePanelHelper.actorPanel.setEditMode(true);
		int stickerId = OfflineService.model.stickerModel.getIdByKey(Long.valueOf(correspond.getName()).longValue());
		// getIdByKey returns -1 when no sticker matches, and that case skips the recents update.
		if(stickerId != -1)
			OfflineService.getModel().stickerModel.addToRecent(stickerId);
	}
	
}
