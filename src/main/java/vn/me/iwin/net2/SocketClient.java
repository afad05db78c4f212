/*
 * Holds the socket, its streams, the cipher and the reader and sender workers behind one shared
 * instance from getInstance. connect hands setup to a connector, send passes messages to the queue
 * thread, which calls writeMessage, and the reader thread feeds the listener. The connected and
 * connecting flags gate both worker loops, and reset clears the queue, closes everything and
 * zeroes the byte counters.
 */
package vn.me.iwin.net2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public final class SocketClient implements Connection {
	private static SocketClient instance = null;

	public static SocketClient getInstance() {
		if (instance == null) {
			instance = new SocketClient();
		}
		return instance;
	}

	private static boolean autoResume = true;

	public long bytesSent;

	public long bytesReceived;

	public boolean connected;

	public boolean connecting;

	public ConnectionListener listener;

	private SocketConnector connector;

	Socket socket;

	DataOutputStream output;

	DataInputStream input;

	SocketReader receiver;

	MessageQueue sender;

	XteaCipher cipher;

	boolean awaitingReply = true;

	long lastSendTime = -1;

	int lastCommand = -1;

	private SocketClient() {
	}

	/**
	 * Frames each message as the command byte followed by its data, encrypts that, and writes a
	 * two-byte length before the ciphertext; a null payload sends the command byte alone.
	 * Synchronized so two callers cannot interleave frames.
	 */
	final synchronized void writeMessage(NetMessage message) {
		byte[] out = message.getData();
		try {
			if (out != null) {
				byte[] buf = new byte[out.length + 1];
				buf[0] = (byte) message.command;
				System.arraycopy(out, 0, buf, 1, out.length);
				byte[] encrypted = cipher.encrypt(buf);
				output.writeShort(encrypted.length);
				output.write(encrypted);
				bytesSent += encrypted.length;
			} else {
				byte[] encrypted = cipher.encrypt(new byte[] { (byte) message.command });
				output.writeShort(encrypted.length);
				output.write(encrypted);
			}
			bytesSent += 3;
			if (!awaitingReply && autoResume) {
				awaitingReply = true;
			}
			output.flush();
			lastSendTime = System.currentTimeMillis();
		} catch (IOException e) {
		}
	}

	/**
	 * Flags are cleared first so the reader and sender loops, which test connected, stop; errors
	 * while closing are printed and swallowed.
	 */
	private void disconnect() {
		try {
			connected = false;
			connecting = false;
			awaitingReply = false;
			if (socket != null) {
				socket.shutdownInput();
				socket.shutdownOutput();
				socket.close();
				socket = null;
			}
			if (output != null) {
				output.close();
				output = null;
			}
			if (input != null) {
				input.close();
				input = null;
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final int connect(String host, int port) {
		int result;
		if (!connected && !connecting) {
			disconnect();
			connector = new SocketConnector(this, host, port);
			result = connector.connect() ? 1 : 0;
		} else {
			result = connected ? 1 : 2;
		}
		return result;
	}

	public final void setKey(long key) {
		cipher = new XteaCipher(key);
	}

	@Override
	public final void send(NetMessage message) {
		sender.enqueue(message);
	}

	@Override
	public final void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	@Override
	public final boolean isConnected() {
		return connected && socket != null && socket.isConnected();
	}

	public final void reset() {
		if (sender != null) {
			sender.clear();
		}
		disconnect();
		bytesSent = 0;
		bytesReceived = 0;
	}
}
