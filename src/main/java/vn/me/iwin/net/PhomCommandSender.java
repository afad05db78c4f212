/*
 * Builds commands as NetMessages and sends them on the connection SocketClient supplies at class
 * load. Unlike the other senders, most methods here are instance methods that keep the message
 * being built in the packet field, so they are reached through getInstance and each call replaces
 * packet. sendIndexed is static and uses a local message instead. Every method writes two leading
 * bytes, then a payload of slot indexes whose shape differs: filtered, followed by a tail, capped
 * at five, or split into groups.
 */
package vn.me.iwin.net;

import vn.me.iwin.model.Slot;
import vn.me.iwin.net2.Connection;
import vn.me.iwin.net2.NetMessage;
import vn.me.iwin.net2.SocketClient;

public final class PhomCommandSender {
   private static Connection con;
   private static PhomCommandSender instance;
   /**
    * Holds the message built by the latest instance method call; each call replaces it before
    * writing.
    */
   private NetMessage packet;

   static {
      con = SocketClient.getInstance();
   }

   private PhomCommandSender() {
   }

   public static PhomCommandSender getInstance() {
      if(instance == null) {
         instance = new PhomCommandSender();
      }

      return instance;
   }

   public final void sendTriple(byte first, byte second, byte third) {
      this.packet = new NetMessage(21);
      try {
         this.packet.getOutput().writeByte(first);
         this.packet.getOutput().writeByte(second);
         this.packet.getOutput().writeByte(third);
      } catch (Exception e) {
      }
      con.send(this.packet);
      this.packet.close();
   }

   public final void sendSlotList(byte first, byte second, int[] values) {
      this.packet = new NetMessage(67);
      try {
         this.packet.getOutput().writeByte(first);
         this.packet.getOutput().writeByte(second);
         // -1 entries are left out, so {3, -1, 7} sends first, second, 3, 7.
         for (int i = 0; i < values.length; i++) {
            if (values[i] != -1) {
               this.packet.getOutput().writeByte(values[i]);
            }
         }
      } catch (Exception e) {
      }
      con.send(this.packet);
      this.packet.close();
   }

   public final void sendSlotListWithTail(byte first, byte second, int[] values, byte tail) {
      this.packet = new NetMessage(64);
      try {
         this.packet.getOutput().writeByte(first);
         this.packet.getOutput().writeByte(second);
         // Every value is written, -1 included, then the tail: {3, 7} with tail 1 sends first,
         // second, 3, 7, 1.
         for (int i = 0; i < values.length; i++) {
            this.packet.getOutput().writeByte(values[i]);
         }
         this.packet.getOutput().writeByte(tail);
      } catch (Exception e) {
      }
      con.send(this.packet);
      this.packet.close();
   }

   public final void sendSlotListLimited(byte first, byte second, int[] values, int value) {
      this.packet = new NetMessage(68);
      try {
         this.packet.getOutput().writeByte(first);
         this.packet.getOutput().writeByte(second);
         // The single value byte comes before the list here, unlike the tail in
         // sendSlotListWithTail.
         this.packet.getOutput().writeByte(value);
         // at most five entries, stopping at the first -1
         for (int i = 0; i < 5 && values[i] != -1; i++) {
            this.packet.getOutput().writeByte(values[i]);
         }
      } catch (Exception e) {
      }
      con.send(this.packet);
      this.packet.close();
   }

   public final void sendSlotSet(int first, int second, Slot[] slots) {
      this.packet = new NetMessage(65);
      try {
         this.packet.getOutput().writeByte(first);
         this.packet.getOutput().writeByte(second);
         // -1 means no group is open, so the first slot of a group never gets a separator before
         // it.
         byte mode = -1;
         // Worked example: modes 1, 1, 0, 2, 2 with indexes a to e send a, b, -1, d, e. A mode-0
         // slot is never written itself, a switch from one nonzero mode to another writes -1
         // between the groups, and the last group gets no closing -1.
         for (int i = 0; i < slots.length; i++) {
            if (slots[i].mode != 0) {
               // consecutive slots of one mode form a group; groups are separated by -1
               if (slots[i].mode != mode && mode != -1) {
                  this.packet.getOutput().writeByte(-1);
               }
               mode = slots[i].mode;
               this.packet.getOutput().writeByte(slots[i].index);
            } else if (mode != -1) {
               // Resetting mode to -1 makes a run of mode-0 slots write only one separator.
               this.packet.getOutput().writeByte(-1);
               mode = -1;
            }
         }
      } catch (Exception e) {
      }
      con.send(this.packet);
      this.packet.close();
   }

   /**
    * Static and builds its own local message, so it leaves packet untouched; it has the same
    * layout as GameNetwork.sendIndexed.
    */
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
    * Uses code 63, not the 27 that AppSession and ChessMoveSender use for their two-byte sendPair.
    */
   public final void sendPair(byte first, byte second) {
      this.packet = new NetMessage(63);
      try {
         this.packet.getOutput().writeByte(first);
         this.packet.getOutput().writeByte(second);
      } catch (Exception e) {
      }
      con.send(this.packet);
      this.packet.close();
   }
}
