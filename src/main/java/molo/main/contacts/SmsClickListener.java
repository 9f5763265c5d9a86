/*
 * Click handler that dismisses the panel and opens a messaging app addressed to the room through
 * ACTION_SENDTO, with the body prefilled from the newsletter_Init string.
 */
package molo.main.contacts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.SimpleRoom;

final class SmsClickListener implements View.OnClickListener
{
    final FriendPanel panel;

    final SimpleRoom room;

    SmsClickListener(FriendPanel friendpopup, SimpleRoom simpleroom)
    {
        panel = friendpopup;
        room = simpleroom;
    }

    public final void onClick(View view)
    {
        panel.dialog.dismiss();
        // The address is "sms:+" plus the room id and then the member id, joined the same way as
        // CallConfirmListener's tel URI.
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse((new StringBuilder()).append("sms:+").append(room.getRoomId()).append(room.getMemberId()).toString()));
        intent.putExtra("sms_body", OfflineService.instance.getString(R.string.newsletter_Init));
        panel.activity.startActivity(intent);
    }
}
