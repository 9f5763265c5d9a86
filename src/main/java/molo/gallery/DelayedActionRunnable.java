/*
 * Runnable that, when run, calls notifyEdgeReached on the OScaleImageView it holds.
 */
package molo.gallery;

final class DelayedActionRunnable implements Runnable {

    final OScaleImageView view;

    DelayedActionRunnable(OScaleImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.notifyEdgeReached();
    }
}
