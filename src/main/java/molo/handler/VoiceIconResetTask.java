/*
 * Runnable that ChatNotifier posts to its handler; when it runs, it sets the given ImageView's
 * image to the icon_voiceplay_normal drawable.
 */
package molo.handler;

import android.widget.ImageView;

import molo.appr.R;

final class VoiceIconResetTask implements Runnable
{
	final HandlerState owner;
	final ImageView voiceIcon;

	VoiceIconResetTask(HandlerState owner, ImageView voiceIcon)
	{
		this.owner = owner;
		this.voiceIcon = voiceIcon;
	}

	@Override
	public final void run()
	{
		this.voiceIcon.setImageResource(R.drawable.icon_voiceplay_normal);
	}
}
