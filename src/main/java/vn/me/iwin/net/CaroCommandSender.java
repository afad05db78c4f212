/*
 * Builds small Caro game messages and sends them over one shared connection. Each sender makes a
 * fresh NetMessage for its command (27, 21 or 24), writes its bytes through getOutput, hands the
 * message to connection.send and then closes it, so nothing is kept between calls. getInstance
 * only lazily creates a shared instance, which the static senders never use.
 */
package vn.me.iwin.net;

import java.io.IOException;

import vn.me.iwin.net2.Connection;
import vn.me.iwin.net2.NetMessage;
import vn.me.iwin.net2.SocketClient;

public final class CaroCommandSender {
	private static CaroCommandSender instance;
	/**
	 * Taken once when the class is initialized, so every sender here writes to this same
	 * connection.
	 */
	private static Connection connection = SocketClient.getInstance();

	private CaroCommandSender() {
	}

	public static CaroCommandSender getInstance() {
		if (instance == null) {
			instance = new CaroCommandSender();
		}
		return instance;
	}

	public static void sendPairFlush(byte first, byte second) {
		NetMessage message = new NetMessage(27);
		// Here and in sendFourBytes and sendTrueFlag only IOException is caught, so any other
		// exception from writing escapes before send.
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
		} catch (IOException e) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendFourBytes(byte first, byte second, byte third, byte fourth) {
		// Command 21 also carries three bytes in XiDachCommandSender and a length-prefixed array in
		// TienLenCommandSender.
		NetMessage message = new NetMessage(21);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
			message.getOutput().writeByte(third);
			message.getOutput().writeByte(fourth);
		} catch (IOException e) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendBooleanFlag(byte first, byte second, boolean value) {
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
	 * Same bytes as sendBooleanFlag(first, second, true).
	 */
	public static void sendTrueFlag(byte first, byte second) {
		NetMessage message = new NetMessage(24);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
			message.getOutput().writeBoolean(true);
		} catch (IOException e) {
		}
		connection.send(message);
		message.close();
	}
}
