/*
 * A plain VideoView subclass with the three standard constructors, so a layout can inflate it and
 * MediaPlayViewActivity can cast to it; it adds no behavior.
 */
package molo.molophotobrowse.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomerVideoView extends VideoView{

	public CustomerVideoView(Context context ,AttributeSet atts){
		super(context,atts);
	}
	
	public CustomerVideoView(Context context ,AttributeSet atts,int defStyle){
		super(context,atts,defStyle);
	}
	
	public CustomerVideoView(Context context){
		super(context);
	}
}
