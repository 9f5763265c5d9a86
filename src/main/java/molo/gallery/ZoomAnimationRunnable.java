/*
 * Self-reposting zoom step. Each run scales the OScaleImageView about a fixed focus point
 * according to elapsed time, and it keeps reposting itself until 200 ms have passed.
 */
package molo.gallery;

final class ZoomAnimationRunnable implements Runnable {

    final OScaleImageView view;
    final float durationMs;
    final long startTime;
    final float startScale;
    final float scaleStep;
    final float focusX;
    final float focusY;

    ZoomAnimationRunnable(OScaleImageView view, long startTime, float startScale, float scaleStep, float focusX, float focusY) {
        this.view = view;
        this.durationMs = 200.0F;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleStep = scaleStep;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    @Override
    public void run() {

        long currentMs = System.currentTimeMillis();

        // Elapsed milliseconds are capped at durationMs, so scaleStep is a per-millisecond rate:
        // startScale 1 with scaleStep 0.005 reaches 2 at 200 ms.
        float progress = Math.min(durationMs, (float) (currentMs - startTime));

        float scale = startScale + scaleStep * progress;
        view.scaleAt(scale, focusX, focusY);

        // Before the end, the runnable reposts itself on the view's handler. At the end, it
        // schedules delayedRunnable 300 ms later and recycles lastDownEvent, which must not be
        // used after that.
        if (progress < durationMs) {
            view.handler.post(this);
        } else {
            view.handler.postDelayed(view.delayedRunnable, 300);
            view.lastDownEvent.recycle();
        }
    }
}
