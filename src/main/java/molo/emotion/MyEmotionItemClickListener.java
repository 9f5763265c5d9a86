/*
 * Opens the pre-download screen for one row of the my-stickers list, passing the sticker id as
 * EmotionSn.
 */
package molo.emotion;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

import molo.appr.OfflineService;

final class MyEmotionItemClickListener implements View.OnClickListener {
	MyEmotionAdapter adapter;
	final int position;
	MyEmotionItemClickListener(MyEmotionAdapter a,int p){
		adapter=a;
		position=p;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(adapter.activity,
				EmotionPreDownloadActivity.class);
		// Row 0 is the photo paste entry and sends EmotionSn 0. Other rows send the owned id at
		// position-1, the same offset the adapter uses.
		if(position == 0)
			intent.putExtra("EmotionSn", 0);
		else
			intent.putExtra("EmotionSn",
					(Serializable) OfflineService.getModel().stickerModel.getOwnedEmotions().get(
							position-1));
		adapter.activity.startActivityForResult(intent,999);
	}	
}
