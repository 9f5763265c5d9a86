package gs.molo.moloapp.group;

/**
 * Tag of a member cell's delete button: enabled says whether count indexes the adapter's members
 * (true) or its invitees (false).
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
