/*
 * Feeds the photo paste grid from a list of paste file paths, capped at maxCount cells, with a
 * trailing add cell while there is room. Deletions are first kept in removedNames by
 * RemovePhotoClickListener and only reach the sticker model when commitDeletion runs. The chat
 * constructor turns on chatMode so that tapping a paste sends it, while the pre-download
 * constructor leaves taps inert. Each cell stores its position in view tags, which the three
 * shared listeners read to find the paste they act on.
 */
package molo.emotion;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.os.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import molo.appr.FileTransferManager;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;

final class PhotoPasteAdapter extends BaseAdapter {
	/**
	 * Used inside a chat, where tapping a paste sends it through SendPhotoClickListener.
	 */
	public PhotoPasteAdapter(ChatHistoryActivity activity,List photoPastes){
		this.activity=activity;
		this.inflater=activity.getLayoutInflater();
		this.photoPastes=photoPastes;
		removedNames=new ArrayList();
		chatMode=true;
	}
	/**
	 * Used on the pre-download screen, where chatMode stays false and pastes are only viewable or
	 * deletable.
	 */
	public PhotoPasteAdapter(EmotionPreDownloadActivity activity,List photoPastes){
		this.activity=activity;
		this.inflater=activity.getLayoutInflater();
		this.photoPastes=photoPastes;
		removedNames=new ArrayList();
	}
	public final void commitDeletion(){
		// Does nothing when nothing was marked, so leaving edit mode without deleting makes no
		// model call.
		if(removedNames.size()>0){
			OfflineService.instance.getCoreService().postToggle(true);
			// The names here are paste file names, which the rest of this code parses as numeric
			// keys.
			OfflineService.model.stickerModel.deletePhotoPastes(
					(String[]) removedNames.toArray(
							new String[removedNames.size()]));
			notifyDataSetChanged();
			removedNames.clear();
		}
	}
	public final void setPhotoPastes(List photoPastes){
		this.photoPastes=photoPastes;
	}
	public final void setEditMode(boolean mode){
		editMode=mode;
		notifyDataSetChanged();
	}
	public final int getCount() {
		// For example, 3 pastes give 4 cells, the last being the add cell, and 8 or more give
		// exactly 8 cells with no add cell.
		return photoPastes.size()<maxCount?photoPastes.size()+1:maxCount;
	}

	public final Object getItem(int position) {
		// Returns the position itself, since cells are identified only by index into photoPastes.
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		PhotoPasteViewHolder holder;
		if(convertView==null){
			holder=new PhotoPasteViewHolder(this);
			convertView=inflater.inflate(R.layout.emotion_photo_paste_item,null);
			// The cell is a quarter of the screen width, inset by 9 px padding on each side. For
			// example, a width of 1080 gives 270 and layout params of 252 by 252.
			convertView.measure(OfflineService.screenWidth/4,OfflineService.screenWidth/4);
			convertView.setPadding(9, 9, 9, 9);
			convertView.setLayoutParams(new AbsListView.LayoutParams(OfflineService.screenWidth/4-18,OfflineService.screenWidth/4-18));
			holder.image=(NetworkImageView) convertView.findViewById(R.id.iv_add);
			holder.deleteView=(ImageView) convertView.findViewById(R.id.iv_del);
			holder.maskLayout=(FrameLayout) convertView.findViewById(R.id.fl_mask);
			holder.image.setOnClickListener(addListener);
			convertView.setTag(holder);
		}
		else{
			holder=(PhotoPasteViewHolder) convertView.getTag();
		}
		// The delete button uses the plain tag and the image uses the image_tag key, so the two
		// listeners read different tags.
		holder.deleteView.setTag(position);
		holder.image.setTag(R.id.image_tag, position);
		if(editMode)
			holder.deleteView.setVisibility(View.VISIBLE);
		else
			holder.deleteView.setVisibility(View.INVISIBLE);
		// The add cell exists only while there is room below maxCount, and it is always the last
		// cell.
		if(position==getCount()-1&&photoPastes.size()<maxCount){
			if(!editMode){
				holder.image.setImageResource(R.drawable.btn_add_rect_gray);
				holder.image.setOnClickListener(addListener);
			}
			else{
				// In edit mode the add cell is blank and ignores taps.
				holder.image.setImageDrawable(null);
				holder.image.setOnClickListener(null);
			}
			holder.deleteView.setVisibility(View.INVISIBLE);
			holder.maskLayout.setVisibility(View.INVISIBLE);
		}
		else{
			// Paste paths end in a numeric file name. Long.valueOf below throws
			// NumberFormatException if the name is not numeric.
			String filePath=(String) photoPastes.get(position);
			NetworkImageView imageView=holder.image;
			File file=new File(filePath);
			String moloKey=OfflineService.model.selfManager.getUserInfo().getMoloKey();
			ImageRequest request=new ImageRequest();
			request.localPath=FileUtils.getPhotoPasteImagePath(moloKey,Long.valueOf(file.getName()));
			request.tag=String.valueOf(file.getName());
			request.url="https://files.example/app/my_stickers.php";
			// The fallback request is built from the same key and numeric file name.
			request.fallback=FileTransferManager.buildIconRequest(moloKey,Long.valueOf(file.getName()).longValue());
			request.errorRes=R.drawable.icon_paste_right_error;
			request.loadMode=1;
			imageView.load(request.localPath,request);
			// The send listener needs a ChatHistoryActivity, so it is only attached in chatMode.
			if(chatMode)
				holder.image.setOnClickListener(sendListener);
			else
				holder.image.setOnClickListener(null);
			holder.deleteView.setOnClickListener(removeListener);
		}
		return convertView;
	}
	/**
	 * Adapter uses a fixed value to represent max number of
	 * photo pastes in use
	 */
	public final int maxCount=8;
	/**
	 * This edit field indicates current mode when true deleting option is to show
	 */
	private boolean editMode=false;
	/**
	 * True when attached to a chat; tapping a paste then sends it
	 */
	private boolean chatMode=false;
	/**
	 * A list of photo paste disk path used here
	 */
	List photoPastes;
	/**
	 * Either the chat history activity or the EmotionPreDownload activity
	 * that uses this adapter
	 */
	public Activity activity;
	public LayoutInflater inflater;
	/**
	 * File names of pastes removed from the grid since the last commit. Cleared by commitDeletion
	 * and by the panel's refresh.
	 */
	public List removedNames;
	/**
	 * One instance of each listener is shared by all cells, and each one finds its cell through
	 * the view tag.
	 */
	View.OnClickListener addListener=new AddPhotoAdapterClickListener(this);
	View.OnClickListener removeListener=new RemovePhotoClickListener(this);
	View.OnClickListener sendListener=new SendPhotoClickListener(this);
}
