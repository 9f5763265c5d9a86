package gs.molo.moloapp.model.account;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import gs.molo.moloapp.model.LoginHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import molo.appr.OfflineService;

/**
 * Finds a verification PIN in the SMS inbox, and keeps a receiver and listeners for incoming SMS.
 */
public final class SmsVerifier {

  List listeners = new ArrayList();
  public boolean active = false;
  /**
   * Set by LoginHandler from the last argument of a PIN submission (15011, 15012): true when the
   * PIN screen submitted on its own, false when the user pressed the button.
   */
  public boolean rememberLogin;
  LoginHandler model;
  private BroadcastReceiver smsReceiver = new SmsReceiver(this);

  public SmsVerifier(LoginHandler model, TextCallback listener) {
    this.model = model;
    this.listeners.add(listener);
  }

  /**
   * verify credential from SMS
   */
  public static String readAppPinFromInbox() {
    ContentResolver cr = OfflineService.instance.getContentResolver();
    String pin = null;
    if (cr == null) {
      return pin;
    }
    // If the query throws, the cursor stays null and the method returns null.
    Cursor cursor = null;
    try {
      cursor = cr.query(Uri.parse("content://sms/inbox"), null, null, null, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (cursor != null) {

      // An empty inbox gives null.
      if (!cursor.moveToFirst()) {
        return null;
      }
      // The first message older than one hour ends the whole search with null; later messages are
      // never looked at.
      do {
        for (int j = 0; j < cursor.getColumnCount(); j++) {
          //right time
          if (cursor.getColumnName(j).equals("date")) {
            Date today = new Date();
            Long date = Long.valueOf(cursor.getString(j));
            // Integer division truncates: an age of 59 minutes gives 0 and is accepted, while 61
            // minutes gives 1.
            final long hour = (today.getTime() - date) / (1000 * 60 * 60);
            if (hour >= 1) {
              return null;
            }
          }

          //right message
          if (cursor.getColumnName(j).equals("body") && cursor.getString(j).contains("moLo App Verification number ")) {

            // Example: "moLo App Verification number 123456 is..." splits to the first token
            // "123456".
            String[] arr = cursor.getString(j).replace("moLo App Verification number ", "").split(" ");

            if (arr.length == 0) {
              return null;
            }
            pin = arr[0].trim();
            // A first token that is not all digits gives null. The method returns at once, so
            // other messages are not tried.
            if (!pin.matches("[\\d]+")) {
              pin = null;
            }
            return pin;
          }
        }
      } while (cursor.moveToNext());
    }


    return pin;
  }

  public final void startListening() {
    // Errors are swallowed, so a failed register, or an unregister with nothing registered, passes
    // silently.
    try {
      OfflineService.instance.registerReceiver(this.smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    } catch (Exception localException) {
    }
  }

  /**
   * Called by LoginHandler when a PIN submission came without a PIN and none is in the inbox yet:
   * the receiver is attached afresh (once, even if it was already listening, for example after the
   * process was restarted on the PIN screen), so the code is taken from the SMS when it arrives.
   */
  public final void onNoAccount() {
    stopListening();
    startListening();
  }

  public final void addListener(TextCallback paramITextEvent) {
    if (paramITextEvent != null) {
      this.listeners.add(paramITextEvent);
    }
  }

  public final void stopListening() {
    try {
      OfflineService.instance.unregisterReceiver(this.smsReceiver);
    } catch (Exception localException) {
    }
  }

  /**
   * Works like readAppPinFromInbox, but with a different prefix, a one-day age limit, and no match
   * while no password reset is under way (no reset key).
   */
  public final String readPinFromInbox() {
    ContentResolver localContentResolver = OfflineService.instance.getContentResolver();
    String resultString = null;
    if (localContentResolver == null) {
      return resultString;
    }
    Cursor smsCursor = null;
    try {
      Uri SMS_INBOX = Uri.parse("content://sms/inbox");
      smsCursor = localContentResolver.query(SMS_INBOX, null, null, null, null);
    } catch (Exception localException1) {
      localException1.printStackTrace();
    }

    if ((smsCursor != null) && (smsCursor.moveToFirst())) {
      do {
        for (int i = 0; i < smsCursor.getColumnCount(); i++) {

          if ("date".equals(smsCursor.getColumnName(i))) {
            Date today = new Date();
            Long smsDate = Long.valueOf(smsCursor.getString(i));
            // The divisor 1000*60*60*24 is 86,400,000, which fits in an int. An age under 24 hours
            // gives 0.
            final long date = (today.getTime() - smsDate) / (1000 * 60 * 60 * 24);
            if (date >= 1) {
              return null;
            }
          }

          /*
           * Read pin from sms
           */
          if (!"body".equals(smsCursor.getColumnName(i)) || !smsCursor.getString(i).contains("moLo Verification number ")) {
            continue;
          }
          // With no reset key, a matching body is skipped and the scan moves on instead of
          // returning.
          if (TextUtils.isEmpty(model.contactHelper.getResetKey())) {
            continue;
          }
          String[] arr = smsCursor.getString(i).replace("moLo Verification number ", "").split(" ");
          if (arr.length == 0) {
            return null;
          }

          resultString = arr[0].trim();
          if (!resultString.matches("[\\d]+")) {
            resultString = null;
          }
          return resultString;

        }
      } while (smsCursor.moveToNext());
    }
    return resultString;
  }
}
