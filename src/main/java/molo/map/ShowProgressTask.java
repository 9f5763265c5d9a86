/*
 * Runnable that shows the shared progress dialog, posted to the UI thread.
 */
package molo.map;

final class ShowProgressTask
  implements Runnable
{
  final MapActivity activity;

  ShowProgressTask(MapActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    this.activity.progressDialog.show();
  }
}
