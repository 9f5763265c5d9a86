/*
 * Starts a voice call to one member by moloKey through VoiceDialogs, using the host activity as
 * context. Unlike the sibling listeners, it leaves the host's dialog open.
 */
package gs.molo.moloapp.group;

import android.view.View;

import molo.ser.model.MoloUser;
import molo.voice.VoiceDialogs;

final class VoiceCallListener implements View.OnClickListener {
    final GroupPageHost host;
    final MoloUser member;

    VoiceCallListener(GroupPageHost host, MoloUser member) {
        this.host = host;
        this.member = member;
    }

    @Override
    public final void onClick(View view) {
        VoiceDialogs.startCall(this.host.activity,
                this.member.getMoloKey());
    }
}
