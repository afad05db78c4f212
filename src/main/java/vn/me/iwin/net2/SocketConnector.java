/*
 * Opens the socket for a client, sends a handshake carrying a fresh cipher key, then starts the
 * reader and sender threads; any failure resets the client and reports a disconnect to its
 * listener.
 */
package vn.me.iwin.net2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

final class SocketConnector {
	private SocketClient client;

	private final String host;

	private final int port;

	SocketConnector(SocketClient client, String host, int port) {
		this.client = client;
		this.host = host;
		this.port = port;
	}

	public final boolean connect() {
		client.connecting = true;
		try {
			client.socket = new Socket(host, port);
			// Reads time out after 3000 ms; the reader catches the timeout and loops, rechecking
			// connected.
			client.socket.setSoTimeout(3000);
			client.output = new DataOutputStream(client.socket.getOutputStream());
			client.input = new DataInputStream(client.socket.getInputStream());
			// The key is the current time in milliseconds; the handshake is the byte 0x06 then
			// those eight bytes, most significant first, and the same key builds the local cipher.
			long key = System.currentTimeMillis();
			client.setKey(key);
			byte[] buf = new byte[9];
			buf[0] = 0x06;
			buf[1] = (byte) (key >>> 56);
			buf[2] = (byte) (key >>> 48);
			buf[3] = (byte) (key >>> 40);
			buf[4] = (byte) (key >>> 32);
			buf[5] = (byte) (key >>> 24);
			buf[6] = (byte) (key >>> 16);
			buf[7] = (byte) (key >>> 8);
			buf[8] = (byte) (key >>> 0);
			client.output.write(buf);
			client.output.flush();
			// Set before the threads start, since both worker loops exit as soon as connected is
			// false.
			client.connected = true;
			client.sender = new MessageQueue(client);
			client.receiver = new SocketReader(client);
			Thread thr = new Thread(client.receiver);
			thr.setPriority(Thread.MAX_PRIORITY);
			thr.start();
			new Thread(client.sender).start();
			client.connecting = false;
			return true;
		} catch (Exception e) {
			client.reset();
			if (client.listener != null) {
				client.listener.onDisconnected();
			}
		}
		return false;
	}
}
