/*
 * Sends three commands through the SocketClient connection fixed at class load: an indexed byte
 * command (code 56), the first three slot indexes (code 21) and a four-byte int (code 24). Each
 * method writes two leading bytes before its payload and sends it on the shared connection.
 */
package vn.me.iwin.net;

import java.util.ArrayList;

import vn.me.iwin.model.Slot;
import vn.me.iwin.net2.Connection;
import vn.me.iwin.net2.NetMessage;
import vn.me.iwin.net2.SocketClient;

public final class GameNetwork {
   private static Connection con;
   private static GameNetwork instance;

   static {
      con = SocketClient.getInstance();
   }

   private GameNetwork() {
   }

   public static GameNetwork getInstance() {
      if(instance == null) {
         instance = new GameNetwork();
      }

      return instance;
   }

   public static void sendIndexed(byte first, byte second, int value) {
      NetMessage message = new NetMessage(56);
      try {
         message.getOutput().writeByte(first);
         message.getOutput().writeByte(second);
         message.getOutput().writeByte(value);
      } catch (Exception e) {
      }
      con.send(message);
   }

   /**
    * slots must hold at least three Slot objects; only the first three indexes are written and
    * later ones are ignored, so indexes 4, 9, 2, 7 send 4, 9, 2.
    */
   public static void sendFirstThree(byte first, byte second, ArrayList slots) {
      NetMessage message = new NetMessage(21);
      try {
         message.getOutput().writeByte(first);
         message.getOutput().writeByte(second);
         for (int i = 0; i < 3; i++) {
            message.getOutput().writeByte(((Slot) slots.get(i)).index);
         }
      } catch (Exception e) {
      }
      con.send(message);
      message.close();
   }

   public static void sendInt(byte first, byte second, int value) {
      NetMessage message = new NetMessage(24);
      try {
         message.getOutput().writeByte(first);
         message.getOutput().writeByte(second);
         message.getOutput().writeInt(value);
      } catch (Exception e) {
      }
      con.send(message);
      message.close();
   }
}
