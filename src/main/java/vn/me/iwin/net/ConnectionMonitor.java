/*
 * Reports a connection failure by printing a line to standard output from a static hook.
 */
package vn.me.iwin.net;

import java.util.Vector;

public final class ConnectionMonitor {
   private static ConnectionMonitor instance = new ConnectionMonitor();
   private static Vector pending = new Vector(2);
   private static boolean connecting;

   public static void onConnectionFail() {
      System.out.print("\n onConnectionFail");
   }
}
