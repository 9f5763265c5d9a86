package molo.chathistory;

import molo.appr.R;

// EN: VoiceIconResetTask - runnable to reset voice icon to normal state
// DN: VoiceIconResetTask - 將語音圖示重置為正常狀態的執行緒
final class VoiceIconResetTask implements Runnable
{
    // EN: Reference to parent listener
    final VoicePlayClickListener owner;

    // EN: Reference to the view holder whose icon should be reset
    // DN: 應重置圖示的視圖容器參考
    final ChatMediaViewHolder holder;

    /**
     * The holder is captured at construction, so a later run resets whatever item that holder
     * shows by then.
     */
    VoiceIconResetTask(VoicePlayClickListener owner, ChatMediaViewHolder holder)
    {
        this.owner = owner;
        this.holder = holder;
    }

    // EN: Reset voice icon to normal state
    @Override
    public final void run()
    {
        // EN: Restore the static voice icon image
        this.holder.voiceIcon.setImageResource(R.drawable.icon_voiceplay_normal);
    }
}
