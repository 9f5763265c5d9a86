/*
 * A TextView that shows a string with commas grouping it in threes from the right, so "1234567"
 * reads "1,234,567"; it is the same grouping that DivisionEditText uses, with no editing.
 */
package molo.Data.Extra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DivisionTextView extends TextView{
	public DivisionTextView(Context context) {
		super(context);
	}

	public DivisionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DivisionTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private Integer groupSize = 3;	
	private String separator = ",";

	private static String reverse(String s){
		char[] chars = s.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			buffer.append(chars[(chars.length-i)-1]);
		}
		return buffer.toString();
	}

	/**
	 * Reversing first lets the loop put a comma before every third character from the start, which
	 * after the final reverse counts from the right. Commas already in s are removed first, so
	 * text is never grouped twice.
	 */
	public final void setFormattedText(String s){
		String t = reverse(s);
		t = t.replace(separator, "");

		char[] chars = t.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			if ((i%groupSize == 0) && (i != 0)) {
				buffer.append(separator);
			}
			buffer.append(chars[i]);
		}

		String v = reverse(buffer.toString());

		setText(v);
	}
}
