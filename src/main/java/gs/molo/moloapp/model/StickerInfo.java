/*
 * Mutable holder for one sticker set, filled from the server list or, for set 128, by
 * StickerModel.
 */
package gs.molo.moloapp.model;

import java.util.Date;

public final class StickerInfo {
	public int id;
	public String name;
	public int count;
	public boolean enabled;
	public Date startTime;
	public Date endTime;

	public StickerInfo() {
		super();
		this.name = "";
	}
}
