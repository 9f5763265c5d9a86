/*
 * Plain holder for a named, sequenced packet with a byte payload and an untyped attribute map.
 */
package gs.molo.moloapp.communication;

import java.util.HashMap;

/**
 * 包
 */
public final class Packet {
	public HashMap attributes;

	public int sequence;

	public String name;

	public byte[] data;

	public Packet() {
		this.attributes = new HashMap();
	}

}
