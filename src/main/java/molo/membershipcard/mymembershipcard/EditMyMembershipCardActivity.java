/*
 * Web-view activity built on moloWebViewActivity: after the base setup it wires the inherited
 * retry button, loads the inherited url unless it is empty and installs its own no-internet
 * listener.
 */
package molo.membershipcard.mymembershipcard;

import android.os.Bundle;
import android.view.View;

import molo.webview.moloWebViewActivity;

public class EditMyMembershipCardActivity extends moloWebViewActivity
{
  EditMyMembershipCardActivity self;
  View.OnClickListener clickListener = new EditCardClickListener(this);

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.self = this;
    this.btn_Retry.setOnClickListener(this.clickListener);
    if (!this.url.equals("")) {
      this.wv_Explorer.loadUrl(this.url);
    }
    webViewInterface = new EditCardNoInternetListener(this);
    wv_Explorer.setNoInternetListener(this.webViewInterface);
  }
}
