/*
 * Animates a zoom of the crop view over a fixed 500 ms. Each run works out from the elapsed time
 * the target scale, the total movement of each crop-rectangle edge and the total image offset. It
 * then applies only the difference from the totals already stored on the view. A step is applied
 * only while the scale lies strictly inside the view's limits and the crop width is in range. A
 * scale clamped to a limit while growing starts a fade-out and ends the animation early. When the
 * animation ends, every running total is reset and the animating flags are cleared.
 */
package molo.cropimage;

import android.util.Log;

    final class ZoomAnimation implements Runnable {

        final CropImageView view;
        final float duration;
        final long startTime;
        final float startScale;
        final float scaleSpeed;
        final float leftSpeed;
        final float topSpeed;
        final float rightSpeed;
        final float bottomSpeed;
        final float offsetXSpeed;
        final float offsetYSpeed;

        ZoomAnimation(final CropImageView view, final long startTime, final float startScale,
                             final float scaleSpeed, final float leftSpeed, final float topSpeed,
                             final float rightSpeed, final float bottomSpeed, final float offsetXSpeed,
                             final float offsetYSpeed) {
            this.view = view;
            // The duration is fixed at 500 regardless of the caller; all speeds are per
            // millisecond because they are multiplied by elapsed milliseconds.
            this.duration = 500f;
            this.startTime = startTime;
            this.startScale = startScale;
            this.scaleSpeed = scaleSpeed;
            this.leftSpeed = leftSpeed;
            this.topSpeed = topSpeed;
            this.rightSpeed = rightSpeed;
            this.bottomSpeed = bottomSpeed;
            this.offsetXSpeed = offsetXSpeed;
            this.offsetYSpeed = offsetYSpeed;
        }

        @Override
        public final void run() {
            this.view.cancelAnimations();

            final long currentTime = System.currentTimeMillis();
            // Elapsed time is capped at duration, so a late last frame lands exactly on the target
            // values instead of overshooting.
            float currentDuration = Math.min(this.duration, currentTime - this.startTime);

            // Example: startScale 1.0, scaleSpeed 0.002 and 250 ms elapsed give a new scale of
            // 1.5.
            final float newScale = this.startScale + this.scaleSpeed * currentDuration;

            // Each edge delta is the target total minus what earlier frames already added, so the
            // edges end at speed times elapsed time however unevenly the frames are spaced.
            float widthIncrease = this.leftSpeed * currentDuration - this.view.totalLeft;
            float heightIncrease = this.topSpeed * currentDuration - this.view.totalTop;
            float rightIncrese = this.rightSpeed * currentDuration - this.view.totalRight;
            float bottomIncrese = this.bottomSpeed * currentDuration - this.view.totalBottom;

            float newLeft = this.view.cropRect.left + widthIncrease;
            float newTop = this.view.cropRect.top + heightIncrease;
            float newRight = this.view.cropRect.right + rightIncrese;
            float newBottom = this.view.cropRect.bottom + bottomIncrese;

            final float increaseX = this.offsetXSpeed * currentDuration
                    - this.view.accumulatedOffsetX;
            final float increaseY = this.offsetYSpeed * currentDuration
                    - this.view.accumulatedOffsetY;

            float setScale = 0;

            // Clamp to the view's limits; a clamped value then equals a limit and fails the first
            // test below.
            if (newScale > this.view.maxScale) {
                setScale = this.view.maxScale;
            } else if (newScale < this.view.minScale) {
                setScale = this.view.minScale;
            } else {
                setScale = newScale;
            }

            final float proportion = setScale / this.view.getScaleFactor();

            // A frame is applied only if the scale is strictly between the limits and either grows
            // while the crop is under 60% of the view width, or shrinks while it is over half of
            // it. Example: with a view 1000 wide and a crop 550 wide, both growing and shrinking
            // pass.
            if (setScale != this.view.maxScale && setScale != this.view.minScale
                    && (setScale / this.view.getScaleFactor() > 1.0f
                    && this.view.cropRect.width() < this.view.getWidth() * 0.6
                    || setScale / this.view.getScaleFactor() < 1.0f
                    && this.view.cropRect.width() > this.view.getWidth() / 2)) {

                // The running totals advance only when a step is applied, so a skipped frame's
                // movement is added to the next applied frame.
                this.view.cropRect.set(newLeft, newTop, newRight, newBottom);
                this.view.totalLeft += widthIncrease;
                this.view.totalTop += heightIncrease;
                this.view.totalRight += rightIncrese;
                this.view.totalBottom += bottomIncrese;

                this.view.applyScale(setScale);

                this.view.cropRect.offset(-increaseX, -increaseY);
                this.view.applyOffset(-increaseX, -increaseY);

                // imageOffsetX/Y are moved by the same amount as the applyOffset shift, keeping
                // the view's recorded offset in step with it.
                this.view.imageOffsetX -= increaseX;
                this.view.imageOffsetY -= increaseY;

                this.view.accumulatedOffsetX += increaseX;
                this.view.accumulatedOffsetY += increaseY;
            } else {
                // Only a scale clamped to a limit that is still larger than the current scale
                // factor starts the fade; a frame skipped for any other reason just waits for the
                // next run.
                if ((setScale == this.view.maxScale || setScale == this.view.minScale)
                        && (proportion > 1.0f)) {
                    // fadeStarted makes the fade-out start once per animation, using the time
                    // still left as its length.
                    if (!this.view.fadeStarted) {
                        this.view.cancelAnimations();
                        this.view.startFadeOut(this.duration - currentDuration);
                        this.view.fadeStarted = true;
                    }
                    // Setting currentDuration to duration makes the test below end the animation
                    // on this frame.
                    currentDuration = this.duration;
                }
            }

            if (currentDuration < this.duration) {
                this.view.handler.post(this);
            } else {
                this.view.cancelAnimations();

                Log.d("CropImageView",
                        "縮後寬:" + this.view.scaledWidth + "縮後高:" + this.view.scaledHeight);

                Log.d("CropImageView", "Left:" + this.view.left + " /Right:" + this.view.right
                        + " /Top:" + this.view.top + " /bottom:" + this.view.bottom);

                // Totals are zeroed so the next zoom computes its deltas from zero.
                this.view.totalLeft = 0;
                this.view.totalTop = 0;
                this.view.totalRight = 0;
                this.view.totalBottom = 0;

                this.view.accumulatedOffsetX = 0;
                this.view.accumulatedOffsetY = 0;

                this.view.animating = false;
                this.view.fadeStarted = false;
            }

        }
    }
