/*
 * Runnable that tells the thumbnail loader's adapter its data changed, so the attached list
 * redraws.
 */
package molo.molophotobrowse.photo;

final class AdapterRefreshRunnable implements Runnable {

    final ThumbnailLoader loader;

    AdapterRefreshRunnable(ThumbnailLoader thumbnailloader) {
        super();
        loader = thumbnailloader;
    }

    @Override
    public final void run() {
        loader.adapter.notifyDataSetChanged();
    }
}
