/*
 * Sends requests over the shared SocketClient connection. Each static method writes two leading
 * bytes and then its own fields into a NetMessage with a fixed command number, then sends it.
 * Write failures are caught, so what was written still goes out.
 */
package vn.me.iwin.net;

import vn.me.iwin.net2.Connection;
import vn.me.iwin.net2.NetMessage;
import vn.me.iwin.net2.SocketClient;

public final class TienLenCommandSender {
	private static TienLenCommandSender instance;
	private static Connection connection = SocketClient.getInstance();

	private TienLenCommandSender() {
	}

	public static TienLenCommandSender getInstance() {
		if (instance == null) {
			instance = new TienLenCommandSender();
		}
		return instance;
	}

	public static void sendTwoBytes(byte first, byte second) {
		NetMessage message = new NetMessage(49);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
		} catch (Exception e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendTwoBytesAndByte(byte cmd, byte subCmd, int value) {
		NetMessage message = new NetMessage(56);
		try {
			message.getOutput().writeByte(cmd);
			message.getOutput().writeByte(subCmd);
			// Only the low eight bits of value are written.
			message.getOutput().writeByte(value);
		} catch (Exception e1) {
		}
		connection.send(message);
	}

	public static void sendBytesArray(byte first, byte second, byte[] payload) {
		NetMessage message = new NetMessage(21);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
			// The count is a single byte, so payload must hold fewer than 256 entries for it to
			// match; a 300-entry array is announced as 44. A null payload fails here, and the
			// message goes out with just the two leading bytes.
			message.getOutput().writeByte(payload.length);
			for (int i = 0; i < payload.length; i++) {
				message.getOutput().write(payload[i]);
			}
		} catch (Exception e) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendTwoBytesNoFlush(byte first, byte second) {
		NetMessage message = new NetMessage(53);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
		} catch (Exception e1) {
		}
		connection.send(message);
	}
}
