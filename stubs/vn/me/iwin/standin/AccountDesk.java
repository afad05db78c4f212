/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * The account desk: account details (40/1, 41 stores the edited record or changes the password), assets (40/2),
 * achievements (40/3), provinces (78/3), top categories (78/1), transfer (17), charge methods (44), charging by card
 * (71: billing, so it answers unpaid), the avatar shop (39, 43) and the top lists (30 strongest of a game, 31
 * richest), all from the accounts it keeps.
 */
package vn.me.iwin.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AccountDesk {
	/** One item an account holds (40/2). */
	public static final class Item {
		public final int id;
		public final String name;
		public final String description;
		public int amount;

		public Item(int id, String name, String description, int amount) {
			this.id = id;
			this.name = name;
			this.description = description;
			this.amount = amount;
		}
	}

	/** The provinces (78/3): code, name. */
	static final Object[][] PROVINCES = { { 1, "Ha Noi" }, { 2, "Hai Phong" }, { 3, "Da Nang" }, { 4, "Ho Chi Minh" },
			{ 5, "Can Tho" } };
	/** The top categories (78/1): 0 the richest, else a game's strongest. */
	static final Object[][] CATEGORIES = { { 0, "Richest" }, { 3, "Tien Len" }, { 7, "Phom" }, { 11, "Bai Cao" },
			{ 1, "Caro" }, { 5, "Co Tuong" }, { 8, "Tetris" }, { 9, "Co Vua" }, { 2, "Xi Dach" } };
	/** The avatars for sale (39): id, name, price. */
	static final Object[][] AVATARS = { { 101, "Bear", 500 }, { 150, "Tiger", 2000 }, { 200, "Dragon", 50000 } };
	/** The answer to a card charge: billing is not served, so nothing is paid. */
	static final String UNPAID = "Card charging is not available: nothing was paid.";

	private AccountDesk() {
	}

	static void register(final StandInServer server) {
		server.on(40, 1, (from, in) -> {
			Account a = from.account;
			Out out = new Out().b(1).u(a.fullName).b(a.gender).s(a.year).u(a.address).u(a.idNumber).u(a.status)
					.u(a.phone).b(a.province);
			if (a.province != -1) {
				out.u(provinceName(a.province));
			}
			from.send(40, out);
		});
		server.on(41, (from, in) -> {
			Account a = from.account;
			String name = in.readUTF();
			byte gender = in.readByte();
			int year = in.readInt();
			String address = in.readUTF();
			String idNumber = in.readUTF();
			String status = in.readUTF();
			String phone = in.readUTF();
			byte province = in.readByte();
			if (in.available() > 0) {
				String old = in.readUTF();
				String password = in.readUTF();
				if (!a.password.equals(old)) {
					from.send(10, new Out().u("Wrong password."));
					return;
				}
				a.password = password;
			}
			a.fullName = name;
			a.gender = gender;
			a.year = (short) year;
			a.address = address;
			a.idNumber = idNumber;
			a.status = status;
			a.phone = phone;
			a.province = province;
			from.send(41, null);
		});
		server.on(40, 2, (from, in) -> {
			Out out = new Out().b(2);
			for (Item item : from.account.items) {
				out.i(item.id).u(item.name).u(item.description).i(item.amount);
			}
			from.send(40, out);
		});
		server.on(40, 3, (from, in) -> {
			byte game = in.readByte();
			int[] record = from.account.record(game);
			from.send(40, new Out().b(3).b(game).i(from.account.points).i(record[0]).i(record[1]).i(record[2])
					.i(record[3]));
		});
		server.on(78, 1, (from, in) -> from.send(78, list(new Out().b(1), CATEGORIES)));
		server.on(78, 3, (from, in) -> from.send(78, list(new Out().b(3), PROVINCES)));
		server.on(17, (from, in) -> {
			String name = in.readUTF();
			int amount = in.readInt();
			Account sender = from.account;
			Account receiver = server.account(name);
			String text;
			if (receiver == null || receiver == sender) {
				text = "No such player: " + name + ".";
			} else if (amount <= 0 || amount > sender.coins) {
				text = "Not enough coins to transfer " + amount + ".";
			} else {
				sender.coins -= amount;
				receiver.coins += amount;
				text = "Transferred " + amount + " to " + name + ".";
			}
			from.send(17, new Out().l(sender.coins).u(text));
		});
		server.on(44, (from, in) -> from.send(44,
				new Out().b(0).u("SMS").u("NAP ").u(server.smsNumber).b(2).b(1).u("Scratch card").u("").u("")));
		server.on(71, (from, in) -> from.send(17, new Out().l(from.account.coins).u(UNPAID)));
		server.on(39, (from, in) -> {
			Out out = new Out();
			for (Object[] avatar : AVATARS) {
				out.s((Integer) avatar[0]).u((String) avatar[1]).i((Integer) avatar[2]);
			}
			from.send(39, out);
		});
		server.on(43, (from, in) -> {
			short id = in.readShort();
			Account a = from.account;
			for (Object[] avatar : AVATARS) {
				int price = (Integer) avatar[2];
				if ((Integer) avatar[0] == id && a.coins >= price) {
					a.coins -= price;
					a.avatar = id;
					from.send(43, new Out().s(id));
					return;
				}
			}
			from.send(10, new Out().u("Not enough coins for this avatar."));
		});
		server.on(30, (from, in) -> {
			final byte game = in.readByte();
			byte page = in.readByte();
			List<Account> accounts = server.accounts();
			Collections.sort(accounts, Comparator.comparingInt((Account a) -> -a.record(game)[0])
					.thenComparingInt(a -> -a.points));
			from.send(30, top(new Out().b(game).b(page), accounts));
		});
		server.on(31, (from, in) -> {
			byte page = in.readByte();
			List<Account> accounts = server.accounts();
			Collections.sort(accounts, Comparator.comparingLong((Account a) -> -a.coins));
			from.send(31, top(new Out().b(page), accounts));
		});
	}

	private static String provinceName(byte code) {
		for (Object[] province : PROVINCES) {
			if ((Integer) province[0] == code) {
				return (String) province[1];
			}
		}
		return "";
	}

	private static Out list(Out out, Object[][] entries) {
		for (Object[] entry : entries) {
			out.b((Integer) entry[0]).u((String) entry[1]);
		}
		return out;
	}

	private static Out top(Out out, List<Account> accounts) {
		for (Account a : accounts) {
			out.i(a.id).u(a.name).l(a.coins).s(a.avatar).i(a.points).u(a.status);
		}
		return out;
	}
}
