/*
 * Sends requests over the shared SocketClient connection, one NetMessage per call with a fixed
 * command number, two leading bytes and then the method's fields. Write failures are caught and
 * the message is still sent.
 */
package vn.me.iwin.net;

import vn.me.iwin.net2.Connection;
import vn.me.iwin.net2.NetMessage;
import vn.me.iwin.net2.SocketClient;

public final class XiDachCommandSender {
	private static XiDachCommandSender instance;
	private static Connection connection = SocketClient.getInstance();

	private XiDachCommandSender() {
	}

	public static XiDachCommandSender getInstance() {
		if (instance == null) {
			instance = new XiDachCommandSender();
		}
		return instance;
	}

	public static void sendThreeBytes(byte first, byte second, byte third) {
		// Command 21 also carries four bytes from CoVuaCommandSender and a counted byte array from
		// TienLenCommandSender.
		NetMessage message = new NetMessage(21);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
			message.getOutput().writeByte(third);
		} catch (Exception e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendTwoBytesAndInt(byte cmd, byte subCmd, int value) {
		NetMessage message = new NetMessage(67);
		try {
			message.getOutput().writeByte(cmd);
			message.getOutput().writeByte(subCmd);
			message.getOutput().writeInt(value);
		} catch (Exception e1) {
		}
		connection.send(message);
	}

	/**
	 * Writes the same command 56 and layout as TienLenCommandSender.sendTwoBytesAndByte.
	 */
	public static void sendTwoBytesAndByte(byte cmd, byte subCmd, int value) {
		NetMessage message = new NetMessage(56);
		try {
			message.getOutput().writeByte(cmd);
			message.getOutput().writeByte(subCmd);
			message.getOutput().writeByte(value);
		} catch (Exception e1) {
		}
		connection.send(message);
	}

	public static void sendTwoBytesAndIntFlush(byte cmd, byte subCmd, int value) {
		// Command 24 here carries a four-byte int after the two leading bytes, whereas
		// CoVuaCommandSender's command-24 senders write a boolean.
		NetMessage message = new NetMessage(24);
		try {
			message.getOutput().writeByte(cmd);
			message.getOutput().writeByte(subCmd);
			message.getOutput().writeInt(value);
		} catch (Exception e1) {
		}
		connection.send(message);
		message.close();
	}
}
