/*
 * Runs the client screen for one four-seat card table. It keeps the local player list and a record
 * per player, maps players to the four on-screen seats, and turns server notifications into view
 * updates. Incoming packets reach the public on... methods, which check the board kind and slot
 * against the shared Cart session before they update players, playerStates, seatOrder and the card
 * board, and then refresh the seat views and the menu bar. Button callbacks send commands through
 * GameClient and XiDachCommandSender. onCreate must run first, because it binds the views, takes
 * the player list and computes the seatOrder that every seat lookup depends on; onGameState then
 * starts the turn phase that onGameEvent and scheduleTimer test for.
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
import vn.me.iwin.net.XiDachCommandSender;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.ui.BoardListActivity;
import vn.me.iwin.ui.MessagesActivity;
import vn.me.iwin.ui.views.ActionPopupMenu;
import vn.me.iwin.ui.views.ChatMessageView;
import vn.me.iwin.ui.views.CustomDialog;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.ui.views.EmoticonsView;
import vn.me.iwin.ui.views.MenuBarView;
import vn.me.iwin.ui.views.PopupMenuItem;
import vn.me.iwin.ui.views.PlayerOnBoardView;
import vn.me.iwin.ui.views.XiDachCardsOnBoardView;
import vn.me.iwin.util.AppUtils;

/**
 * Registers itself in onCreate as the touch listener of the board and card views, so a tap on
 * either one closes the chat bar.
 */
public class XiDachBoardActivity extends IWinActivity implements View.OnTouchListener {
    /* Views */
    private FrameLayout boardLayout;
    private MenuBarView menuBar;
    /**
     * Seat 0 to 3 views. They are package-visible so that the static helper moveTickerToSeat can
     * read their bounds.
     */
    PlayerOnBoardView playerView0, playerView1, playerView2, playerView3;
    /**
     * Holds the same four views as an array indexed by seat, so seat loops can write to
     * playerViews[i] while players.get(seatOrder[i]) gives that seat's player.
     */
    private PlayerOnBoardView[] playerViews;
    
    /**
     * Each one is looked up lazily in showChat the first time a message goes to its seat, and is
     * then reused.
     */
    private ChatMessageView chatMessage0, chatMessage1, chatMessage2, chatMessage3;
    private XiDachCardsOnBoardView cardsBoard;
    TextView ticker;
    LinearLayout tickerBorder;
    private TextView betMoneyText;

    /* Dialogs */
    EditText passwordInput, moneyInput, replyInput, feedbackInput;
    private EditText chatDialogInput;
    EditText chatEditText;
    LinearLayout chatLayout;
    UserDetails userProfile;
    private View detailsDialogView;
    private ImageView avatarView;
    private InputMethodManager inputMethodManager;

    /* Menu pop-ups */
    ActionPopupMenu inviteMenu, settingMenu, emoticonsMenu, checkCardsMenu;
    /* Ids from the intent extras */
    private byte gameId, roomId, roomLevel;
    private String roomName, action;

    /**
     * Read from the default display in onCreate; showChat caps chat bubbles at a quarter of
     * screenWidth.
     */
    private int screenWidth, screenHeight;
    
    /* Game core */
    /** Summary game states for all players (including self), keyed by name. */
    private HashMap playerStates = new HashMap();
    /** List of players in a room/board. */
    ArrayList players;
    /** Index of the local player in players, -1 if not found. */
    private int selfIndex = -1;
    /**
     * Seat order for all players. Index corresponds to device view order of
     * players, and the value corresponds to players.get(order). For example:
     * seatOrder[0] = 3 means that playerViews[0] is players.get(3)
     */
    int[] seatOrder = new int[4];
    /**
     * serverCards holds the local hand from onGameState and is kept, not copied. selectedCards
     * collects the local cards merged in onCardsDealt. resetRound empties both lists.
     */
    private ArrayList serverCards = new ArrayList(), selectedCards = new ArrayList();
    /**
     * Becomes true once onDealCards runs. While it is true, onContinueClicked does nothing and
     * onPlayerLeft leaves the menu state alone. onRoundStarted and onGameState set it back to
     * false.
     */
    private boolean dealt = false;
    private boolean playing;
    /**
     * roomJoined true together with gameStarted false is the turn phase. Only then are turn events
     * handled, the timer queued, and a leave confirmed by dialog. onGameState enters this phase,
     * and onRoundStarted and resetRound leave it.
     */
    boolean roomJoined;
    boolean gameStarted;
    /**
     * Set when the local player's own chat message starts with Q, q, N or n. It keeps the cards
     * disabled when addCard hands the turn back, and it blocks onFireCardsClicked.
     */
    boolean hasSurrendered = false;
    /**
     * Guards sendAction so that one action goes out per turn. addCard clears it when the local
     * player gets a card, and resetRound clears it too.
     */
    private boolean actionPending = false;
    /**
     * The shared Cart instance, taken in onCreate. Its kind and slot identify this board in every
     * outgoing command and are compared with each incoming packet; count holds the host's id.
     */
    Cart session;

    /**
     * Holds the id of the player whose turn it is, not a seat index. It is compared
     * against Session.player.id to decide whether it is our turn.
     */
    int currentTurnSeat = -1;
    /**
     * The remaining time handed to scheduleTimer. It is stored there before the -2 message is
     * queued on handler.
     */
    long timeLeft;
    /**
     * Id of the player last tapped in onPlayerClicked, used as the receiver in onReplySent. It is
     * -1 when the tapped seat is empty.
     */
    int replyTargetId = -1;
    private String replyTargetName = "";

    /**
     * Handles the messages this screen listens for, registered in onCreate, and the -2 message
     * queued by scheduleTimer and removed in onDestroy.
     */
    Handler handler = new XiDachMessageHandler(this);
    private XiDachCommandSender connection2 = XiDachCommandSender.getInstance();

    /* ------------------------------------------------------------------------
     * helpers
     * ------------------------------------------------------------------------ */
    private String getPlayerName(int level) {
	// The parameter is a player id, matched by linear scan. An id that is not in players gives the
	// empty string, so a turn notice for that id ends with a blank name.
	for (Iterator iterator = players.iterator(); iterator.hasNext();) {
	    Profile player = (Profile) iterator.next();
	    if (player.id == level) return player.name;
	}
	return "";
    }

    /* ------------------------------------------------------------------------
     * game protocol
     * ------------------------------------------------------------------------ */
    private void sendAction(byte act) {
	// A second call before the pending flag is cleared sends nothing. The cards and menu flag 2
	// are disabled before the three bytes go out, so the player cannot act twice while waiting.
	if (!actionPending) {
	    actionPending = true;
	    cardsBoard.setCardsEnabled(false);
	    menuBar.setEnabledFlag(2, false);
	    XiDachCommandSender.sendThreeBytes(this.session.kind, this.session.slot, act);
	}
    }

    /** A player got one more card; it is his turn now. */
    private void addCard(int level, byte card) {
	// Every card event moves the turn to the given id, whether or not that id has a seat.
	currentTurnSeat = level;
	if (level == Session.player.id) {
	    // Only the local player's own card reopens actions. Clearing actionPending lets sendAction
	    // send again.
	    actionPending = false;
	    if (!hasSurrendered) {
		cardsBoard.setCardsEnabled(true);
		menuBar.setEnabledFlag(2, true);
	    }
	}
	// An id with no seat still updates the turn and the pending state, but draws nothing.
	int order = AppUtils.indexOfItemById(seatOrder, players, level);
	if (order != -1) {
	    // cardCount is bumped on the seated player's record. A player without a record still gets
	    // the card drawn.
	    GameRecord state = (GameRecord) playerStates.get(((Profile) players.get(seatOrder[order])).name);
	    if (state != null) state.cardCount++;
	    // The card is drawn as Slot(card, 0).encode(), the same encoding showCards uses for whole
	    // hands.
	    Slot slot = new Slot(card, (byte) 0);
	    cardsBoard.addHandCard(order, slot.encode());
	}
    }

    /**
     * The host's seat shows no bet label, and every other seat shows the bet amount. Unseated
     * ids are ignored.
     */
    private void showBet(int level, long money) {
	int order = AppUtils.indexOfItemById(seatOrder, players, level);
	if (order == -1) return;
	// Setting the view visible here means a bet for a seat hidden by an earlier refresh makes that
	// seat show again.
	playerViews[order].setVisibility(View.VISIBLE);
	if (level == session.count) playerViews[order].setLevel("");
	else playerViews[order].setLevel("C\u01b0\u1ee3c " + money + "$");
    }

    /**
     * Cards for the local player are merged: while fewer than 2 are held, the list
     * replaces selectedCards outright. The list is kept, not copied. After that, only cards whose
     * index is not already held are added, one addCard call each. For every other player the whole
     * hand is redrawn.
     */
    private void onCardsDealt(int level, ArrayList cards) {
	if (level == Session.player.id) {
	    // With 0 or 1 card held, the first list received becomes the hand as it is, and none of
	    // its cards go through addCard. That list is then drawn by showCards below.
	    if (selectedCards.size() < 2) selectedCards = cards;
	    else {
		for (Iterator iterator = cards.iterator(); iterator.hasNext();) {
		    Slot sc = (Slot) iterator.next();
		    boolean selectNew = true;
		    for (Iterator iterator2 = selectedCards.iterator(); iterator2.hasNext();) {
			Slot slot = (Slot) iterator2.next();
			if (sc.index == slot.index) {
			    selectNew = false;
			    break;
			}
		    }
		    // For example, when holding indices 3 and 9 and receiving 3, 9 and 12, only 12 is
		    // added and drawn. A list with nothing new changes nothing.
		    if (selectNew) {
			selectedCards.add(sc);
			addCard(level, sc.index);
		    }
		}
		// Returns here so the merged cards are not drawn a second time by showCards.
		return;
	    }
	}

	// Other players, and the local player while selectedCards is being replaced, get their card
	// indices copied into a byte array, and the whole hand is redrawn.
	byte[] slots = new byte[cards.size()];
	for (int i = 0; i < slots.length; i++)
	    slots[i] = ((Slot) cards.get(i)).index;
	showCards(level, slots);
    }

    private void showCards(int level, byte[] cards) {
	// Ids with no seat are dropped. Each card index is re-encoded as Slot(index, 0), and the
	// seat's hand is replaced with the result. An order outside 0 to 3 matches no case and draws
	// nothing.
	int order = AppUtils.indexOfItemById(seatOrder, players, level);
	if (order == -1) return;
	byte[] hidden;
	switch (order) {
	case 0:
	    hidden = new byte[cards.length];
	    for (int i = 0; i < cards.length; i++)
		hidden[i] = new Slot(cards[i], (byte) 0).encode();
	    cardsBoard.setHandCards(order, hidden);
	    break;
	case 1:
	    hidden = new byte[cards.length];
	    for (int i = 0; i < cards.length; i++)
		hidden[i] = new Slot(cards[i], (byte) 0).encode();
	    cardsBoard.setHandCards(order, hidden);
	    break;
	case 2:
	    hidden = new byte[cards.length];
	    for (int i = 0; i < cards.length; i++)
		hidden[i] = new Slot(cards[i], (byte) 0).encode();
	    cardsBoard.setHandCards(order, hidden);
	    break;
	case 3:
	    hidden = new byte[cards.length];
	    for (int i = 0; i < cards.length; i++)
		hidden[i] = new Slot(cards[i], (byte) 0).encode();
	    cardsBoard.setHandCards(order, hidden);
	    break;
	}
    }

    private void scheduleTimer(long duration) {
	// Each call first removes any queued -2 message, so at most one is pending. A duration of 0 or
	// less, or a call outside the turn phase, only stores the value and leaves nothing queued.
	timeLeft = duration;
	handler.removeMessages(-2);
	if (timeLeft > 0 && roomJoined && !gameStarted)
	    handler.sendMessage(handler.obtainMessage(-2));
    }

    /** Places the ticker next to the given seat. */
    static void moveTickerToSeat(XiDachBoardActivity activity, int seat) {
	// Places the ticker by padding tickerBorder from the edges of the seat view, so the views must
	// already be laid out. For example, seat 0 with left 100 and top 200 gives padding left 110
	// and top 190. Seat 3 uses the view's right edge instead. Any other seat value changes
	// nothing.
	switch (seat) {
	case 0: {
	    int left = activity.playerView0.getLeft();
	    int top = activity.playerView0.getTop();
	    activity.tickerBorder.setPadding(left + 10, top - 10, 0, 0);
	    break;
	}
	case 1: {
	    int left = activity.playerView1.getLeft();
	    int top = activity.playerView1.getTop();
	    activity.tickerBorder.setPadding(left - 10, top + 10, 0, 0);
	    break;
	}
	case 2: {
	    int left = activity.playerView2.getLeft();
	    int bottom = activity.playerView2.getBottom();
	    activity.tickerBorder.setPadding(left + 20, bottom + 10, 0, 0);
	    break;
	}
	case 3: {
	    int right = activity.playerView3.getRight();
	    int top = activity.playerView3.getTop();
	    activity.tickerBorder.setPadding(right + 10, top + 20, 0, 0);
	    break;
	}
	}
    }

    /** Sends the bet money typed by the host, if it is valid and affordable. */
    static void submitBetMoney(XiDachBoardActivity activity, String text) {
	// Empty text, negative numbers, non-digits and values beyond the int range all return without
	// a message. Zero is accepted and sent.
	if (TextUtils.isEmpty(text)) return;
	int money;
	try {
	    money = Integer.parseInt(text);
	    if (money < 0) return;
	} catch (NumberFormatException e) {
	    return;
	}
	// For example, with 500 coins an entry of 600 shows a toast with the coin count and sends
	// nothing, while an entry of 500 is sent.
	if (money > Session.player.getCoins()) {
	    String message = activity.getString(R.string.tien_len_setting_money_invalid,
		    Long.valueOf(Session.player.getCoins()));
	    Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_SHORT).show();
	} else {
	    XiDachCommandSender.sendTwoBytesAndIntFlush(activity.session.kind, activity.session.slot, money);
	}
    }

    private boolean showChat(SaveSlot slot) {
	// find index
	int index;
	// Scans the seats from 3 down to 0 for the message's slotId. When no seat matches, the loop
	// ends with index at -1.
	for (index = seatOrder.length; --index >= 0;)
	    if (((Profile) players.get(seatOrder[index])).id == slot.slotId) break;
	// show chat
	String message = slot.description;
	// A sender with no seat only gets a toast, in the form name:message, and only when a name is
	// given.
	if (index == -1) {
	    if (slot.name != null) {
		final String text = slot.name + ":" + message;
		Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show();
	    }
	} else {
	    switch (index) {
	    case 0:
		if (this.chatMessage0 == null) {
		    chatMessage0 = (ChatMessageView) findViewById(R.id.xi_dach_board_chat_message_0);
		    // Bubbles are capped at a quarter of the screen width, for example 200 pixels on an
		    // 800-pixel screen.
		    chatMessage0.setMessageMaxWidth(this.screenWidth / 4);
		}
		this.chatMessage0.addMessage(message);
		break;

	    case 1:
		if (this.chatMessage1 == null) {
		    this.chatMessage1 = (ChatMessageView) findViewById(R.id.xi_dach_board_chat_message_1);
		    chatMessage1.setMessageMaxWidth(this.screenWidth / 4);
		}
		this.chatMessage1.addMessage(message);
		break;

	    case 2:
		if (this.chatMessage2 == null) {
		    this.chatMessage2 = (ChatMessageView) findViewById(R.id.xi_dach_board_chat_message_2);
		    chatMessage2.setMessageMaxWidth(this.screenWidth / 4);
		}
		this.chatMessage2.addMessage(message);
		break;

	    // Seat 3 is handled by the default branch.
	    default:
		if (this.chatMessage3 == null) {
		    this.chatMessage3 = (ChatMessageView) findViewById(R.id.xi_dach_board_chat_message_3);
		    chatMessage3.setMessageMaxWidth(this.screenWidth / 4);
		}
		this.chatMessage3.addMessage(message);
	    }
	}
	// Returns true in every case, and the callers here ignore the result.
	return true;
    }

    private void computeSeatOrder() {
	// find self index
	int size = players.size();
	for (int i = 0; i < size; i++)
	    if (((Profile) players.get(i)).id == Session.player.id) {
		seatOrder[0] = (byte) i;
	    }
	// compute order, wrapping around the player list
	final int length = seatOrder.length;
	// The remaining seats follow the list order after the local player and wrap around to index 0.
	// For example, with 4 players and self at index 2 the order is 2, 3, 0, 1. With 3 players and
	// self at index 1 it is 1, 2, 0, 1, so a seat can repeat a player when the list has fewer than
	// four entries.
	int next = seatOrder[0] + 1;
	for (int i = 1; i < length; i++, next++) {
	    if (next >= size) next = 0;
	    seatOrder[i] = (byte) next;
	}
    }

    private void resetRound() {
	// Clears the round flags and both card lists. It does not touch the card board, the views or
	// playerStates, so callers redraw as they need to.
	roomJoined = false;
	gameStarted = false;
	actionPending = false;
	serverCards.clear();
	selectedCards.clear();
    }

    private int countActivePlayers() {
	// For example, ids 5, -1, 7 and -1 count as 2 players.
	int count = 0;
	for (Iterator iterator = players.iterator(); iterator.hasNext();) {
	    Profile player = (Profile) iterator.next();
	    // An id of -1 marks an empty seat, as set in onPlayerLeft.
	    if (player.id != -1) ++count;
	}
	return count;
    }

    /* ------------------------------------------------------------------------
     * chat
     * ------------------------------------------------------------------------ */
    final void sendChat() {
	// Empty input shows a toast and keeps the chat bar open. A sent message is also shown locally
	// at once through showChat at the local seat; then the field is cleared, the bar hidden and
	// the keyboard closed.
	String message = chatEditText.getText().toString();
	if (message.length() > 0) {
	    GameClient.sendByteStringUtf(this.session.kind, this.session.slot, chatEditText.getText().toString());
	    SaveSlot slot = new SaveSlot();
	    slot.slotId = Session.player.id;
	    slot.description = message;
	    showChat(slot);
	    chatEditText.setText("");
	    chatLayout.setVisibility(View.GONE);
	    inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
	} else Toast.makeText(getApplicationContext(), R.string.toast_msg_chat_content_invalid, Toast.LENGTH_SHORT)
		.show();
    }

    /* ------------------------------------------------------------------------
     * UI
     * ------------------------------------------------------------------------ */
    private void refreshBets() {
	// update
	for (int i = 0, n = seatOrder.length; i < n; i++) {
	    // Seat i shows players.get(seatOrder[i]). The bet amount comes from that player's
	    // GameRecord.money, which is set in onCreate and by the status packets.
	    Profile player = (Profile) players.get(seatOrder[i]);
	    // Only seats with an id above 0 are shown. The host gets no bet label, and a player
	    // without a GameRecord keeps the old label.
	    if (player.id > 0) {
		playerViews[i].setVisibility(View.VISIBLE);
		if (player.id == session.count) playerViews[i].setLevel("");
		else {
		    GameRecord state = (GameRecord) playerStates.get(player.name);
		    if (state != null)
			playerViews[i].setLevel("C\u01b0\u1ee3c " + state.money + "$");
		}
	    } else {
		playerViews[i].setVisibility(View.GONE);
	    }
	}
    }

    private void refreshMoney() {
	// update
	for (int i = 0, n = seatOrder.length; i < n; i++) {
	    // Sets each seat's visibility and, for every seat except the host's, the ready mark from
	    // Profile.online. It writes no money value.
	    Profile player = (Profile) players.get(seatOrder[i]);
	    if (player.id > 0) {
		playerViews[i].setVisibility(View.VISIBLE);
		if (player.id != session.count)
		    playerViews[i].setReady(player.online);
	    } else {
		playerViews[i].setVisibility(View.GONE);
	    }
	}
    }

    private void refreshReady() {
	// update
	for (int i = 0, n = seatOrder.length; i < n; i++) {
	    // Sets visibility and the host mark. The host is the player whose id equals session.count,
	    // so the mark moves when onPlayerLeft changes count.
	    Profile player = (Profile) players.get(seatOrder[i]);
	    if (player.id > 0) {
		playerViews[i].setVisibility(View.VISIBLE);
		playerViews[i].setHost(player.id == session.count);
	    } else {
		playerViews[i].setVisibility(View.GONE);
	    }
	}
    }

    /* ------------------------------------------------------------------------
     * exit
     * ------------------------------------------------------------------------ */
    final void goToRoomList() {
	// onCreate sets action to DEFAULT when the intent has none, so once onCreate has run, this
	// opens the board list with the room id, level and name read from the extras.
	if (!TextUtils.isEmpty(action)) {
	    Intent intent = new Intent(this, BoardListActivity.class);
	    intent.putExtra("extra_room_id", roomId);
	    intent.putExtra("extra_room_level", roomLevel);
	    intent.putExtra("extra_room_name", roomName);
	    startActivity(intent);
	}
    }

    static void sendFireAction(XiDachBoardActivity activity) {
	// Static entry point for listeners outside this class. It is subject to the same pending guard
	// as sendAction.
	activity.sendAction((byte) 0);
    }

    public final void leaveBoard() {
	// Round state is cleared before the leave command goes out and the screen is finished;
	// onDestroy then clears the session and stops listening.
	resetRound();
	GameClient.sendTwoBytesAlt(session.kind, session.slot);
	this.finish();
    }

    /* ------------------------------------------------------------------------
     * notifications
     * ------------------------------------------------------------------------ */
    public final void onKicked(byte kind, byte slot, int level) {
	// Only a kick of the local player on this board closes the screen. Kicks of other players are
	// ignored here.
	if ((this.session.kind == kind) && (this.session.slot == slot) && (level == Session.player.id)){
	    Toast.makeText(getBaseContext(), R.string.tien_len_msg_you_are_kicked, Toast.LENGTH_SHORT).show();
	    this.finish();
	    goToRoomList();
	}
    }

    public final void onChatReceived(byte board, byte order, SaveSlot chat){
	// Chat for other boards is dropped.
	if ((this.session.kind == board) && (this.session.slot == order)) showChat(chat);
    }

    public final void onPlayerLeft(int level, int host) {
	// The new host id is stored first, so the refreshes below already show the host mark, with no
	// bet label, on the new host.
	session.count = host;
	// The seat must be looked up before the loop below sets the id to -1, because indexOfItemById
	// matches on id and would no longer find the player. Only seats above 0 are hidden, since
	// seat 0 is always the local player.
	int order = AppUtils.indexOfItemById(seatOrder, players, level);
	// remove player from session
	for (Iterator iterator = players.iterator(); iterator.hasNext();) {
	    Profile player = (Profile) iterator.next();
	    if (player.id == level) {
		// The entry stays in the list as an empty slot with id -1 instead of being removed, so
		// list indices and seatOrder stay valid.
		player.id = -1;
		player.setName("");
		player.setPoints(0);
		player.online = false;
		player.status = 3;
		playerStates.remove(player.name);
		break;
	    }
	}
	// reset ready for all other players
	for (Iterator iterator = players.iterator(); iterator.hasNext();)
	    ((Profile) iterator.next()).online = false;
	// hide player view
	if (order > 0) this.playerViews[order].setVisibility(View.GONE);
	// refresh views
	refreshReady();
	refreshMoney();
	refreshBets();
	// adjust controls
	if (host == Session.player.id) menuBar.setReady(true);
	// In menu states 3 and 4 only the player count changes. In any other state the menu also goes
	// back to state 2, unless cards were dealt.
	if ((menuBar.getState() == 3) || (menuBar.getState() == 4)) {
	    menuBar.setPlayerCount(countActivePlayers());
	} else {
	    menuBar.setPlayerCount(countActivePlayers());
	    if (!this.dealt) menuBar.setState(2);
	}
    }

    public final void onPlayerChat(int level, String message) {
	// Only the four seated players are checked, so a message from an id with no seat is dropped.
	int i = 0;
	int n;
	for (n = 4; i < n; i++) {
	    Profile player = (Profile) players.get(seatOrder[i]);
	    if (player != null) {
		if (player.id == level) {
		    // stop playing if user escaped
		    if (player.id == Session.player.id) {
			// substring(0, 1) needs at least one character, so this path expects a non-empty
			// message; an empty one throws StringIndexOutOfBoundsException.
			final String chk = message.substring(0, 1);
			if ((chk.compareTo("Q") == 0) || (chk.compareTo("q") == 0) || (chk.compareTo("N") == 0)
				|| (chk.compareTo("n") == 0)) {
			    hasSurrendered = true;
			    cardsBoard.setCardsEnabled(false);
			    menuBar.removeVisibleFlag(2);
			}
		    }
		    // show if changed
		    GameRecord state = (GameRecord) playerStates.get(player.name);
		    // A message equal to the last one stored for that player is not shown again, and
		    // onGameState clears lastMessage so the next message always shows. The local player's
		    // own messages show only while the card board is showing.
		    if ((state != null) && !message.equals(state.lastMessage)) {
			state.lastMessage = message;
			if ((player.id != Session.player.id) || cardsBoard.isShowing()) {
			    SaveSlot slot = new SaveSlot();
			    slot.slotId = level;
			    slot.description = message;
			    showChat(slot);
			}
		    }
		    break;
		}
	    }
	}
    }

    public final void onPlayerJoined(int level, Profile player) {
	// Here level is the list index, not a player id. The new player starts as not ready and
	// replaces whatever was stored at that index, and any record under the same name is replaced
	// by a fresh one.
	player.online = false;
	player.status = -1;
	players.set(level, player);
	playerStates.put(player.name, new GameRecord());
	// Seat order is recomputed because the list changed. The new player's view is bound only when
	// that player lands on a seat.
	computeSeatOrder();
	int order = AppUtils.indexOfItemById(seatOrder, players, player.id);
	if (order >= 0) {
	    playerViews[order].bindPlayer(player);
	    playerViews[order].setVisibility(View.VISIBLE);
	}
	refreshReady();
	refreshMoney();
	menuBar.setPlayerCount(countActivePlayers());
    }

    public final void setPlayerReady(int level, boolean ready) {
	// The online flag in Profile serves as the ready flag. Only the first matching id is updated.
	for (Iterator iterator = players.iterator(); iterator.hasNext();) {
	    Profile player = (Profile) iterator.next();
	    if (player.id == level) {
		player.online = ready;
		break;
	    }
	}
	// The host's view is never marked ready here. For the local player, ready moves the menu to
	// state 1. Not ready keeps states 3 and 4 and otherwise goes back to state 2, and the player
	// count is updated in both cases.
	int order = AppUtils.indexOfItemById(seatOrder, players, level);
	// update player ready
	if ((order != -1) && (level != session.count)) {
	    playerViews[order].setReady(ready);
	    if (level == Session.player.id) {
		if (ready) menuBar.setState(1);
		else {
		    if ((menuBar.getState() == 3)
			    || (menuBar.getState() == 4)) {
			menuBar.setPlayerCount(countActivePlayers());
		    } else {
			menuBar.setPlayerCount(countActivePlayers());
			menuBar.setState(2);
		    }
		}
	    }
	}
    }

    public final void onReplySent(String message) {
	// Nothing is sent, and the dialog stays open, when no other player was picked or the message
	// is empty.
	if ((replyTargetId > 0) && (replyTargetId != Session.player.id) && !TextUtils.isEmpty(message)) {
	    GameClient.sendIntString(replyTargetId, message);
	    dismissDialog(DLG_REPLY);
	    Toast.makeText(getBaseContext(), R.string.message_reply_sent_successful, Toast.LENGTH_SHORT).show();
	}
    }

    public final void onGameEvent(PlayerList event) {
	// event.flags and event.status carry this board's slot and kind. Kind 0 carries a card list,
	// kind 1 a turn change with its time in x, and kind 2 a bet in y for the id in count.
	if (this.session.slot == event.flags && this.session.kind == event.status) {
	    switch (event.kind) {
	    case 0:
		onCardsDealt(event.count, event.players);
		break;
	    case 1: {
		int level = event.count;
		byte time = event.x;
		// Turn changes outside the turn phase are ignored entirely, the timer included.
		if (roomJoined && !gameStarted) {
		    // current turn
		    currentTurnSeat = level;
		    boolean myTurn = (level == Session.player.id);
		    // The cards and menu flags 2 and 4 follow whether the turn is the local player's. Flag
		    // 8192 is shown only when that player is also the host.
		    cardsBoard.setCardsEnabled(myTurn);
		    if (myTurn){
			menuBar.addVisibleFlag(2);
			menuBar.addVisibleFlag(4);
		    } else{
			menuBar.removeVisibleFlag(2);
			menuBar.removeVisibleFlag(4);
		    }
		    // host controls
		    if (myTurn && (Session.player.id == session.count)) {
			menuBar.addVisibleFlag(8192);
			menuBar.setEnabledFlag(8192, true);
		    } else
			menuBar.removeVisibleFlag(8192);
		    // timeout
		    scheduleTimer(time);
		    // show state
		    StringBuffer buffer = new StringBuffer()
			    .append(this.getText(R.string.common_den_luot)).append(" ").append(getPlayerName(level));
		    // The turn notice, the turn text followed by the player's name, is shown as a chat
		    // bubble at that player's seat.
		    SaveSlot slot = new SaveSlot();
		    slot.slotId = level;
		    slot.description = buffer.toString();
		    showChat(slot);
		    if (myTurn) AppUtils.vibrate2(this);
		}
	    }
	    break;
	    case 2:
		showBet(event.count, event.y);
		break;
	    }
	}
    }

    /** Start playing. */
    public final void onRoundStarted(BoardPacket packet) {
	// Packets for another board are ignored; boardWidth and boardHeight carry the kind and slot.
	if (session.kind != packet.boardWidth) return;
	if (session.slot != packet.boardHeight) return;
	tickerBorder.setVisibility(View.GONE);
	// update
	gameStarted = true;
	hasSurrendered = false;
	dealt = false;
	for (int i = 0, n = packet.mode; i < n; i++) {
	    // Each row of cells is {id, count, card 1, ..., card count}, and packet.mode gives the
	    // number of rows. For example, a row {5, 2, a, b} draws the two cards a and b at the seat
	    // of id 5.
	    byte[] cards = new byte[packet.cells[i][1]];
	    for (int j = 0, m = cards.length; j < m; j++)
		cards[j] = (byte) packet.cells[i][j + 2];
	    showCards(packet.cells[i][0], cards);
	}
	// All action controls are removed, and the menu moves to state 4 once every hand is shown.
	cardsBoard.setCardsEnabled(false);
	menuBar.removeVisibleFlag(2);
	menuBar.removeVisibleFlag(4);
	menuBar.removeVisibleFlag(8192);
	menuBar.setState(4);
	AppUtils.vibrate2(this);
    }

    /** Cards dealt to players. */
    public final void onDealCards(BoardBase board) {
	// Marks the cards as dealt before drawing. That blocks onContinueClicked and keeps
	// onPlayerLeft from resetting the menu. onCreate also calls this method to restore
	// session.pending.
	this.dealt = true;
	for (int i = 0, n = board.active; i < n; i++) {
	    // Uses the same row layout as onRoundStarted, {id, count, cards...}, with board.active
	    // rows.
	    byte[] cards = new byte[board.grid[i][1]];
	    for (int j = 0, m = cards.length; j < m; j++)
		cards[j] = (byte) board.grid[i][j + 2];
	    showCards(board.grid[i][0], cards);
	}
    }

    /** Game STATE. */
    public final void onGameState(RoomPacket state) {
	// Only this board's state is applied; roomMode and roomCode carry the slot and kind.
	if (session.slot != state.roomMode) return;
	if (session.kind != state.roomCode) return;
	// reset ready for all other players
	for (Iterator iterator = players.iterator(); iterator.hasNext();)
	    ((Profile) iterator.next()).online = false;
	// states
	ArrayList members = state.members;
	// timestamp is the turn time passed to scheduleTimer, and roomSize is the id of the player to
	// act.
	long timestamp = state.timestamp;
	int currentPlayer = state.roomSize;
	this.hasSurrendered = false;
	this.dealt = false;
	// reset messages
	for (int i = 0, n = 4; i < n; i++) {
	    Profile player = (Profile) players.get(seatOrder[i]);
	    if (player != null) {
		GameRecord s1 = (GameRecord) playerStates.get(player.name);
		if (s1 != null) s1.lastMessage = "";
	    }
	}
	// begin game recovery
	roomJoined = true;
	gameStarted = false;
	// The member list is kept as the local hand, not copied.
	serverCards = members;
	currentTurnSeat = currentPlayer;
	scheduleTimer(timestamp);
	// init cards
	cardsBoard.reset();
	byte[] slots = new byte[serverCards.size()];
	for (int i = 0, n = slots.length; i < n; i++)
	    slots[i] = ((Slot) serverCards.get(i)).encode();
	// Two placeholder bytes stand for each other player's hidden hand. Their cardCount becomes 2,
	// while the local player's becomes the size of the real hand.
	byte[] dummy = new byte[]{(byte) -1, (byte) -1};
	for (Iterator iterator = players.iterator(); iterator.hasNext();) {
	    Profile player = (Profile) iterator.next();
	    if (player.id > 0) {
		GameRecord s1 = (GameRecord) playerStates.get(player.name);
		if (s1 != null) {
		    if (player.id == Session.player.id) s1.cardCount = slots.length;
		    else s1.cardCount = dummy.length;
		}
	    }
	}
	cardsBoard.setServerCards(slots, true, false);
	// seats
	for (int i = 0, n = seatOrder.length; i < n; i++) {
	    // Seat 0 shows the server cards set above. Only seats 1 to 3 that are occupied (id > 0)
	    // get placeholders.
	    if (((Profile) players.get(seatOrder[i])).id > 0) {
		switch (i) {
		case 1:
		    cardsBoard.setSeat1Cards(dummy, true, false);
		    break;
		case 2:
		    cardsBoard.setSeat2Cards(dummy, true, false);
		    break;
		case 3:
		    cardsBoard.setSeat3Cards(dummy, true, false);
		    break;
		}
	    }
	}
	// arrange is called once, after all seats are set.
	cardsBoard.arrange();
	// highlight current
	final boolean myTurn = currentPlayer == Session.player.id;
	cardsBoard.setCardsEnabled(myTurn);
	menuBar.setState(3);
	if (myTurn){
	    menuBar.addVisibleFlag(2);
	    menuBar.addVisibleFlag(4);
	} else{
	    menuBar.removeVisibleFlag(2);
	    menuBar.removeVisibleFlag(4);
	}
	menuBar.setEnabledFlag(2, true);
	menuBar.setEnabledFlag(4, true);
	menuBar.removeVisibleFlag(8192);
	AppUtils.vibrate2(this);
    }

    /** Money changed. */
    public final void onMoneyChanged(Account packet) {
	// A zero change is ignored before any other check.
	if (packet.limit == 0)
	    return;
	if ((this.session.kind != packet.status) || (this.session.slot != packet.type)) return;
	String name = "";
	// For the local player, the change goes to Session.player as well as to the matching entry in
	// players.
	if((Session.player.id == packet.balance)){
	    Session.player.addCoins(packet.limit);
	}
	int order = -1;
	for (Iterator iterator = players.iterator(); iterator.hasNext();) {
	    Profile player = (Profile) iterator.next();
	    if (player.id == packet.balance) {
		player.addCoins(packet.limit);
		name = player.name;
		// update level information
		order = AppUtils.indexOfItemById(seatOrder, players, packet.balance);
		if (order != -1) playerViews[order].setMoney(player.moneyText);
		break;
	    }
	}
	
	// animate
	if (!name.equals("") && order != -1) {
	    // Only gains get a sign, so 50 becomes +50 while -30 stays -30. The delta is animated at
	    // the seat, and only when the player is seated.
	    final String text = packet.limit > 0 ? ("+" + packet.limit) : ("" + packet.limit);
	    SaveSlot slot = new SaveSlot();
	    slot.slotId = packet.balance;
	    slot.description = packet.name;
	    showChat(slot);
	    cardsBoard.showDelta(text, order);
	}
    }

    public final void onPlayerStatusChanged(Reward packet) {
	// Applies a bet change. The record's money is updated for later refreshBets calls and the
	// host's start check, and showBet redraws the label at once.
	if ((this.session.kind != packet.kind) || (this.session.slot != packet.level)) return;
	for (Iterator iterator = players.iterator(); iterator.hasNext();) {
	    final Profile player = (Profile) iterator.next();
	    if (player.id == packet.count) {
		GameRecord state = (GameRecord) playerStates.get(player.name);
		if (state != null) state.money = packet.expiry;
		showBet(player.id, packet.expiry);
		break;
	    }
	}
    }

    /**
     * Matches on name and returns that player's id, or -1 when no player has that name.
     */
    public final int findSeatById(String uid) {
	// The first match in list order is returned. Empty slots carry an empty name after
	// onPlayerLeft.
	for (Iterator iterator = players.iterator(); iterator.hasNext();) {
	    Profile player = (Profile) iterator.next();
	    if (player.name.equals(uid)) return player.id;
	}
	return -1;
    }

    public final void onPlayerStatusUpdated(Reward packet) {
	// Handled the same way as onPlayerStatusChanged: the stored bet and the seat's label both take
	// packet.expiry.
	if ((this.session.kind != packet.kind) || (this.session.slot != packet.level)) return;
	for (Iterator iterator = players.iterator(); iterator.hasNext();) {
	    final Profile player = (Profile) iterator.next();
	    if (player.id == packet.count) {
		GameRecord state = (GameRecord) playerStates.get(player.name);
		if (state != null) state.money = packet.expiry;
		showBet(player.id, packet.expiry);
		break;
	    }
	}
    }

    /* ------------------------------------------------------------------------
     * UI callbacks
     * ------------------------------------------------------------------------ */
    public void onChatClicked(View v) {
	// Shows the chat bar and forces the soft keyboard open on the chat field.
	chatLayout.setVisibility(View.VISIBLE);
	inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	inputMethodManager.showSoftInput(chatEditText, InputMethodManager.SHOW_FORCED);
	chatEditText.requestFocus();
    }

    public void onCheckCardsClicked(View v) {
	ArrayList players = new ArrayList(this.players);
	Profile player = new Profile();
	// An extra entry with id 0 is appended to a copy of the list, so it shows next to every
	// other seated player.
	player.id = 0;
	player.name = getString(R.string.common_xet_het);
	players.add(player);
	// A new menu is built on every click. Only entries that are neither empty slots (id -1) nor
	// the local player are listed, so the id 0 entry always appears.
	checkCardsMenu = new ActionPopupMenu(v);
	for (Iterator iterator = players.iterator(); iterator.hasNext();) {
	    player = (Profile) iterator.next();
	    if ((player.id != -1) && (player.id != Session.player.id)) {
		PopupMenuItem item = new PopupMenuItem();
		item.setLabel(player.name);
		item.setClickListener(new SelectorClickListener(this, item));
		checkCardsMenu.addItem(item);
	    }
	}
	checkCardsMenu.rebuildItems();
	checkCardsMenu.updatePosition();
    }

    public void onContinueClicked(View v) {
	// Works only before cards are dealt: it clears the round, the card board and the ready marks,
	// and moves the menu to state 2. After a deal the click does nothing.
	if (!dealt) {
	    resetRound();
	    refreshReady();
	    refreshMoney();
	    cardsBoard.reset();
	    menuBar.setState(2);
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.xi_dach_board_layout);
	// Starts as failed and becomes success only when the session is in mode 2 with a non-empty
	// player list.
	int actState = STATE_CREATE_FAILED;
	/* Views */
	boardLayout = (FrameLayout) findViewById(R.id.xi_dach_board);
	menuBar = (MenuBarView) findViewById(R.id.menubar);
	playerView0 = (PlayerOnBoardView) findViewById(R.id.xi_dach_board_player_0);
	playerView1 = (PlayerOnBoardView) findViewById(R.id.xi_dach_board_player_1);
	playerView2 = (PlayerOnBoardView) findViewById(R.id.xi_dach_board_player_2);
	playerView3 = (PlayerOnBoardView) findViewById(R.id.xi_dach_board_player_3);
	this.playerViews = new PlayerOnBoardView[]{this.playerView0, this.playerView1, this.playerView2,
		this.playerView3};
	cardsBoard = (XiDachCardsOnBoardView) findViewById(R.id.xi_dach_board_cards);
	tickerBorder = (LinearLayout) findViewById(R.id.xi_dach_board_ticker_boarder);
	ticker = (TextView) findViewById(R.id.xi_dach_board_ticker);
	betMoneyText = (TextView) findViewById(R.id.xi_dach_board_bet_money);
	// default
	cardsBoard.setCardsEnabled(false);
	menuBar.removeVisibleFlag(2);
	menuBar.removeVisibleFlag(4);
	menuBar.removeVisibleFlag(8192);
	/* Chat */
	chatLayout = (LinearLayout) findViewById(R.id.chatLayout);
	chatEditText = (EditText) findViewById(R.id.txtChat);
	chatEditText.setOnEditorActionListener(new XiDachEditorListener(this));
	boardLayout.setOnTouchListener(this);
	cardsBoard.setOnTouchListener(this);
	
	inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	
	/* Game core */
	startListening(new int[] { 12, 14, 16, 9, 50, 11, 20, 21, 52, 54, 34, 10, 24, 80, 62, 91, 32 }, handler);
	// Listening is already registered at this point, even if the checks below fail; onDestroy
	// stops it.
	this.session = Cart.getInstance();
	if (Session.mode != 2) {
	    actState = STATE_CREATE_FAILED;
	} else {
	    if (session.items == null || session.items.size() == 0) {
		actState = STATE_CREATE_FAILED;
	    } else {
		actState = STATE_CREATE_SUCCESS_PLAYER;
		cardsBoard.setVisibility(View.VISIBLE);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		this.cardsBoard.setListener(new XiDachTimeoutListener(this));
		
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// The player list is the session's own list, not a copy, so changes made here, such as
		// empty slots, are seen by anything else that holds the session.
		ArrayList players = this.session.items;
		this.players = players;
		final int length = players.size();
		// states
		for (int i = 0, n = length; i < n; i++) {
		    Profile player = (Profile) players.get(i);
		    GameRecord state = (GameRecord) playerStates.get(player.name);
		    if (state == null) {
			state = new GameRecord();
			playerStates.put(player.name, state);
		    }
		    if (player.id == Session.player.id) {
			// The local player's bet comes from session.timestamp. Other players take findValue,
			// and a negative value leaves the record's money unchanged.
			state.money = this.session.timestamp;
			selfIndex = i;
		    } else {
			long money = this.session.findValue(player.id);
			if (money >= 0) state.money = money;
		    }
		}
		// Must run before the views are bound and before any restore, since every seat lookup
		// below reads seatOrder.
		computeSeatOrder();
		// set host
		final int host = this.session.count;
		session.count = host;
		for (Iterator iterator = players.iterator(); iterator.hasNext();) {
		    Profile player = (Profile) iterator.next();
		    if (player.id == host) {
			// The host is marked online so that it counts as ready. menuBar.setReady then gets
			// whether the local player is the host.
			player.online = true;
			break;
		    }
		}
		final boolean isHost = session.count == Session.player.id;
		menuBar.setReady(isHost);
		// bind player views
		int[] order = this.seatOrder;
		ArrayList source = this.players;
		for (int i = 0, n = order.length; i < n; i++) {
		    Profile player = (Profile) source.get(order[i]);
		    if (player.id > 0) {
			playerViews[i].bindPlayer(player);
			playerViews[i].setVisibility(View.VISIBLE);
		    } else {
			playerViews[i].setVisibility(View.GONE);
		    }
		}
		// restore a running game
		if (session.pending != null) onDealCards(session.pending);
		// refresh
		refreshReady();
		// Runs after any restore through onDealCards, so the restored seats and bets are redrawn.
		refreshBets();
		/* Menu bar */
		if (session.pending == null) {
		    // Menu state 2 is for a fresh table, and state 5 for when a pending deal was restored.
		    menuBar.setPlayerCount(countActivePlayers());
		    menuBar.setState(2);
		} else {
		    menuBar.setPlayerCount(countActivePlayers());
		    menuBar.setState(5);
		}
		// default
		cardsBoard.setCardsEnabled(false);
		// The action controls start hidden whatever the menu state; onGameEvent or onGameState
		// show them on the local turn.
		menuBar.removeVisibleFlag(2);
		menuBar.removeVisibleFlag(4);
		menuBar.removeVisibleFlag(8192);
	    }
	}
	// done?
	if (actState == STATE_CREATE_FAILED) this.finish();
	
	/* Game info */
	Bundle extras = getIntent().getExtras();
	// Extras are read even after finish has been called on a failed create. Missing extras leave
	// the ids at 0 and the name null.
	if (extras != null) {
	    gameId = extras.getByte("extra_game_id");
	    roomId = extras.getByte("extra_room_id");
	    roomLevel = extras.getByte("extra_room_level");
	    roomName = extras.getString("extra_room_name");
	}
	// default
	action = getIntent().getAction();
	if (TextUtils.isEmpty(action)) action = "DEFAULT";
    }

    /**
     * Dialog ids passed to showDialog. Each value is distinct, so onCreateDialog and
     * onPrepareDialog can switch on them.
     */
    static final int DLG_CHAT = 7;

    /**
     * Result codes local to onCreate; only STATE_CREATE_FAILED leads to finish.
     */
    private static final int STATE_CREATE_SUCCESS_PLAYER = 1;

    private static final int STATE_CREATE_FAILED = 0;

    static final int DLG_EXIT = 5;

    static final int DLG_INPUT_PASSWORD = 2;

    static final int DLG_INPUT_MONEY = 1;

    static final int DLG_FEEDBACK = 6;

    static final int DLG_REPLY = 11;

    static final int DLG_MAX_PLAYER = 3;

    private static final int DLG_PLAYER_OPT_FIRE = 9;

    static final int DLG_USER_DETAILS = 4;

    private static final int DLG_PLAYER_OWNER = 10;

    @Override
    protected Dialog onCreateDialog(int id) {
	// Android calls this once per id and caches the dialog, so the input fields captured here are
	// reused, and onPrepareDialog clears them before each showing. Ids not handled here go to the
	// superclass.
	final LayoutInflater li = LayoutInflater.from(this);
	Dialog dialog = null;
	View view = null;
	switch (id) {
	case DLG_REPLY: {
	    view = li.inflate(R.layout.dialog_input_value, null);
	    ((TextView) view.findViewById(R.id.dlg_input_title)).setVisibility(View.GONE);
	    replyInput = (EditText) view.findViewById(R.id.dlg_input_value);
	    replyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    // Replies are cut to 40 characters as they are typed.
	    replyInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
	    replyInput.setOnEditorActionListener(new SearchActionListener(this));
	    dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_choose_action).setCustomView(view)
		    .setPositiveButton(R.string.dialog_ok, new XiDachSendClickListener(this))
		    .setNegativeButton(R.string.dialog_cancel, null).create();
	    break;
	}
	case DLG_CHAT: {
	    view = li.inflate(R.layout.dialog_text_entry, null);
	    chatDialogInput = (EditText) view.findViewById(R.id.dialog_text_input);
	    chatDialogInput.setOnEditorActionListener(new XiDachEnterKeyListener(this));
	    dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_chat_input).setCustomView(view)
		    .setPositiveButton(R.string.dialog_ok, new ExitDialogListener(this)).create();
	    break;
	}
	case DLG_FEEDBACK: {
	    view = li.inflate(R.layout.dialog_text_entry, null);
	    feedbackInput = (EditText) view.findViewById(R.id.dialog_text_input);
	    dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_send_comment_to_admin)
		    .setCustomView(view).setPositiveButton(R.string.dialog_ok, new XiDachCommentListener(this)).create();
	    break;
	}
	case DLG_PLAYER_OWNER:
	    dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_choose_action).setItems(
		    R.array.actions_on_player_owner, new BoardItemClickListener(this)).create();
	    break;
	case DLG_PLAYER_OPT_FIRE:
	    dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_choose_action).setItems(
		    R.array.actions_on_player_normal, new ActionMenuListener(this)).create();
	    break;
	case DLG_INPUT_PASSWORD: {
	    view = li.inflate(R.layout.dialog_input_value, null);
	    ((TextView) view.findViewById(R.id.dlg_input_title)).setText(R.string.tien_len_setting_pass_title);
	    passwordInput = (EditText) view.findViewById(R.id.dlg_input_value);
	    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    dialog = new CustomDialogBuilder(this).setCustomView(view)
		    .setPositiveButton(R.string.dialog_ok, new XiDachPasswordSaveListener(this))
		    .setNegativeButton(R.string.dialog_cancel, null).setNegativeButton(R.string.dialog_cancel, null)
		    .create();
	    break;
	}
	case DLG_INPUT_MONEY: {
	    view = li.inflate(R.layout.dialog_input_value, null);
	    TextView txtMessage = (TextView) view.findViewById(R.id.dlg_input_title);
	    moneyInput = (EditText) view.findViewById(R.id.dlg_input_value);
	    txtMessage.setText(R.string.tien_len_setting_money_title);
	    // TYPE_CLASS_NUMBER keeps this field to digits, and the Done key goes to
	    // XiDachEditorSendListener.
	    moneyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
	    moneyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    moneyInput.setOnEditorActionListener(new XiDachEditorSendListener(this));
	    dialog = new CustomDialogBuilder(this).setCustomView(view)
		    .setPositiveButton(R.string.dialog_ok, new XiDachSendDialogListener(this))
		    .setNegativeButton(R.string.dialog_cancel, null).setNegativeButton(R.string.dialog_cancel, null)
		    .create();
	    break;
	}
	case DLG_EXIT:
	    dialog = new CustomDialogBuilder(this).setMessage(R.string.tien_len_msg_do_you_want_exit)
		    .setPositiveButton(R.string.dialog_ok, new XiDachRematchListener(this))
		    .setNegativeButton(R.string.dialog_cancel, null).create();
	    break;
	case DLG_MAX_PLAYER:
	    dialog = new CustomDialogBuilder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(
		    R.string.tien_len_menu_setting_max_player).setSingleChoiceItems(R.array.max_player, -1,
		    new XiDachItemClickListener(this)).create();
	    break;
	case DLG_USER_DETAILS:
	    // The details view is kept in a field because onPrepareDialog fills it from userProfile
	    // each time the dialog is shown.
	    detailsDialogView = li.inflate(R.layout.user_details_dialog_layout, null);
	    dialog = new CustomDialogBuilder(this).setTitle(R.string.user_details_dialog_title).setCustomView(
		    detailsDialogView).setPositiveButton(R.string.dialog_ok, (DialogInterface.OnClickListener) null).create();
	    break;
	default:
	    dialog = super.onCreateDialog(id);
	    break;
	}
	return dialog;
    }

    @Override
    protected void onDestroy() {
	// Clears the shared session and dismisses any popup menus that were created. It removes the
	// pending -2 message so that no timer message arrives after destroy, and stops listening
	// before the superclass runs.
	session.clear();
	if (inviteMenu != null) inviteMenu.dismiss();
	if (settingMenu != null) settingMenu.dismiss();
	if (emoticonsMenu != null) emoticonsMenu.dismiss();
	if (checkCardsMenu != null) checkCardsMenu.dismiss();
	handler.removeMessages(-2);
	stopListening();
	super.onDestroy();
    }

    public void onEmoticonsClicked(View v) {
	// Built once with its emoticon track and then reused; later clicks only show it again.
	if (emoticonsMenu == null) {
	    emoticonsMenu = new ActionPopupMenu(v);
	    EmoticonsView track = new EmoticonsView(getBaseContext());
	    track.setListener(new BoardEventHandler(this));
	    emoticonsMenu.addTrack(track);
	}
	emoticonsMenu.showAtAnchor();
    }

    public void onFeedbackClicked(View v) {
	showDialog(DLG_FEEDBACK);
    }

    public void onFireCardsClicked(View v) {
	// Acts only on the local turn and when the player has not surrendered. fireCards runs even if
	// an action is already pending, and in that case sendAction sends nothing.
	if (currentTurnSeat == Session.player.id && !hasSurrendered) {
	    cardsBoard.fireCards();
	    sendAction((byte) 0);
	    menuBar.setEnabledFlag(2, false);
	}
    }

    public void onInviteClicked(View v) {
	// A new menu with the three invite sources is built on every click.
	inviteMenu = new ActionPopupMenu(v);

	PopupMenuItem item = new PopupMenuItem();
	item.setLabel(getResources().getString(R.string.tien_len_menu_invite_waiting_room));
	item.setClickListener(new WaitingRoomClickListener(this));

	PopupMenuItem item1 = new PopupMenuItem();
	item1.setLabel(getResources().getString(R.string.tien_len_menu_invite_friend_list));
	item1.setClickListener(new FriendListClickListener(this));
	
	PopupMenuItem item2 = new PopupMenuItem();
	item2.setLabel(getResources().getString(R.string.tien_len_menu_invite_strongest_players));
	item2.setClickListener(new TopRateClickListener(this));
	
	inviteMenu.addItem(item);
	inviteMenu.addItem(item1);
	inviteMenu.addItem(item2);
	inviteMenu.rebuildItems();
	inviteMenu.updatePosition();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back is always consumed. It first closes an open chat bar; in the turn phase it asks to
	// confirm leaving; otherwise it opens the room list and leaves at once.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    if (chatLayout.getVisibility() == View.VISIBLE) chatLayout.setVisibility(View.GONE);
	    else{
		if (roomJoined && !gameStarted) {
		    showDialog(DLG_EXIT);
		} else {
		    goToRoomList();
		    leaveBoard();
		}
	    }
	    return true;
	} else return super.onKeyDown(keyCode, event);
    }

    /** Quit the table */
    public void onLeaveClicked(View v) {
	// Leaving during the turn phase needs confirmation through DLG_EXIT. Otherwise the board is
	// left and the room list opened.
	if (roomJoined && !gameStarted) showDialog(DLG_EXIT);
	else{
	    leaveBoard();
	    goToRoomList();
	}
    }

    public void onMessageClicked(View v) {
	startActivity(new Intent(this, MessagesActivity.class));
    }

    /** Shows the actions for a player, or the own details. */
    public void onPlayerClicked(View v) {
	// The reply target is reset first, so tapping an empty seat leaves no stale target for
	// onReplySent.
	replyTargetId = -1;
	replyTargetName = "";
	for (int i = 0, n = playerViews.length; i < n; i++) {
	    if (v == playerViews[i]) {
		int level = ((Profile) players.get(seatOrder[i])).id;
		// Empty seats (id 0 or below) do nothing.
		if (level > 0) {
		    replyTargetId = level;
		    replyTargetName = ((Profile) players.get(seatOrder[i])).name;
		    // Other players get an action dialog: the owner list only for the host outside the
		    // turn phase, and the normal list otherwise. Tapping one's own seat requests the
		    // profile from the server.
		    if (replyTargetId != Session.player.id) {
			if (roomJoined && !gameStarted) showDialog(DLG_PLAYER_OPT_FIRE);
			else {
			    if (session.count == Session.player.id) showDialog(DLG_PLAYER_OWNER);
			    else showDialog(DLG_PLAYER_OPT_FIRE);
			}
		    } else {
			// ask for user information
			showLoading();
			GameClient.sendIntNoFlush(replyTargetId);
		    }
		}
		break;
	    }
	}
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
	super.onPrepareDialog(id, dialog);
	switch (id) {
	case DLG_USER_DETAILS:
	    // This case reads userProfile fields before its null check, so userProfile must be set
	    // before DLG_USER_DETAILS is shown.
	    avatarView = (ImageView) detailsDialogView.findViewById(R.id.user_details_dialog_avatar);
	    ((TextView) detailsDialogView.findViewById(R.id.user_details_dialog_username)).setText(userProfile.username);
	    String money = AppUtils.formatNumber(userProfile.money);
	    ((TextView) detailsDialogView.findViewById(R.id.user_details_dialog_money)).setText(money);
	    ((TextView) detailsDialogView.findViewById(R.id.user_details_dialog_level)).setText(AppUtils
		    .formatNumber(userProfile.level));
	    ((TextView) detailsDialogView.findViewById(R.id.user_details_dialog_win)).setText("" + userProfile.wins);
	    ((TextView) detailsDialogView.findViewById(R.id.user_details_dialog_lose)).setText("" + userProfile.losses);
	    TextView draw = (TextView) detailsDialogView.findViewById(R.id.user_details_dialog_draw);
	    draw.setText("" + userProfile.draws);
	    ((View) draw.getParent()).setVisibility(View.VISIBLE);
	    ((TextView) detailsDialogView.findViewById(R.id.user_details_dialog_give_up)).setText(""
		    + userProfile.giveUps);
	    if (userProfile != null) AppUtils.loadImageInto(this, userProfile.avatarId, avatarView);
	    break;
	case DLG_FEEDBACK:
	    // clear text
	    feedbackInput.setText("");
	    break;
	case DLG_CHAT:
	    chatDialogInput.setText("");
	    break;
	case DLG_REPLY:
	    ((CustomDialog) dialog).setTitle(getString(R.string.common_send_message_to, replyTargetName));
	    // The title is refreshed with the tapped player's name each time, before the field is
	    // cleared.
	    replyInput.setText("");
	    break;
	case DLG_INPUT_PASSWORD:
	    passwordInput.setText("");
	    break;
	case DLG_INPUT_MONEY:
	    moneyInput.setText("");
	    break;
	}
    }

    public void onReadyClicked(View v) {
	final boolean isHost = session.count == Session.player.id;
	if (isHost) {
	    boolean check = true;
	    // Each other occupied seat counts as ready or not by its online flag. The host and empty
	    // slots are skipped.
	    int readyCount = 0;
	    int unReadyCount = 0;
	    for (Object player1 : players) {
		Profile player = (Profile) player1;
		if ((player.id != Session.player.id) && (player.id != -1)) {
		    if (player.online) readyCount += 1;
		    else unReadyCount += 1;
		}
	    }
            
	    // The host can start only when at least one other player is ready and none is still
	    // unready. Empty seats (id -1) are not counted.
	    if (readyCount == 0 || unReadyCount > 0) {
		check = false;
		Toast.makeText(getBaseContext(), R.string.tien_len_msg_unready, Toast.LENGTH_SHORT).show();
	    }
	    if (check) {
		// check money
		boolean enoughMoney = true;
		// Sums the bets recorded for every other player; a player without a record adds 0. For
		// example, bets of 100 and 200 against 250 coins block the start with a toast.
		long totalMoney = 0;
		for (Object player1 : players) {
		    Profile player = (Profile) player1;
		    if (player.id != Session.player.id) {
			GameRecord state = (GameRecord) playerStates.get(player.name);
			if (state != null) totalMoney += state.money;
		    }
		}
		if (totalMoney > Session.player.getCoins()) {
		    enoughMoney = false;
		    Toast.makeText(getBaseContext(), R.string.tien_len_msg_not_enough_money, Toast.LENGTH_SHORT)
			    .show();
		}
		// start game
		if (enoughMoney) {
		    // Shows loading and sends the start command for this board.
		    showLoading();
		    GameClient.sendTwoBytes(this.session.kind, this.session.slot);
		}
	    }
	} else {
	    if (playing) Toast.makeText(getBaseContext(), R.string.tien_len_msg_board_playing_no_ready,
		    Toast.LENGTH_SHORT).show();
	    else {
		// On the non-host path, online is the requested new ready state, the inverse of the
		// current one. Becoming unready is always allowed, while becoming ready needs coins at
		// least equal to the player's bet. selfIndex must have been set in onCreate.
		Profile player = (Profile) players.get(selfIndex);
		boolean online = !player.online;
		if ((!online) || (Session.player.getCoins() >= ((GameRecord) playerStates.get(player.name)).money)) {
		    // The round is reset before the request goes out.
		    resetRound();
		    showLoading();
		    GameClient.sendByteBoolean(this.session.kind, this.session.slot, online);
		} else Toast.makeText(getBaseContext(), R.string.tien_len_msg_not_enough_money, Toast.LENGTH_SHORT).show();
	    }
	}
    }

    public void onSendChatClicked(View v) {
	sendChat();
    }

    public void onSettingClicked(View v) {
	// Built once; later clicks reuse the two setting items and only update the position.
	if (settingMenu == null) {
	    settingMenu = new ActionPopupMenu(v);

	    PopupMenuItem item = new PopupMenuItem();
	    item.setLabel(getResources().getString(R.string.tien_len_menu_setting_max_player));
	    item.setClickListener(new DialogThreeClickListener(this));
	    PopupMenuItem item1 = new PopupMenuItem();
	    item1.setLabel(getResources().getString(R.string.tien_len_menu_setting_pass));
	    item1.setClickListener(new DialogTwoClickListener(this));

	    settingMenu.addItem(item);
	    settingMenu.addItem(item1);
	    
	    settingMenu.rebuildItems();
	}
	settingMenu.updatePosition();     
    }

    public void onSettingMoneyClicked(View v) {
	showDialog(DLG_INPUT_MONEY);
    }

    public void onSkipCardsClicked(View v) {
	// Acts only on the local turn, and does not check the surrender flag. After the skip is sent,
	// all action controls are removed and the ticker hidden.
	if (currentTurnSeat == Session.player.id){
	    tickerBorder.setVisibility(View.GONE);
	    sendAction((byte) 1);
	    cardsBoard.setCardsEnabled(false);
	    menuBar.removeVisibleFlag(2);
	    menuBar.removeVisibleFlag(4);
	    menuBar.removeVisibleFlag(8192);
	}
    }

    /* ========================================================================
     * OnTouchListener
     * ======================================================================== */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
	// Tapping the board or the card area closes an open chat bar.
	switch (v.getId()) {
	case R.id.xi_dach_board: {
	    if (chatLayout.getVisibility() == View.VISIBLE) chatLayout.setVisibility(View.GONE);
	    break;
	}
	case R.id.xi_dach_board_cards: {
	    if (chatLayout.getVisibility() == View.VISIBLE) chatLayout.setVisibility(View.GONE);
	    break;
	}
	}

	// Returns false so the touch is not consumed and the views still handle it.
	return false;
    }
}
