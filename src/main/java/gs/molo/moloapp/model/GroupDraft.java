/*
 * Thread-safe holder for two key lists between passes of a screen. All methods lock the instance,
 * each save replaces the previous contents, and reads return copies, so callers may change the
 * returned lists freely.
 */
package gs.molo.moloapp.model;

import java.util.ArrayList;
import java.util.List;

import gs.molo.moloapp.database.BaseGroupMember;

/**
 * The member keys of the group being created or edited: the keys of the selected members and the
 * keys added to them, saved by one pass of the create-group screen and read back by the next.
 */
public final class GroupDraft {

    private final List memberKeys = new ArrayList();
    private final List addedKeys = new ArrayList();

    /**
     * Keeps the moloKeys of the given group members, replacing the ones saved before.
     */
    public final synchronized void saveMembers(List members) {
        this.memberKeys.clear();
        for (Object member : members) {
            // Each element must be a BaseGroupMember, or the cast throws and leaves the list
            // partly filled, because it was cleared first.
            this.memberKeys.add(((BaseGroupMember) member).getMoloKey());
        }
    }

    public final synchronized void saveAddedKeys(List keys) {
        this.addedKeys.clear();
        // The keys are copied in, so later changes to the caller's list do not reach the draft.
        this.addedKeys.addAll(keys);
    }

    public final synchronized List getMemberKeys() {
        return new ArrayList(this.memberKeys);
    }

    public final synchronized List getAddedKeys() {
        return new ArrayList(this.addedKeys);
    }
}
