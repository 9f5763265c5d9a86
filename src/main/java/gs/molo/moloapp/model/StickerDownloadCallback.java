/*
 * Tracks the list download that StickerModel starts for one sticker set; filePaths holds the
 * ImageRequest objects built for that set. Failure and cancel both delete any local file already
 * written for those requests and drop the set from downloadTasks, so a later attempt starts with
 * no leftover files. Success adds the set to the owned list, persists it, drops the task and
 * recomputes the available list before dispatching its messages. Progress messages carry the
 * progress value followed by the set id.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.http.mission.MissionListener;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;
import java.util.List;

import molo.appr.OfflineService;

final class StickerDownloadCallback extends MissionListener {
	final StickerModel owner;
	final int stickerId;
	final List filePaths;
	
	StickerDownloadCallback(final StickerModel owner, final int stickerId, final List filePaths) {
		super();
		this.owner = owner;
		this.stickerId = stickerId;
		this.filePaths = filePaths;
	}

	@Override
	public final void onStart() {
		DataManager.dispatchMessage(MessageFactory.createMessage(18015));
	}
	
	@Override
	public final void onFailure(final int n) {
		for (final ImageRequest imageRequest : (List<ImageRequest>) this.filePaths) {
			final File file = new File(imageRequest.localPath);
			if (file.exists()) {
				file.delete();
			}
		}
		this.owner.downloadTasks.remove(this.stickerId);
		DataManager.dispatchMessage(MessageFactory.createMessage(18007, 19));
	}

	@Override
	public final void onSuccess(final String s) {
		this.owner.ownedEmotions.add(this.stickerId);
		// saveOwnedEmotions writes the list, then replaces ownedEmotions with what it reads back
		// from the file.
		this.owner.saveOwnedEmotions(this.owner.ownedEmotions);
		this.owner.downloadTasks.remove(this.stickerId);
		this.owner.refreshAvailable();
		DataManager.dispatchMessage(MessageFactory.createMessage(18007, 18, this.stickerId));
		DataManager.dispatchMessage(MessageFactory.createMessage(18006));
		OfflineService.instance.getCoreService().notifyStopped();
	}
	
	@Override
	public final void onCancel() {
		for (final ImageRequest imageRequest : (List<ImageRequest>) this.filePaths) {
			final File file = new File(imageRequest.localPath);
			if (file.exists()) {
				file.delete();
			}
		}
		this.owner.downloadTasks.remove(this.stickerId);
		DataManager.dispatchMessage(MessageFactory.createMessage(18007, 20));
	}
	
	@Override
	public final void onProgress(final int n) {
		DataManager.dispatchMessage(MessageFactory.createMessage(18007, 1, n, this.stickerId));
	}
}
