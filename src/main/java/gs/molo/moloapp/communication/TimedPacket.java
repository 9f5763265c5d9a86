/*
 * Immutable record of an item id and its bytes, stamped with its creation time in wall-clock
 * milliseconds.
 */
package gs.molo.moloapp.communication;

final class TimedPacket {
	public final long createdAt;
	public final byte[] data;
	public final int id;

	public TimedPacket(int itemId, byte[] data) {
		this.id = itemId;
		this.data = data;
		this.createdAt = System.currentTimeMillis();
	}
}
