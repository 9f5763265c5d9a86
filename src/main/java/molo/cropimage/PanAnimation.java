/*
 * Animates a pan of the crop view one frame at a time. Each run shifts the image and the crop
 * rectangle so that the total shift since startTime equals speed times elapsed milliseconds, with
 * the elapsed time capped at duration. It then reposts itself on the view's handler until the
 * duration is reached.
 */
package molo.cropimage;

    final class PanAnimation implements Runnable {

        final CropImageView view;
        final float duration;
        final long startTime;
        final float speedX;
        final float speedY;

        PanAnimation(final CropImageView view, final float duration, final long startTime,
                            final float speedX, final float speedY) {
            this.view = view;
            this.duration = duration;
            this.startTime = startTime;
            this.speedX = speedX;
            this.speedY = speedY;
        }

        @Override
        public final void run() {
            this.view.cancelAnimations();

            final long currentTime = System.currentTimeMillis();
            final float currentDuration = Math
                    .min(this.duration, currentTime - this.startTime);

            // panX and panY hold the shift already applied, so subtracting them leaves only this
            // frame's step; e.g. speedX 0.5, 40 ms elapsed and panX 15 give a step of 5.
            final float newOffsetX = this.speedX * currentDuration - this.view.panX;
            final float newOffsetY = this.speedY * currentDuration - this.view.panY;

            this.view.panX += newOffsetX;
            this.view.panY += newOffsetY;

            // The crop rectangle and the image are moved by the same amount, in the opposite
            // direction to the pan total, so they stay aligned.
            this.view.cropRect.offset(-newOffsetX, -newOffsetY);
            this.view.applyOffset(-newOffsetX, -newOffsetY);
            this.view.invalidate();

            if (currentDuration < this.duration) {
                this.view.handler.post(this);
            } else {
                // The totals are reset so the next pan starts from zero, and animating is cleared
                // to mark the pan finished.
                this.view.panX = 0;
                this.view.panY = 0;

                this.view.animating = false;
            }
        }

    }
