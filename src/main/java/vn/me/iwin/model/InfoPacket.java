package vn.me.iwin.model;

/**
 * An invitation to a board (command 74): statusFlag and statusCode are the room and board, message
 * the text shown and statusText the password sent back when joining.
 */
public final class InfoPacket {

	public byte statusFlag;
	public byte statusCode;
	public byte infoType;
	public String message;
	public String statusText;
}
