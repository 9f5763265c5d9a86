/*
 * Lets the user pick a name and an icon for a chat room, then asks the home launcher to install a
 * shortcut that reopens it. onCreate loads the room from the "roomId" extra and shows either one
 * avatar or, for group rooms (type 4), a grid of up to four member avatars. It also prepares a
 * default name of at most nine characters. A photo returned to onActivityResult becomes
 * tempIconPath. createShortcut builds the icon from that photo or from a default file, broadcasts
 * the install request and finishes, and onDestroy checks again for the photo file.
 */
package molo.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.database.BaseChatUserInfo;
import gs.molo.moloapp.image.BitmapUtils;
import gs.molo.moloapp.image.CircleLinearLayout;
import gs.molo.moloapp.image.ImageLoader;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.image.RoundedImageView;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.app.util.AppUtils;
import molo.appr.FileTransferManager;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gallery.MultimediaDetailActivity;
import molo.gui.image.AvatarImageLoader;
import molo.gui.utils.callback.DismissListener;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;
import molo.shortcut.ShortcutLauncherActivity;

public class CreateShortCutActivity
  extends moloProcActivity
  implements DismissListener
{
  final int typeSingle = 1;
  final int typeDouble = 2;
  final int typeGroup = 3;
  /**
   * Path of the combined group icon file, set by saveCombinedIcon; createShortcut falls back to it
   * for group rooms, using "" when it is null.
   */
  String iconPath;
  /**
   * Fallback shortcut name built in onCreate, at most nine characters long.
   */
  String defaultName = "";
  Bitmap iconBitmap = null;
  /**
   * Stays empty until onActivityResult finds a picked photo file; once set, it overrides every
   * default icon source in createShortcut.
   */
  String tempIconPath = "";
  Dialog loadingDialog;
  AlertDialog.Builder builder;
  String[] menuItems;
  
  /**
   * Returns the keys of group members in state 1 whose icon value is non-zero, in list order, and
   * stops once four are found.
   */
  private static List collectMemberKeys(String chatRoomID)
  {
	List memberKeys = new ArrayList();
    GroupRoom groupRoom = OfflineService.model.groupManager.getGroup(chatRoomID);
    List loadMembers = groupRoom.loadMembers();
    int n = 0;
    while (true)
    {
      ChatGroupMember listItem = null;
      if (n >= groupRoom.getRoomMemberCount()) {
        break;
      }
      listItem = (ChatGroupMember)loadMembers.get(n);
      if ((listItem.getChatUserInfo().getIcon() != 0L) && (listItem.getState() == 1)) {
        memberKeys.add(listItem.getMoloKey());
      }
      // Jumping n to the bound ends the scan at four keys, the number of cells in the avatar grid.
      if (memberKeys.size() == 4) {
        n = groupRoom.getRoomMemberCount();
      } else {
        n++;
      }
    }
    return memberKeys;
  }
  
  /**
   * Appends the keys to memberIcons and shows one grid cell per key: zero or one key leaves only
   * top-left visible, two add top-right, three add bottom-right, and four or more add bottom-left.
   */
  private void showMemberIcons(List<String> memberKeys)
  {
    memberIcons.addAll(memberKeys);
    if (memberKeys.size() < 2)
    {
      rightHeadLayout.setVisibility(8);
      bottomRightImage.setVisibility(8);
      topRightImage.setVisibility(8);
      bottomLeftImage.setVisibility(8);
    }
    else if (memberKeys.size() == 2)
    {
      rightHeadLayout.setVisibility(0);
      bottomRightImage.setVisibility(8);
      topRightImage.setVisibility(0);
      bottomLeftImage.setVisibility(8);
    }
    else if (memberKeys.size() == 3)
    {
      rightHeadLayout.setVisibility(0);
      bottomRightImage.setVisibility(0);
      topRightImage.setVisibility(0);
      bottomLeftImage.setVisibility(8);
    }
    else
    {
      rightHeadLayout.setVisibility(0);
      bottomRightImage.setVisibility(0);
      topRightImage.setVisibility(0);
      bottomLeftImage.setVisibility(0);
    }
    // Cells fill in the order top-left, top-right, bottom-right, bottom-left, and each asks the
    // avatar loader for 120 by 120 pixels.
    for (int j = 0; j < memberKeys.size(); j++)
    {
      String memberKey = (String)memberKeys.get(j);
      NetworkImageView imageView = null;
      if (j == 0) {
        imageView = topLeftImage;
      } else if (j == 1) {
        imageView = topRightImage;
      } else if (j == 2) {
        imageView = bottomRightImage;
      } else {
        imageView = bottomLeftImage;
      }
      imageView.targetWidth = 120;
      imageView.targetHeight = 120;
      avatarAdapter.loadPersonDefaultAvatar(memberKey, imageView);
    }
  }
  
  // Combines up to four member avatars into one 120x120 image and saves it as the group icon file
  static void saveCombinedIcon(CreateShortCutActivity activity, List bitmaps)
  {
    // The canvas is 120 pixels square and split into 60-pixel quarters: four bitmaps fill one
    // quarter each, and with two or three the first is drawn 40 pixels left of the edge so a strip
    // from its middle shows on the left.
    Bitmap combined = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_4444);
    if (bitmaps.size() >= 4)
    {
      Canvas canvas = new Canvas(combined);
      canvas.drawBitmap((Bitmap)bitmaps.get(0), 0.0F, 0.0F, null);
      canvas.drawBitmap((Bitmap)bitmaps.get(1), 60.0F, 0.0F, null);
      canvas.drawBitmap((Bitmap)bitmaps.get(2), 0.0F, 60.0F, null);
      canvas.drawBitmap((Bitmap)bitmaps.get(3), 60.0F, 60.0F, null);
    }
    else if (bitmaps.size() == 3)
    {
      Canvas canvas = new Canvas(combined);
      canvas.drawBitmap((Bitmap)bitmaps.get(0), -40.0F, 0.0F, null);
      canvas.drawBitmap((Bitmap)bitmaps.get(1), 60.0F, 0.0F, null);
      canvas.drawBitmap((Bitmap)bitmaps.get(2), 60.0F, 60.0F, null);
    }
    else if (bitmaps.size() == 2)
    {
      Canvas canvas = new Canvas(combined);
      canvas.drawBitmap((Bitmap)bitmaps.get(0), -40.0F, 0.0F, null);
      canvas.drawBitmap((Bitmap)bitmaps.get(1), 60.0F, 0.0F, null);
    }
    else
    {
      // A single bitmap is saved as it is, at whatever size it has; an empty list throws here from
      // get(0).
      combined = (Bitmap)bitmaps.get(0);
    }
    long moloid = OfflineService.model.selfManager.getUserInfo().getMoloid();
    // The file is always the fixed "temp" name under the current user's person directory, so each
    // save overwrites the last one.
    activity.iconPath = DataManager.userDataDir + "person/" + moloid + "/temp";
    new ImageRequest().tag = "" + System.currentTimeMillis();
    File file = new File(activity.iconPath);
    try
    {
      OutputStream stream = new FileOutputStream(file);
      // JPEG keeps no alpha channel, so transparent parts of the ARGB_4444 canvas are not kept in
      // the file.
      combined.compress(Bitmap.CompressFormat.JPEG, 100, stream);
      stream.flush();
      stream.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Turns an image file into a launcher icon: the image is scaled to the size of the
   * launcher_01talk overlay and masked by AppUtils.maskBitmap, and the overlay is then drawn over
   * it.
   */
  private Bitmap buildIcon(String path)
  {
    Bitmap overlay = ((BitmapDrawable)getResources().getDrawable(R.drawable.launcher_01talk)).getBitmap();
    int height = overlay.getHeight();
    int width = overlay.getWidth();
    Bitmap icon = null;
    BitmapFactory.Options options = new BitmapFactory.Options();
    try
    {
      // inNativeAlloc is set by reflection; where the field does not exist, the exception is
      // printed and decoding continues.
      BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(options, true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    options.inPurgeable = true;
    options.inInputShareable = true;
    options.inJustDecodeBounds = true;
    Matrix matrix;
    if (new File(path).exists())
    {
      BitmapFactory.decodeFile(path, options);
      int outHeight = options.outHeight;
      // The factors map the photo onto the overlay, so a 240 by 240 photo with a 96 by 96 overlay
      // gives 0.4 on both axes.
      float scaleX = (float)width / options.outWidth;
      matrix = new Matrix();
      matrix.postScale(scaleX, (float)height / outHeight);
      options.inJustDecodeBounds = false;
      icon = BitmapFactory.decodeFile(path, options);
    }
    else
    {
      matrix = new Matrix();
      // Default avatars are loaded at 410 by 410, so the factors are the overlay's width and
      // height divided by 410.
      float scaleX = width / 410.0F;
      float scaleY = height / 410.0F;
      matrix.postScale(scaleX, scaleY);
      options.inJustDecodeBounds = false;
      // A missing file gets the group image unless the path is "SINGLE"; this includes the empty
      // path that createShortcut passes when a group has no iconPath.
      if (path.equals("SINGLE")) {
        icon = AppUtils.loadScaledBitmap(R.drawable.icon_person_default, 410, 410);
      } else {
        icon = AppUtils.loadScaledBitmap(R.drawable.icon_group_default, 410, 410);
      }
    }
    Bitmap scaled = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, true);
    icon = AppUtils.maskBitmap(this, scaled);
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);
    Canvas canvas = new Canvas(icon);
    canvas.setDrawFilter(drawFilter);
    canvas.drawBitmap(overlay, 0.0F, 0.0F, null);
    return icon;
  }
  
  /**
   * Reuses the single builder and sets its items and cancel button again on each call; choices go
   * to itemClickListener.
   */
  public final void showItemDialog()
  {
    this.builder.setItems(this.menuItems, this.itemClickListener);
    this.builder.setNeutralButton(getString(R.string.cancel), null);
    this.builder.show();
  }
  
  private DialogInterface.OnClickListener itemClickListener = new PhotoOptionDialogListener(this);
  RoundedImageView iconView;
  private LinearLayout rootLayout;
  private AvatarImageLoader avatarAdapter;
  private List memberIcons;
  private CircleLinearLayout multiHeadLayout;
  private LinearLayout rightHeadLayout;
  private LinearLayout leftHeadLayout;
  private NetworkImageView topLeftImage;
  private NetworkImageView bottomLeftImage;
  private NetworkImageView topRightImage;
  private NetworkImageView bottomRightImage;
  private Button sendButton;
  private TextView titleView;
  TextView nameCountView;
  /**
   * The room named by the "roomId" extra; a roomType of 4 selects the group grid, the group
   * default name and the group icon path.
   */
  ChatRoomState room;
  EditText nameInput;
  View.OnClickListener okClickListener = new CreateShortCutClickListener(this);
  TextWatcher nameWatcher = new ShortCutNameWatcher(this);
  /**
   * Starts one avatar load per key, each sized for its grid cell; every load reports to its own
   * BitmapScaleCallback, and all of them share the images list and the key list.
   */
  private void loadMemberImages(List memberKeys)
  {
    ArrayList images = new ArrayList();
    int i = 0;
    while (i < memberKeys.size())
    {
      ImageRequest request = new ImageRequest();
      request.rotation = 90;
      request.placeholderRes = R.drawable.icon_person_default;
      request.errorRes = R.drawable.icon_person_default;
      String memberKey = (String)memberKeys.get(i);
      MoloUser registeredUser = OfflineService.model.friendManager.getPlayerByKey(memberKey);
      Bitmap placeholder = BitmapUtils.decodeResourceScaled(R.drawable.icon_person_default, 60, 60);
      // Friends use their own image path and head time as the cache tag; other keys use the chat
      // user info with a "G"-prefixed file under the current user; a key found in neither keeps
      // just the placeholder and error images.
      if (registeredUser != null)
      {
        request.tag = String.valueOf(registeredUser.getHeadCT());
        request.localPath = FileUtils.getImagePath(registeredUser.getMoloid(), registeredUser.getMoloid());
        request.url = "https://files.example/app/profile.php";
        request.fallback = FileTransferManager.buildProfileRequest(registeredUser.getMoloKey());
      }
      else
      {
        BaseChatUserInfo chatUserInfo = OfflineService.model.chatManager.getChatUserInfo(memberKey);
        if (chatUserInfo != null)
        {
          request.tag = String.valueOf(chatUserInfo.getIcon());
          request.url = "https://files.example/app/profile.php";
          request.localPath = FileUtils.getImagePath(OfflineService.model.selfManager.getUserInfo().getMoloid(), "G" + memberKey);
          request.fallback = FileTransferManager.buildProfileRequest(memberKey);
        }
      }
      int size;
      // Sizes follow saveCombinedIcon's layouts: two keys get 120 each, three give 120 to the
      // first and 60 to the rest, and one or four keys get 60 each.
      if (memberKeys.size() == 2) {
        size = 120;
      } else if (memberKeys.size() == 3) {
        size = i == 0 ? 120 : 60;
      } else {
        size = 60;
      }
      i++;
      ImageLoader.loadInto(request, size, size, new BitmapScaleCallback(this, size, images, memberKeys, placeholder));
    }
  }
  
  // Asks the launcher to install a shortcut that opens this chat room
  static void createShortcut(CreateShortCutActivity activity, String name)
  {
    if (name.equals("")) {
      name = activity.defaultName;
    }
    // The launch intent reopens this room through ShortcutLauncherActivity and carries the room
    // ID, openType 1 and a custom action.
    Intent launchIntent = new Intent(activity.getApplicationContext(), ShortcutLauncherActivity.class);
    launchIntent.putExtra("roomid", activity.room.getChatRoomID());
    launchIntent.putExtra("openType", 1);
    launchIntent.setFlags(603979776);
    launchIntent.setAction("molo.intent.action.MOLOSHORTCUT");
    Intent shortcutIntent = new Intent();
    shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
    long roomerMoloID = OfflineService.model.selfManager.getUserInfo().getRoomerMoloID();
    Bitmap icon;
    // Icon source: a picked photo wins. Otherwise a group room (type 4) uses iconPath, room type 2
    // uses the file named by its image key under the current user's directory, and other rooms use
    // person/<roomer>/<roomer>, so roomer 42 gives person/42/42.
    if (activity.room.roomType == 4)
    {
      shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", name);
      icon = activity.buildIcon(activity.tempIconPath.equals("")
          ? (activity.iconPath == null ? "" : activity.iconPath) : activity.tempIconPath);
    }
    else if (activity.room.roomType == 2)
    {
      shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", name);
      icon = activity.buildIcon(activity.tempIconPath.equals("")
          ? DataManager.userDataDir + "person/" + roomerMoloID + "/" + activity.room.roomInfo.getImageKey()
          : activity.tempIconPath);
    }
    else
    {
      shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", name);
      icon = activity.buildIcon(activity.tempIconPath.equals("")
          ? DataManager.userDataDir + "person/" + activity.room.roomInfo.getRoomerMoloID() + "/"
          + activity.room.roomInfo.getRoomerMoloID() : activity.tempIconPath);
    }
    shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", icon);
    // sendBroadcast returns no result, so the toast only confirms that the request was sent.
    shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
    activity.getApplicationContext().sendBroadcast(shortcutIntent);
    // Deletes the picked photo now that its bitmap is in the intent; with no pick the path is
    // empty, so no file is found.
    File tempFile = new File(activity.tempIconPath);
    if (tempFile.exists()) {
      tempFile.delete();
    }
    Toast.makeText(activity, activity.getString(R.string.setting_Success), 0).show();
    activity.finish();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Codes 1 and 3 return a photo saved to the user's "_tmp" file, which then becomes the icon.
    // The picker reports RESULT_CANCELED even after a finished crop, so the file itself tells a
    // pick from a cancel.
    if ((requestCode == 1) || (requestCode == 3))
    {
      String strTempDir = DataManager.userDataDir;
      OfflineService service = OfflineService.instance;
      // The path is person/<id>/<id>_tmp under userDataDir, with the current user's ID in both
      // places.
      long modelID = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
      service = OfflineService.instance;
      strTempDir = strTempDir + "person/" + modelID + "/" + OfflineService.getModel().selfManager.getUserInfo().getMoloid() + "_tmp";
      if (new File(strTempDir).exists())
      {
        // A found file becomes the preview and sets tempIconPath, which createShortcut prefers
        // over every default.
        this.tempIconPath = strTempDir;
        this.iconView.setImageBitmap(BitmapFactory.decodeFile(strTempDir));
      }
    }
    else if (requestCode == 2)
    {
      // Request 2 chains into the gallery detail screen with Type 12, and that screen's result
      // comes back as request 3.
      Intent intent = new Intent();
      intent.setClass(this, MultimediaDetailActivity.class);
      intent.putExtra("Type", 12);
      startActivityForResult(intent, 3);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void dialogDissmiss()
  {
    this.loadingDialog.dismiss();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.loadingDialog = new Dialog(this, R.style.dialog);
    this.builder = new AlertDialog.Builder(this);
    this.memberIcons = new ArrayList();
    this.avatarAdapter = new AvatarImageLoader(this);
    this.rootLayout = ((LinearLayout)getLayoutInflater().inflate(R.layout.create_shortcut_activity, null));
    this.iconView = ((RoundedImageView)this.rootLayout.findViewById(R.id.shortCut_Icon));
    this.multiHeadLayout = ((CircleLinearLayout)this.rootLayout.findViewById(R.id.ll_multiHead));
    this.rightHeadLayout = ((LinearLayout)this.rootLayout.findViewById(R.id.ll_mulitHead_R));
    this.leftHeadLayout = ((LinearLayout)this.rootLayout.findViewById(R.id.ll_mulitHead_L));
    this.topLeftImage = ((NetworkImageView)this.rootLayout.findViewById(R.id.iv_LT_multiImageView));
    this.bottomLeftImage = ((NetworkImageView)this.rootLayout.findViewById(R.id.iv_LB_multiImageView));
    this.topRightImage = ((NetworkImageView)this.rootLayout.findViewById(R.id.iv_RT_multiImageView));
    this.bottomRightImage = ((NetworkImageView)this.rootLayout.findViewById(R.id.iv_RB_multiImageView));
    this.nameCountView = ((TextView)this.rootLayout.findViewById(R.id.name_Count));
    this.titleView = ((TextView)this.rootLayout.findViewById(R.id.tv_title));
    this.sendButton = ((Button)this.rootLayout.findViewById(R.id.send_Ok));
    this.nameInput = ((EditText)this.rootLayout.findViewById(R.id.input_ShortCut_Name));
    this.nameInput.requestFocus();
    this.titleView.setText(R.string.create_Chat_Shortcut);
    this.sendButton.setOnClickListener(this.okClickListener);
    // The room is used at once with no null check, so the extra must name an existing chat room.
    String roomID = getIntent().getStringExtra("roomId");
    OfflineService service = OfflineService.instance;
    this.room = OfflineService.getModel().chatManager.getChatRoom(roomID);
    // Group rooms hide the single icon and show the member grid; other rooms hide the grid and
    // load one avatar for roomInfo.
    if (this.room.roomType == 4)
    {
      this.iconView.setVisibility(8);
      List memberKeys = collectMemberKeys(this.room.getChatRoomID());
      showMemberIcons(memberKeys);
      loadMemberImages(this.memberIcons);
    }
    else
    {
      this.multiHeadLayout.setVisibility(8);
      this.avatarAdapter.loadForTarget(this.room.roomInfo, this.iconView);
    }
    this.iconView.setOnClickListener(new PhotoPickClickListener(this));
    if (this.room.roomType == 4)
    {
      // Names come from the members in list order, each followed by a comma, and are cut once they
      // pass nine characters: "Ann,Bob," (8) then "Ann,Bob,Cy," (11) gives "Ann,Bob,C"; a short
      // list keeps its trailing comma.
      Iterator memberIterator = OfflineService.model.groupManager.getGroup(roomID).loadMembers().iterator();
      while (memberIterator.hasNext())
      {
        ChatGroupMember groupMember = (ChatGroupMember)memberIterator.next();
        this.defaultName = (this.defaultName + groupMember.getChatUserInfo().getName() + ",");
        if (this.defaultName.length() > 9)
        {
          this.defaultName = this.defaultName.substring(0, 9);
          break;
        }
      }
    }
    else if (this.room.roomInfo.getRoomName().length() > 9)
    {
      this.defaultName = this.room.roomInfo.getRoomName().substring(0, 9);
    }
    else
    {
      this.defaultName = this.room.roomInfo.getRoomName();
    }
    this.nameInput.addTextChangedListener(this.nameWatcher);
    setView(this.rootLayout);
  }
  
  @Override
  protected void onDestroy()
  {
    // Removes a picked photo left behind when no shortcut was created; if createShortcut ran, it
    // has already deleted the file.
    File tempFile = new File(this.tempIconPath);
    if (tempFile.exists()) {
      tempFile.delete();
    }
    if (this.iconBitmap != null) {
      this.iconBitmap.recycle();
    }
    super.onDestroy();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
  }
}
