/*
 * Handles a tap on one cell of the background grid.
 */
package molo.chathistory;

import android.view.View;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.http.MissionManager;
import gs.molo.moloapp.image.ImageRequest;
import molo.app.util.AppConfig;
import molo.appr.OfflineService;
import molo.appr.R;

final class StickerClickListener implements View.OnClickListener {
	final ChatBackgroundAdapter adapter;
	final int position;

	StickerClickListener(ChatBackgroundAdapter adap, int pos) {
		adapter = adap;
		position = pos;
	}
	@Override
	public void onClick(View view) {
		// A cell whose image is not yet downloaded is fetched first instead of being selected.
		if ((Boolean) adapter.downloaded.get(position) == false) {

			adapter.imageLoader.showSpinner(
				OfflineService.instance.getString(R.string.downloading));
			ImageRequest request = new ImageRequest();
			// Each cell's image is stored under the session key followed by its position, for
			// example position 3 gives the key plus "3".
			request.localPath = AppConfig.sessionKey + position;
			request.url = "https://files.example/app/sticker.php";
			// The form asks the sticker endpoint for image number position of the "Background"
			// set.
			request.fallback = new MultipartBuilder()
					.type(MultipartBuilder.FORM)
					.addFormDataPart("molotype", "getimage")
					.addFormDataPart("stickerid", "Background")
					.addFormDataPart("stickernum", "" + position);
			MissionManager missionManager =
					OfflineService.missionManager;
			// Progress and completion go to a DownloadProgressListener that wraps this listener.
			missionManager.runPostWithTimeout(new DownloadProgressListener(this), "https://files.example/app/sticker.php", request.localPath, request.fallback);
		} else {
			// Selecting redraws the grid so the chosen position is marked, then has the owner
			// store it.
			adapter.selectedIndex = position;
			adapter.self.notifyDataSetChanged();
			adapter.context.sendBackgroundRequest();
		}
	}
}
