/*
 * Sends short byte-field NetMessages through the SocketClient connection captured when the class
 * loads. Each static method builds a fresh message with a code, writes its fields in argument
 * order, sends it and then closes it. The methods mirror AppSession's, except that code 21 here
 * carries four bytes instead of seven and sendQuad prints the stack trace of a failed write.
 */
package vn.me.iwin.net;

import vn.me.iwin.net2.Connection;
import vn.me.iwin.net2.NetMessage;
import vn.me.iwin.net2.SocketClient;

public final class ChessMoveSender {
   private static Connection con;
   private static ChessMoveSender instance;

   static {
      con = SocketClient.getInstance();
   }

   private ChessMoveSender() {
   }

   public static ChessMoveSender getInstance() {
      if(instance == null) {
         instance = new ChessMoveSender();
      }

      return instance;
   }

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

   /**
    * Four bytes in argument order; if a write throws, the stack trace is printed and the message
    * is still sent.
    */
   public static void sendQuad(byte first, byte second, byte third, byte fourth) {
      NetMessage message = new NetMessage(21);
      try {
         message.getOutput().writeByte(first);
         message.getOutput().writeByte(second);
         message.getOutput().writeByte(third);
         message.getOutput().writeByte(fourth);
      } catch (Exception e) {
         e.printStackTrace();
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
    * Gives the same output as sendFlag with flag set to true.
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
