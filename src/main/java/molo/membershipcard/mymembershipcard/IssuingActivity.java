/*
 * Screen with a connection-failure hint and a retry button. It attaches the inflated layout and,
 * on back, returns result code 3 to the caller before closing.
 */
package molo.membershipcard.mymembershipcard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import molo.appr.R;
import molo.appr.moloActivity;
import molo.webview.moloWebView;

public class IssuingActivity extends moloActivity
{
  IssuingActivity self;
  LinearLayout rootLayout;
  LinearLayout failHintLayout;
  moloWebView webView;
  Button retryButton;
  String url = "";
  /**
   * Field initializers run before onCreate, so retryButton receives a listener that already
   * exists.
   */
  View.OnClickListener retryListener = new IssuingRetryListener(this);

  @Override
  public void onBackPressed()
  {
    // setResult has to come before finish, or the caller would not receive 3.
    this.self.setResult(3);
    this.self.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.self = this;
    this.rootLayout = ((LinearLayout)this.self.getLayoutInflater().inflate(R.layout.membershipcard_issuing_activity, null));
    this.failHintLayout = ((LinearLayout)this.rootLayout.findViewById(R.id.ll_ConnetFailHint));
    this.retryButton = ((Button)this.rootLayout.findViewById(R.id.btn_Retry));
    this.retryButton.setOnClickListener(this.retryListener);
    setView(this.rootLayout);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }
}
