/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Co Tuong (mode 5) at a table: the start (20: the bet, the first mover, who plays red, the turn and side clocks),
 * each move (21: the mover, the from and to cells as the client's BoardRules numbers them, the next player and the
 * mover's clock) relayed to both players in turn order, draw offers (24 → 23 to the other player) and answers
 * (24 → 25 to the offerer when declined, the result when accepted), resign (27). It doesn't check the moves: the
 * clients' BoardRules does; the game ends when a player resigns or a draw is accepted.
 */
package vn.me.iwin.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class CoTuongGame implements Game {
	static final int TURN_MILLIS = 180000;
	static final int CLOCK_MILLIS = 1200000;

	private Client toMove;
	private long turnStart;
	/** Each player's time left, in milliseconds. */
	private final Map<Client, Long> clocks = new HashMap<Client, Long>();

	@Override
	public void start(Table table, DataInputStream options) throws IOException {
		clocks.clear();
		for (Client client : table.players()) {
			clocks.put(client, (long) CLOCK_MILLIS);
			if (table.isHost(client)) {
				toMove = client;
			}
		}
		turnStart = System.currentTimeMillis();
		table.broadcast(20, table.header().i(table.bet).i(table.host).i(TURN_MILLIS).i(CLOCK_MILLIS));
	}

	@Override
	public void command(Table table, Client from, int command, DataInputStream in) throws IOException {
		if (!table.playing) {
			return;
		}
		Client other = table.next(from);
		switch (command) {
		case 21: {
			byte source = in.readByte();
			byte target = in.readByte();
			if (from != toMove) {
				break;
			}
			long now = System.currentTimeMillis();
			long left = clocks.get(from) - Math.min(now - turnStart, TURN_MILLIS);
			clocks.put(from, left);
			turnStart = now;
			toMove = other;
			table.broadcast(21, table.header().i(from.account.id).b(source).b(target).i(other.account.id).i((int) left));
			break;
		}
		case 24:
			table.draw(from, in.readBoolean(), 23, table.header().i(from.account.id), 25);
			break;
		case 27:
			table.finish(other, from, true);
			break;
		default:
			break;
		}
	}
}
