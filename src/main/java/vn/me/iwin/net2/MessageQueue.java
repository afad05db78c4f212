/*
 * Buffers outgoing messages and writes them in order on its own thread, which drains the queue
 * while the client stays connected and waits on the queue's monitor when it is empty.
 */
package vn.me.iwin.net2;

import java.util.Vector;

final class MessageQueue implements Runnable {
	private SocketClient client;

	private final Vector queue;

	MessageQueue(SocketClient client) {
		this.client = client;
		queue = new Vector();
	}

	public final void clear() {
		synchronized (queue) {
			queue.removeAllElements();
			queue.notifyAll();
		}
	}

	/**
	 * Drops a message whose command equals the client's last command when the last send was under
	 * 1000 ms ago; otherwise appends it and wakes the sender thread.
	 */
	public final void enqueue(NetMessage msg) {
		if (client.lastCommand == msg.command && System.currentTimeMillis() - client.lastSendTime < 1000) {
			System.out.println(msg.command + " bị từ chối.");
		}
		else {
			queue.addElement(msg);
			synchronized (queue) {
				queue.notifyAll();
			}
		}
	}

	@Override
	public void run() {
		while (client.connected) {
			while (queue.size() > 0) {
				NetMessage msg = (NetMessage) queue.elementAt(0);
				queue.removeElementAt(0);
				client.writeMessage(msg);
				msg = null;
			}

			synchronized (queue) {
				try {
					// Checked under the lock, so a message enqueued after the loop above is not left waiting.
					if (queue.size() == 0) {
						queue.wait();
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
