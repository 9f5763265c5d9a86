/*
 * Enters a tapped folder: it rescans the folder, rebinds the adapter to its contents, shows the
 * empty-folder text when needed and restores the selection.
 */
package molo.chathistory;

import android.view.View;

final class DelayedItemOpenRunnable implements Runnable {
	DelayedItemOpenRunnable(FileItemClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	final FileItemClickListener owner;
	final int position;

	@Override
	public void run() {
		// Reads the folder path before items is replaced on the next line; swapping the two would
		// look the position up in the new list.
		owner.activity.currentPath = (String) owner.activity.items.get(position);
		owner.activity.items = owner.activity.fileManager.scanDirectory((String) owner.activity.items.get(position));
		owner.activity.itemNames = owner.activity.fileManager.getNames();

		if (owner.activity.items.size() == 0)
			owner.activity.noFolderText.setVisibility(View.VISIBLE);
		else
			owner.activity.noFolderText.setVisibility(View.INVISIBLE);
		// setItems drops the old loaded-thumbnail lists, whose positions belong to the previous
		// folder.
		owner.activity.fileAdapter.setItems(owner.activity.items, owner.activity.itemNames);
		owner.activity.fileList.setAdapter(owner.activity.fileAdapter);
		owner.activity.restoreSelection();
	}
}
