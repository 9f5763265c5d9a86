/*
 * Runnable that, when run, calls the page's doBack JavaScript function in the panel's web view.
 */
package molo.main.membershipcard.panel;

class ActivityNews_Panel$8
  implements Runnable
{
  final ActivityNews_Panel panel;

  ActivityNews_Panel$8(ActivityNews_Panel panel)
  {
    this.panel = panel;
  }

  public void run()
  {
    panel.webView.loadUrl("javascript:doBack()");
  }
}
