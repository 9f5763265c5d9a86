/*
 * Hosts a web page for creating or editing a membership card inside a MoCardWebView and connects
 * it to native Android code. onCreate wires the views, a page-lifecycle listener, a chrome client
 * for JavaScript alerts and a JavaScript interface named MoloAppInterface, then loads the URL
 * taken from the edit-card category model. The page drives the flow by calling doCancel,
 * openFileChooser and request_Auth on the interface, and native code answers by evaluating
 * javascript: URLs such as response_Uri, response_Auth and request_doCancel. The activity finishes
 * with result 1 after the page reports it is finished, or with 2 on cancel, no network or failed
 * verification.
 */
package molo.membershipcard.mymembershipcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import gs.molo.moloapp.model.news.NewsCategory;
import gs.molo.moloapp.service.card.MyCardService;
import gs.molo.moloapp.service.card.callback.MyCardCallback;
import molo.Data.Extra.NetworkUtils;
import molo.Data.Extra.TempFilePath;
import molo.Data.MembershipCard.MyMembershipCardInfo;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gallery.MultimediaDetailActivity;
import molo.gui.utils.ConfirmDialog;
import molo.gui.utils.MessageDialog;
import molo.gui.utils.listener.DialogDismissListener;
import molo.webview.MoCardNoInternetListener;
import molo.webview.MoCardWebView;
import molo.webview.MoloWebChromeClient;

/**
 * 新增編輯名片
 *
 */
public class MyMembershipCardEditActivity extends moloProcActivity {

    // URL
    private String url;
    // services
    private MyCardService cardService;

    /**
     * Supplies the page address, read once in onCreate, so every retry reloads that same URL.
     */
    private NewsCategory cardModel;

    // UI
    MyMembershipCardEditActivity activity;
    FrameLayout rootLayout;
    /**
     * Starts invisible and is shown only by onPageLoadDone, so a half-loaded or failed page is
     * never displayed.
     */
    MoCardWebView webView = null;
    /**
     * One Dialog is reused for both the JavaScript alert and the cancel confirmation:
     * setContentView replaces its content each time, so only one of them can be open, and either
     * dismiss handler closes whichever is showing.
     */
    Dialog openDialog = null;
    /**
     * Shared builder; each openFileChooser call sets its items and neutral button again before
     * showing a fresh dialog from it.
     */
    AlertDialog.Builder dialogBuilder = null;
    public LinearLayout connectFailHint;
    public TextView errorMsg;
    Button retryButton;
    LinearLayout.LayoutParams layoutParams;

    private MoloWebJsInterface jsInterface = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anonymous listeners below reach the outer activity through this field.
        activity = this;


        // UI
        rootLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.membershipcard_fillwebview_activity, null);

        webView = (MoCardWebView) rootLayout.findViewById(R.id.wv_Explorer);
        webView.setVisibility(View.INVISIBLE);
        connectFailHint = (LinearLayout) rootLayout.findViewById(R.id.ll_ConnetFailHint);
        errorMsg = (TextView) rootLayout.findViewById(R.id.tv_ErrorMsg);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        retryButton = (Button) rootLayout.findViewById(R.id.btn_Retry);
        retryButton.setOnClickListener(retryListener);

        openDialog = new Dialog(activity, R.style.dialog);
        dialogBuilder = new AlertDialog.Builder(activity);

        // 設定service
        cardService = OfflineService.serviceManager.getMembershipCardServices().getMyCardService();
        // Must be non-null, because its getUrl result is loaded unconditionally further down.
        cardModel = OfflineService.modelManager.membershipCardModel.getEditCardCategory();

        MoCardNoInternetListener callback = new MoCardNoInternetListener() {

            @Override
            public void onPageLoadDone(WebView view, String url) {

                // Reveals the page and stops the loading indicator started at the end of onCreate.
                webView.setVisibility(View.VISIBLE);
                activity.stopLoading();

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the web view ends invisible and the connect-fail hint with its
                // retry button appears; retryListener hides the hint and loads again.
                activity.stopLoading();
                view.setVisibility(View.GONE);
                webView.setVisibility(View.INVISIBLE);
                connectFailHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoInternet() {
                // Without network the activity closes at once with result 2 instead of showing the
                // retry hint.
                activity.setResult(2);
                activity.finish();
            }

            // The page signals completion here; the user's card is reloaded through
            // MyCardService.loadMyCard before closing, and result 1 is set on failure, error and
            // success alike, so a failed refresh still reports completion. Each outcome posts
            // setResult and finish to the UI thread.
            @Override
            public void onPageIsFinish(String url) {
                Log.i("GON", activity.getClass().getName() + ":onMyCardCreateDone:建完卡了哦");
                MyCardService.loadMyCard(new MyCardCallback() {
                    @Override
                    public void onFailed(final String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.setResult(1);
                                activity.finish();
                            }
                        });

                    }

                    @Override
                    public void onError(int errorType) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.setResult(1);
                                activity.finish();
                            }
                        });
                    }

                    @Override
                    public void onDone(MyMembershipCardInfo result) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.setResult(1);
                                activity.finish();
                            }
                        });

                    }
                });



            }

            public void onVerifyFailed(String msg) {
                activity.setResult(2);
                activity.finish();
            }
        };

        webView.setNoInternetListener(callback);

        webView.setResultListener(new MoloWebChromeClient() {


            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true consumes the page's console messages.
                return true;
            }

            @Override
            public boolean onJsAlert(String message, final JsResult result) {

                // Shows the alert text in the shared, non-cancelable openDialog; result.confirm in
                // the dismiss listener releases the page's blocked alert call, which would
                // otherwise stay waiting.
                MessageDialog dialog = new MessageDialog(activity, new DialogDismissListener() {

                    @Override
                    public void dialogDissmiss() {
                        result.confirm();
                        openDialog.dismiss();
                    }
                });
                dialog.setMessage(message);
                openDialog.setContentView(dialog.getView());
                openDialog.setCancelable(false);
                openDialog.show();

                return true;
            }

            @Override
            public boolean onJsConfirm(String message, JsResult result) {
                return false;
            }


        });


        // Registered before the first loadUrl, so the object is present when the page's scripts
        // first run.
        jsInterface = new MoloWebJsInterface(this, this, webView);
        webView.addJavascriptInterface(jsInterface, "MoloAppInterface");

        connectFailHint.setVisibility(View.GONE);

        url = cardModel.getUrl();
        loadCardPage();
        setView(rootLayout);
        // The indicator is stopped only by onPageLoadDone or onReceivedError.
        activity.startLoading();


    }

    /**
     * Checks connectivity first; when offline it only shows the fail hint and a toast and leaves
     * the web view untouched. Called from onCreate and from the retry button.
     */
    final void loadCardPage() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            webView.loadUrl(url);
        } else {
            connectFailHint.setVisibility(View.VISIBLE);
            activity.showToast(R.string.hint_Disconnect);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both chooser request codes, 0 and 1, are handled alike: requestCode is ignored and the
        // image is always read from TempFilePath.imagePath.
        if (resultCode == Activity.RESULT_OK) {
            File f = new File((TempFilePath.imagePath));
            if (f.exists()) {

                try {
                    byte[] b = NetworkUtils.readFileBytes(f);
                    // NO_WRAP keeps the Base64 text on one line, because a line break would end
                    // the single-quoted JavaScript string built below. For example, 3 image bytes
                    // become 4 Base64 characters appended after the data: prefix.
                    final String dataUri = "data:image/jpg;base64," + Base64.encodeToString(b, Base64.NO_WRAP);

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            webView.loadUrl(String.format("javascript:response_Uri('%s')", dataUri));
                        }
                    });

                } catch (Exception e) {
                    // A read failure is only printed, and the page receives no response_Uri call.
                    e.printStackTrace();
                }

            } else {
                Log.e(getClass().getName(), "file not exist");
            }


        }


    }

    /**
     * Does not call super, so Back never closes the activity here; the page's request_doCancel
     * decides, and closing happens only when it calls doCancel.
     */
    @Override
    public void onBackPressed() {
        //Molo自己處理
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl("javascript:request_doCancel()");
            }
        });
    }

    View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            connectFailHint.setVisibility(View.GONE);
            loadCardPage();
        }
    };

    /**
     * WebView invokes these methods on a background thread, so every UI change is posted with
     * runOnUiThread. In this activity owner and activity are the same instance.
     */
    class MoloWebJsInterface {

        final MyMembershipCardEditActivity owner;
        Activity activity = null;
        MoCardWebView moCardWebView = null;

        public MoloWebJsInterface(MyMembershipCardEditActivity owner, Activity activity,
                MoCardWebView moCardWebView) {
            this.owner = owner;
            this.activity = activity;
            this.moCardWebView = moCardWebView;
        }

        @JavascriptInterface
        public void doCancel(final int modifyModel) {


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (modifyModel > 0) {

                        ConfirmDialog dialogMaker = new ConfirmDialog(activity, owner.getString(R.string.no),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // "No" only closes the dialog and leaves the page open.
                                        owner.openDialog.dismiss();
                                    }
                                }, owner.getString(R.string.yes),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // "Yes" ends the activity with result 2, the same code as
                                        // an unconfirmed cancel.
                                        activity.setResult(2);
                                        activity.finish();
                                        owner.openDialog.dismiss();
                                    }
                                });
                        dialogMaker.setMessage(R.string.hint_message_CancelEdit);
                        owner.openDialog.setContentView(dialogMaker.getView());
                        owner.openDialog.setCancelable(false);
                        owner.openDialog.show();

                    } else {
                        activity.setResult(2);
                        activity.finish();
                    }
                }
            });

        }

        @JavascriptInterface
        public void openFileChooser() {

            // Index 0 takes a photo and index 1 picks from the album, matching the switch cases
            // below.
            final String[] array = {owner.getString(R.string.talking_Photo), owner.getString(R.string.select_From_Album2)};

            owner.dialogBuilder.setItems(array, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    Intent intent;
                    switch (which) {
                        case 0:
                            intent = new Intent(activity, MultimediaDetailActivity.class);
                            intent.putExtra("Type", 18);
                            // The chosen image comes back through onActivityResult, which forwards
                            // it to the page as a data URI.
                            activity.startActivityForResult(intent, 0);
                            break;
                        case 1:
                            intent = new Intent(activity, MultimediaDetailActivity.class);
                            intent.putExtra("Type", 17);
                            activity.startActivityForResult(intent, 1);
                            break;
                        default:
                            break;
                    }
                }
            });

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.dialogBuilder.setNeutralButton(R.string.cancel, null);
                    owner.dialogBuilder.show();
                }
            });
        }

        @JavascriptInterface
        public void request_Auth(final String callback) {

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The moloid and session key are inserted as quoted strings, but callback is
                    // inserted unquoted, so the page must pass a JavaScript expression. For
                    // example, callback "onAuth" yields response_Auth('id', 'key', onAuth).
                    moCardWebView.loadUrl(String.format("javascript:response_Auth('%s', '%s', %s)",
                            OfflineService.modelManager.userModel.getSelf().getMoloid(),
                            molo.common.session.SessionInfo.sessionKey, callback));
                }
            });
        }

    }

}
