/*
 * Runnable that has the PreferenceMessageListener's activity show its notices when run.
 */
package vn.me.iwin.policy;

final class ServiceStopRunnable implements Runnable {
	private PreferenceMessageListener owner;
	ServiceStopRunnable(PreferenceMessageListener messageListener) {
		this.owner = messageListener;
	}
	public final void run() {
		owner.activity.showNotices();
	}
}
