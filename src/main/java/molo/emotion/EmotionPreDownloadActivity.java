/*
 * Shows the detail page of one sticker set, chosen by the "EmotionSn" intent extra. Set number 0
 * is the user's own photo-paste collection, with add, crop and delete editing; any other number
 * shows a grid of the set's stickers, its expiry text and download controls. Download requests go
 * out as messages posted to OfflineService.model. Progress and results come back through
 * handleConnectedMessage as Object[] payloads with a type code in slot 0. The activity is
 * registered with the EmotionController only between onResume and onPause, so no updates arrive
 * while it is in the background.
 */
package molo.emotion;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MultipartBuilder;

import gs.molo.moloapp.controller.EmotionController;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.model.StickerInfo;
import gs.molo.moloapp.util.MessageFactory;

import java.io.File;
import java.util.Date;
import java.util.List;

import molo.app.util.AppConfig;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;
import molo.cropimage.CropImageActivity;
import molo.molophotobrowse.photo.PhotoListActivity;

public class EmotionPreDownloadActivity extends moloActivity implements
		View.OnClickListener, ServiceEventListener {
	private DisplayMetrics displayMetrics;
	private LinearLayout rootView;
	private EmotionController emotionController;
	private ScrollView contentScroll;
	/**
	 * Photo-paste file paths, refreshed from the sticker model when the set number is 0.
	 */
	private List emotionPics;
	private PhotoPasteAdapter pasteAdapter;
	private EmotionPreviewAdapter previewAdapter;
	/**
	 * Set number from the launching intent; 0 selects the photo-paste mode.
	 */
	int emotionSn;
	private StickerInfo emotion;
	int emotionCount = 0;
	/**
	 * Top-left position of the enlarged sticker, written by showEnlargedEmotion.
	 */
	int itemX = 0;
	int itemY = 0;
	int selectedIndex = -1;
	long lastTime = 0;
	Handler handler = new Handler();
	GridView previewGrid;
	FrameLayout maskLayout;
	ImageView emotionImage;

	private FrameLayout startDownloadLayout;
	private FrameLayout photoProgressLayout;
	private FrameLayout pastePreviewLayout;
	private FrameLayout editLayout;
	private FrameLayout addBigLayout;
	private FrameLayout noImageDelLayout;

	private GridView pasteGrid;
	private LinearLayout downloadingLayout;

	private ProgressBar downloadProgress;
	private TextView downloadHintView;
	private Button startDownloadButton;
	private Button cancelDownloadButton;
	private TextView emotionNameView;
	private TextView timeLimitView;
	private TextView connectFailView;
	ProgressBar previewProgress;
	NetworkImageView emotionPreview;
	TextView tipsView;
	private TextView titleView;
	private TextView editSuccessView;

	private ImageView pasteEditButton;

	/**
	 * Any progress report hides the start layout, so a download that began elsewhere still
	 * switches this page to the progress view.
	 */
	private void setDownloadProgress(int progress) {
		startDownloadLayout.setVisibility(LinearLayout.GONE);
		downloadProgress.setProgress(progress);
	}

	private void setDownloadHint(String Hint) {
		downloadHintView.setText(Hint);
	}

	// Shows the enlarged sticker over its cell in the preview grid
	static ImageView showEnlargedEmotion(EmotionPreDownloadActivity activity, int index) {
		// Builds the image id as the decimal text of the set number followed by a two-digit index;
		// set 12 with index 3 gives "1203" and index 12 gives "1212".
		int imageId = index < 10 ? Integer.valueOf(activity.emotionSn + "0" + index).intValue()
				: Integer.valueOf("" + activity.emotionSn + index).intValue();
		// The grid has four columns; rows rounds up, so 10 stickers take 2 + 1 = 3 rows.
		int cellWidth = activity.previewGrid.getWidth() / 4;
		int rows = activity.emotionCount / 4
				+ ((activity.emotionCount % 4 == 0) ? 0 : 1);
		int cellHeight = (activity.previewGrid.getHeight() - activity.previewGrid
				.getPaddingBottom()) / rows;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				cellWidth, cellWidth);
		int column = index % 4;
		int row = index / 4;
		activity.itemX = column * cellWidth;
		activity.itemY = cellHeight * row;
		// The enlarged image is a full cell wide, so the first column moves a quarter cell right
		// and the last a fifth left. With 100 px cells, index 4 goes to x 25, index 5 to 100 and
		// index 7 to 280.
		if (index % 4 == 0) {
			activity.itemX = cellWidth / 4 + activity.itemX;
		} else if (index % 4 == 3) {
			activity.itemX -= cellWidth / 5;
		}
		// The top margin adds the tips text height because the grid sits below it in the layout.
		params.setMargins(activity.itemX,
				activity.itemY + activity.tipsView.getHeight(), 0, 0);
		activity.emotionImage.setLayoutParams(params);
		EmotionPreviewAdapter.loadEmotionImage(imageId, activity.emotionImage);
		activity.maskLayout.setVisibility(View.VISIBLE);
		activity.emotionImage.setVisibility(View.VISIBLE);
		return activity.emotionImage;
	}

	/**
	 * The grid cell showing the sticker at the given position (null when it is scrolled out).
	 */
	final View getStickerIconView(int position) {
		return previewGrid.getChildAt(position - previewGrid.getFirstVisiblePosition());
	}

	private void showDownloading() {
		startDownloadLayout.setVisibility(LinearLayout.GONE);
		downloadingLayout.setVisibility(LinearLayout.VISIBLE);
		downloadHintView.setVisibility(TextView.VISIBLE);
		this.setDownloadHint(this.getString(R.string.downloading));
	}

	/**
	 * An expired set loses its start button and gets the "my emotion" title; any other set shows
	 * the start layout and the store title. Both cases re-enable the start button.
	 */
	private void showStartDownload() {
		downloadingLayout.setVisibility(LinearLayout.GONE);
		if (OfflineService.getModel().stickerModel.expiredEmotions
				.contains(this.emotionSn)) {
			this.startDownloadLayout.setVisibility(LinearLayout.GONE);
			this.titleView.setText(OfflineService.instance
					.getString(R.string.title_MyEmotion));
		} else {
			this.startDownloadLayout.setVisibility(LinearLayout.VISIBLE);
			this.titleView.setText(OfflineService.instance
					.getString(R.string.title_EmotionSet));
		}
		startDownloadButton.setEnabled(true);
		downloadHintView.setVisibility(TextView.GONE);
	}

	private void showDownloadComplete() {
		downloadingLayout.setVisibility(LinearLayout.GONE);
		startDownloadLayout.setVisibility(LinearLayout.GONE);
		downloadHintView.setVisibility(TextView.VISIBLE);
		this.setDownloadHint(this.getString(R.string.download_Success));
		this.titleView.setText(OfflineService.instance
				.getString(R.string.title_MyEmotion));
	}

	public final void showEmptyState() {
		this.noImageDelLayout.setVisibility(LinearLayout.VISIBLE);
		this.addBigLayout.setVisibility(LinearLayout.INVISIBLE);
		this.tipsView.setVisibility(TextView.GONE);
	}

	/**
	 * true shows the progress overlay and false makes it invisible; a new ConstantTouchListener
	 * carrying the same flag is attached each time.
	 */
	public final void setEditMode(boolean b) {
		int grav = LinearLayout.INVISIBLE;
		if (b) {
			grav = LinearLayout.VISIBLE;
		}
		View v = photoProgressLayout;
		v.setVisibility(grav);
		photoProgressLayout.setOnTouchListener(new ConstantTouchListener(this,b));
	}

	@Override
	public final void onConnected() {

	}

	@Override
	public final void handleConnectedMessage(Message message) {
		// Slot 0 is the message type. Type 1 carries progress in slot 1 and the set number in slot
		// 2; type 18 carries the set number in slot 1.
		Object[] recvObjects = (Object[]) message.obj;
		int type = (Integer) recvObjects[0];
		switch (type) {
		case 1:
			int emotionSn = ((Integer) recvObjects[2]).intValue();
			int progress = ((Integer) recvObjects[1]).intValue();
			// Progress for other sets is ignored, since the service reports every download.
			if (emotionSn == this.emotionSn) {
				this.setDownloadProgress(progress);
				this.setDownloadHint(this.getString(R.string.downloaded)
						+ progress + "%");
			}
			break;
		case 18:
			if (((Integer) recvObjects[1]).intValue() == this.emotionSn) {
				showDownloadComplete();
				Toast.makeText(
						this,
						String.format("%s", OfflineService.instance
								.getString(R.string.toast_DownloadComplete)),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Types 19 and 20 are not checked against this set's number, so any failure or cancel
		// resets the page to its start state.
		case 19:
			Toast.makeText(
					this,
					this.getString(R.string.string_btn_EmotionPic)
							+ this.getString(R.string.download_Fail),
					Toast.LENGTH_SHORT).show();
			showStartDownload();
			break;
		case 20:
			Toast.makeText(
					this,
					this.getString(R.string.cancel)
							+ this.getString(R.string.title_Download),
					Toast.LENGTH_SHORT).show();
			this.showStartDownload();
			break;

		default:
			break;
		}
	}

	@Override
	public final void onDisconnected() {
		// Resets the bar to 0, disables the start button and shows the downloading layout.
		setDownloadProgress(0);
		startDownloadButton.setEnabled(false);
		showDownloading();
	}

	@Override
	public final void handleDisconnectedMessage(Message message) {

	}

	@Override
	public final void onClosed() {
	}

	/**
	 * Reloads the paste paths and switches between the grid and the "add" prompt. The adapter is
	 * attached only the first time the list is non-empty. Either way it leaves edit mode and
	 * clears the adapter's removedNames before redrawing.
	 */
	public final void refreshPasteList() {
		this.emotionPics = OfflineService.model.stickerModel
				.getPhotoPasteFilePaths();
		if (this.emotionPics.size() > 0) {
			editLayout.setVisibility(LinearLayout.VISIBLE);
			addBigLayout.setVisibility(LinearLayout.INVISIBLE);
			tipsView.setVisibility(TextView.GONE);
			this.noImageDelLayout.setVisibility(LinearLayout.GONE);
			pasteGrid.setVisibility(GridView.VISIBLE);
			this.pasteAdapter.setPhotoPastes(this.emotionPics);
			if (pasteGrid.getAdapter() == null) {
				pasteGrid.setAdapter(pasteAdapter);
			}
		} else {
			this.noImageDelLayout.setVisibility(LinearLayout.GONE);
			editLayout.setVisibility(LinearLayout.INVISIBLE);
			addBigLayout.setVisibility(LinearLayout.VISIBLE);
			tipsView.setVisibility(TextView.VISIBLE);
			pasteGrid.setVisibility(GridView.GONE);
		}
		this.setEditMode(false);
		pasteAdapter.removedNames.clear();
		pasteAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path;
		switch (requestCode) {
		// Result of the photo picker started from the add button. The first selected path goes to
		// the crop screen, which asks for a 240 x 240 image at a 1:1 ratio with type 2, and the
		// result comes back as request 13.
		case 12:
			this.pasteAdapter.setEditMode(false);
			if (data != null) {
				path = data.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST")
						.get(0);
				Intent intent = new Intent(this, CropImageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("path", path);
				bundle.putInt("output_w", 240);
				bundle.putInt("output_h", 240);
				bundle.putInt("Proportion_w", 1);
				bundle.putInt("Proportion_h", 1);
				bundle.putInt("type", 2);
				intent.putExtras(bundle);
				this.startActivityForResult(intent, 13);
				// Shows the progress overlay while the crop screen is open.
				setEditMode(true);
			}
			break;
		default:
			break;
		// Only a successful crop hides the overlay.
		case 13:
			if (resultCode == RESULT_OK) {
				setEditMode(false);
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		Message message;
		switch (v.getId()) {
		case R.id.fl_add_big:
			Intent intent = new Intent(EmotionPreDownloadActivity.this,
					PhotoListActivity.class);
			intent.putExtra("Type", 0);
			startActivityForResult(intent, 12);
			break;
		case R.id.iv_PhotoPasteEdit:
			pasteEditButton.setVisibility(ImageView.INVISIBLE);
			editSuccessView.setVisibility(TextView.VISIBLE);
			pasteAdapter.setEditMode(true);
			break;
		case R.id.tv_edit_success:
			pasteEditButton.setVisibility(ImageView.VISIBLE);
			editSuccessView.setVisibility(TextView.INVISIBLE);
			// Pending deletions are committed before edit mode is turned off.
			pasteAdapter.commitDeletion();
			pasteAdapter.setEditMode(false);
			break;
		case R.id.btn_StartDownload:
			// Offline taps only show a toast; no request message is posted.
			if (!OfflineService.connection.isOnline()){
				Toast.makeText(this, OfflineService.instance.getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
			}
			else
            {
                message = MessageFactory.createMessage(18007, emotionSn);
                OfflineService.model.postMessage(message);
            }
			break;
		case R.id.btn_CancelDownload:
			// Cancel posts its request without the online check that start uses.
			message = MessageFactory.createMessage(18010, emotionSn);
			OfflineService.model.postMessage(message);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Hardware acceleration is requested only on API level 11 and above, and any exception
			// from it is ignored.
			if (Build.VERSION.SDK_INT >= 11)
				this.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception e) {
		}

		emotionController = OfflineService.injector.getEmotionController();
		displayMetrics = this.getResources().getDisplayMetrics();

		rootView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.emotion_predownload, null);
		this.titleView = (TextView) rootView.findViewById(R.id.tv_title);
		this.emotionNameView = (TextView) rootView
				.findViewById(R.id.tv_EmotionName);
		this.tipsView = (TextView) rootView.findViewById(R.id.tv_tips);
		emotionPreview = (NetworkImageView) rootView
				.findViewById(R.id.img_EmotionPreview);
		previewProgress = (ProgressBar) rootView
				.findViewById(R.id.pb_img_EmotionPreview);
		this.timeLimitView = (TextView) rootView.findViewById(R.id.tv_TimeLimit);

		this.downloadingLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_Downloading);
		this.downloadProgress = (ProgressBar) rootView
				.findViewById(R.id.pb_Download);
		this.connectFailView = (TextView) rootView
				.findViewById(R.id.tv_Hint_ConnectFail);
		this.startDownloadLayout = (FrameLayout) rootView
				.findViewById(R.id.fl_StartDownload);
		this.startDownloadButton = (Button) rootView
				.findViewById(R.id.btn_StartDownload);
		this.downloadHintView = (TextView) rootView
				.findViewById(R.id.tv_DownLoadHint);
		this.cancelDownloadButton = (Button) rootView
				.findViewById(R.id.btn_CancelDownload);

		this.photoProgressLayout = (FrameLayout) rootView
				.findViewById(R.id.fl_photoProgress);
		this.editLayout = (FrameLayout) rootView.findViewById(R.id.fl_edit);
		this.editSuccessView = (TextView) rootView
				.findViewById(R.id.tv_edit_success);
		this.pasteEditButton = (ImageView) rootView
				.findViewById(R.id.iv_PhotoPasteEdit);
		this.addBigLayout = (FrameLayout) rootView.findViewById(R.id.fl_add_big);
		this.noImageDelLayout = (FrameLayout) rootView
				.findViewById(R.id.fl_noImageDel);
		this.pasteGrid = (GridView) rootView.findViewById(R.id.gv_PhotoPaste);
		// The paste grid takes a third of the screen height.
		pasteGrid.getLayoutParams().height = OfflineService.screenHeight / 3;
		this.pastePreviewLayout = (FrameLayout) rootView
				.findViewById(R.id.fl_PhotoPastePreview);
		this.emotionImage = (ImageView) rootView.findViewById(R.id.img_Emotion);
		this.maskLayout = (FrameLayout) rootView.findViewById(R.id.fl_mask);

		// The cast unboxes directly, so a missing "EmotionSn" extra fails here.
		this.emotionSn = (Integer) getIntent().getExtras().get("EmotionSn");
		previewGrid = (GridView) rootView.findViewById(R.id.gv_Preview);
		cancelDownloadButton.setOnClickListener(this);
		startDownloadButton.setOnClickListener(this);
		editSuccessView.setOnClickListener(this);
		pasteEditButton.setOnClickListener(this);
		addBigLayout.setOnClickListener(this);
		emotion = (StickerInfo) OfflineService.getModel().stickerModel.emotionInfos
				.get(this.emotionSn);
		// emotionCount stays 0 when the model has no info for this set.
		emotionCount = ((emotion == null) ? 0 : emotion.count);
		if (this.emotionSn == 0) {
			// Set 0 loads a fixed built-in preview and shows only the paste section; the download
			// and expiry views are hidden.
			emotionPreview.load("2130838093", new ImageRequest());
			pasteEditButton.setVisibility(ImageView.VISIBLE);
			this.timeLimitView.setVisibility(TextView.GONE);
			this.startDownloadLayout.setVisibility(LinearLayout.GONE);
			downloadingLayout.setVisibility(LinearLayout.GONE);
			downloadHintView.setVisibility(TextView.GONE);
			this.pastePreviewLayout.setVisibility(LinearLayout.VISIBLE);
			this.tipsView.setText(R.string.click_add_new_photo);
			this.emotionNameView.setText(R.string.MyPhotoPaste);
			titleView.setText(OfflineService.instance
					.getString(R.string.title_MyEmotion));
			this.emotionPics = OfflineService.model.stickerModel
					.getPhotoPasteFilePaths();
			pasteAdapter = new PhotoPasteAdapter(this, emotionPics);
			if (this.emotionPics.size() > 0) {
				editLayout.setVisibility(LinearLayout.VISIBLE);
				addBigLayout.setVisibility(LinearLayout.INVISIBLE);
				pasteGrid.setVisibility(GridView.VISIBLE);
				this.tipsView.setVisibility(TextView.GONE);
				this.pasteAdapter.setPhotoPastes(this.emotionPics);
				pasteGrid.setAdapter(pasteAdapter);
			} else {
				this.tipsView.setVisibility(TextView.VISIBLE);
				editLayout.setVisibility(LinearLayout.INVISIBLE);
			}
		} else {
			previewAdapter = new EmotionPreviewAdapter(this, this.emotionSn);
			int previewCounts = ((StickerInfo) OfflineService.model.stickerModel.emotionInfos
					.get(this.emotionSn)).count;
			// Row count rounded up to whole rows of four. Each row is a quarter of the screen
			// width tall, so 10 stickers on a 720 px screen give 3 × 180 px plus padding.
			previewCounts = previewCounts / 4
					+ ((previewCounts % 4 == 0) ? 0 : 1);
			previewGrid.getLayoutParams().height = previewCounts
					* (OfflineService.screenWidth / 4)
					+ previewGrid.getPaddingBottom();
			// The mask gets the grid's height so it covers the whole grid behind an enlarged
			// sticker.
			maskLayout.getLayoutParams().height = previewCounts
					* (OfflineService.screenWidth / 4)
					+ previewGrid.getPaddingBottom();
			previewGrid.setAdapter(previewAdapter);

			contentScroll = (ScrollView) rootView
					.findViewById(R.id.sv_contentView);
			contentScroll.smoothScrollTo(0, 0);
			previewGrid.setOnItemClickListener(new StickerItemClickListener(this));
			if (this.emotionSn == 128) {
				emotionPreview.load("2130838101", null);
			} else {
				// The preview is cached at the otpCode folder, then the set number, then
				// "preview". A spinner shows until that file exists.
				File file = new File(AppConfig.otpCode + this.emotionSn
						+ File.separator + "preview");
				if (file.exists()) {
					emotionPreview.setVisibility(View.VISIBLE);
					previewProgress.setVisibility(View.GONE);
				} else {
					emotionPreview.setVisibility(View.INVISIBLE);
					previewProgress.setVisibility(View.VISIBLE);
				}
				ImageRequest res = new ImageRequest();
				res.localPath = file.getPath();
				res.url = "https://file.sticker-host.example/api/sticker.php";
				res.tag = this.emotionSn + "icon";
				// If the image is not already at the local path, the request can fall back to a
				// multipart form that asks for this set's "icon" image.
				res.fallback = new MultipartBuilder()
						.type(MultipartBuilder.FORM)
						.addFormDataPart("molotype", "getimage")
						.addFormDataPart("stickerid", this.emotionSn + "")
						.addFormDataPart("stickernum", "icon");

				emotionPreview.load(res.localPath,
						new LoadFinishedCallback(this), res);
			}
			emotionNameView.setText(((StickerInfo) OfflineService.instance.getModel().stickerModel.emotionInfos
					.get(this.emotionSn)).name);

			Date endTime = ((StickerInfo) OfflineService.getModel().stickerModel.emotionInfos
					.get(this.emotionSn)).endTime;
			// No end time means no limit; an expired set gets the over-limit text; otherwise the
			// formatted end date is shown.
			if (endTime == null)
				this.timeLimitView
						.setText(this.getString(R.string.no_Limit_Date));
			else if (OfflineService.getModel().stickerModel.expiredEmotions
					.contains(this.emotionSn))
				this.timeLimitView
						.setText(this.getString(R.string.over_Limit_Date));
			else
				timeLimitView.setText(this.getString(R.string.limit_Date_Is)
						+ OfflineService.getModel().stickerModel.dateFormat
								.format(endTime));
		}
		// Ownership is checked before running downloads, so an owned set always shows as complete.
		if (this.emotionSn != 0) {
			if (OfflineService.getModel().stickerModel.loadOwnedEmotions()
					.contains(this.emotionSn)) {
				showDownloadComplete();
			} else if (OfflineService.getModel().stickerModel.downloadTasks
					.containsKey(this.emotionSn)) {
				showDownloading();
			} else {
				showStartDownload();
			}
		}
		this.setView(rootView);
	}

	@Override
	protected void onPause() {
		// Unregisters from the controller so no messages reach a paused activity; onResume
		// registers again.
		emotionController.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		emotionController.addListener(this);
		super.onResume();
	}
}
