/*
 * Applies a loaded thumbnail to a list row and records it in the adapter's cache.
 */
package molo.molophotobrowse.fileslist;

import molo.appr.R;

/**
 * 縮圖更新器
 *
 */
final class ThumbnailUpdater implements Runnable {
	
	final ThumbnailLoader holder;

	ThumbnailUpdater(final ThumbnailLoader holder){
		this.holder = holder;
	}
	
	@Override
	public final void run() {
		// 透過position確認這個View仍對應同一個項目
		if((Integer)holder.imageView.getTag() == holder.position){
			if (holder.bitmap != null) {
				
				// 設定Thumbnail
				holder.imageView.setImageBitmap(holder.bitmap);
				// 設定Icon
				if(holder.typeIcon != null){
					holder.typeIcon.setImageResource(R.drawable.icon_voiceplay);
				}
				
			} else {
				
				holder.imageView.setImageResource(R.drawable.file_type_else);
				
			}
		}
		
		// 快取縮圖
		holder.adapter.cachedPositions.add(holder.position);
		holder.adapter.cachedBitmaps.add(holder.bitmap);
	}
}
