/*
 * Drives the screen for one four-seat card table: it keeps the table's player list, maps each
 * player to a fixed on-screen seat, and turns server events into seat, card, chat and menu-bar
 * updates. Server callbacks such as onRoundStarted, onPlayerLeft or onMoneyChanged first check
 * that the event's kind and slot match the shared session, then change the player profiles and the
 * per-name stake map. They finish by refreshing seats through the update helpers. Button handlers
 * and dialogs send the player's choices back through the network helpers. onCreate must run first:
 * it fills players, seatOrder and seatStates, which every later method reads.
 */
package vn.me.iwin.ui.games;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import vn.me.iwin.R;
import vn.me.iwin.app.Cart;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.Account;
import vn.me.iwin.model.BoardBase;
import vn.me.iwin.model.BoardPacket;
import vn.me.iwin.model.PlayerList;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.Reward;
import vn.me.iwin.model.RoomPacket;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.Slot;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.net.GameNetwork;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.ui.BoardListActivity;
import vn.me.iwin.ui.MessagesActivity;
import vn.me.iwin.ui.views.ActionPopupMenu;
import vn.me.iwin.ui.views.BaiCaoCardsOnBoardView;
import vn.me.iwin.ui.views.ChatMessageView;
import vn.me.iwin.ui.views.CustomDialog;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.ui.views.EmoticonsView;
import vn.me.iwin.ui.views.MenuBarView;
import vn.me.iwin.ui.views.PopupMenuItem;
import vn.me.iwin.ui.views.PlayerOnBoardView;
import vn.me.iwin.util.AppUtils;

public class BaiCaoBoardActivity extends IWinActivity implements View.OnTouchListener {

	private PlayerOnBoardView seat0View;

	private PlayerOnBoardView seat1View;

	/**
	 * Indexed by display position, with index 0 as the own seat; seatOrder gives the players index
	 * shown at each position.
	 */
	private PlayerOnBoardView[] seatViews;

	private BaiCaoCardsOnBoardView cardsView;

	private ChatMessageView chatView0;

	private ChatMessageView chatView1;

	private ChatMessageView chatView2;

	private ChatMessageView chatView3;

	private FrameLayout boardLayout;

	private MenuBarView menuBarView;

	UserDetails userInfo;

	private View userDetailsView;

	private ImageView avatarView;

	EditText passwordInput;

	EditText moneyInput;

	EditText commentInput;

	EditText feedbackInput;

	private EditText chatDialogInput;

	LinearLayout chatLayout;

	EditText chatInput;

	private InputMethodManager inputMethodManager;

	ActionPopupMenu inviteMenu;

	ActionPopupMenu settingMenu;

	ActionPopupMenu emoticonsMenu;

	private byte roomId;

	private byte roomLevel;

	private String roomName;

	int screenWidth;

	int screenHeight;

	private String action;

	private boolean playing;

	Cart session;

	private ArrayList players;

	boolean roundStarted;

	boolean roundEnded;

	long deadline;

	LinearLayout tickerBorder;

	TextView tickerView;

	private PlayerOnBoardView player0View;

	private PlayerOnBoardView player1View;

	private GameNetwork gameNetwork = GameNetwork.getInstance();

	/**
	 * Maps a player's name to that player's GameEntry; serial holds the stake shown on the seat,
	 * text the last note, and count the number of cards dealt.
	 */
	private HashMap seatStates = new HashMap();

	/**
	 * Set in onCreate to the own player's index in players; onReadyClicked reads the own stake
	 * through it.
	 */
	private int dealerIndex = -1;

	/**
	 * The own player's cards for the current round, replaced in onRoundStarted; cardDone runs
	 * parallel to it, so it may hold at most three entries.
	 */
	ArrayList pendingCards = new ArrayList();

	boolean[] cardDone = new boolean[3];

	/**
	 * True from onCardsUpdated until onRoundStarted or onGameStarted; while set, onContinueClicked
	 * does nothing and onPlayerLeft keeps the menu bar state.
	 */
	private boolean waitingDeal = false;

	/**
	 * Id of the player last tapped in onPlayerClicked, or -1; sendReply only sends when it is
	 * positive.
	 */
	int replyBoardId = -1;

	private String targetName = "";

	/**
	 * Entry i is the players index drawn at seatViews[i]; filled by assignSeatOrder.
	 */
	private int[] seatOrder = new int[4];

	Handler boardHandler = new BaiCaoMessageHandler(this);

	private void showSeatBet(final int seatId, final long money) {
		// Maps a table-wide seat id to a display position; -1 means nobody at the table has that
		// id, and the event is dropped.
		int index = AppUtils.indexOfItemById(seatOrder, players, seatId);
		if (index == -1) {
			return;
		}

		seatViews[index].setVisibility(View.VISIBLE);

		// session.count holds the host's id (onPlayerLeft writes hostId into it), and the host's
		// seat shows no stake label.
		if (seatId == session.count) {
			seatViews[index].setLevel("");
		} else {
			seatViews[index].setLevel("Cược " + money + "$");
		}
	}

	private void showSeatCards(int seatId, byte[] values) {
		int index = AppUtils.indexOfItemById(seatOrder, players, seatId);
		if (index == -1) {
			return;
		}

		// Each raw card value is wrapped in a Slot and encoded, so the cards view gets the same
		// form as the encoded own cards in onRoundStarted.
		byte[] cards = new byte[values.length];

		for (int i = 0; i < values.length; i++) {
			cards[i] = new Slot(values[i], (byte) 0).encode();
		}

		switch (index) {
		case 0:
			cardsView.setSeatCards(index, cards);
			break;

		case 1:
			cardsView.setSeatCards(index, cards);
			break;

		case 2:
			cardsView.setSeatCards(index, cards);
			break;

		case 3:
			cardsView.setSeatCards(index, cards);
			break;

		default:
			break;
		}
	}

	// Turns over the given card and sends the board's card states
	final void flipCard(byte card) {
		// Example: with pending indices 5, 9 and 12, cardDone {true,false,false}, and a card
		// decoding to 9, the list sent is 5, 9, -1, and slot 1 becomes done. Flipping an
		// already-done card returns without sending, and a card not in the hand still sends every
		// unflipped slot as -1.
		int index = new Slot(card, (byte) 0).decode(card);
		int count = pendingCards.size();
		ArrayList cards = new ArrayList();
		for (int i = 0; i < count; i++) {
			Slot slot = (Slot) pendingCards.get(i);
			if (cardDone[i]) {
				if (slot.index == index) {
					return;
				}
				cards.add(new Slot(slot.index, (byte) 0));
			} else if (slot.index == index) {
				cards.add(new Slot(slot.index, (byte) 0));
				cardDone[i] = true;
			} else {
				cards.add(new Slot((byte) -1, (byte) 0));
			}
		}
		GameNetwork.sendFirstThree(session.kind, session.slot, cards);
	}

	final void setBetMoney(String text) {
		// Empty, non-numeric or negative input is ignored with no message.
		if (!TextUtils.isEmpty(text)) {
			int money;
			try {
				money = Integer.parseInt(text);
				if (money < 0) {
					return;
				}
			} catch (NumberFormatException e) {
				return;
			}
			// Example: with 500 coins, typing 600 shows a toast quoting 500 and sends nothing,
			// while 400 is sent as the new bet.
			if (money > Session.player.getCoins()) {
				String message = getString(
						R.string.tien_len_setting_money_invalid,
						Long.valueOf(Session.player.getCoins()));
				Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT)
						.show();
			} else {
				GameNetwork.sendInt(session.kind, session.slot, money);
			}
		}
	}

	private boolean showChatMessage(final SaveSlot entry) {
		// Scans display positions from 3 down to 0 for the seat whose player id equals
		// entry.slotId; after the loop index is that position or -1.
		int index = 4;
		while (true) {
			index--;
			if (index < 0) {
				index = -1;
				break;
			}
			if (((Profile) players.get(seatOrder[index])).id == entry.slotId) {
				break;
			}
		}

		String message = entry.description;

		// A sender with no seat on this table gets a toast reading "name:message", but only when
		// the entry carries a name.
		if (index == -1) {
			if (entry.name != null) {
				String fromUser = new StringBuilder(String.valueOf(entry.name))
						.append(":").append(message).toString();

				Toast.makeText(this.getBaseContext(), fromUser,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			switch (index) {
			case 0:
				// Each bubble view is looked up on first use and capped to a quarter of the screen
				// width; screenWidth is set in onCreate.
				if (chatView0 == null) {
					chatView0 = (ChatMessageView) findViewById(R.id.bai_cao_board_chat_message_0);
					chatView0.setMessageMaxWidth(screenWidth / 4);
				}
				chatView0.addMessage(message);
				break;

			case 1:
				if (chatView1 == null) {
					chatView1 = (ChatMessageView) findViewById(R.id.bai_cao_board_chat_message_1);
					chatView1.setMessageMaxWidth(screenWidth / 4);
				}
				chatView1.addMessage(message);
				break;

			case 2:
				if (chatView2 == null) {
					chatView2 = (ChatMessageView) findViewById(R.id.bai_cao_board_chat_message_2);
					chatView2.setMessageMaxWidth(screenWidth / 4);
				}
				chatView2.addMessage(message);
				break;

			default:
				if (chatView3 == null) {
					chatView3 = (ChatMessageView) findViewById(R.id.bai_cao_board_chat_message_3);
					chatView3.setMessageMaxWidth(screenWidth / 4);
				}
				chatView3.addMessage(message);
				break;
			}
		}
		// Always returns true; no caller reads the result.
		return true;
	}

	// Puts the own player first, followed by the others in table order
	private void assignSeatOrder() {
		// If the own id is not found, seatOrder[0] keeps its previous value, which starts at 0.
		int count = players.size();
		for (int i = 0; i < count; i++) {
			if (((Profile) players.get(i)).id == Session.player.id) {
				seatOrder[0] = (byte) i;
			}
		}

		// Example: with four players and the own player at index 2, seatOrder becomes {2, 3, 0,
		// 1}; next wraps to 0 once it reaches count.
		int next = seatOrder[0] + 1;
		for (int i = 1; i < seatOrder.length; i++, next++) {
			if (next >= count) {
				next = 0;
			}
			seatOrder[i] = (byte) next;
		}
	}

	private void resetRound() {
		roundStarted = false;
		roundEnded = false;
		pendingCards.clear();
		// A fresh array, so no card from the last round counts as already flipped.
		cardDone = new boolean[3];
	}

	final void updateTickerPadding() {
		// Places the ticker just right of and below the screen centre using the size read in
		// onCreate.
		int left = screenWidth / 2;
		int top = screenHeight / 2;
		tickerBorder.setPadding(left + 10, top + 20, 0, 0);
	}

	private int countPlayingSeats() {
		int count = 0;
		Iterator iteratorLoop = players.iterator();
		while (iteratorLoop.hasNext()) {
			Profile player = (Profile) iteratorLoop.next();
			// Counts every entry whose id is not -1, the value onPlayerLeft writes into vacated
			// seats.
			if (player.id != -1) {
				++count;
			}
		}
		return count;
	}

	final void sendChat() {
		String chatContent = chatInput.getText().toString();
		if (chatContent.length() > 0) {
			GameClient.sendByteStringUtf(session.kind, session.slot,
					chatInput.getText().toString());
			SaveSlot entry = new SaveSlot();
			entry.slotId = Session.player.id;
			entry.description = chatContent;
			showChatMessage(entry);
			chatInput.setText("");
			chatLayout.setVisibility(View.GONE);
			inputMethodManager.hideSoftInputFromWindow(chatInput
					.getWindowToken(), 0);
		} else {
			Toast.makeText(this.getApplicationContext(),
					R.string.toast_msg_chat_content_invalid, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void updateSeatMoney() {
		// Seats whose player id is not positive are hidden; other seats show the stake stored
		// under the player's name, and the host seat shows none.
		int count = seatOrder.length;
		for (int i = 0; i < count; i++) {
			Profile player = (Profile) players.get(seatOrder[i]);
			if (player.id > 0) {
				seatViews[i].setVisibility(View.VISIBLE);
				if (player.id == session.count) {
					seatViews[i].setLevel("");
				} else {
					GameEntry state = (GameEntry) seatStates.get(player.name);
					if (state != null)
						seatViews[i].setLevel("Cược " + state.serial + "$");
				}
			} else {
				seatViews[i].setVisibility(View.GONE);
			}
		}
	}

	private void updateSeatStates() {
		int count = seatOrder.length;
		for (int i = 0; i < count; i++) {
			Profile player = (Profile) this.players.get(seatOrder[i]);

			if (player.id > 0) {
				seatViews[i].setVisibility(View.VISIBLE);

				// The host has no ready marker; for everyone else the profile's online flag stands
				// for readiness.
				if (player.id != session.count) {
					seatViews[i].setReady(player.online);
				}
			} else {
				seatViews[i].setVisibility(View.GONE);
			}
		}
	}

	private void updateSeatReady() {
		int count = seatOrder.length;
		for (int i = 0; i < count; i++) {
			Profile player = (Profile) players.get(seatOrder[i]);
			if (player.id > 0) {
				seatViews[i].setVisibility(View.VISIBLE);
				// Marks only the seat whose player id equals session.count as host.
				seatViews[i].setHost(player.id == session.count);
			} else {
				seatViews[i].setVisibility(View.GONE);
			}
		}
	}

	final void openBoardList() {
		// onCreate sets action to the intent action or "DEFAULT", so once it has run this check
		// always passes.
		if (!TextUtils.isEmpty(action)) {
			Intent intent = new Intent(this, BoardListActivity.class);
			intent.putExtra("extra_room_id", roomId);
			intent.putExtra("extra_room_level", roomLevel);
			intent.putExtra("extra_room_name", roomName);
			startActivity(intent);
		}
	}

	public final void leaveBoard() {
		// Clears round flags before sending the leave request, so no confirm dialog logic sees a
		// stale round afterwards.
		resetRound();
		GameClient.sendTwoBytesAlt(session.kind, session.slot);
		finish();
	}

	public final void onPlayerKicked(byte kind, byte slot, int userId) {
		// Acts only when the kick is for this board and for the own player; kicks of others are
		// ignored here.
		if (session.kind == kind && session.slot == slot
				&& userId == Session.player.id) {
			Toast.makeText(this.getBaseContext(),
					R.string.tien_len_msg_you_are_kicked, Toast.LENGTH_SHORT)
					.show();
			finish();
			openBoardList();
		}
	}

	public final void onChatReceived(byte kind, byte slot, SaveSlot value) {
		if (session.kind == kind && session.slot == slot) {
			showChatMessage(value);
		}
	}

	public final void onPlayerLeft(int seatId, int hostId) {
		// The host can change when someone leaves, so session.count takes the server's new host id
		// before any seat refresh.
		session.count = hostId;

		// Looked up before the loop below sets the leaving player's id to -1, while the seat
		// still carries seatId.
		int seat = AppUtils.indexOfItemById(seatOrder, players, seatId);

		Iterator it = players.iterator();
		while (it.hasNext()) {
			Profile player = (Profile) it.next();
			if (player.id != seatId) {
				continue;
			}

			// The seat stays in the list as a blank entry; -1 marks it vacant for
			// countPlayingSeats and onReadyClicked.
			player.id = -1;
			player.setName("");
			player.setCoins(0);
			player.online = false;
			player.status = 3;
			// Uses the name before it is blanked, because seatStates is keyed by name.
			seatStates.remove(player.name);
			break;
		}

		Iterator iteratorLoop = players.iterator();
		while (iteratorLoop.hasNext()) {
			((Profile) iteratorLoop.next()).online = false;
		}

		if (seat > 0) {
			seatViews[seat].setVisibility(View.GONE);
		}

		updateSeatReady();
		updateSeatStates();
		updateSeatMoney();

		// The new host gets the host controls on the menu bar.
		if (hostId == Session.player.id) {
			menuBarView.setReady(true);
		}

		// States 3 and 4 are set by onRoundStarted and onGameStarted; in those states only the
		// player count changes, otherwise the bar returns to state 2 unless a deal is pending.
		if (menuBarView.getState() != 3 && menuBarView.getState() != 4) {
			menuBarView.setPlayerCount(countPlayingSeats());
			if (!waitingDeal) {
				menuBarView.setState(2);
			}
		} else {
			menuBarView.setPlayerCount(countPlayingSeats());
		}
	}

	public final void setPlayerNote(int seatId, final String value) {
		int i = 0;
		while (i < 4) {
			Profile player = (Profile) players.get(seatOrder[i]);
			if (player == null || player.id != seatId) {
				i++;
				continue;
			}

			GameEntry state = (GameEntry) seatStates.get(player.name);
			// Repeats of the same note are not shown again; onRoundStarted clears text each round
			// so a note can reappear in the next one.
			if (state != null && !value.equals(state.text)) {
				state.text = value;

				SaveSlot entry = new SaveSlot();
				entry.slotId = seatId;
				entry.description = value;
				showChatMessage(entry);
			}
			break;
		}
	}

	public final void setPlayer(int position, Profile player) {
		// A newly seated player starts unready with status -1.
		player.online = false;
		player.status = -1;

		players.set(position, player);
		// A fresh entry replaces any stored under the same name, so a returning name starts with
		// no stake or note.
		seatStates.put(player.name, new GameEntry());

		// The list changed, so display positions are rebuilt before the new seat is found.
		assignSeatOrder();

		int index = AppUtils.indexOfItemById(seatOrder, players, player.id);
		if (index >= 0) {
			seatViews[index].bindPlayer(player);
			seatViews[index].setVisibility(View.VISIBLE);
		}

		updateSeatReady();
		updateSeatStates();
		menuBarView.setPlayerCount(countPlayingSeats());
	}

	public final void onPlayerReady(int seatId, boolean ready) {
		Iterator it = players.iterator();
		while (it.hasNext()) {
			Profile player = (Profile) it.next();
			if (player.id == seatId) {
				player.online = ready;
				break;
			}
		}

		int index = AppUtils.indexOfItemById(seatOrder, players, seatId);

		// Host seats never show a ready marker, and unknown seat ids are ignored.
		if (index != -1 && seatId != session.count) {
			seatViews[index].setReady(ready);

			if (seatId == Session.player.id) {
				// For the own player, ready moves the bar to state 1; unready returns to state 2
				// unless a round is in state 3 or 4.
				if (ready) {
					menuBarView.setState(1);
				} else if (menuBarView.getState() != 3
						&& menuBarView.getState() != 4) {
					menuBarView.setPlayerCount(countPlayingSeats());
					menuBarView.setState(2);
				} else {
					menuBarView.setPlayerCount(countPlayingSeats());
				}
			}
		}
	}

	public final void sendReply(String text) {
		// Needs a target chosen by onPlayerClicked that is not the own player, plus non-empty
		// text; otherwise dialog 11 stays open.
		if (replyBoardId > 0 && replyBoardId != Session.player.id
				&& !TextUtils.isEmpty(text)) {
			GameClient.sendIntString(replyBoardId, text);
			dismissDialog(11);
			Toast.makeText(this.getBaseContext(),
					R.string.message_reply_sent_successful, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public final void onCardsDealt(final PlayerList data) {
		// Only other players' cards are shown here; events for the own id are skipped.
		if (session.slot == data.flags && session.kind == data.status
				&& data.count != Session.player.id) {
			int seatId = data.count;
			ArrayList cardList = data.players;
			byte[] cards = new byte[cardList.size()];

			for (int i = 0; i < cards.length; i++) {
				// Each Slot's index becomes a raw value, and showSeatCards encodes it again for
				// the view.
				cards[i] = ((Slot) cardList.get(i)).index;
			}

			showSeatCards(seatId, cards);
		}
	}

	public final void onGameStarted(BoardPacket data) {
		// Each of the data.mode rows holds {seatId, card1, card2, card3}; for example a row {17,
		// 4, 20, 33} shows those three cards at seat 17's position.
		if (session.kind == data.boardWidth && session.slot == data.boardHeight) {
			tickerBorder.setVisibility(View.GONE);
			// Setting roundEnded lets the back key and leave button quit without the confirm
			// dialog.
			this.roundEnded = true;
			this.waitingDeal = false;

			for (int i = 0; i < data.mode; i++) {
				byte[] values = new byte[3];
				for (int j = 0; j < 3; j++) {
					values[j] = (byte) data.cells[i][j + 1];
				}
				showSeatCards(data.cells[i][0], values);
			}

			// Hides the menu item behind flag 4, which onRoundStarted showed to one player, and
			// moves to the results state 4.
			menuBarView.removeVisibleFlag(4);
			menuBarView.setState(4);

			AppUtils.vibrate2(this);
		}
	}

	public final void onCardsUpdated(BoardBase data) {
		// Rows use the same {seatId, card1, card2, card3} layout as onGameStarted, but nothing
		// checks the board ids; onCreate calls this for a round already under way.
		this.waitingDeal = true;

		for (int i = 0; i < data.active; i++) {
			byte[] cards = new byte[3];
			for (int j = 0; j < 3; j++) {
				cards[j] = (byte) data.grid[i][j + 1];
			}
			showSeatCards(data.grid[i][0], cards);
		}
	}

	public final void onRoundStarted(final RoomPacket value) {
		if (session.slot == value.roomMode && session.kind == value.roomCode) {
			// A new round clears everyone's ready flag and each seat's last note.
			Iterator it = players.iterator();
			while (it.hasNext()) {
				((Profile) it.next()).online = false;
			}

			ArrayList members = value.members;
			long deadline = value.timestamp;

			waitingDeal = false;

			for (int i = 0; i < 4; i++) {
				Profile player = (Profile) players.get(seatOrder[i]);
				if (player != null) {
					GameEntry state = (GameEntry) seatStates.get(player.name);
					if (state != null) {
						state.text = "";
					}
				}
			}

			roundStarted = true;
			roundEnded = false;
			// The server's member list becomes the own hand, and all cards start unflipped.
			pendingCards = members;
			cardDone = new boolean[3];
			this.deadline = deadline;

			// Drops any countdown message still queued, then posts one only when a positive
			// deadline arrived.
			boardHandler.removeMessages(-2);
			if (this.deadline > 0L && roundStarted && !roundEnded) {
				boardHandler.sendMessage(boardHandler.obtainMessage(-2));
			}

			cardsView.reset();

			int count = pendingCards.size();
			byte[] cards = new byte[count];
			for (int i = 0; i < count; i++) {
				cards[i] = ((Slot) pendingCards.get(i)).encode();
			}

			// face-down cards for the other players
			byte[] hidden = new byte[] { -1, -1, -1 };

			Iterator iteratorLoop = players.iterator();
			while (iteratorLoop.hasNext()) {
				Profile player = (Profile) iteratorLoop.next();
				if (player.id > 0) {
					GameEntry state = (GameEntry) seatStates.get(player.name);
					// Records how many cards each seated player holds: the own hand size, or three
					// for the others.
					if (state != null) {
						if (player.id == Session.player.id) {
							state.count = cards.length;
						} else {
							state.count = hidden.length;
						}
					}
				}
			}

			// The own cards are set directly; positions 1 to 3 below get three face-down cards
			// each, and position 0 is the own seat.
			cardsView.setCards(cards);

			for (int i = 0; i < seatOrder.length; i++) {
				if (((Profile) players.get(seatOrder[i])).id > 0) {
					switch (i) {
					case 1:
						cardsView.dealSeat1(hidden, true, false);
						break;

					case 2:
						cardsView.dealSeat2(hidden, true, false);
						break;

					case 3:
						cardsView.dealSeat3(hidden, true, false);
						break;

					default:
						break;
					}
				}
			}

			cardsView.finishDeal();

			// Only the player whose id equals value.roomSize sees the menu item behind flag 4.
			if (value.roomSize == Session.player.id) {
				menuBarView.addVisibleFlag(4);
			} else {
				menuBarView.removeVisibleFlag(4);
			}

			menuBarView.setState(3);

			AppUtils.vibrate2(this);
		}
	}

	public final void onMoneyChanged(final Account data) {
		// A zero change is ignored, as are changes for other boards.
		if (data.limit != 0 && session.kind == data.status
				&& session.slot == data.type) {
			String fromUser = "";

			// Update in game money
			if (Session.player.id == data.balance) {
				// The session's own copy and the table profile are both credited, so the own
				// balance stays in step with the seat.
				Session.player.addCoins(data.limit);
			}

			int index = -1;

			Iterator it = players.iterator();
			while (it.hasNext()) {
				Profile player = (Profile) it.next();
				if (player.id != data.balance) {
					continue;
				}

				player.addCoins(data.limit);
				fromUser = player.name;
				index = AppUtils.indexOfItemById(seatOrder, players,
						data.balance);

				if (index != -1) {
					seatViews[index].setMoney(player.moneyText);
				}
				break;
			}

			// Show amount of money won/lost
			if (!fromUser.equals("") && index != -1) {
				// Example: a change of 250 gives "+250" and a change of -100 gives "-100".
				String delta = data.limit > 0 ? "+" + data.limit : ""
						+ data.limit;

				// The event's text is shown as a bubble at the player's seat, next to the amount.
				SaveSlot entry = new SaveSlot();
				entry.slotId = data.balance;
				entry.description = data.name;
				showChatMessage(entry);

				this.cardsView.showDelta(delta, index);
			}
		}
	}

	public final void onPlayerInfo(final Reward response) {
		// Stores the new stake under the player's name, then draws it on the seat; the handler
		// below does the same for update events.
		if (session.kind == response.kind && session.slot == response.level) {
			Iterator it = players.iterator();
			while (it.hasNext()) {
				Profile player = (Profile) it.next();
				if (player.id != response.count) {
					continue;
				}

				GameEntry state = (GameEntry) seatStates.get(player.name);
				if (state != null) {
					state.serial = response.expiry;
				}

				showSeatBet(player.id, response.expiry);
				return;
			}
		}
	}

	public final void onPlayerInfoUpdate(final Reward response) {
		// Same steps as onPlayerInfo, for the update event.
		if (session.kind == response.kind && session.slot == response.level) {
			Iterator it = players.iterator();
			while (it.hasNext()) {
				Profile player = (Profile) it.next();
				if (player.id != response.count) {
					continue;
				}

				GameEntry state = (GameEntry) seatStates.get(player.name);
				if (state != null) {
					state.serial = response.expiry;
				}

				showSeatBet(player.id, response.expiry);
				return;
			}
		}
	}

	public void onChatClicked(View view) {
		chatLayout.setVisibility(View.VISIBLE);
		// Forces the soft keyboard open for the chat bar.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		inputMethodManager.showSoftInput(chatInput,
				InputMethodManager.SHOW_FORCED);
		chatInput.requestFocus();
	}

	public void onContinueClicked(View view) {
		// Ignored while a deal is pending; otherwise it clears the round and the cards and returns
		// the bar to state 2.
		if (!waitingDeal) {
			resetRound();
			updateSeatReady();
			updateSeatStates();
			cardsView.reset();
			menuBarView.setState(2);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.bai_cao_board_layout);

		boardLayout = (FrameLayout) this.findViewById(R.id.bai_cao_board);

		menuBarView = (MenuBarView) this.findViewById(R.id.menubar);

		player0View = (PlayerOnBoardView) this
				.findViewById(R.id.bai_cao_board_player_0);
		player1View = (PlayerOnBoardView) this
				.findViewById(R.id.bai_cao_board_player_1);
		seat0View = (PlayerOnBoardView) this
				.findViewById(R.id.bai_cao_board_player_2);
		seat1View = (PlayerOnBoardView) this
				.findViewById(R.id.bai_cao_board_player_3);

		// Position 0 is the own seat, matching seatOrder[0], which assignSeatOrder reserves for
		// the own player.
		seatViews = new PlayerOnBoardView[] { player0View, player1View,
				seat0View, seat1View };

		cardsView = (BaiCaoCardsOnBoardView) this
				.findViewById(R.id.bai_cao_board_cards);

		tickerBorder = (LinearLayout) this
				.findViewById(R.id.bai_cao_board_ticker_boarder);
		tickerView = (TextView) this.findViewById(R.id.bai_cao_board_ticker);

		menuBarView.setEnabledFlag(2, false);
		menuBarView.removeVisibleFlag(4);

		chatLayout = (LinearLayout) findViewById(R.id.chatLayout);
		chatInput = (EditText) findViewById(R.id.txtChat);

		chatInput
				.setOnEditorActionListener(new BaiCaoChatBarEditorListener(this));

		boardLayout.setOnTouchListener(this);
		cardsView.setOnTouchListener(this);

		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Message types routed to boardHandler until onDestroy calls stopListening.
		int[] types = new int[] { 12, 14, 16, 9, 50, 11, 20, 21, 52, 54, 34,
				10, 24, 80, 62, 91, 32 };
		startListening(types, boardHandler);

		session = Cart.getInstance();

		int err;
		// The board can only open when Session.mode is 11 and the session already holds a
		// non-empty player list; otherwise err stays 0 and the activity finishes.
		if (Session.mode != 11) {
			err = 0;
		} else if (session.items != null && session.items.size() != 0) {
			cardsView.setVisibility(View.VISIBLE);

			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();

			cardsView.setListener(new BaiCaoPolicyListener(this));

			screenWidth = display.getWidth();
			screenHeight = display.getHeight();

			ArrayList players = session.items;
			this.players = players;
			int count = players.size();
			for (int i = 0; i < count; i++) {
				Profile player = (Profile) players.get(i);
				GameEntry state = (GameEntry) seatStates.get(player.name);
				if (state == null) {
					state = new GameEntry();
					seatStates.put(player.name, state);
				}

				// The own stake comes from session.timestamp; others come from session.findValue,
				// where a negative result leaves the stake unset.
				if (player.id == Session.player.id) {
					state.serial = session.timestamp;
					dealerIndex = i;
				} else {
					long money = session.findValue(player.id);
					if (money >= 0L) {
						state.serial = money;
					}
				}
			}

			assignSeatOrder();

			int hostId = session.count;
			session.count = hostId;

			Iterator iteratorLoop = this.players.iterator();
			while (iteratorLoop.hasNext()) {
				Profile it = (Profile) iteratorLoop.next();
				// The host starts marked online, which onReadyClicked and updateSeatStates read as
				// ready.
				if (it.id == hostId) {
					it.online = true;
					break;
				}
			}

			boolean host = session.count == Session.player.id;
			menuBarView.setReady(host);

			int seatCount = seatOrder.length;
			for (int i = 0; i < seatCount; i++) {
				Profile player = (Profile) this.players.get(seatOrder[i]);
				if (player.id > 0) {
					seatViews[i].bindPlayer(player);
					seatViews[i].setVisibility(View.VISIBLE);
				} else {
					seatViews[i].setVisibility(View.GONE);
				}
			}

			// A pending card update means the user is joining a round already under way; its cards
			// are drawn and the bar goes to state 5 instead of 2.
			if (session.pending != null) {
				onCardsUpdated(session.pending);
			}

			updateSeatReady();
			updateSeatMoney();

			if (session.pending == null) {
				menuBarView.setPlayerCount(countPlayingSeats());
				menuBarView.setState(2);
			} else {
				menuBarView.setPlayerCount(countPlayingSeats());
				menuBarView.setState(5);
			}
			err = 1;
		} else {
			err = 0;
		}

		// finish only schedules the teardown, so the extras and action below are still read.
		if (err == 0) {
			finish();
		}

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			roomId = extras.getByte("extra_room_id");
			roomLevel = extras.getByte("extra_room_level");
			roomName = extras.getString("extra_room_name");
		}

		action = getIntent().getAction();

		if (TextUtils.isEmpty(action)) {
			// Keeps action non-empty, which openBoardList requires.
			action = "DEFAULT";
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater inflater = LayoutInflater.from(this);
		Dialog dlg;
		switch (id) {
		case 1: {
			View layout = inflater.inflate(R.layout.dialog_input_value, null);
			TextView titleView = (TextView) layout
					.findViewById(R.id.dlg_input_title);
			moneyInput = (EditText) layout
					.findViewById(R.id.dlg_input_value);
			titleView.setText(R.string.tien_len_setting_money_title);
			// The number-only input keeps the text in the form setBetMoney parses.
			moneyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			moneyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			moneyInput
					.setOnEditorActionListener(new BaiCaoPasswordEditorListener(
							this));
			dlg = new CustomDialogBuilder(this)
					.setCustomView(layout)
					.setPositiveButton(R.string.dialog_ok,
							new BaiCaoSendDialogListener(this))
					.setNegativeButton(R.string.dialog_cancel, null)
					.setNegativeButton(R.string.dialog_cancel, null).create();
			break;
		}
		case 2: {
			View layout = inflater.inflate(R.layout.dialog_input_value, null);
			TextView titleView = (TextView) layout
					.findViewById(R.id.dlg_input_title);
			titleView.setText(R.string.tien_len_setting_pass_title);
			passwordInput = (EditText) layout
					.findViewById(R.id.dlg_input_value);
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			dlg = new CustomDialogBuilder(this)
					.setCustomView(layout)
					.setPositiveButton(R.string.dialog_ok,
							new BaiCaoPasswordListener(this))
					.setNegativeButton(R.string.dialog_cancel, null)
					.setNegativeButton(R.string.dialog_cancel, null).create();
			break;
		}
		case 3: {
			dlg = new CustomDialogBuilder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.tien_len_menu_setting_max_player)
					.setSingleChoiceItems(R.array.max_player, -1,
							new BaiCaoMenuItemListener(this)).create();
			break;
		}
		case 4: {
			userDetailsView = inflater.inflate(
					R.layout.user_details_dialog_layout, null);
			dlg = new CustomDialogBuilder(this)
					.setTitle(R.string.user_details_dialog_title)
					.setCustomView(userDetailsView)
					.setPositiveButton(R.string.dialog_ok,
							(DialogInterface.OnClickListener) null).create();
			break;
		}
		case 5: {
			dlg = new CustomDialogBuilder(this)
					.setMessage(R.string.tien_len_msg_do_you_want_exit)
					.setPositiveButton(R.string.dialog_ok,
							new BaiCaoResetDialogListener(this))
					.setNegativeButton(R.string.dialog_cancel, null).create();
			break;
		}
		case 6: {
			View layout = inflater.inflate(R.layout.dialog_text_entry, null);
			feedbackInput = (EditText) layout
					.findViewById(R.id.dialog_text_input);
			dlg = new CustomDialogBuilder(this)
					.setTitle(R.string.dialog_title_send_comment_to_admin)
					.setCustomView(layout)
					.setPositiveButton(R.string.dialog_ok,
							new BaiCaoCommentSendListener(this)).create();
			break;
		}
		case 7: {
			View layout = inflater.inflate(R.layout.dialog_text_entry, null);
			chatDialogInput = (EditText) layout
					.findViewById(R.id.dialog_text_input);
			chatDialogInput
					.setOnEditorActionListener(new BaiCaoEditorListener(this));
			dlg = new CustomDialogBuilder(this)
					.setTitle(R.string.dialog_title_chat_input)
					.setCustomView(layout)
					.setPositiveButton(R.string.dialog_ok,
							new BaiCaoDialogOkListener(this)).create();
			break;
		}
		case 9: {
			dlg = new CustomDialogBuilder(this)
					.setTitle(R.string.dialog_title_choose_action)
					.setItems(R.array.actions_on_player_normal,
							new BaiCaoMenuClickListener(this)).create();
			break;
		}
		case 10: {
			dlg = new CustomDialogBuilder(this)
					.setTitle(R.string.dialog_title_choose_action)
					.setItems(R.array.actions_on_player_owner,
							new BaiCaoItemClickListener(this)).create();
			break;
		}
		case 11: {
			View layout = inflater.inflate(R.layout.dialog_input_value, null);

			TextView txtTitle = (TextView) layout
					.findViewById(R.id.dlg_input_title);
			txtTitle.setVisibility(View.GONE);

			commentInput = (EditText) layout
					.findViewById(R.id.dlg_input_value);
			commentInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// Private messages are capped at 40 characters.
			commentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					40) });
			commentInput
					.setOnEditorActionListener(new BaiCaoEditorActionListener(
							this));
			dlg = new CustomDialogBuilder(this)
					.setTitle(R.string.dialog_title_choose_action)
					.setCustomView(layout)
					.setPositiveButton(R.string.dialog_ok,
							new BaiCaoInputConfirmListener(this))
					.setNegativeButton(R.string.dialog_cancel, null).create();
			break;
		}

		default:
			dlg = super.onCreateDialog(id);
			break;
		}

		return dlg;
	}

	@Override
	protected void onDestroy() {
		// Dismisses open popups and drops the queued countdown message before listening stops, so
		// nothing runs against a destroyed screen.
		session.clear();
		if (inviteMenu != null)
			inviteMenu.dismiss();
		if (settingMenu != null)
			settingMenu.dismiss();
		if (emoticonsMenu != null)
			emoticonsMenu.dismiss();
		boardHandler.removeMessages(-2);
		stopListening();
		super.onDestroy();
	}

	public void onEmoticonsClicked(View view) {
		// Built once on first tap and reused afterwards.
		if (emoticonsMenu == null) {
			emoticonsMenu = new ActionPopupMenu(view);
			EmoticonsView track = new EmoticonsView(this.getBaseContext());
			track.setListener(new BaiCaoMessageListener(this));
			emoticonsMenu.addTrack(track);
		}
		emoticonsMenu.showAtAnchor();
	}

	public void onFeedbackClicked(final View v) {
		this.showDialog(6);
	}

	public void onFireCardsClicked(final View v) {
	}

	public void onInviteClicked(final View v) {
		// The invite popup and its three items are built once; later taps only reposition and show
		// it.
		if (inviteMenu == null) {
			inviteMenu = new ActionPopupMenu(v);

			PopupMenuItem waitingRoom = new PopupMenuItem();
			waitingRoom.setLabel(getResources().getString(
					R.string.tien_len_menu_invite_waiting_room));
			waitingRoom.setClickListener(new BaiCaoWaitingRoomListener(this));

			PopupMenuItem friendList = new PopupMenuItem();
			friendList.setLabel(getResources().getString(
					R.string.tien_len_menu_invite_friend_list));
			friendList
					.setClickListener(new BaiCaoInviteFriendListener(this));

			PopupMenuItem strongestPlayers = new PopupMenuItem();
			strongestPlayers.setLabel(getResources().getString(
					R.string.tien_len_menu_invite_strongest_players));
			strongestPlayers
					.setClickListener(new BaiCaoTopRateListener(this));

			inviteMenu.addItem(waitingRoom);
			inviteMenu.addItem(friendList);
			inviteMenu.addItem(strongestPlayers);
			inviteMenu.rebuildItems();
		}

		inviteMenu.updatePosition();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back closes an open chat bar first; during a live round it asks for confirmation
			// with dialog 5.
			if (chatLayout.getVisibility() == View.VISIBLE) {
				chatLayout.setVisibility(View.GONE);
				handled = true;
			} else {
				if (roundStarted && !roundEnded) {
					showDialog(5);
				} else {
					openBoardList();
					leaveBoard();
				}
				handled = true;
			}
			break;
		}
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void onLeaveClicked(View view) {
		// Leaving during a live round needs confirmation through dialog 5.
		if (roundStarted && !roundEnded) {
			showDialog(5);
		} else {
			leaveBoard();
			openBoardList();
		}
	}

	public void onMessageClicked(final View v) {
		Intent intent = new Intent(this, MessagesActivity.class);
		this.startActivity(intent);
	}

	public void onPlayerClicked(View v) {
		replyBoardId = -1;
		targetName = "";

		// Finds the display position of the tapped seat view; empty seats with no positive id do
		// nothing.
		for (int i = 0; i < seatViews.length; i++) {
			if (v != seatViews[i]) {
				continue;
			}

			int seatId = ((Profile) players.get(seatOrder[i])).id;
			if (seatId > 0) {
				replyBoardId = seatId;
				targetName = ((Profile) players.get(seatOrder[i])).name;

				// Tapping the own seat shows the loading indicator and requests the own details;
				// other seats open an action dialog, the host's version (10) only outside a live
				// round.
				if (replyBoardId != Session.player.id) {
					if (roundStarted && !roundEnded) {
						showDialog(9);
					} else if (session.count == Session.player.id) {
						showDialog(10);
					} else {
						showDialog(9);
					}
				} else {
					showLoading();
					GameClient.sendIntNoFlush(replyBoardId);
				}
			}
			break;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// showDialog reuses dialogs once created, so each input is cleared here before it is shown
		// again.
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 1:
			moneyInput.setText("");
			break;
		case 2:
			passwordInput.setText("");
			break;
		case 4:
			avatarView = (ImageView) userDetailsView
					.findViewById(R.id.user_details_dialog_avatar);
			((TextView) userDetailsView
					.findViewById(R.id.user_details_dialog_username))
					.setText(userInfo.username);
			((TextView) userDetailsView
					.findViewById(R.id.user_details_dialog_money))
					.setText(AppUtils.formatNumber(userInfo.money));
			((TextView) userDetailsView
					.findViewById(R.id.user_details_dialog_level))
					.setText(AppUtils.formatNumber(userInfo.level));
			((TextView) userDetailsView
					.findViewById(R.id.user_details_dialog_win)).setText(""
					+ userInfo.wins);
			((TextView) userDetailsView
					.findViewById(R.id.user_details_dialog_lose)).setText(""
					+ userInfo.losses);
			((TextView) userDetailsView
					.findViewById(R.id.user_details_dialog_give_up))
					.setText("" + userInfo.giveUps);
			if (userInfo != null) {
				AppUtils.loadImageInto(this, userInfo.avatarId, avatarView);
			}
			break;
		case 6: {
			feedbackInput.setText("");
			break;
		}
		case 7: {
			chatDialogInput.setText("");
			break;
		}
		case 11:
			((CustomDialog) dialog).setTitle(getString(
					R.string.common_send_message_to, targetName));
			commentInput.setText("");
			break;
		default:
			break;
		}
	}

	public void onReadyClicked(View view) {
		// Host path: every other seated player must be ready, and at least one must be; vacant
		// seats (-1) are skipped.
		if (session.count == Session.player.id) {
			int unready = 0;
			int ready = 0;

			Iterator it = players.iterator();
			while (it.hasNext()) {
				Profile player = (Profile) it.next();

				if (player.id == Session.player.id || player.id == -1) {
					continue;
				}

				if (player.online) {
					++ready;
				} else {
					++unready;
				}
			}

			if (ready == 0 || unready > 0) {
				Toast.makeText(this.getBaseContext(),
						R.string.tien_len_msg_unready, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Sums the other players' stakes; for example stakes of 100 and 200 against 250
				// coins show the not-enough-money toast.
				long minMoney = 0;
				for (Iterator iteratorLoop = players.iterator(); iteratorLoop
						.hasNext();) {
					Profile player = (Profile) iteratorLoop.next();
					if (player.id != Session.player.id) {
						GameEntry state = (GameEntry) seatStates.get(player.name);
						if (state != null) {
							minMoney += state.serial;
						}
					}
				}

				if (minMoney > Session.player.getCoins()) {
					Toast.makeText(this.getBaseContext(),
							R.string.tien_len_msg_not_enough_money,
							Toast.LENGTH_SHORT).show();
				} else {
					showLoading();
					GameClient.sendTwoBytes(session.kind, session.slot);
				}
			}
		} else {
			if (playing) {
				Toast.makeText(this.getBaseContext(),
						R.string.tien_len_msg_board_playing_no_ready,
						Toast.LENGTH_SHORT).show();
			} else {
				// dealerIndex is the own position, so this toggles the own ready flag; becoming
				// ready needs at least the own stake in coins.
				Profile dealer = (Profile) players.get(dealerIndex);
				boolean ready = !dealer.online;
				if (ready
						&& Session.player.getCoins() < ((GameEntry) seatStates
								.get(dealer.name)).serial) {
					Toast.makeText(this.getBaseContext(),
							R.string.tien_len_msg_not_enough_money,
							Toast.LENGTH_SHORT).show();
				} else {
					resetRound();
					showLoading();
					GameClient.sendByteBoolean(session.kind, session.slot,
							ready);
				}
			}
		}
	}

	public void onSendChatClicked(View view) {
		sendChat();
	}

	public void onSettingClicked(final View v) {
		// Built once, like the invite popup; later taps only reposition it.
		if (settingMenu == null) {
			settingMenu = new ActionPopupMenu(v);

			PopupMenuItem maxPlayer = new PopupMenuItem();
			maxPlayer.setLabel(getResources().getString(
					R.string.tien_len_menu_setting_max_player));
			maxPlayer.setClickListener(new BaiCaoOpenDialog3Listener(this));

			PopupMenuItem password = new PopupMenuItem();
			password.setLabel(getResources().getString(
					R.string.tien_len_menu_setting_pass));
			password.setClickListener(new BaiCaoOpenDialog2Listener(this));

			settingMenu.addItem(maxPlayer);
			settingMenu.addItem(password);
			settingMenu.rebuildItems();
		}

		settingMenu.updatePosition();
	}

	public void onSettingMoneyClicked(View view) {
		showDialog(1);
	}

	public void onSkipCardsClicked(final View v) {
		// Marks every own card as flipped and sends them all face up, then hides the menu item and
		// clears the own seat's cards.
		int count = pendingCards.size();
		ArrayList cards = new ArrayList();
		for (int i = 0; i < count; i++) {
			Slot slot = (Slot) pendingCards.get(i);
			cardDone[i] = true;
			cards.add(new Slot(slot.index, (byte) 0));
		}
		GameNetwork.sendFirstThree(session.kind, session.slot, cards);
		menuBarView.removeVisibleFlag(4);
		cardsView.setSeatCards(0, null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.bai_cao_board:
			if (chatLayout.getVisibility() == View.VISIBLE) {
				chatLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.bai_cao_board_cards:
			if (chatLayout.getVisibility() == View.VISIBLE) {
				chatLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		// Returns false so the touch still reaches the views' own handlers after the chat bar
		// closes.
		return false;
	}

}
