/*
 * The stand-in game server: the real game server can't be had, so the tests and the start run the client against
 * this plain replacement, written from the client's own protocol code (net.GameClient's senders and
 * net.PacketHandler's decoder). It listens on loopback only, speaks the net2 handshake and framing with the project's
 * XteaCipher, serves the server list (svr.txt, "name|host:port") over HTTP, and keeps real state in memory:
 * accounts, rooms and tables. It starts with no accounts; addAccount() adds one. It does not rebuild the games'
 * server-side rules: a table seats players, deals and relays (Table, and a Game per mode).
 */
package vn.me.iwin.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class StandInServer {
	/** What one command does: the payload follows the command byte. */
	public interface Handler {
		void handle(Client from, DataInputStream in) throws IOException;
	}

	/** The game modes of Session.mode, each with its rooms. */
	static final int[] GAMES = { 1, 2, 3, 5, 7, 8, 9, 11 };

	private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	/** Handlers of commands whose first byte picks what they do (40, 72, 78): by command * 256 + that byte. */
	private final Map<Integer, Handler> subHandlers = new HashMap<Integer, Handler>();
	/** Chat (5) kept for users who were not online, by user id, until they log in; user 5 takes comments. */
	public final Map<Integer, List<Client.Frame>> kept = new HashMap<Integer, List<Client.Frame>>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<Integer, List<Room>> rooms = new HashMap<Integer, List<Room>>();
	private final List<Client> clients = new ArrayList<Client>();
	/** The shuffles' source: a test may seed it for a known deal. */
	public final Random random = new Random();
	private int nextId = 100;
	private ServerSocket serverSocket;
	private HttpServer http;

	/** The texts of the SMS the client sends to register, recover a password or invite a friend. */
	public String smsNumber = "8100";
	public String registerSmsText = "REG";
	public String recoverSmsText = "MK ?";
	public String inviteSmsText = "Let's play together";
	/** The events flag the dashboard asks for (72/7) and the events text (72/6). */
	public boolean eventsOn = true;
	public String eventsText = "No events this week.";

	public StandInServer() {
		Login.register(this);
		Lobby.register(this);
		Social.register(this);
		Images.register(this);
		Waiting.register(this);
		AccountDesk.register(this);
	}

	/** A new Game for a table of this mode, or null while the mode has none. */
	Game newGame(int mode) {
		switch (mode) {
		case 1: return new CaroGame();
		case 5: return new CoTuongGame();
		case 9: return new CoVuaGame();
		case 8: return new TetrisTable();
		case 2: return new XiDachGame();
		case 11: return new BaiCaoGame();
		case 3: return new TienLenGame();
		case 7: return new PhomGame();
		default:
			return null;
		}
	}

	public void on(int command, Handler handler) {
		handlers.put(command, handler);
	}

	/** A handler for one sub-command: the payload after the byte that picks it. */
	public void on(int command, int sub, Handler handler) {
		subHandlers.put(command * 256 + (sub & 255), handler);
	}

	/** Listens on free loopback ports: one for the game, one for the server list. */
	public void start() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		serverSocket = new ServerSocket(0, 50, loopback);
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		http.createContext("/svr.txt", exchange -> {
			byte[] body = serverList().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		http.start();
		Thread acceptor = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					Client client = new Client(this, socket);
					synchronized (this) {
						clients.add(client);
					}
					Thread reader = new Thread(client::serve, "stand-in client");
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "stand-in server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		http.stop(0);
		synchronized (this) {
			for (Client client : clients) {
				client.close();
			}
		}
	}

	/** The server list's base address, for AppConstants.ipUrlBase (domainSuffix "/"). */
	public String httpBase() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public String serverList() {
		return "Stand-in|127.0.0.1:" + port();
	}

	public synchronized Account addAccount(String name, String password, long coins) {
		Account account = new Account(nextId++, name, password, coins);
		accounts.put(name, account);
		return account;
	}

	public synchronized Account account(String name) {
		return accounts.get(name);
	}

	synchronized Account account(int id) {
		for (Account account : accounts.values()) {
			if (account.id == id) {
				return account;
			}
		}
		return null;
	}

	synchronized List<Account> accounts() {
		return new ArrayList<Account>(accounts.values());
	}

	/** The socket clients that connected so far, in order. */
	public synchronized List<Client> clients() {
		return new ArrayList<Client>(clients);
	}

	/** A stand-in seat logged in as an existing account. */
	public Client seat(String name) {
		Client seat = new Client(this, null);
		synchronized (this) {
			clients.add(seat);
		}
		Account account = account(name);
		seat.command(1, new Out().u(name).u(account.password).u("2.2.2"));
		return seat;
	}

	synchronized void dispatch(Client from, int command, byte[] data) {
		from.received.add(new Client.Frame(command, data));
		Handler handler = handlers.get(command);
		int skip = 0;
		if (handler == null && data.length > 0) {
			handler = subHandlers.get(command * 256 + (data[0] & 255));
			skip = 1;
		}
		if (handler == null) {
			return;
		}
		try {
			handler.handle(from, new DataInputStream(new ByteArrayInputStream(data, skip, data.length - skip)));
		} catch (IOException e) {
			// a short payload: the command is dropped
		}
	}

	synchronized void disconnected(Client client) {
		if (client.table != null) {
			client.table.leave(client);
		}
		if (client.account != null && client.account.client == client) {
			client.account.client = null;
		}
	}
}
