/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Inviting to a table: the waiting players (78/2: online players of the same game who sit at no table) and the
 * invitation (74 with the invited user's id from a seated player → 74 to the invited player: room, table, game,
 * the text shown and the table's password, which the invited client sends back with 8).
 */
package vn.me.iwin.standin;

final class Waiting {
	private Waiting() {
	}

	static void register(final StandInServer server) {
		server.on(78, 2, (from, in) -> {
			Out out = new Out().b(2);
			for (Account account : server.accounts()) {
				Client client = account.client;
				if (client != null && client != from && client.table == null && client.game == from.game) {
					out.i(account.id).u(account.name).l(account.coins).s(account.avatar).i(account.points).u("");
				}
			}
			from.send(78, out);
		});
		server.on(74, (from, in) -> {
			Account invited = server.account(in.readInt());
			Table table = from.table;
			if (table != null && invited != null && invited.client != null && invited.client.table != table) {
				invited.client.send(74, new Out().b(table.room.id).b(table.id).b(table.room.game)
						.u(from.account.name + " invites you to table " + table.id + " of room " + table.room.id + ".")
						.u(table.password));
			}
		});
	}
}
