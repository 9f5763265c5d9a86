/*
 * Settings filled in by the caller for DialogHandler codes 6 through 10. Each code reads only some
 * fields, such as items for the list or keys and values for the spinner.
 */
package molo.gui.dialog;

import android.content.DialogInterface;

import java.util.List;

/**
 * Container for customizable dialogs
 */
final class DialogSpec {
	public int selectedIndex;
	public String title;
	public String hint;
	public String initialText;
	public DialogInterface.OnClickListener positiveListener;
	public DialogInterface.OnClickListener negativeListener;
	public DialogInterface.OnClickListener itemListener;
	public String[] items;
	public List values;
	public List keys;
	public String positiveLabel;
	public String negativeLabel;
	public String secondHint;
}
