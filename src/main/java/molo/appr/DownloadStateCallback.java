/*
 * Tracks one file download in the model's FileTransferManager.activeDownloads map, keyed by
 * downloadTag. onStart records the download with progress 0, and success, failure and cancel each
 * remove it. On failure the partly written destination file is deleted. On success the chat
 * notifier is told the transfer stopped.
 */
package molo.appr;

import java.io.File;
import java.util.Map;

import gs.molo.moloapp.http.mission.MissionListener;

/**
 * 下载状态回调函数
 *
 */
final class DownloadStateCallback extends MissionListener
{
	final FileTransferManager mgr;
	final String downloadTag;
	final File destFile;

	DownloadStateCallback(FileTransferManager _mgr, String _downloadTag, File _destFile)
	{
		mgr = _mgr;
		downloadTag = _downloadTag;
		destFile = _destFile;
	}

	private static void removeDownloadState(String downloadTag)
	{
		// Reads the map through the model rather than the mgr field, so it works on whichever
		// manager the model holds at call time.
		Map<String, Integer> mapState = OfflineService.getModel().fileTransferManager.activeDownloads;
		mapState.remove(downloadTag);
	}

	@Override
	public final void onStart()
	{
		Map<String, Integer> mapState = OfflineService.getModel().fileTransferManager.activeDownloads;
		mapState.put(downloadTag, 0);
	}

	@Override
	public final void onFailure(int errCode)
	{
		if (destFile.exists())
			destFile.delete();
		removeDownloadState(downloadTag);
	}

	@Override
	public final void onSuccess(String result)
	{
		removeDownloadState(downloadTag);
		OfflineService.instance.chatNotifier.notifyStopped();
	}

	@Override
	public final void onCancel()
	{
		removeDownloadState(downloadTag);
	}
}
