/*
 * Parcelable wrapper around a byte array, written as its length followed by the array and rebuilt
 * by PayloadCreator through the Parcel constructor. The extras bundle is neither written nor read,
 * so it arrives empty.
 */
package molo.sync;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SyncPayload
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new PayloadCreator();
  public byte[] data;
  public Bundle extras = new Bundle();

  public SyncPayload(Parcel paramParcel)
  {
    // The length read first sizes the array, and readByteArray needs that size to match what was
    // written.
    this.data = new byte[paramParcel.readInt()];
    paramParcel.readByteArray(this.data);
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeInt(this.data.length);
    paramParcel.writeByteArray(this.data);
  }
}
