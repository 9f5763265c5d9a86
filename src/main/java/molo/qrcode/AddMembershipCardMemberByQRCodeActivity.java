/*
 * Opens the add-friend panel layout for a scanned QR code and keeps its screen state in
 * package-visible fields. onCreate reads the "qrcode" extra, shows loading and posts timeoutTask
 * 1.5 s later on the main-thread handler. onResume shows or hides loading according to fromIntent,
 * and the back key is ignored while fromIntent is true. onActivityResult turns a child screen's
 * result into this screen's result and closes it.
 */
package molo.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;

public class AddMembershipCardMemberByQRCodeActivity extends moloProcActivity {
   
   // 主布局
   LinearLayout   rootView;
   LinearLayout  topLine;
   LinearLayout  bottomLine;
   private ImageView avatarView;
   private TextView  nameView;
   private Button    confirmButton;
   private TextView  hintView;
   
   // 狀態
   AddMembershipCardMemberByQRCodeActivity activity;
   /**
    * Set only when the launching intent has extras. While it is true, the back key is blocked and
    * loading is shown again on each resume.
    */
   boolean   fromIntent;
   long      userId;
   String    qrCode;               // 扫描QRCode
   String    targetKey;            // 扫描结果对应的QRCode
   String    showName;               // 对方
   
   /**
    * These are package-visible, so other classes in molo.qrcode can read and change them; the
    * values here are only their starting state.
    */
   boolean   isLocked  = false;      // 发生请求
   boolean   isRunning = false;
   int       pollIntervalMs = 1000;
   int       retryCount     = 0;
   
   // 界面
   boolean   isLoading;
   Handler   handler = new Handler(); // 定時查詢

   //===========================================================================================
   // User Interface Event Listener
   // 按钮点击事件
   View.OnClickListener  clickListener = new AddMembershipCardMemberByQRCodeClickListener(this);
   
   //===========================================================================================
   // Timer Task
   ///<summary>
   /// 查詢友誼
   ///</summary>
   Runnable           timeoutTask = new AddMembershipCardMemberByQRCodeRequestTask(this);

   // 生命周期
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      
      // Only request 1 is handled: child result 1 is passed on as 1, anything else as 3, and the
      // screen closes. Other requests change nothing.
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
         
      default:
         break;
      }
   }
   
   @Override
   public void onBackPressed() {
      // Back does nothing while fromIntent is true. Otherwise result 3 is set before super
      // finishes the screen.
      if (fromIntent == false) {
         activity.setResult(3);
         super.onBackPressed();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      //====================================================================
      // 初始化
      activity  = this;
      isLoading = false;

      //====================================================================
      // 布局
      rootView = (LinearLayout) this.getLayoutInflater().inflate(R.layout.addfriend_auto_panel, null);

      TextView  title = (TextView) rootView.findViewById(R.id.tv_title);
      title.setText(OfflineService.instance.getString(R.string.add_Friend));
      
      avatarView    = (ImageView) rootView.findViewById(R.id.iv_headIcon);
      nameView      = (TextView)  rootView.findViewById(R.id.tv_Auto_Name);
      confirmButton = (Button)    rootView.findViewById(R.id.btn_comfirm);
      confirmButton.setOnClickListener(clickListener);
      hintView = (TextView) rootView.findViewById(R.id.tv_Hint_Friended);
      topLine    = (LinearLayout) rootView.findViewById(R.id.ll_topLine);
      bottomLine = (LinearLayout) rootView.findViewById(R.id.ll_bottomLine);
      
      Intent   intent = getIntent();
      // With no extras, fromIntent stays false and qrCode null, so onResume hides loading and back
      // works at once.
      if (intent != null) {
         Bundle   budle = intent.getExtras();
         if (budle != null) {
            // 拟定一些状态
            fromIntent = true;
            qrCode      = budle.getString("qrcode");
         }
      }
      
      // 界面展示
      showLoading();
      // timeoutTask is posted 1500 ms after setView on the handler created at field
      // initialisation, so it runs on the main thread.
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
      // onResume also runs right after onCreate. With extras, the loading shown there stays up;
      // without them, it is dismissed at once.
      if (fromIntent) {
         showLoading();
      } else {
         dismissLoading();
      }
   }
}
