/*
 * Connects a list view of Emoticon items to the model. onResume registers with the dispatcher and
 * posts a refresh request, onPause unregisters, and the dispatcher's callbacks update the adapter.
 * A tap either records selectedGame and requests credentials, or sets downloadPending, disables
 * the list and requests a download; onText, onResult, onStatus and onListUpdate later clear these.
 * onAttach must run before onCreateView, since the adapter and the toasts use mainActivity.
 */
package molo.main.gamelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import gs.molo.moloapp.controller.ListController;
import gs.molo.moloapp.dispatch.listener2.DispatchListener;
import gs.molo.moloapp.dispatch3.MainDispatcher;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.Emoticon;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.main.MainActivity;
import molo.util.MoloUtils;

/**
 * Games tab: the partner games from the server list, each installed (tap to play, logged in with
 * moLo credentials), downloading (with progress and a cancel button) or not installed (tap to
 * download). Model events arrive through the list controller's MainDispatcher.
 */
public class GamesFragment extends Fragment implements DispatchListener {

	/**
	 * The rows of the list, Emoticon items; GameListAdapter.setItems copies new lists into it.
	 */
	List games = new ArrayList();
	/**
	 * Created in onCreateView; dispatcher callbacks reach it only after onResume registers this
	 * fragment, which comes after view creation.
	 */
	public GameListAdapter gameAdapter;
	/**
	 * Search controller taken from the ListController in onCreate; registering with it only
	 * between onResume and onPause limits callbacks to the resumed fragment.
	 */
	MainDispatcher connection;
	/**
	 * True while a download started from this tab runs; the list stays disabled meanwhile.
	 */
	boolean downloadPending;
	/**
	 * The game waiting for its login credentials.
	 */
	Emoticon selectedGame;

	MainActivity mainActivity;
	FrameLayout rootView;
	ListView gameListView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host is any other activity.
		mainActivity = (MainActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connection = ((ListController) OfflineService.injector.getController(ListController.class))
				.getSearchController();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (FrameLayout) inflater.inflate(R.layout.games_fragment, null);
		gameListView = (ListView) rootView.findViewById(R.id.lv_games);
		gameAdapter = new GameListAdapter(mainActivity, this);
		gameListView.setAdapter(gameAdapter);
		gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on the adapter's rows and games having the same order, so a position
				// picks the same item in both.
				onGameClicked((Emoticon) games.get(position));
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		connection.addListener(this);
		// Asks the model for the game list again (installed state may have changed).
		OfflineService.model.postMessage(MessageFactory.createMessage(16006));
	}

	@Override
	public void onPause() {
		connection.removeListener(this);
		super.onPause();
	}

	final void setListEnabled(boolean enabled) {
		// Null before onCreateView, so the enable change is skipped then.
		if (gameListView != null) gameListView.setEnabled(enabled);
	}

	/**
	 * An installed game asks for login credentials (16010); one not yet installed is downloaded
	 * (16008); a running download is stopped only through its cancel button.
	 */
	final void onGameClicked(Emoticon item) {
		// selectedGame is overwritten on each tap, so when credentials arrive only the last tapped
		// game is launched.
		if (item.visible) {
			selectedGame = item;
			OfflineService.model.postMessage(MessageFactory.createMessage(16010, item));
		} else if (!item.isHidden() && !downloadPending) {
			downloadPending = true;
			setListEnabled(false);
			OfflineService.model.postMessage(MessageFactory.createMessage(16008, item));
		}
	}

	/**
	 * A download failed (codes 33 to 36).
	 */
	@Override
	public final void onStatus(int status) {
		// Every status is treated the same: the pending flag is cleared and the list enabled,
		// whatever the code.
		downloadPending = false;
		setListEnabled(true);
		Toast.makeText(mainActivity, R.string.download_Fail, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The login credentials for the selected game: starts it with them, encoded as in the partner
	 * broadcast (guid, otp, moloid, name).
	 */
	@Override
	public final void onText(String name, String account, String secret) {
		// Credentials that arrive with no game selected, or a second time for the same request,
		// are ignored.
		if (selectedGame == null) return;
		Intent intent = new Intent();
		// imagePath and summary supply the package and the activity class of the game to launch.
		intent.setClassName(selectedGame.imagePath, selectedGame.summary);
		intent.putExtra("guid", MoloUtils.encodeText(account));
		intent.putExtra("otp", MoloUtils.encodeText(secret));
		intent.putExtra("moloid", MoloUtils.encodeText("" + OfflineService.getModel().selfManager.getUserInfo().getMoloid()));
		intent.putExtra("name", MoloUtils.encodeText(name));
		// Cleared before launching, so a repeated onText cannot start the game twice.
		selectedGame = null;
		try {
			// If no activity matches, startActivity throws ActivityNotFoundException and the toast
			// is shown instead.
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(mainActivity, R.string.no_Install, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The game list from the server.
	 */
	@Override
	public final void onList(List list) {
		gameAdapter.setItems(list);
	}

	/**
	 * The credentials could not be obtained for a game.
	 */
	@Override
	public final void onResult(Emoticon emoticon, int result) {
		// Drops the selection so that later credentials do not launch this game.
		selectedGame = null;
		Toast.makeText(mainActivity, getString(R.string.string_errorCode) + ": " + result, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onResultFlag(Emoticon emoticon, boolean isFriend) {
		// Only redraws; neither argument is read.
		gameAdapter.notifyDataSetChanged();
	}

	/**
	 * Download progress or end; the list is enabled again once no download runs.
	 */
	@Override
	public final void onListUpdate(List list) {
		// Example: items with isHidden true and false keep running true and the list disabled;
		// with all false the flag clears and the list is enabled.
		boolean running = false;
		for (Object o : list) {
			if (((Emoticon) o).isHidden()) running = true;
		}
		if (!running) {
			downloadPending = false;
			setListEnabled(true);
		}
		gameAdapter.setItems(list);
	}
}
