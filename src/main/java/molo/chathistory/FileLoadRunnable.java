/*
 * Background step of FileDetailActivity that prepares a chat file and reports the outcome to the
 * activity's handler as a message code for FileOpenHandler. Messages of type 2 and type 6 skip all
 * file work and get codes 13 and 12. Other files are copied from their stored name to their real
 * name in the same per-user folder, then sorted by extension into codes 3 to 11. A missing source
 * file or any exception yields code 2.
 */
package molo.chathistory;

import android.os.Message;

import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.util.FileUtils2;

final class FileLoadRunnable implements Runnable {

	final FileDetailActivity activity;

	FileLoadRunnable(FileDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.msgInfo.msgType == 2) {
			activity.handler.sendEmptyMessage(13);
			return;
		} else if (activity.msgInfo.msgType == 6) {
			// video
			activity.handler.sendEmptyMessage(12);
			return;
		}

		File srcFile = new File(DataManager.userDataDir + "/person/" + activity.destinationDirectory + "/" + activity.fileName);
		activity.downloadedFile = new File(DataManager.userDataDir + "/person/" + activity.destinationDirectory + "/" + activity.realName);

		if (srcFile.exists()) {
			try {
				// Copies only when the target is absent or its length differs from fileSize. With
				// fileSize 2048 and an existing 2048-byte file, the copy is skipped and the
				// existing file is reused.
				if (!activity.downloadedFile.exists() || activity.downloadedFile.length() != activity.fileSize) {
					FileUtils2.copyFile(srcFile, activity.downloadedFile);
				}

				// Lowercasing makes the extension check case-blind: "Report.PDF" becomes
				// "report.pdf" and maps to 9.
				String fileName = activity.downloadedFile.getName().toLowerCase();
				Message msg = new Message();
				if (fileName.endsWith("mpg") || fileName.endsWith("mp4")) {
					// video
					msg.what = 3;
				} else if (fileName.endsWith("mp3")) {
					// mp3
					msg.what = 4;
				} else if (fileName.endsWith("bmp") || fileName.endsWith("gif") || fileName.endsWith("jpg") || fileName.endsWith("png")) {
					// image
					msg.what = 5;
				} else if (fileName.endsWith("txt") || fileName.endsWith("html")) {
					// text
					msg.what = 6;
				} else if (fileName.endsWith("apk")) {
					// apk
					msg.what = 7;
				} else if (fileName.endsWith("doc") || fileName.endsWith("docx")) {
					// doc
					msg.what = 8;
				} else if (fileName.endsWith("pdf")) {
					// pdf
					msg.what = 9;
				} else if (fileName.endsWith("xls") || fileName.endsWith("xlsx")) {
					// xls
					msg.what = 10;
				} else {
					// other file type
					msg.what = 11;
				}
				// FileOpenHandler reads the file back from element 0 of this array.
				msg.obj = new Object[] { activity.downloadedFile };
				activity.handler.sendMessage(msg);
			} catch (Exception e) {
				// failed
				activity.handler.sendEmptyMessage(2);
			}
		} else {
			activity.handler.sendEmptyMessage(2);
		}
	}
}
