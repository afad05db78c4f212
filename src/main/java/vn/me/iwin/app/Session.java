/*
 * Static globals for the current user's name, session id, mode, state and Profile.
 */
package vn.me.iwin.app;

import vn.me.iwin.model.Profile;

public final class Session {

	public static String userName;
	public static String sessionId;
	public static byte mode;
	public static byte state;
	public static Profile player;
}
