/*
 * Holds one protocol message: a command number plus either an outgoing byte buffer, created on the
 * first getOutput call, or an input stream over bytes given to the constructor. Outgoing bytes are
 * written through getOutput and taken back with getData, incoming ones are read through getInput,
 * and close shuts whichever streams exist.
 */
package vn.me.iwin.net2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NetMessage {
	public int command;

	private ByteArrayOutputStream outBuffer = null;

	private DataOutputStream output = null;

	private ByteArrayInputStream inBuffer = null;

	private DataInputStream input = null;

	public NetMessage() {
	}

	public NetMessage(int command) {
		this.command = command;
	}

	public NetMessage(int command, byte[] data) {
		this.command = command;
		inBuffer = new ByteArrayInputStream(data);
		input = new DataInputStream(inBuffer);
	}

	public final byte[] getData() {
		// Null until getOutput has been called, so an inbound or never-written message has no
		// data.
		return outBuffer != null ? outBuffer.toByteArray() : null;
	}

	public final DataInputStream getInput() {
		return input;
	}

	public final DataOutputStream getOutput() {
		if (outBuffer == null) {
			outBuffer = new ByteArrayOutputStream();
			output = new DataOutputStream(outBuffer);
		}
		return output;
	}

	public final void close() {
		try {
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
		} catch (IOException e) {
		}
	}
}
