/*
 * Connects the app to the game server and sends its requests there. fetchServerList downloads a
 * semicolon-separated server list over HTTP, and parseServerList turns it into Tag entries.
 * sendHandshake then registers PacketHandler as the connection's listener, connects to
 * serverAddress and sends the opening handshake. The static senders each write one command's
 * fields into a NetMessage and hand it to the connection they all share. The instance methods rely
 * on the application context kept by getInstance, so getInstance(context) must run before them.
 */
package vn.me.iwin.net;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import vn.me.iwin.app.Session;
import vn.me.iwin.app.Stats;
import vn.me.iwin.model.AccountInfo;
import vn.me.iwin.model.Notice;
import vn.me.iwin.model.Tag;
import vn.me.iwin.net2.Connection;
import vn.me.iwin.net2.NetMessage;
import vn.me.iwin.net2.SocketClient;
import vn.me.iwin.util.AppConstants;

/**
 * Singleton holding the server address and app context. Each static sender builds one NetMessage for
 * a command number, writes its fields in order and sends it on the shared connection; write errors
 * are swallowed, so a partly written message still goes out.
 */
public final class GameClient {
	/**
	 * Last list parsed by fetchServerList; a later fetch that gets no 200 answer or no content
	 * length leaves it as it is and returns it again.
	 */
	private ArrayList servers;
	/**
	 * First byte of the handshake.
	 */
	private static byte clientType = 0;
	public static byte region = 0;
	/**
	 * Sent as the language string near the end of the handshake.
	 */
	private static String language = "vi";
	private static GameClient instance;
	private static Connection connection = SocketClient.getInstance();
	/**
	 * sendHandshake connects to this entry's label as host and its weight as port.
	 */
	public Tag serverAddress = new Tag("203.0.113.10", 19124, "Mặc định");
	private Context appContext;

	private GameClient() {
	}

	/**
	 * Keeps the application context rather than the one passed in, so the long-lived singleton
	 * does not hold on to a shorter-lived context.
	 */
	private GameClient(Context context) {
		Context app = context.getApplicationContext();
		appContext = app;
	}

	/**
	 * Each entry is name|host:port and entries are split on ';', so
	 * "Main|host1:5000;Backup|host2:6000" yields Tag(host1, 5000, Main) and Tag(host2, 6000,
	 * Backup), with name, host and port trimmed. An entry without '|' or ':' makes substring
	 * throw, and a non-numeric port throws NumberFormatException. An empty string fails the same
	 * way, because split returns one empty entry. A trailing ';' is harmless, since split drops
	 * trailing empty parts.
	 */
	public static ArrayList parseServerList(String string) {
		ArrayList list = new ArrayList();
		String[] parts = string.split(";");
		int i = 0;
		while (i < parts.length) {
			String part = parts[i];
			int sep = part.indexOf('|');
			String name = part.substring(0, sep).trim();
			String endpoint = part.substring(sep + 1);
			int colon = endpoint.indexOf(':');
			String domain = endpoint.substring(0, colon).trim();
			int port = Integer.parseInt(endpoint.substring(colon + 1).trim());
			list.add(new Tag(domain, port, name));
			i++;
		}
		return list;
	}

	/**
	 * The context matters only on the first call; later calls return the existing instance and
	 * ignore it.
	 */
	public static GameClient getInstance(Context context) {
		if (instance == null) {
			instance = new GameClient(context);
		}
		return instance;
	}

	/**
	 * Writes id and then a constant 0 under command 30.
	 */
	public static void sendByteZero(byte id) {
		NetMessage message = new NetMessage(30);
		try {
			message.getOutput().writeByte(id);
			message.getOutput().writeByte(0);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendTwoBytes(byte first, byte second) {
		NetMessage message = new NetMessage(20);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	/**
	 * Uses the same command 20 as sendTwoBytes; only the extra third byte tells the two apart on
	 * the wire.
	 */
	public static void sendThreeBytes(byte first, byte second, byte third) {
		NetMessage message = new NetMessage(20);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
			message.getOutput().writeByte(third);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendByteIntValue(byte id, byte channel, int value) {
		NetMessage message = new NetMessage(19);
		try {
			message.getOutput().writeByte(id);
			message.getOutput().writeByte(channel);
			message.getOutput().writeInt(value);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendByteStringUtf(byte id, byte channel, String text) {
		NetMessage message = new NetMessage(9);
		try {
			message.getOutput().writeByte(id);
			message.getOutput().writeByte(channel);
			message.getOutput().writeUTF(text);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendByteBoolean(byte id, byte channel, boolean value) {
		NetMessage message = new NetMessage(16);
		try {
			message.getOutput().writeByte(id);
			message.getOutput().writeByte(channel);
			message.getOutput().writeBoolean(value);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	/**
	 * Only the low eight bits of value are written, so 258 goes out as 2.
	 */
	public static void sendIntByte(int value) {
		NetMessage message = new NetMessage(72);
		try {
			message.getOutput().writeByte(value);
		} catch (Exception e1) {
		}
		connection.send(message);
	}

	public static void sendIntString(int previousId, String reason) {
		NetMessage message = new NetMessage(5);
		try {
			message.getOutput().writeInt(previousId);
			message.getOutput().writeUTF(reason);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendStringInt(String reason, int card) {
		NetMessage message = new NetMessage(17);
		try {
			message.getOutput().writeUTF(reason);
			message.getOutput().writeInt(card);
		} catch (Exception e1) {
		}
		connection.send(message);
	}

	public static void sendTwoStrings(String token, String password) {
		NetMessage message = new NetMessage(35);
		try {
			message.getOutput().writeUTF(token);
			message.getOutput().writeUTF(password);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	/**
	 * Field order is the wire layout; the old and new passwords are appended only when
	 * changePassword is true.
	 */
	public static void sendAccountInfo(AccountInfo account) {
		NetMessage message = new NetMessage(41);
		try {
			message.getOutput().writeUTF(account.name);
			message.getOutput().writeByte(account.gender);
			message.getOutput().writeInt(account.yearOfBirth);
			message.getOutput().writeUTF(account.address);
			message.getOutput().writeUTF(account.idNumber);
			message.getOutput().writeUTF(account.status);
			message.getOutput().writeUTF(account.phone);
			message.getOutput().writeByte(account.provinceCode);
			// No flag for this choice is written, so the receiver can tell the two layouts apart
			// only by whether more data follows.
			if (account.changePassword) {
				message.getOutput().writeUTF(account.oldPassword);
				message.getOutput().writeUTF(account.newPassword);
			}
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendTargetMessage(Notice target, String name,
			String password) {
		NetMessage message = new NetMessage(71);
		try {
			message.getOutput().writeByte(target.mode);
			message.getOutput().writeByte(target.state);
			message.getOutput().writeUTF(name);
			// No marker precedes the optional password either; a null password just ends the
			// message after name.
			if (password != null) {
				message.getOutput().writeUTF(password);
			}
		} catch (Exception e1) {
		}
		connection.send(message);
	}

	/**
	 * ImageLoader's worker sends kind-4 image requests through here with the task value cast to
	 * short, so 40000 would go out as -25536.
	 */
	public static void sendShort(short value) {
		NetMessage message = new NetMessage(38);
		try {
			message.getOutput().writeShort(value);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	/**
	 * ImageLoader's worker loop keeps running only while this is true.
	 */
	public static boolean isConnected() {
		return connection.isConnected();
	}

	/**
	 * Command 40 carries a leading selector byte: 3 here, followed by mode, while sendOneFlag and
	 * sendTwoFlag send 1 and 2 alone.
	 */
	public static void sendModeByte(byte mode) {
		NetMessage message = new NetMessage(40);
		try {
			message.getOutput().writeByte(3);
			message.getOutput().writeByte(mode);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendTwoBytesAlt(byte first, byte second) {
		NetMessage message = new NetMessage(15);
		try {
			message.getOutput().writeByte(first);
			message.getOutput().writeByte(second);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendByteIntSecond(byte id, byte channel, int value) {
		NetMessage message = new NetMessage(11);
		try {
			message.getOutput().writeByte(id);
			message.getOutput().writeByte(channel);
			message.getOutput().writeInt(value);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendByteString(byte id, byte channel, String text) {
		NetMessage message = new NetMessage(8);
		try {
			message.getOutput().writeByte(id);
			message.getOutput().writeByte(channel);
			message.getOutput().writeUTF(text);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	/**
	 * Writes the low byte of value under command 78; sendByteTwoFlush sends the same bytes as
	 * sendIntByteAlt(2).
	 */
	public static void sendIntByteAlt(int value) {
		NetMessage message = new NetMessage(78);
		try {
			message.getOutput().writeByte(value);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendUtfString(String text) {
		NetMessage message = new NetMessage(36);
		try {
			message.getOutput().writeUTF(text);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendShortNoFlush(short value) {
		NetMessage message = new NetMessage(43);
		try {
			message.getOutput().writeShort(value);
		} catch (IOException e1) {
		}
		connection.send(message);
	}

	public static void sendByteFlush(byte subCommand) {
		NetMessage message = new NetMessage(7);
		try {
			message.getOutput().writeByte(subCommand);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendByteByteString(byte id, byte channel, String text) {
		NetMessage message = new NetMessage(18);
		try {
			message.getOutput().writeByte(id);
			message.getOutput().writeByte(channel);
			message.getOutput().writeUTF(text);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendIntNoFlush(int previousId) {
		NetMessage message = new NetMessage(34);
		try {
			message.getOutput().writeInt(previousId);
		} catch (Exception e1) {
		}
		connection.send(message);
	}

	public static void sendFlagOne() {
		NetMessage message = new NetMessage(73);
		try {
			message.getOutput().writeByte(1);
		} catch (Exception e1) {
		}
		connection.send(message);
	}

	public static void sendIntFlush(int id) {
		NetMessage message = new NetMessage(32);
		try {
			message.getOutput().writeInt(id);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendZeroFlag() {
		NetMessage message = new NetMessage(31);
		try {
			message.getOutput().writeByte(0);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendIntValue(int id) {
		NetMessage message = new NetMessage(33);
		try {
			message.getOutput().writeInt(id);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendOneFlag() {
		NetMessage message = new NetMessage(40);
		try {
			message.getOutput().writeByte(1);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	/**
	 * ImageLoader's worker uses this for kind-1 image requests: a constant 1, then the full
	 * four-byte task value.
	 */
	public static void sendByteOneInt(int id) {
		NetMessage message = new NetMessage(79);
		try {
			message.getOutput().writeByte(1);
			message.getOutput().writeInt(id);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendTwoFlag() {
		NetMessage message = new NetMessage(40);
		try {
			message.getOutput().writeByte(2);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendByteSingle(int id) {
		NetMessage message = new NetMessage(61);
		try {
			message.getOutput().writeByte(id);
		} catch (Exception e1) {
		}
		connection.send(message);
		message.close();
	}

	/**
	 * Carries only the command number, with no body.
	 */
	public static void sendEmpty() {
		NetMessage message = new NetMessage(39);
		connection.send(message);
		message.close();
	}

	public static void sendIntPacket(int channel) {
		NetMessage message = new NetMessage(74);
		try {
			message.getOutput().writeInt(channel);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendEmptyFlush() {
		NetMessage message = new NetMessage(44);
		connection.send(message);
		message.close();
	}

	public static void sendEmptyTwo() {
		NetMessage message = new NetMessage(29);
		connection.send(message);
		message.close();
	}

	public static void sendEmptySix() {
		NetMessage message = new NetMessage(6);
		connection.send(message);
		message.close();
	}

	public static void sendByteTwoFlush() {
		NetMessage message = new NetMessage(78);
		try {
			message.getOutput().writeByte(2);
		} catch (IOException e1) {
		}
		connection.send(message);
		message.close();
	}

	public static void sendEmptyTwentyEight() {
		NetMessage message = new NetMessage(28);
		connection.send(message);
		message.close();
	}

	/**
	 * Writing, sending and closing all sit inside the try, so unlike the static senders, an
	 * IOException while writing means nothing is sent.
	 */
	public final void sendCredentials(String first, String second, String third) {
		NetMessage message = new NetMessage(1);
		try {
			message.getOutput().writeUTF(first);
			message.getOutput().writeUTF(second);
			message.getOutput().writeUTF(third);
			connection.send(message);
			message.close();
		} catch (IOException exception) {
			// The failure is fed to PacketHandler as a command-4 message, as if received, so its
			// listeners learn of it. Its text is written as command 4 carries it, with writeUTF.
			NetMessage errorText = new NetMessage(4);
			try {
				// String.valueOf turns a null exception message into the text "null", so writeUTF
				// always gets a string.
				errorText.getOutput().writeUTF(String.valueOf(exception.getMessage()));
			} catch (IOException e) {
			}
			PacketHandler.getInstance(appContext).onMessage(new NetMessage(4, errorText.getData()));
		}
	}

	/**
	 * Registers with the PacketHandler obtained for the kept application context, the same handler
	 * that sendHandshake attaches to the connection.
	 */
	public final void addListener(ImageLoadListener listener) {
		PacketHandler.getInstance(appContext).addListener(listener);
	}

	public final void removeListener(ImageLoadListener listener) {
		PacketHandler.getInstance(appContext).removeListener(listener);
	}

	public final boolean sendHandshake() {
		// The listener is set before connect, so replies that arrive as soon as the socket opens
		// already reach PacketHandler.
		connection.setListener(PacketHandler.getInstance(appContext));
		int isConnected = connection.connect(serverAddress.label,
				serverAddress.weight);
		// Only a return value of 1 from connect leads to the handshake; any other value returns
		// false without sending anything.
		if (1 == isConnected) {
			// Handshake layout: clientType, Session.state, a fixed version string, a device line
			// of the form Android;<release>;<manufacturer>;<model>, Stats.hits, Stats.misses, the
			// language and a constant 2.
			NetMessage message = new NetMessage(-36);
			try {
				message.getOutput().writeByte(clientType);
				message.getOutput().writeByte(Session.state);
				message.getOutput().writeUTF("2.2.2");
				String deviceInfo = "Android;" + Build.VERSION.RELEASE + ";"
						+ Build.MANUFACTURER + ";" + Build.MODEL;
				message.getOutput().writeUTF(deviceInfo);
				message.getOutput().writeInt(Stats.hits);
				message.getOutput().writeInt(Stats.misses);
				message.getOutput().writeUTF(GameClient.language);
				message.getOutput().writeByte(2);
			} catch (IOException exception) {
			}
			connection.send(message);
			// true means the handshake was handed to the connection, even if a write failed part
			// way.
			return true;
		}
		return false;
	}

	public final ArrayList fetchServerList() {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		try {
			// The URL is AppConstants.ipUrlBase, domainSuffix and svrFile joined in that order.
			urlConnection = (HttpURLConnection) new URL(
					(new StringBuilder(
							String.valueOf(AppConstants.ipUrlBase)))
							.append(AppConstants.domainSuffix)
							.append(AppConstants.svrFile).toString())
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Content-Type", "//text plain");
			urlConnection.setRequestProperty("Connection", "close");
			if (urlConnection.getResponseCode() == 200) {
				inputStream = urlConnection.getInputStream();
				int contentLength = urlConnection.getContentLength();
				// A body of unknown length (-1) is skipped, so the previous servers value is
				// returned.
				if (contentLength != -1) {
					byte[] buffer = new byte[contentLength];
					// a single read may return only part of the body
					int offset = 0;
					while (offset < contentLength) {
						int count = inputStream.read(buffer, offset, contentLength - offset);
						// If the stream ends early, the rest of the buffer stays zero and the
						// shorter text is still parsed.
						if (count == -1) {
							break;
						}
						offset += count;
					}
					// new String uses the platform default charset. A malformed list throws from
					// parseServerList, and the IOException catch does not stop that.
					servers = parseServerList(new String(buffer));
				}
			}
		} catch (IOException e1) {
			// The finally block still runs before this null is returned, closing the stream and
			// disconnecting.
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		// This is null if no fetch has succeeded yet.
		return servers;
	}
}
