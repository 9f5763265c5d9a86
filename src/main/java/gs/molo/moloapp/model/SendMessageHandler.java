/*
 * Handles the server acknowledgement of a sent message. It reads the target room ID, send time and
 * message ID, marks the held message acknowledged, updates the stored message and the room's sort
 * time and preview text, records room times, and dispatches 11014.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.util.MessageFactory;

import molo.DataStructure.ChatRoomState;
import molo.appr.OfflineService;
import molo.chat.message.ChatMessageConverter;

final class SendMessageHandler extends ChannelListener {
    final ChatManager owner;
    final BaseMessage message;

    SendMessageHandler(ChatManager owner, BaseMessage message) {
        super();
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void onStatus(int status) {
    }

    @Override
    public final void onEvent(PacketBuffer pb) {
        pb.seek(2);
        String targetId = pb.readString();
        long sendTime = pb.readLong();
        long messageId = pb.readLong();
        // targetId must not be empty, because charAt(0) throws on an empty string.
        if(targetId.charAt(0) == 'U') {
            OfflineService.instance.getModel().friendManager.getPlayerByCrid(targetId)
.getMoloKey();
        }

        OfflineService.model.chatManager.messageSender.markAcked(message);

        // The stored message gets the message ID and send time from the packet.
        owner.updateSentMessage(messageId, sendTime);
        // The sent message becomes its room's last message on the Chats tab, as a pulled one does.
        ChatRoomState room = owner.getChatRoom(targetId);
        // A room the chat manager does not know skips the preview update, but updateRoomTimes and
        // the 11014 dispatch still run.
        if(room != null) {
            synchronized(room) {
                room.setSortTime(sendTime);
                // The preview is built from this handler's own message, converted to chat data,
                // not from the packet.
                room.setLastMsg(owner.getPreviewText(ChatMessageConverter.toChatData(message)));
            }
            owner.updateChatRooms(room);
        }
        ChatManager.updateRoomTimes(targetId, messageId, sendTime);
        DataManager.dispatchMessage(MessageFactory.createMessage(11014));
    }
}
