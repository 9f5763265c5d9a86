/*
 * Toggles the single checked folder in ChatMediaStoreFilesAdapter when a row's check box is
 * tapped, finding the row through the FileItemHolder stored in the box's tag.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;

import molo.appr.R;

final class CheckBoxClickListener implements View.OnClickListener {
	CheckBoxClickListener(ChatMediaStoreFilesAdapter a) {
		this.owner = a;
	}

	final ChatMediaStoreFilesAdapter owner;

	@Override
	public void onClick(View v) {
		FileItemHolder holder = (FileItemHolder) v.getTag();

		// Tapping an unchecked row replaces any earlier choice and reports mode 0 with its
		// position; tapping the checked row clears it and reports mode 1 with -1.
		if (!owner.checkedPath.equals(owner.paths.get(holder.position))) {
			holder.checkBox.setImageResource(R.drawable.cb_relativeapp_content_checked);
			owner.checkedPosition = holder.position;
			owner.checkedPath = (String) owner.paths.get(holder.position);
			owner.activity.updateSelection(0, owner.checkedPosition);
		} else {
			owner.checkedPosition = -1;
			owner.checkedPath = "";
			holder.checkBox.setImageResource(R.drawable.cb_relativeapp_content_normal);
			owner.activity.updateSelection(1, owner.checkedPosition);
		}
		// Redraws all rows so the previously checked row loses its highlight.
		owner.notifyDataSetChanged();
		Log.e("nowCheckPosition", owner.checkedPosition + "");
	}
}
