/*
 * Runs the screen for one two-seat chess table. onCreate binds the shared Cart room state and seat
 * list, and after that the server callbacks (joins, ready changes, bet changes, game start, moves,
 * results, chat and draw offers) update the seat Profiles, the two seat views, the menu bar state
 * and the ChessGame board driver. Local actions such as ready or start, chat, bet, password,
 * leave, draw offer and resign are sent through GameClient. Numbered dialogs are built once in
 * onCreateDialog and refilled in onPrepareDialog. View index 0 shows the local user and index 1
 * the opponent, mapped into the players list through myIndex and 1 - myIndex.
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
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.Ticket;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.net.CoVuaCommandSender;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.ui.BoardListActivity;
import vn.me.iwin.ui.MessagesActivity;
import vn.me.iwin.ui.views.ActionPopupMenu;
import vn.me.iwin.ui.views.ChatMessageView;
import vn.me.iwin.ui.views.CoVuaOnBoardView;
import vn.me.iwin.ui.views.CustomDialog;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.ui.views.EmoticonsView;
import vn.me.iwin.ui.views.MenuChessView;
import vn.me.iwin.ui.views.PopupMenuItem;
import vn.me.iwin.ui.views.PlayerOnBoardView;
import vn.me.iwin.ui.views.TimerView;
import vn.me.iwin.util.AppUtils;
import vn.me.iwin.util.CardUtils;

/**
 * The touch callback this class implements does nothing except hide an open chat bar.
 */
public class CoVuaBoardActivity extends IWinActivity implements View.OnTouchListener {
	/**
	 * Seat list taken from session.items in onCreate. The code indexes it with myIndex and 1 -
	 * myIndex, so it is treated as two seats, and a vacated seat has id -1.
	 */
	private ArrayList players;

	/**
	 * Intent action of the launch. onCreate replaces an empty one with "DEFAULT", so the non-empty
	 * check in openBoardList passes once onCreate has run.
	 */
	private String action;

	/**
	 * Room extras copied from the launching intent and passed back unchanged when openBoardList
	 * starts BoardListActivity again.
	 */
	private byte roomId;
	private byte roomLevel;
	private String roomName;

	/**
	 * Display width in pixels, read in onCreate. Chat bubbles are capped at a quarter of it.
	 */
	private int screenWidth;

	
	private MenuChessView menuBar;
	private TextView moneyText;
	private TextView playerTime0;
	private TextView playerTime2;
	private View userDetailsView;

	ActionPopupMenu settingMenu;
	ActionPopupMenu inviteMenu;
	ActionPopupMenu emoticonsMenu;
	private CoVuaCommandSender service = CoVuaCommandSender.getInstance();
	LinearLayout chatLayout;
	EditText chatEditText;

	EditText moneyInput;
	EditText passwordInput;
	EditText replyInput;
	EditText feedbackInput;
	
	private InputMethodManager inputMethodManager;
	Button readyButton;
	/**
	 * Receives the server events registered in onCreate and the HANDLE_TIMEOUT_EVENT2 countdown
	 * messages. Those messages are removed whenever a turn restarts, the game resets, the turn
	 * passes or the screen is destroyed.
	 */
	Handler handler = new CoVuaHandler(this);

	private PlayerOnBoardView[] playerViews;
	private ChatMessageView[] chatViews;
	private CoVuaOnBoardView boardView;

	/**
	 * gameStarted && !paused means a game is in play. The back key and the leave button then ask
	 * for confirmation, the ready button is disabled and the turn countdown may run. resetGame
	 * sets paused but keeps gameStarted, which gives the "continue" state until onContinueClicked
	 * clears it.
	 */
	boolean gameStarted;
	boolean paused;
	TimerView timer2, timer0;
	/**
	 * Clocks in milliseconds. timeLeftSelf belongs to the player whose id equals session.count and
	 * timeLeftOpp to the other one; onMoveReceived charges them and refreshTimes places them on
	 * the labels by that rule.
	 */
	private long timeLeftSelf;
	private long timeLeftOpp;
	/**
	 * Used only as the base for the elapsed time that onMoveReceived charges; it is reset at game
	 * start and after every move.
	 */
	private long turnStartTime; // local time when current turn started
	private long turnMillis; // how long current turn lasts (must response
								// before this amount of time running out)
	int countdownSeconds;
	/**
	 * Source of the user-details dialog 4, which onPrepareDialog reads field by field.
	 */
	UserDetails profile;
	/**
	 * Shared room state from Cart.getInstance(). kind and slot identify this table in every
	 * outgoing command and are matched against incoming events, timestamp holds the bet shown as
	 * money, and items is the seat list.
	 */
	Cart session;
	/**
	 * Board driver created in onCreate around boardView. onGameStarted sets its sides and turn and
	 * resets it; onMoveReceived feeds it each move.
	 */
	ChessGame boardAnimator;
	private ImageView userAvatar;

	// current target player using for dialog action
	int targetPlayerId = -1;
	/**
	 * Name of the player picked in onPlayerClicked, shown in the title of dialog 11.
	 */
	private String targetPlayerName = "";
	// index of my player in list
	private int myIndex = -1;
	// id of the player whose turn it is
	int currentTurnColor = -1;

	/**
	 * result dialog, dismissed when the activity is destroyed
	 */
	private CustomDialog resultDialog = null;
	/**
	 * Input of dialog 7, emptied each time that dialog is prepared.
	 */
	private EditText chatDialogInput;

	// android.os.Message.WHAT values
	static final int HANDLE_TIMEOUT_EVENT2 = -2;

	/**
	 * Checks the typed bet and sends it for this table. Empty, non-numeric or negative text is
	 * dropped without a message, and an amount above the user's coins only shows a toast. With
	 * 5000 coins, "6000" is refused and "4000" is sent as an int.
	 */
	void applyBetMoney(String text) {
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
			if (money > Session.player.getCoins()) {
				String msg = getString(R.string.tien_len_setting_money_invalid,
						Long.valueOf(Session.player.getCoins()));
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
			} else {
				GameClient.sendByteIntValue(session.kind, session.slot, money);
			}
		}
	}

	/**
	 * Sends a message to the local bubble (index 0) when its sender id is the local user's and to
	 * the opponent bubble otherwise. Each bubble view is looked up on first use and its width
	 * capped at screenWidth / 4, so 180 px on a 720 px screen. It always returns true.
	 */
	private boolean appendChatMessage(final SaveSlot msg) {
		int idx = msg.slotId == Session.player.id ? 0 : 1;
		final int chatViewIds[] = { R.id.co_tuong_board_chat_message_0,
				R.id.co_tuong_board_chat_message_2 };

		String content = msg.description;
		if (chatViews[idx] == null) {
			chatViews[idx] = (ChatMessageView) findViewById(chatViewIds[idx]);
			chatViews[idx].setMessageMaxWidth(screenWidth / 4);
		}

		chatViews[idx].addMessage(content);
		return true;
	}

	/**
	 * Returns {name, result text, money text, percent text}. A result above zero is a win, below
	 * zero a loss, and zero a draw. ticket.label and ticket.code must be filled in before
	 * the call.
	 */
	private String[] buildResultStrings(Ticket ticket) {
		// -------- format numbers
		String ms = null;
		String ps = null;
		// price is the coin change: a positive value gets "+", a negative one "-" before the
		// formatted absolute value, and zero shows the no-change text. code is turned into a
		// percent string the same way below.
		if (ticket.price > 0) {
			ms = "+" + AppUtils.formatNumber((long) ticket.price) + "$";
		} else if (ticket.price < 0) {
			ms = "-" + AppUtils.formatNumber((long) Math.abs(ticket.price)) + "$";
		} else {
			ms = getString(R.string.common_no_change);
		}

		if (ticket.code > 0) {
			ps = "+" + ticket.code + "%";
		} else if (ticket.code < 0) {
			ps = "-" + Math.abs(ticket.code) + "%";
		} else {
			ps = getString(R.string.common_no_change);
		}

		String[] texts = new String[4];
		texts[0] = ticket.label;
		// The outcome word comes from ticket.kind, not from price, so a winner whose coins did not
		// change still reads as a win.
		if (ticket.kind > 0) {
			texts[1] = getString(R.string.chess_win);
		} else if (ticket.kind < 0) {
			texts[1] = getString(R.string.chess_lose);
		} else {
			texts[1] = getString(R.string.chess_draw);
		}
		texts[2] = ms;
		texts[3] = ps;

		return texts;
	}

	/**
	 * Restarts the turn countdown. Any pending HANDLE_TIMEOUT_EVENT2 is removed first, so only the
	 * new message stays queued. A new one is posted only when a game runs unpaused and at least
	 * one whole second remains: 120000 ms gives 120 seconds, while 999 ms gives 0 and posts
	 * nothing. The visible timer moves to the local side when currentTurnColor is the local user's
	 * id.
	 */
	private void updateTurnTimer() {
		countdownSeconds = (int) (turnMillis / 1000);
		handler.removeMessages(HANDLE_TIMEOUT_EVENT2);

		if (countdownSeconds > 0 && gameStarted && (!paused)) {
			handler.sendMessage(handler.obtainMessage(HANDLE_TIMEOUT_EVENT2));
			if (currentTurnColor == Session.player.id) {
				timer0.setVisibility(View.VISIBLE);
				timer2.setVisibility(View.INVISIBLE);
			} else {
				timer0.setVisibility(View.INVISIBLE);
				timer2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Stops play without clearing gameStarted. paused becomes true, the turn owner goes to -1, all
	 * clocks go to zero and the countdown message is removed, then the device vibrates. Callers
	 * add clearReadyFlags or refresh calls as they need.
	 */
	private void resetGame() {
		paused = true;
		currentTurnColor = -1;

		turnMillis = 0L;
		timeLeftSelf = 0L;
		timeLeftOpp = 0L;
		handler.removeMessages(HANDLE_TIMEOUT_EVENT2);

		AppUtils.vibrate2(this);
	}

	/**
	 * The online flag of each Profile acts as its ready state in this class. This marks every seat
	 * unready, empty seats included.
	 */
	private void clearReadyFlags() {
		for (Iterator it1 = players.iterator(); it1.hasNext();) {
			Profile p1 = (Profile) it1.next();
			p1.online = false;
		}
	}

	/**
	 * Sends the chat bar text for this table and shows it at once in the local bubble as a message
	 * from the local user, then clears and hides the bar and the keyboard. Empty text only shows a
	 * toast.
	 */
	final void sendChat() {
		String chatContent = chatEditText.getText().toString();
		if (chatContent.length() > 0) {
			GameClient.sendByteStringUtf(session.kind, session.slot,
					chatEditText.getText().toString());
			SaveSlot msg = new SaveSlot();
			msg.slotId = Session.player.id;
			msg.description = chatContent;

			appendChatMessage(msg);
			chatEditText.setText("");
			chatLayout.setVisibility(View.GONE);
			inputMethodManager.hideSoftInputFromWindow(
					chatEditText.getWindowToken(), 0);
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.toast_msg_chat_content_invalid, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Rebuilds the ready button and both status labels from gameStarted, paused and the ready
	 * flags. In a running game the button is disabled. After a finished game it reads "continue"
	 * and the timers are hidden. Before a game, the session.count player gets "start" and the
	 * others "ready" or "unready" by their own flag, and the button stays disabled while
	 * CardUtils.countCards(players) is below 2. The labels are cleared, then the session.count
	 * player's label always reads ready and the other one only when that player is ready.
	 */
	private void refreshButtons() {
		readyButton.setEnabled(true);
		playerTime0.setText("");
		playerTime2.setText("");
		if (gameStarted) {
			if (!paused) {
				readyButton.setEnabled(false);
			} else {
				timer0.setVisibility(View.INVISIBLE);
				timer2.setVisibility(View.INVISIBLE);
				readyButton.setText(R.string.common_continue);
			}
		} else {
			if (session.count == Session.player.id)
				readyButton.setText(R.string.common_start);
			else if (((Profile) players.get(myIndex)).online)
				readyButton.setText(R.string.common_unready_sort);
			else
				readyButton.setText(R.string.common_ready);

			timer0.setVisibility(View.INVISIBLE);
			timer2.setVisibility(View.INVISIBLE);
			if (CardUtils.countCards(players) < 2) {
				readyButton.setEnabled(false);
			}
		}

		if (Session.player.id == session.count) {
			playerTime0.setText(R.string.common_readyed_short);
			if (((Profile) players.get(1 - myIndex)).online) {
				playerTime2.setText(R.string.common_readyed_short);
			}
		} else {
			playerTime2.setText(R.string.common_readyed_short);
			if (((Profile) players.get(myIndex)).online) {
				playerTime0.setText(R.string.common_readyed_short);
			}
		}
	}

	/**
	 * session.timestamp is the table's bet in this class; it is shown with a trailing "$".
	 */
	private void refreshBetMoney() {
		moneyText.setText(new StringBuilder().append(AppUtils.formatNumber(session.timestamp)).append("$").toString());
	}

	/**
	 * Finds the seat whose id equals session.count and, if the other seat holds a positive id,
	 * takes that as the opponent. When one is found, its view (index 0 if it is the local user) is
	 * shown with its ready flag; otherwise the far view is hidden. With players [42, -1] and
	 * session.count 42, no opponent is found and view 1 is hidden.
	 */
	private void refreshOpponentView() {
		int opponentIndex = -1;
		for (int i = 0; i < players.size(); i++) {
			// Profile.id is compared with user ids throughout this class. Only a positive id
			// counts as an occupied opponent seat; a vacated seat is set to -1.
			if (((Profile) players.get(i)).id == session.count) {
				if (((Profile) players.get(1 - i)).id > 0) {
					opponentIndex = 1 - i;
					break;
				}
			}
		}

		if (opponentIndex != -1) {
			Profile p = (Profile) players.get(opponentIndex);
			int idx = (p.id == Session.player.id) ? 0 : 1;
			playerViews[idx].setVisibility(View.VISIBLE);
			playerViews[idx].setReady(p.online);
		} else {
			playerViews[1].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Puts the host badge on the local view when the local user's id equals session.count and on
	 * the far view otherwise. myTurn here compares with session.count, not with currentTurnColor.
	 */
	private void updatePlayerViewsTurn() {
		boolean myTurn = (Session.player.id == session.count);
		playerViews[0].setHost(myTurn);
		playerViews[1].setHost(!myTurn);
	}

	/**
	 * Both labels use formatCountdown. When the local user is session.count, their own clock goes
	 * on the local label; otherwise the two clocks are swapped.
	 */
	private void refreshTimes() {
		if (session.count == Session.player.id) {
			playerTime0.setText(AppUtils.formatCountdown(timeLeftSelf));
			playerTime2.setText(AppUtils.formatCountdown(timeLeftOpp));
		} else {
			playerTime0.setText(AppUtils.formatCountdown(timeLeftOpp));
			playerTime2.setText(AppUtils.formatCountdown(timeLeftSelf));
		}
	}

	/**
	 * Opens the room's board list again with the same room extras.
	 */
	final void openBoardList() {
		if (!TextUtils.isEmpty(action)) {
			Intent intent = new Intent(this, BoardListActivity.class);
			intent.putExtra("extra_room_id", roomId);
			intent.putExtra("extra_room_level", roomLevel);
			intent.putExtra("extra_room_name", roomName);
			startActivity(intent);
		}
	}

	/**
	 * Tells the server this table is left, then finishes the activity. Callers that also want the
	 * list call openBoardList before or after it.
	 */
	public final void leaveRoom() {
		GameClient.sendTwoBytesAlt(session.kind, session.slot);
		finish();
	}

	/**
	 * Events for another kind and slot are ignored here, as in the other table callbacks.
	 */
	public final void onGameClosed(byte kind, byte slot) {
		if (session.kind == kind && session.slot == slot) {
			resetGame();
			clearReadyFlags();
		}
	}

	/**
	 * Acts only when the kick is for this table and names the local user: it shows a toast,
	 * finishes the activity and opens the board list.
	 */
	public final void onKicked(byte kind, byte slot, int target) {
		if (session.kind != kind || session.slot != slot
				|| target != Session.player.id)
			return;
		Toast.makeText(getBaseContext(), R.string.tien_len_msg_you_are_kicked,
				Toast.LENGTH_SHORT).show();
		finish();
		openBoardList();
	}

	/**
	 * Chat from another table is dropped; the sender id in msg decides which bubble shows it.
	 */
	public final void onChatReceived(byte kind, byte slot, SaveSlot msg) {
		if (session.kind != kind || session.slot != slot)
			return;
		appendChatMessage(msg);
	}

	/**
	 * The value is passed unchanged to the board driver's beginPromotion.
	 */
	public final void onBoardAction(int action) {
		boardAnimator.beginPromotion(action);
	}

	/**
	 * Player pi's seat is emptied (id -1, status 3) and pj becomes session.count. After that,
	 * all ready flags are cleared and the countdown is stopped.
	 */
	public final void onTurnChanged(int pi, int pj) {
		session.count = pj;
		for (Iterator it1 = players.iterator(); it1.hasNext();) {
			Profile p1 = (Profile) it1.next();
			if (p1.id == pi) {
				p1.id = -1;
				p1.setName("");
				p1.setPoints(0);
				p1.online = false;
				p1.status = 3;
				break;
			}
		}

		clearReadyFlags();
		// The far view is hidden first; refreshOpponentView below shows a view again only if an
		// opponent with a positive id remains.
		playerViews[1].setVisibility(View.INVISIBLE);

		handler.removeMessages(HANDLE_TIMEOUT_EVENT2);
		updatePlayerViewsTurn();
		refreshOpponentView();
		refreshButtons();

		boolean myTurn = (pj == Session.player.id);
		// Only the new session.count player's menu gets setReady(true); nothing here clears the
		// flag.
		if (myTurn)
			menuBar.setReady(true);
		// States 3 and 4 are the ones set at game start and game end. In those states only the
		// player count is updated; in any other state the bar goes back to state 2, as in
		// onCreate.
		if (menuBar.getState() == 3 || menuBar.getState() == 4) {
			menuBar.setPlayerCount(CardUtils.countCards(players));
		} else {
			menuBar.setPlayerCount(CardUtils.countCards(players));
			menuBar.setState(2);
		}
	}

	/**
	 * A new bet for this table is stored in session.timestamp and clears every ready flag before
	 * the views and the menu are refreshed.
	 */
	public final void onMoneyChanged(int kind, int slot, int money) {
		if (session.kind != kind || session.slot != slot)
			return;
		session.timestamp = money;

		clearReadyFlags();
		refreshOpponentView();
		refreshBetMoney();
		refreshButtons();
		if (menuBar.getState() == 3 || menuBar.getState() == 4) {
			menuBar.setPlayerCount(CardUtils.countCards(players));
		} else {
			menuBar.setPlayerCount(CardUtils.countCards(players));
			menuBar.setState(2);
		}
	}

	/**
	 * Puts the newcomer into seat idx as unready with status -1. The far view is bound whatever
	 * idx is.
	 */
	public final void onPlayerJoined(int idx, Profile p) {
		p.online = false;
		p.status = -1;

		players.set(idx, p);
		playerViews[1].bindPlayer(p);
		playerViews[1].setVisibility(View.VISIBLE);

		refreshButtons();
		menuBar.setPlayerCount(CardUtils.countCards(players));
	}

	/**
	 * Updates the matching seat's flag. An unknown id, or the session.count player, stops after
	 * that with no view change. For the local user the menu goes to state 1 when ready and
	 * otherwise falls back as in onTurnChanged. An opponent who gets ready also has the ready text
	 * posted in their bubble.
	 */
	public final void onReadyChanged(int playerId, boolean ready) {
		String playerName = null;
		for (Iterator it1 = players.iterator(); it1.hasNext();) {
			Profile p1 = (Profile) it1.next();
			if (p1.id == playerId) {
				p1.online = ready;
				playerName = p1.name;
				break;
			}
		}

		if (playerId == session.count || playerName == null)
			return;
		int idx = playerId == Session.player.id ? 0 : 1;

		playerViews[idx].setReady(ready);

		if (playerId != Session.player.id) {
			if (ready) {
				SaveSlot message = new SaveSlot();
				message.slotId = playerId;
				message.description = getString(R.string.common_readyed);
				appendChatMessage(message);
			}
		} else {
			if (ready) {
				menuBar.setState(1);
			} else if (menuBar.getState() == 3 || menuBar.getState() == 4) {
				menuBar.setPlayerCount(CardUtils.countCards(players));
			} else {
				menuBar.setPlayerCount(CardUtils.countCards(players));
				menuBar.setState(2);
			}
		}
		refreshButtons();
	}

	/**
	 * Sends s as a private message only when a player other than the local user is picked and s is
	 * not empty, then closes dialog 11 and confirms with a toast.
	 */
	public final void onReplySent(String s) {
		if (targetPlayerId > 0 && targetPlayerId != Session.player.id
				&& !TextUtils.isEmpty(s)) {
			GameClient.sendIntString(targetPlayerId, s);

			dismissDialog(11);
			Toast.makeText(getBaseContext(),
					R.string.message_reply_sent_successful, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Applies each result ticket. The local user's session coins and points are credited, the
	 * matching seat Profile gets its name, avatar id and percent filled in, its own points and
	 * coins are updated and its seat view is refreshed. The local user's strings go to win_texts
	 * and the other player's to texts, so the dialog shows the opponent in the first row and the
	 * local user in the second. The game is then reset and a non-cancelable result dialog is
	 * shown.
	 */
	public final void onGameFinished(ArrayList tickets) {
		String[] texts = new String[] { null, null, null, null };
		String[] win_texts = new String[] { null, null, null, null };
		int N = tickets.size();

		// handle result
		for (int i = 0; i < N; i++) {
			Ticket ticket = (Ticket) tickets.get(i);
			if (ticket.ticketId == Session.player.id) {
				Session.player.addCoins(ticket.price);
				int value = Session.player.getPoints() + ticket.quantity;
				// Points never go below 0: 10 points with a quantity of -25 become 0, not -15.
				if (value < 0) {
					value = 0;
				}
				Session.player.setPoints(value);
			}

			for (Iterator it1 = players.iterator(); it1.hasNext();) {
				Profile p1 = (Profile) it1.next();
				if (ticket.ticketId != p1.id)
					continue;

				// label and code are filled in here because buildResultStrings reads them.
				ticket.label = p1.name;
				ticket.flags = p1.avatarId;
				// Integer division truncates toward zero, so 37 points against 200 level points
				// gives 18 and -37 gives -18. p1.score.right must be non-zero here.
				ticket.code = ticket.quantity * 100 / p1.score.right;

				int value = p1.getPoints() + ticket.quantity;
				if (value < 0) {
					value = 0;
				}
				p1.setPoints(value);
				p1.addCoins(ticket.price);

				int idx = (p1.id == Session.player.id) ? 0 : 1;
				playerViews[idx].setMoney(p1.moneyText);
				playerViews[idx].setLevelInfo(p1.score);

				if (ticket.ticketId == Session.player.id) {
					win_texts = buildResultStrings(ticket);
				} else {
					texts = buildResultStrings(ticket);
				}
			}
		}

		// resetGame keeps gameStarted true, so refreshButtons now shows the continue text until
		// the user taps it.
		resetGame();
		clearReadyFlags();
		refreshButtons();

		// The seats' avatar ids are passed to loadImageInto as the avatar images. ava_1 shows the
		// opponent and ava_2 the local user.
		short oppRank = ((Profile) players.get(1 - myIndex)).avatarId;
		short myImg = ((Profile) players.get(myIndex)).avatarId;
		String line1 = new StringBuilder().append(texts[0]).append(": ").append(texts[1]).toString();
		String line2 = new StringBuilder().append(win_texts[0]).append(": ").append(win_texts[1]).toString();
		String line3 = new StringBuilder().append(" ").append(texts[2]).toString();
		String line4 = new StringBuilder().append(" ").append(win_texts[2]).toString();
		String line5 = new StringBuilder().append(" ").append(texts[3]).toString();
		String line6 = new StringBuilder().append(" ").append(win_texts[3]).toString();

		View dialogLayout = LayoutInflater.from(this).inflate(R.layout.chess_finish_dialog_layout, null);

		ImageView ava_1 = (ImageView) dialogLayout.findViewById(R.id.avatar_1);
		TextView rst_1 = (TextView) dialogLayout.findViewById(R.id.result_txt_1);
		rst_1.setText(line1);

		TextView money_1 = (TextView) dialogLayout.findViewById(R.id.money_txt_1);
		money_1.setText(new StringBuilder().append(getResources().getString(R.string.co_vua_dialog_tien)).append(line3).toString());

		TextView level_1 = (TextView) dialogLayout.findViewById(R.id.level_txt_1);
		level_1.setText(new StringBuilder().append(getResources().getString(R.string.co_vua_dialog_cap)).append(line5).toString());

		ImageView ava_2 = (ImageView) dialogLayout.findViewById(R.id.avatar_2);
		TextView rst_2 = (TextView) dialogLayout.findViewById(R.id.result_txt_2);
		rst_2.setText(line2);

		TextView money_2 = (TextView) dialogLayout.findViewById(R.id.money_txt_2);
		money_2.setText(new StringBuilder().append(getResources().getString(R.string.co_vua_dialog_tien)).append(line4).toString());

		TextView level_2 = (TextView) dialogLayout.findViewById(R.id.level_txt_2);
		level_2.setText(new StringBuilder().append(getResources().getString(R.string.co_vua_dialog_cap)).append(line6).toString());

		AppUtils.loadImageInto(this, oppRank, ava_1);
		AppUtils.loadImageInto(this, myImg, ava_2);
		CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
		dialogBuilder.setNegativeButton(R.string.dialog_ok,
				new EmptyDialogListener(CoVuaBoardActivity.this));
		dialogBuilder.setCustomView(dialogLayout);
		dialogBuilder.setCancelable(false);
		resultDialog = dialogBuilder.create();
		resultDialog.show();
		// State 4 marks the finished game; onTurnChanged, onMoneyChanged and onReadyChanged keep
		// it instead of returning to state 2.
		menuBar.setState(4);
	}

	/**
	 * Starts play for this table. info.roomSize holds the id of the first mover. If that is the
	 * local user, the board is flipped and the local user is playerSide. Otherwise the opponent is
	 * playerSide and moveSent is set, as onMoveReceived does when the next move is not the local
	 * user's.
	 */
	public final void onGameStarted(RoomPacket info) {
		if (session.slot != info.roomMode || session.kind != info.roomCode)
			return;
		gameStarted = true;
		paused = false;

		currentTurnColor = info.roomSize;
		// initMillis is 2*60*10*1000 = 1,200,000 ms, or 20 minutes per side, while each turn gets
		// 120,000 ms, or 2 minutes.
		int initMillis = 2 * 60 * 10 * 1000;
		turnMillis = 120000L;
		timeLeftSelf = initMillis;
		timeLeftOpp = initMillis;
		turnStartTime = System.currentTimeMillis();

		boolean myTurn = (info.roomSize == Session.player.id);
		if (myTurn) {
			boardAnimator.flipped = true;
			boardAnimator.playerSide = Session.player.id;
			boardAnimator.opponentSide = ((Profile) players.get(1 - myIndex)).id;
		} else {
			boardAnimator.flipped = false;
			boardAnimator.playerSide = ((Profile) players.get(1 - myIndex)).id;
			boardAnimator.opponentSide = Session.player.id;
			boardAnimator.moveSent = true;
		}
		boardAnimator.turn = info.roomSize;
		ChessGame.resetBoard(boardAnimator);
		// The red side is given to the local user exactly when they move first.
		boardView.setRedSide(myTurn);
		refreshButtons();

		refreshTimes();
		updateTurnTimer();

		// Announces the first mover in the chat, in the bubble of whoever moves first.
		String firstMover = CardUtils.nameOfCard(players, info.roomSize);
		SaveSlot message = new SaveSlot();
		message.slotId = info.roomSize;
		message.description = new StringBuilder().append(firstMover).append(" ").append(getText(R.string.tien_len_msg_first_fire))
				.toString();
		appendChatMessage(message);
		menuBar.setState(3);

		AppUtils.vibrate2(this);
	}

	/**
	 * Charges the time since the last move to the mover's clock, capped at one turn: a move after
	 * 150 s costs 120,000 ms and a move after 30 s costs 30,000 ms. resultUser is compared with
	 * session.count to pick the clock, and resultScore becomes the player to move. The turn start
	 * is reset and the countdown restarted before the board applies the move, and the device
	 * vibrates when the local user is next.
	 */
	public final void onMoveReceived(ResultPacket move, byte val) {
		long advanceMillis = System.currentTimeMillis() - turnStartTime;
		advanceMillis = advanceMillis > 120000L ? 120000L : advanceMillis;
		if (move.resultUser == session.count)
			timeLeftSelf -= advanceMillis;
		else
			timeLeftOpp -= advanceMillis;
		currentTurnColor = move.resultScore;
		turnStartTime = System.currentTimeMillis();
		refreshTimes();
		updateTurnTimer();

		if (move.resultScore == Session.player.id) {
			boardAnimator.moveSent = false;
		} else {
			boardAnimator.moveSent = true;
		}
		boardAnimator.applyMove(val, move.resultUser, move.resultRank, move.resultState, move.resultScore);
		if (move.resultScore == Session.player.id) {
			AppUtils.vibrate2(this);
		}
	}

	/**
	 * Opens dialog 12 so the local user can answer the opponent's draw offer.
	 */
	public final void onDrawRequested(byte kind, byte slot) {
		if (session.kind != kind || session.slot != slot)
			return;
		showDialog(12);
	}

	public final void onGameAborted(byte kind, byte slot) {
		if (session.kind != kind || session.slot != slot)
			return;
		resetGame();
		clearReadyFlags();
	}

	/**
	 * Uses the other seat's id as sender, so appendChatMessage puts the refusal text in the
	 * opponent's bubble.
	 */
	public final void onDrawDeclined(byte kind, byte slot) {
		if (session.kind != kind || session.slot != slot)
			return;
		SaveSlot info = new SaveSlot();
		info.slotId = ((Profile) players.get(1 - myIndex)).id;
		info.description = getString(R.string.chess_opp_not_agree);
		appendChatMessage(info);
	}

	/**
	 * Unlike onGameAborted, ready flags are kept; only the game state is reset and the views
	 * refreshed.
	 */
	public final void onOpponentReset(byte kind, byte slot) {
		if (session.kind != kind || session.slot != slot)
			return;
		resetGame();
		refreshOpponentView();
		refreshButtons();
	}

	// :: event Handlers
	public void onChatClicked(View view) {
		// Shows the chat bar, forces the soft keyboard up and focuses chatEditText.
		chatLayout.setVisibility(View.VISIBLE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		inputMethodManager
				.showSoftInput(chatEditText, InputMethodManager.SHOW_FORCED);
		chatEditText.requestFocus();
	}

	/**
	 * Leaves the finished-game state. Clearing gameStarted lets refreshButtons show ready or start
	 * again; the board view is cleared and the menu returns to state 2.
	 */
	public void onContinueClicked(View view) {
		gameStarted = false;
		updatePlayerViewsTurn();
		refreshOpponentView();
		refreshButtons();
		boardView.reset();
		menuBar.setState(2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.co_vua_board_layout);

		// The two view ids ending in 0 and 2 are the local and far seats; the same pairing holds
		// for the time labels and timers below.
		boardView = (CoVuaOnBoardView) findViewById(R.id.co_tuong_board_cards);
		menuBar = (MenuChessView) findViewById(R.id.menubar);
		playerViews = new PlayerOnBoardView[] {
				(PlayerOnBoardView) findViewById(R.id.co_tuong_board_player_0),
				(PlayerOnBoardView) findViewById(R.id.co_tuong_board_player_2) };
		chatViews = new ChatMessageView[2];
		moneyText = (TextView) findViewById(R.id.co_tuong_board_bet_money);

		playerTime2 = (TextView) findViewById(R.id.co_tuong_board_player_time_2);
		playerTime0 = (TextView) findViewById(R.id.co_tuong_board_player_time_0);
		readyButton = (Button) findViewById(R.id.btnready);

		timer2 = (TimerView) findViewById(R.id.co_tuong_board_timer_2);
		timer0 = (TimerView) findViewById(R.id.co_tuong_board_timer_0);

		chatLayout = (LinearLayout) findViewById(R.id.chatLayout);
		chatEditText = (EditText) findViewById(R.id.txtChat);
		chatEditText.setOnEditorActionListener(new CoVuaChatBarEditorListener(this));
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// server events delivered to the handler
		startListening(new int[] { 12, 14, 16, 9, 11, 20, 21, 54, 34, 10, 19,
				32, 23, 24, 25, 26, 27, 37, 91, 62 }, handler);

		// Setup needs Session.mode 9 and a non-empty session.items. Otherwise initialized stays
		// false and the activity finishes.
		session = Cart.getInstance();
		boolean initialized = false;
		// 9: chess game type
		if (Session.mode == 9) {
			if ((session.items != null) && (session.items.size() != 0)) {
				boardView.setVisibility(View.VISIBLE);
				Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
				screenWidth = display.getWidth();
				boardView.setMoveListener(new CoVuaMoveListener(this));
				boardAnimator = new ChessGame(boardView);
				players = session.items;
				int N = players.size();
				// myIndex is the local user's index in players; every later seat lookup uses it
				// and 1 - myIndex.
				for (int i = 0; i < N; i++) {
					Profile p1 = (Profile) players.get(i);
					if (p1.id == Session.player.id) {
						myIndex = i;
						playerViews[0].bindPlayer(p1);
						playerViews[0].setVisibility(View.VISIBLE);
						break;
					}
				}
				Profile p2 = (Profile) players.get(1 - myIndex);
				if (p2.id > 0) {
					playerViews[1].bindPlayer(p2);
					playerViews[1].setVisibility(View.VISIBLE);
				} else {
					playerViews[1].setVisibility(View.INVISIBLE);
				}
				int countId = session.count;
				session.count = countId;
				// The session.count player is marked ready from the start, which matches
				// refreshButtons always labelling that side ready.
				for (Iterator it1 = players.iterator(); it1.hasNext();) {
					Profile p1 = (Profile) it1.next();
					if (p1.id == countId) {
						p1.online = true;
						break;
					}
				}
				boolean myTurn = (session.count == Session.player.id);
				menuBar.setReady(myTurn);
				updatePlayerViewsTurn();
				refreshBetMoney();
				refreshButtons();
				menuBar.setPlayerCount(CardUtils.countCards(players));
				menuBar.setState(2);
				initialized = true;
			}
		}
		// finish() does not return from onCreate, so the intent extras below are still read.
		if (!initialized)
			finish();

		final Bundle args = getIntent().getExtras();
		if (args != null) {
			roomId = args.getByte("extra_room_id");
			roomLevel = args.getByte("extra_room_level");
			roomName = args.getString("extra_room_name");
		}
		action = getIntent().getAction();
		if (TextUtils.isEmpty(action)) {
			action = "DEFAULT";
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		LayoutInflater dialogInflater = LayoutInflater.from(this);

		// Each id's dialog is built once and reused by the managed-dialog calls, so the input
		// fields kept in members are emptied in onPrepareDialog instead of being rebuilt.
		switch (id) {
		case 1: { // bet money
			View input1 = dialogInflater.inflate(
					R.layout.dialog_input_value, null);
			TextView title = (TextView) input1.findViewById(R.id.dlg_input_title);
			moneyInput = (EditText) input1.findViewById(R.id.dlg_input_value);
			title.setText(R.string.tien_len_setting_money_title);
			// Number-only input; applyBetMoney still rejects text it cannot parse.
			moneyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			moneyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			moneyInput.setOnEditorActionListener(new CoVuaPasswordEditorListener(
					this));
			dialog = new CustomDialogBuilder(this)
					.setCustomView(input1)
					.setPositiveButton(R.string.dialog_ok,
							new CoVuaPasswordClickListener(this))
					.setNegativeButton(R.string.dialog_cancel, null).create();
			break;
		}
		case 2: { // password
			View input2 = dialogInflater.inflate(
					R.layout.dialog_input_value, null);
			TextView title = (TextView) input2.findViewById(R.id.dlg_input_title);
			title.setText(R.string.tien_len_setting_pass_title);
			passwordInput = (EditText) input2.findViewById(R.id.dlg_input_value);
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			dialog = new CustomDialogBuilder(this)
					.setCustomView(input2)
					.setPositiveButton(R.string.dialog_ok,
							new CoVuaSetPasswordClickListener(this))
					.setNegativeButton(R.string.dialog_cancel, null).create();
			break;
		}
		case 4: { // user details
			userDetailsView = dialogInflater.inflate(
					R.layout.user_details_dialog_layout, null);
			dialog = new CustomDialogBuilder(this)
					.setTitle(R.string.user_details_dialog_title)
					.setCustomView(userDetailsView)
					.setPositiveButton(R.string.dialog_ok,
							(DialogInterface.OnClickListener) null).create();
			break;
		}
		case 5: { // exit game
			dialog = new CustomDialogBuilder(this)
					.setMessage(R.string.tien_len_msg_do_you_want_exit)
					.setPositiveButton(R.string.dialog_ok,
							new CoVuaResetClickListener(this))
					.setNegativeButton(R.string.dialog_cancel, null).create();
			break;
		}
		case 6: { // comment to admin
			View input6 = dialogInflater.inflate(R.layout.dialog_text_entry, null);
			feedbackInput = (EditText) input6.findViewById(R.id.dialog_text_input);
			dialog = new CustomDialogBuilder(this)
					.setTitle(R.string.dialog_title_send_comment_to_admin)
					.setCustomView(input6)
					.setPositiveButton(R.string.dialog_ok,
							new CoVuaCommentClickListener(this)).create();
			break;
		}
		case 7: { // chat input
			View input7 = dialogInflater.inflate(R.layout.dialog_text_entry, null);
			chatDialogInput = (EditText) input7.findViewById(R.id.dialog_text_input);
			chatDialogInput.setOnEditorActionListener(new CoVuaSubmitEditorListener(
					this));
			dialog = new CustomDialogBuilder(this)
					.setTitle(R.string.dialog_title_chat_input)
					.setCustomView(input7)
					.setPositiveButton(R.string.dialog_ok,
							new CoVuaCloseClickListener(this)).create();
			break;
		}
		case 9: { // actions on player
			dialog = new CustomDialogBuilder(this)
					.setTitle(R.string.dialog_title_choose_action)
					.setItems(R.array.actions_on_player_normal,
							new CoVuaSubMenuItemClickListener(this)).create();
			break;
		}
		case 10: { // actions on player, as owner
			dialog = new CustomDialogBuilder(this)
					.setTitle(R.string.dialog_title_choose_action)
					.setItems(R.array.actions_on_player_owner,
							new CoVuaMenuItemClickListener(this)).create();
			break;
		}
		case 11: { // send message to player
			View input9 = dialogInflater.inflate(R.layout.dialog_input_value, null);
			((TextView) input9.findViewById(R.id.dlg_input_title)).setVisibility(View.GONE);
			replyInput = (EditText) input9.findViewById(R.id.dlg_input_value);
			replyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// Private messages are capped at 40 characters.
			replyInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					40) });
			replyInput.setOnEditorActionListener(new CoVuaEditorActionListener(
					this));
			dialog = new CustomDialogBuilder(this)
					.setTitle(R.string.dialog_title_choose_action)
					.setCustomView(input9)
					.setPositiveButton(R.string.dialog_ok,
							new CoVuaSendChatListener(this))
					.setNegativeButton(R.string.dialog_cancel, null).create();
			break;
		}
		case 12: { // accept draw
			dialog = new CustomDialogBuilder(this)
					.setMessage(R.string.chess_opp_want_draw)
					.setPositiveButton(R.string.dialog_yes,
							new CoVuaConfirmTrueListener(this))
					.setNegativeButton(R.string.dialog_no,
							new CoVuaConfirmFalseListener(this)).create();
			break;
		}
		case 13: { // give up
			dialog = new CustomDialogBuilder(this)
					.setMessage(R.string.chess_lose_confirm)
					.setPositiveButton(R.string.dialog_yes,
							new CoVuaConfirmListener(this))
					.setNegativeButton(R.string.dialog_no, null).create();
			break;
		}
		case 14: { // ask for draw
			dialog = new CustomDialogBuilder(this)
					.setMessage(R.string.chess_draw_confirm)
					.setPositiveButton(R.string.dialog_yes,
							new CoVuaCancelListener(this))
					.setNegativeButton(R.string.dialog_no, null).create();
			break;
		}
		// Ids not handled here go to the base activity.
		default: {
			dialog = super.onCreateDialog(id);
			break;
		}
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// session.clear() empties the shared Cart, so a later board screen needs fresh room state.
		// The popups, the countdown message, the server listener and the result dialog are then
		// released before the base teardown.
		session.clear();
		if (inviteMenu != null)
			inviteMenu.dismiss();
		if (settingMenu != null)
			settingMenu.dismiss();
		if (emoticonsMenu != null) {
			emoticonsMenu.dismiss();
		}
		handler.removeMessages(HANDLE_TIMEOUT_EVENT2);
		stopListening();
		if (resultDialog != null) {
			resultDialog.dismiss();
		}
		super.onDestroy();
	}

	public void onEmoticonsClicked(View view) {
		// The emoticon popup is built on the first tap and reused after that.
		if (emoticonsMenu == null) {
			emoticonsMenu = new ActionPopupMenu(view);
			EmoticonsView etsv = new EmoticonsView(getBaseContext());
			etsv.setListener(new CoVuaEventHandler(CoVuaBoardActivity.this));
			emoticonsMenu.addTrack(etsv);
		}
		emoticonsMenu.showAtAnchor();
	}

	public void onFeedbackClicked(View view) {
		showDialog(6);
	}

	public void onInviteClicked(View view) {
		// Unlike the settings menu, the invite popup is rebuilt with three new items on every tap.
		inviteMenu = new ActionPopupMenu(view);
		PopupMenuItem item_1 = new PopupMenuItem();
		item_1.setLabel(getResources().getString(R.string.tien_len_menu_invite_waiting_room));
		item_1.setClickListener(new CoVuaWaitingRoomListener(this));
		PopupMenuItem item_2 = new PopupMenuItem();
		item_2.setLabel(getResources().getString(R.string.tien_len_menu_invite_friend_list));
		item_2.setClickListener(new CoVuaInviteFriendListener(this));
		PopupMenuItem item_3 = new PopupMenuItem();
		item_3.setLabel(getResources().getString(R.string.tien_len_menu_invite_strongest_players));
		item_3.setClickListener(new CoVuaTopRateListener(this));
		inviteMenu.addItem(item_1);
		inviteMenu.addItem(item_2);
		inviteMenu.addItem(item_3);
		inviteMenu.rebuildItems();
		inviteMenu.updatePosition();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open chat bar. During a running game it asks to confirm the exit
		// with dialog 5; otherwise it opens the board list and leaves the room. The key is
		// consumed in all three cases.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (chatLayout.getVisibility() == View.VISIBLE) {
				chatLayout.setVisibility(View.GONE);
			} else if (gameStarted && (!paused)) {
				showDialog(5);
			} else {
				openBoardList();
				leaveRoom();
			}
			return true;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onLeaveClicked(View view) {
		// Same rule as the back key: confirmation during a running game, otherwise an immediate
		// leave.
		if (gameStarted && (!paused)) {
			showDialog(5);
		} else {
			leaveRoom();
			openBoardList();
		}
	}

	public void onMatKhauClicked(View view) {
		showDialog(2);
	}

	public void onMessageClicked(View view) {
		Intent intent = new Intent(this, MessagesActivity.class);
		startActivity(intent);
	}

	/**
	 * The local view targets myIndex and the far view the other seat. For another player, dialog 9
	 * is shown during play or for non-hosts, and dialog 10 when the local id equals session.count
	 * outside play. Tapping oneself shows the loading state and sends the local user's own id.
	 */
	public void onPlayerClicked(View view) {
		targetPlayerId = -1;
		targetPlayerName = "";
		int idx = (view == playerViews[0]) ? myIndex : (1 - myIndex);
		targetPlayerId = ((Profile) players.get(idx)).id;
		targetPlayerName = ((Profile) players.get(idx)).name;
		if (targetPlayerId != Session.player.id) {
			if (gameStarted && (!paused)) {
				showDialog(9);
			} else if (session.count == Session.player.id) {
				showDialog(10);
			} else {
				showDialog(9);
			}
		} else {
			showLoading();
			GameClient.sendIntNoFlush(targetPlayerId);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Empties the reused inputs each time a dialog opens, puts the picked name in the title of
		// dialog 11 and fills dialog 4 from profile.
		switch (id) {
		case 1: {
			moneyInput.setText("");
			break;
		}
		case 2: {
			passwordInput.setText("");
			break;
		}
		case 6: {
			feedbackInput.setText("");
			break;
		}
		case 7: {
			chatDialogInput.setText("");
			break;
		}
		case 11: {
			((CustomDialog) dialog).setTitle(getString(
					R.string.common_send_message_to, targetPlayerName));
			replyInput.setText("");
			break;
		}
		case 4: {
			userAvatar = (ImageView) userDetailsView
					.findViewById(R.id.user_details_dialog_avatar);
			((TextView) userDetailsView
					.findViewById(R.id.user_details_dialog_username))
					.setText(profile.username);
			((TextView) userDetailsView
					.findViewById(R.id.user_details_dialog_money))
					.setText(AppUtils.formatNumber(profile.money));
			((TextView) userDetailsView
					.findViewById(R.id.user_details_dialog_level))
					.setText(AppUtils.formatNumber(profile.level));
			((TextView) userDetailsView
					.findViewById(R.id.user_details_dialog_win)).setText(""
					+ profile.wins);
			((TextView) userDetailsView
					.findViewById(R.id.user_details_dialog_lose))
					.setText("" + profile.losses);
			TextView draw = (TextView) userDetailsView
					.findViewById(R.id.user_details_dialog_draw);
			draw.setText("" + profile.draws);
			((View) draw.getParent()).setVisibility(View.VISIBLE);
			((TextView) userDetailsView
					.findViewById(R.id.user_details_dialog_give_up))
					.setText("" + profile.giveUps);
			if (profile != null)
				AppUtils.loadImageInto(this, profile.avatarId, userAvatar);
			break;
		}
		}
	}

	/**
	 * One button has three roles: continue after a finished game, start for the session.count
	 * player, and a ready toggle for everyone else. During a running game it does nothing.
	 */
	public void onReadyClicked(View view) {
		if (gameStarted) {
			if (paused) {
				onContinueClicked(view);
				return;
			}
		} else {
			if (session.count == Session.player.id) {
				// The host may start only when at least one other seat is occupied, every occupied
				// seat is ready, and the host's coins cover the bet. Seats with id -1 are
				// skipped.
				int readyCount = 0;
				int notReadyCount = 0;
				for (Iterator it1 = players.iterator(); it1.hasNext();) {
					Profile p1 = (Profile) it1.next();
					if (p1.id != Session.player.id) {
						if (p1.id != -1) {
							if (p1.online) {
								readyCount++;
							} else {
								notReadyCount++;
							}
						}
					}
				}

				// With one opponent who is ready, readyCount is 1 and notReadyCount 0, so the coin
				// check runs. An empty far seat leaves readyCount at 0 and shows the unready
				// toast.
				if (readyCount == 0 || notReadyCount > 0) {
					Toast.makeText(getBaseContext(),
							R.string.tien_len_msg_unready, Toast.LENGTH_SHORT)
							.show();
					return;
				} else if (session.timestamp > Session.player.getCoins()) {
					Toast.makeText(getBaseContext(),
							R.string.tien_len_msg_not_enough_money,
							Toast.LENGTH_SHORT).show();
					return;
				}
				showLoading();
				GameClient.sendTwoBytes(session.kind, session.slot);
				return;
			}
			// ready is the toggled state. Only turning ready on needs coins at least equal to the
			// bet, so with 1000 coins and a bet of 1000 the request is sent, and unready is always
			// sent.
			boolean ready = !((Profile) players.get(myIndex)).online;
			if (ready && Session.player.getCoins() < session.timestamp) {
				Toast.makeText(getBaseContext(),
						R.string.tien_len_msg_not_enough_money,
						Toast.LENGTH_SHORT).show();
			} else {
				showLoading();
				GameClient.sendByteBoolean(session.kind, session.slot, ready);
			}
		}
	}

	public void onSendChatClicked(View view) {
		sendChat();
	}

	public void onSettingClicked(View view) {
		// The settings popup is built on the first tap with two items; updatePosition is called on
		// every tap.
		if (settingMenu == null) {
			settingMenu = new ActionPopupMenu(view);
			PopupMenuItem item_1 = new PopupMenuItem();
			item_1.setLabel(getResources().getString(R.string.tien_len_menu_setting_money));
			item_1.setClickListener(new CoVuaShowDialog1Listener(this));
			PopupMenuItem item_2 = new PopupMenuItem();
			item_2.setLabel(getResources().getString(R.string.tien_len_menu_setting_pass));
			item_2.setClickListener(new CoVuaShowDialog2Listener(this));
			settingMenu.addItem(item_1);
			settingMenu.addItem(item_2);
			settingMenu.rebuildItems();
		}
		settingMenu.updatePosition();
	}

	public void onSettingMoneyClicked(View view) {
		showDialog(1);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Any touch on the board area hides an open chat bar. Returning false lets the touched
		// view handle the event as well.
		switch (view.getId()) {
		case R.id.co_tuong_board: {
			if (chatLayout.getVisibility() == View.VISIBLE) {
				chatLayout.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.co_tuong_board_cards: {
			if (chatLayout.getVisibility() == View.VISIBLE) {
				chatLayout.setVisibility(View.GONE);
			}
			break;
		}
		}
		return false;
	}

	public void onXinHoaClicked(View view) {
		// Opens confirmation dialog 14; only its yes button's listener acts on the draw offer.
		showDialog(14);
	}

	public void onXinThuaClicked(View view) {
		// Opens confirmation dialog 13; only its yes button's listener acts on the resignation.
		showDialog(13);
	}
}
