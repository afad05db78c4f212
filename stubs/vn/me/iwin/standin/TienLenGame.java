/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Tien Len (mode 3) at a table: the start deals 13 shuffled cards to each seat, each seat getting its own 20 with its
 * cards; the first game is led by the holder of the lowest dealt card (3♠, card 0, when it is dealt), later games by
 * the last winner. Plays (21) and passes (49) are relayed with the next player; a new round starts when all others
 * passed. A special hand (53) or an emptied hand ends the game: 50 the cards left, 51 each player's place, money and
 * points, then the table's 37. A play of four or more cards onto Heo (a chop) moves the bet at once (52). It keeps
 * the hands to count the cards left; it doesn't judge the plays, which the client checks with CardRules.
 */
package vn.me.iwin.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TienLenGame implements Game {
	static final int TURN_TIME = 30;
	/** Cards a test lays on top of the next deck: seat by seat, 13 each. */
	private final List<Integer> stacked = new ArrayList<Integer>();
	private final Map<Client, List<Integer>> hands = new HashMap<Client, List<Integer>>();
	private final Set<Client> passed = new HashSet<Client>();
	private Client turn;
	/** Who played last in this round, and what; null at a round's start. */
	private Client leader;
	private byte[] last;
	private Client winner;

	/** The next deal of this table starts with these cards (a test's deck). */
	public static void stack(Table table, int... cards) {
		TienLenGame game = (TienLenGame) table.game;
		game.stacked.clear();
		for (int card : cards) {
			game.stacked.add(card);
		}
	}

	@Override
	public void start(Table table, DataInputStream options) {
		List<Integer> deck = new ArrayList<Integer>();
		for (int card = 0; card < 52; card++) {
			if (!stacked.contains(card)) {
				deck.add(card);
			}
		}
		Collections.shuffle(deck, table.server.random);
		deck.addAll(0, stacked);
		stacked.clear();
		hands.clear();
		List<Client> players = table.players();
		Client first = null;
		int lowest = 52;
		for (int i = 0; i < players.size(); i++) {
			List<Integer> hand = new ArrayList<Integer>(deck.subList(i * 13, i * 13 + 13));
			hands.put(players.get(i), hand);
			for (int card : hand) {
				if (card < lowest) {
					lowest = card;
					first = players.get(i);
				}
			}
		}
		if (players.contains(winner)) {
			first = winner;
		}
		for (Client player : players) {
			Out out = table.header().b(TURN_TIME);
			for (int card : hands.get(player)) {
				out.b(card);
			}
			player.send(20, out.i(first.account.id));
		}
		turn = first;
		leader = null;
		last = null;
		passed.clear();
	}

	@Override
	public void command(Table table, Client from, int command, DataInputStream in) throws IOException {
		if (!table.playing || !hands.containsKey(from)) {
			return;
		}
		List<Integer> hand = hands.get(from);
		switch (command) {
		case 21: {
			byte[] cards = new byte[in.readByte()];
			in.readFully(cards);
			List<Integer> left = new ArrayList<Integer>(hand);
			for (byte card : cards) {
				if (!left.remove(Integer.valueOf(card))) {
					left = null;
					break;
				}
			}
			if (from != turn || left == null || cards.length == 0) {
				// 54 has the board before the room, as the client reads it
				from.send(54, new Out().b(table.id).b(table.room.id).u("Not your turn or not your cards."));
				return;
			}
			if (last != null && cards.length >= 4 && isHeo(last)) {
				chop(table, from, leader, last.length);
			}
			hand.clear();
			hand.addAll(left);
			leader = from;
			last = cards;
			Client next = hand.isEmpty() ? null : nextInRound(table, from);
			table.broadcast(21, table.header().i(from.account.id).b(cards.length).raw(cards)
					.i(next == null ? -1 : next.account.id));
			if (next == null) {
				end(table, from);
			} else {
				turn = next;
			}
			break;
		}
		case 49: {
			if (from != turn) {
				return;
			}
			passed.add(from);
			Client next = nextInRound(table, from);
			boolean newRound = next == leader || leader == null && next == from;
			if (newRound) {
				passed.clear();
				leader = null;
				last = null;
			}
			table.broadcast(49, table.header().i(from.account.id).i(next.account.id).z(newRound));
			turn = next;
			break;
		}
		case 53: {
			Out out = new Out().b(table.id).b(table.room.id).i(from.account.id);
			for (int card : hand) {
				out.b(card);
			}
			table.broadcast(53, out);
			end(table, from);
			break;
		}
		default:
			break;
		}
	}

	private static boolean isHeo(byte[] cards) {
		for (byte card : cards) {
			if (card / 4 != 12) {
				return false;
			}
		}
		return true;
	}

	/** The chopped player pays the bet for each Heo to the chopper. */
	private void chop(Table table, Client chopper, Client chopped, int heos) {
		if (chopped == null || chopped.table != table) {
			return;
		}
		long amount = Math.min((long) table.bet * heos, chopped.account.coins);
		chopper.account.coins += amount;
		chopped.account.coins -= amount;
		table.broadcast(52, table.header().i(chopper.account.id).i((int) amount).u("Chặt heo"));
		table.broadcast(52, table.header().i(chopped.account.id).i((int) -amount).u("Bị chặt heo"));
	}

	/** The next seated player after this one who holds cards and hasn't passed in this round. */
	private Client nextInRound(Table table, Client from) {
		Client next = table.next(from);
		while (next != from && (passed.contains(next) || !hands.containsKey(next) || hands.get(next).isEmpty())
				&& next != leader) {
			next = table.next(next);
		}
		return next;
	}

	/** Shows the cards left, places the players by them, and ends the game through the table. */
	private void end(Table table, Client first) {
		List<Client> order = new ArrayList<Client>();
		for (Client player : table.players()) {
			List<Integer> hand = hands.get(player);
			if (player == first || hand == null) {
				continue;
			}
			Out out = table.header().i(player.account.id).b(hand.size());
			for (int card : hand) {
				out.b(card);
			}
			table.broadcast(50, out);
			int at = 0;
			while (at < order.size() && hands.get(order.get(at)).size() <= hand.size()) {
				at++;
			}
			order.add(at, player);
		}
		order.add(0, first);
		List<Table.Result> results = new ArrayList<Table.Result>();
		long won = 0;
		for (int rank = order.size() - 1; rank >= 0; rank--) {
			Client player = order.get(rank);
			long money = rank == 0 ? won : -Math.min(table.bet, player.account.coins);
			int points = rank == 0 ? 10 : -10;
			won -= money;
			table.broadcast(51, table.header().i(player.account.id).b(rank).i((int) money).i(points));
			results.add(0, new Table.Result(player, rank == 0 ? 1 : -1, points, money, false));
		}
		winner = first;
		hands.clear();
		table.finish(results);
	}
}
