/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Tetris (mode 8) at a table: the start (20) with a piece sequence the stand-in shuffles (bags of the seven types),
 * each locked piece (21) relayed to the other player, a topped-out lock (y -1) ending the game, draw offers and
 * answers (24), resign (27). It keeps each player's well as the client's TetrisGame does (22 rows of 10, the pieces'
 * shapes from model.Brick): a lock first takes the garbage rows waiting for that player (80 id 1 back to 0), then
 * places the piece at its reported place, and the rows it fills go. For those the other side gets the score and as
 * many garbage rows, with random holes (80 id 0), and the garbage height waiting for its next lock (80 id 1). The
 * speed (80 id 2) rises one level for every four lines cleared at the table, up to 5: a plain stand-in rule, not the
 * real server's.
 */
package vn.me.iwin.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.me.iwin.model.Brick;

final class TetrisTable implements Game {
	/** Each player's well: 22 rows (0 the top) of 10 columns, true where a block lies. */
	private final Map<Client, boolean[][]> wells = new HashMap<Client, boolean[][]>();
	/** The holes of the garbage rows sent to each player and not yet pushed under its stack, in the order sent. */
	private final Map<Client, List<Integer>> garbage = new HashMap<Client, List<Integer>>();
	private int lines;
	private int speed;

	@Override
	public void start(Table table, DataInputStream options) throws IOException {
		wells.clear();
		garbage.clear();
		lines = 0;
		speed = 1;
		byte[] sequence = new byte[70];
		for (int bag = 0; bag < sequence.length; bag += 7) {
			for (int i = 0; i < 7; i++) {
				int j = table.server.random.nextInt(i + 1);
				sequence[bag + i] = sequence[bag + j];
				sequence[bag + j] = (byte) i;
			}
		}
		table.broadcast(20, table.header().b(sequence.length).raw(sequence));
	}

	@Override
	public void command(Table table, Client from, int command, DataInputStream in) throws IOException {
		if (!table.playing) {
			return;
		}
		Client other = table.next(from);
		switch (command) {
		case 21: {
			byte[] lock = new byte[5];
			in.readFully(lock);
			table.broadcastExcept(from, 21, table.header().i(from.account.id).raw(lock));
			if (lock[4] == -1) {
				table.finish(other, from, false);
				break;
			}
			int count = lock(from, lock[1], lock[2], lock[3], lock[4]);
			if (count <= 0) {
				break;
			}
			Out event = new Out().b(0).b(count).i(other.account.id).b(count);
			for (int i = 0; i < count; i++) {
				int hole = table.server.random.nextInt(10);
				event.b(hole);
				holes(other).add(hole);
			}
			table.broadcast(80, event);
			other.send(80, new Out().b(1).b(holes(other).size()));
			lines += count;
			if (Math.min(5, 1 + lines / 4) != speed) {
				speed = Math.min(5, 1 + lines / 4);
				table.broadcast(80, new Out().b(2).b(speed));
			}
			break;
		}
		case 24:
			table.draw(from, in.readBoolean(), 24, table.header(), 25);
			break;
		case 27:
			table.finish(other, from, true);
			break;
		default:
			break;
		}
	}

	private List<Integer> holes(Client player) {
		return garbage.computeIfAbsent(player, p -> new ArrayList<Integer>());
	}

	/**
	 * A player's lock at (x, y), y less the garbage rows it took, as TetrisGame reports it: the garbage waiting for
	 * the player goes under the stack first (the first row sent on top), the piece takes its place, and the full
	 * rows go; returns how many went.
	 */
	private int lock(Client player, int type, int rotation, int x, int y) {
		boolean[][] well = wells.computeIfAbsent(player, p -> new boolean[22][10]);
		List<Integer> holes = holes(player);
		if (!holes.isEmpty()) {
			int height = holes.size();
			for (int row = 0; row < 22; row++) {
				if (row < 22 - height) {
					well[row] = well[row + height];
				} else {
					well[row] = new boolean[10];
					Arrays.fill(well[row], true);
					well[row][holes.get(row - 22 + height)] = false;
				}
			}
			holes.clear();
			player.send(80, new Out().b(1).b(0));
		}
		// blocks above the top were pushed off by the garbage
		int[][] shape = Brick.SHAPES[type][rotation];
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				if (shape[r][c] == 1 && y + r >= 0 && y + r < 22) {
					well[y + r][x + c] = true;
				}
			}
		}
		int count = 0;
		for (int row = 0; row < 22; row++) {
			boolean full = true;
			for (boolean block : well[row]) {
				full &= block;
			}
			if (full) {
				count++;
				System.arraycopy(well, 0, well, 1, row);
				well[0] = new boolean[10];
			}
		}
		return count;
	}
}
