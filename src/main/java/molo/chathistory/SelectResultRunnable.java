package molo.chathistory;

final class SelectResultRunnable implements Runnable {
	SelectResultRunnable(DownloadProgressListener owner) {
		this.owner = owner;
	}

	final DownloadProgressListener owner;

	/**
	 * Marks loader.position as both selected and downloaded, closes the loader dialog, then redraws
	 * the list and refreshes.
	 */
	@Override
	public void run() {
		ChatBackgroundAdapter adapterImages = owner.loader.adapter;

		int position = owner.loader.position;

		adapterImages.imageLoader.spinnerDialog.dismiss();
		adapterImages.selectedIndex = position;
		adapterImages.downloaded.set(position, true);
		adapterImages.self.notifyDataSetChanged();
		adapterImages.context.sendBackgroundRequest();

	}
}
