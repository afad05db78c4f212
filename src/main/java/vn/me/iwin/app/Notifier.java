/*
 * Lazily created singleton keeping the latest ServerMessage, Alert and Invitation, one slot each;
 * each setter replaces the previous object and the getters return whatever was last set, possibly
 * null.
 */
package vn.me.iwin.app;

public final class Notifier {

	private ServerMessage message;
	private Alert alert;
	private Invitation invitation;

	private static Notifier instance;

	private Notifier() {
	}

	public static Notifier getInstance() {
		if (instance == null) {
			instance = new Notifier();
		}
		return instance;
	}

	public final void setMessage(ServerMessage v) {
		message = v;
	}

	public final void setAlert(Alert v) {
		alert = v;
	}

	public final void setInvitation(Invitation v) {
		invitation = v;
	}

	public final ServerMessage getMessage() {
		return message;
	}

	public final Alert getAlert() {
		return alert;
	}

	public final Invitation getInvitation() {
		return invitation;
	}
}
