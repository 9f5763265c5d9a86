/*
 * Caches the views of one row in the sticker edit list, together with the adapter that built it.
 */
package molo.emotion;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class EditEmotionViewHolder{
	TextView nameView;
	ImageView previewView;
	TextView stateView;
	Button deleteButton;
	final MyEmotionEditAdapter editAdapter;
	EditEmotionViewHolder(MyEmotionEditAdapter e){
		editAdapter=e;
	}
}
