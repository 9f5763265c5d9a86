/*
 * One callback, taking no arguments and returning nothing, through which the back key is passed
 * on.
 */
package molo.main;

/**
 * A tab fragment of MainActivity that handles the back key itself while it is resumed.
 */
public interface BackPressHandler {
	void handleBackPressed();
}
