/*
 * Rebuilds MediaInfo objects from a Parcel in the order writeToParcel used; any non-zero byte
 * restores selected as true.
 */
package molo.molophotobrowse;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaInfoCreator implements Parcelable.Creator{

			@Override
			public final Object createFromParcel(Parcel source) {
				MediaInfo info = new MediaInfo();
				info.path = source.readString();
				info.selected = source.readByte() != 0;
				info.index = source.readInt();
				info.type = source.readInt();
				info.position = source.readInt();
				return info;
			}

			@Override
			public final Object[] newArray(int size) {
				// Typed as MediaInfo[] so that arrays read from a parcel hold MediaInfo.
				return new MediaInfo[size];
			}
		};
