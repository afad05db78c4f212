/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Between players: chat to a user (5), delivered at once to an online user or kept until the user logs in.
 */
package vn.me.iwin.standin;

import java.util.ArrayList;
import java.util.List;

final class Social {
	private Social() {
	}

	static void register(final StandInServer server) {
		server.on(5, (from, in) -> {
			int target = in.readInt();
			Out chat = new Out().i(from.account.id).u(from.account.name).u(in.readUTF());
			Account account = server.account(target);
			if (account != null && account.client != null) {
				account.client.send(5, chat);
			} else {
				List<Client.Frame> kept = server.kept.get(target);
				if (kept == null) {
					kept = new ArrayList<Client.Frame>();
					server.kept.put(target, kept);
				}
				kept.add(new Client.Frame(5, chat.toByteArray()));
			}
		});
	}
}
