/*
 * Parcelable creator for SyncPayload: it rebuilds one from a parcel and allocates arrays of the
 * requested size.
 */
package molo.sync;

import android.os.Parcel;
import android.os.Parcelable;

final class PayloadCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new SyncPayload(paramParcel);
  }

  public final Object[] newArray(int paramInt)
  {
    return new SyncPayload[paramInt];
  }
}
