package vn.me.iwin.policy;

final class TabNoticeRunnable implements Runnable {
	private PasswordMenuListener holder;

	TabNoticeRunnable(PasswordMenuListener listener) {
		holder = listener;
	}

	@Override
	public final void run() {
		// Calls showNotices directly, so the noticesChecked flag is not consulted here.
		holder.activity.showNotices();
	}
}
