/*
 * Runs the singleton SocketClient against a loopback ServerSocket that plays the server by hand:
 * it reads the handshake, decrypts a frame the client sent, writes replies with the same
 * XteaCipher, then closes the peer and checks the disconnect message and the released socket.
 */
package vn.me.iwin.net2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class SocketClientTest {
	private final SocketClient client = SocketClient.getInstance();

	@After
	public void tearDown() {
		// The client is one shared instance, so each test leaves it reset for the next one.
		client.reset();
	}

	@Test
	public void handshakeFramingAndReplyGoThroughTheCipher() throws Exception {
		final LinkedBlockingQueue<NetMessage> received = new LinkedBlockingQueue<NetMessage>();
		client.setListener(new ConnectionListener() {
			public void onMessage(NetMessage message) {
				received.add(message);
			}

			public void onDisconnected() {
			}
		});
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// connect returns 1 once connected; the second test shows it returning 0 for a port
			// nobody listens on.
			assertEquals(1, client.connect("127.0.0.1", server.getLocalPort()));
			Socket peer = server.accept();
			peer.setSoTimeout(5000);
			DataInputStream in = new DataInputStream(peer.getInputStream());
			DataOutputStream out = new DataOutputStream(peer.getOutputStream());

			// The handshake is one 0x06 byte followed by a long that keys the cipher both ends
			// use.
			assertEquals(0x06, in.readUnsignedByte());
			XteaCipher cipher = new XteaCipher(in.readLong());

			NetMessage request = new NetMessage(5);
			request.getOutput().writeInt(42);
			request.getOutput().writeUTF("xin chào");
			client.send(request);

			// Each frame is an unsigned short length and then the encrypted bytes; once decrypted,
			// byte 0 is the command and the rest is the payload.
			byte[] frame = new byte[in.readUnsignedShort()];
			in.readFully(frame);
			byte[] plain = cipher.decrypt(frame);
			assertEquals(5, plain[0]);
			DataInputStream payload = new DataInputStream(new java.io.ByteArrayInputStream(plain, 1, plain.length - 1));
			assertEquals(42, payload.readInt());
			assertEquals("xin chào", payload.readUTF());

			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			reply.write(3);
			new DataOutputStream(reply).writeLong(123456789L);
			byte[] encrypted = cipher.encrypt(reply.toByteArray());
			out.writeShort(encrypted.length);
			out.write(encrypted);
			out.flush();

			NetMessage message = received.poll(5, TimeUnit.SECONDS);
			assertNotNull(message);
			assertEquals(3, message.command);
			assertEquals(123456789L, message.getInput().readLong());
			// Both arrays are zero-filled, so this holds only when available() is 0, meaning
			// nothing follows the long.
			assertArrayEquals(new byte[0], new byte[message.getInput().available()]);

			// a slow link: the frame comes in three pieces, each after the client's 3 s read timeout
			out.write(encrypted.length >> 8);
			out.flush();
			// 3200 ms is past the read timeout, so the client must keep the partial length and
			// body across timeouts.
			Thread.sleep(3200);
			out.write(encrypted.length);
			out.write(encrypted, 0, 4);
			out.flush();
			Thread.sleep(3200);
			out.write(encrypted, 4, encrypted.length - 4);
			out.flush();
			message = received.poll(5, TimeUnit.SECONDS);
			assertNotNull(message);
			assertEquals(123456789L, message.getInput().readLong());

			// the server goes away: the client lets go of its socket
			peer.close();
			// Command 10001 reaches the listener when the connection ends.
			assertEquals(10001, received.poll(5, TimeUnit.SECONDS).command);
			// Waits up to 5 s, 50 checks 100 ms apart, for the socket field to be cleared.
			for (int i = 0; i < 50 && client.socket != null; i++) {
				Thread.sleep(100);
			}
			assertNull(client.socket);
		}
	}

	@Test
	public void aFailedConnectionWithNoListenerCanBeTriedAgain() throws Exception {
		client.setListener(null);
		int port;
		// The port is freed when this block ends, so connecting to it is refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		assertEquals(0, client.connect("127.0.0.1", port));
		// A second try after a failure with no listener set still returns 0.
		assertEquals(0, client.connect("127.0.0.1", port));
	}
}
