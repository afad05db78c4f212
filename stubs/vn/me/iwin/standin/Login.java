/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * The way in: handshake (-36), log in (1), register (35), password recovery info (73) and the dashboard's info
 * requests (72).
 */
package vn.me.iwin.standin;

import java.util.List;

final class Login {
	private Login() {
	}

	static void register(final StandInServer server) {
		server.on(-36, (from, in) -> from.send(-36, new Out().b(1)));
		server.on(1, (from, in) -> {
			String name = in.readUTF();
			String password = in.readUTF();
			Account account = server.account(name);
			if (account == null) {
				from.send(4, new Out().u("Account " + name + " does not exist."));
			} else if (!account.password.equals(password)) {
				from.send(4, new Out().u("Wrong password."));
			} else {
				if (account.client != null && account.client != from) {
					account.client.account = null;
				}
				account.client = from;
				from.account = account;
				from.send(3, new Out().i(account.id).l(account.coins).s(account.avatar).i(account.points));
				List<Client.Frame> kept = server.kept.remove(account.id);
				if (kept != null) {
					for (Client.Frame chat : kept) {
						from.send(chat.command, new Out().raw(chat.data));
					}
				}
			}
		});
		server.on(35, (from, in) -> {
			String name = in.readUTF();
			String password = in.readUTF();
			if (server.account(name) != null) {
				from.send(35, new Out().u(name).z(false).u("").u(""));
			} else {
				Account account = server.addAccount(name, password, 0);
				from.send(35, new Out().u("R" + account.id).z(true).u(server.registerSmsText).u(server.smsNumber));
			}
		});
		server.on(73, (from, in) -> from.send(73, new Out().b(1).u(server.recoverSmsText).u(server.smsNumber)));
		server.on(72, 7, (from, in) -> from.send(72, new Out().b(7).u(server.eventsOn ? "1" : "0")));
		server.on(72, 1, (from, in) -> from.send(72, new Out().b(1).u(server.inviteSmsText)));
		server.on(72, 6, (from, in) -> from.send(72, new Out().b(6).u(server.eventsText)));
	}
}
