/*
 * Contract for a view that shows a message string and hides it.
 */
package vn.me.iwin.policy;

public interface MessageView {
	public void showMessage(final String message);

	public void hideMessage();
}
