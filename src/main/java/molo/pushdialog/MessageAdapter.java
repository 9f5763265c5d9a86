/*
 * Feeds Gallery rows for the push dialog from the static ChatManager.pushMessages list, each row
 * being one text view whose wording depends on the preview setting and the record's sendState.
 * Views are built once, then reused through a MessageViewHolder kept in the view's tag. The
 * activity supplies the inflation context and the emoticon context, and setMessages only changes
 * the count.
 */
package molo.pushdialog;

import android.app.Activity;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.model.ChatManager;
import molo.DataStructure.MsgRecord;
import molo.app.util.EmoticonParser;
import molo.appr.OfflineService;
import molo.appr.R;

/**
 * Gallery adapter for the push dialog; rows come from ChatManager.pushMessages by position, while
 * the count comes from messages (or pushMessages while messages is unset), so both lists must stay
 * the same length.
 */
public final class MessageAdapter extends BaseAdapter {
	/**
	 * Overwritten by every preview-mode getView call, so it holds the record most recently bound,
	 * not necessarily the selected one.
	 */
	public MsgRecord currentMessage;
	/**
	 * Only read by getCount; rows themselves are always taken from ChatManager.pushMessages.
	 */
	List messages;
	Activity activity;
	ImageRequest imageLoader;
	MessageAdapter self;
	public void setMessages(List l){
		this.messages=l;
	}
	public MessageAdapter(Activity activity) {
		this.activity = activity;
		self = this;
		imageLoader = new ImageRequest();
		imageLoader.setSize(360);
	}
	@Override
	public int getCount() {
		// An empty pushMessages list yields no rows at all, even the single notice row of the
		// preview-off mode.
		if(ChatManager.pushMessages.size()==0)
			return 0;

		// with message previews off only a single notice item is shown
		else if(OfflineService.getModel().handlerDispatcher.dataStore.getSetting4().equals("0"))

			return 1;

		else

			return messages != null ? messages.size() : ChatManager.pushMessages.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers such as the selection listener read ChatManager.pushMessages by position instead
		// of using getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		// A null convertView means a new row must be inflated; otherwise the holder saved in its
		// tag is reused.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			holder=new MessageViewHolder(this);
			
			convertView = inflater.inflate(R.layout.message_adapter, null);
			
			holder.textView = (TextView) convertView.findViewById(R.id.tv_Message);
			holder.imageView=(ImageView) convertView.findViewById(R.id.img_Message);

			// Gallery.LayoutParams is needed because the parent is a Gallery, and FILL_PARENT
			// makes each message fill it.
			convertView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		// These are reapplied on every bind, so a recycled row always starts as a visible
		// two-line, end-ellipsized 14sp text with the image hidden.
		holder.textView.setVisibility(View.VISIBLE);
		holder.imageView.setVisibility(View.GONE);
		holder.textView.setMaxLines(2);
		holder.textView.setEllipsize(TextUtils.TruncateAt.END);
		holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// With previews off, every position shows the same generic new-message string, matching
		// the count of 1.
		if( OfflineService.getModel().handlerDispatcher.dataStore.getSetting4().equals("0")){
			holder.textView.setText(OfflineService.instance.getString(R.string.have_New_Msg));
		}else{
			MsgRecord record = (MsgRecord) ChatManager.pushMessages.get(position);
			currentMessage=record;
			Spannable contentTxt = null;
			// State 0 sets no text, so the view keeps the text it already had.
			switch(record.sendState)
			{
				case 0:
					break;

				case 1:
					// A text message's body is read from remoteUrl, prefixed with "01\t" and
					// turned into a Spannable by EmoticonParser.
					String content = "01\t" + record.remoteUrl;

					contentTxt = EmoticonParser.parseEmoticonsKeyword(activity, content, "");

					holder.textView.setText(contentTxt);
					break;

				case 6:
					holder.textView.setText(OfflineService.instance.getString(R.string.send_Movie2));

					break;
				case 3:
					holder.textView.setText(OfflineService.instance.getString(R.string.send_Voice2));

					break;
				case 2:
					holder.textView.setText(OfflineService.instance.getString(R.string.send_Img_Msg2));

					break;
				case 4:
					holder.textView.setText(OfflineService.instance.getString(R.string.send_File_Msg2));

					break;
				// Both 100 and 101 get the same label.
				case 100:
				case 101:
					holder.textView.setText(OfflineService.instance.getString(R.string.send_Icon));

					break;
				case 102:
					holder.textView.setText(OfflineService.instance.getString(R.string.send_ContactPerson_Msg2));

					break;
				case 103:
					holder.textView.setText(OfflineService.instance.getString(R.string.send_Position_Msg2));

					break;
				case 106:
					holder.textView.setText(OfflineService.instance.getString(R.string.voice_Talk_Notice));

					break;
				// Any unlisted state, for example 5, shows hint_OldMsg.
				default:
					holder.textView.setText(R.string.hint_OldMsg);
			}
		}
		return convertView;
	}
}
