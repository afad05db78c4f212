/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * A message payload written in the wire's encodings (java.io.DataOutputStream, big-endian, writeUTF strings).
 */
package vn.me.iwin.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class Out {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream data = new DataOutputStream(bytes);

	public Out b(int value) {
		try {
			data.writeByte(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return this;
	}

	public Out s(int value) {
		try {
			data.writeShort(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return this;
	}

	public Out i(int value) {
		try {
			data.writeInt(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return this;
	}

	public Out l(long value) {
		try {
			data.writeLong(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return this;
	}

	public Out z(boolean value) {
		try {
			data.writeBoolean(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return this;
	}

	public Out u(String value) {
		try {
			data.writeUTF(value);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return this;
	}

	public Out raw(byte[] value) {
		bytes.write(value, 0, value.length);
		return this;
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}
}
