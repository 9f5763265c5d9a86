/*
 * Callback that ErrorPopupClickListener invokes first on every handled button click.
 */
package molo.gui.utils.callback;

public interface DismissListener{
	void dialogDissmiss();
}
