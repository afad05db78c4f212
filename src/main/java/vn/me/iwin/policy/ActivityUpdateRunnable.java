/*
 * Runnable, run on the UI thread for packet type 10001, that passes the listener's activity to
 * IWinActivity.showLostConnectionIfTop.
 */
package vn.me.iwin.policy;

final class ActivityUpdateRunnable implements java.lang.Runnable {
	private ActivityPacketListener owner;
	ActivityUpdateRunnable(ActivityPacketListener packetListener) {
		this.owner = packetListener;
	}
	public final void run() {
		IWinActivity.showLostConnectionIfTop(owner.activity);
	};
}
