/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Xi Dach (mode 2) at a table, the host being the dealer: the start (20, each seat its own two shuffled cards, then
 * its hand as 21 kind 0), draws (21 action 0: one card from the deck, the hand to its seat, hidden to the others)
 * and stands (21 action 1: the turn, 21 kind 1, goes to the next seat; the dealer plays last), bets (24, answered
 * 24 to the bettor and 80 to the others), the dealer checking a hand (67: that hand shown to all as a round in
 * progress, 62) and the end (the dealer stands, checks the last hand or all: 50 all hands, 52 each player's money,
 * 37). Money goes by plain card points counted
 * here (A 1, J Q K 10, over 21 loses), not by the game's server rules. BaiCaoGame shares the static helpers.
 */
package vn.me.iwin.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class XiDachGame implements Game {
	/** Seconds a turn. */
	static final int TURN_TIME = 30;

	private final List<Byte> deck = new ArrayList<Byte>();
	private final Map<Client, List<Byte>> hands = new HashMap<Client, List<Byte>>();
	/** Each player's own bet (24); a player without one bets the table's bet. */
	private final Map<Integer, Integer> bets = new HashMap<Integer, Integer>();
	private final List<Client> checked = new ArrayList<Client>();
	private Client turn;

	@Override
	public void start(Table table, DataInputStream options) throws IOException {
		shuffle(deck, table.server.random);
		hands.clear();
		checked.clear();
		Client dealer = dealer(table);
		turn = table.next(dealer);
		for (Client client : table.players()) {
			List<Byte> hand = new ArrayList<Byte>(deck.subList(0, 2));
			deck.subList(0, 2).clear();
			hands.put(client, hand);
			client.send(20, table.header().i(turn.account.id).b(TURN_TIME).b(hand.get(0)).b(hand.get(1)));
			client.send(21, hand(table, client, client));
		}
		table.broadcast(21, table.header().b(1).i(turn.account.id).b(TURN_TIME));
	}

	@Override
	public void command(Table table, Client from, int command, DataInputStream in) throws IOException {
		switch (command) {
		case 24:
			bet(table, bets, from, in.readInt());
			break;
		case 21: {
			byte action = in.readByte();
			if (!table.playing || from != turn) {
				return;
			}
			if (action == 0 && hands.get(from).size() < 5) {
				hands.get(from).add(deck.remove(0));
				for (Client client : table.players()) {
					client.send(21, hand(table, from, client));
				}
			} else if (action == 1 && from == dealer(table)) {
				end(table);
			} else if (action == 1) {
				// A player who sat down during the game has no hand and no turn.
				do {
					turn = table.next(turn);
				} while (!hands.containsKey(turn));
				table.broadcast(21, table.header().b(1).i(turn.account.id).b(TURN_TIME));
			}
			break;
		}
		case 67: {
			int id = in.readInt();
			if (!table.playing || !table.isHost(from)) {
				return;
			}
			for (Client client : table.players()) {
				if (client.account.id == id && client != from && !checked.contains(client)) {
					checked.add(client);
					Map<Client, List<Byte>> shown = new HashMap<Client, List<Byte>>();
					shown.put(client, hands.get(client));
					if (checked.size() < table.players().size() - 1) {
						table.broadcast(62, rows(table.header().b(TURN_TIME), shown));
					}
				}
			}
			if (id == -1 || checked.size() == table.players().size() - 1) {
				end(table);
			}
			break;
		}
		default:
			break;
		}
	}

	/** 21 kind 0: the seat's hand, its faces only to its own player. */
	private Out hand(Table table, Client seat, Client to) {
		List<Byte> hand = hands.get(seat);
		Out out = table.header().b(0).i(seat.account.id).b(hand.size());
		for (byte card : hand) {
			out.b(to == seat ? card : -1);
		}
		return out;
	}

	/** 50 and 62: after the given header, a row of each hand, {player, count, cards}. */
	private static Out rows(Out out, Map<Client, List<Byte>> shown) {
		out.b(shown.size());
		for (Map.Entry<Client, List<Byte>> entry : shown.entrySet()) {
			out.i(entry.getKey().account.id).b(entry.getValue().size());
			for (byte card : entry.getValue()) {
				out.b(card);
			}
		}
		return out;
	}

	private void end(Table table) {
		table.broadcast(50, rows(table.header(), hands));
		Map<Client, Integer> points = new HashMap<Client, Integer>();
		for (Map.Entry<Client, List<Byte>> entry : hands.entrySet()) {
			int sum = 0;
			for (byte card : entry.getValue()) {
				sum += value(card);
			}
			points.put(entry.getKey(), sum > 21 ? 0 : sum);
		}
		settle(table, bets, points);
	}

	/* Helpers shared with BaiCaoGame. */

	static void shuffle(List<Byte> deck, Random random) {
		deck.clear();
		for (int card = 0; card < 52; card++) {
			deck.add((byte) card);
		}
		Collections.shuffle(deck, random);
	}

	/** A card's plain points: the wire's card is rank * 4 + suit, ranks A, 2 … 10, J, Q, K. */
	static int value(byte card) {
		return Math.min(card / 4 + 1, 10);
	}

	static Client dealer(Table table) {
		for (Client client : table.players()) {
			if (table.isHost(client)) {
				return client;
			}
		}
		return null;
	}

	/** A player's bet between games: 24 to the bettor, 80 to the others. */
	static void bet(Table table, Map<Integer, Integer> bets, Client from, int money) {
		if (table.playing || money < 0 || money > from.account.coins) {
			return;
		}
		bets.put(from.account.id, money);
		from.send(24, table.header().i(from.account.id).i(money));
		table.broadcastExcept(from, 80, table.header().i(money).i(from.account.id));
	}

	/**
	 * Each player against the dealer, by points: the higher takes the player's bet (at most what the loser has),
	 * equal is a draw. 52 to all for each player and the dealer, then the result (37).
	 */
	static void settle(Table table, Map<Integer, Integer> bets, Map<Client, Integer> points) {
		Client dealer = dealer(table);
		long dealerMoney = 0;
		List<Table.Result> results = new ArrayList<Table.Result>();
		for (Client client : table.players()) {
			if (client == dealer || !points.containsKey(client)) {
				continue;
			}
			int diff = Integer.compare(points.get(client), points.getOrDefault(dealer, 0));
			Integer bet = bets.get(client.account.id);
			long stake = Math.min(bet == null ? table.bet : bet,
					diff > 0 ? dealer.account.coins - dealerMoney : client.account.coins);
			long money = diff * stake;
			dealerMoney += money;
			results.add(new Table.Result(client, diff, 10 * diff, money, false));
			table.broadcast(52, table.header().i(client.account.id).i((int) money)
					.u(points.get(client) + " : " + points.getOrDefault(dealer, 0)));
		}
		results.add(new Table.Result(dealer, -Long.signum(dealerMoney), -10 * Long.signum(dealerMoney), -dealerMoney,
				false));
		table.broadcast(52, table.header().i(dealer.account.id).i((int) -dealerMoney)
				.u(points.getOrDefault(dealer, 0) + ""));
		table.finish(results);
	}
}
