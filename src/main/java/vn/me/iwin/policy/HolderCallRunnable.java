/*
 * Runnable that makes the ListMessageListener's activity show its notices when run.
 */
package vn.me.iwin.policy;

final class HolderCallRunnable implements Runnable {
	private ListMessageListener owner;
	HolderCallRunnable(ListMessageListener messageListener) {
		this.owner = messageListener;
	}
	public final void run() {
		owner.activity.showNotices();
	}
}
