/*
 * Turns written byte counts into a percentage on the task.
 */
package gs.molo.moloapp.http.upload;

final class TaskProgressListener implements ProgressListener{

    final long totalLength;
    final FileUploadTask task;
    TaskProgressListener(FileUploadTask task,long totalLength) {
        this.task = task;
        this.totalLength = totalLength;
    }

    @Override
    public final void onProgress(final int bytesWrittenMoles) {
        // The division is done in double math, e.g. 500 of 2000 bytes gives 25.0; a totalLength of
        // 0 gives Infinity, or NaN at 0 bytes.
        double progress = bytesWrittenMoles * 1.0 / totalLength * 100;
        task.setProgress(progress);
    }
}
