package vn.me.iwin.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A private or board chat message (commands 5 and 9): sender id, sender name and text. state holds
 * the bits callers add: 1 counted on a friend's badge, 2 read in the chat with that friend (also
 * set on one's own messages), 4 counted on the dashboard badge, 8 listed in the inbox, 16 opened in
 * the inbox, 32 replied to.
 */
public final class SaveSlot {

	public int slotId;
	public String name;
	public String description;
	/**
	 * The receive time as text, built by setTimeMillis.
	 */
	public String dateText;
	private long timeMillis;
	private int state;

	public final long getTimeMillis() {
		return timeMillis;
	}

	public final void setTimeMillis(long value) {
		timeMillis = value;
		dateText = new SimpleDateFormat("HH:mm dd/MM/yyyy").format(new Date(value));
	}

	public final void addState(int flag) {
		state |= flag;
	}

	/**
	 * Not yet read in a chat: the inbox lists it.
	 */
	public final boolean isVisible() {
		return (state & 2) == 0;
	}

	/**
	 * Unread: neither read in a chat nor opened in the inbox. A friend's badge counts it.
	 */
	public final boolean isSingle() {
		return (state & (2 | 16)) == 0;
	}

	/**
	 * New: not read in a chat, not listed or opened in the inbox. The dashboard badge counts it.
	 */
	public final boolean isNormal() {
		return (state & (2 | 8 | 16)) == 0;
	}

	public final void setFlag() {
		state |= 16;
	}

	public final boolean isFlagged() {
		return (state & 16) != 0;
	}

	public final void markReplied() {
		state |= 32;
	}
}
