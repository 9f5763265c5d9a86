package molo.emotion;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;

/**
 * This is a class for photo paste panel contained in ChatHistoryActivity
 * just provide a View object and apply proper logic related to 
 * functionality provided so far
 *
 */
public final class PhotoPastePanel {
    /**
     * Constructor to initialize underlying logic like
     * loading existing photo pastes, etc
     * 
     * @param activity
     * is the actual chat history activity which contains this panel
     */
	public PhotoPastePanel(ChatHistoryActivity activity){
		this.chatActivity=activity;
		this.inflater=chatActivity.getLayoutInflater();

		photoPastes=new ArrayList();
		// Loads before the views are built so the first visibility choice below can use the count.
		loadPhotoPastes();
		
		view=inflater.inflate(R.layout.emotion_photo_paste,null);
		tipsView=(TextView) view.findViewById(R.id.tv_tips);
		editFinishView=(TextView) view.findViewById(R.id.tv_edit_finish);
		addBigLayout=(FrameLayout) view.findViewById(R.id.fl_add_big);
		gridView=(GridView) view.findViewById(R.id.gv_photoGirdView);
		bottomBar=(FrameLayout) view.findViewById(R.id.fl_BottomBar);
		progressLayout=(FrameLayout) view.findViewById(R.id.fl_progress);
		noImageDelLayout=(FrameLayout) view.findViewById(R.id.fl_noImageDel);
		bottomBar.setOnClickListener(bottomBarListener);
		addBigLayout.setOnClickListener(addBigListener);
		adapter = new PhotoPasteAdapter(chatActivity,photoPastes);
		// With no pastes nothing is changed here, so the layout's own default visibility decides
		// the empty view until refresh() runs.
		if (photoPastes.size() > 0) {
			noImageDelLayout.setVisibility(View.GONE);
			addBigLayout.setVisibility(View.GONE);
			tipsView.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(adapter);

		}
	}
	/**
	 * This function reloads the photo paste paths from the sticker model
	 */
	private void loadPhotoPastes(){
		// Replaces the list reference, so the adapter keeps the old list until setPhotoPastes()
		// hands it the new one.
		photoPastes=OfflineService.model.stickerModel.getPhotoPasteFilePaths();
	}
	/**
	 * This function retrieves the view object for further display
	 * in ChatHistoryActivity
	 * 
	 * @return the view just initialized in the constructor function
	 */
	public final View getView(){
		return view;
	}
	/**
	 * This function switches the panel into or out of edit mode
	 * and refreshes it
	 * 
	 * @param back
	 * true to leave edit mode, false to enter it
	 */
	public final void setEditMode(boolean back){
		// back means leave edit mode; both branches end in refresh(), which also drops any pending
		// removals.
		if(back){
			editing=false;
			adapter.setEditMode(false);
			editFinishView.setVisibility(View.INVISIBLE);
			refresh();
		}
		else{
			editing=true;
			adapter.setEditMode(true);
			editFinishView.setVisibility(View.VISIBLE);
			refresh();
		}		
	}
	/**
	 * This function returns the number of photo pastes current panel has
	 * 
	 * @return the number of pastes
	 */
	public final int getPhotoPasteCount(){
		return photoPastes.size();		
	}
	/**
	 * This function shows or hides the progress mask. While shown,
	 * the mask consumes touches
	 * 
	 * @param visible
	 * true if progress is to show
	 */
	public final void setProgressVisible(boolean visible){
		// INVISIBLE keeps the mask's layout space, unlike GONE.
		int conf=visible?View.VISIBLE:View.INVISIBLE;
		progressLayout.setVisibility(conf);
		// A new listener is set each call; returning true while visible stops touches reaching the
		// grid beneath.
		progressLayout.setOnTouchListener(new TouchConsumeListener(this,visible));
	}
	/**
	 * Used when the last paste is deleted in edit mode, so the delete option stays reachable.
	 */
	public final void showNoImageState(){
		noImageDelLayout.setVisibility(View.VISIBLE);
		addBigLayout.setVisibility(View.INVISIBLE);
		tipsView.setVisibility(View.GONE);
	}
	/**
	 * This function reloads the photo pastes and checks whether there is still any photo
	 * remained. If none, present default interface, otherwise, present GridView
	 */
	public final void refresh(){
		loadPhotoPastes();
		if(photoPastes.size()>0){
			addBigLayout.setVisibility(View.GONE);
			tipsView.setVisibility(View.GONE);
			noImageDelLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
			// The adapter must get the reloaded list before it is attached again, or it would show
			// stale paths.
			adapter.setPhotoPastes(photoPastes);
			gridView.setAdapter(adapter);
		}
		else{
			addBigLayout.setVisibility(View.VISIBLE);
			tipsView.setVisibility(View.VISIBLE);
			noImageDelLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}
		// Pending deletions are discarded, so commitDeletion() must run before refresh() if they
		// are to be kept.
		adapter.removedNames.clear();
		Log.d("debug","notifyPhotoPasteAdapter");
	}

	/**
	 * View is directly shown in the panel
	 */
	private View view=null;
	/**
	 * The currently attached chat history activity
	 */
	ChatHistoryActivity chatActivity;
	private LayoutInflater inflater;
	/**
	 * This TextView shows tips when there is no photo paste
	 */
	private TextView tipsView;
	/**
	 * This TextView is shown while edit mode is on
	 */
	private TextView editFinishView;
	/**
	 * A large icon for adding using purpose
	 */
	private FrameLayout addBigLayout;
	/**
	 * This GridView is the content area showing the existig photoPastes
	 */
	private GridView gridView;
	public boolean editing=false;
	/**
	 * A container for bottom navigation bar
	 */
	private FrameLayout bottomBar;
	/**
	 * A mask layout shown while progress is in place
	 */
	private FrameLayout progressLayout;
	/**
	 * Layout for no image in this panel but still show deleting option
	 */
	private FrameLayout noImageDelLayout;
	/**
	 * A registered click listener to toggle between edit mode and not
	 */
	View.OnClickListener bottomBarListener=new PanelToggleClickListener(this);
	
	/**
	 * A registered click listener to add photos when big icon is clicked
	 */
	View.OnClickListener addBigListener=new AddPhotoPanelClickListener(this);
	/**
	 * A list of photo paste disk path in use
	 */
	private List photoPastes;
	/**
	 * An adapter which helps to manipulate photo pastes
	 */
	PhotoPasteAdapter adapter;	
}
