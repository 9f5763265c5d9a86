/*
 * Displays the user's own QR code, encoded with ZXing from the self manager's QR text at two
 * thirds of the screen width, with an icon drawn in its centre. onCreate fills the display
 * metrics, builds the views, listeners and dialogs, and draws the first code; when the user has no
 * code yet, it fires okClickListener straight away. updateQRCodeView redraws the code, shows a
 * toast, dismisses loadingDialog and shows the last update time. showDisconnectDialog shows a
 * message that the back key cannot close and that dialogDissmiss dismisses. Both methods rely on
 * fields set in onCreate, so they must run after it.
 */
package molo.qrcode;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.text.SimpleDateFormat;
import java.util.EnumMap;
import java.util.Map;

import molo.app.util.AppUtils;
import molo.appr.MediaScanHelper;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;
import molo.util.MoloUtils;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.ConfirmPopup;
import molo.gui.utils.callback.DismissListener;

public class MyQRCodeActivity extends moloActivity implements DismissListener {

   Activity activity;
   ImageView imageViewQR;
   TextView tv_updateTime;
   FrameLayout rootlayout;

   Button saveButton;
   FrameLayout maskLayout;
   LinearLayout popupMenu;
   Button shareButton;
   Button refreshButton;
   LinearLayout ll_myQrCode;

   MediaScanHelper imageSaver;
   DisplayMetrics metrics = new DisplayMetrics();
   Button btn_other;

   SimpleDateFormat  dateFormat;

   AlertDialogPanel messagePanel;
   ConfirmPopup confirmDialog;
   Dialog messageDialog;
   ProgressDialog loadingDialog;

   /**
    * ARGB colours. createQRCodeBitmap paints dark modules with qrDarkColor and light ones with
    * qrLightColor.
    */
   final int qrLightColor = 0xfff9faf2;
   final int whiteColor = 0xffffffff;
   final int grayColor = 0xffaaaaaa;
   final int qrDarkColor = 0xff5d4e4a;

   // 状态
   boolean         isBusy = false;

   ///<summary>
   /// 取消按钮响应事件
   ///</summary>
   View.OnClickListener cancelClickListener = new MyQRCodeDismissListener(this);

   ///<summary>
   /// 定时任务
   ///</summary>
   Handler     handler      = new Handler();
   /**
    * The Handler above is created with no arguments during construction on the main thread, so
    * runnables posted to it run on the main thread.
    */
   Runnable    refreshTask = new MyQRCodeToggleHintTask(this);
   Runnable    shareTask   = new MyQRCodeSaveAndRetryTask(this);
   Runnable    timeoutTask = new MyQRCodeTimeoutTask(this);

   ///<summary>
   /// 按钮响应事件
   ///</summary>
   View.OnClickListener okClickListener    = new MyQRCodeRefreshClickListener(this);
   View.OnClickListener shareClickListener = new MyQRCodeLoadClickListener(this);
   View.OnClickListener refreshClickListener = new MyQRCodeRefreshLimitClickListener(this);
   View.OnTouchListener maskTouchListener    = new MyQRCodeTouchListener(this);
   View.OnClickListener otherClickListener = new MyQRCodeToggleVisibilityListener(this);
   View.OnClickListener saveClickListener = new MyQRCodeSaveImageListener(this);

   public final void    updateQRCodeView() {
      Bitmap bitmap;

      // 生成二维码
      try {
         // A WriterException only skips the image update; the toast, dialog dismissal and time
         // text below still run. A null return clears the image view.
         bitmap = createQRCodeBitmap();
         imageViewQR.setImageBitmap(bitmap);
      } catch (WriterException e) {
         e.printStackTrace();
      }

      TextView  view = new TextView(activity);
      view.setText(OfflineService.instance.getString(R.string.hint_QRCodeCreated));
      view.setGravity(Gravity.CENTER);
      view.setPadding(20, 20, 20, 20);
      view.setBackgroundColor(Color.rgb(0, 0, 0));

      // 提示 更新成功
      Toast   toast = new Toast(getApplicationContext());
      toast.setDuration(300);
      toast.setView(view);
      toast.show();

      // 重置更新状态
      loadingDialog.dismiss();
      // The user's qrcodeTime goes through adjustForTimeZone and then fileTimeToMillis before it
      // is formatted as yyyy/MM/dd HH:mm:ss. loadingDialog and dateFormat both come from onCreate.
      tv_updateTime.setText(OfflineService.instance.getString(R.string.hint_lastQRCodeUpdateTime)
            + dateFormat.format(MoloUtils.fileTimeToMillis(MoloUtils.adjustForTimeZone(OfflineService.getModel().selfManager.getUserInfo().qrcodeTime))));
      tv_updateTime.setVisibility(View.VISIBLE);
   }

   public final void     showDisconnectDialog() {
      // 断线消息提示
      messagePanel.setTitle("");
      messagePanel.setMessage(getString(R.string.hint_Disconnect17));
      messageDialog.setContentView(messagePanel.getPanel());

      // 限定标识
      messageDialog.setCancelable(false);
      // Not cancelable, so the back key and outside touches leave it open; dialogDissmiss closes
      // it.
      messageDialog.show();

      // 终止加载
      loadingDialog.dismiss();
   }

   final Bitmap    createQRCodeBitmap() throws WriterException {
      // 获取需要生成二维码的内容
      String str = OfflineService.getModel().selfManager.getQrCodeText();

      // 含有 0xFF 以上的字符时使用 UTF-8
      boolean    hasUnicode = false;
      // Any char above 0xFF makes the encoder use UTF-8. Otherwise hints stay null and ZXing's
      // default, ISO-8859-1, covers every char; plain ASCII text, for example, leaves hints null.
      for (int i = 0; i < str.length(); i++) {
         if (str.charAt(i) > 0xFF) {
            hasUnicode = true;
            break;
         }
      }

      // 字符集
      String charset = (hasUnicode) ? "UTF-8" : null;

      // 设置参数
      Map<EncodeHintType, String> hints = null;
      if (charset != null) {
         hints = new EnumMap<EncodeHintType, String>(EncodeHintType.class);
         hints.put(EncodeHintType.CHARACTER_SET, charset);
      }

      // 生成QRCode 位图矩阵
      BitMatrix matrix = null;
      MultiFormatWriter  writer = new MultiFormatWriter();
      // The square target size is two thirds of metrics.widthPixels, so metrics must already be
      // filled; a 1080-pixel-wide screen asks for 720 by 720. If the writer rejects the input with
      // IllegalArgumentException, null is returned.
      try {
         // 取2/3 宽度
         matrix = writer.encode(str, BarcodeFormat.QR_CODE, metrics.widthPixels * 2 / 3, metrics.widthPixels * 2 / 3, hints);
      }
      catch (IllegalArgumentException iae) {
         return null;
      }

      // 创建位图
      int   width  = matrix.getWidth();
      int   height = matrix.getHeight();
      int[] pixels = new int[width * height];
      for (int y = 0; y < height; y++) {   // 行偏移量
         // Row-major fill: module (x, y) goes to index y * width + x. For example, (3, 2) on a
         // 720-wide matrix is index 1443.
         int offset = y * width;
         for (int x = 0; x < width; x++) {
            pixels[offset + x] = matrix.get(x, y) ? qrDarkColor : qrLightColor;
         }
      }

      Bitmap bitmapQRCode = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
      bitmapQRCode.setPixels(pixels, 0, width, 0, 0, width, height);

      // 解析选项
      BitmapFactory.Options options = MoloUtils.createDecodeOptions();
      options.inPreferredConfig = Bitmap.Config.RGB_565;

      // 中心图标大小
      int   minLength = width / 8;
      if (1.5 != metrics.density) {
         float density = metrics.density;
      }

      Bitmap bitmap = AppUtils.loadScaledBitmap(R.drawable.qricon_friend, minLength, minLength);

      // 合成中心图标
      Bitmap _bw = null;
      if (bitmapQRCode != null) {
         int w = bitmapQRCode.getWidth();
         int h = bitmapQRCode.getHeight();
         int w2 = bitmap.getWidth();
         int h2 = bitmap.getHeight();
         _bw = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
         Canvas cv = new Canvas(_bw);
         cv.drawBitmap(bitmapQRCode, 0, 0, null);
         // The icon's own decoded size centres it: with a 720-pixel code and a 90-pixel icon, it
         // is drawn at 315, 315 over the middle modules.
         cv.drawBitmap(bitmap, w / 2 - w2 / 2, h / 2 - h2 / 2, null);
         cv.save(Canvas.ALL_SAVE_FLAG);
         cv.restore();
      }

      // The plain code bitmap is recycled once it has been drawn into _bw, which is the bitmap
      // returned.
      bitmapQRCode.recycle();

      // 返回图像
      return _bw;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      setResult(0);
      finish();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      //====================================================================
      // 初始化
      activity = this;
      // Metrics are filled first because createQRCodeBitmap sizes the code from them.
      activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      messageDialog = new Dialog(activity, R.style.dialog);
      dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

      //====================================================================
      // 布局
      rootlayout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.myqrcode_panel, null);

      TextView title = (TextView) rootlayout.findViewById(R.id.tv_title);
      title.setText(OfflineService.instance.getString(R.string.title_MyQRCode));

      maskLayout = (FrameLayout) rootlayout.findViewById(R.id.fl_mask);
      maskLayout.setOnTouchListener(maskTouchListener);  // 遮罩层触摸

      // 弹出菜单
      popupMenu = (LinearLayout) rootlayout.findViewById(R.id.ll_popupmenu);
      popupMenu.setVisibility(View.GONE);

      shareButton = (Button) rootlayout.findViewById(R.id.btn_share);
      shareButton.setOnClickListener(shareClickListener);

      refreshButton = (Button) rootlayout.findViewById(R.id.btn_refresh);
      refreshButton.setOnClickListener(refreshClickListener);

      btn_other = (Button) rootlayout.findViewById(R.id.btn_Other);
      btn_other.setOnClickListener(otherClickListener);

      tv_updateTime = (TextView) rootlayout.findViewById(R.id.tv_updateTime);
      ll_myQrCode = (LinearLayout) rootlayout.findViewById(R.id.ll_myQRCode);
      imageViewQR = (ImageView) rootlayout.findViewById(R.id.imyQRCode);

      saveButton = (Button) rootlayout.findViewById(R.id.btn_SavemyQRCode);
      saveButton.setOnClickListener(saveClickListener);

      //====================================================================
      // 实例化依赖对象
      imageSaver = new MediaScanHelper(this);
      Bitmap bitmap;

      // 二维码对象
      try {
         bitmap = createQRCodeBitmap();
         imageViewQR.setImageBitmap(bitmap);
      } catch (WriterException e) {
         e.printStackTrace();
      }
      // INVISIBLE keeps the time line's space in the layout until updateQRCodeView makes it
      // visible.
      tv_updateTime.setVisibility(View.INVISIBLE);

      //====================================================================
      // 依賴對象
      messagePanel = new AlertDialogPanel(activity, this);
      confirmDialog = new ConfirmPopup(activity, getString(R.string.cancel), cancelClickListener, getString(R.string.OK), okClickListener);

      // loadingDialog is built before the first-code request below, because updateQRCodeView and
      // showDisconnectDialog both dismiss it.
      loadingDialog = new ProgressDialog(this);
      loadingDialog.setCancelable(false);
      loadingDialog.setMessage(OfflineService.instance.getString(R.string.string_loadingMSG));

      // 更新界面
      setView(rootlayout);

      // A new account has no code yet: its first one is asked for as the screen opens.
      if (OfflineService.getModel().selfManager.getUserInfo().qrcode == null)
         okClickListener.onClick(null);
   }

   @Override
   public void dialogDissmiss() {
      messageDialog.dismiss();
   }
}
