/*
 * Single-method contract for objects that expose a reset operation.
 */
package vn.me.iwin.policy;

public interface Resettable {
	public void reset();
}
