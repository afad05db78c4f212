package vn.me.iwin.net;

import vn.me.iwin.net2.Connection;
import vn.me.iwin.net2.Message2;
import vn.me.iwin.net2.SocketClient;

public final class CommandSenderB {
	private static CommandSenderB instance;
	private static Connection connection = SocketClient.getInstance();

	private CommandSenderB() {
	}

	public static CommandSenderB getInstance() {
		if (instance == null) {
			instance = new CommandSenderB();
		}
		return instance;
	}

	public static void sendTwoBytes(byte first, byte second) {
		Message2 message = new Message2(49);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
		} catch (Exception e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendTwoBytesAndByte(byte cmd, byte subCmd, int value) {
		Message2 message = new Message2(56);
		try {
			message.getOutput().writeByte(cmd);
			message.getOutput().writeByte(subCmd);
			message.getOutput().writeByte(value);
		} catch (Exception e1) {
		}
		connection.send(message);
	}

	public static void sendBytesArray(byte first, byte second, byte[] payload) {
		Message2 message = new Message2(21);
		// A null payload throws at length, is swallowed, and the message goes out holding only the
		// two leading bytes.
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
			// The count is a single byte, so it only fits payloads up to 255 bytes; a 300-byte
			// array would announce 44 yet still send all 300.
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
		Message2 message = new Message2(53);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
		} catch (Exception e1) {
		}
		connection.send(message);
	}
}
