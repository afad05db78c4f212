package vn.me.iwin.model;

/**
 * One board of a room (command 7): msgKind is the board id, msgFlag the number of seated players,
 * msgRead the password lock and msgId the bet. msgText caches the formatted bet.
 */
public final class TableEntry {

	public byte msgKind;
	public byte msgFlag;
	public boolean msgRead;
	public int msgId;
	public String msgText;
}
