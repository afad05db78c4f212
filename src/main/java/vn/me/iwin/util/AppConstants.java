package vn.me.iwin.util;

public final class AppConstants {

	/**
	 * These fields are not final, so any class can reassign them at runtime.
	 */
	public static String svrFile = "svr.txt";
	
	public static String ipUrlBase = "http://ip";
	public static String guideUrl = "http://game.example/android/guide.html";
	public static String termsUrl = "http://game.example/terms.html";
	
    /**
     * Set by the "reject all invites" dialogs; while true, board invitations are not shown.
     */
    public static boolean rejectAllInvites = false;

    public static String domainSuffix = ".game.example/";

    private static String buildNumber = "1";
    private static String versionName = "1.0";
    private static float timerValue = 0.0F;
}
