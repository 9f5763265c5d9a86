/*
 * Opens the folder at a list position. It shows that path on the path button, rescans it with the
 * activity's FileScanner, toggles the empty-folder text and hands the new paths and names to the
 * adapter.
 */
package molo.molophotobrowse.fileslist;

import android.view.View;

final class RefreshFilesTask implements Runnable {
    final int position;
    final FileItemClickListener controller;

    RefreshFilesTask(FileItemClickListener controller, int position) {
        this.controller = controller;
        this.position = position;
    }

    @Override
    public final void run() {
        controller.activity.pathButton
                .setText((CharSequence) controller.activity.fileList.get(position));
        // fileList is replaced before getNames is read. The names must come from this same scan so
        // that paths and names line up by index in the adapter.
        controller.activity.fileList = controller.activity
                .fileScanner.scanDirectory((String) controller.activity.fileList
                        .get(position));
        if (controller.activity.fileList.size() == 0
                && controller.activity.emptyText
                        .getVisibility() == View.INVISIBLE) {
            controller.activity.emptyText.setVisibility(View.VISIBLE);
        } else {
            controller.activity.emptyText.setVisibility(View.INVISIBLE);
        }
        controller.activity.names = controller.activity.fileScanner
                .getNames();

        controller.activity.adapter.setData(controller.activity.fileList,
                controller.activity.names);
    }
}
