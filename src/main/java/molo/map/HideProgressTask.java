/*
 * Runnable that closes the shared progress dialog, posted to the UI thread.
 */
package molo.map;

final class HideProgressTask
  implements Runnable
{
  final MapActivity activity;

  HideProgressTask(MapActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    this.activity.progressDialog.dismiss();
  }
}
