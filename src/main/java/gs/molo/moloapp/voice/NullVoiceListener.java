/*
 * VoiceListener whose callbacks do nothing; each VoiceRecorder builds one as its defaultListener.
 */
package gs.molo.moloapp.voice;

final class NullVoiceListener implements VoiceListener
{
	final VoiceRecorder owner;

	NullVoiceListener(VoiceRecorder owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onError()
	{
	}

	@Override
	public final void onAudio(byte[] bytes)
	{
	}

	@Override
	public final void onStopped()
	{
	}
}
