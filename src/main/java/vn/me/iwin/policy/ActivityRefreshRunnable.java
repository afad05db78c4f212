/*
 * Runnable, posted by ActivityPacketListener through runOnUiThread, that makes the listener's
 * activity show its notices.
 */
package vn.me.iwin.policy;

final class ActivityRefreshRunnable implements java.lang.Runnable {
	private ActivityPacketListener owner;
	ActivityRefreshRunnable(ActivityPacketListener packetListener) {
		this.owner = packetListener;
	}
	public final void run() {
		owner.activity.showNotices();
	};
}
