/*
 * Click handler that starts a voice call to the user's molo key through VoiceDialogs and, unlike
 * most panel handlers, leaves the panel dialog open.
 */
package molo.main.contacts;

import android.view.View;

import molo.ser.model.MoloUser;
import molo.voice.VoiceDialogs;

final class VoiceClickListener implements View.OnClickListener
{
    final FriendPanel panel;

    final MoloUser user;

    VoiceClickListener(FriendPanel friendpopup, MoloUser user1)
    {
        panel = friendpopup;
        user = user1;
    }

    public final void onClick(View view)
    {
        VoiceDialogs.startCall(panel.activity, user.getMoloKey());
    }
}
