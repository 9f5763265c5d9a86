/*
 * Lets the user select ordered membership cards and lock or delete them through the shared card
 * controller. A request method registers this activity as a listener, shows loading and hands the
 * card list to the controller. The controller then calls back with done, error or deferred; each
 * callback unregisters, stops loading and, except on error, clears the selection. The lock and
 * delete buttons show how many cards are selected and are disabled when none are. Both the card
 * controller and the image file controller get this activity as a listener in onResume and lose it
 * in onPause.
 */
package molo.membershipcard;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import gs.molo.moloapp.controller.card.CardController;
import gs.molo.moloapp.controller.card.ImageFileController;
import gs.molo.moloapp.controller.card.listener.CardUpdateListener;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.loading.LoadingController;
import molo.gui.utils.ConfirmDialog;
import molo.resources.StringResources;

/**
 * 已申請的集章卡管理介面
 */
public class EditOrderedMembershipCardActivity extends moloProcActivity implements CardUpdateListener {

	EditOrderedMembershipCardActivity activity;
	LinearLayout rootView;
	EditMembershipCardAdapter adapter;
	ListView listView;
	Button lockButton, deleteButton;
	public LoadingController loading;
	/**
	 * Raw list of the currently selected cards; its size drives the button labels and enabled
	 * state.
	 */
	List selectedCards;
	ConfirmDialog deleteDialog, lockDialog;
	Dialog dialog;
	CardController cardManager;

	/**
	 * Created on the thread that builds the activity and handed to the loading controller.
	 */
	Handler handler = new Handler();

	/**
	 * Registers before starting the request so the controller's done, error or deferred callback
	 * reaches this activity. The loading indicator stays up until one of those callbacks stops it.
	 */
	void requestLockCards(List cards) {
		cardManager.addListener(this);
		Log.i("GON", getClass().getName() + ":requestLockCards");
		startLoading();
		cardManager.lockCards(cards);
	}

	void requestDeleteCards(List cards) {
		cardManager.addListener(this);
		Log.i("GON", getClass().getName() + ":requestDelCards");
		startLoading();
		cardManager.deleteCards(cards);
	}

	/**
	 * Clears the selection and refreshes the buttons and the list.
	 */
	private void resetSelection(){
		selectedCards.clear();
		updateButtons();
		adapter.notifyDataSetChanged();
	}
	/**
	 * Runs after a successful lock or delete: it refreshes the adapter with a(), then empties the
	 * selection so the buttons go back to their disabled, count-free state.
	 */
	@Override
	public final void onUpdateDone() {
		cardManager.removeListener(this);
		
		Log.i("GON", getClass().getName() + ":onUpdateStateDone");
		adapter.a();
		resetSelection();
		stopLoading();
	}

	
	@Override
	public final void onUpdateError(int errorCode) {
		cardManager.removeListener(this);
		
		Log.e("GON", getClass().getName() + ":onUpdateStateError");

		stopLoading();
		
		// 65534 shows the disconnect hint and 65535 the package-transfer failure hint. Any other
		// code only stops loading. On error the selection is kept, so the same cards can be
		// submitted again.
		switch (errorCode) {
		case 65534:
			Toast.makeText(activity, StringResources.getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
			break;

		case 65535:
			Toast.makeText(activity, StringResources.getString(R.string.hint_TransPackageFail), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	
	@Override
	public final void onUpdateDeferred() {
		cardManager.removeListener(this);
		
		resetSelection();
		stopLoading();
		Toast.makeText(activity, "稍後再試", Toast.LENGTH_SHORT).show();
	}

	View.OnClickListener clickListener = new EditButtonClickListener(this);

	/**
	 * Example: with 3 cards selected, the lock button reads the block_user string followed by
	 * "(3)" and both buttons are enabled. With 0 selected, the bare strings are shown and both
	 * buttons are disabled.
	 */
	public final void updateButtons() {
		if (selectedCards.size() == 0) {
			lockButton.setText(StringResources.getString(R.string.block_user));
			deleteButton.setText(StringResources.getString(R.string.delete));
			lockButton.setEnabled(false);
			deleteButton.setEnabled(false);
		} else {

			lockButton.setText(String.format("%s(%d)", StringResources.getString(R.string.block_user), selectedCards.size()));
			deleteButton.setText(String.format("%s(%d)", StringResources.getString(R.string.delete), selectedCards.size()));
			lockButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
	}

	

	@Override
	public void onBackPressed() {
		// Returns result code 3 to the caller when leaving with back.
		activity.setResult(3);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		selectedCards = new ArrayList();

		// The window flag is set only on Honeycomb or later. Any exception is swallowed so the
		// screen is still built.
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(16777216, 16777216);
			}
		} catch (Exception ex) {
		}

		// Inflated with no parent and later passed to setView as the whole content.
		rootView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.editmembershipcard_activity, null);
		((TextView) rootView.findViewById(R.id.tv_title)).setText(StringResources.getString(R.string.title_LockandDeletemoCard));

		loading = new LoadingController(handler);
		adapter = new EditMembershipCardAdapter(activity);
		adapter.a();
		listView = (ListView) rootView.findViewById(R.id.lv_Edit_MembershipCardList);
		listView.setAdapter(adapter);

		lockButton = (Button) rootView.findViewById(R.id.btn_Lock);
		lockButton.setOnClickListener(clickListener);
		deleteButton = (Button) rootView.findViewById(R.id.btn_Delete);
		deleteButton.setOnClickListener(clickListener);

		// Each confirm dialog pairs a "no" listener with a "yes" listener; each listener receives
		// this activity.
		lockDialog = new ConfirmDialog(activity, StringResources.getString(R.string.no), new LockCancelListener(this), StringResources.getString(R.string.yes), new LockConfirmListener(this));
		deleteDialog = new ConfirmDialog(activity, StringResources.getString(R.string.no), new DeleteCancelListener(this), StringResources.getString(R.string.yes), new DeleteConfirmListener(this));

		dialog = new Dialog(activity, R.style.dialog);
		setView(rootView);
		
		
		// 初始化
		cardManager =  OfflineService.controllers.getCardControllers().getCardController();
		stateListener = OfflineService.controllers.getCardControllers().getImageFileController();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume, so no controller keeps this activity as a listener while it is paused.
		cardManager.removeListener(this);
		stateListener.removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cardManager.addListener(this);
		stateListener.addListener(this);
	}



	/**
	 * Null until onCreate assigns the image file controller; onResume and onPause use it as a
	 * second listener source.
	 */
	private ImageFileController stateListener = null;
}
