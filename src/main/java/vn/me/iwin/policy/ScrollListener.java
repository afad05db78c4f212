/*
 * Callbacks for a scroll to x and y and a scroll reset.
 */
package vn.me.iwin.policy;

public interface ScrollListener {
	public void onScrolled(int x, int y);
	
	public void onScrollReset();
}
