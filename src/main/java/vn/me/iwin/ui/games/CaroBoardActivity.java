/*
 * Runs a two-seat caro game room screen. onCreate reads the room and its player list from the Cart
 * singleton and shares that list as players, binds the local player to view slot 0 and the other
 * seat to slot 1, and registers the handler for a set of message ids. The public on* methods apply
 * incoming room events: most first check that the event's two room bytes match cart.kind and
 * cart.slot. They update players, gameStarted, gamePaused and turnSide, then redraw through
 * refreshButtons, updateOpponentView and updateTimer. Clicks send commands through GameClient.
 * Dialogs are built once by id in onCreateDialog and cleared each time they are shown in
 * onPrepareDialog.
 */
package vn.me.iwin.ui.games;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import vn.me.iwin.R;
import vn.me.iwin.app.Cart;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.ResultPacket;
import vn.me.iwin.model.RoomPacket;
import vn.me.iwin.model.RoomState;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.Ticket;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.net.CaroCommandSender;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.ui.BoardListActivity;
import vn.me.iwin.ui.MessagesActivity;
import vn.me.iwin.ui.views.ActionPopupMenu;
import vn.me.iwin.ui.views.CaroOnBoardView;
import vn.me.iwin.ui.views.CaroTimerView;
import vn.me.iwin.ui.views.ChatMessageView;
import vn.me.iwin.ui.views.CustomDialog;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.ui.views.EmoticonsView;
import vn.me.iwin.ui.views.PopupMenuItem;
import vn.me.iwin.ui.views.MenuTerisView;
import vn.me.iwin.ui.views.PlayerOnBoardView;
import vn.me.iwin.ui.views.ZoomView;
import vn.me.iwin.util.AppUtils;
import vn.me.iwin.util.CardUtils;

/**
 * The screen state follows three phases: waiting (gameStarted false), running (gameStarted true,
 * gamePaused false) and paused after a finished or reset game (both true). Each Profile's online
 * field is used as its ready flag, and cart.count is compared with player ids to decide who hosts.
 */
public class CaroBoardActivity extends IWinActivity implements View.OnTouchListener {
	Button readyButton;
	private TextView betText, timeView2, timeView0;
	private MenuTerisView menuBar;
	private ImageView icon2, icon0;
	/**
	 * Only carried back to BoardListActivity as intent extras when the room list is reopened.
	 */
	private byte roomId, roomLevel;
	/**
	 * actionName is the launching intent's action, replaced by "DEFAULT" when empty, so
	 * openRoomList goes ahead once onCreate has run.
	 */
	private String roomName, actionName;
	private PlayerOnBoardView[] playerViews;
	private ChatMessageView[] chatViews;
	private View detailsView;
	ZoomView zoomView;
	private CaroOnBoardView boardView;
	private ImageView avatarView;
	private CaroCommandSender sender = CaroCommandSender.getInstance();
	/**
	 * Id of the player last clicked. -1 means none, and sendReply needs a positive id other than
	 * the local one.
	 */
	int replyTargetId = -1;
	EditText valueInput;
	EditText replyInput;
	EditText passwordInput;
	EditText feedbackInput;
	private String opponentName = "";
	private EditText chatDialogInput;

	/**
	 * Position of the local player in players, or -1 until onCreate finds it. Expressions such as
	 * players.get(1 - ownIndex) assume it was found and that the list has two entries.
	 */
	private int ownIndex = -1;
	UserDetails userDetails;
	LinearLayout chatLayout;
	EditText chatEdit;
	/**
	 * Id of the player whose turn it is. -1 while no move is expected; updateTimer compares it
	 * with the local id to choose which timer to show.
	 */
	int turnSide = -1;
	private int screenWidth;
	/**
	 * Sent with the start command by the host. It begins at 1.
	 */
	byte stakeLevel = 1;
	/**
	 * Kept so onDestroy can dismiss an open result dialog. It is set back to null when its OK
	 * button is pressed.
	 */
	private CustomDialog finishDialog = null;
	private InputMethodManager inputManager;
	ActionPopupMenu inviteMenu;
	ActionPopupMenu settingMenu;
	ActionPopupMenu emoticonMenu;

	// Board related
	CaroBoardController boardController;
	CaroTimerView timer0, timer2;
	// End board related

	int secondsLeft;
	boolean gameStarted;
	boolean gamePaused;
	/**
	 * Time per turn in milliseconds, taken from the start packet. updateTimer turns it into whole
	 * seconds.
	 */
	long timeMillis;
	Cart cart;
	/**
	 * The same list object as cart.items, assigned in onCreate, so changes made here are seen
	 * through cart as well.
	 */
	private ArrayList players;

	Handler handler = new CaroHandler(this);

	// Validates the entered bet and sends it if the player can afford it.
	static void applyBetMoney(CaroBoardActivity activity, String value) {
		// An empty value does nothing. A negative number, or text that parseInt rejects (which
		// includes values beyond int range), is dropped without a message.
		if (!TextUtils.isEmpty(value)) {
			int money;
			try {
				money = Integer.parseInt(value);
				if (money < 0) {
					return;
				}
			} catch (NumberFormatException e) {
				return;
			}
			// Example: entering 500 with 300 coins shows a toast that mentions 300, while entering
			// 500 with 1000 coins sends 500 to the server.
			if (money > Session.player.getCoins()) {
				String text = activity.getString(R.string.tien_len_setting_money_invalid,
						Long.valueOf(Session.player.getCoins()));
				Toast.makeText(activity.getBaseContext(), text, Toast.LENGTH_SHORT).show();
			} else {
				GameClient.sendByteIntValue(activity.cart.kind, activity.cart.slot, money);
			}
		}
	}
	
	/**
	 * The sender's id chooses the bubble: the local player's messages go to view 0 and all others
	 * to view 1. Each bubble view is found on first use and its width is capped at a quarter of
	 * the screen, so a 720-pixel screen gives 180. The method always returns true.
	 */
	private boolean addChatMessage(SaveSlot chat) {
		boolean win = chat.slotId == Session.player.id;
		final int viewIndex = win ? 0 : 1;
		int[] messageIds = {R.id.co_tuong_board_chat_message_0, R.id.co_tuong_board_chat_message_2};
		String description = chat.description;
		// screenWidth is only set in onCreate's successful branch, so the cap depends on that
		// branch having run before the first message.
		if (chatViews[viewIndex] == null) {
			chatViews[viewIndex] = (ChatMessageView) findViewById(messageIds[viewIndex]);
			chatViews[viewIndex].setMessageMaxWidth(this.screenWidth / 4);
		}
		chatViews[viewIndex].addMessage(description);
		
		return true;
	}

	/**
	 * Marks every entry as not ready. Callers run this after a bet change, a reset or a result so
	 * all players must ready again.
	 */
	private void clearReadyFlags() {
		for (Object element : players) {
			((Profile) element).online = false;
		}
	}

	/**
	 * Returns four strings in a fixed order: the label already placed in the ticket, a win, lose
	 * or draw word, the signed money change and the signed percent change. For example, price
	 * -1500 gives "-" plus the formatted 1500 plus "$", and code 0 gives the no-change text.
	 */
	private String[] buildResultTexts(Ticket ticket) {
		String balanceText, winLoseText, scoreText;
		String[] texts = new String[4];
		if (ticket.price > 0) {
			balanceText = "+"
					+ AppUtils.formatNumber((long) ticket.price)
					+ "$";
		} else if (ticket.price < 0) {
			balanceText = "-"
					+ AppUtils.formatNumber((long) Math.abs(ticket.price))
					+ "$";
		} else {
			balanceText = getString(R.string.common_no_change);
		}
		
		if (ticket.code > 0) {
			scoreText = "+" + ticket.code + "%";
		} else if (ticket.code < 0) {
			scoreText = "-" + Math.abs(ticket.code) + "%";
		} else {
			scoreText = getString(R.string.common_no_change);
		}
				
		texts[0] = ticket.label;
		// The sign of kind alone picks the word: positive is win, negative is lose, zero is draw.
		if (ticket.kind > 0) {
			winLoseText = getString(R.string.chess_win);													
		} else if (ticket.kind < 0) {
			winLoseText = getString(R.string.chess_lose);
		} else {
			winLoseText = getString(R.string.chess_draw);
		}
		texts[1] = winLoseText;
		texts[2] = balanceText;
		texts[3] = scoreText;
		return texts;
	}

	/**
	 * Does nothing while actionName is empty. Otherwise it starts the room list with the room id,
	 * level and name taken from this activity's own extras.
	 */
	final void openRoomList() {
		if (!TextUtils.isEmpty(actionName)) {
			Intent intent = new Intent(this, BoardListActivity.class);
			intent.putExtra("extra_room_id", roomId);
			intent.putExtra("extra_room_level", roomLevel);
			intent.putExtra("extra_room_name", roomName);
			startActivity(intent);
		}
	}

	/**
	 * Starts each call from an enabled button and blank time labels with both icons hidden, then
	 * narrows them by phase. While running, the button is disabled. While paused, it becomes
	 * Continue and both timers hide. While waiting, it shows Start or Ready/Unready.
	 */
	private void refreshButtons() {
		readyButton.setEnabled(true);
		timeView0.setText("");
		timeView2.setText("");
		icon0.setVisibility(View.GONE);
		icon2.setVisibility(View.GONE);
		if (gameStarted) {
			if (!gamePaused) {
				readyButton.setEnabled(false);
			} else {
				timer0.setVisibility(View.INVISIBLE);
				timer2.setVisibility(View.INVISIBLE);
				readyButton.setText(R.string.common_continue);
			}
		} else {
			// The host sees Start. Anyone else sees Unready or Ready depending on their own
			// current ready flag.
			if (cart.count == Session.player.id) {
				readyButton.setText(R.string.common_start);
			} else {
				readyButton.setText(((Profile) players.get(ownIndex)).online ? R.string.common_unready_sort : R.string.common_ready);
			}
			timer0.setVisibility(View.INVISIBLE);
			timer2.setVisibility(View.INVISIBLE);
			// Starting needs at least two entries as counted by CardUtils.countCards, so an empty
			// second seat disables the button.
			if (CardUtils.countCards(players) < 2) {
				readyButton.setEnabled(false);
			}
		}
		// View 0 is always the local player. A host's own label always shows the ready mark, since
		// the host counts as ready, and the opponent's label shows it only if that entry is ready.
		// For a non-host the host side (label 2) always shows it, and the player's own label shows
		// it only when ready.
		if (Session.player.id == cart.count) {
			timeView0.setText(R.string.common_readyed_short);
			if (((Profile) players.get(1 - ownIndex)).online) {
				timeView2.setText(R.string.common_readyed_short);
			}
		} else {
			timeView2.setText(R.string.common_readyed_short);
			if (((Profile) players.get(ownIndex)).online) {
				timeView0.setText(R.string.common_readyed_short);
			}

		}

	}

	/**
	 * Puts the screen in the paused phase without clearing gameStarted, so the ready button turns
	 * into Continue and onReadyClicked routes to onContinueClicked. Removing message -2 stops the
	 * pending per-second tick, and the board stops accepting placements.
	 */
	private void resetGame() {
		gamePaused = true;
		turnSide = -1;
		timeMillis = 0;
		handler.removeMessages(-2);
		boardView.setCanPlace(false);
		AppUtils.vibrate2(this);
	}

	/**
	 * Sends the typed text, then shows it at once under the local id so it lands in bubble 0. It
	 * then clears and hides the chat bar and closes the keyboard. Empty text only shows a toast.
	 */
	final void sendChat() {
		final String content = this.chatEdit.getText().toString();
		if (content.length() > 0) {
			GameClient.sendByteStringUtf(cart.kind, cart.slot, this.chatEdit.getText().toString());
			SaveSlot fake = new SaveSlot();
			fake.slotId = Session.player.id;
			fake.description = content;
			this.addChatMessage(fake);
			this.chatEdit.setText("");
			this.chatLayout.setVisibility(View.GONE);
			this.inputManager.hideSoftInputFromWindow(chatEdit.getWindowToken(), 0);
		} else {
			Toast.makeText(getApplicationContext(), R.string.toast_msg_chat_content_invalid, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * cart.timestamp holds the current bet, written by onMoneyChanged. A bet of 1000 shows as the
	 * formatted number followed by "$".
	 */
	private void updateBetText() {
		betText.setText(new StringBuilder(String.valueOf(AppUtils.formatNumber(cart.timestamp))).append("$").toString());
	}

	/**
	 * Exactly one of the two views gets the host badge: view 0 if the local player hosts,
	 * otherwise view 1.
	 */
	private void updateHostFlags() {
		boolean mine = Session.player.id == cart.count;
		playerViews[0].setHost(mine);
		playerViews[1].setHost(!mine);
	}

	/**
	 * Finds the entry that is not the host and refreshes the view that shows it. That is view 1
	 * when the local player hosts and view 0 otherwise. When no non-host seat has a positive id,
	 * view 1 is hidden.
	 */
	private void updateOpponentView() {
		Profile player = null;
		int index = -1;
		for (int i = 0; i < players.size(); i++) {
			// cart.count holds the host's seat. The opponent is the other of the two entries (1 -
			// i), and only counts when its id is positive. This indexing assumes exactly two
			// entries.
			if (((Profile) players.get(i)).id == cart.count) {
				if (((Profile) players.get(1 - i)).id > 0) {
					player = (Profile) players.get(1 - i);
					index = 1 - i;
					break;
				}
			}
		}

		// index stays -1 when the host is not in the list or the other seat is empty.
		if (index != -1) {
			player = (Profile) players.get(index);
			int viewIndex = player.id == Session.player.id ? 0 : 1;
			playerViews[viewIndex].setVisibility(View.VISIBLE);
			playerViews[viewIndex].setReady(player.online);
		} else {
			playerViews[1].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Turns timeMillis into whole seconds, so 30500 gives 30. It always removes a pending -2
	 * message before possibly queuing a new one a second later, so at most one tick is waiting.
	 * Nothing is queued, and timer visibility is left as it was, when the seconds are zero or the
	 * game is not running.
	 */
	private void updateTimer() {
		this.secondsLeft = (int) (this.timeMillis / 1000);
		handler.removeMessages(-2);
		if (this.secondsLeft > 0 && gameStarted && !gamePaused) {
			handler.sendMessageDelayed(handler
				.obtainMessage(-2), 1000);
			// Only the timer on the side whose turn it is stays visible: timer0 for the local
			// player, timer2 for the opponent.
			if (turnSide == Session.player.id) {
				timer0.setVisibility(View.VISIBLE);
				timer2.setVisibility(View.INVISIBLE);
			} else {
				timer0.setVisibility(View.INVISIBLE);
				timer2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Tells the server this room is being left, then closes the screen.
	 */
	public final void leaveRoom() {
		GameClient.sendTwoBytesAlt(cart.kind, cart.slot);
		finish();
	}

	/**
	 * Events for any other room pair are ignored.
	 */
	public final void onChatReceived(byte roomCode, byte roomStatus, SaveSlot chat) {
		if (this.cart.kind == roomCode && this.cart.slot == roomStatus) {
			this.addChatMessage(chat);
		}
	}
	/**
	 * Builds a chat line under the opponent's id so the refusal appears in the opponent's bubble.
	 */
	public final void onDrawRefused(byte roomCode, byte roomStatus) {
		if (this.cart.kind == roomCode && this.cart.slot == roomStatus) {
			SaveSlot chat = new SaveSlot();
			chat.slotId = ((Profile) players.get(1 - ownIndex)).id;
			chat.description = this.getString(R.string.chess_opp_not_agree);
			addChatMessage(chat);
		}
	}
	public final void onDrawRequest(byte roomCode, byte roomStatus) {
		if (this.cart.kind == roomCode && this.cart.slot == roomStatus) {
			this.showDialog(DIALOG_CO_VUA_OPP_REQUEST_DRAW);
		}
	}
	/**
	 * Uses resultScore as the id of the player to move next, restarts the countdown, and hands the
	 * user, rank, state and score fields to boardController.applyMove. The device vibrates when
	 * the turn passes to the local player.
	 */
	public final void onGameEnd(ResultPacket packet) {
		if (this.cart.slot == packet.resultFlag && this.cart.kind == packet.resultKind) {
			this.turnSide = packet.resultScore;
			this.updateTimer();
			this.boardController.applyMove(packet.resultUser, packet.resultRank, packet.resultState, packet.resultScore);
			if (packet.resultScore == Session.player.id) {
				AppUtils.vibrate2(this);
			}
		}
	}
	public final void onGameReset(byte roomCode, byte roomStatus) {
		if (this.cart.kind == roomCode && this.cart.slot == roomStatus) {
			this.resetGame();
			this.clearReadyFlags();
		}
	}
	/**
	 * roomSize carries the id of the first mover and timestamp the time per turn. The phase flags
	 * and turnSide are set before refreshButtons and updateTimer because both read them.
	 */
	public final void onGameStart(RoomPacket packet) {
		if (cart.slot == packet.roomMode
			&& cart.kind == packet.roomCode) {
			gameStarted = true;
			gamePaused = false;
			turnSide = packet.roomSize;
			timeMillis = packet.timestamp;
			refreshButtons();
			updateTimer();
			boardController.reset(packet.roomSize);

			// Only the first mover may place at once. choosePieces gets the same flag, and the two
			// icons are drawn from the board after that choice.
			final boolean win = packet.roomSize == Session.player.id;
			// Both timers get the turn length in seconds, for example 30 for 30000 ms.
			timer0.setSize((int) (packet.timestamp / 1000));
			timer2.setSize((int) (packet.timestamp / 1000));
			boardView.choosePieces(win);
			boardView.setCanPlace(win);
			timeView0.setText("");
			timeView2.setText("");
			this.icon0.setImageBitmap(boardView.createPlayerIcon());
			this.icon2.setImageBitmap(boardView.createOpponentIcon());
			icon0.setVisibility(View.VISIBLE);
			icon2.setVisibility(View.VISIBLE);
			// Announces in chat, under the first mover's id, who moves first.
			final String name = CardUtils.nameOfCard(this.players, packet.roomSize);
			SaveSlot slot = new SaveSlot();
			slot.slotId = packet.roomSize;
			slot.description = new StringBuilder(String.valueOf(name)).append(" ").append((Object) getText(R.string.tien_len_msg_first_fire)).toString();
			addChatMessage(slot);
			menuBar.setState(3);
			AppUtils.vibrate2(this);
		}
	}
	/**
	 * Only acts when the kicked id is the local player's. The screen closes and the room list
	 * opens.
	 */
	public final void onKicked(byte roomLevel, byte roomId, int slot) {
		if (this.cart.kind == roomLevel
			&& this.cart.slot == roomId
			&& slot == Session.player.id) {
			Toast.makeText(getBaseContext(), R.string.tien_len_msg_you_are_kicked, Toast.LENGTH_SHORT).show();
			finish();
			openRoomList();
		}
	}
	/**
	 * money becomes the new bet. Every ready flag is cleared, so players must confirm again at the
	 * new stake before a start.
	 */
	public final void onMoneyChanged(int roomLevel, int roomId, int money) {
		if (this.cart.kind == roomLevel
			&& this.cart.slot == roomId) {
			this.cart.timestamp = money;
			clearReadyFlags();
			updateOpponentView();
			updateBetText();
			refreshButtons();
			// The player count is refreshed in every case, but the menu bar returns to state 2
			// only when it is in neither state 3 nor state 4.
			if (menuBar.getState() == 3
				|| menuBar.getState() == 4) {
				menuBar.setPlayerCount(CardUtils.countCards(players));
			} else {
				menuBar.setPlayerCount(CardUtils.countCards(players));
				menuBar.setState(2);
			}
			AppUtils.vibrate2(this);
		}

	}
	public final void onOpponentQuit(byte roomCode, byte roomStatus) {
		if (this.cart.kind == roomCode && this.cart.slot == roomStatus) {
			resetGame();
			updateOpponentView();
			refreshButtons();
		}
	}
	/**
	 * No room check is made here. The entry at side is replaced by the joining profile, which
	 * starts not ready. It is always bound to view 1, since the local player already holds view 0.
	 */
	public final void onPlayerJoined(int side, Profile profile) {
		profile.online = false;
		profile.status = -1;
		players.set(side, profile);
		playerViews[1].bindPlayer(profile);
		playerViews[1].setVisibility(View.VISIBLE);
		refreshButtons();
		menuBar.setPlayerCount(CardUtils.countCards(players));
		AppUtils.vibrate2(this);
	}

	public final void onPlayerLeft(int slot, int master) {
		// master is the new host seat. The leaving entry is blanked with id -1, which
		// onReadyClicked treats as an empty seat.
		cart.count = master;
		Iterator iter = players.iterator();
		while (iter.hasNext()) {
			Profile p = (Profile) iter.next();
			// Only the first entry whose id matches the leaving player is blanked.
			if (p.id != slot) {
				continue;
			}
			p.id = -1;
			p.setName("");
			p.setPoints(0);
			p.online = false;
			p.status = 3;
			break;
		}
		clearReadyFlags();
		playerViews[1].setVisibility(View.INVISIBLE);
		handler.removeMessages(-2);
		updateHostFlags();
		updateOpponentView();
		refreshButtons();
		// If the local player became host, the menu bar is switched to its host setting.
		if (master == Session.player.id) {
			menuBar.setReady(true);
		}
		if (menuBar.getState() == 3
			|| menuBar.getState() == 4) {
			menuBar.setPlayerCount(CardUtils.countCards(players));
		} else {
			menuBar.setPlayerCount(CardUtils.countCards(players));
			menuBar.setState(2);
		}
		AppUtils.vibrate2(this);
	}

	/**
	 * playerLevel is compared with player ids. Only the first matching entry is changed.
	 */
	public final void onReadyChanged(int playerLevel, boolean ready) {
		String name = null;
		for (final Object element : players) {
			final Profile p = (Profile) element;
			if (p.id == playerLevel) {
				p.online = ready;
				name = p.name;
				break;
			}
		}
		// A ready change for the host, or for an unknown id (name stays null), changes nothing
		// on screen beyond the flag.
		if (playerLevel != cart.count && name != null) {
			int viewIndex = playerLevel == Session.player.id ? 0 : 1;
			playerViews[viewIndex].setReady(ready);
			// For the other player, a ready line appears in their bubble only when they become
			// ready, and the device vibrates either way. For the local player, the menu bar goes
			// to state 1 on ready, or otherwise back to state 2 unless it is in state 3 or 4.
			if (playerLevel != Session.player.id) {
				if (ready) {
					SaveSlot slot = new SaveSlot();
					slot.slotId = playerLevel;
					slot.description = getString(R.string.common_readyed);
					addChatMessage(slot);
				}
				AppUtils.vibrate2(this);
			} else {
				if (ready) {
					menuBar.setState(1);
				} else {
					if (menuBar.getState() == 3
						|| menuBar.getState() == 4) {
						menuBar.setPlayerCount(CardUtils.countCards(players));
					} else {
						menuBar.setPlayerCount(CardUtils.countCards(players));
						menuBar.setState(2);
					}
				}
			}
			refreshButtons();
		}
	}

	/**
	 * Shows the result dialog after applying each ticket, then moves to the paused phase. Both
	 * text arrays start with four nulls and are replaced only when a ticket matches a player
	 * entry.
	 */
	public final void onResult(ArrayList tickets) {
		int count = tickets.size();
		String[] myTexts = new String[4];
		String[] opponentTexts = new String[4];
		for (int i = 0; i < count; i++) {
			final Ticket ticket = (Ticket) tickets.get(i);
			// Balance and coins change only for the ticket matching the local seat. Each ticket is
			// also matched to a player entry by id to fill in name, avatar and percent.
			if (ticket.ticketId == Session.player.id) {
				Session.player.addCoins(ticket.price);
				// Points never drop below zero. With 20 points and a quantity of -50, the result
				// is 0.
				int gold = Math.max(0, Session.player.getPoints() + ticket.quantity);
				Session.player.setPoints(gold);
			}
			Iterator iter = players.iterator();
			while (iter.hasNext()) {
				Profile player = (Profile) iter.next();
				if (ticket.ticketId == player.id) {
					ticket.label = player.name;
					ticket.flags = player.avatarId;
					// The percent uses integer division, so a quantity of 25 over score.right of
					// 200 gives 12 rather than 12.5.
					ticket.code = (ticket.quantity * 100) / player.score.right;
					int points = Math.max(0, player.getPoints() + ticket.quantity);
					player.setPoints(points);
					player.addCoins(ticket.price);
					final int viewIndex = player.id == Session.player.id ? 0 : 1;
					playerViews[viewIndex].setMoney(player.moneyText);
					playerViews[viewIndex].setLevelInfo(player.score);
					if (ticket.ticketId == Session.player.id) {
						myTexts = buildResultTexts(ticket);
					} else {
						opponentTexts = buildResultTexts(ticket);
					}
				}
			}
		}
		// The reset comes after all tickets are applied, and refreshButtons runs after the ready
		// flags are cleared so the button reads Continue with no ready marks.
		resetGame();
		clearReadyFlags();
		refreshButtons();
		final short rankOpp = ((Profile) players.get(1 - ownIndex)).avatarId;
		final short rankPlayer = ((Profile) players.get(ownIndex)).avatarId;
		final String text2 = new StringBuilder(String.valueOf(opponentTexts[0])).append(": ").append(opponentTexts[1]).toString();
		final String text1 = new StringBuilder(String.valueOf(myTexts[0])).append(": ").append(myTexts[1]).toString();
		final String text4 = " " + opponentTexts[2];
		final String text3 = " " + myTexts[2];
		final String text6 = " " + opponentTexts[3];
		final String text5 = " " + myTexts[3];
		// The dialog's first column shows the opponent and the second column shows the local
		// player.
		final View dialog = LayoutInflater.from(this).inflate(R.layout.chess_finish_dialog_layout, null);
		final ImageView avatar1 = (ImageView) dialog.findViewById(R.id.avatar_1);
		((TextView) dialog.findViewById(R.id.result_txt_1)).setText(text2);
		((TextView) dialog.findViewById(R.id.money_txt_1)).setText(getResources()
			.getString(R.string.co_vua_dialog_tien) + text4);
		((TextView) dialog.findViewById(R.id.level_txt_1)).setText(getResources()
			.getString(R.string.co_vua_dialog_cap) + text6);
		final ImageView avatar2 = (ImageView) dialog.findViewById(R.id.avatar_2);
		((TextView) dialog.findViewById(R.id.result_txt_2)).setText(text1);
		((TextView) dialog.findViewById(R.id.money_txt_2)).setText(getResources()
			.getString(R.string.co_vua_dialog_tien) + text3);
		((TextView) dialog.findViewById(R.id.level_txt_2)).setText(getResources()
			.getString(R.string.co_vua_dialog_cap) + text5);
		AppUtils.loadImageInto(this, rankOpp, avatar1);
		AppUtils.loadImageInto(this, rankPlayer, avatar2);
		final CustomDialogBuilder builder = new CustomDialogBuilder(this);
		// The dialog cannot be cancelled, so OK is the only way out. It leaves the paused phase
		// through onContinueClicked, which clears the board.
		builder.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialogInterface, final int n) {
				CaroBoardActivity.this.finishDialog = null;
				CaroBoardActivity.this.onContinueClicked(null);
			}
		});
		builder.setCustomView(dialog);
		builder.setCancelable(false);
		finishDialog = builder.create();
		finishDialog.show();
		menuBar.setState(4);
	}
	/**
	 * Pauses the game and clears every ready flag, the same as onGameReset.
	 */
	public final void onRoomReset(byte roomLevel, byte roomStatus) {
		if (this.cart.kind == roomLevel && this.cart.slot == roomStatus) {
			this.resetGame();
			this.clearReadyFlags();
		}
	}
	/**
	 * The board is updated from the state before the game is paused and ready flags are cleared.
	 */
	public final void onRoomState(RoomState state) {
		if (state.roomStatus == cart.slot
			&& state.roomType == cart.kind) {
			this.boardController.applyUpdate(state);
			this.resetGame();
			this.clearReadyFlags();
		}
	}
	/**
	 * Sends nothing, and leaves the dialog open, when no other player is chosen or the text is
	 * empty.
	 */
	public final void sendReply(String content) {
		final boolean send = replyTargetId > 0
			&& replyTargetId != Session.player.id
			&& !TextUtils.isEmpty(content);
		if (send) {
			GameClient.sendIntString(replyTargetId, content);
			dismissDialog(CaroBoardActivity.DLG_INPUT_VALUE_2);
			Toast.makeText(getBaseContext(), R.string.message_reply_sent_successful, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Opens the chat bar with the keyboard forced up and focus in the text field.
	 */
	public void onChatClicked(View v) {
		this.chatLayout.setVisibility(View.VISIBLE);
		this.inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		this.inputManager.showSoftInput(this.chatEdit, InputMethodManager.SHOW_FORCED);
		this.chatEdit.requestFocus();
	}
	/**
	 * Returns to the waiting phase. gameStarted is cleared first because refreshButtons reads it,
	 * then the board is emptied and the menu bar goes back to state 2.
	 */
	public void onContinueClicked(View v) {
		gameStarted = false;
		updateHostFlags();
		updateOpponentView();
		refreshButtons();
		boardView.clearBoard();
		menuBar.setState(2);
	}

	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.caro_board_layout);
		boardView = (CaroOnBoardView) findViewById(R.id.tetris_on_board_view);
		menuBar = (MenuTerisView) findViewById(R.id.menubar);
		playerViews = new PlayerOnBoardView[] {
			(PlayerOnBoardView) findViewById(R.id.co_tuong_board_player_0),
			(PlayerOnBoardView) findViewById(R.id.co_tuong_board_player_2)
		};
		chatViews = new ChatMessageView[2];
		betText = (TextView) findViewById(R.id.co_tuong_board_bet_money);
		timeView2 = (TextView) findViewById(R.id.co_tuong_board_player_time_2);
		timeView0 = (TextView) findViewById(R.id.co_tuong_board_player_time_0);
		readyButton = (Button) findViewById(R.id.btnready);
		zoomView = (ZoomView) findViewById(R.id.zoomControl);
		timer2 = (CaroTimerView) findViewById(R.id.caro_timer_2);
		timer0 = (CaroTimerView) findViewById(R.id.caro_timer_0);
		icon2 = (ImageView) findViewById(R.id.caro_icon_2);
		icon0 = (ImageView) findViewById(R.id.caro_icon_0);
		icon2.setVisibility(View.GONE);
		icon0.setVisibility(View.GONE);
		chatLayout = (LinearLayout) findViewById(R.id.chatLayout);
		chatEdit = (EditText) findViewById(R.id.txtChat);
		chatEdit.setOnEditorActionListener(new CaroChatBarEditorListener(this));
		inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The handler receives the listed message ids until stopListening runs in onDestroy.
		startListening(new int[] {
			12, 14, 16, 9, 11, 20, 21, 22, 54, 34, 10, 19, 32, 23, 24, 25, 26, 27, 37
		}, handler);
		cart = Cart.getInstance();
		boolean started = false;
		// The room is only shown when Session.mode is 1 and cart holds a non-empty player list.
		// Otherwise started stays false and the screen finishes.
		if (Session.mode == 1) {
			if (cart.items != null && cart.items.size() != 0) {
				boardView.setVisibility(View.VISIBLE);
				final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				final Display display = wm.getDefaultDisplay();
				this.screenWidth = display.getWidth();
				boardView.setListener(new CaroViewListener(this));
				boardController = new CaroBoardController(this, boardView);
				ArrayList newPlayers = cart.items;
				this.players = newPlayers;
				final int length = newPlayers.size();
				// The first entry with the local id becomes ownIndex and is bound to view 0.
				for (int i = 0; i < length; i++) {
					final Profile p = (Profile) newPlayers.get(i);
					if (p.id == Session.player.id) {
						ownIndex = i;
						playerViews[0].bindPlayer(p);
						playerViews[0].setVisibility(View.VISIBLE);
						break;
					}
				}
				// The other seat counts as empty unless its id is positive.
				final Profile opponent = (Profile) players.get(1 - ownIndex);
				if (opponent.id > 0) {
					playerViews[1].bindPlayer(opponent);
					playerViews[1].setVisibility(View.VISIBLE);
				} else {
					playerViews[1].setVisibility(View.INVISIBLE);
				}
				final int count = cart.count;
				cart.count = count;
				// The host's entry is marked ready, which is why the host's label always shows the
				// ready mark and why onReadyClicked skips only the host's own entry.
				for (Object element : players) {
					final Profile player = (Profile) element;
					if (player.id == count) {
						player.online = true;
						break;
					}
				}
				final boolean readied = cart.count == Session.player.id;
				menuBar.setReady(readied);
				updateHostFlags();
				updateBetText();
				refreshButtons();
				menuBar.setPlayerCount(CardUtils.countCards(players));
				menuBar.setState(2);
				started = true;
			}
		}
		// finish() does not return early, so the intent extras are still read below.
		if (!started) {
			finish();
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			roomId = extras.getByte("extra_room_id");
			roomLevel = extras.getByte("extra_room_level");
			roomName = extras.getString("extra_room_name");
		}
		actionName = getIntent().getAction();
		if (TextUtils.isEmpty(actionName)) {
			actionName = "DEFAULT";
		}
	}

	/**
	 * Each dialog id is built here once, and onPrepareDialog resets it before each later showing.
	 * Input fields are saved to members so onPrepareDialog and the listeners can reach them.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CustomDialogBuilder builder = null;
		View content = null;
		LayoutInflater inflater = LayoutInflater.from(this);
		switch (id) {
		case CaroBoardActivity.DLG_INPUT_VALUE: {
			content = inflater.inflate(R.layout.dialog_input_value, null);
			TextView title = (TextView) content.findViewById(R.id.dlg_input_title);
			valueInput = (EditText) content.findViewById(R.id.dlg_input_value);
			title.setText(R.string.tien_len_setting_money_title);
			// The bet field accepts digits only. Its IME done action and its OK button have
			// separate listeners.
			valueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			valueInput.setOnEditorActionListener(new CaroPasswordEditorListener(this));
			builder = new CustomDialogBuilder(this);
			builder.setCustomView(content);
			builder.setPositiveButton(R.string.dialog_ok, new CaroPasswordClickListener(this));
			builder.setNegativeButton(R.string.dialog_cancel, null);
			dialog = builder.create();
			break;
		}
		case CaroBoardActivity.DLG_INPUT_PASSWORD: {
			content = inflater.inflate(R.layout.dialog_input_value, null);
			TextView title = (TextView) content.findViewById(R.id.dlg_input_title);
			passwordInput = (EditText) content.findViewById(R.id.dlg_input_value);
			title.setText(R.string.tien_len_setting_pass_title);
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			builder = new CustomDialogBuilder(this);
			builder.setCustomView(content);
			builder.setPositiveButton(R.string.dialog_ok, new CaroSetPasswordClickListener(this));
			builder.setNegativeButton(R.string.dialog_cancel, null);
			dialog = builder.create();
			break;
		}
		case CaroBoardActivity.DLG_SELECT_LEVEL: {
			builder = new CustomDialogBuilder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.tien_len_menu_setting_time);
			builder.setSingleChoiceItems(R.array.setting_time, -1, new CaroLevelClickListener(this));
			dialog = builder.create();
			break;
		}
		case CaroBoardActivity.DLG_SHOW_DETAILS: {
			this.detailsView = inflater.inflate(R.layout.user_details_dialog_layout, null);
			builder = new CustomDialogBuilder(this);
			builder.setTitle(R.string.user_details_dialog_title);
			builder.setCustomView(this.detailsView);
			builder.setPositiveButton(R.string.dialog_ok, (DialogInterface.OnClickListener) null);
			dialog = builder.create();
			break;
		}
		case CaroBoardActivity.DLG_CLEAR: {
			builder = new CustomDialogBuilder(this);
			builder.setMessage(R.string.tien_len_msg_do_you_want_exit);
			builder.setPositiveButton(R.string.dialog_ok, new CaroResetDialogListener(this));
			builder.setNegativeButton(R.string.dialog_cancel, null);
			dialog = builder.create();
			break;
		}
		case CaroBoardActivity.DLG_FEEDBACK_COMMENT: {
			content = inflater.inflate(R.layout.dialog_text_entry, null);
			this.feedbackInput = (EditText) content.findViewById(R.id.dialog_text_input);
			builder = new CustomDialogBuilder(this);
			builder.setTitle(R.string.dialog_title_send_comment_to_admin);
			builder.setCustomView(content);
			builder.setPositiveButton(R.string.dialog_ok, new CaroCommentSendListener(this));
			dialog = builder.create();
			break;
		}
		case CaroBoardActivity.DLG_CHAT_INPUT: {
			content = inflater.inflate(R.layout.dialog_text_entry, null);
			this.chatDialogInput = (EditText) content.findViewById(R.id.dialog_text_input);
			this.chatDialogInput.setOnEditorActionListener(new CaroEditorActionListener(this));
			builder = new CustomDialogBuilder(this);
			builder.setTitle(R.string.dialog_title_chat_input);
			builder.setCustomView(content);
			builder.setPositiveButton(R.string.dialog_ok, new CaroExitDialogListener(this));
			dialog = builder.create();
			break;
		}
		case CaroBoardActivity.DLG_PLAYER_ACTIONS_NORMAL: {
			builder = new CustomDialogBuilder(this);
			builder.setTitle(R.string.dialog_title_choose_action);
			builder.setItems(R.array.actions_on_player_normal, new CaroItemClickListener(this));
			dialog = builder.create();
			break;
		}
		case CaroBoardActivity.DLG_PLAYER_ACTIONS_BY_ROOM_OWNER: {
			builder = new CustomDialogBuilder(this);
			builder.setTitle(R.string.dialog_title_choose_action);
			builder.setItems(R.array.actions_on_player_owner, new CaroMenuItemListener(this));
			dialog = builder.create();
			break;
		}
		case CaroBoardActivity.DLG_INPUT_VALUE_2: {
			content = inflater.inflate(R.layout.dialog_input_value, null);
			TextView title = (TextView) content.findViewById(R.id.dlg_input_title);
			title.setVisibility(View.GONE);
			this.replyInput = (EditText) content.findViewById(R.id.dlg_input_value);
			this.replyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// Reply text is limited to 40 characters.
			this.replyInput.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(40)
			});
			this.replyInput.setOnEditorActionListener(new CaroEditorListener(this));
			builder = new CustomDialogBuilder(this);
			builder.setTitle(R.string.dialog_title_choose_action);
			builder.setCustomView(content);
			builder.setPositiveButton(R.string.dialog_ok, new CaroInputListener(this));
			builder.setNegativeButton(R.string.dialog_cancel, null);
			dialog = builder.create();
			break;
		}
		case CaroBoardActivity.DIALOG_CO_VUA_OPP_REQUEST_DRAW: {
            builder = new CustomDialogBuilder(this);
            builder.setMessage(R.string.chess_opp_want_draw);
            builder.setPositiveButton(R.string.dialog_yes, new CaroSettingListener(this));
            builder.setNegativeButton(R.string.dialog_no, new CaroLockListener(this));
            dialog = builder.create();
            break;
        }
		case CaroBoardActivity.DIALOG_CO_VUA_ASK_FOR_LOSE: {
            builder = new CustomDialogBuilder(this);
            builder.setMessage(R.string.chess_lose_confirm);
            builder.setPositiveButton(R.string.dialog_yes, new CaroConfirmListener(this));
            builder.setNegativeButton(R.string.dialog_no, null);
            dialog = builder.create();
            break;
        }
		case CaroBoardActivity.DIALOG_CO_VUA_ASK_FOR_DRAW: {
            builder = new CustomDialogBuilder(this);
            builder.setMessage(R.string.chess_draw_confirm);
            builder.setPositiveButton(R.string.dialog_yes, new CaroUnlockListener(this));
            builder.setNegativeButton(R.string.dialog_no, null);
            dialog = builder.create();
            break;
        }
		// Unknown ids go to the base activity.
		default: {
			dialog = super.onCreateDialog(id);
			break;
		}
		}
		return dialog;
	}

	/**
	 * Removes popups, the pending tick, the event listening and any open result dialog before the
	 * activity goes away. cart is cleared first, and players refers to its item list.
	 */
	@Override
	protected void onDestroy() {
		cart.clear();
		if (inviteMenu != null) {
			inviteMenu.dismiss();
		}
		if (settingMenu != null) {
			settingMenu.dismiss();
		}
		if (emoticonMenu != null) {
			emoticonMenu.dismiss();
		}
		handler.removeMessages(-2);
		stopListening();
		if (finishDialog != null) {
			finishDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Back closes an open chat bar first. During a running game it asks for confirmation.
	 * Otherwise it opens the room list and leaves the room.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (chatLayout.getVisibility() == View.VISIBLE) {
				chatLayout.setVisibility(View.GONE);
				return true;
			}
			if (gameStarted && !gamePaused) {
				showDialog(DLG_CLEAR);
			} else {
				openRoomList();
				leaveRoom();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The emoticon popup is built once and reused for later clicks.
	 */
	public void onEmoticonsClicked(View v) {
		if (emoticonMenu == null) {
			emoticonMenu = new ActionPopupMenu(v);
			EmoticonsView listView = new EmoticonsView(getBaseContext());
			listView.setListener(new CaroChatSinkAdapter(this));
			emoticonMenu.addTrack(listView);
		}
		emoticonMenu.showAtAnchor();
	}

	public void onFeedbackClicked(View v) {
		showDialog(CaroBoardActivity.DLG_FEEDBACK_COMMENT);
	}

	/**
	 * Builds a new popup with three invite choices on every click.
	 */
	public void onInviteClicked(View v) {
		inviteMenu = new ActionPopupMenu(v);
		PopupMenuItem invite = new PopupMenuItem();
		invite.setLabel(getResources().getString(R.string.tien_len_menu_invite_waiting_room));
		invite.setClickListener(new CaroWaitingRoomClickListener(this));

		PopupMenuItem invite2 = new PopupMenuItem();
		invite2.setLabel(getResources().getString(R.string.tien_len_menu_invite_friend_list));
		invite2.setClickListener(new CaroInviteFriendClickListener(this));

		PopupMenuItem invite3 = new PopupMenuItem();
		invite3.setLabel(getResources().getString(R.string.tien_len_menu_invite_strongest_players));
		invite3.setClickListener(new CaroTopRateClickListener(this));
		inviteMenu.addItem(invite);
		inviteMenu.addItem(invite2);
		inviteMenu.addItem(invite3);
		inviteMenu.rebuildItems();
		inviteMenu.updatePosition();
	}
	public void onLeaveClicked(View v) {
		if (gameStarted && !gamePaused) {
			showDialog(DLG_CLEAR);
		} else {
			this.leaveRoom();
			this.openRoomList();
		}
	}
	public void onMatKhauClicked(View v) {
		showDialog(CaroBoardActivity.DLG_INPUT_PASSWORD);
	}
	public void onMessageClicked(View v) {
		startActivity(new Intent(this, MessagesActivity.class));
	}
	/**
	 * View 0 maps to the local entry and any other view to the opposite seat. Clicking another
	 * player shows a choice of actions, with the owner's list only for a host outside a running
	 * game. Clicking yourself shows a loader and sends your own id.
	 */
	public void onPlayerClicked(View v) {
		this.replyTargetId = -1;
		opponentName = "";
		final int side = (v == playerViews[0]) ? ownIndex : (1 - ownIndex);
		replyTargetId = ((Profile) players.get(side)).id;
		this.opponentName = ((Profile) players.get(side)).name;
		if (replyTargetId != Session.player.id) {
			if (gameStarted && !gamePaused) {
				showDialog(CaroBoardActivity.DLG_PLAYER_ACTIONS_NORMAL);
			} else if (cart.count == Session.player.id) {
				showDialog(CaroBoardActivity.DLG_PLAYER_ACTIONS_BY_ROOM_OWNER);
			} else {
				showDialog(CaroBoardActivity.DLG_PLAYER_ACTIONS_NORMAL);
			}
		} else {
			showLoading();
			GameClient.sendIntNoFlush(replyTargetId);
		}
	}
	/**
	 * Clears each input dialog's text before it is shown again.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case CaroBoardActivity.DLG_INPUT_VALUE: {
			valueInput.setText("");
			break;
		}
		case CaroBoardActivity.DLG_INPUT_PASSWORD: {
			passwordInput.setText("");
			break;
		}
		// userDetails must be set before this dialog is shown, since its fields are read directly.
		case CaroBoardActivity.DLG_SHOW_DETAILS: {
			this.avatarView = (ImageView) detailsView.findViewById(R.id.user_details_dialog_avatar);
			((TextView) detailsView.findViewById(R.id.user_details_dialog_username)).setText(userDetails.username);
			((TextView) detailsView.findViewById(R.id.user_details_dialog_money)).setText(AppUtils.formatNumber(userDetails.money));
			((TextView) detailsView.findViewById(R.id.user_details_dialog_level)).setText(AppUtils.formatNumber(userDetails.level));
			((TextView) detailsView.findViewById(R.id.user_details_dialog_win)).setText(new StringBuilder().append(userDetails.wins).toString());
			((TextView) detailsView.findViewById(R.id.user_details_dialog_lose)).setText(new StringBuilder().append(userDetails.losses).toString());
			TextView tvDraw = (TextView) detailsView.findViewById(R.id.user_details_dialog_draw);
			tvDraw.setText(new StringBuilder().append(userDetails.draws).toString());
			((View) tvDraw.getParent()).setVisibility(View.VISIBLE);
			((TextView) detailsView.findViewById(R.id.user_details_dialog_give_up)).setText(new StringBuilder().append(userDetails.giveUps).toString());
			if (userDetails != null) {
				AppUtils.loadImageInto(this, userDetails.avatarId, avatarView);
			}
			break;
		}
		case CaroBoardActivity.DLG_FEEDBACK_COMMENT: {
			feedbackInput.setText("");
			break;
		}
		case CaroBoardActivity.DLG_CHAT_INPUT: {
			chatDialogInput.setText("");
			break;
		}
		case CaroBoardActivity.DLG_INPUT_VALUE_2: {
			CustomDialog customDialog = (CustomDialog) dialog;
			// The reply dialog's title names the player chosen in onPlayerClicked.
			customDialog.setTitle(this.getString(R.string.common_send_message_to, new Object[] {
				opponentName
			}));
			replyInput.setText("");
			break;
		}
		}
	}
	/**
	 * While running, the button does nothing. While paused, it acts as Continue. While waiting,
	 * the host tries to start and anyone else toggles their ready flag.
	 */
	public void onReadyClicked(View v) {
		if (gameStarted) {
			if (gamePaused) {
				onContinueClicked(v);
			}
		} else {
			if (cart.count == Session.player.id) {
				// Entries with the local id or id -1 are skipped. For example, one other ready
				// player gives readyCount 1 and unready 0, so a start is allowed.
				int unready = 0, readyCount = 0;
				for (final Object element : players) {
					final Profile player = (Profile) element;
					if (player.id != Session.player.id && player.id != -1) {
						if (player.online) {
							readyCount++;
						} else {
							unready++;
						}
					}
				}
				// The host can start only when at least one other seated player exists and none of
				// them is unready. Seats with id -1 are empty and are skipped.
				if (readyCount == 0 || unready > 0) {
					Toast.makeText(getBaseContext(), R.string.tien_len_msg_unready, Toast.LENGTH_SHORT).show();
					return;
				}
				// The host must be able to cover the current bet before a start is sent.
				if (cart.timestamp > Session.player.getCoins()) {
					Toast.makeText(getBaseContext(), R.string.tien_len_msg_not_enough_money, Toast.LENGTH_SHORT).show();
					return;
				}
				showLoading();
				GameClient.sendThreeBytes(cart.kind, cart.slot, stakeLevel);
			} else {
				// d is the requested new ready state. Coins are checked only when becoming ready,
				// so a player can always withdraw.
				boolean d = !((Profile) players.get(ownIndex)).online;
				if (d && Session.player.getCoins() < cart.timestamp) {
					Toast.makeText(getBaseContext(), R.string.tien_len_msg_not_enough_money, Toast.LENGTH_SHORT).show();
				} else {
					showLoading();
					GameClient.sendByteBoolean(cart.kind, cart.slot, d);
				}
			}
		}
	}

	public void onSendChatClicked(View v) {
		sendChat();
	}

	/**
	 * The settings popup is built once. Only its position is refreshed on later clicks.
	 */
	public void onSettingClicked(View v) {
		if (settingMenu == null) {
			settingMenu = new ActionPopupMenu(v);
			PopupMenuItem money = new PopupMenuItem();
			money.setLabel(getResources().getString(R.string.tien_len_menu_setting_money));
			money.setClickListener(new CaroShowDialog1ClickListener(this));
			PopupMenuItem time = new PopupMenuItem();
			time.setLabel(getResources().getString(R.string.tien_len_menu_setting_time));
			time.setClickListener(new CaroShowDialog2ClickListener(this));
			PopupMenuItem pass = new PopupMenuItem();
			pass.setLabel(getResources().getString(R.string.tien_len_menu_setting_pass));
			pass.setClickListener(new CaroShowDialog3ClickListener(this));
			settingMenu.addItem(money);
			settingMenu.addItem(time);
			settingMenu.addItem(pass);
			settingMenu.rebuildItems();
		}
		settingMenu.updatePosition();
	}

	public void onSettingMoneyClicked(View v) {
		showDialog(CaroBoardActivity.DLG_INPUT_VALUE);
	}

	public void onSettingTimeClicked(View v) {
		showDialog(CaroBoardActivity.DLG_SELECT_LEVEL);
	}

	/**
	 * Touching the board area hides the chat bar. Returning false lets the touch still reach the
	 * touched view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.co_tuong_board_cards: {
			if (chatLayout.getVisibility() == View.VISIBLE) {
				chatLayout.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.co_tuong_board: {
			if (chatLayout.getVisibility() == View.VISIBLE) {
				chatLayout.setVisibility(View.GONE);
			}
			break;
		}
		}
		return false;
	}

	public void onXinHoaClicked(View v) {
		showDialog(DIALOG_CO_VUA_ASK_FOR_DRAW);
	}

	public void onXinThuaClicked(View v) {
		showDialog(DIALOG_CO_VUA_ASK_FOR_LOSE);
	}
	/**
	 * These are the ids used with showDialog, onCreateDialog and onPrepareDialog. Each must differ
	 * from the others because one switch tells the dialogs apart.
	 */
	final static int DIALOG_CO_VUA_ASK_FOR_DRAW = 14;
	final static int DIALOG_CO_VUA_ASK_FOR_LOSE = 13;
	final static int DIALOG_CO_VUA_OPP_REQUEST_DRAW = 12;
	final static int DLG_FEEDBACK_COMMENT = 6;
	private final static int DLG_INPUT_PASSWORD = 3;
	private final static int DLG_INPUT_VALUE = 1;
	private final static int DLG_INPUT_VALUE_2 = 11;
	final static int DLG_SELECT_LEVEL = 2;
	private final static int DLG_SHOW_DETAILS = 4;
	private final static int DLG_CLEAR = 5;
	private final static int DLG_CHAT_INPUT = 7;
	private final static int DLG_PLAYER_ACTIONS_NORMAL = 9;
	private final static int DLG_PLAYER_ACTIONS_BY_ROOM_OWNER = 10;
}
