/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Tetris (mode 8) at a table: the start (20) with a piece sequence the stand-in shuffles (bags of the seven types),
 * each locked piece (21) relayed to the other player, a topped-out lock (y -1) ending the game, draw offers and
 * answers (24), resign (27). It keeps no board: a player's line clears come as 80 (R B, the count), and the
 * stand-in sends the other side the score and as many garbage rows, with random holes (80 id 0), and the garbage
 * height waiting for that player's next lock (80 id 1, back to 0 once the lock takes it). The speed (80 id 2) rises
 * one level for every four lines cleared at the table, up to 5: a plain stand-in rule, not the real server's.
 */
package vn.me.iwin.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class TetrisTable implements Game {
	/** Garbage rows sent to each player and not yet pushed under its stack. */
	private final Map<Client, Integer> garbage = new HashMap<Client, Integer>();
	private int lines;
	private int speed;

	@Override
	public void start(Table table, DataInputStream options) throws IOException {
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
			} else if (garbage.getOrDefault(from, 0) > 0) {
				garbage.put(from, 0);
				from.send(80, new Out().b(1).b(0));
			}
			break;
		}
		case 80: {
			int count = in.readByte();
			if (count <= 0) {
				break;
			}
			Out event = new Out().b(0).b(count).i(other.account.id).b(count);
			for (int i = 0; i < count; i++) {
				event.b(table.server.random.nextInt(10));
			}
			table.broadcast(80, event);
			garbage.put(other, garbage.getOrDefault(other, 0) + count);
			other.send(80, new Out().b(1).b(garbage.get(other)));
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
}
