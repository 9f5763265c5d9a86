/*
 * Converts stored chat rows into MsgRecord objects and back into a content string. toChatData
 * copies the row's fields and resolves the sender, first through the friend list and then through
 * the chat room's group members. For attachment-like types it also parses the JSON content into a
 * typed MsgExtraInfo and caches the result in the chat manager's host cache under the message id.
 * extractText reverses the content step: type 1 returns the raw string kept in remoteUrl, and
 * other types re-serialise extraInfo with the same shared Gson. Both methods swallow exceptions
 * inside their try blocks, so a bad row gives an empty string or a partly filled record instead of
 * an error.
 */
package molo.chat.message;

import android.text.TextUtils;
import android.util.Log;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.model.GroupManager;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgContactInfo;
import molo.DataStructure.chat.MsgExtraInfo;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgIconInfo;
import molo.DataStructure.chat.MsgLocationInfo;
import molo.DataStructure.chat.MsgPhotoPasteInfo;
import molo.DataStructure.chat.MsgPicInfo;
import molo.DataStructure.chat.MsgSystemInfo;
import molo.DataStructure.chat.MsgTalkInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.MsgVoiceInfo;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

public final class ChatMessageConverter
{
    /**
     * Returns "" in two cases: when an exception occurs, and when a record that is not type 1 has
     * no extraInfo.
     */
    public static String extractText(MsgRecord data)
    {
        try
        {
            // sendState holds the message type here, because toChatData copies getMsgType() into
            // it.
            switch (data.sendState)
            {
            case 1:
                return data.remoteUrl;
            default:
                if (data.extraInfo != null)
                {
                    // For example, a picture record whose extraInfo was parsed from the row's JSON
                    // is turned back into JSON text by the same Gson instance.
                    String json = AppUtils.gson.toJson(data.extraInfo);
                    Log.e("json", "json:" + json);
                    return json;
                }
                break;
            }
        }
        catch (Exception e)
        {
            System.out.println(e + "訊息解析出錯：id=訊息時間");
        }
        return "";
    }

    public static MsgRecord toChatData(BaseMessage m)
    {
        // A null row maps to null, not to an empty record.
        if (m == null) return null;
        MsgRecord data = new MsgRecord();
        data.msgId = m.getMsgID();
        data.content = m.getChatRoomID();
        // read is true exactly when the row's sender key equals the signed-in user's key. This
        // line runs before the try, so a failure here reaches the caller.
        data.read = OfflineService.instance.getModel().selfManager.getUserInfo().getMoloKey().equals(m.getSenderID());
        data.sendTime = m.getSendTime();
        data.ackCount = m.getReadCount();
        // The fields cross over here: the row's status goes into msgType and the row's message
        // type goes into sendState, and every later switch reads sendState.
        data.msgType = m.getStatus();
        data.sendState = m.getMsgType();
        try
        {
            // Type 0 skips the sender lookup. A known friend supplies the moloid and name.
            // Otherwise the member of this chat room is used and senderMoloId becomes -1. If
            // neither is found, the sender fields keep their defaults.
            if (data.sendState != 0)
            {
                MoloUser player = OfflineService.instance.getModel().friendManager.getPlayerByKey(m.getSenderID());
                if (player != null)
                {
                    data.senderMoloId = player.getMoloid();

                    // For a sender, localPath and fileKey carry the sender key and display name,
                    // not file data.
                    data.localPath = m.getSenderID();
                    data.fileKey = player.getName();
                }
                else
                {
                    GroupManager.lastAction = "MessageDataAnalysis ChatMessageDataStructure";
                    ChatGroupMember member = OfflineService.model.groupManager.getGroupMember(m.getChatRoomID(), m.getSenderID());
                    if (member != null)
                    {
                        data.senderMoloId = -1;

                        data.localPath = member.getMoloKey();
                        data.fileKey = member.getChatUserInfo().getName();
                    }
                }
            }
            switch (data.sendState)
            {
                // Types 0 and 1 keep the raw content string in remoteUrl, which extractText
                // returns for type 1.
                case 0:
                case 1:
                    data.remoteUrl = m.getContent();
                    break;
                case 2:
                case 3:
                case 4:
                case 6:
                case 100:
                case 101:
                case 102:
                case 103:
                case 106:
                    ChatManager chatManager = OfflineService.instance.getModel().chatManager;
                    // parsed extra info is cached per message id
                    MsgExtraInfo info = (MsgExtraInfo)chatManager.host.cache.get(m.getMsgID());
                    // On a cache miss the content is parsed and the outcome is stored, including
                    // null when the content is empty or no class matches. Example: type 3 with
                    // JSON content is parsed as MsgVoiceInfo, and later lookups for the same id
                    // reuse that object.
                    if (info == null)
                    {
                        if (!TextUtils.isEmpty(m.getContent()))
                        {
                            String content = m.getContent();
                            Class type;
                            switch (m.getMsgType())
                            {
                                case 0:
                                    type = MsgSystemInfo.class;
                                    break;
                                case 2:
                                    type = MsgPicInfo.class;
                                    break;
                                case 3:
                                    type = MsgVoiceInfo.class;
                                    break;
                                case 4:
                                    type = MsgFileInfo.class;
                                    break;
                                case 6:
                                    type = MsgVideoInfo.class;
                                    break;
                                case 100:
                                    type = MsgPhotoPasteInfo.class;
                                    break;
                                case 101:
                                    type = MsgIconInfo.class;
                                    break;
                                case 102:
                                    type = MsgContactInfo.class;
                                    break;
                                case 103:
                                    type = MsgLocationInfo.class;
                                    break;
                                case 106:
                                    type = MsgTalkInfo.class;
                                    break;
                                default:
                                    type = null;
                                    break;
                            }
                            if (type != null)
                            {
                                info = (MsgExtraInfo)AppUtils.gson.fromJson(content, type);
                            }
                        }
                        chatManager.host.cache.put(m.getMsgID(), info);
                    }
                    data.extraInfo = info;
                    break;
            }
        }
        catch (Exception e)
        {
        }
        return data;
    }
}
