/*
 * Closes the chat-type chooser on click by advancing its flipper, hiding it and clearing the
 * pending action, the same steps a tap on an icon cell takes.
 */
package molo.chathistory;

import android.view.View;

final class ChatHistoryPanelCloser implements View.OnClickListener
{
    final ChatTypeChooser panel;

    ChatHistoryPanelCloser(ChatTypeChooser chattypechooser)
    {
        panel = chattypechooser;
    }

    public final void onClick(View view)
    {
        ChatTypeChooser.activity.changeTypeFlipper.showNext();
        ChatTypeChooser.activity.changeTypeFlipper.setVisibility(View.GONE);
        ChatTypeChooser.activity.pendingAction = null;
    }
}
