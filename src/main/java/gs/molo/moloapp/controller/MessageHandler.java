package gs.molo.moloapp.controller;

import android.os.Message;

/**
 * Base type for anything the manager dispatches to. Every subclass receives every message.
 */
public abstract class MessageHandler {
  // Does nothing by default; subclasses handle the message types they need.
  public void handleMessage(Message message) {
  }
}
