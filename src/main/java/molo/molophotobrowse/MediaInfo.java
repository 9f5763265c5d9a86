/*
 * Describes one media entry and writes it to a Parcel as path, selected, index, type and position.
 * MediaInfoCreator must read the fields back in that same order.
 */
package molo.molophotobrowse;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable{
	public boolean selected;
	public int index;
	public int type;
	public int position;
	public String path;
	public static final Creator CREATOR = new MediaInfoCreator();
	public MediaInfo() {
		selected = false;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		// The boolean travels as one byte, either 1 or 0.
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeInt(index);
		dest.writeInt(type);
		dest.writeInt(position);
	}
}
