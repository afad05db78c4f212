/*
 * Decodes each binary server message into one NetEvent, whose type is the message's command code.
 * It fills arg1, arg2 and data according to that code and, for many codes, according to the game
 * mode held in Session.mode. The event then goes to every registered listener. Several codes also
 * update shared state while decoding: Session.player, the Cart singleton, Repository, Notifier,
 * NameTable, CommandName.registry and ImageCache. Each case reads fields strictly in wire order
 * from message2.getInput(), so its sequence of reads is the message format, and one read too many
 * or too few shifts every later field.
 */
package vn.me.iwin.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Vector;

import vn.me.iwin.R;
import vn.me.iwin.app.Alert;
import vn.me.iwin.app.Cart;
import vn.me.iwin.app.ImageCache;
import vn.me.iwin.app.Invitation;
import vn.me.iwin.app.ServerMessage;
import vn.me.iwin.app.NameTable;
import vn.me.iwin.app.Notifier;
import vn.me.iwin.app.Repository;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.AccountInfo;
import vn.me.iwin.model.Account;
import vn.me.iwin.model.Bet;
import vn.me.iwin.model.BoardBase;
import vn.me.iwin.model.BoardPacket;
import vn.me.iwin.model.Buffer;
import vn.me.iwin.model.ByteDataPacket;
import vn.me.iwin.model.TurnInfo;
import vn.me.iwin.model.Chunk;
import vn.me.iwin.model.CommandName;
import vn.me.iwin.model.ConfigPacket;
import vn.me.iwin.model.ExtendedBoard;
import vn.me.iwin.model.InfoPacket;
import vn.me.iwin.model.LevelInfo;
import vn.me.iwin.model.NamedValue;
import vn.me.iwin.model.Notice;
import vn.me.iwin.model.Option;
import vn.me.iwin.model.Packet;
import vn.me.iwin.model.PlayerList;
import vn.me.iwin.model.Prize;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.Range;
import vn.me.iwin.model.RecordPacket;
import vn.me.iwin.model.Reward;
import vn.me.iwin.model.ResultPacket;
import vn.me.iwin.model.RoomPacket;
import vn.me.iwin.model.RoomState;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.ScorePacket;
import vn.me.iwin.model.ShapeInfo;
import vn.me.iwin.model.Slot;
import vn.me.iwin.model.TableEntry;
import vn.me.iwin.model.TetrisCommand;
import vn.me.iwin.model.Ticket;
import vn.me.iwin.model.TextPair;
import vn.me.iwin.model.Token;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.net2.ConnectionListener;

/**
 * Singleton that decodes each incoming server message into one NetEvent and passes it to every
 * registered ImageLoadListener.
 */
public final class PacketHandler implements ConnectionListener {
	/**
	 * Registered listeners, newest first. It is a raw ArrayList, so onMessage casts it when
	 * iterating. Only addListener and removeListener change it, and neither of them lets the same
	 * listener appear twice.
	 */
	private ArrayList listeners;
	/**
	 * Created lazily by getInstance. The Context passed on the first call is the one the handler
	 * keeps for its whole life.
	 */
	private static PacketHandler instance;
	/**
	 * Holds the application context rather than the one passed in, so the long-lived singleton
	 * does not keep the caller's context reachable. It is used for string resources in command 6
	 * and for ImageCache writes in commands 38 and 79.
	 */
	private Context appContext;
	
	/**
	 * Private, so getInstance is the only way to obtain a handler and every caller shares the same
	 * listener list.
	 */
	private PacketHandler(Context context) {
		this.listeners = new ArrayList();
		this.appContext = context.getApplicationContext();
	}
	
	/**
	 * Creates the handler on the first call and returns that same instance afterwards, ignoring
	 * paramContext from then on. The first call needs a non-null context, since the constructor
	 * calls getApplicationContext on it.
	 */
	public static PacketHandler getInstance(Context paramContext) {
		if (PacketHandler.instance == null) {
			PacketHandler.instance = new PacketHandler(paramContext);
		}
		return PacketHandler.instance;
	}

	@Override
	public final void onDisconnected() {
		// A lost connection is reported the same way as a failed check in command -36, and no
		// NetEvent reaches the listeners for it.
		ConnectionMonitor.onConnectionFail();
	}
	
	/**
	 * Inserts at index 0 so the most recently added listener is notified first. A listener already
	 * present, by equals, keeps its place and is not added again.
	 */
	protected final void addListener(final ImageLoadListener listener) {
		if(!this.listeners.contains(listener)) {
			this.listeners.add(0, listener);
		}
	}
	
	// Decodes a server message by its command code and hands the result to every listener.
	@Override
	public final synchronized void onMessage(final vn.me.iwin.net2.NetMessage message2) {
		// Each call builds a new event, so listeners receive a distinct object per message. The
		// method is synchronized, so messages are decoded and delivered one at a time, and
		// listener callbacks run while the handler's lock is held.
		final NetEvent result = new NetEvent();
		result.type = message2.command;
		try {
			// Cases that branch on Session.mode and have no fallback read nothing when the mode
			// matches none of their branches. Such an event carries only its type.
			switch (message2.command) {
				case -36: {
					// A single status byte. Any value other than 1 takes the connection failure
					// path, while 1 yields an event with nothing but its type.
					if (message2.getInput().readByte() != 1) {
						ConnectionMonitor.onConnectionFail();
					}
					break;
				}
				case 3: {
					// Replaces Session.player with a new Profile. Commands 8 and 40 use
					// Session.player, so this must run first. The name is not on the wire but is
					// copied from Session.userName.
					Session.player = new Profile();
					Session.player.id = message2.getInput().readInt();
					Session.player.setCoins(message2.getInput().readLong());
					Session.player.avatarId = message2.getInput().readShort();
					Session.player.setPoints(message2.getInput().readInt());
					Session.player.setName(Session.userName);
					break;
				}
				case 4: {
					// The whole body is one length-prefixed UTF string, passed on as data. Command
					// 10 has the same layout.
					result.data = message2.getInput().readUTF();
					break;
				}
				case 5: {
					final SaveSlot payload39 = new SaveSlot();
					payload39.slotId = message2.getInput().readInt();
					payload39.name = message2.getInput().readUTF();
					payload39.description = message2.getInput().readUTF();
					// The time is the local time of receipt, not a value sent by the server.
					payload39.setTimeMillis(System.currentTimeMillis());
					result.data = payload39;
					// The slot is stored in Repository keyed by its name and is also passed to
					// listeners as data, so both hold the same object.
					Repository.addItem(payload39.name, payload39);
					break;
				}
				case 6: {
					final ArrayList items = new ArrayList();
					// Reads four-byte records until the input is exhausted, so an empty body gives
					// an empty list. For example, a 12-byte body gives three ConfigPackets.
					while (message2.getInput().available() > 0) {
						final ConfigPacket list = new ConfigPacket();
						list.configKind = message2.getInput().readByte();
						list.configFlag = message2.getInput().readByte();
						list.configLevel = message2.getInput().readByte();
						list.configMode = message2.getInput().readByte();
						// The display name is built locally: the string resource, a space, then
						// configKind. For example, kind 5 gives the resource text followed by "
						// 5".
						list.configName = this.appContext.getString(R.string.room_list_room) + " " + list.configKind;
						items.add(list);
					}
					result.data = items;
					break;
				}
				case 7: {
					final ArrayList tables = new ArrayList();
					// One leading byte goes to arg1. It is followed by seven-byte records (byte,
					// byte, boolean, int) until the input runs out.
					final byte firstTable = message2.getInput().readByte();
					while (message2.getInput().available() > 0) {
						final TableEntry entry = new TableEntry();
						entry.msgKind = message2.getInput().readByte();
						entry.msgFlag = message2.getInput().readByte();
						entry.msgRead = message2.getInput().readBoolean();
						entry.msgId = message2.getInput().readInt();
						tables.add(entry);
					}
					result.arg1 = firstTable;
					result.data = tables;
					break;
				}
				case 8: {
					// The header (two bytes and two ints) is held in locals and written to Cart
					// only after the whole list decodes. A read failure inside the loop therefore
					// leaves Cart as it was.
					final byte first4 = message2.getInput().readByte();
					final byte second = message2.getInput().readByte();
					final int int1 = message2.getInput().readInt();
					final int int2 = message2.getInput().readInt();
					final ArrayList list3 = new ArrayList();
					// Entries vary in length. An empty entry is four bytes. A filled one is 4 +
					// name + 8 + 2 + 4 + 1 bytes: id, name, long coins, short avatar, int points
					// and boolean online.
					while (message2.getInput().available() > 0) {
						final Profile e = new Profile();
						e.id = message2.getInput().readInt();
						// An id of -1 marks an empty entry: only the int is sent, and the entry
						// gets an empty name.
						if (e.id == -1) {
							e.setName("");
						}
						else {
							e.setName(message2.getInput().readUTF());
							e.setCoins(message2.getInput().readLong());
							e.avatarId = message2.getInput().readShort();
							e.setPoints(message2.getInput().readInt());
							e.online = message2.getInput().readBoolean();
							// Session.player must already exist, as after command 3; otherwise the
							// exception ends decoding before Cart is updated. An entry whose id
							// matches the player's refreshes the player's own points and coins.
							if (e.id == Session.player.id) {
								Session.player.setPoints(e.getPoints());
								Session.player.setCoins(e.getCoins());
							}
							// Only filled entries get status -1. Empty ones keep whatever status a
							// new Profile has.
							e.status = -1;
						}
						list3.add(e);
					}
					Cart.getInstance().kind = first4;
					Cart.getInstance().slot = second;
					Cart.getInstance().count = int1;
					Cart.getInstance().timestamp = int2;
					Cart.getInstance().items = list3;
					// data is the Cart singleton itself, so a listener that keeps it will also see
					// the fields the next command 8 overwrites.
					result.data = Cart.getInstance();
					break;
				}
				case 9: {
					// Two header bytes go to arg1 and arg2. Unlike command 5, the SaveSlot gets
					// only an id and a description, with no name and no receive time, and it is
					// not stored in Repository.
					final byte first9 = message2.getInput().readByte();
					final byte second9 = message2.getInput().readByte();
					final SaveSlot slot = new SaveSlot();
					slot.slotId = message2.getInput().readInt();
					slot.description = message2.getInput().readUTF();
					result.arg1 = first9;
					result.arg2 = second9;
					result.data = slot;
					break;
				}
				case 10: {
					result.data = message2.getInput().readUTF();
					break;
				}
				case 11: {
					// The byte, byte, int layout here (bytes to arg1 and arg2, the int boxed in
					// data) is shared with commands 19, 23, 27 and 70.
					final byte first10 = message2.getInput().readByte();
					final byte second6 = message2.getInput().readByte();
					final int int9 = message2.getInput().readInt();
					result.arg1 = first10;
					result.arg2 = second6;
					result.data = int9;
					break;
				}
				case 12: {
					final Profile profile = new Profile();
					// The leading byte goes to arg1. Unlike a filled command 8 entry, online is
					// not on the wire here and is forced to false.
					final byte first = message2.getInput().readByte();
					profile.id = message2.getInput().readInt();
					profile.setName(message2.getInput().readUTF());
					profile.setCoins(message2.getInput().readLong());
					profile.avatarId = message2.getInput().readShort();
					profile.setPoints(message2.getInput().readInt());
					profile.online = false;
					profile.status = -1;
					result.arg1 = first;
					result.data = profile;
					break;
				}
				case 14: {
					// Two ints and nothing else, so the body is exactly eight bytes.
					final int int24 = message2.getInput().readInt();
					final int int25 = message2.getInput().readInt();
					result.arg1 = int24;
					result.arg2 = int25;
					break;
				}
				case 16: {
					// An int to arg1 and a boolean, boxed, as data: five bytes in all.
					final int first8 = message2.getInput().readInt();
					final boolean flag = message2.getInput().readBoolean();
					result.arg1 = first8;
					result.data = flag;
					break;
				}
				case 17: {
					// The long comes before the string, so the body is eight bytes plus the UTF
					// string.
					final Token payload13 = new Token();
					payload13.timestamp = message2.getInput().readLong();
					payload13.token = message2.getInput().readUTF();
					result.data = payload13;
					break;
				}
				case 19: {
					final byte first6 = message2.getInput().readByte();
					final byte second3 = message2.getInput().readByte();
					final int int6 = message2.getInput().readInt();
					result.arg1 = first6;
					result.arg2 = second3;
					result.data = int6;
					break;
				}
				case 20: {
					// The layout of this command depends entirely on Session.mode. Modes with no
					// branch below read nothing and leave data unset.
					if (Session.mode == 3) {
						final byte first5 = message2.getInput().readByte();
						final byte second2 = message2.getInput().readByte();
						final byte third = message2.getInput().readByte();
						final ArrayList rooms = new ArrayList();
						// In mode 3, three header bytes are followed by exactly 13 slot bytes and
						// then an int, 20 bytes in all. The third header byte is stored as
						// timestamp.
						for (int k = 0; k < 13; ++k) {
							rooms.add(new Slot(message2.getInput().readByte()));
						}
						final int int3 = message2.getInput().readInt();
						final RoomPacket payload6 = new RoomPacket();
						payload6.roomCode = first5;
						payload6.roomMode = second2;
						payload6.roomSize = int3;
						payload6.timestamp = third;
						payload6.members = rooms;
						result.data = payload6;
						break;
					}
					if (Session.mode == 2) {
						final RoomPacket payload7 = new RoomPacket();
						payload7.roomCode = message2.getInput().readByte();
						payload7.roomMode = message2.getInput().readByte();
						payload7.roomSize = message2.getInput().readInt();
						payload7.timestamp = message2.getInput().readByte();
						final ArrayList players = new ArrayList();
						// In mode 2 the header is byte, byte, int, byte, followed by exactly two
						// slot bytes: nine bytes in all. Each Slot also gets a second argument of
						// 0.
						for (int l = 0; l < 2; ++l) {
							players.add(new Slot(message2.getInput().readByte(), (byte)0));
						}
						payload7.members = players;
						result.data = payload7;
						break;
					}
					if (Session.mode == 11) {
						final RoomPacket payload8 = new RoomPacket();
						payload8.roomCode = message2.getInput().readByte();
						payload8.roomMode = message2.getInput().readByte();
						payload8.timestamp = message2.getInput().readByte();
						final ArrayList players2 = new ArrayList();
						// Mode 11 sends no roomSize. Three slot bytes follow the three header
						// bytes, six bytes in all.
						for (int n = 0; n < 3; ++n) {
							players2.add(new Slot(message2.getInput().readByte(), (byte)0));
						}
						payload8.members = players2;
						result.data = payload8;
						break;
					}
					if (Session.mode == 7) {
						final RoomPacket payload9 = new RoomPacket();
						payload9.roomCode = message2.getInput().readByte();
						payload9.roomMode = message2.getInput().readByte();
						payload9.timestamp = message2.getInput().readByte();
						final ArrayList players3 = new ArrayList();
						// The nine slots come before roomSize, and a trailing int goes to
						// result.arg1.
						for (int n2 = 0; n2 < 9; ++n2) {
							final byte byte1 = message2.getInput().readByte();
							players3.add(new Slot(byte1, (byte)0));
						}
						payload9.members = players3;
						payload9.roomSize = message2.getInput().readInt();
						result.arg1 = message2.getInput().readInt();
						result.data = payload9;
						break;
					}
					if (Session.mode == 5 || Session.mode == 9) {
						// For modes 5 and 9, timestamp is an int rather than a byte, and two
						// trailing ints go to arg1 and arg2. The body is 2 + 4 × 4 = 18 bytes.
						final RoomPacket payload10 = new RoomPacket();
						payload10.roomCode = message2.getInput().readByte();
						payload10.roomMode = message2.getInput().readByte();
						payload10.timestamp = message2.getInput().readInt();
						payload10.roomSize = message2.getInput().readInt();
						final int int4 = message2.getInput().readInt();
						final int int5 = message2.getInput().readInt();
						result.arg1 = int4;
						result.arg2 = int5;
						result.data = payload10;
						break;
					}
					if (Session.mode == 8) {
						final RoomPacket payload11 = new RoomPacket();
						payload11.roomCode = message2.getInput().readByte();
						payload11.roomMode = message2.getInput().readByte();
						// The length is a signed byte, so the payload can be at most 127 bytes. A
						// negative length throws NegativeArraySizeException, which the outer catch
						// prints, and data stays unset.
						final byte[] array2 = new byte[message2.getInput().readByte()];
						message2.getInput().read(array2);
						payload11.payload = array2;
						result.data = payload11;
						break;
					}
					if (Session.mode == 1) {
						final RoomPacket payload12 = new RoomPacket();
						payload12.roomCode = message2.getInput().readByte();
						payload12.roomMode = message2.getInput().readByte();
						payload12.timestamp = message2.getInput().readInt();
						payload12.roomSize = message2.getInput().readInt();
						final boolean boolean1 = message2.getInput().readBoolean();
						// The flag reaches listeners as 1 or 0 in result.arg1.
						final int n3 = 0;
						int n4;
						if (boolean1) {
							n4 = 1;
						}
						else {
							n4 = n3;
						}
						result.arg1 = n4;
						result.data = payload12;
					}
					break;
				}
				case 21: {
					if (Session.mode == 3) {
						// In mode 3 the payload is variable length: kind, flag, int, a length
						// byte, that many bytes, then an int. For example, a length of 3 gives 1 +
						// 1 + 4 + 1 + 3 + 4 = 14 bytes.
						final byte moveKind = message2.getInput().readByte();
						final byte moveFlag = message2.getInput().readByte();
						final int moveUser = message2.getInput().readInt();
						final byte dataLength = message2.getInput().readByte();
						final byte[] moveData = new byte[dataLength];
						for (int i = 0; i < dataLength; ++i) {
							moveData[i] = message2.getInput().readByte();
						}
						final int moveValue = message2.getInput().readInt();
						final Packet movePacket = new Packet();
						// The values are stored in Packet's type, flags, length, payload and
						// checksum fields in read order. Listeners must read them under those
						// field names.
						movePacket.type = moveKind;
						movePacket.flags = moveFlag;
						movePacket.length = moveUser;
						movePacket.payload = moveData;
						movePacket.checksum = moveValue;
						result.data = movePacket;
						break;
					}
					if (Session.mode == 2) {
						final PlayerList payload32 = new PlayerList();
						payload32.status = message2.getInput().readByte();
						payload32.flags = message2.getInput().readByte();
						payload32.kind = message2.getInput().readByte();
						payload32.count = message2.getInput().readInt();
						// kind selects the extra field: 2 sends y, 1 sends x, and 0 sends a
						// count-prefixed slot list. Any other kind sends nothing more.
						if (payload32.kind == 2) {
							payload32.y = message2.getInput().readByte();
						}
						else if (payload32.kind == 1) {
							payload32.x = message2.getInput().readByte();
						}
						else if (payload32.kind == 0) {
							final byte byte10 = message2.getInput().readByte();
							final ArrayList players4 = new ArrayList();
							// The count is a signed byte, so a value of zero or a negative count
							// reads no slots and gives an empty list.
							for (int n23 = 0; n23 < byte10; ++n23) {
								players4.add(new Slot(message2.getInput().readByte(), (byte)0));
							}
							payload32.players = players4;
						}
						result.data = payload32;
						break;
					}
					if (Session.mode == 11) {
						final PlayerList payload33 = new PlayerList();
						payload33.status = message2.getInput().readByte();
						payload33.flags = message2.getInput().readByte();
						payload33.count = message2.getInput().readInt();
						final ArrayList players5 = new ArrayList();
						// Mode 11 always sends exactly three slot bytes after the byte, byte, int
						// header, ten bytes in all.
						for (int n24 = 0; n24 < 3; ++n24) {
							players5.add(new Slot(message2.getInput().readByte(), (byte)0));
						}
						payload33.players = players5;
						result.data = payload33;
						break;
					}
					if (Session.mode == 7) {
						// The mode 7 layout is byte, byte, int, int, byte, byte, 12 bytes in all.
						final Bet payload34 = new Bet();
						payload34.slot = message2.getInput().readByte();
						payload34.type = message2.getInput().readByte();
						payload34.amount = message2.getInput().readInt();
						payload34.odds = message2.getInput().readInt();
						payload34.stake = message2.getInput().readByte();
						payload34.status = message2.getInput().readByte();
						result.data = payload34;
						break;
					}
					if (Session.mode == 5) {
						// The mode 5 layout is byte, byte, int, byte, byte, int, int, 16 bytes in
						// all. Fields go straight into the packet in read order.
						final ResultPacket payload37 = new ResultPacket();
						payload37.resultKind = message2.getInput().readByte();
						payload37.resultFlag = message2.getInput().readByte();
						payload37.resultUser = message2.getInput().readInt();
						payload37.resultRank = message2.getInput().readByte();
						payload37.resultState = message2.getInput().readByte();
						payload37.resultScore = message2.getInput().readInt();
						payload37.resultTime = message2.getInput().readInt();
						result.data = payload37;
						break;
					}
					if (Session.mode == 9) {
						final ResultPacket payload35 = new ResultPacket();
						payload35.resultUser = message2.getInput().readInt();
						// Here rank and state precede score and time, unlike mode 5, and a
						// trailing byte goes to result.arg1.
						final byte byte11 = message2.getInput().readByte();
						final byte byte12 = message2.getInput().readByte();
						payload35.resultScore = message2.getInput().readInt();
						payload35.resultTime = message2.getInput().readInt();
						payload35.resultRank = byte11;
						payload35.resultState = byte12;
						result.arg1 = message2.getInput().readByte();
						result.data = payload35;
						break;
					}
					if (Session.mode == 1) {
						// Mode 1 is like mode 5 without the trailing time int, and rank and state
						// are read into locals before score, as in mode 9.
						final ResultPacket payload36 = new ResultPacket();
						payload36.resultKind = message2.getInput().readByte();
						payload36.resultFlag = message2.getInput().readByte();
						payload36.resultUser = message2.getInput().readInt();
						final byte byte13 = message2.getInput().readByte();
						final byte byte14 = message2.getInput().readByte();
						payload36.resultScore = message2.getInput().readInt();
						payload36.resultRank = byte13;
						payload36.resultState = byte14;
						result.data = payload36;
					}
					break;
				}
				case 22: {
					// Mode 1 gets a nine-field RoomState. Every other mode, including ones not
					// handled elsewhere, falls through to a shorter ResultPacket of byte, byte,
					// int, byte, byte.
					if (Session.mode == 1) {
						final RoomState payload14 = new RoomState();
						payload14.roomType = message2.getInput().readByte();
						payload14.roomStatus = message2.getInput().readByte();
						payload14.roomId = message2.getInput().readInt();
						payload14.seatNo = message2.getInput().readByte();
						payload14.ready = message2.getInput().readByte();
						payload14.hostFlag = message2.getInput().readByte();
						payload14.teamNo = message2.getInput().readByte();
						payload14.spectator = message2.getInput().readByte();
						payload14.muted = message2.getInput().readByte();
						result.data = payload14;
						break;
					}
					final ResultPacket payload15 = new ResultPacket();
					payload15.resultKind = message2.getInput().readByte();
					payload15.resultFlag = message2.getInput().readByte();
					final int int11 = message2.getInput().readInt();
					payload15.resultRank = message2.getInput().readByte();
					payload15.resultState = message2.getInput().readByte();
					// The int read before rank and state is the user id. It is held in a local so
					// the reads stay in wire order.
					payload15.resultUser = int11;
					result.data = payload15;
					break;
				}
				case 23: {
					final byte first21 = message2.getInput().readByte();
					final byte second13 = message2.getInput().readByte();
					final int int22 = message2.getInput().readInt();
					result.arg1 = first21;
					result.arg2 = second13;
					result.data = int22;
					break;
				}
				case 24: {
					// Modes 5, 9, 8 and 1 send only two bytes, which go to arg1 and arg2. All
					// other modes send a Reward, which is also merged into Cart.
					if (Session.mode != 5 && Session.mode != 9 && Session.mode != 8 && Session.mode != 1) {
						final Reward payload42 = new Reward();
						payload42.kind = message2.getInput().readByte();
						payload42.level = message2.getInput().readByte();
						payload42.count = message2.getInput().readInt();
						payload42.expiry = message2.getInput().readInt();
						result.data = payload42;
						// Cart's upsert receives the same Reward object that listeners get as
						// data.
						Cart.getInstance().upsert(payload42);
						break;
					}
					final byte byte18 = message2.getInput().readByte();
					final byte byte19 = message2.getInput().readByte();
					result.arg1 = byte18;
					result.arg2 = byte19;
					break;
				}
				case 25: {
					// Two bytes to arg1 and arg2 and no data. Command 26 has the same layout.
					final byte first12 = message2.getInput().readByte();
					final byte second8 = message2.getInput().readByte();
					result.arg1 = first12;
					result.arg2 = second8;
					break;
				}
				case 26: {
					final byte byte20 = message2.getInput().readByte();
					final byte byte21 = message2.getInput().readByte();
					result.arg1 = byte20;
					result.arg2 = byte21;
					break;
				}
				case 27: {
					final byte first11 = message2.getInput().readByte();
					final byte second7 = message2.getInput().readByte();
					final int int10 = message2.getInput().readInt();
					result.arg1 = first11;
					result.arg2 = second7;
					result.data = int10;
					break;
				}
				case 29: {
					// Uses the same records as command 30 but without points. online is read as a
					// byte, and any nonzero value counts as online.
					final ArrayList items2 = new ArrayList();
					while (message2.getInput().available() > 0) {
						final Profile profile2 = new Profile();
						profile2.id = message2.getInput().readInt();
						profile2.setName(message2.getInput().readUTF());
						profile2.setCoins(message2.getInput().readLong());
						profile2.avatarId = message2.getInput().readShort();
						profile2.online = (message2.getInput().readByte() != 0);
						profile2.accountInfo = new AccountInfo();
						profile2.accountInfo.status = message2.getInput().readUTF();
						items2.add(profile2);
					}
					result.data = items2;
					break;
				}
				case 30: {
					// The first byte goes to arg2 and the second to arg1, the reverse of most
					// commands. The profile records that follow are all marked online.
					result.arg2 = message2.getInput().readByte();
					result.arg1 = message2.getInput().readByte();
					final ArrayList payload2 = new ArrayList();
					while (message2.getInput().available() > 0) {
						final Profile profile5 = new Profile();
						profile5.id = message2.getInput().readInt();
						profile5.setName(message2.getInput().readUTF());
						profile5.setCoins(message2.getInput().readLong());
						profile5.avatarId = message2.getInput().readShort();
						profile5.setPoints(message2.getInput().readInt());
						profile5.online = true;
						profile5.accountInfo = new AccountInfo();
						profile5.accountInfo.status = message2.getInput().readUTF();
						payload2.add(profile5);
					}
					result.data = payload2;
					break;
				}
				case 31: {
					// One byte goes to arg1, followed by the same profile records as command 30,
					// each marked online, until the input is exhausted.
					result.arg1 = message2.getInput().readByte();
					final ArrayList payload = new ArrayList();
					while (message2.getInput().available() > 0) {
						final Profile profile4 = new Profile();
						profile4.id = message2.getInput().readInt();
						profile4.setName(message2.getInput().readUTF());
						profile4.setCoins(message2.getInput().readLong());
						profile4.avatarId = message2.getInput().readShort();
						profile4.setPoints(message2.getInput().readInt());
						profile4.online = true;
						profile4.accountInfo = new AccountInfo();
						profile4.accountInfo.status = message2.getInput().readUTF();
						payload.add(profile4);
					}
					result.data = payload;
					break;
				}
				case 32: {
					result.arg1 = message2.getInput().readByte();
					break;
				}
				case 33: {
					result.arg1 = message2.getInput().readByte();
					break;
				}
				case 34: {
					// An id of -1 means no user. arg1 is then -1, nothing more is read and data
					// stays unset.
					final int first2 = message2.getInput().readInt();
					result.arg1 = first2;
					final UserDetails payload3 = new UserDetails();
					if (first2 != -1) {
						payload3.username = message2.getInput().readUTF();
						payload3.money = message2.getInput().readLong();
						payload3.avatarId = message2.getInput().readShort();
						payload3.level = message2.getInput().readInt();
						payload3.wins = message2.getInput().readInt();
						payload3.losses = message2.getInput().readInt();
						payload3.draws = message2.getInput().readInt();
						payload3.giveUps = message2.getInput().readInt();
						// gameId is not on the wire. It is the mode current when the message is
						// decoded.
						payload3.gameId = Session.mode;
						payload3.userId = first2;
						result.data = payload3;
					}
					break;
				}
				case 35: {
					final String headline = message2.getInput().readUTF();
					final boolean available = message2.getInput().readBoolean();
					final String sms = message2.getInput().readUTF();
					final String recipient = message2.getInput().readUTF();
					// Listeners read these values by the four keys below. The first string is
					// stored under the key username.
					final Bundle data = new Bundle();
					data.putString("username", headline);
					data.putBoolean("available", available);
					data.putString("smsPrefix", sms);
					data.putString("sendTo", recipient);
					result.data = data;
					break;
				}
				case 36: {
					final ArrayList members = new ArrayList();
					// Each record is just an id and a name. The other Profile fields keep their
					// defaults.
					while (message2.getInput().available() > 0) {
						final Profile profile3 = new Profile();
						profile3.id = message2.getInput().readInt();
						profile3.setName(message2.getInput().readUTF());
						members.add(profile3);
					}
					result.data = members;
					break;
				}
				case 37: {
					final ArrayList awards = new ArrayList();
					// Each record is byte, int, int, int, 13 bytes, read until the body is
					// exhausted.
					while (message2.getInput().available() > 0) {
						final Ticket ticket = new Ticket();
						ticket.kind = message2.getInput().readByte();
						ticket.ticketId = message2.getInput().readInt();
						ticket.quantity = message2.getInput().readInt();
						ticket.price = message2.getInput().readInt();
						awards.add(ticket);
					}
					result.data = awards;
					break;
				}
				case 38: {
					final LevelInfo levelInfo = new LevelInfo();
					levelInfo.rank = message2.getInput().readShort();
					// The image length is a signed short, so at most 32767 bytes can be sent. A
					// negative value throws when the array is allocated, before anything is
					// cached.
					final short short1 = message2.getInput().readShort();
					final byte[] array = new byte[short1];
					message2.getInput().read(array);
					final short rank = levelInfo.rank;
					// BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and
					// that null is passed on to ImageCache as it is.
					final Bitmap decodeByteArray = BitmapFactory.decodeByteArray(array, 0, short1);
					// The image is cached under category 4 keyed by rank. result.arg1 and arg2
					// repeat those two values so listeners can locate the entry.
					ImageCache.saveImage(this.appContext, 4, rank, decodeByteArray);
					result.arg1 = 4;
					result.arg2 = rank;
					result.data = levelInfo;
					break;
				}
				case 39: {
					final ArrayList levels = new ArrayList();
					while (message2.getInput().available() > 0) {
						final LevelInfo levelInfo2 = new LevelInfo();
						// Each record is short rank, string label, int level, read until the input
						// runs out.
						levelInfo2.rank = message2.getInput().readShort();
						levelInfo2.label = message2.getInput().readUTF();
						levelInfo2.setLevel(message2.getInput().readInt());
						levels.add(levelInfo2);
					}
					result.data = levels;
					break;
				}
				case 40: {
					final AccountInfo progress = new AccountInfo();
					// The first byte selects a sub-format and is also arg1. 1 is the player's own
					// account details, 2 a list of named values and 3 per-game statistics. Other
					// values read nothing more and leave data unset.
					final byte first3 = message2.getInput().readByte();
					result.arg1 = first3;
					if (first3 == 1) {
						progress.name = message2.getInput().readUTF();
						progress.gender = message2.getInput().readByte();
						progress.yearOfBirth = message2.getInput().readShort();
						progress.address = message2.getInput().readUTF();
						progress.idNumber = message2.getInput().readUTF();
						progress.status = message2.getInput().readUTF();
						progress.phone = message2.getInput().readUTF();
						// A province code of -1 means no name string follows.
						if ((progress.provinceCode = message2.getInput().readByte()) != -1) {
							final CommandName commandName = new CommandName();
							commandName.code = progress.provinceCode;
							commandName.name = message2.getInput().readUTF();
							// Register the name only when the code has none yet
							if (CommandName.nameForCode(commandName.code).equals(String.valueOf((int)commandName.code))) {
								CommandName.registry.addElement(commandName);
							}
						}
						// This replaces the account info of Session.player, which must already exist.
						Session.player.accountInfo = progress;
						break;
					}
					else if (first3 == 2) {
						final ArrayList payload4 = new ArrayList();
						while (message2.getInput().available() > 0) {
							// Java evaluates constructor arguments left to right, so the int is
							// read before the string, which matches the wire order.
							final NamedValue list2 = new NamedValue(message2.getInput().readInt(), message2.getInput().readUTF());
							list2.tag = message2.getInput().readUTF();
							list2.extra = message2.getInput().readInt();
							payload4.add(list2);
						}
						result.data = payload4;
						break;
					}
					else if (first3 == 3) {
						final UserDetails payload5 = new UserDetails();
						// Here gameId is read from the wire as a byte, unlike command 34, which
						// takes it from Session.mode.
						payload5.gameId = message2.getInput().readByte();
						payload5.level = message2.getInput().readInt();
						payload5.wins = message2.getInput().readInt();
						payload5.losses = message2.getInput().readInt();
						payload5.draws = message2.getInput().readInt();
						payload5.giveUps = message2.getInput().readInt();
						result.data = payload5;
					}
					break;
				}
				// No body is read for these codes, so listeners get only the type.
				case 41:
				case 55:
				case 76:
				case 10001: {
					break;
				}
				case 43: {
					// A single short goes to arg1.
					result.arg1 = message2.getInput().readShort();
					break;
				}
				case 44: {
					final ArrayList notices = new ArrayList();
					// Notice types 1, 2 and 4 carry an extra state byte before the three strings.
					// Other types go straight to the strings.
					while (message2.getInput().available() > 0) {
						final byte b4 = message2.getInput().readByte();
						final Notice notice = new Notice(b4);
						if (b4 == 1 || b4 == 2 || b4 == 4) {
							notice.state = message2.getInput().readByte();
						}
						notice.prefix = message2.getInput().readUTF();
						notice.nickname = message2.getInput().readUTF();
						notice.target = message2.getInput().readUTF();
						notices.add(notice);
					}
					result.data = notices;
					break;
				}
				case 45: {
					// All subtypes share one receive timestamp. The subtype is stored in arg1 and
					// cast back to byte to select the branch.
					final Notifier instance = Notifier.getInstance();
					result.arg1 = message2.getInput().readByte();
					final long currentTimeMillis = System.currentTimeMillis();
					switch ((byte)result.arg1) {
						case 0: {
							// Subtype 0 has no length prefix. The rest of the body is taken as raw
							// bytes and turned into a String with the default charset.
							final byte[] b3 = new byte[message2.getInput().available()];
							message2.getInput().readFully(b3);
							// Subtypes 0 to 2 hand their object to Notifier and leave data unset.
							// Only subtype 3 sets data.
							instance.setInvitation(new Invitation(Objects.requireNonNull(instance), currentTimeMillis, new String(b3)));
							break;
						}
						case 1: {
							instance.setAlert(new Alert(Objects.requireNonNull(instance), currentTimeMillis, message2.getInput().readUTF()));
							break;
						}
						case 2: {
							instance.setMessage(new ServerMessage(Objects.requireNonNull(instance), currentTimeMillis, message2.getInput().readUTF(), message2.getInput().readUTF()));
							break;
						}
						case 3: {
							// Pairs of int and string are read until the input is exhausted. The
							// Vector starts with a capacity of one and grows as needed.
							final Vector<NamedValue> vector = new Vector<>(1);
							while (message2.getInput().available() > 0) {
								final int int17 = message2.getInput().readInt();
								final String s6 = message2.getInput().readUTF();
								vector.addElement(new NamedValue(int17, s6));
							}
							result.data = vector;
							break;
						}
						default: {
							break;
						}
					}
					break;
				}
				case 46: {
					message2.getInput().readUTF();
					break;
				}
				case 48: {
					final String s = message2.getInput().readUTF();
					final String s2 = message2.getInput().readUTF();
					break;
				}
				case 49: {
					if (Session.mode == 3) {
						// The mode 3 layout is byte, byte, int, int, boolean, 11 bytes in all, and
						// all of it goes into the TurnInfo.
						final byte byte22 = message2.getInput().readByte();
						final byte byte23 = message2.getInput().readByte();
						final int int26 = message2.getInput().readInt();
						final int int27 = message2.getInput().readInt();
						final boolean boolean1 = message2.getInput().readBoolean();
						final TurnInfo payload43 = new TurnInfo();
						payload43.kind = byte22;
						payload43.slot = byte23;
						payload43.playerId = int26;
						payload43.nextPlayerId = int27;
						payload43.newRound = boolean1;
						result.data = payload43;
						break;
					}
					if (Session.mode == 7) {
						final TurnInfo payload44 = new TurnInfo();
						payload44.kind = message2.getInput().readByte();
						payload44.slot = message2.getInput().readByte();
						// In mode 7 the two ints go to arg1 and arg2 rather than into the
						// TurnInfo's player fields.
						final int int28 = message2.getInput().readInt();
						final int int29 = message2.getInput().readInt();
						result.arg1 = int28;
						result.arg2 = int29;
						result.data = payload44;
					}
					break;
				}
				case 50: {
					if (Session.mode == 3) {
						final byte first14 = message2.getInput().readByte();
						final byte second10 = message2.getInput().readByte();
						byte[] data = null;
						int int12;
						// When nothing follows the two header bytes, playerId is -1 and cards is
						// null.
						if (message2.getInput().available() > 0) {
							int12 = message2.getInput().readInt();
							// A signed count byte sets the card array length, so at most 127 cards
							// can be sent.
							final byte byte2 = message2.getInput().readByte();
							data = new byte[byte2];
							for (int n5 = 0; n5 < byte2; ++n5) {
								data[n5] = message2.getInput().readByte();
							}
						}
						else {
							int12 = -1;
						}
						final ByteDataPacket payload16 = new ByteDataPacket();
						payload16.kind = first14;
						payload16.slot = second10;
						payload16.playerId = int12;
						payload16.cards = data;
						result.data = payload16;
						break;
					}
					if (Session.mode == 2) {
						// Rows always have seven columns. Column 0 holds the int, column 1 the
						// count and columns 2 to 6 up to five cells, and unused columns stay -1.
						final BoardPacket payload17 = new BoardPacket();
						payload17.boardWidth = message2.getInput().readByte();
						payload17.boardHeight = message2.getInput().readByte();
						final byte byte3 = message2.getInput().readByte();
						final int[][] array3 = new int[byte3][7];
						for (int n6 = 0; n6 < byte3; ++n6) {
							for (int n7 = 0; n7 < 7; ++n7) {
								array3[n6][n7] = -1;
							}
						}
						// Each row: an int, a count, then that many bytes
						for (int n8 = 0; n8 < byte3; ++n8) {
							array3[n8][0] = message2.getInput().readInt();
							array3[n8][1] = message2.getInput().readByte();
							for (int n9 = 0; n9 < array3[n8][1]; ++n9) {
								final byte cell = message2.getInput().readByte();
								// Cells beyond column 6 are still read, to keep the stream
								// aligned, but then dropped. For example, a count of 6 stores the
								// first five cells and discards the sixth.
								if (n9 + 2 < array3[n8].length) {
									array3[n8][n9 + 2] = cell;
								}
							}
						}
						payload17.mode = byte3;
						payload17.cells = array3;
						result.data = payload17;
						break;
					}
					if (Session.mode == 11) {
						final BoardPacket payload18 = new BoardPacket();
						payload18.boardWidth = message2.getInput().readByte();
						payload18.boardHeight = message2.getInput().readByte();
						final byte byte4 = message2.getInput().readByte();
						// In mode 11 each row is an int followed by exactly three bytes, seven
						// bytes per row, with no count and no padding.
						final int[][] array4 = new int[byte4][4];
						for (int n10 = 0; n10 < byte4; ++n10) {
							array4[n10][0] = message2.getInput().readInt();
							for (int n11 = 1; n11 < 4; ++n11) {
								array4[n10][n11] = message2.getInput().readByte();
							}
						}
						payload18.mode = byte4;
						payload18.cells = array4;
						result.data = payload18;
					}
					break;
				}
				case 51: {
					if (Session.mode == 3) {
						// The mode 3 layout is byte, byte, int, byte, int, int, 15 bytes in all.
						// coins is read as an int here, though Profile coins are read as longs
						// elsewhere.
						final byte first15 = message2.getInput().readByte();
						final byte second11 = message2.getInput().readByte();
						final int int13 = message2.getInput().readInt();
						final byte byte5 = message2.getInput().readByte();
						final int int14 = message2.getInput().readInt();
						final int int15 = message2.getInput().readInt();
						final ScorePacket payload19 = new ScorePacket();
						payload19.kind = first15;
						payload19.slot = second11;
						payload19.playerId = int13;
						payload19.rank = byte5;
						payload19.coins = int14;
						payload19.pointsDelta = int15;
						result.data = payload19;
						break;
					}
					if (Session.mode == 7) {
						final ShapeInfo payload20 = new ShapeInfo();
						payload20.kind = message2.getInput().readByte();
						payload20.slot = message2.getInput().readByte();
						// The first four ints are stored in the ShapeInfo's scores field, and the
						// next four in offsets.
						final int[] kicks = new int[4];
						for (int n12 = 0; n12 < 4; ++n12) {
							kicks[n12] = message2.getInput().readInt();
						}
						final int[] offsets = new int[4];
						for (int n13 = 0; n13 < 4; ++n13) {
							offsets[n13] = message2.getInput().readInt();
						}
						final int[][] array5 = new int[4][11];
						for (int n14 = 0; n14 < 4; ++n14) {
							for (int n15 = 0; n15 < 11; ++n15) {
								array5[n14][n15] = -1;
							}
						}
						// -1 ends the current row
						int n16 = 0;
						int n17 = 0;
						while (message2.getInput().available() > 0) {
							final byte byte6 = message2.getInput().readByte();
							if (byte6 == -1) {
								int n18;
								// The row index stops at 3 and the column index at 10, so extra
								// separators or cells overwrite the last row or cell instead of
								// going out of bounds. For example, the bytes 5, 6, -1, 7 give row
								// 0 = 5, 6 and row 1 = 7, with every other slot -1.
								if ((n18 = n17) < 3) {
									n18 = n17 + 1;
								}
								n16 = 0;
								n17 = n18;
							}
							else {
								array5[n17][n16] = byte6;
								if (n16 < 10) {
									++n16;
								}
							}
						}
						payload20.cards = array5;
						payload20.scores = kicks;
						payload20.offsets = offsets;
						result.data = payload20;
					}
					break;
				}
				case 52: {
					final Account payload21 = new Account();
					// The layout is byte, byte, int, int, string: ten bytes plus the name.
					payload21.status = message2.getInput().readByte();
					payload21.type = message2.getInput().readByte();
					payload21.balance = message2.getInput().readInt();
					payload21.limit = message2.getInput().readInt();
					payload21.name = message2.getInput().readUTF();
					result.data = payload21;
					break;
				}
				case 53: {
					final byte byte7 = message2.getInput().readByte();
					final byte byte8 = message2.getInput().readByte();
					// The 13 data bytes are read inside their own try. A short body therefore
					// still yields arg1, arg2 and data, with length set and data.data null,
					// instead of the outer catch abandoning the case.
					final Buffer payload22 = new Buffer();
					payload22.length = message2.getInput().readInt();
					payload22.data = new byte[13];
					try {
						for (int n19 = 0; n19 < 13; ++n19) {
							payload22.data[n19] = message2.getInput().readByte();
						}
					}
					catch(final Exception ex) {
						payload22.data = null;
					}
					// arg1 and arg2 take the header bytes in the reverse of their read order;
					// keep this mapping if the reads are reordered.
					result.arg1 = byte8;
					result.arg2 = byte7;
					result.data = payload22;
					break;
				}
				case 54: {
					final byte byte33 = message2.getInput().readByte();
					final byte byte34 = message2.getInput().readByte();
					final String utf2 = message2.getInput().readUTF();
					// As in command 53, arg1 gets the second byte read and arg2 the first.
					result.arg1 = byte34;
					result.arg2 = byte33;
					result.data = utf2;
					break;
				}
				case 61: {
					// One byte to arg1 and no data.
					result.arg1 = message2.getInput().readByte();
					break;
				}
				case 62: {
					// Modes 2 and 11 use the same row layouts as command 50, after three header
					// bytes. Each decoded board is also stored in Cart's pending field, so it
					// outlasts the event.
					if (Session.mode == 2) {
						final BoardBase payload45 = new BoardBase();
						payload45.layer = message2.getInput().readByte();
						payload45.depth = message2.getInput().readByte();
						payload45.seed = message2.getInput().readByte();
						final byte byte24 = message2.getInput().readByte();
						final int[][] array9 = new int[byte24][7];
						for (int n25 = 0; n25 < byte24; ++n25) {
							for (int n26 = 0; n26 < 7; ++n26) {
								array9[n25][n26] = -1;
							}
						}
						for (int n27 = 0; n27 < byte24; ++n27) {
							array9[n27][0] = message2.getInput().readInt();
							array9[n27][1] = message2.getInput().readByte();
							for (int n28 = 0; n28 < array9[n27][1]; ++n28) {
								final byte cell = message2.getInput().readByte();
								if (n28 + 2 < array9[n27].length) {
									array9[n27][n28 + 2] = cell;
								}
							}
						}
						payload45.active = byte24;
						payload45.grid = array9;
						result.data = payload45;
						Cart.getInstance().pending = payload45;
						break;
					}
					if (Session.mode == 11) {
						final BoardBase payload46 = new BoardBase();
						payload46.layer = message2.getInput().readByte();
						payload46.depth = message2.getInput().readByte();
						payload46.seed = message2.getInput().readByte();
						final byte byte25 = message2.getInput().readByte();
						final int[][] array10 = new int[byte25][4];
						for (int n29 = 0; n29 < byte25; ++n29) {
							array10[n29][0] = message2.getInput().readInt();
							for (int n30 = 1; n30 < 4; ++n30) {
								array10[n29][n30] = message2.getInput().readByte();
							}
						}
						payload46.active = byte25;
						payload46.grid = array10;
						result.data = payload46;
						Cart.getInstance().pending = payload46;
						break;
					}
					if (Session.mode == 7) {
						final ExtendedBoard payload47 = new ExtendedBoard();
						payload47.layer = message2.getInput().readByte();
						payload47.depth = message2.getInput().readByte();
						payload47.seed = message2.getInput().readByte();
						payload47.turnPlayerId = message2.getInput().readInt();
						payload47.lastPlayerId = message2.getInput().readInt();
						payload47.nextPlayerId = message2.getInput().readInt();
						// Mode 7 has three header bytes and three player ints, then a 4×3 grid of
						// eaten cards, then a 4×4 grid of discards until the input ends. Both
						// grids start filled with -1.
						final int[][] array11 = new int[4][4];
						final int[][] array12 = new int[4][3];
						for (int n31 = 0; n31 < 4; ++n31) {
							for (int n32 = 0; n32 < 4; ++n32) {
								array11[n31][n32] = -1;
								if (n32 < 3) {
									array12[n31][n32] = -1;
								}
							}
						}
						// -2 or -1 ends a row early
						for (int n33 = 0; n33 < 4; ++n33) {
							for (int n34 = 0; n34 < 3; ++n34) {
								final byte byte26 = message2.getInput().readByte();
								// A terminator ends only the current row, and the next row starts
								// reading at once. A row with three cells has no terminator, so
								// the following byte already belongs to the next row.
								if (byte26 == -2 || byte26 == -1) {
									break;
								}
								array12[n33][n34] = byte26;
							}
						}
						// -1 moves on to the next row
						int n35 = 0;
						int n36 = 0;
						while (message2.getInput().available() > 0) {
							final byte byte27 = message2.getInput().readByte();
							// Once row 3 is reached, a -1 is stored as a cell instead of
							// advancing. The column stops at 3, so extra cells overwrite the last
							// column.
							if (n35 < 3 && byte27 == -1) {
								++n35;
								n36 = 0;
							}
							else {
								array11[n35][n36] = byte27;
								if (n36 < 3) {
									++n36;
								}
							}
						}
						payload47.discards = array11;
						payload47.eatenCards = array12;
						result.data = payload47;
						Cart.getInstance().pending = payload47;
						break;
					}
					if (Session.mode == 9) {
						// Mode 9 reads only a byte, into arg1, but still resets Cart's pending
						// field to a new, empty BoardBase, and data stays unset.
						final BoardBase pending = new BoardBase();
						result.arg1 = message2.getInput().readByte();
						Cart.getInstance().pending = pending;
					}
					break;
				}
				case 63: {
					final byte first23 = message2.getInput().readByte();
					final byte second14 = message2.getInput().readByte();
					final byte third4 = message2.getInput().readByte();
					result.arg1 = first23;
					result.arg2 = second14;
					// The third byte is boxed as an Integer in data, as in command 68.
					result.data = (int)third4;
					break;
				}
				case 64: {
					final Option payload26 = new Option();
					payload26.level = message2.getInput().readByte();
					payload26.kind = message2.getInput().readByte();
					payload26.max = message2.getInput().readInt();
					payload26.enabled = message2.getInput().readBoolean();
					payload26.min = 0;
					// min stays 0 unless enabled is true, in which case a byte follows before
					// priority, so the body is 8 or 9 bytes.
					if (payload26.enabled) {
						payload26.min = message2.getInput().readByte();
					}
					payload26.priority = message2.getInput().readByte();
					result.data = payload26;
					break;
				}
				case 65: {
					final RecordPacket payload23 = new RecordPacket();
					payload23.kind = message2.getInput().readByte();
					payload23.slot = message2.getInput().readByte();
					payload23.playerId = message2.getInput().readInt();
					payload23.accepted = message2.getInput().readBoolean();
					payload23.instantWin = message2.getInput().readBoolean();
					int[] recordValues;
					int[] recordIds;
					// When accepted is false, nothing more is read and both arrays are null.
					if (payload23.accepted) {
						recordValues = new int[4];
						for (int n20 = 0; n20 < 4; ++n20) {
							recordValues[n20] = message2.getInput().readInt();
						}
						recordIds = new int[12];
						for (int n21 = 0; n21 < 12; ++n21) {
							recordIds[n21] = -1;
						}
						int int16 = 0;
						// At most 12 bytes are stored. Further bytes are read and counted but not
						// kept, and unfilled slots stay -1. For example, five bytes fill slots 0
						// to 4.
						while (message2.getInput().available() > 0) {
							final byte recordId = message2.getInput().readByte();
							if (int16 < recordIds.length) {
								recordIds[int16] = recordId;
							}
							++int16;
						}
					}
					else {
						recordIds = null;
						recordValues = null;
					}
					payload23.recordValues = recordValues;
					// The id array is stored in the packet's cards field.
					payload23.cards = recordIds;
					result.data = payload23;
					break;
				}
				case 67: {
					final Range payload25 = new Range();
					payload25.start = message2.getInput().readByte();
					payload25.end = message2.getInput().readByte();
					final boolean selected = message2.getInput().readBoolean();
					// level is -1 whenever selected is false, because in that case no level byte
					// is sent.
					byte level;
					if (selected) {
						level = message2.getInput().readByte();
					}
					else {
						level = -1;
					}
					payload25.selected = selected;
					payload25.level = level;
					result.data = payload25;
					break;
				}
				case 68: {
					final byte first18 = message2.getInput().readByte();
					final byte second12 = message2.getInput().readByte();
					final byte third3 = message2.getInput().readByte();
					result.arg1 = first18;
					result.arg2 = second12;
					result.data = Integer.valueOf(third3);
					break;
				}
				case 69: {
					final Chunk payload48 = new Chunk();
					payload48.kind = message2.getInput().readByte();
					payload48.flag = message2.getInput().readByte();
					payload48.count = message2.getInput().readInt();
					// Always four ints, so the body is 1 + 1 + 4 + 16 = 22 bytes.
					final int[] values = new int[4];
					for (int n37 = 0; n37 < 4; ++n37) {
						values[n37] = message2.getInput().readInt();
					}
					payload48.values = values;
					result.data = payload48;
					break;
				}
				case 70: {
					final byte first7 = message2.getInput().readByte();
					final byte second4 = message2.getInput().readByte();
					final int int7 = message2.getInput().readInt();
					result.arg1 = first7;
					result.arg2 = second4;
					result.data = int7;
					break;
				}
				case 72: {
					byte first24 = message2.getInput().readByte();
					String text;
					// -1 means no text follows, only another byte
					if (first24 == -1) {
						first24 = message2.getInput().readByte();
						text = null;
					}
					else {
						text = message2.getInput().readUTF();
					}
					// In the text-less form, arg1 holds the byte that follows the -1, so arg1
					// alone cannot tell the two forms apart. A null data marks that form.
					result.arg1 = first24;
					result.data = text;
					break;
				}
				case 73: {
					result.arg1 = message2.getInput().readByte();
					final TextPair payload27 = new TextPair();
					// The first string on the wire goes to second, and the next one to first.
					payload27.second = message2.getInput().readUTF();
					payload27.first = message2.getInput().readUTF();
					result.data = payload27;
					break;
				}
				case 74: {
					final InfoPacket infoPacket = new InfoPacket();
					// Three bytes and two strings, stored in read order.
					infoPacket.statusFlag = message2.getInput().readByte();
					infoPacket.statusCode = message2.getInput().readByte();
					infoPacket.infoType = message2.getInput().readByte();
					infoPacket.message = message2.getInput().readUTF();
					infoPacket.statusText = message2.getInput().readUTF();
					result.data = infoPacket;
					break;
				}
				case 78: {
					final byte first19 = message2.getInput().readByte();
					result.arg1 = first19;
					// Subtypes 1, 2 and 3 set data. Any other subtype reads nothing more and
					// leaves data unset.
					switch (first19) {
						case 1: {
							final ArrayList payload28 = new ArrayList();
							while (message2.getInput().available() > 0) {
								final Prize prize2 = new Prize();
								// Each prize record is a byte amount and a string, read until the
								// input is exhausted.
								prize2.amount = message2.getInput().readByte();
								prize2.text = message2.getInput().readUTF();
								payload28.add(prize2);
							}
							result.data = payload28;
							break;
						}
						case 2: {
							final ArrayList payload29 = new ArrayList();
							while (message2.getInput().available() > 0) {
								final Profile profile7 = new Profile();
								profile7.id = message2.getInput().readInt();
								profile7.setName(message2.getInput().readUTF());
								profile7.setCoins(message2.getInput().readLong());
								profile7.avatarId = message2.getInput().readShort();
								profile7.setPoints(message2.getInput().readInt());
								profile7.online = true;
								profile7.accountInfo = new AccountInfo();
								profile7.accountInfo.status = message2.getInput().readUTF();
								payload29.add(profile7);
							}
							result.data = payload29;
							break;
						}
						case 3: {
							// Subtype 3 replaces NameTable.entries with a new list rather than
							// appending to it. A read failure partway leaves the table partly
							// filled. data is just true, to signal the refresh.
							NameTable.entries = new ArrayList<>();
							while (message2.getInput().available() > 0) {
								final CommandName e3 = new CommandName();
								e3.code = message2.getInput().readByte();
								e3.name = message2.getInput().readUTF();
								NameTable.entries.add(e3);
							}
							result.data = true;
							break;
						}
					}
					break;
				}
				case 79: {
					// Subtype 1 carries an id and an image keyed by that id. Subtype 3 carries
					// only an image, cached under -1. Other subtypes read nothing and leave arg1
					// and arg2 unset.
					final byte first22 = message2.getInput().readByte();
					if (first22 == 1) {
						final int int30 = message2.getInput().readInt();
						final short short4 = message2.getInput().readShort();
						final byte[] array13 = new byte[short4];
						// The image is decoded and cached only for a positive length. result.arg1
						// and arg2 name the cache entry, keyed by the id read above.
						if (short4 > 0) {
							message2.getInput().read(array13);
							final Bitmap decodeByteArray4 = BitmapFactory.decodeByteArray(array13, 0, short4);
							ImageCache.saveImage(this.appContext, (int)first22, int30, decodeByteArray4);
						}
						// arg1 and arg2 are set even when the length is zero, in which case
						// nothing was cached under them.
						result.arg1 = 1;
						result.arg2 = int30;
						break;
					}
					if (first22 == 3) {
						final short short5 = message2.getInput().readShort();
						final byte[] array14 = new byte[short5];
						if (short5 > 0) {
							message2.getInput().read(array14);
							// Decodes over the whole array, whose length equals the short read
							// above, so this matches decoding with that length.
							final Bitmap decodeByteArray5 = BitmapFactory.decodeByteArray(array14, 0, array14.length);
							ImageCache.saveImage(this.appContext, (int)first22, -1, decodeByteArray5);
						}
						result.arg1 = 3;
						result.arg2 = -1;
					}
					break;
				}
				case 80: {
					if (Session.mode == 8) {
						// Only mode 8 decodes a TetrisCommand, and its id selects which optional
						// fields follow. Ids other than 0, 1 and 2 carry nothing more.
						final TetrisCommand payload30 = new TetrisCommand();
						payload30.id = message2.getInput().readByte();
						if (payload30.id == 0) {
							payload30.nDel = message2.getInput().readByte();
							payload30.userIdAdd = message2.getInput().readInt();
							payload30.reserved = message2.getInput().readByte();
							// The reserved byte is also the length of arrayAdd, so at most 127
							// bytes follow.
							final byte[] array8 = new byte[payload30.reserved];
							message2.getInput().read(array8);
							payload30.arrayAdd = array8;
						}
						else if (payload30.id == 1) {
							payload30.bHeight = message2.getInput().readByte();
						}
						else if (payload30.id == 2) {
							payload30.nSpeed = message2.getInput().readByte();
						}
						result.data = payload30;
						break;
					}
					final Reward reward = new Reward();
					reward.kind = message2.getInput().readByte();
					reward.level = message2.getInput().readByte();
					// Every mode but 8 sends a Reward here with expiry before count, the reverse
					// of command 24. Like command 24, it is also merged into Cart.
					reward.expiry = message2.getInput().readInt();
					reward.count = message2.getInput().readInt();
					result.data = reward;
					Cart.getInstance().upsert(reward);
					break;
				}
				case 91: {
					// Mode 9 sends a byte and an int for arg1 and arg2. All other modes send an
					// int to arg1 and a string as data.
					if (Session.mode == 9) {
						final byte first17 = message2.getInput().readByte();
						final int int18 = message2.getInput().readInt();
						result.arg1 = first17;
						result.arg2 = int18;
						break;
					}
					final int int19 = message2.getInput().readInt();
					final String s7 = message2.getInput().readUTF();
					result.arg1 = int19;
					result.data = s7;
					break;
				}
				default: {
					break;
				}
			}
		}
		catch (Exception ex2) {
			// Any exception thrown while decoding is printed and swallowed here. Decoding stops at
			// the failing read, while the fields set before it remain on the event.
			ex2.printStackTrace();
		}
		// Every message reaches the listeners, including unknown codes and those whose decoding
		// threw. Such a result carries the code and whatever fields were set before the failure.
		// Adding or removing a listener from inside onMessage changes this list mid-loop, and the
		// ArrayList iterator rejects that with ConcurrentModificationException.
		for (final ImageLoadListener imageLoadListener : (ArrayList<ImageLoadListener>) this.listeners) {
			imageLoadListener.onMessage(result);
		}
	}
	
	protected final void removeListener(final ImageLoadListener imageLoadListener) {
		// Removing a listener that is not registered does nothing, and matching uses equals.
		if (this.listeners.contains(imageLoadListener)) {
			this.listeners.remove(imageLoadListener);
		}
	}
}
