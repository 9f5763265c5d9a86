/*
 * Filters the choose-member list as the search text changes. It matches the text
 * case-insensitively against each item's room name in allMembers and swaps the adapter's items, or
 * shows the not-found label when nothing matches. Empty text restores the full list, and
 * onTextChanged only toggles the clear panel.
 */
package molo.choosemember;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import gs.molo.moloapp.chat.ChatGroupMember;

import java.util.ArrayList;
import java.util.List;

import molo.ser.model.MoloUser;

final class ChooseMemberTextWatcher implements TextWatcher {
    final ChooseMemberActivity activity;

    ChooseMemberTextWatcher(ChooseMemberActivity chooseMemberActivity) {
        activity = chooseMemberActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Checks the whole field content rather than the changed range.
        CharSequence txt = activity.searchInput.getText() ;
        if( !TextUtils.isEmpty(txt)) {
            activity.clearSearchPanel.setVisibility(View.VISIBLE);
        } else {
            activity.clearSearchPanel.setVisibility(View.GONE) ;
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        CharSequence txt = activity.searchInput.getText() ;
        if( !TextUtils.isEmpty(txt)) {
            activity.context.showLoading();
            String str = activity.searchInput.getText().toString();
            // Both sides are lower-cased, so "Al" matches both "Alice" and "Sal".
            String filterStr = str.toLowerCase();
            List resultList = new ArrayList();

            // Outside mode 4 the list holds MoloUser objects. In mode 4 it holds ChatGroupMember
            // objects from the data listener, and the casts rely on that.
            if (activity.mode != 4) {
                for (Object p : activity.allMembers) {
                    MoloUser m = (MoloUser) p;
                    String name = m.getRoomName().toLowerCase();
                    if (name.contains(filterStr)) resultList.add(p);
                }
            } else {
                for (Object p : activity.allMembers) {
                    ChatGroupMember m = (ChatGroupMember) p;
                    String name = m.getRoomName().toLowerCase();
                    if (name.contains(filterStr)) resultList.add(p);
                }
            }
            activity.context.dismissLoading();
            if ( resultList.size() > 0 ){
                activity.memberAdapter.setItems(resultList);
                activity.memberListView.setVisibility( View.VISIBLE );
                activity.notFoundLabel.setVisibility( View.GONE );
            } else {
                // With no match, the adapter keeps its previous items, hidden behind the not-found
                // label.
                activity.memberListView.setVisibility( View.GONE );
                activity.notFoundLabel.setVisibility( View.VISIBLE );
            }
        } else {
            activity.memberAdapter.setItems(activity.allMembers);
            activity.notFoundLabel.setVisibility( View.GONE );
            activity.memberListView.setVisibility( View.VISIBLE );
        }
    }
}
