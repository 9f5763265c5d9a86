/*
 * Runs on the main thread, through the task's handler, to show a finished thumbnail.
 */
package molo.chathistory;

import molo.appr.R;

final class ThumbnailApplyRunnable implements Runnable {
	ThumbnailApplyRunnable(ThumbnailLoadTask thumbnailLoadTask) {
		this.task = thumbnailLoadTask;
	}

	final ThumbnailLoadTask task;

	@Override
	public void run() {
		// Draws only if the view still belongs to this position. A null bitmap gets the generic
		// file icon, and video rows also get their play badge.
		if (((Integer) task.target.getTag()).intValue() == task.position) {
			if (task.bitmap != null) {
				task.target.setImageBitmap(task.bitmap);
				if (task.iconTarget != null)
					task.iconTarget.setImageResource(R.drawable.icon_voiceplay);
			} else {
				task.target.setImageResource(R.drawable.file_type_else);
			}
		}
		// Recorded even when the view has moved on or the bitmap is null, which keeps both lists
		// aligned index by index.
		task.owner.loadedPositions.add(task.position);
		task.owner.cachedBitmaps.add(task.bitmap);

	}
}
