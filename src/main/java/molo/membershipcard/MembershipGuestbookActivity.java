/*
 * Shows a guestbook web page in a GuestBookWebView and swaps it with a connection-failure panel
 * whenever loading cannot start or the page reports an error. Every load goes through
 * loadGuestbook, which checks the network and the URL, remembers the URL for the retry button and
 * starts the loading state; the listener callbacks then either reveal the page or fall back to
 * showConnectFailure. Page scripts reach the app through the MoloAppInterface bridge to open
 * outside links, close the screen or request a photo. A photo request flows from openFileChooser
 * through the chooser dialog and onActivityResult to a message for the offline service core, and
 * the image-file callbacks return the result to the page's androidupPic function. uploadIndex is
 * the shared state that ties a page's request to that later reply.
 */
package molo.membershipcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import gs.molo.moloapp.controller.imagefile.ImageFileController;
import gs.molo.moloapp.controller.imagefile.callback.ImageFileCallback;
import gs.molo.moloapp.message.MessageFactory;
import gs.molo.moloapp.model.news.NewsCategory;
import molo.Data.Extra.NetworkUtils;
import molo.Data.Extra.TempFilePath;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gallery.MultimediaDetailActivity;
import molo.gui.utils.MessageDialog;
import molo.gui.utils.listener.DialogDismissListener;
import molo.webview.GuestBookNoInternetListener;
import molo.webview.GuestBookWebView;
import molo.webview.MoloWebChromeClient;

public class MembershipGuestbookActivity extends moloProcActivity
        implements ImageFileCallback {
    Activity activity = null;
    private View rootView = null;
    /**
     * Its visibility doubles as the error-state flag: onBackPressed reads it to decide whether the
     * page or the activity handles back.
     */
    View connectFailHint = null;
    private TextView errorMsg = null;

    GuestBookWebView webView = null;
    private View retryButton = null;
    /**
     * Last URL that passed loadGuestbook's checks; the retry button reloads it, and it stays null
     * if the first load was rejected, so retry then fails the same way.
     */
    String url = null;

    class MoloWebJsInterface {
        Activity activity = null;

        public MoloWebJsInterface(Activity a) {
            activity = a;
        }

        /**
         * openExURL是JavaScript脚本呼叫的App函式
         * ，是用来打開外部链接
         */
        @JavascriptInterface
        public void openExURL(String URL) {

            // open url
            if (URL != null) {

                // http url?
                if (!URL.contains("://")) {
                    URL = "http://" + URL;
                }

                Uri uri = Uri.parse(URL);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
            }
        }

        /**
         * js 調用 來開啓檔案分派器
         */
        @JavascriptInterface
        public void openFileChooser(int index) {
            // Stored before the dialog is built so the later image reply can tell the page which
            // slot the picture belongs to; a second request before the first reply replaces it.
            uploadIndex = index;

            // go taking photo
            String[] source = {getString(R.string.talking_Photo),
                    getString(R.string.select_From_Album2)};

            // The same builder is reused on every call; setItems and setNeutralButton replace the
            // previous handlers, so each show() builds a dialog with this call's choice handler.
            chooserBuilder.setItems(source, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // go detail activity!
                            Intent cameraIntent = new Intent(MembershipGuestbookActivity.this.activity,
                                    MultimediaDetailActivity.class);
                            // Both options open the same activity and differ only in the "Type"
                            // extra (18 or 17) and the request code (0 or 1); onActivityResult
                            // ignores the request code and reads one temp image path for either.
                            cameraIntent.putExtra("Type", 18);
                            activity.startActivityForResult(cameraIntent, 0);
                            break;
                        case 1:
                            // select file
                            Intent albumIntent = new Intent(MembershipGuestbookActivity.this.activity,
                                    MultimediaDetailActivity.class);
                            albumIntent.putExtra("Type", 17);
                            activity.startActivityForResult(albumIntent, 1);
                            break;
                        default:
                            break;
                    }
                }
            });

            // set cancel button
            chooserBuilder.setNeutralButton(getString(R.string.cancel), null);
            // Page scripts call this on a background thread, so the dialog is shown on the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chooserBuilder.show();
                }
            });
        }

        /**
         * onBackkeyPressed 是js調用, 非 0 時結束 activity
         */
        @JavascriptInterface
        public void onBackkeyPressed(int finish) {
            // Any nonzero value closes the screen and 0 keeps it open, so the page decides after
            // handling a back press itself.
            if (finish != 0) {
                activity.finish();
            }
        }

    } // end class MoloWebJsInterface

    AlertDialog.Builder chooserBuilder = null;
    Dialog verifyDialog = null;

    private ImageFileController loadingController = null;

    /**
     * Page slot from the last openFileChooser call; it is read when the image reply arrives and is
     * sent back to androidupPic.
     */
    int uploadIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // init
        rootView = activity.getLayoutInflater().inflate(
                R.layout.molowebview_activity, null);

        // init webview
        webView = (GuestBookWebView) rootView.findViewById(R.id.wv_Explorer);
        // Kept invisible until onPageLoadDone so a half-loaded page is never shown, neither on its
        // own nor behind the failure panel.
        webView.setVisibility(View.INVISIBLE);

        // get connet fail resource
        connectFailHint = rootView.findViewById(R.id.ll_ConnetFailHint);
        errorMsg = (TextView) rootView.findViewById(R.id.tv_ErrorMsg);

        retryButton = rootView.findViewById(R.id.btn_Retry);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // retry loading!
                loadGuestbook(url);
            }
        });

        // init
        chooserBuilder = new AlertDialog.Builder(activity);
        verifyDialog = new Dialog(activity, R.style.dialog);
        // get loader
        loadingController = OfflineService.controllers.getFileControllers().getImageFileController();

        webView.setNoInternetListener(new GuestBookNoInternetListener() {

            @Override
            public void onPageIsFinish(String url) {
                // page is finish
                activity.finish();
            }

            @Override
            public void onVerifyFailed(String reason) {
                showConnectFailure();
            }

            // Guestbook URLs go back through loadGuestbook, so they get the same network check and
            // become the retry URL; any other URL is handed to an outside app and reported as
            // handled with true.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // check is guestbook url
                if (NewsCategory.isGuestbookUrl(url)) {
                    // load in web view
                    loadGuestbook(url);

                } else {
                    // 用手段開啟其他額的url
                    Intent it = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    activity.startActivity(it);
                    return true;
                }
                return false;
            }

            @Override
            public void onNoInternet() {
                // connect fail
                showConnectFailure();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Connect fail!
                showConnectFailure();
            }

            @Override
            public void onVerifyError() {
                // Shows a non-cancelable lock hint; its dismiss listener finishes the activity, so
                // the user can't get back to the page once verification errors.
                MessageDialog dialog = new MessageDialog(activity,
                        new DialogDismissListener() {

                            @Override
                            public void dialogDissmiss() {
                                activity.finish();
                                verifyDialog.dismiss();
                            }
                        });
                dialog.setMessage(R.string.hint_guestbook_lock);

                verifyDialog.setContentView(dialog.getView());
                // disable dismiss
                verifyDialog.setCancelable(false);
                verifyDialog.show();
            }

            @Override
            public void onPageLoadDone(WebView view, String url) {
                // Ends the loading state begun in loadGuestbook before the page is revealed and
                // the failure panel is hidden.
                stopLoading();
                webView.setVisibility(View.VISIBLE);
                // show web
                connectFailHint.setVisibility(View.GONE);
            }

        });

        // setting result
        webView.setResultListener(new MoloWebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Every console message is reported as handled here.
                return true;
            }

            @Override
            public boolean onJsAlert(String message, JsResult result) {
                // get js message
                Log.i("Tessa", "message: " + message);
                // The alert is confirmed at once without any dialog, so the script continues and
                // the user never sees the message.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(String message, JsResult result) {
                // Returning false leaves confirm dialogs to the WebView's default handling, which
                // answers the page with the user's choice.
                return false;
            }

        });

        // Scripts call the bridge by this name, e.g. MoloAppInterface.openFileChooser(2).
        webView.addJavascriptInterface(new MoloWebJsInterface(this),
                "MoloAppInterface");

        // set view
        connectFailHint.setVisibility(View.GONE);
        // A missing "URL" extra gives null, which loadGuestbook turns into the failure panel.
        loadGuestbook(getIntent().getStringExtra("URL"));
        setView(rootView);

    }

    /**
     * Rejects the load when there is no network, the URL is null or it is not a guestbook URL,
     * leaving the stored url unchanged; otherwise it saves the URL first so retry reuses it, then
     * loads it and starts the loading state.
     */
    final void loadGuestbook(String url) {
        if (!NetworkUtils.isNetworkAvailable(activity) || url==null
                || !NewsCategory.isGuestbookUrl(url)) {
            // error!!!
            showConnectFailure();
        } else {
            this.url = url;
            // load url
            webView.loadUrl(url);
            startLoading();

        }
    }

    /**
     * The common error path for every listener error and every rejected load; it always shows the
     * same connect-fail text, whatever the cause.
     */
    final void showConnectFailure() {
        stopLoading();
        // show error layer
        webView.setVisibility(View.INVISIBLE);
        connectFailHint.setVisibility(View.VISIBLE);
        errorMsg.setText(R.string.hint_ConnectFail);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, such as a cancelled chooser, are ignored and no callback
        // is registered.
        if (resultCode == Activity.RESULT_OK) {
            // get temp file path
            File temp = new File(TempFilePath.imagePath);

            if (temp.exists()) {
                // send load job
                Message r = MessageFactory.obtain(19912, temp, uploadIndex);
                // send message directly!!
                OfflineService.core.sendMessage(r);
                // assign
                loadingController.addCallback(this);

            } else {
                // no exist, error handle !!!!
                Log.e(getClass().getName(), "file not exist");

            }
        }
    }

    @Override
    public void onBackPressed() {
        // web back or activity finish!
        if (connectFailHint.getVisibility()==View.VISIBLE) {
            activity.finish();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                webView.loadUrl("javascript:doBack()");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // should clear it
        if (webView != null) {
            // Detached from its parent and emptied before destroy(), so no layout still holds the
            // destroyed view.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void response_ImageFileSuccess(Object entry) {
        // send resource to js
        if (entry instanceof String) {
            // Only String entries are forwarded to the page; any other entry is dropped, but the
            // callback is still removed below.
            final String path = (String) entry;
            // Posted to the UI thread because WebView calls must run there.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The success path sends uploadIndex; the error path sends
                    // errorID in that slot with an empty path.
                    webView.loadUrl(String.format(
                            "javascript:androidupPic(%d,'%s')", uploadIndex, path));

                }
            });
        }
        // clear callback!
        loadingController.removeCallback(this);
    }

    @Override
    public void response_ImageFileError(int errorID) {
        // send error path
        final int index = errorID;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // For example, errorID 3 produces javascript:androidupPic(3,'').
                webView.loadUrl(String.format(
                        "javascript:androidupPic(%d,'%s')", index, ""));

            }
        });
        // clear callback!
        loadingController.removeCallback(this);
    }

}
