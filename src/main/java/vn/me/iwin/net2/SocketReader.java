/*
 * Runs on its own thread, reading length-prefixed encrypted frames from the client's input,
 * decrypting each into a command and data, and passing it to the listener. Timeouts are retried;
 * an empty frame ends the loop, and a stream failure while connected delivers a message with
 * command 10001 before resetting the client.
 */
package vn.me.iwin.net2;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;

final class SocketReader implements Runnable {
	private SocketClient client;

	SocketReader(SocketClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		boolean lost = false;
		try {
			while (client.connected) {
				try {
					// The frame length is two bytes, high first; a timeout on the first byte is
					// caught below and restarts the loop, while the second byte is retried until
					// it arrives.
					int hi = client.input.read();
					int lo = (hi < 0) ? -1 : readByteRetry();
					if ((hi | lo) < 0) {
						throw new EOFException();
					}
					int rSize = (hi << 8) + lo;
					byte[] rMsg = new byte[rSize];

					int totalBytes = 0;
					int numRead = 0;
					while ((numRead != -1) && (totalBytes < rSize)) {
						try {
							numRead = client.input.read(rMsg, totalBytes, rSize
									- totalBytes);
						} catch (SocketTimeoutException e) {
							continue;
						}
						if (numRead > 0) {
							totalBytes += numRead;
						}
					}

					NetMessage m = null;
					if (rSize > 0) {
						byte[] buf = client.cipher.decrypt(rMsg);
						byte cmd = buf[0];
						byte[] data = new byte[buf.length - 1];
						System.arraycopy(buf, 1, data, 0, data.length);
						m = new NetMessage(cmd, data);
					}
					// Each frame adds its body size plus 3 to the received count.
					client.bytesReceived += (totalBytes + 3);
					if (m != null) {
						try {
							client.listener.onMessage(m);
						} catch (Exception e) {
							Log.e("MobileClient", e.getMessage() + "");
						}
					} else {
						break;
					}
				} catch (SocketTimeoutException e) {
				}
			}
		} catch (Exception e) {
			if (client.connected) {
				NetMessage m = new NetMessage(10001);
				client.listener.onMessage(m);
				m = null;
				client.connected = false;
				lost = true;
			}
			e.printStackTrace();
		}
		client.awaitingReply = false;
		if (client.connected || lost) {
			client.reset();
		}
	}

	private int readByteRetry() throws IOException {
		while (true) {
			try {
				return client.input.read();
			} catch (SocketTimeoutException e) {
			}
		}
	}
}
