/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * A table: seats, host, bet, password, ready flags, and the in-board commands every game shares (chat 9, kick 11,
 * leave 15, ready 16, password 18, bet 19, start 20, max players 56) and the result (37). The rest goes to the
 * mode's Game.
 */
package vn.me.iwin.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Table {
	/** One player's line of the result (37): outcome > 0 won, < 0 lost, 0 drawn. */
	public static final class Result {
		final Client client;
		final int outcome;
		final int points;
		final long money;
		final boolean gaveUp;

		public Result(Client client, int outcome, int points, long money, boolean gaveUp) {
			this.client = client;
			this.outcome = outcome;
			this.points = points;
			this.money = money;
			this.gaveUp = gaveUp;
		}
	}

	final StandInServer server;
	final Room room;
	final byte id;
	final Client[] seats = new Client[4];
	final boolean[] ready = new boolean[4];
	int maxSeats;
	int host = -1;
	int bet;
	String password = "";
	boolean playing;
	/** The player whose draw offer waits for the other's answer, or null. */
	private Client drawOffer;
	final Game game;

	Table(StandInServer server, Room room, int id, int bet) {
		this.server = server;
		this.room = room;
		this.id = (byte) id;
		this.bet = bet;
		int mode = room.game;
		maxSeats = mode == 2 || mode == 3 || mode == 7 || mode == 11 ? 4 : 2;
		game = server.newGame(mode);
	}

	/** The seated clients in seat order. */
	public List<Client> players() {
		List<Client> players = new ArrayList<Client>();
		for (int i = 0; i < maxSeats; i++) {
			if (seats[i] != null) {
				players.add(seats[i]);
			}
		}
		return players;
	}

	int seatOf(Client client) {
		for (int i = 0; i < seats.length; i++) {
			if (seats[i] == client) {
				return i;
			}
		}
		return -1;
	}

	/** The next seated client after this one, in seat order. */
	public Client next(Client client) {
		int seat = seatOf(client);
		for (int i = 1; i <= maxSeats; i++) {
			Client other = seats[(seat + i) % maxSeats];
			if (other != null) {
				return other;
			}
		}
		return client;
	}

	boolean isFull() {
		return players().size() >= maxSeats;
	}

	/** Seats the client; null when done, else the refusal's text. */
	String join(Client client, String typed) {
		if (client.table == this) {
			return null;
		}
		if (isFull()) {
			return "The table is full.";
		}
		if (password.length() > 0 && !password.equals(typed)) {
			return "Wrong password.";
		}
		if (client.table != null) {
			client.table.leave(client);
		}
		int seat = 0;
		while (seats[seat] != null) {
			seat++;
		}
		seats[seat] = client;
		ready[seat] = false;
		client.table = this;
		Account account = client.account;
		if (host == -1) {
			host = account.id;
		}
		Out layout = new Out().b(room.id).b(id).i(host).i(bet);
		for (int i = 0; i < maxSeats; i++) {
			Client c = seats[i];
			if (c == null) {
				layout.i(-1);
			} else {
				Account a = c.account;
				layout.i(a.id).u(a.name).l(a.coins).s(a.avatar).i(a.points).z(ready[i]);
			}
		}
		client.send(8, layout);
		broadcastExcept(client, 12, new Out().b(seat).i(account.id).u(account.name).l(account.coins).s(account.avatar)
				.i(account.points));
		return null;
	}

	void leave(Client client) {
		int seat = seatOf(client);
		if (seat < 0) {
			return;
		}
		seats[seat] = null;
		ready[seat] = false;
		client.table = null;
		List<Client> players = players();
		if (client.account != null && host == client.account.id) {
			host = players.isEmpty() ? -1 : players.get(0).account.id;
		}
		if (players.size() < 2) {
			playing = false;
		}
		if (players.isEmpty()) {
			password = "";
		}
		broadcast(14, new Out().i(client.account == null ? -1 : client.account.id).i(host));
	}

	public void broadcast(int command, Out payload) {
		broadcastExcept(null, command, payload);
	}

	public void broadcastExcept(Client except, int command, Out payload) {
		for (Client client : players()) {
			if (client != except) {
				client.send(command, payload);
			}
		}
	}

	/** A new payload that starts with this table's room and board bytes. */
	public Out header() {
		return new Out().b(room.id).b(id);
	}

	boolean isHost(Client client) {
		return client.account != null && client.account.id == host;
	}

	/** An in-board command of the client seated here, after its R B bytes. */
	void command(Client from, int command, DataInputStream in) throws IOException {
		int seat = seatOf(from);
		switch (command) {
		case 9:
			broadcastExcept(from, 9, header().i(from.account.id).u(in.readUTF()));
			break;
		case 11: {
			int kicked = in.readInt();
			for (Client client : players()) {
				if (isHost(from) && !playing && client.account.id == kicked && client != from) {
					client.send(11, header().i(kicked));
					leave(client);
				}
			}
			break;
		}
		case 15:
			leave(from);
			break;
		case 16:
			ready[seat] = in.readBoolean();
			broadcast(16, new Out().i(from.account.id).z(ready[seat]));
			break;
		case 18:
			if (isHost(from)) {
				password = in.readUTF();
			}
			break;
		case 19:
			if (isHost(from) && !playing) {
				bet = in.readInt();
				broadcast(19, header().i(bet));
			}
			break;
		case 20:
			if (isHost(from) && !playing && players().size() > 1 && othersReady(from) && game != null) {
				playing = true;
				drawOffer = null;
				game.start(this, in);
			}
			break;
		case 56: {
			int count = in.readByte();
			if (isHost(from) && !playing && count >= players().size() && count >= 2 && count <= 4) {
				maxSeats = count;
			}
			break;
		}
		default:
			if (game != null) {
				game.command(this, from, command, in);
			}
			break;
		}
	}

	private boolean othersReady(Client host) {
		for (int i = 0; i < maxSeats; i++) {
			if (seats[i] != null && seats[i] != host && !ready[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A two-player draw offer (true) or answer: an offer reaches the other player as offerCode with this payload, a
	 * refusal reaches the one who offered as refusalCode, and an offer answered with one of its own ends drawn.
	 */
	public void draw(Client from, boolean agree, int offerCode, Out offer, int refusalCode) {
		Client other = next(from);
		if (!agree) {
			if (drawOffer == other) {
				other.send(refusalCode, header());
			}
			drawOffer = null;
		} else if (drawOffer == other) {
			drawOffer = null;
			finish(null, null, false);
		} else {
			drawOffer = from;
			other.send(offerCode, offer);
		}
	}

	/** Ends the game: moves the coins and points, counts the outcome for each account, and sends 37. */
	public void finish(List<Result> results) {
		Out out = new Out();
		for (Result result : results) {
			Account account = result.client.account;
			account.coins = Math.max(0, account.coins + result.money);
			account.points = Math.max(0, account.points + result.points);
			int[] record = account.record(room.game);
			record[result.gaveUp ? 3 : result.outcome > 0 ? 0 : result.outcome < 0 ? 1 : 2]++;
			out.b(result.outcome).i(account.id).i(result.points).i((int) result.money);
		}
		broadcast(37, out);
		playing = false;
		drawOffer = null;
		for (int i = 0; i < ready.length; i++) {
			ready[i] = false;
		}
	}

	/** Ends a two-player game: the winner takes the bet from the loser; no winner is a draw. */
	public void finish(Client winner, Client loser, boolean gaveUp) {
		List<Result> results = new ArrayList<Result>();
		if (winner == null) {
			for (Client client : players()) {
				results.add(new Result(client, 0, 0, 0, false));
			}
		} else {
			long stake = Math.min(bet, loser.account.coins);
			results.add(new Result(winner, 1, 10, stake, false));
			results.add(new Result(loser, -1, -10, -stake, gaveUp));
		}
		finish(results);
	}
}
