/*
 * Receives the list fetched for mode 4, replaces the activity's allMembers with it and shows it,
 * so later searches and clears work on that list. onComplete does nothing.
 */
package molo.choosemember;

import java.util.List;

import molo.core.task.callback.ResultCallback;

final class ChooseMemberDataListener implements ResultCallback {
    final ChooseMemberActivity activity;

    ChooseMemberDataListener(ChooseMemberActivity chooseMemberActivity) {
        activity = chooseMemberActivity;
    }

    @Override
    public final void onComplete() {}
    @Override
    public final void onResult(Object obj) {
        List list = (List) obj;
        activity.allMembers.clear();
        activity.allMembers.addAll(list);
        activity.memberAdapter.setItems(activity.allMembers);
    }
}
