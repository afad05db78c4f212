/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Between players: chat to a user (5), delivered at once to an online user or kept until the user logs in; the
 * friend list (29), search by nick (36), add a friend (32) and delete one (33).
 */
package vn.me.iwin.standin;

import java.util.ArrayList;
import java.util.List;

final class Social {
	/** More friends than this and adding one answers "too many". */
	static final int MAX_FRIENDS = 50;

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
		server.on(29, (from, in) -> {
			Out list = new Out();
			for (Account friend : from.account.friends) {
				list.i(friend.id).u(friend.name).l(friend.coins).s(friend.avatar).b(friend.isOnline() ? 1 : 0)
						.u(friend.status);
			}
			from.send(29, list);
		});
		server.on(36, (from, in) -> {
			String nick = in.readUTF().toLowerCase();
			Out found = new Out();
			for (Account account : server.accounts()) {
				if (account != from.account && account.name.toLowerCase().contains(nick)) {
					found.i(account.id).u(account.name);
				}
			}
			from.send(36, found);
		});
		server.on(32, (from, in) -> {
			Account friend = server.account(in.readInt());
			List<Account> friends = from.account.friends;
			int result;
			if (friend == null || friend == from.account) {
				result = 3; // no such user: not one of the answers the client names
			} else if (friends.contains(friend)) {
				result = 1;
			} else if (friends.size() >= MAX_FRIENDS) {
				result = 2;
			} else {
				friends.add(friend);
				result = 0;
			}
			from.send(32, new Out().b(result));
		});
		server.on(33, (from, in) -> {
			boolean removed = from.account.friends.remove(server.account(in.readInt()));
			from.send(33, new Out().b(removed ? 0 : 1));
		});
	}
}
