/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Phom (mode 7) at a table: the start deals 9 shuffled cards to each seat (each seat its own 20) and a tenth to the
 * first player (a 63 right after), and keeps a draw pile of four cards a player less one. On one's turn a player draws
 * from the pile (63) or eats the last discard (64), then discards (21, relayed with the next player and the card's
 * place in the discarder's row of four). It keeps the rows as the client does: an eaten card leaves its row, the
 * latest discard of the starred player (the first, at the start) fills that place, and the star moves on to the next
 * player; 64 tells the new star and the place the old one discards into next. Melds laid down
 * (65), lay-offs (67) and regroupings (68) are taken when the cards are in the player's hand. The round ends with the
 * discard after the pile runs out: 51 each seat's points left in hand (the sum of the ranks, A = 1) and its cards,
 * 52 the money the lowest count wins from each other player, then the table's 37. It keeps hands, pile and turn; it
 * doesn't judge melds, which the client checks with CardUtils.
 */
package vn.me.iwin.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PhomGame implements Game {
	static final int TURN_TIME = 20;
	/** Cards a test lays on top of the next deck: the first player's 10, then 9 for each next seat, then the pile. */
	private final List<Integer> stacked = new ArrayList<Integer>();
	private final Map<Client, List<Integer>> hands = new HashMap<Client, List<Integer>>();
	/** Each player's row of discards (-1 a free place) and the place of the latest. */
	private final Map<Client, int[]> rows = new HashMap<Client, int[]>();
	private final Map<Client, Integer> latest = new HashMap<Client, Integer>();
	private Client star;
	private final List<Integer> pile = new ArrayList<Integer>();
	private Client first;
	private Client turn;
	/** Whether the player on turn has drawn or eaten and may discard. */
	private boolean drew;
	private Client discarder;
	private int lastDiscard = -1;
	private Client winner;

	/** The next deal of this table starts with these cards (a test's deck). */
	public static void stack(Table table, int... cards) {
		PhomGame game = (PhomGame) table.game;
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
		List<Client> players = table.players();
		first = players.contains(winner) ? winner : players.get(0);
		hands.clear();
		rows.clear();
		latest.clear();
		Client player = first;
		do {
			hands.put(player, new ArrayList<Integer>(deck.subList(0, player == first ? 10 : 9)));
			deck.subList(0, player == first ? 10 : 9).clear();
			rows.put(player, new int[] { -1, -1, -1, -1 });
			player = table.next(player);
		} while (player != first);
		pile.clear();
		pile.addAll(deck.subList(0, 4 * players.size() - 1));
		for (Client each : players) {
			Out out = table.header().b(TURN_TIME);
			for (int i = 0; i < 9; i++) {
				out.b(hands.get(each).get(i));
			}
			each.send(20, out.i(first.account.id).i(first.account.id));
		}
		first.send(63, table.header().b(hands.get(first).get(9)));
		turn = first;
		star = first;
		drew = true;
		discarder = null;
		lastDiscard = -1;
	}

	@Override
	public void command(Table table, Client from, int command, DataInputStream in) throws IOException {
		List<Integer> hand = hands.get(from);
		if (!table.playing || hand == null) {
			return;
		}
		byte[] data = new byte[in.available()];
		in.readFully(data);
		List<Integer> cards = new ArrayList<Integer>();
		for (int i = command == 68 ? 1 : 0; i < data.length - (command == 64 ? 1 : 0); i++) {
			if (data[i] != -1) {
				cards.add((int) data[i]);
			}
		}
		boolean held = !cards.isEmpty() && hand.containsAll(cards);
		switch (command) {
		case 63:
			if (from == turn && !drew && !pile.isEmpty()) {
				int card = pile.remove(0);
				hand.add(card);
				drew = true;
				from.send(63, table.header().b(card));
			}
			break;
		case 64:
			if (from == turn && !drew && lastDiscard != -1 && held) {
				hand.add(lastDiscard);
				drew = true;
				lastDiscard = -1;
				int[] row = rows.get(discarder);
				int[] starRow = rows.get(star);
				row[latest.get(discarder)] = discarder == star ? -1 : starRow[latest.get(star)];
				starRow[latest.get(star)] = -1;
				int place = latest.get(star);
				star = table.next(star);
				table.broadcast(64, table.header().i(star.account.id).z(true).b(cards.size()).b(place));
			} else {
				from.send(64, table.header().i(star.account.id).z(false).b(0));
			}
			break;
		case 21:
			if (from == turn && drew && held && cards.size() == 1) {
				hand.remove(cards.get(0));
				int[] row = rows.get(from);
				int position = 0;
				while (row[position] != -1) {
					position++;
				}
				row[position] = cards.get(0);
				latest.put(from, position);
				Client next = table.next(from);
				table.broadcast(21, table.header().i(from.account.id).i(next.account.id).b(cards.get(0)).b(position));
				discarder = from;
				lastDiscard = cards.get(0);
				turn = next;
				drew = false;
				if (pile.isEmpty()) {
					end(table);
				}
			}
			break;
		case 65: {
			boolean accepted = cards.isEmpty() || held;
			if (accepted) {
				hand.removeAll(cards);
			}
			table.broadcast(65, table.header().i(from.account.id).z(accepted).z(false).i(0).i(0).i(0).i(0)
					.raw(accepted ? data : new byte[0]));
			break;
		}
		case 67: {
			int card = -1;
			for (int each : cards) {
				card = hand.contains(each) ? each : card;
			}
			if (card == -1) {
				from.send(67, table.header().z(false));
			} else {
				hand.remove(Integer.valueOf(card));
				table.broadcast(67, table.header().z(true).b(card));
			}
			break;
		}
		case 68:
			from.send(68, table.header().b(held ? 0 : 1));
			break;
		default:
			break;
		}
	}

	/** Counts each seat's points left in hand, shows the hands, and moves the bet to the lowest count. */
	private void end(Table table) {
		int[] scores = { -1, -1, -1, -1 };
		Client best = null;
		Out rows = new Out();
		for (int seat = 0; seat < 4; seat++) {
			Client player = table.seats[seat];
			List<Integer> hand = player == null ? null : hands.get(player);
			if (hand != null) {
				scores[seat] = 0;
				for (int card : hand) {
					scores[seat] += card / 4 + 1;
					rows.b(card);
				}
				if (best == null || scores[seat] < scores[table.seatOf(best)]) {
					best = player;
				}
			}
			rows.b(-1);
		}
		Out out = table.header();
		for (int score : scores) {
			out.i(score);
		}
		table.broadcast(51, out.i(0).i(0).i(0).i(0).raw(rows.toByteArray()));
		List<Table.Result> results = new ArrayList<Table.Result>();
		long won = 0;
		for (Client player : table.players()) {
			if (player != best && hands.containsKey(player)) {
				long lost = Math.min(table.bet, player.account.coins);
				won += lost;
				table.broadcast(52, table.header().i(player.account.id).i((int) -lost).u("Thua"));
				results.add(new Table.Result(player, -1, -10, -lost, false));
			}
		}
		table.broadcast(52, table.header().i(best.account.id).i((int) won).u("Thắng"));
		results.add(0, new Table.Result(best, 1, 10, won, false));
		winner = best;
		hands.clear();
		table.finish(results);
	}
}
