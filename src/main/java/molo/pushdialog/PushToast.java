/*
 * Builds custom long toasts showing a sender avatar, a name line and a message line, raised above
 * the vertical centre by a third of the screen height. makeRemoteToast takes ready text for a
 * friend key, while makePushToast derives the name, avatar path and message line from a MsgRecord.
 * Avatars are loaded through OfflineService.imageCache with an ImageRequest that carries a remote
 * url, a profile-request fallback and the local cache path.
 */
package molo.pushdialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.os.FileUtils;
import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.app.util.EmoticonParser;
import molo.appr.FileTransferManager;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;

public final class PushToast extends Toast {

	/**
	 * Passes a null context; both factories return plain Toast objects rather than instances of
	 * this class.
	 */
	protected PushToast() {
		super(null);
	}

	public static Toast makeRemoteToast(Context remoteContext, String name, String msg){
		// The name is used as a friend key, and the friend's moloid fills both arguments of
		// getImagePath to get the cached avatar path.
		MoloUser moloUser = OfflineService.model.friendManager.getPlayerByKey(name);
		long moloid = moloUser.getMoloid();
		String localPath = FileUtils.getImagePath(moloid, moloid);

		ImageRequest imageJob =  new ImageRequest();
		imageJob.url = "https://files.example/app/profile.php";
		imageJob.fallback = (FileTransferManager.buildProfileRequest(moloUser.getMoloKey()));
		imageJob.localPath = localPath;
		
		Toast mToast = new Toast(remoteContext);               
        LayoutInflater inf = (LayoutInflater) remoteContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inf.inflate(R.layout.pushtoast, null);
        
        ImageView sender_head = (ImageView) layout.findViewById(R.id.img_sender_head);
        ((TextView)(layout.findViewById(R.id.tv_sender_name))).setText(moloUser.getName());
        ((TextView)(layout.findViewById(R.id.tv_sender_msg))).setText(msg);
        // The user's own avatar is loaded only when both moloid and headCT are non-zero; otherwise
        // a fixed numeric key is loaded with an empty ImageRequest.
        if(moloUser.getMoloid()!=0 && moloUser.getHeadCT()!=0)
        	OfflineService.imageCache.load(localPath, sender_head, imageJob, null);
        else
        	OfflineService.imageCache.load("2130837984", sender_head,  new ImageRequest(), null);
        
        mToast.setView(layout);
        // With CENTER_VERTICAL, the y offset is minus a third of the screen height, e.g. 1920
        // gives -640.
        mToast.setGravity(Gravity.CENTER_VERTICAL , 0, -(OfflineService.screenHeight/3));            
        mToast.setDuration(Toast.LENGTH_LONG);
        
        return mToast;
	}
	
	public static Toast makePushToast(Context remoteContext, MsgRecord msgRecord) {
		// Here localPath starts as the sender key: it feeds the profile request and the friend
		// lookup, then is replaced by the real image path.
		String localPath = msgRecord.localPath;
		ImageRequest imageJob = new ImageRequest();
		imageJob.url = "https://files.example/app/profile.php";
		imageJob.fallback = (FileTransferManager.buildProfileRequest(localPath));
		imageJob.placeholderRes = R.drawable.icon_person_default;
		imageJob.errorRes = R.drawable.icon_person_default;

		Toast mToast = new Toast(remoteContext);
		LayoutInflater inf = (LayoutInflater) remoteContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inf.inflate(R.layout.pushtoast, null);

		ImageView sender_head = (ImageView) layout.findViewById(R.id.img_sender_head);
		TextView sender_name = (TextView) layout.findViewById(R.id.tv_sender_name);
		TextView sender_msg = (TextView) layout.findViewById(R.id.tv_sender_msg);

		// fileKey is the default title; a room message replaces it below.
		sender_name.setText(msgRecord.fileKey);
		MoloUser moloUser = OfflineService.model.friendManager.getPlayerByKey(localPath);
		String showName = "";
		// A known friend gives the avatar path from its moloid and the display name from
		// getShowName; otherwise the path is built under the user's own moloid with key "G" plus
		// the sender key, e.g. "123" gives "G123", and fileKey is the name.
		if(moloUser != null){
			long moloid = moloUser.getMoloid();
			localPath = FileUtils.getImagePath(moloid, moloid); 
			showName = moloUser.getShowName();
		}else{
			String moloKey = "G" + localPath;
			localPath = FileUtils.getImagePath(String.valueOf(OfflineService.model.selfManager.getUserInfo().getMoloid()), moloKey);
			showName = msgRecord.fileKey;	
		}
		// Content starting with 'G' is a room id: type 2 shows the room name in brackets, type 4
		// the multi-chat label, and any other type leaves the title blank.
		if(msgRecord.content.charAt(0) == 'G'){
			ChatRoomState targetRoom = OfflineService.model.chatManager.getChatRoom(msgRecord.content);
			String roomName = "";
			if(targetRoom.roomType == 2){
				roomName = String.format(OfflineService.instance.getString(R.string.nickname_Init), "[" + targetRoom.roomInfo.getRoomName() + "]" );
			}else if(targetRoom.roomType == 4){
				roomName =String.format(OfflineService.instance.getString(R.string.nickname_Init), "[" + OfflineService.instance.getString(R.string.multi_chatroom) + "]" );
			}
			sender_name.setText(roomName);
		}
		// Set only after the branch so the request caches to the final path, not the sender key.
		imageJob.localPath = localPath;
		OfflineService.imageCache.load(localPath, sender_head, imageJob, null);
		// 0-null, 1-text, 2-pic, 3-record, 4-file, 6-movie, 100/101-sticker, 102-contact name card, 103-position card, 106-audio
		switch(msgRecord.sendState){
		case 0:
			break;
		case 1:
			// Text is parsed the same way as in MessageAdapter so emoticons render.
			String content = "01\t" + msgRecord.remoteUrl;
			sender_msg.setText(EmoticonParser.parseEmoticonsKeyword(remoteContext, content, ""));
			break;			
		case 2:
			// Each template receives showName plus a trailing space, e.g. "Ann ".
			sender_msg.setText(String.format(OfflineService.instance.getString(R.string.who_send_img), showName + " "));
			break;
		case 3:
			sender_msg.setText(String.format(OfflineService.instance.getString(R.string.who_send_record), showName + " "));
			break;
		case 4:
			sender_msg.setText(String.format(OfflineService.instance.getString(R.string.who_send_file), showName + " "));
			break;
		case 6:
			sender_msg.setText(String.format(OfflineService.instance.getString(R.string.who_send_video), showName + " "));
			break;
		// 106 reuses the video template of case 6.
		case 106:
			sender_msg.setText(String.format(OfflineService.instance.getString(R.string.who_send_video), showName + " "));
			break;
		case 100:
		case 101:
			sender_msg.setText(String.format(OfflineService.instance.getString(R.string.who_send_sticker), showName + " "));
			break;
		case 102:
			sender_msg.setText(String.format(OfflineService.instance.getString(R.string.who_send_friend_data), showName + " "));
			break;
		case 103:
			sender_msg.setText(String.format(OfflineService.instance.getString(R.string.who_send_location), showName + " "));
			break;
		default:
			sender_msg.setText(R.string.hint_OldMsg);
		}
		mToast.setView(layout);
		mToast.setGravity(Gravity.CENTER_VERTICAL , 0, -(OfflineService.screenHeight/3));   
	    mToast.setDuration(Toast.LENGTH_LONG);
	    
	    return mToast;
	}
}
