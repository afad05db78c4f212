/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Caro (mode 1) at a table: the start (20) with the turn time the host chose, each move (21) relayed to both
 * players with the next player, draw offers and answers (24), resign (27). It keeps the table's marks: a move that
 * makes five in a row through its cell (across, down or either diagonal) goes to both as 22 instead, with the line's
 * first cell and its step as the board draws it, and the mover wins. A full board makes both clients claim a draw
 * (24 true), which ends it drawn.
 */
package vn.me.iwin.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

final class CaroGame implements Game {
	/** The mover's account id on each cell, by x then y as the client's Board; 0 an empty cell. */
	private final int[][] marks = new int[20][20];
	/** The four directions of a line, as x and y steps. */
	private static final int[][] STEPS = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, -1 } };

	@Override
	public void start(Table table, DataInputStream options) throws IOException {
		// The host's time level 0..2 (setting_time: 20, 30 or 40 seconds a turn); the host moves first.
		int level = options.available() > 0 ? options.readByte() : 1;
		int turnMillis = (20 + 10 * Math.max(0, Math.min(2, level))) * 1000;
		for (int[] column : marks) {
			Arrays.fill(column, 0);
		}
		table.broadcast(20, table.header().i(turnMillis).i(table.host).z(false));
	}

	@Override
	public void command(Table table, Client from, int command, DataInputStream in) throws IOException {
		if (!table.playing) {
			return;
		}
		Client other = table.next(from);
		switch (command) {
		case 21: {
			int x = in.readByte(), y = in.readByte();
			marks[x][y] = from.account.id;
			for (int[] step : STEPS) {
				// the line starts at most four cells back, at the first of the mover's run
				int back = 0;
				while (back < 4 && mark(x, y, step, -back - 1) == from.account.id) {
					back++;
				}
				int length = 0;
				while (length < 5 && mark(x, y, step, length - back) == from.account.id) {
					length++;
				}
				if (length == 5) {
					table.broadcast(22, table.header().i(from.account.id).b(x).b(y).b(x - back * step[0])
							.b(y - back * step[1]).b(step[0]).b(step[1]));
					table.finish(from, other, false);
					return;
				}
			}
			table.broadcast(21, table.header().i(from.account.id).b(x).b(y).i(other.account.id));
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

	/** The mark n steps from (x, y), 0 off the board. */
	private int mark(int x, int y, int[] step, int n) {
		x += n * step[0];
		y += n * step[1];
		return x >= 0 && x < 20 && y >= 0 && y < 20 ? marks[x][y] : 0;
	}
}
