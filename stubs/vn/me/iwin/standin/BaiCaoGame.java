/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Bai Cao (mode 11) at a table, the host being the dealer: the start (20, each seat its own three shuffled cards,
 * face down), turned cards (21: the cards a player turned, checked against its hand and relayed to the others),
 * bets (24, as XiDachGame), and the end once every hand is turned (50 all hands, 52 each player's money, 37).
 * Money goes by plain card points counted here (the last digit of the sum, A 1, J Q K 10), not by the game's
 * server rules.
 */
package vn.me.iwin.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BaiCaoGame implements Game {
	private final Map<Client, byte[]> hands = new HashMap<Client, byte[]>();
	private final Map<Client, boolean[]> turned = new HashMap<Client, boolean[]>();
	private final Map<Integer, Integer> bets = new HashMap<Integer, Integer>();

	@Override
	public void start(Table table, DataInputStream options) throws IOException {
		List<Byte> deck = new ArrayList<Byte>();
		XiDachGame.shuffle(deck, table.server.random);
		hands.clear();
		turned.clear();
		for (Client client : table.players()) {
			byte[] hand = { deck.remove(0), deck.remove(0), deck.remove(0) };
			hands.put(client, hand);
			turned.put(client, new boolean[3]);
			client.send(20, table.header().b(XiDachGame.TURN_TIME).b(hand[0]).b(hand[1]).b(hand[2]));
		}
	}

	@Override
	public void command(Table table, Client from, int command, DataInputStream in) throws IOException {
		if (command == 24) {
			XiDachGame.bet(table, bets, from, in.readInt());
		}
		if (command != 21 || !table.playing || !hands.containsKey(from)) {
			return;
		}
		byte[] hand = hands.get(from);
		Out out = table.header().i(from.account.id);
		for (int i = 0; i < 3; i++) {
			turned.get(from)[i] |= in.readByte() == hand[i];
			out.b(turned.get(from)[i] ? hand[i] : -1);
		}
		table.broadcastExcept(from, 21, out);
		Map<Client, Integer> points = new HashMap<Client, Integer>();
		Out cards = new Out();
		for (Client client : table.players()) {
			byte[] other = hands.get(client);
			if (other == null) {
				continue;
			}
			int sum = 0;
			cards.i(client.account.id);
			for (int i = 0; i < 3; i++) {
				if (!turned.get(client)[i]) {
					return;
				}
				sum += XiDachGame.value(other[i]);
				cards.b(other[i]);
			}
			points.put(client, sum % 10);
		}
		table.broadcast(50, table.header().b(points.size()).raw(cards.toByteArray()));
		XiDachGame.settle(table, bets, points);
	}
}
