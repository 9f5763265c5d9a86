/*
 * Lists the device's albums and collects the user's picks. onCreate copies the media type and pick
 * limit from the launching intent into static fields that the grid and pager classes read. It
 * wires the buttons and asks RoomLoader to show and load, and deliver then receives the album
 * groups. The store listener is added on resume and removed on pause. When the child screen with
 * request code 1 returns, its path list replaces the local one. Result 1 forwards the paths to
 * this activity's caller and finishes; any other result reloads the albums.
 */
package molo.molophotobrowse.photo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.room.RoomLoader;
import gs.molo.moloapp.callback.list.ListCallback;

import java.util.ArrayList;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;
import molo.gui.image.ImageSizing;
import molo.gui.utils.callback.DismissListener;
import molo.molophotobrowse.AlbumInfo;

public class PhotoListActivity extends moloActivity implements ListCallback, DismissListener {
    /**
     * Static, so every new launch overwrites the mode for all screens. In the shown code, 1 allows
     * several picks with check boxes, while 0 and 2 pick one photo.
     */
    public static int mediaType;
    /**
     * Read by the check-box listeners as the selection cap. It defaults to 20 when the intent
     * omits it.
     */
    public static int maxImageNumber;
    public ImageSizing dialogHelper;
    private boolean isFirstLoad = true;
    private AlbumAdapter adapter;
    private Button sendButton;
    private TextView cancelText;
    private ListView listView;
    private RelativeLayout bottomLayout;
    private FrameLayout sendLayout;
    private LinearLayout registeredLayout;
    private TextView selectNumberText;
    private FrameLayout selectLayout;
    /**
     * Created in a field initializer, so the listener exists before onCreate binds it to the
     * buttons.
     */
    View.OnClickListener clickListener = new ListButtonClickListener(this);
    Dialog sendDialog;
    Button albumButton;
    Button selectedButton;
    ArrayList photoGroups;
    ArrayList selectedPaths;
    private RoomLoader mediaCache;

    // The first delivery sets up the album list; later ones only refresh it.
    @Override
    public final void deliver(ArrayList groups) {
        photoGroups = groups;
        if (isFirstLoad) {
            // Emptiness is judged by the first group only, and get(0) needs at least one group in
            // the list. With no photos, the bars hide and the empty-state layout shows.
            if (((AlbumInfo) photoGroups.get(0)).thumbnails.size() == 0) {
                bottomLayout.setVisibility(View.INVISIBLE);
                sendLayout.setVisibility(View.INVISIBLE);
                registeredLayout.setVisibility(View.VISIBLE);
            } else {
                adapter = new AlbumAdapter(this);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AlbumItemClickListener(this));
            }
            // Only the first delivery builds the adapter; later deliveries just refresh it.
            isFirstLoad = false;
        } else {
            // The adapter is still null if the first delivery found no photos.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void dialogDissmiss() {
        // Callback from DismissListener; it closes the send dialog.
        sendDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A null data intent keeps the current selections.
                if (data != null) {
                    selectedPaths.clear();
                    selectedPaths = data.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST");
                }
                switch (resultCode) {
                    case 1:
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", selectedPaths);
                        // The child's result 1 is forwarded to this activity's caller as result
                        // code 0.
                        setResult(0, intent);
                        finish();
                        break;
                    default:
                        // Any other result reloads the albums so counts reflect edits made in the
                        // child screen.
                        RoomLoader.requestLoad();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Hardware acceleration exists from API 11. Any exception here is swallowed so that
            // creation continues.
            if (Build.VERSION.SDK_INT >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception exception) {
        }
        setContentView(R.layout.album_list_activity);
        dialogHelper = new ImageSizing(this);
        mediaCache = OfflineService.injector.getPhotoController().getPhotoBrowseStore();
        RoomLoader.requestShow(this);
        RoomLoader.requestLoad();
        // A missing "Type" extra means mode 0, a single pick.
        mediaType = getIntent().getIntExtra("Type", 0);
        maxImageNumber = getIntent().getIntExtra("MaxImageNumber", 20);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottomLayout);
        sendLayout = (FrameLayout) findViewById(R.id.fl_sendLayout);
        registeredLayout = (LinearLayout) findViewById(R.id.ll_registedLayout);
        listView = (ListView) findViewById(R.id.lv_listView);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        sendButton = (Button) findViewById(R.id.btn_send);
        albumButton = (Button) findViewById(R.id.btn_album);
        selectedButton = (Button) findViewById(R.id.btn_selected);
        selectNumberText = (TextView) findViewById(R.id.tv_selectNumber);
        selectLayout = (FrameLayout) findViewById(R.id.fl_selectLayout);
        // The bottom bar and send area appear only in multi-pick mode 1.
        if (mediaType == 1) {
            bottomLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.GONE);
        }
        cancelText.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        albumButton.setOnClickListener(clickListener);
        selectedButton.setOnClickListener(clickListener);
        sendDialog = new Dialog(this, R.style.dialog);
        // onResume reads this list's size, so it must exist before the first resume.
        selectedPaths = new ArrayList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with addListener in onResume, so store updates arrive only while the screen is in
        // front.
        mediaCache.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count badge stays hidden when nothing is chosen or in single-pick modes. Otherwise
        // it shows the count as text, for example "3".
        if (selectedPaths.size() == 0 || mediaType == 0 || mediaType == 2) {
            selectLayout.setVisibility(View.INVISIBLE);
        } else {
            selectLayout.setVisibility(View.VISIBLE);
            selectNumberText.setText(selectedPaths.size() + "");
        }
        mediaCache.addListener((ControllerListener) this);
    }
}
