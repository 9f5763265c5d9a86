/*
 * Shares a single Dialog reference process-wide through a static field.
 */
package molo.gui.dialog;

import android.app.Dialog;

public final class DialogHolder {
	public static Dialog current;
}
