/*
 * Carries text from a listener to its consumer; ForgotPasswordFlow implements it to receive SMS
 * bodies.
 */
package gs.molo.moloapp.model.account;

public interface TextCallback
{
	public abstract void onResult(String text);
}
