/*
 * Runs the group chat screen in one of three modes read from the "type" extra: 3 starts a new
 * group, 4 edits an existing one and 5 only shows it. onCreate builds the views and, for modes 4
 * and 5, sends GroupNotifier a request for the group id. Replies arrive through handleMessage as a
 * numeric code in args[0] with a payload in args[1]: 13016 brings the GroupRoom, 13051 a member
 * list to show, and 13021 and 13022 the outcome of the create and edit saves. The activity listens
 * only between onResume and onPause, and reloadMembers ties its member lists to
 * OfflineService.model's group draft.
 */
package gs.molo.moloapp.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.controller.ControllerManager;
import gs.molo.moloapp.notify.GroupNotifier;
import gs.molo.moloapp.image.RoundedImageView;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gallery.MultimediaDetailActivity;
import molo.gui.image.AvatarImageLoader;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.callback.DismissListener;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;

/**
 * 그룹채팅을 새롭게 시작하거나 이전에 시작했던 그룹채팅방에 대한 설정들을 보여주는 Activity.
 */
public class CreateGroupActivity extends moloProcActivity implements RoomEventListener, DismissListener {
	
	// onActivityResult 의 요청코드들
	private final int requestChooseMember = 1;
	private final int requestChooseContacts = 2;
	
	
	/**
	 * 그룹이름을 표현하는 Edit Control(편집조종기)
	 */
	EditText groupNameInput;
	
	/**
	 * 저장 버튼
	 */
	private Button saveButton;
	
	/**
	 * 그룹을 대표하는 그룹사진을 보여준다.
	 */
	RoundedImageView groupImage;
	
	/**
	 * 그룹채팅방의 그룹사진을 편집하게 한다. 
	 */
	private ImageView editPhotoButton;
	
	/**
	 * Request code for picking a group image; a successful pick leads on to
	 * MultimediaDetailActivity under requestChooseMember.
	 */
	private final int requestPickImage = 6;
	
	/**
	 * 현재의 액티비티를 최초로 진입하였는가? 
	 * @see #onResume()
	 */
	private boolean firstResume = true;
	
	/**
	 * 그룹의 현재 이름
	 */
	private String editedName = "";
	
	/**
	 * 최초에 편집을 진행할 때리용한 초기그룹이름
	 */
	private String originalName = "";
	
	/**
	 * 그룹정보가 읽히였는가?
	 */
	public boolean membersLoaded = false;
	
	/**
	 * 이름길이
	 */
	TextView nameCounter;
	
	/**
	 * 그룹 회원목록
	 */
	private ListView memberList;
	

	/**
	 * 그룹관리도구
	 */
	public GroupNotifier groupManager;
	
	/**
	 * 대화창
	 */
	public Dialog dialog;
	
	/**
	 * 대화창들을 관리한다.
	 */
	public GroupPageHost dialogHelper;

	AlertDialogPanel memberHelper;
	
	/**
	 * Filled from the draft's added keys in reloadMembers; the next 13051 in edit mode sends them
	 * to requestBatch and saves them back as added keys.
	 */
	private List allMemberKeys;
	
	/**
	 * Filled from the draft's member keys in reloadMembers; members whose key is listed here are
	 * skipped in 13016 and removed from the list in 13051.
	 */
	private List existingMemberKeys;

	/**
	 * 그룹안의 비우정회원들의 명단  
	 */
	public List nonFriendMembers;
	
	/**
	 * 멤버적응기는 그룹채팅방에 참가한 손님들을 화면에 표현하기 위하여 정의된 Adapter이다. 
	 * @see GroupMemberAdapter
	 */
	public GroupMemberAdapter memberAdapter;
	
	private TextView memberCountText;
	
	/**
	 * 그룹사진을 읽어들인다.
	 */
	public AvatarImageLoader imageLoader;
	
	/**
	 * 그룹채팅방의 정보
	 * @see #handleMessage
	 */
	GroupRoom groupInfo;
	
	/**
	 * 화면전체를 보세하는 기준선형배치목록이다.
	 */
	private LinearLayout rootLayout;
	
	/**
	 * 그룹채팅방의 기정식별자
	 */
	public String groupId;
	
	/**
	 * 화면방식 (3 - 새 그룹채팅, 4 - 그룹채팅방 편집, 5 - 그룹채팅방 보기)
	 */
	public int mode;
	

	/**
	 * The members the adapter shows; 13016 rebuilds it from the group info, and 13051 from the
	 * received list followed by nonFriendMembers.
	 */
	public List selectedMembers;

	/**
	 * Created along with the activity, so posted tasks run on the thread that built it; it queues
	 * the profile upload after a successful edit.
	 */
	public Handler handler = new Handler();

	/**
	 * Chooses the case by the code in args[0]; the type of args[1] depends on that code, and any
	 * code not listed here is ignored.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Object... args) {
		
		Boolean result = null;
		switch ((Integer)args[0]) {
		
		case 13016: {
			// Group info is used only when editing or browsing; a new group (mode 3) has no group
			// info to show.
			if ((mode != 4) && (mode != 5)) {
				break;
			}

			selectedMembers.clear();
			nonFriendMembers.clear();

			groupInfo = (GroupRoom) args[1];
			// originalName is empty only on the first delivery, so the starting member list is
			// handed to the group manager just once.
			if (originalName.isEmpty()) {
				originalName = groupInfo.getName();
				// The members the edit starts from: removed ones and chosen ones are told apart by them.
				OfflineService.model.groupManager.setMemberList(groupInfo.loadMembers());
			}

			// A name kept by reloadMembers wins over the server's name, so text typed before a
			// member reload is not overwritten.
			if (editedName.isEmpty()) {
				originalName = groupInfo.getName();
				groupNameInput.setText(groupInfo.getName());
			} else {
				groupNameInput.setText(editedName);
			}
			List friendKeys = new ArrayList();

			// 인제 회원들을 읽어들인다.
			// 회원들의 명단중 자기자신을 제한하고 선택된 회원들만을 다룬다.
			for(ChatGroupMember member : (List<ChatGroupMember>) groupInfo.loadMembers()) {
				
				// Other members in state 0 or 1 whose key is not in existingMemberKeys are kept:
				// relation type 1 puts the key into friendKeys, anything else puts the member into
				// nonFriendMembers, and both go into selectedMembers.
				if (!member.getMoloKey().equals(OfflineService.model.selfManager.getUserInfo().getMoloKey()) && ((member.getState() == 1) || (member.getState() == 0)) &&!(existingMemberKeys.contains(member.getMoloKey()))) {
							
					// 새롭게 추가된 회원들만을 대상으로 한다.
							MoloUser user = OfflineService.model.friendManager.getPlayerByKey(member.getMoloKey());
							if (user != null && user.getRelationType() == 1) {
								friendKeys.add(member.getMoloKey());
							} else {
								nonFriendMembers.add(member);
							}
							selectedMembers.add(member);
				}else if(member.getMoloKey().equals(OfflineService.model.selfManager.getUserInfo().getMoloKey())  && ((member.getState() == 4) || (member.getState() == 3) || (member.getState() == 2))){
					this.finish();
				}else if(member.getState() == 3){
					GroupNotifier.requestReject(member.getMoloKey());
				}
			}

			// UI Render
			memberAdapter.loadMembers(selectedMembers);

			// The chosen members are shown, stored in the draft, and only the friends' keys go to
			// requestBatch.
			OfflineService.model.groupDraft.saveMembers(selectedMembers);
			GroupNotifier.requestBatch(friendKeys);
			// Clears the flag set by reloadMembers, so a later 13051 skips its batch and sync
			// step.
			if (membersLoaded) {
				membersLoaded = false;
			}

			imageLoader.loadAvatar(groupInfo.getGid(), groupImage);
			break;
		}
		case 13051: {
			// Only edit mode rewrites the states; mode 3 shows the list as received and mode 5
			// ignores it.
			if (mode == 4) {
				List members = (List) args[1];
				List infos = groupInfo.loadMembers();
				// Each received member that matches an entry in groupInfo takes state 1 if that
				// entry is 1, and state 0 otherwise.
				for (int i = 0; i < members.size(); i++) {
					for (int j = 0; j < infos.size(); j++) {
						if (((ChatGroupMember) members.get(i)).getMoloKey()
								.equals(((ChatGroupMember) infos.get(j)).getMoloKey())) {
							if (((ChatGroupMember) infos.get(j)).getState() != 1) {
								((ChatGroupMember) members.get(i)).setState((byte) 0);
							}else if (((ChatGroupMember) infos.get(j)).getState() == 1) {
								((ChatGroupMember) members.get(i)).setState((byte) 1);
							}
						}
					}
					
					// 예외처리
					List<String> keys = existingMemberKeys;
					// Removing at i and stepping i back keeps the next member from being skipped.
					// With [A, B, C] and B already present, i becomes 0 after the removal, and the
					// loop goes on with C at index 1.
					if (keys.contains(((ChatGroupMember) members.get(i)).getMoloKey())) {
						members.remove(i--);
						continue;
					}
					
					// A member in state -1 is shown as invited, with state 0.
					if(((ChatGroupMember) members.get(i)).getState() == -1){
						((ChatGroupMember) members.get(i)).setState((byte) 0);
					}

					
				}

				selectedMembers.clear();
				selectedMembers.addAll(members);
				// The non-friend members from the last 13016 follow the received list.
				selectedMembers.addAll(nonFriendMembers);

				memberAdapter.loadMembers(selectedMembers);

				// Only the first 13051 after reloadMembers sends allMemberKeys, saves them as
				// added keys and asks for a sync.
				if (membersLoaded) {
					membersLoaded = false;
					GroupNotifier.requestBatch(allMemberKeys);
					OfflineService.model.groupDraft.saveAddedKeys(allMemberKeys);
					GroupNotifier.requestSync();
				}
			} else if(mode == 3){
				memberAdapter.loadMembers((List) args[1]);
			} else if (mode == 5) {
				
			}
			break;
		}
		// 13022 carries the result of an edit save.
		case 13022:
			result = (Boolean) args[1];
			dismissLoading();
			if (result) {
				// If pendingSave is set, success posts message 13006 for groupId with 0L and keeps
				// the screen open. Otherwise the profile upload task is queued and the screen
				// closes with RESULT_OK.
				if (!pendingSave){
					Toast.makeText(this, R.string.edit_group_success, Toast.LENGTH_LONG).show();

					handler.post(new GroupProfileUploadTask(this, this.groupInfo.getGid()));
					this.setResult(RESULT_OK);
					finish();
				} else {
					pendingSave = false;
					Message msg = MessageFactory.createMessage(13006,groupId, 0L);
					OfflineService.model.postMessage(msg);
				}
			} else {
				Toast.makeText(this, R.string.edit_group_failed, Toast.LENGTH_LONG).show();
			}
			break;
		// 13021 carries the result of creating a group: success closes the screen with RESULT_OK,
		// and failure keeps it open with a toast.
		case 13021:
			result = (Boolean) args[1];
			dismissLoading();
			if (result) {
				Toast.makeText(this, R.string.create_group_success, Toast.LENGTH_LONG).show();
				this.setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, R.string.create_group_failed, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Marks the members as loaded, keeps any name the user changed, adds the draft's member keys
	 * and added keys to the two key lists, then sends requestRemove for groupId again. The next
	 * 13051 in edit mode depends on these lists.
	 */
	@SuppressWarnings("unchecked")
	public void reloadMembers() {
		dismissLoading();
		memberAdapter.notifyDataSetChanged();
		
		
		membersLoaded = true;   // 그룹멤버정보들이 읽힌다.
		// A name is kept only when it differs from originalName, so 13016 can put it back into the
		// input.
		if(!groupNameInput.getText().toString().equals(originalName)){
		    editedName = groupNameInput.getText().toString();
		}
		existingMemberKeys.addAll(OfflineService.model.groupDraft.getMemberKeys());
		allMemberKeys.addAll(OfflineService.model.groupDraft.getAddedKeys());
		
		GroupNotifier.requestRemove(groupId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ControllerManager ctrler = OfflineService.injector;
		// Posts message 13055 when the screen closes, as GroupMemberActivity also does.
		Message msg = MessageFactory.createMessage(13055);
		OfflineService.model.postMessage(msg);
		
		// 화상자료를 지워야 한다.
		String uid = String.valueOf(OfflineService.getModel().selfManager.getUserInfo().getMoloid());
		// Both temporary images sit under person/<uid>/ in the user data directory, named uid_tmp
		// and uid_stmp, and each is deleted only if it exists.
		String t = DataManager.userDataDir + "person/" + uid + "/" + uid + "_tmp";
		String defaultPath = DataManager.userDataDir + "person/" + uid + "/" + uid + "_stmp";
		File delFile1 =new File(defaultPath);
		File delFile2 =new File(t);
		if(delFile1.exists()){
			delFile1.delete();
		}
		if(delFile2.exists()){
			delFile2.delete();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestPickImage: {
			if (resultCode == RESULT_OK) {
				Intent i = new Intent();
				i.setClass(self, MultimediaDetailActivity.class);
				i.putExtra("Type", 12);
				self.startActivityForResult(i, requestChooseMember);
			}
			break;
		}
		case requestChooseContacts:
		case requestChooseMember: {
			// When either screen returns canceled, the photo is marked as changed and the uid_tmp
			// image is shown if it exists; otherwise the avatar for groupId is loaded again.
			if (resultCode == RESULT_CANCELED) {
				photoChanged = true;
				String uid = String.valueOf(OfflineService.getModel().selfManager.getUserInfo().getMoloid());
				String t = DataManager.userDataDir + "person/" + uid + "/" + uid + "_tmp";
				File userTmpFile = new File(t);
				if (userTmpFile.exists()) {
					groupImage.setImageBitmap(BitmapFactory.decodeFile(t));
				}else{
					imageLoader.loadAvatar(groupId, groupImage);
				}
			}
			break;
		}
		}
	}

	/**
	 * 그룹채팅방 초기화
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		dialog = new Dialog(this, R.style.dialog);
		imageLoader = new AvatarImageLoader(this);
		
		// 실제적인 모드선택 - 새로운 그룹채팅/그룹채팅방 편집/ 그룹채팅방 브라우징
		mode = getIntent().getIntExtra("type", 0);
		// The lists are created here, before onResume registers the listener that fills them.
		nonFriendMembers = new ArrayList();
		selectedMembers = new ArrayList();
		existingMemberKeys = new ArrayList();
		allMemberKeys = new ArrayList();
		
		groupManager = OfflineService.injector.getGroupNotifier();
		dialog = new Dialog(this, R.style.dialog);
		dialogHelper = new GroupPageHost(this, dialog);
		// from xml (+)
		rootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_group_create, null);
		groupNameInput = (EditText) rootLayout.findViewById(R.id.et_groupname_input);
		saveButton = (Button) rootLayout.findViewById(R.id.btn_Save);
		groupImage = (RoundedImageView) rootLayout.findViewById(R.id.img_PersonalImage);
		editPhotoButton = (ImageView) rootLayout.findViewById(R.id.btn_EditPersonalImage);
		nameCounter = (TextView) rootLayout.findViewById(R.id.tv_GroupNameLength);
		memberList = (ListView) rootLayout.findViewById(R.id.gv_group_create_memberlist);

		// 그룹원들 현시
		memberCountText = (TextView) rootLayout.findViewById(R.id.tv_group_crate_member_num);
		memberAdapter = new GroupMemberAdapter(this);
		memberList.setAdapter(memberAdapter);
		memberList.setOnItemClickListener(null);
		
		
		// Dispatch Depend On Mode
		if (mode == 5) {
			// Browse mode requests the group by its id, hides the save button, counter and photo
			// edit button, disables the name field and attaches no click listeners.
			groupId = getIntent().getStringExtra("groupid");
			GroupNotifier.requestRemove(groupId);
			((TextView) rootLayout.findViewById(R.id.tv_title)).setText(R.string.group_browse);
			saveButton.setVisibility(View.INVISIBLE);
			nameCounter.setVisibility(View.INVISIBLE);
			editPhotoButton.setVisibility(View.INVISIBLE);
			groupNameInput.setEnabled(false);
		} else {
			// 새로운 그룹채팅시작이거나 ...그룹채팅방 정보설정화면진입이면...
			if (mode == 3) {
				((TextView) rootLayout.findViewById(R.id.tv_title)).setText(R.string.create_Group);
			} else if (mode == 4) {
				// Edit mode also reads the group id; mode 3 leaves groupId null.
				groupId = getIntent().getStringExtra("groupid");
				GroupNotifier.requestRemove(groupId);
				((TextView) rootLayout.findViewById(R.id.tv_title)).setText(R.string.string_tv_EditGroup);
			}
			// 저장클릭
			saveButton.setOnClickListener(saveClickListener);
			// Every mode other than browse, including an unknown type, gets the save, photo and
			// name listeners.
			groupImage.setOnClickListener(imageClickListener);
			editPhotoButton.setOnClickListener(imageClickListener);
			groupNameInput.addTextChangedListener(new GroupNameWatcher(this));
		}

		setView(rootLayout);
	}

	/**
	 * When set, a successful 13022 posts 13006 instead of closing the screen.
	 */
	public boolean pendingSave = false;

	public boolean photoChanged = false;

	/**
	 * These listeners are built as fields with this activity, before onCreate attaches them.
	 */
	View.OnClickListener imageClickListener = new PhotoOptionsClickListener(this);

	DialogInterface.OnClickListener dialogClickListener = new PhotoSourceDialogListener(this);

	View.OnClickListener saveClickListener = new CreateGroupSubmitListener(this);

	@Override
	protected void onPause() {
		super.onPause();
		// Stops messages from reaching this screen while it is paused.
		groupManager.removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		groupManager.addListener(this);
		// The first resume calls requestAccept with groupId, which is null in new-group mode;
		// every later resume calls requestSync.
		if (firstResume) {
			GroupNotifier.requestAccept(groupId);
			firstResume = false;
		} else {
			GroupNotifier.requestSync();
		}
	}

	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}
}
