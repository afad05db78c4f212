package vn.me.iwin.model;

/**
 * One room of the room list (command 6). configKind is the room id and configMode its level (0 to
 * 2); configName and configValue are display texts the client builds.
 */
public final class ConfigPacket {

	public byte configKind;
	public byte configFlag;
	public byte configLevel;
	public byte configMode;
	public String configName;
	public String configValue;
}
