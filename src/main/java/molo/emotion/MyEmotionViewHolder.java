/*
 * Caches the views of one row in the my-stickers list, including the section title shown only on
 * the first row.
 */
package molo.emotion;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class MyEmotionViewHolder{
	LinearLayout titleLayout;
	Button titleButton;
	TextView nameView;
	ImageView previewView;
	TextView stateView;
	final MyEmotionAdapter adapter;
	MyEmotionViewHolder(MyEmotionAdapter a){
		adapter=a;
	}
}
