/*
 * Handles the result of the reverse geocoding started by ShareClickListener. It shows progress on
 * start, closes it with a toast on error, and on an address returns that address with the current
 * coordinates as result code 2 and finishes the activity.
 */
package molo.map;

import android.content.Intent;
import android.widget.Toast;

import java.util.List;

import molo.appr.R;
import molo.gui.utils.PlaceCallback;

// 分享資訊 Callback
final class ShareCallback
  implements PlaceCallback
{
  final ShareClickListener shareClickListener;

  ShareCallback(ShareClickListener shareClickListener)
  {
    this.shareClickListener = shareClickListener;
  }

  public final void onError()
  {
    // On failure the activity stays open, so the user can move the map and try again.
    this.shareClickListener.activity.hideProgress();
    Toast.makeText(this.shareClickListener.activity.activity, R.string.string_sharefailed, Toast.LENGTH_LONG).show();
  }

  public final void onAddress(String address)
  {
	  // 已送出分享資訊
	  this.shareClickListener.activity.shareSent = true;
	  Intent resultIntent = new Intent();
	  // The reply uses the same keys and result code as ConfirmClickListener, so both paths give
	  // the caller one format.
	  resultIntent.putExtra("MapAddress", address);
	  resultIntent.putExtra("now_Latitude", this.shareClickListener.activity.currentLatE6);
	  resultIntent.putExtra("now_Longtitude", this.shareClickListener.activity.currentLngE6);
	  this.shareClickListener.activity.activity.setResult(2, resultIntent);
	  this.shareClickListener.activity.activity.finish();
	  this.shareClickListener.activity.hideProgress();
  }

  /**
   * Lists of places are ignored; only a single address completes a share.
   */
  public final void onResults(List results)
  {
  }
  
  public final void onStart()
  {
	  this.shareClickListener.activity.showProgress();
  }
  
}
