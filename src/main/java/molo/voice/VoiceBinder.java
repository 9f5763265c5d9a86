/*
 * Holds the service it was built with and returns it unchanged, so a client bound in the same
 * process can call VoiceService directly.
 */
package molo.voice;

import android.os.Binder;

/**
 * Local binder of VoiceService: hands the running service to VoiceServiceConnection.
 */
public final class VoiceBinder extends Binder {
	private final VoiceService service;

	VoiceBinder(VoiceService service) {
		this.service = service;
	}

	public final VoiceService getService() {
		return this.service;
	}
}
