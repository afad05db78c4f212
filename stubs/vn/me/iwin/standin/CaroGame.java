/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Caro (mode 1) at a table: the start (20) with the turn time the host chose, each move (21) relayed to both
 * players with the next player, draw offers and answers (24), resign (27). It does not look for five in a row:
 * a player's winning move comes as 22 (the cell and the winning line, as the board draws it), which is relayed to
 * both and ends the game. A full board makes both clients claim a draw (24 true), which ends it drawn.
 */
package vn.me.iwin.standin;

import java.io.DataInputStream;
import java.io.IOException;

final class CaroGame implements Game {

	@Override
	public void start(Table table, DataInputStream options) throws IOException {
		// The host's time level 0..2 (setting_time: 20, 30 or 40 seconds a turn); the host moves first.
		int level = options.available() > 0 ? options.readByte() : 1;
		int turnMillis = (20 + 10 * Math.max(0, Math.min(2, level))) * 1000;
		table.broadcast(20, table.header().i(turnMillis).i(table.host).z(false));
	}

	@Override
	public void command(Table table, Client from, int command, DataInputStream in) throws IOException {
		if (!table.playing) {
			return;
		}
		Client other = table.next(from);
		switch (command) {
		case 21:
			table.broadcast(21, table.header().i(from.account.id).b(in.readByte()).b(in.readByte())
					.i(other.account.id));
			break;
		case 22: {
			byte[] move = new byte[6];
			in.readFully(move);
			table.broadcast(22, table.header().i(from.account.id).raw(move));
			table.finish(from, other, false);
			break;
		}
		case 24:
			table.draw(from, in.readBoolean(), 25, table.header(), 26);
			break;
		case 27:
			table.finish(other, from, true);
			break;
		default:
			break;
		}
	}
}
