/*
 * Single-method contract for objects refreshed through an update() call.
 */
package vn.me.iwin.policy;

public interface Updatable {
	void update();
}
