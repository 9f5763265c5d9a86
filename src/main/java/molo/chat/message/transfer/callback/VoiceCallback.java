/*
 * Listener for the start and stop of a voice operation.
 */
package molo.chat.message.transfer.callback;

public interface VoiceCallback {
    
    public void onStart();
    public void onStop();
}
