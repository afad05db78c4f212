/*
 * Runnable that calls showNotices on the IWinTabActivity held by a TabPacketListener.
 */
package vn.me.iwin.policy;

final class TabNoticeRunnable implements Runnable {
	private TabPacketListener holder;

	TabNoticeRunnable(TabPacketListener listener) {
		holder = listener;
	}

	@Override
	public final void run() {
		holder.activity.showNotices();
	}
}
