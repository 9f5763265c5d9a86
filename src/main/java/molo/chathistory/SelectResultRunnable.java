package molo.chathistory;

final class SelectResultRunnable implements Runnable {
	SelectResultRunnable(DownloadProgressListener owner) {
		this.owner = owner;
	}

	final DownloadProgressListener owner;

	/**
	 * Marks loader.index as both selected and downloaded, closes the loader dialog, then redraws
	 * the list and refreshes.
	 */
	@Override
	public void run() {
		ChatBackgroundAdapter adapterImages = owner.loader.adapter;

		int position = owner.loader.index;

		adapterImages.imageLoader.dialog.dismiss();
		adapterImages.selectedIndex = position;
		adapterImages.downloaded.set(position, true);
		adapterImages.self.notifyDataSetChanged();
		adapterImages.context.refresh();

	}
}
