/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * One client as the stand-in sees it: a TCP connection speaking the net2 handshake and framing with the project's
 * own XteaCipher, or a stand-in seat with no socket, whose commands a test or the start gives through command().
 * Both keep what they received and what was sent to them.
 */
package vn.me.iwin.standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vn.me.iwin.net2.XteaCipher;

public final class Client {
	/** One message, as the command byte's value and its payload. */
	public static final class Frame {
		public final int command;
		public final byte[] data;

		Frame(int command, byte[] data) {
			this.command = command;
			this.data = data;
		}

		public DataInputStream input() {
			return new DataInputStream(new ByteArrayInputStream(data));
		}
	}

	private final StandInServer server;
	private final Socket socket;
	private DataOutputStream output;
	private XteaCipher cipher;
	public Account account;
	/** The game chosen with command 61. */
	public int game;
	public Table table;
	/** Commands this client sent to the stand-in, in order. */
	public final List<Frame> received = new CopyOnWriteArrayList<Frame>();
	/** Messages the stand-in sent to this client, in order. */
	public final List<Frame> sent = new CopyOnWriteArrayList<Frame>();

	Client(StandInServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	/** Reads the 9-byte key, then frames until the socket closes. */
	void serve() {
		try {
			DataInputStream input = new DataInputStream(socket.getInputStream());
			output = new DataOutputStream(socket.getOutputStream());
			if (input.readByte() != 0x06) {
				return;
			}
			cipher = new XteaCipher(input.readLong());
			while (true) {
				byte[] frame = new byte[input.readUnsignedShort()];
				input.readFully(frame);
				byte[] plain = cipher.decrypt(frame);
				byte[] data = new byte[plain.length - 1];
				System.arraycopy(plain, 1, data, 0, data.length);
				server.dispatch(this, plain[0], data);
			}
		} catch (IOException e) {
			// the client closed the connection
		} finally {
			server.disconnected(this);
			close();
		}
	}

	/** A stand-in seat's command: it goes through the same code as a socket's. */
	public void command(int command, Out payload) {
		server.dispatch(this, command, payload == null ? new byte[0] : payload.toByteArray());
	}

	/** The last message with this command that the stand-in sent to this client, or null. */
	public Frame last(int command) {
		return last(sent, command);
	}

	/** The last command of this kind that this client sent to the stand-in, or null. */
	public Frame lastReceived(int command) {
		return last(received, command);
	}

	private static Frame last(List<Frame> frames, int command) {
		Frame found = null;
		for (Frame frame : frames) {
			if (frame.command == command) {
				found = frame;
			}
		}
		return found;
	}

	synchronized void send(int command, Out payload) {
		byte[] data = payload == null ? new byte[0] : payload.toByteArray();
		sent.add(new Frame(command, data));
		if (socket == null || output == null) {
			return;
		}
		byte[] plain = new byte[data.length + 1];
		plain[0] = (byte) command;
		System.arraycopy(data, 0, plain, 1, data.length);
		byte[] encrypted = cipher.encrypt(plain);
		try {
			output.writeShort(encrypted.length);
			output.write(encrypted);
			output.flush();
		} catch (IOException e) {
			close();
		}
	}

	void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	public boolean isSeat() {
		return socket == null;
	}
}
