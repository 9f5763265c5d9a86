/*
 * Plain public fields with no logic; days, minutes and seconds are set by the writer and are not
 * derived from elapsed here.
 */
package molo.voice;

/**
 * Elapsed time of the running voice call: CallDurationTask fills it every tick and
 * CallTimerHandler shows it as days:minutes:seconds.
 */
public final class VoiceStats {
	/** Milliseconds since the call started. */
	public long elapsed;
	public long days;
	public long minutes;
	public long seconds;
}
