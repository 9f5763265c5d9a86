/*
 * Drives friend search on the edit screen. Non-empty text posts message 10002 with the text on
 * every change. Empty text leaves search mode: it clears selectedOnly, hides the cancel button,
 * refreshes the list and hides the keyboard.
 */
package molo.choosemember;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gs.molo.moloapp.notifier.FriendSearchHandler;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;

final class EditMemberTextWatcher implements TextWatcher {
    final EditMemberActivity activity;

    EditMemberTextWatcher(EditMemberActivity editMemberActivity) {
        activity = editMemberActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence cs, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence cs, int i, int j, int k) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(activity.searchEdit.getText().toString())) {
            FriendSearchHandler friendService = activity.friendService;
            Message message = MessageFactory.createMessage(10002, activity.searchEdit.getText().toString());
            OfflineService.model.postMessage(message);
        } else {
            activity.friendAdapter.selectedOnly = false;
            activity.cancelSearchButton.setVisibility(View.GONE);
            activity.friendAdapter.notifyDataSetChanged();
            InputMethodManager inputMethodManager = (InputMethodManager) activity.self.getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                // getCurrentFocus() can return null when nothing has focus. The catch swallows
                // that and any other failure, so a failed keyboard hide is ignored.
                inputMethodManager.hideSoftInputFromWindow(activity.self.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception exception) {
            }
        }
    }
}
