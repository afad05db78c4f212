/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * One player's account as the stand-in keeps it in memory.
 */
package vn.me.iwin.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Account {
	public final int id;
	public final String name;
	public String password;
	public long coins;
	public short avatar;
	public int points;
	/** The connection or stand-in seat the account is logged in on, or null. */
	public Client client;
	/** The friend list (29), in the order they were added; the status text the lists show. */
	public final List<Account> friends = new ArrayList<Account>();
	public String status = "";
	/** The rest of the profile record (40/1, 41; province -1 = none) and the items held (40/2). */
	public String fullName = "", address = "", idNumber = "", phone = "";
	public byte gender, province = -1;
	public short year;
	public final List<AccountDesk.Item> items = new ArrayList<AccountDesk.Item>();
	/** Per game: wins, losses, draws, give-ups. */
	private final Map<Integer, int[]> records = new HashMap<Integer, int[]>();

	Account(int id, String name, String password, long coins) {
		this.id = id;
		this.name = name;
		this.password = password;
		this.coins = coins;
	}

	public int[] record(int game) {
		int[] record = records.get(game);
		if (record == null) {
			record = new int[4];
			records.put(game, record);
		}
		return record;
	}

	public boolean isOnline() {
		return client != null;
	}
}
