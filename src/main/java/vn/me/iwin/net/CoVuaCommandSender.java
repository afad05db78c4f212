/*
 * Sends requests to the server over the shared SocketClient connection. Each static method builds
 * a NetMessage for a fixed command number, writes two leading bytes and then its own fields, sends
 * it and closes it. The methods keep no state, so callers need no instance from getInstance. Write
 * failures are caught, so whatever was written still goes out.
 */
package vn.me.iwin.net;

import vn.me.iwin.net2.Connection;
import vn.me.iwin.net2.NetMessage;
import vn.me.iwin.net2.SocketClient;

public final class CoVuaCommandSender {
	private static CoVuaCommandSender instance;
	private static Connection connection = SocketClient.getInstance();

	private CoVuaCommandSender() {
	}

	public static CoVuaCommandSender getInstance() {
		if (instance == null) {
			instance = new CoVuaCommandSender();
		}
		return instance;
	}

	public static void sendTwoBytesNoTrace(byte first, byte second) {
		// Same command and layout as CaroCommandSender.sendPairFlush.
		NetMessage message = new NetMessage(27);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
		} catch (Exception e1) {
		}
		connection.send(message);
		message.close();
	}

	/**
	 * Unlike the other senders here, a write failure is printed rather than ignored; the message
	 * is sent either way.
	 */
	public static void sendFourBytesTrace(byte first, byte second, byte third, byte fourth) {
		NetMessage message = new NetMessage(21);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
			message.getOutput().writeByte(third);
			message.getOutput().writeByte(fourth);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		connection.send(message);
		message.close();
	}

	public static void sendByteByteIntEight(byte first, byte second, int value) {
		NetMessage message = new NetMessage(91);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
			// A constant 8 sits between the two leading bytes and the value.
			message.getOutput().writeByte(8);
			// Only the low eight bits of value go out, so 300 is sent as 44.
			message.getOutput().writeByte((byte) value);
		} catch (Exception e1) {
		}
		connection.send(message);
		message.close();
	}

	/**
	 * Same layout and command as CaroCommandSender.sendBooleanFlag.
	 */
	public static void sendBooleanFlagAlt(byte first, byte second, boolean value) {
		NetMessage message = new NetMessage(24);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
			message.getOutput().writeBoolean(value);
		} catch (Exception e1) {
		}
		connection.send(message);
		message.close();
	}

	/**
	 * Sends the same bytes as sendBooleanFlagAlt(first, second, true).
	 */
	public static void sendTrueFlagAlt(byte first, byte second) {
		NetMessage message = new NetMessage(24);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
			message.getOutput().writeBoolean(true);
		} catch (Exception e1) {
		}
		connection.send(message);
		message.close();
	}
}
