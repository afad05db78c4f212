/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * A room of one game: its level and its tables.
 */
package vn.me.iwin.standin;

import java.util.ArrayList;
import java.util.List;

final class Room {
	final int game;
	final byte id;
	final byte level;
	final List<Table> tables = new ArrayList<Table>();

	Room(StandInServer server, int game, int id, int level, int tableCount, int bet) {
		this.game = game;
		this.id = (byte) id;
		this.level = (byte) level;
		for (int i = 1; i <= tableCount; i++) {
			tables.add(new Table(server, this, i, bet));
		}
	}

	int load() {
		int load = 0;
		for (Table table : tables) {
			load += table.players().size();
		}
		return load;
	}
}
