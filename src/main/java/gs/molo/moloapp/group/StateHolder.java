package gs.molo.moloapp.group;

/**
 * Per-adapter state that starts enabled with a count of zero.
 */
final class StateHolder {
	final GroupMemberAdapter owner;
	boolean enabled;
	int count;

	private StateHolder(GroupMemberAdapter paramGroupMemberAdapter) {
		this.owner = paramGroupMemberAdapter;
		this.enabled = true;
		this.count = 0;
	}

	StateHolder(GroupMemberAdapter paramGroupMemberAdapter, byte unused) {
		this(paramGroupMemberAdapter);
	}
}
