/*
 * Shows the list of sticker sets in the store. It starts in a loading state, and one second later
 * StickerListRequestRunnable is posted when the network is available. Messages from
 * EmotionController arrive through handleDisconnectedMessage while the activity is resumed: type
 * 18 fills the list and type 19 shows the error hint. The retry button and onCreate both go
 * through onClosed, so the loading, error and list views are always reset in the same way.
 * Returning from MyEmotionActivity (request 1) refreshes the list and the empty-state text.
 */
package molo.emotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.EmotionController;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;

public class EmotionStoreActivity extends moloActivity implements
		View.OnClickListener, ServiceEventListener {
	public static final String TAG = EmotionStoreActivity.class.getName();
	private ListView emotionListView;
	private EmotionStoreAdapter emotionAdapter;
	private LinearLayout rootView;
	private FrameLayout loadingLayout;
	private TextView noPicView;
	private LinearLayout errorHintLayout;
	private Button retryButton;
	private TextView titleView;
	private ImageView myEmotionButton;
	EmotionController networkListener;

	public final void refreshList() {
		this.emotionAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onConnected() {
		// Shows the "no pictures" text instead of the list when the model has no available sets.
		if (OfflineService.model.stickerModel.getAvailableEmotions().size() == 0) {
			this.emotionListView.setVisibility(ListView.GONE);
			this.noPicView.setVisibility(TextView.VISIBLE);
		} else {
			this.noPicView.setVisibility(TextView.GONE);
			this.emotionListView.setVisibility(ListView.VISIBLE);
		}
	}

	@Override
	public final void onDisconnected() {

	}

	@Override
	public final void handleConnectedMessage(Message message) {

	}

	@Override
	public final void handleDisconnectedMessage(Message message) {
		Object[] recvObjects = (Object[]) message.obj;
		int type = (Integer) recvObjects[0];
		switch (type) {
		// The list loaded: unread counter slot 2 is set to the number of known sets, and the empty
		// state is updated. The adapter is attached on the first load and refreshed on later ones.
		case 18:
			emotionListView.setVisibility(ListView.VISIBLE);
			this.loadingLayout.setVisibility(LinearLayout.GONE);

			OfflineService.getModel().unreadCounter.setCount(2,
					OfflineService.getModel().stickerModel.emotionInfos.size());
			this.onConnected();
			Log.d(TAG,
					"未下載貼圖數量："
							+ this.emotionAdapter.getCount());
			if (emotionListView.getAdapter() == null) {
				emotionListView.setAdapter(emotionAdapter);
			} else {
				this.emotionAdapter.notifyDataSetChanged();
			}
			break;
		// The load failed: the error hint with the retry button replaces the loading view.
		case 19:
			errorHintLayout.setVisibility(LinearLayout.VISIBLE);
			this.loadingLayout.setVisibility(LinearLayout.GONE);
			this.emotionAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	@Override
	public final void onClosed() {
		// Resets to the loading state. With a network connection, StickerListRequestRunnable runs after 1
		// second. Without one, the error hint is shown at once.
		loadingLayout.setVisibility(LinearLayout.VISIBLE);
		errorHintLayout.setVisibility(LinearLayout.GONE);
		emotionListView.setVisibility(ListView.GONE);
		if (AppUtils.isNetworkAvailable((Context) this)) {
			Handler h = new Handler();
			h.postDelayed(new StickerListRequestRunnable(this), 1000);
		} else {
			errorHintLayout.setVisibility(LinearLayout.VISIBLE);
			emotionListView.setVisibility(ListView.GONE);
			loadingLayout.setVisibility(LinearLayout.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Back from MyEmotionActivity, which was started with request 1; the list and empty state
		// are refreshed because sets may have changed.
		case 1:
			this.emotionAdapter.notifyDataSetChanged();
			this.onConnected();
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Retry:
			this.onClosed();
			break;
		case R.id.iv_myEmotion:
			Intent intent = new Intent();
			intent.setClass(this, MyEmotionActivity.class);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		networkListener = OfflineService.injector.getEmotionController();

		rootView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.emotionstore_activity, null);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		myEmotionButton = (ImageView) rootView.findViewById(R.id.iv_myEmotion);
		this.emotionListView = (ListView) rootView
				.findViewById(R.id.lv_EmotionGroup);
		this.noPicView = (TextView) rootView.findViewById(R.id.tv_no_pic);
		this.loadingLayout = (FrameLayout) rootView
				.findViewById(R.id.fl_EmotionLoading);
		this.errorHintLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_ErrorHint);
		this.retryButton = (Button) rootView.findViewById(R.id.btn_Retry);
		this.titleView.setText(OfflineService.instance
				.getString(R.string.title_EmotionSet));
		emotionAdapter = new EmotionStoreAdapter(this);

		this.myEmotionButton.setOnClickListener(this);
		this.retryButton.setOnClickListener(this);

		// onClosed runs here to show the loading state and start the first list request before the
		// view is set.
		this.onClosed();
		this.setView(rootView);
	}

	@Override
	protected void onPause() {
		// Stops receiving controller messages while paused; onResume adds the listener back.
		this.networkListener.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.networkListener.addListener(this);
		super.onResume();
	}
}
