/*
 * An EditText for digits that regroups the field after each typed digit, in groups of three
 * counted from the right with commas, so 1234567 shows as 1,234,567, and it keeps at most 13
 * digits. The text watcher rebuilds the grouped string, writes it back and puts the caret at the
 * end. setFormattedText applies the same grouping to text set from code. An OnChangeListener given
 * to setChangeListener hears the digits without commas after every change.
 */
package molo.Data.Extra;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class DivisionEditText extends EditText{
	public DivisionEditText(Context context) {        
		super(context);
		init();
	}

	public DivisionEditText(Context context, AttributeSet attrs) {        
		super(context, attrs);
		init();
	}

	public DivisionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	EditText editText = null;
	private Integer groupSize = 3;
	/**
	 * The most digits kept; commas are not counted.
	 */
	Integer maxLength = 13; 
	private String separator = ",";

	/**
	 * The last string written to the field; the watcher rebuilds it from the field on each digit.
	 */
	String text = "";
	OnChangeListener changeListener;
	/**
	 * True only while setFormattedText calls setText, so the watcher leaves that text as it is.
	 */
	private boolean settingFormattedText = false;

	/**
	 * Removes any separators, then puts one before every groupSize-th character counted from the
	 * start, so "1234567" gives "123,456,7". Callers reverse the string before and after, so that
	 * groups are counted from the right.
	 */
	final String insertSeparators(String string) {
		char[] chars = string.replace(separator,"").toCharArray();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			if ((i%groupSize == 0) && (i != 0)) {
				buffer.append(separator);
			}
			buffer.append(chars[i]);
		}
		return buffer.toString();
	}

	static String reverse(String s){
		char[] chars = s.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			buffer.append(chars[(chars.length-i)-1]);
		}
		return buffer.toString();
	}

	/**
	 * Every constructor calls this. editText is the view itself, so the watcher edits and listens
	 * on this same field.
	 */
	private void init() {
		editText = this;
		this.addTextChangedListener(new TextChangeWatcher());
		this.setOnFocusChangeListener(new FocusChangeListener());
	}

	private class TextChangeWatcher implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		@SuppressWarnings("deprecation")
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The text is rewritten only when characters were inserted; pure deletions leave text as typed. The
			// watcher is removed before setText so the rewrite does not re-enter this method.
			if(count>0 && !settingFormattedText) {
				editText.removeTextChangedListener(this);

				// The inserted chunk must be exactly one digit; a paste of several characters does
				// not match.
				String t = s.subSequence(start, start+count).toString();
				if(!t.matches("[0-9]"))
				{
					text = text.substring(0,Math.max(0,text.length()-1));
				}
				else {

					text = s.toString();

					String newText = getUnformattedText();
					// Past maxLength digits, the field's last character is dropped, so a 14th
					// digit typed at the end is removed again.
					if(newText.length()>maxLength) {
						text = text.substring(0,text.length()-1);
						newText = newText.substring(0,maxLength);
					}

					// Reverse, strip, regroup and reverse back: "1,2345" becomes "5432,1", then
					// "54321", then "543,21", and finally "12,345".
					text = reverse(text);
					text = text.replace(separator, "");
					text = reverse(insertSeparators(text));
				}

				editText.setText(text);
				editText.addTextChangedListener(this);
				// The rewrite moves the separators, so the caret is put at the end.
				editText.setSelection(text.length());
			}

			// This runs for deletions too, and during setFormattedText, whose flag skips only the
			// rewrite above.
			if(changeListener!=null){
				if(s.toString().isEmpty()) {
					changeListener.onTextChange(null);
				}
				else {
					changeListener.onTextChange(getUnformattedText());
				}
			}
		}
	}

	private class FocusChangeListener implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	}

	/**
	 * Groups s from the right as the watcher does, so "1234" gives "1,234". No maxLength limit is
	 * applied here.
	 */
	public final void setFormattedText(String s){
		text = reverse(insertSeparators(reverse(s)));
		
		settingFormattedText = true;
		editText.setText(text);
		settingFormattedText = false;
	}

	public final void setChangeListener(OnChangeListener l){
		changeListener = l;
	}

	public final String getUnformattedText(){
		return super.getText().toString().replace(separator, "");
	}

	public final Integer getMaxLength(){
		return maxLength;
	}

	public final Integer getGroupSize(){
		return groupSize;
	}

	/**
	 * Told the unformatted text after each edit, or null when the field is empty.
	 */
	public interface OnChangeListener {
		void onTextChange(String text);
	}
}
