/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * The lobby: game choice (61), rooms (6), tables (7), join (8), quick join (28), a player's record (34), and the
 * router that hands in-board commands (R B first) to the sender's table.
 */
package vn.me.iwin.standin;

import java.util.ArrayList;
import java.util.List;

final class Lobby {
	/** The in-board commands: each starts with the table's room and board bytes. */
	private static final int[] TABLE_COMMANDS = { 9, 11, 15, 16, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 49, 53, 56, 63,
			64, 65, 67, 68, 80, 91 };

	private Lobby() {
	}

	static void register(final StandInServer server) {
		for (int game : StandInServer.GAMES) {
			List<Room> rooms = new ArrayList<Room>();
			for (int level = 0; level < 3; level++) {
				rooms.add(new Room(server, game, level + 1, level, 6, level == 0 ? 100 : level == 1 ? 1000 : 10000));
			}
			server.rooms.put(game, rooms);
		}
		server.on(61, (from, in) -> {
			from.game = in.readByte();
			from.send(61, new Out().b(from.game));
		});
		server.on(6, (from, in) -> {
			Out out = new Out();
			for (Room room : rooms(server, from)) {
				out.b(room.id).b(room.load()).b(room.level).b(room.level);
			}
			from.send(6, out);
		});
		server.on(7, (from, in) -> {
			Room room = room(server, from, in.readByte());
			if (room == null) {
				return;
			}
			Out out = new Out().b(room.id);
			for (Table table : room.tables) {
				out.b(table.id).b(table.players().size()).z(table.password.length() > 0).i(table.bet);
			}
			from.send(7, out);
		});
		server.on(8, (from, in) -> {
			Room room = room(server, from, in.readByte());
			byte board = in.readByte();
			String password = in.readUTF();
			String refusal = "No such table.";
			if (room != null && board >= 1 && board <= room.tables.size()) {
				refusal = room.tables.get(board - 1).join(from, password);
			}
			if (refusal != null) {
				from.send(10, new Out().u(refusal));
			}
		});
		server.on(28, (from, in) -> {
			Table free = null;
			for (Room room : rooms(server, from)) {
				for (Table table : room.tables) {
					if (!table.isFull() && !table.playing && table.password.length() == 0
							&& table.bet <= from.account.coins
							&& (free == null || table.players().size() > free.players().size())) {
						free = table;
					}
				}
			}
			if (free == null) {
				from.send(10, new Out().u("No free table."));
			} else {
				free.join(from, "");
			}
		});
		server.on(34, (from, in) -> {
			Account account = server.account(in.readInt());
			if (account == null) {
				from.send(34, new Out().i(-1));
			} else {
				int[] record = account.record(from.game);
				from.send(34, new Out().i(account.id).u(account.name).l(account.coins).s(account.avatar).i(account.points)
						.i(record[0]).i(record[1]).i(record[2]).i(record[3]));
			}
		});
		for (int command : TABLE_COMMANDS) {
			final int code = command;
			server.on(code, (from, in) -> {
				byte roomId = in.readByte();
				byte board = in.readByte();
				Table table = from.table;
				if (table != null && table.room.id == roomId && table.id == board) {
					table.command(from, code, in);
				}
			});
		}
	}

	private static List<Room> rooms(StandInServer server, Client client) {
		List<Room> rooms = server.rooms.get(client.game);
		return rooms == null ? new ArrayList<Room>() : rooms;
	}

	private static Room room(StandInServer server, Client client, byte id) {
		for (Room room : rooms(server, client)) {
			if (room.id == id) {
				return room;
			}
		}
		return null;
	}
}
