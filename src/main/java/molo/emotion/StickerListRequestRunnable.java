/*
 * Posts one request with no payload to OfflineService.model and returns at once; the result
 * arrives asynchronously and never through this runnable.
 */
package molo.emotion;

import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;

/**
 * Asks StickerModel for the store's sticker list (model message 18011); the reply comes back to
 * EmotionStoreActivity.handleDisconnectedMessage as type 18 (loaded) or 19 (failed).
 */
final class StickerListRequestRunnable implements Runnable {
	final EmotionStoreActivity activity;

	StickerListRequestRunnable(EmotionStoreActivity activity) {
		this.activity = activity;
	}

	public void run() {
		OfflineService.model.postMessage(MessageFactory.createMessage(18011));
	}
}
