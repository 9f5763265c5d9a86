/*
 * Adapts the owned sticker list for the my-stickers screen. Row 0 is always the photo paste entry,
 * and row n shows the owned sticker at index n-1, so the count is the owned count plus one. Each
 * row is bound from the sticker model: icon, localized name and expiry state. A tap on the row
 * opens the pre-download screen through MyEmotionItemClickListener.
 */
package molo.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.model.StickerInfo;
import gs.molo.moloapp.model.StickerModel;

import java.io.File;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.app.util.AppConfig;
import molo.app.util.AppUtils;

public final class MyEmotionAdapter extends BaseAdapter {
	MyEmotionAdapter self;
	MyEmotionActivity activity;
	public MyEmotionAdapter(MyEmotionActivity a) {
		self = this;
		activity = a;

	}
	public int selectedIndex = 0;
	public int selectedCount = 0;
	public int getCount() {
		// One extra row for the photo paste entry. For example, 3 owned stickers give 4 rows.
		return OfflineService.getModel().stickerModel.getOwnedEmotions().size()+1;
	}

	public Object getItem(int item) {
		return null;
	}

	public long getItemId(int id) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		MyEmotionViewHolder holder;
		View v;
		
		// A new view is inflated and its subviews are cached in a holder. A recycled view reuses
		// its holder from the tag.
		if (convertView == null) {
			holder = new MyEmotionViewHolder(this);
			LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.myemotion_adapter, parent, false);
			holder.titleLayout = (LinearLayout)v.findViewById(R.id.ll_MyEmotionTitle);
			holder.titleButton = 
					(Button)v.findViewById(R.id.btn_MyEmotionTitle);
			holder.previewView = 
					(ImageView)v.findViewById(R.id.img_MyEmotionPreview);
			holder.nameView = (TextView)v.findViewById(R.id.tv_MyEmotionName);
			holder.stateView = (TextView)v.findViewById(R.id.tv_MyEmotionState);
			v.setTag(holder);
		}
		else{
			v = convertView;
			holder = (MyEmotionViewHolder)convertView.getTag();
		}
		// Only the first row shows the section title, which carries the owned count, for example a
		// name followed by "(3)".
		if(position==0){
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.titleButton.setText(OfflineService.instance.getString(R.string.in_Use_Sticker)
					+"("+OfflineService.getModel().stickerModel.loadOwnedEmotions().size()+")");
		}
		else{
			holder.titleLayout.setVisibility(View.GONE);
		}
		StickerInfo info=null;
		if (position == 0) {
			holder.previewView.setImageResource(R.drawable.paste_normal);
			holder.nameView.setText(R.string.PhotoPaste);
		} else {
			// Offset by one because row 0 is the photo paste entry.
			int id = (Integer) OfflineService.getModel().stickerModel.getOwnedEmotions().get(position-1);
			info = (StickerInfo) OfflineService.getModel().stickerModel.emotionInfos.get(id);
			// With no info for this id, the method returns early, leaving the name, state and
			// click listener as they were.
			if(info == null)
				return v;
			// sticker set 128 uses a bundled icon resource
			if(info.id==128){
				OfflineService.imageCache.load("2130838101", holder.previewView);
			}
			else if (new File(AppConfig.otpCode + info.id + File.separator
					+ "icon").exists()) {
				OfflineService.imageCache.load(
						AppConfig.otpCode + info.id + File.separator + "icon",
						holder.previewView);
			} else {
				// Shows a placeholder image, and asks for the icon download only when the sticker
				// model's image cache has no entry for this id.
				OfflineService.imageCache.load("2130837924",
						holder.previewView);
				if(OfflineService.getModel().stickerModel.getImageCache().get(""+info.id) == null)
					OfflineService.getRecord().downloadSticker("" + info.id,
						"icon");
			}
			holder.nameView.setText(
					AppUtils.localizeName(info.name));
			holder.stateView.setVisibility(View.VISIBLE);
		}
		if(position==0){
			holder.stateView.setVisibility(View.GONE);
		}
		else{
			// Expiry text: a null endTime means no limit, an id in expiredEmotions means expired,
			// otherwise the end date formatted with StickerModel.dateFormat.
			if(info.endTime == null){
				holder.stateView.setText(
						OfflineService.instance.getString(R.string.no_Limit_Date));
			}
			else if(OfflineService.getModel().stickerModel.expiredEmotions.contains(
					info.id)){
				holder.stateView.setText(
						OfflineService.instance.getString(R.string.over_Limit_Date));
			}
			else{
				holder.stateView.setText(
						OfflineService.instance.getString(R.string.limit_Date_Is)
						+StickerModel.dateFormat.format(info.endTime)
						);
			}
		}
		
		// A new listener is attached on every bind so that a recycled view carries its current
		// position.
		v.setOnClickListener(new MyEmotionItemClickListener(self, position));
		
		return v;
	}	

}
