/*
 * Single-method contract for objects that can be refreshed on request.
 */
package vn.me.iwin.policy;

public interface Refreshable {
	public void refresh();
}
