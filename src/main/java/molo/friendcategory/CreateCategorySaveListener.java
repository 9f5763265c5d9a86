/*
 * Checks the new category's name, then hands the name and the chosen friends to the offline model
 * as one posted message.
 */
package molo.friendcategory;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.notifier.CategoryService;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.AlertDialogPanel;

final class CreateCategorySaveListener
        implements View.OnClickListener
{
    final CreateFriendCategoryActivity activity;

    CreateCategorySaveListener(final CreateFriendCategoryActivity activity0)
    {
        activity = activity0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(final View v)
    {
        // An empty or whitespace-only name shows a non-cancelable error panel in the shared dialog
        // instead of saving; for example "  " trims to "" and is rejected.
        if (activity.nameInput.getText().length() == 0 || "".equals(activity.nameInput.getText().toString().trim()))
        {
            activity.errorView = new AlertDialogPanel(activity.activity, activity.activity);
            activity.errorView.setMessage(activity.getString(R.string.input_Friend_Category_Name));
            activity.dialog.setContentView(activity.errorView.getPanel());
            activity.dialog.setCancelable(false);
            activity.dialog.show();
        }
        else
        {
            // For valid input, loading is shown, then the message is built from the untrimmed name
            // text and the adapter's current friend list and posted through OfflineService.model.
            activity.showLoading();

            final CategoryService categoryService = activity.categoryService;
            final Message message = MessageFactory.createMessage(10036,
                    activity.nameInput.getText().toString(), activity.friendAdapter.getItems());

            OfflineService.model.postMessage(message);
        }
    }


}
