package molo.gui.dialog;

/**
 * Container for dialog data
 */
final class PromptData { 
	/**
	 * These are the message and button labels for codes 1 and 2.
	 */
	public String message;
	public String positiveLabel;
	public String negativeLabel;
}
