/*
 * One member's newly read span; messages whose id lies in (from, to] gain a read.
 */
package gs.molo.moloapp.chatsync;

final class ReadRange {
	final ChatroomReadSyncMission owner;
	public final long from;
	public final long to;

	public ReadRange(ChatroomReadSyncMission o, long from, long to) {
		owner = o;
		this.from = from;
		this.to = to;
	}
}
