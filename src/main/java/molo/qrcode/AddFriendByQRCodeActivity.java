/*
 * Shows the person behind a scanned QR code and offers to add them, open a chat, or go back.
 * onCreate takes the "qrcode" extra, shows the loading state and posts timeoutTask 1.5 s later.
 * onResume reads the friend manager's shared qrScanState and, once it is marked selected, hands
 * its server response and content to showUserInfo. showUserInfo fills the panel only when that
 * content equals the scanned qrCode, sets isFriend and isFriendShown from the friend list, and
 * then clears the holder. While fromIntent is true the back key does nothing; finishWithResult and
 * showUserInfo clear it.
 */
package molo.qrcode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.model.FriendManager;
import gs.molo.moloapp.os.FileUtils;

import molo.app.util.AppUtils;
import molo.appr.FileTransferManager;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.image.AvatarImageLoader;
import molo.ser.model.MoloUser;

public class AddFriendByQRCodeActivity extends moloProcActivity {
   
   // 主布局
   private NetworkImageView avatarView;
   private TextView    nameView;
   private Button      confirmButton;
   private TextView    hintView;
   private LinearLayout  topLine;
   private LinearLayout  bottomLine;
   
   // 狀態
   AddFriendByQRCodeActivity activity;
   /**
    * Set in onCreate only when the launching intent carries extras; while it is true,
    * onBackPressed swallows the back key.
    */
   private boolean   fromIntent;
   String  showName;               // 对方
   /**
    * Read from the "qrcode" extra. It stays null when the extra is absent, and then showUserInfo
    * never fills the panel.
    */
   String    qrCode;               // 扫描QRCode
   /**
    * Content of the last scan result passed to showUserInfo, stored whether or not it matches
    * qrCode.
    */
   String    targetKey;            // 扫描结果对应的QRCode
   long      userId;               // 对方 moloid
   
   /**
    * isFriend becomes true only when the scanned key belongs to a real friend who is not the user.
    * isFriendShown is true whenever the panel shows a hint with a back or chat button rather than
    * the add button.
    */
   boolean   isFriend ;            // 是否好友
   boolean   isFriendShown = false; // 是否好友已显示
   
   private String        moloKey; // 对方的 MoloKey

   private AvatarImageLoader avatarLoader;
   
   //===========================================================================================
   // User Interface Event Listener
   // 按钮点击事件
   View.OnClickListener  clickListener = new AddFriendByQRCodeClickListener(this);
   
   //===========================================================================================
   // Timer Task
   ///<summary>
   /// 查詢友誼
   ///</summary>
   Handler   handler = new Handler();
   /**
    * Built during field initialisation with this, before onCreate runs. onCreate posts it 1500 ms
    * later on a Handler made with no arguments during construction on the main thread, so it runs
    * there.
    */
   Runnable  timeoutTask = new AddFriendByQRCodeRequestTask(this);

   ///<summary>
   /// 返回结果并关闭
   ///</summary>
   public final void    finishWithResult(int resultCode) {
      // Clears fromIntent so onBackPressed no longer ignores the back key.
      fromIntent = false;
      dismissLoading();
      
      Intent intent = new Intent();
      // Result 0 puts type 1 in the reply; 65535 shows the disconnect toast and puts type 3; any
      // other code sends the intent with no type extra. The activity's result code is 2 in every
      // case.
      switch (resultCode) {
      case 0:
         intent.putExtra("type", 1);
         break;
      case 65535:
         Toast.makeText(activity, getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
         intent.putExtra("type", 3);
         break;
      default:
         break;
      }
      
      // activity is assigned in onCreate, so this method needs onCreate to have run.
      activity.setResult(2, intent);
      activity.finish();
   }
   
   //===========================================================================================
   // 布局
   public final void    showQRImage(long myMoloid) {
      // Both arguments are the caller's own id, so this picks that user's own image path; the file
      // is decoded scaled to fit 360 by 360.
      String imagePath = FileUtils.getImagePath(myMoloid, myMoloid);
      
      avatarView.setVisibility(View.VISIBLE);
      avatarView.setImageBitmap(AppUtils.loadBitmap(imagePath, 360, 360));
   }
   
   ///<summary>
   /// 界面设置方法
   ///</summary>
   public final void    showUserInfo(MoloUser user, String p_targetKey) {
      // Stored before the match check, so it holds the latest content even when the result is then
      // ignored.
      targetKey   = p_targetKey;
      
      // Loading is hidden and back is re-enabled whether or not this result belongs to the current
      // scan.
      fromIntent = false;
      dismissLoading();
      
      // 仅处理本次扫描的结果
      if (qrCode != null && qrCode.equals(targetKey)) {
         
         topLine.setVisibility(View.GONE);
         bottomLine.setVisibility(View.GONE);
         
         // user is only dereferenced inside this branch, so a null response does no harm when the
         // content does not match.
         moloKey  = user.getMoloKey();
         userId   = user.getMoloid();
         showName = user.getShowName();

         // 清空头像
         avatarView.setImageBitmap(null);

         // 名称
         if (!TextUtils.isEmpty(showName)) {
            nameView.setText(showName);
            nameView.setVisibility(View.VISIBLE);
         }

         // 头像
         if (user.getMoloid() == 0) {
            avatarLoader.loadAvatar("2130837860", avatarView);
         } else {
            ImageRequest   _request = new ImageRequest();
            _request.url      = "https://file.molo.gs/Molo/moLo_Profile.php";
            _request.fallback = FileTransferManager.buildProfileRequest(user.getMoloKey());
            _request.localPath = FileUtils.getImagePath(user.getMoloid(), user.getMoloid());

            if (user.getHeadCT() != 0) {
               avatarLoader.loadPerson(user, avatarView);
            } else {
               avatarLoader.loadAvatar("2130837984", avatarView);
            }
         }

         avatarView.setVisibility(View.VISIBLE);

         // 确定按钮
         MyUserInfo myUserInfo = OfflineService.getModel().selfManager.getUserInfo();
         // A key that is null, empty or someone else's goes to the friend check. A key equal to
         // the user's own shows the find-self hint with a back button.
         if (moloKey == null
               || moloKey.equals("")
               || !myUserInfo.getMoloKey().equals(moloKey)) {
            FriendManager friendManager = OfflineService.getModel().friendManager;
            // A null key counts as not a friend without calling the friend manager; otherwise the
            // key's player is looked up and tested with isRealFriend. Example: scanning a stranger
            // gives the add button and isFriendShown false.
            if (moloKey == null ? true
            : !friendManager.isRealFriend(friendManager.getPlayerByKey(moloKey))) {
               hintView.setVisibility(View.GONE);
               confirmButton.setText(getString(R.string.add_Friend));
               confirmButton.setBackgroundResource(R.drawable.selector_green_back_corner);
               confirmButton.setTextColor(Color.rgb(249, 243, 231));
               isFriendShown = false;
            } else {
               // Reached only for a real friend. The key is compared with the user's own again, so
               // the self hint takes precedence over the chat button.
               if (moloKey.equals(myUserInfo.getMoloKey())) {
                  hintView.setText(getString(R.string.find_Self));
                  confirmButton.setText(getString(R.string.back_Friend_Page));
               } else {
                  hintView.setText(getString(R.string.already_Friend));
                  confirmButton.setText(R.string.title_Chat);
                  isFriend = true;
               }
               hintView.setVisibility(View.VISIBLE);
               confirmButton.setVisibility(View.VISIBLE);
               confirmButton.setBackgroundResource(R.drawable.btn_green_back);
               confirmButton.setTextColor(Color.rgb(255, 255, 255));
               isFriendShown = true;
            }
         } else {
            hintView.setText(getString(R.string.find_Self));
            confirmButton.setText(getString(R.string.back_Friend_Page));
            hintView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setBackgroundResource(R.drawable.btn_green_back);
            confirmButton.setTextColor(Color.rgb(255, 255, 255));
            isFriendShown = true;
         }
      }
      
      // 清除扫描结果
      ScanResultHolder  holder = OfflineService.instance.friendManager.qrScanState;
      holder.selected = false;
      holder.code = 0;
      holder.serverResponse = null;
   }

   // 生命周期
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request 1 passes child result 1 on as 1 and anything else as 3; request 2 always passes 1.
      // Each of these closes the screen, and other requests change nothing.
      switch (requestCode) {
      case 1:
         switch (resultCode) {
         case 1:
            activity.setResult(1);
            activity.finish();
            break;
         default:
            activity.setResult(3);
            activity.finish();
            break;
         }
         break;
         
      case 2:
         activity.setResult(1);
         activity.finish();
         break;
         
      default:
         break;
      }
   }
   
   @Override
   public void onBackPressed() {
      // Back is ignored while fromIntent is true. Otherwise result 3 is set before super, so the
      // caller receives it.
      if (!fromIntent) {
         activity.setResult(3);
         super.onBackPressed();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      //====================================================================
      // 初始化
      avatarLoader = new AvatarImageLoader(this);

      // Must be set before finishWithResult or onActivityResult use activity.
      activity = this;
      isFriend = false;

      //====================================================================
      // 布局
      View rootView = this.getLayoutInflater().inflate(R.layout.addfriend_auto_panel, null);

      TextView  title = (TextView) rootView.findViewById(R.id.tv_title);
      title.setText(OfflineService.instance.getString(R.string.add_Friend));
      
      avatarView    = (NetworkImageView) rootView.findViewById(R.id.iv_headIcon);
      nameView      = (TextView)  rootView.findViewById(R.id.tv_Auto_Name);
      confirmButton = (Button)    rootView.findViewById(R.id.btn_comfirm);
      // clickListener was built at field initialisation, so it already exists here.
      confirmButton.setOnClickListener(clickListener);
      hintView = (TextView) rootView.findViewById(R.id.tv_Hint_Friended);
      topLine    = (LinearLayout) rootView.findViewById(R.id.ll_topLine);
      bottomLine = (LinearLayout) rootView.findViewById(R.id.ll_bottomLine);
      
      Intent   intent = getIntent();
      // Without extras, fromIntent stays false and qrCode stays null, so back works at once and no
      // scan result can fill the panel.
      if (intent != null) {
         Bundle   budle = intent.getExtras();
         if (budle != null) {
            // 拟定一些状态
            fromIntent  = true;
            qrCode      = budle.getString("qrcode");
         }
      }
      
      // Loading stays up until showUserInfo or finishWithResult dismisses it.
      showLoading();
      setView(rootView);
      
      // 延时任务
      handler.postDelayed(timeoutTask, 1500L);
   }
   
   @Override
   protected void onDestroy() {
      super.onDestroy();
   }
   
   @Override
   protected void onPause() {
      super.onPause();
   }
   
   @Override
   protected void onResume() {
      super.onResume();
      
      // 从扫描结果中获取数据
      ScanResultHolder holder = OfflineService.instance.friendManager.qrScanState;
      // selected marks a result not yet shown. showUserInfo resets it, so each result is shown on
      // only one resume.
      if (holder.selected) {
         showUserInfo(holder.serverResponse, holder.content);
      }
   }
}
