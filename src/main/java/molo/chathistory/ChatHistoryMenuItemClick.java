/*
 * Handles taps in the chat-type grid. When the tapped cell has an icon, the type-chooser flipper
 * is advanced, hidden and its pending action cleared. The position then picks an action: the voice
 * panel, MultimediaDetailActivity for the current room, the camera, MapActivity or
 * ChooseMemberActivity, each activity started with its own request code. Positions outside 0 to 6
 * do nothing beyond the chooser step.
 */
package molo.chathistory;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import molo.app.util.AppConfig;
import molo.appr.OfflineService;
import molo.choosemember.ChooseMemberActivity;
import molo.gallery.MultimediaDetailActivity;
import molo.map.MapActivity;
import molo.voice.VoiceDialogs;

final class ChatHistoryMenuItemClick implements android.widget.AdapterView.OnItemClickListener
{
    /**
     * The chooser panel; only its icons array is read here, while the activity is reached through
     * the static ChatTypeChooser.activity.
     */
    final ChatTypeChooser panel;

    ChatHistoryMenuItemClick(ChatTypeChooser chattypechooser)
    {
        panel = chattypechooser;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // A null icon at position i keeps the chooser open, but the switch below still runs for
        // that position.
        if(panel.icons[i] != null)
        {
            ChatTypeChooser.activity.changeTypeFlipper.showNext();
            ChatTypeChooser.activity.changeTypeFlipper.setVisibility(View.GONE);
            ChatTypeChooser.activity.pendingAction = null;
        }
        // Positions map to request codes: 0 to 3, 1 to 11, 2 to 5, 3 to 2, 5 to 6, 6 to 7;
        // position 4 starts no activity.
        switch(i)
        {
            default:
                break;

            case 4: // '\004'
                // When isRecordingAllowed() returns true the showCantRecordDialog dialog appears;
                // otherwise closeVoicePanelAction is armed before bottom panel 10001 is switched
                // in.
                if(VoiceDialogs.isRecordingAllowed())
                {
                    VoiceDialogs.showCantRecordDialog(ChatTypeChooser.activity);
                }
                else
                {
                    ChatTypeChooser.activity.pendingAction = ChatTypeChooser.activity.closeVoicePanelAction;
                    ChatTypeChooser.activity.switchBottomPanel(10001);
                }
                break;

            case 3: // '\003'
            {
                // Detail screens get a Type extra (3 here, 1 for position 0, 4 for position 2)
                // plus the current room ID.
                Intent detailIntent = new Intent();
                detailIntent.setClass(ChatTypeChooser.activity, MultimediaDetailActivity.class);
                detailIntent.putExtra("Type", 3);
                detailIntent.putExtra("roomID", ChatTypeChooser.activity.currentRoom.getChatRoomID());
                ChatTypeChooser.activity.startActivityForResult(detailIntent, 2);
                break;
            }

            case 0: // '\0'
            {
                Intent detailIntent = new Intent();
                detailIntent.setClass(ChatTypeChooser.activity, MultimediaDetailActivity.class);
                detailIntent.putExtra("Type", 1);
                detailIntent.putExtra("roomID", ChatTypeChooser.activity.currentRoom.getChatRoomID());
                ChatTypeChooser.activity.startActivityForResult(detailIntent, 3);
                break;
            }

            case 1: // '\001'
            	 Log.e("","拍攝照片鈕");
            	//拍攝照片
            	    Intent intent = new Intent ("android.media.action.IMAGE_CAPTURE");
            	    if (Build.VERSION.SDK_INT >= 24) {
            	        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
            	                OfflineService.instance,OfflineService.instance.getPackageName() + ".fileprovider",new File(AppConfig.password)));
            	    } else {
            	        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConfig.password)));
            	    }
            	    ChatTypeChooser.activity.startActivityForResult(intent, 11);
            	    
                break;

            case 2: // '\002'
            {
                Intent detailIntent = new Intent();
                detailIntent.setClass(ChatTypeChooser.activity, MultimediaDetailActivity.class);
                detailIntent.putExtra("Type", 4);
                detailIntent.putExtra("roomID", ChatTypeChooser.activity.currentRoom.getChatRoomID());
                ChatTypeChooser.activity.startActivityForResult(detailIntent, 5);
                break;
            }

            case 5: // '\005'
                Intent intent1 = new Intent();
                intent1.setClass(ChatTypeChooser.activity, MapActivity.class);
                intent1.putExtra("openMapType", 1);
                ChatTypeChooser.activity.startActivityForResult(intent1, 6);
                break;

            case 6: // '\006'
                Intent intent2 = new Intent();
                intent2.setClass(ChatTypeChooser.activity, ChooseMemberActivity.class);
                // ChooseMemberActivity receives mode 3 and the current room ID.
                intent2.putExtra("mode", 3);
                intent2.putExtra("roomID", ChatTypeChooser.activity.currentRoom.getChatRoomID());
                ChatTypeChooser.activity.startActivityForResult(intent2, 7);
                break;
        }

    }
}
