/*
 * Lazily created singleton for selection state, a pending board and a list of Reward records keyed
 * by their count field, which findValue reads and upsert writes.
 */
package vn.me.iwin.app;

import java.util.ArrayList;

import vn.me.iwin.model.BoardBase;
import vn.me.iwin.model.Reward;

public final class Cart {

	public byte kind;
	public byte selected = -1;
	public byte target = -1;
	public long timestamp;
	public BoardBase pending;
	public int count;
	public ArrayList records;
	public ArrayList items;
	public byte slot;

	private static Cart instance;

	private Cart() {
	}

	public static Cart getInstance() {
		if (instance == null) {
			instance = new Cart();
		}
		return instance;
	}

	/**
	 * Linear search for the first Reward whose count equals key, returning its expiry; -1 when
	 * records is null or nothing matches.
	 */
	public final long findValue(int key) {
		if (records != null) {
			Reward record;
			for(int i=0, h=records.size(); i<h; i++){
				record=(Reward)records.get(i);
				if (record.count == key) {
					return record.expiry;
				}
			}
		}
		return -1;
	}

	/**
	 * Creates the list on first use; a Reward with the same count gets kind, level and expiry
	 * copied in place, so key itself is stored only when no match exists.
	 */
	public final void upsert(Reward key) {
		if (records == null) {
			records = new ArrayList();
		}
		Reward item;
		for(int i=0, h=records.size(); i<h; i++){
			item=(Reward)records.get(i);
			
			if (item.count == key.count) {
				item.kind = key.kind;
				item.level = key.level;
				item.expiry = key.expiry;
				item.count = key.count;
				return;
			}
		}
		// if not exist, add
		records.add(key);
	}

	public final void clear() {
		if (items != null) {
			items.clear();
			items = null;
		}
		if (records != null) {
			records.clear();
			records = null;
		}
		if (pending != null) {
			pending = null;
		}
	}
}
