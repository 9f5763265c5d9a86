/*
 * Glide target that stores each loaded drawable in the owner's drawables map under the index it
 * was built with. StickerModel.loadDefaultIcons creates one per default icon, indices 0 to 30, and
 * the map fills as the loads finish.
 */
package gs.molo.moloapp.model;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

final class StickerDrawableTarget extends SimpleTarget {
	final StickerModel owner;
	final int position;
	
	StickerDrawableTarget(final StickerModel owner, final int position) {
		super();
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public final void onResourceReady(final Object o, final GlideAnimation glideAnimation) {
		final GlideDrawable glideDrawable = (GlideDrawable) o;
		this.owner.drawables.put(this.position, (Object)glideDrawable);
	}
}
