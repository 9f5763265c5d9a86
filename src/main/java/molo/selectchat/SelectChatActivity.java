/*
 * Activity with no layout or behaviour of its own. Each overridden callback calls the superclass
 * first and then logs its own name at info level under the class-name tag. The overrides cover
 * create, start, resume, pause, restart, destroy, back press and returned results, so the log
 * traces how the system drives this screen.
 */
package molo.selectchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SelectChatActivity extends Activity
{
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    Log.i("molo.selectchat.SelectChatActivity", "onActivityResult............");
  }

  public void onBackPressed()
  {
    super.onBackPressed();
    Log.i("molo.selectchat.SelectChatActivity", "onBackPressed............");
  }

  public void onCreate(Bundle paramBundle)
  {
    // Lifecycle overrides must call through to super, or the framework throws
    // SuperNotCalledException.
    super.onCreate(paramBundle);
    Log.i("molo.selectchat.SelectChatActivity", "onCreate............");
  }

  protected void onDestroy()
  {
    super.onDestroy();
    Log.i("molo.selectchat.SelectChatActivity", "onDestroy............");
  }

  protected void onPause()
  {
    super.onPause();
    Log.i("molo.selectchat.SelectChatActivity", "onPause............");
  }

  protected void onRestart()
  {
    super.onRestart();
    Log.i("molo.selectchat.SelectChatActivity", "onRestart............");
  }

  protected void onResume()
  {
    super.onResume();
    Log.i("molo.selectchat.SelectChatActivity", "onResume............");
  }

  protected void onStart()
  {
    super.onStart();
    Log.i("molo.selectchat.SelectChatActivity", "onStart............");
  }
}
