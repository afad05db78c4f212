/*
 * Lifecycle contract: start, pause, resume, stop, release, plus per-id state with a play flag.
 */
package vn.me.iwin.policy;

public interface StateController {
	public void start();

	public void setState(int id, boolean play);

	public void pause();

	public void resume();

	public void stop();

	public void release();
}
