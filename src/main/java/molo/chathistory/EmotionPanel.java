/*
 * Builds and drives the chat screen's emotion panel: an emoticon tab, an actor tab with a comic
 * grid, a bar of emotion sources and a photo-paste panel. The constructor inflates the layout,
 * sizes the bar at a sixth of the screen width per cell, shows the actor view and posts message
 * 18002 to the model. It also registers with the emotion controller, whose callbacks (onRefresh,
 * onDataLoaded, onDataChanged) refill or reset the views. selectedActor is the state that every
 * listener and the bar adapter share. loadEmotions rebuilds itemList for that value and installs a
 * fresh EmotionHistoryAdapter on the comic grid.
 */
package molo.chathistory;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.EmotionController;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.emotion.EmotionListCallback;
import molo.emotion.PhotoPastePanel;

public final class EmotionPanel implements ControllerListener, EmotionListCallback {
    public Button emotionTabButton, actorTabButton;
    public HorizontalScrollView downBarScroll;
    LayoutInflater inflater;
    public ChatHistoryActivity activity;
    public PhotoPastePanel actorPanel;
    public EmotionController emotionService;
    public Button deleteButton, closeButton;
    /**
     * Holds the current source: -2 is recent, -3 is photo paste and any other value is a set ID.
     * The bar adapter's constructor replaces the 0 default with -2 before any loading.
     */
    public int selectedActor = 0;
    TextView noRecentText;
    /**
     * Holds the last tab chosen by the tab listeners, 1 for actor or 2 for emoticon; showPanel
     * takes its mode as an argument rather than reading this field.
     */
    int panelMode = 0;
    Handler handler = new Handler();
    private LinearLayout rootView;
    private FrameLayout photoPasteFrame;
    private FrameLayout contentFrame;
    private FrameLayout comicFrame;
    private EmotionBarAdapter barAdapter;
    private TextView noInternetText;

    private GridView emotionGrid;
    private GridView comicGrid;
    private GridView emotionBarGrid;

    /**
     * Holds the icon ID strings for the comic grid; loadEmotions clears and refills it and hands
     * this same list to each new adapter.
     */
    private List itemList = new ArrayList();

    private EmotionHistoryAdapter historyAdapter;

    private LinearLayout.LayoutParams photoParams, contentParams;
    private LinearLayout overTimeLayout;
    private View pasteView;

    public EmotionPanel(ChatHistoryActivity chatHistoryActivity) {
        this.activity = chatHistoryActivity;
        this.emotionService = OfflineService.injector.getEmotionController();
        emotionService.addListener(this);
        this.inflater = activity.getLayoutInflater();
        this.rootView = (LinearLayout) this.inflater.inflate(R.layout.emotion, null);

        emotionTabButton = (Button) rootView.findViewById(R.id.btn_EmotionTab);
        actorTabButton = (Button) rootView.findViewById(R.id.btn_ActorEmotionTab);
        emotionBarGrid = (GridView) rootView.findViewById(R.id.gv_EmotionBar);
        barAdapter = new EmotionBarAdapter(this);
        // Each bar cell is a sixth of the screen wide, so the grid is one row of getCount columns.
        // On a 1080-pixel screen with 2 owned sets that is 180 * 5 = 900 px.
        emotionBarGrid.getLayoutParams().width = OfflineService.screenWidth / 6 * barAdapter.getCount();
        emotionBarGrid.setNumColumns(barAdapter.getCount());
        emotionBarGrid.setAdapter(barAdapter);

        downBarScroll = (HorizontalScrollView) rootView.findViewById(R.id.hsv_Emotion_Actor_DownBar);
        contentFrame = (FrameLayout) rootView
                .findViewById(R.id.ll_EmotionContent);
        emotionGrid = (GridView) rootView.findViewById(R.id.gv_EmotionContent);
        comicFrame = (FrameLayout) rootView
                .findViewById(R.id.fl_EmotionContent_ComicActor);
        comicGrid = (GridView) rootView.findViewById(R.id.gv_EmotionContent_ComicActor);
        noRecentText = (TextView) rootView.findViewById(R.id.tv_notrecent);
        overTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_EmotionOverTime);
        deleteButton = (Button) rootView.findViewById(R.id.btn_EmotionDelete);
        closeButton = (Button) rootView.findViewById(R.id.btn_Close);
        actorPanel = new PhotoPastePanel(this.activity);
        pasteView = actorPanel.getView();
        photoPasteFrame = (FrameLayout) rootView.findViewById(R.id.ll_photoPaste);
        noInternetText = (TextView) rootView.findViewById(R.id.tv_no_internet);
        photoPasteFrame.addView(pasteView);

        // Gives the content frame two heights: wrap content for short lists and half the screen
        // height for long ones.
        photoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                OfflineService.displayMetrics.heightPixels / 2);

        // selectedActor is already -2 here, so showPanel takes the fixed-height branch rather than
        // the photo-paste one.
        showPanel(1);
        Message msg = MessageFactory
                .createMessage(18002);
        OfflineService.model.postMessage(msg);

        emotionGrid.setOnItemClickListener(new EmotionInsertListener(this));
        this.emotionTabButton.setOnClickListener(new EmotionTabListener(this));
        this.actorTabButton.setOnClickListener(new ActorTabListener(this));
        this.closeButton.setOnClickListener(new CloseListener(this));
        this.deleteButton
                .setOnClickListener(new DeleteEmotionListener(this));
    }

    // 1 shows the actor panel, 2 the emotion tab
    final void showPanel(int mode) {
        // Everything is hidden and both tabs enabled first, so each case only turns on its own
        // views and disables its own tab. Any other mode leaves the panel blank.
        emotionGrid.setVisibility(View.GONE);
        comicFrame.setVisibility(View.GONE);
        photoPasteFrame.setVisibility(View.INVISIBLE);
        downBarScroll.setVisibility(View.GONE);
        emotionTabButton.setEnabled(true);
        actorTabButton.setEnabled(true);

        switch (mode) {
            case 1:
                comicFrame.setVisibility(View.VISIBLE);
                actorTabButton.setEnabled(false);
                downBarScroll.setVisibility(View.VISIBLE);
                // The photo-paste layout matches loadEmotions' -3 branch: fewer than 9 pastes use
                // the wrap-content frame and 9 or more use half the screen height.
                if (selectedActor == -3) {
                    if (actorPanel.getPhotoPasteCount() < 9) {
                        contentFrame.setLayoutParams(photoParams);
                    } else {
                        contentFrame.setLayoutParams(contentParams);
                    }
                    noRecentText.setVisibility(View.INVISIBLE);
                    photoPasteFrame.setVisibility(View.VISIBLE);
                    // Without a network the paste view is hidden and the no-internet text is shown
                    // in its place.
                    if (AppUtils.isNetworkAvailable(this.activity)) {
                        pasteView.setVisibility(View.VISIBLE);
                        noInternetText.setVisibility(View.GONE);
                    } else {
                        pasteView.setVisibility(View.INVISIBLE);
                        noInternetText.setVisibility(View.VISIBLE);
                    }

                    actorPanel.refresh();
                } else {
                    contentFrame.setLayoutParams(contentParams);
                }
                // getCurrentFocus can be null, and its window token is needed to hide the soft
                // keyboard, so the call is skipped when nothing has focus.
                if (activity.getCurrentFocus() != null) {
                    activity.inputMethodManager.hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case 2:
                contentFrame.setVisibility(View.VISIBLE);
                emotionGrid.setVisibility(View.VISIBLE);
                contentFrame.setLayoutParams(photoParams);
                emotionTabButton.setEnabled(false);
                break;
            default:
                break;

        }
    }

    // -2 lists the recent emotions, -3 shows the photo paste panel, 128 lists icons 12800 to 12839
    final void loadEmotions(int iconOwner) {
        // An expired set shows only the expired notice; itemList and the comic grid's adapter are
        // left as they were.
        if (OfflineService.instance.getModel().stickerModel.expiredEmotions
                .contains(iconOwner)) {
            comicFrame.setVisibility(View.GONE);
            overTimeLayout.setVisibility(View.VISIBLE);
            Log.e("過期了", "過期了");
        } else {
            comicFrame.setVisibility(View.VISIBLE);
            overTimeLayout.setVisibility(View.GONE);
            this.itemList.clear();
            List emotionIds = null;
            // Recent IDs are stored as strings because EmotionHistoryAdapter parses its icon IDs
            // back with Integer.parseInt.
            if (iconOwner == -2) {
                emotionIds = OfflineService.instance.getModel().stickerModel.getRecentEmotions();
                for (int id : (List<Integer>) emotionIds) {
                    this.itemList.add(String.valueOf(id));
                }
                // The no-recent hint shows only for an empty list while the recent source is
                // selected.
                if (emotionIds.size() == 0
                        && this.selectedActor == -2) {
                    noRecentText.setVisibility(View.VISIBLE);
                } else {
                    noRecentText.setVisibility(View.INVISIBLE);
                }
                // Up to 15 recents use the wrap-content frame; 16 or more switch to half the
                // screen height.
                if (emotionIds.size() < 16) {
                    contentFrame.setLayoutParams(photoParams);
                } else {
                    contentFrame.setLayoutParams(contentParams);
                }
                photoPasteFrame.setVisibility(View.INVISIBLE);
            } else {
                if (iconOwner == -3) {
                    if (actorPanel.getPhotoPasteCount() < 9) {
                        contentFrame.setLayoutParams(photoParams);
                    } else {
                        contentFrame.setLayoutParams(contentParams);
                    }
                    noRecentText.setVisibility(View.INVISIBLE);
                    photoPasteFrame.setVisibility(View.VISIBLE);
                    if (AppUtils.isNetworkAvailable(this.activity)) {
                        pasteView.setVisibility(View.VISIBLE);
                        noInternetText.setVisibility(View.GONE);
                    } else {
                        pasteView.setVisibility(View.INVISIBLE);
                        noInternetText.setVisibility(View.VISIBLE);
                    }
                    actorPanel.refresh();
                } else {
                    if (iconOwner == 128) {
                        final String actorBase = "128";
                        String needSur;
                        // Pads the index to two digits: i = 7 gives 12807 and i = 23 gives 12823.
                        for (int i = 0; i < 40; i++) {
                            needSur = actorBase;
                            if (i < 10) {
                                needSur += "0" + i;
                            } else {
                                needSur += i;
                            }
                            this.itemList.add(needSur);
                        }
                    } else {
                        try {
                            // Other sets are read from a directory named by the set ID under
                            // AppConfig.otpCode. A missing directory or a null listing leaves
                            // itemList empty.
                            File foo = new File(AppConfig.otpCode + iconOwner + "/");
                            if (foo.exists()) {
                                File[] stickerFiles = foo.listFiles();
                                if (stickerFiles != null) {
                                    for (int i = 0; i < stickerFiles.length; i++) {
                                        // Numeric file names become IDs one lower with a two-digit
                                        // suffix: for set 130, 1.png gives 13000 and 12.png gives
                                        // 13011. Non-numeric names are skipped.
                                        String sticker = stickerFiles[i].getName().replace(".png", "");
                                        if (AppUtils.isNumeric(sticker)) {
                                            int stickerid = Integer.parseInt(sticker);
                                            stickerid--;
                                            String needSur = String.valueOf(iconOwner);
                                            if (stickerid < 10) {
                                                needSur += "0" + stickerid;
                                            } else {
                                                needSur += stickerid;
                                            }
                                            this.itemList.add(needSur);
                                        }
                                    }
                                    // For file numbers 1 to 100 all IDs of a set share its prefix
                                    // and a two-digit suffix, so string order here equals numeric
                                    // order.
                                    Collections.sort(this.itemList);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading the directory is printed, and the grid
                            // shows whatever was added before it.
                            e.printStackTrace();
                        }
                    }
                    contentFrame.setLayoutParams(contentParams);
                    noRecentText.setVisibility(View.INVISIBLE);
                    photoPasteFrame.setVisibility(View.INVISIBLE);
                }
            }

            // A new adapter is built on each load, with the source as iconMode and itemList as its
            // ID list; the shared send listener is attached again each time.
            historyAdapter = new EmotionHistoryAdapter(iconOwner, this,
                    this.itemList, activity);
            comicGrid.setAdapter(historyAdapter);
            comicGrid.setOnItemClickListener(this.itemClickListener);
        }
    }

    /**
     * Returns to the recent source by reloading it, re-enabling every bar button, redrawing the
     * bar and scrolling it to the start. The redraw's bind of position 0 disables Recent again
     * because selectedActor is -2.
     */
    private void resetToRecent() {
        selectedActor = -2;
        loadEmotions(selectedActor);
        this.barAdapter.enableAll();
        this.barAdapter.notifyDataSetChanged();
        this.downBarScroll.scrollTo(0, 0);
    }

    @Override
    public final void onRefresh() {
        // The owned-set count may have changed, so the bar's width and column count are recomputed
        // before the reset and redraw.
        this.emotionBarGrid.getLayoutParams().width = OfflineService.screenWidth
                / 6 * this.barAdapter.getCount();
        emotionBarGrid.setNumColumns(barAdapter.getCount());

        resetToRecent();
        this.barAdapter.notifyDataSetChanged();
    }

    /**
     * Picks a source from outside the bar. selectedActor is set before showPanel, so showPanel's
     * -3 branch sees the new value; only the matching owned-set button is then disabled.
     */
    public final void selectActor(int actor) {
        selectedActor = actor;
        showPanel(1);
        loadEmotions(selectedActor);
        this.barAdapter.enableAll();
        this.barAdapter.disableSelected(actor);
        this.barAdapter.notifyDataSetChanged();
    }

    /**
     * A field initializer, so the listener exists before the constructor body runs and before any
     * loadEmotions call attaches it.
     */
    AdapterView.OnItemClickListener itemClickListener = new SendEmotionListener(this);

    @Override
    public final void onDataLoaded(List aList) {
        // Each delivered list becomes a new resource-ID adapter for the emoticon tab grid,
        // replacing the previous one.
        EmotionHistoryAdapter recentAdapter = new EmotionHistoryAdapter(activity, aList);
        emotionGrid.setAdapter(recentAdapter);
    }

    @Override
    public final void onDataChanged(List idList,
                                    List changedActorIds) {
        resetToRecent();
        // After resetToRecent, selectedActor is -2, so this takes -2 out of changedActorIds; the
        // Integer cast makes remove drop by value, not by index. The rest are posted with code
        // 18005.
        changedActorIds.remove((Integer) selectedActor);
        Message msg = MessageFactory.createMessage(
                18005,
                changedActorIds);
        OfflineService.model.postMessage(msg);

        barAdapter.notifyDataSetChanged();

        // An empty ID list switches the comic grid to set 128, whose 40 icons are listed without
        // reading any files.
        if (idList.size() == 0) {
            selectedActor = 128;
            loadEmotions(selectedActor);
            barAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds the bar cells only; the bar's size and the comic grid are untouched.
     */
    public final void refresh() {
        this.barAdapter.notifyDataSetChanged();
    }

    public final View getRootView() {
        return this.rootView;
    }

}
