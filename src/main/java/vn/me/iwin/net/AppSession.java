/*
 * Sends small fixed-layout NetMessages over the connection taken from SocketClient when the class
 * loads. Each static send method builds a new message with a numeric code, writes its byte or
 * boolean fields in argument order, sends it through the shared connection, then closes it.
 * getInstance lazily creates a single instance, yet every send method is static and works without
 * it.
 */
package vn.me.iwin.net;

import vn.me.iwin.net2.Connection;
import vn.me.iwin.net2.NetMessage;
import vn.me.iwin.net2.SocketClient;

public final class AppSession {
   private static Connection con;
   private static AppSession instance;

   static {
      // Runs once when the class loads, so every send method shares this one connection.
      con = SocketClient.getInstance();
   }

   private AppSession() {
   }

   public static AppSession getInstance() {
      if(instance == null) {
         instance = new AppSession();
      }

      return instance;
   }

   /**
    * Writes two bytes under code 27; ChessMoveSender.sendPair uses the same code and layout.
    */
   public static void sendPair(byte first, byte second) {
      NetMessage message = new NetMessage(27);
      try {
         message.getOutput().writeByte(first);
         message.getOutput().writeByte(second);
      } catch (Exception e) {
      }
      con.send(message);
      message.close();
   }

   public static void sendSeven(byte first, byte second, byte third, byte fourth, byte fifth, byte sixth, byte seventh) {
      NetMessage message = new NetMessage(21);
      try {
         message.getOutput().writeByte(first);
         message.getOutput().writeByte(second);
         message.getOutput().writeByte(third);
         message.getOutput().writeByte(fourth);
         message.getOutput().writeByte(fifth);
         message.getOutput().writeByte(sixth);
         message.getOutput().writeByte(seventh);
      } catch (Exception e) {
      }
      con.send(message);
      message.close();
   }

   public static void sendFlag(byte first, byte second, boolean flag) {
      NetMessage message = new NetMessage(24);
      try {
         message.getOutput().writeByte(first);
         message.getOutput().writeByte(second);
         message.getOutput().writeBoolean(flag);
      } catch (Exception e) {
      }
      con.send(message);
      message.close();
   }

   /**
    * Produces the same bytes as sendFlag(first, second, true): code 24, two bytes, then a true
    * boolean.
    */
   public static void sendTrueFlag(byte first, byte second) {
      NetMessage message = new NetMessage(24);
      try {
         message.getOutput().writeByte(first);
         message.getOutput().writeByte(second);
         message.getOutput().writeBoolean(true);
      } catch (Exception e) {
      }
      con.send(message);
      message.close();
   }
}
