/*
 * Runs one Tien Len card table: server events come into the public on... methods, which act only
 * when their kind and slot match gameSession's, and user taps send commands through GameClient and
 * TienLenCommandSender. The players list, shared with gameSession.items and indexed by server
 * slot, and turnOrder, which maps each of the four screen seats to an index in that list, are the
 * state nearly every method reads. onCreate has to fill both before any event or tap is handled.
 * The table combination kept in lastCards, lastCardValues and lastCombo, together with
 * turnPlayerId, decides whether the user may fire or skip, and onGameStarted, onCardsFired and
 * onTurnSkipped keep them current.
 */
package vn.me.iwin.ui.games;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import vn.me.iwin.R;
import vn.me.iwin.app.Cart;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.Buffer;
import vn.me.iwin.model.Account;
import vn.me.iwin.model.ByteDataPacket;
import vn.me.iwin.model.TurnInfo;
import vn.me.iwin.model.Packet;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.RoomPacket;
import vn.me.iwin.model.ScorePacket;
import vn.me.iwin.model.Slot;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.net.TienLenCommandSender;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.policy.Refreshable;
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
import vn.me.iwin.ui.views.TienLenCardsOnBoardView;
import vn.me.iwin.util.AppUtils;
import vn.me.iwin.util.CardRules;

/**
 * Also the touch listener for the board and card views, so a tap on either hides the chat bar.
 */
public class TienLenBoardActivity extends IWinActivity implements View.OnTouchListener {
    /**
     * Dialog ids given to showDialog. Each matches a numbered case in onCreateDialog and
     * onPrepareDialog, so changing a value here also means changing that case.
     */
    private static final int DIALOG_LEAVING_CONFIRM = 6;
    private static final int DIALOG_COMMENT_DIALOG = 7;
    private static final int DIALOG_ACTION = 9;
    private static final int DIALOG_OWNER_ACTION = 10;
    private static final int DIALOG_CHAT_DIALOG_2 = 11;
    private static final int DIALOG_SKIP_CONFIRM = 1;
    /**
     * The handler message code for the countdown tick. It is removed before each new countdown and
     * in onDestroy, so at most one tick is ever pending.
     */
    private static final int COUNT_DOWN = -2;

    /**
     * Set by onGameStarted and cleared by resetBoardState. Together with boardFinished it decides
     * whether leaving needs confirmation and whether the countdown runs.
     */
    boolean gameStarted;
    /**
     * The combination currently on the table that a new play must beat. An empty list, an empty
     * array and -1 mean the table is open and any hand may be fired.
     */
    private ArrayList lastCards;
    private byte[] lastCardValues;
    private byte lastCombo;
    private ArrayList tableCards;
    boolean boardFinished;
    /**
     * Turn length in seconds, taken from the game start packet. onCardsFired sets it to 30 when it
     * is still 0.
     */
    private long turnTimeout;
    /**
     * Wall-clock milliseconds at which the current turn ends, that is the current time plus
     * turnTimeout times 1000.
     */
    private long turnDeadline;
    /**
     * True from the first fired cards until the game ends. While true, a player who is not the
     * host cannot change their ready state.
     */
    private boolean isPlaying;
    private int pendingBet;
    ActionPopupMenu inviteMenu;
    ActionPopupMenu settingMenu;
    ActionPopupMenu emoticonsMenu;
    private View userDetailsView;
    private String intentAction;
    /**
     * The cards the user last picked, as byte card values, and the hand type that CardRules gives
     * them (-1 when there is none).
     */
    private byte[] selectedCards;
    private byte selectedCardType;
    EditText betInput;
    PlayerOnBoardView selfPlayerView;
    EditText passwordInput;
    EditText replyInput;
    private ImageView avatarView;
    UserDetails userDetails;
    LinearLayout tickerBorder;
    TextView tickerText;
    long countdownSeconds;
    LinearLayout chatLayout;
    EditText chatInput;
    private InputMethodManager inputMethodManager;
    private Button sendButton;
    EditText feedbackInput;
    private EditText chatDialogInput;
    /**
     * Room details read from the intent extras in onCreate and passed back to BoardListActivity
     * when the board is left.
     */
    private byte gameId;
    private byte roomId;
    private byte roomLevel;
    private String roomName;
    PlayerOnBoardView playerView1;
    PlayerOnBoardView playerView2;
    PlayerOnBoardView playerView3;

    /**
     * Indexed by screen seat, the same index turnOrder uses: 0 is the user's own view, and 1 to 3
     * are the other seats.
     */
    private PlayerOnBoardView[] playerViews;

    private ChatMessageView chatMessage0;
    private ChatMessageView chatMessage1;
    private ChatMessageView chatMessage2;
    private ChatMessageView chatMessage3;
    /**
     * Display size read in onCreate. The width caps each chat bubble at a quarter of the screen.
     */
    private int screenWidth;
    private int screenHeight;
    TienLenCardsOnBoardView cardsOnBoard;
    private TextView betMoneyText;
    private FrameLayout boardLayout;
    MenuBarView menuBar;
    /**
     * Shared board singleton. kind and slot name this board, count holds the host's player id,
     * timestamp holds the bet, and items holds the player list.
     */
    Cart gameSession;
    /**
     * The same list object as gameSession.items. An entry whose id is -1 is an empty seat.
     */
    ArrayList players;
    private GameClient gameBridge;
    /**
     * The user's own hand as Slot objects sorted by index. onGameStarted replaces it, and
     * onCardsFired removes the cards that were played.
     */
    private ArrayList boardCards = new ArrayList();
    /**
     * Index of the user in players, found in onCreate. onReadyClicked reads the user's ready flag
     * through it.
     */
    private int selfIndex = -1;
    /**
     * Player id whose turn it is. Fire and skip act only while it equals the user's id, and it is
     * set to -1 right after the user fires.
     */
    int turnPlayerId = -1;
    /**
     * Player picked by tapping a seat. sendFeedback messages this player, and the reply dialog
     * title shows selectedPlayerName.
     */
    int selectedPlayerId = -1;
    private String selectedPlayerName = "";
    /**
     * When true, the next fire must include card value 0. onGameStarted sets it only in a first
     * round where the user leads and holds that card.
     */
    boolean mustFireThree = false;
    /**
     * True until a game ends. Any join or leave sets it back to true, so the card 0 rule applies
     * again.
     */
    private boolean isFirstRound = true;
    private int turnCounter = 0;
    /**
     * turnOrder[seat] is the index into players for that screen seat. Example: four slots with the
     * user at index 2 give [2, 3, 0, 1].
     */
    int[] turnOrder = new int[4];
    /**
     * Receives the command messages registered with startListening in onCreate, plus the countdown
     * ticks.
     */
    Handler handler = new TienLenHandler(this);
    private Refreshable boardListener = new TienLenPolicyListener(this);

    /**
     * Returns the name of the first player whose id equals slot, or "" if there is none.
     */
    private String playerName(int slot) {
        // A linear search that stops at the first match. When no id matches, the "" result makes
        // onTurnSkipped show the left-the-board text instead of the skip text.
        Iterator iter = players.iterator();
        Profile player = null;
        String result = "";

        while (iter.hasNext()) {
            player = (Profile) iter.next();
            if (player.id == slot) {
                result = player.name;
                break;
            }
        }

        return result;
    }

    /**
     * The id argument is a player id, not a seat. CardRules.sortCards sorts the caller's array in
     * place. If the player is the user, the user's own hand is emptied. The cards are then drawn
     * at the seat that AppUtils.indexOfItemById returns, and a result outside 0 to 3 draws
     * nothing.
     */
    private void renderPlayedCards(int seat, byte[] cards) {
        CardRules.sortCards(cards);
        tableCards = new ArrayList();

        for (int i = 0; i < cards.length; i++) {
            tableCards.add(new Slot(cards[i]));
        }

        if (seat == Session.player.id) {
            boardCards.clear();
        }

        int slotIndex = AppUtils.indexOfItemById(turnOrder, players, seat);
        displayCardsAtSlot(cards, slotIndex);
    }

    /**
     * The text is AppUtils.formatNumber's output followed by "$".
     */
    private void setBetMoneyText(long money) {
        betMoneyText.setText(new StringBuilder(String.valueOf(AppUtils.formatNumber(money))).append("$").toString());
    }

    /**
     * An in-place exchange sort in ascending Slot.index order. Example: indexes [5, 2, 9] become
     * [2, 5, 9] after the first pass swaps 5 and 2. The cost is quadratic, which stays small at
     * hand sizes.
     */
    private static void sortCards(ArrayList list) {
        int numCards = list.size();

        for (int i = 0; i < numCards - 1; i++) {
            for (int j = i + 1; j < numCards; j++) {
                Slot slot1 = (Slot) list.get(i);
                Slot slot2 = (Slot) list.get(j);
                if (slot1.index > slot2.index) {
                    Slot tempSlot = (Slot) list.get(i);
                    list.set(i, (Slot) list.get(j));
                    list.set(j, tempSlot);
                }
            }
        }
    }

    // Places the turn ticker next to the player sitting at the given seat.
    static void moveTicker(TienLenBoardActivity activity, int seat) {
        // Moves the ticker by changing the top and left padding of tickerBorder, not by moving the
        // view. Each seat has its own offset from its player view, for example 10 px below
        // playerView2's bottom for seat 2. The positions come from the last layout pass.
        switch (seat) {
            case 0: {
                int left = activity.selfPlayerView.getLeft();
                int top = activity.selfPlayerView.getTop();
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
            default:
                break;
        }
    }

    /**
     * Unlike renderPlayedCards, the second argument here is already a screen seat. The array is
     * kept by reference as lastCardValues, and its hand type is stored in lastCombo so that
     * onFireCardsClicked can check the next play with CardRules.beats.
     */
    private void setTableCards(byte[] cards, int seat) {
        displayCardsAtSlot(cards, seat);
        lastCards = new ArrayList();
        lastCardValues = cards;

        for (int i = 0; i < cards.length; i++) {
            lastCards.add(new Slot(cards[i]));
        }

        lastCombo = CardRules.getHandType(lastCardValues);
    }

    /**
     * Seat 0 is always shown. Other seats are hidden when the id is negative. The host flag is
     * only ever set here, never cleared.
     */
    private void setPlayerViews(int[] order, ArrayList players) {
        Profile player0 = (Profile) players.get(order[0]);
        selfPlayerView.setVisibility(View.VISIBLE);
        selfPlayerView.bindPlayer(player0);
        // A view is marked as host only when its player's id equals gameSession.count and its
        // status is -1, the status that joins, game starts and continues give.
        if (player0.id == gameSession.count && player0.status == -1) {
            selfPlayerView.setHost(true);
        }

        Profile player1 = (Profile) players.get(order[1]);
        if (player1.id >= 0) {
            playerView1.setVisibility(View.VISIBLE);
            playerView1.bindPlayer(player1);
            if (player1.id == gameSession.count && player1.status == -1) {
                playerView1.setHost(true);
            }
        } else {
            playerView1.setVisibility(View.GONE);
        }

        Profile player2 = (Profile) players.get(order[2]);
        if (player2.id >= 0) {
            playerView2.setVisibility(View.VISIBLE);
            playerView2.bindPlayer(player2);
            if (player2.id == gameSession.count && player2.status == -1) {
                playerView2.setHost(true);
            }
        } else {
            playerView2.setVisibility(View.GONE);
        }

        Profile player3 = (Profile) players.get(order[3]);
        if (player3.id >= 0) {
            playerView3.setVisibility(View.VISIBLE);
            playerView3.bindPlayer(player3);
            if (player3.id == gameSession.count && player3.status == -1) {
                playerView3.setHost(true);
            }
        } else {
            playerView3.setVisibility(View.GONE);
        }

    }

    /**
     * Maps the sender to a screen seat by searching from the highest index down. A sender not
     * found at any seat gets a toast reading "name:message" when a name is set, and the message is
     * dropped otherwise. Always returns true.
     */
    private boolean showChatMessage(SaveSlot chatUpdate) {
        int playerSlot = players.size();

        int player;
        while (true) {
            --playerSlot;
            if (playerSlot < 0) {
                player = -1;
                break;
            }

            // The index runs from players.size() - 1 down to 0 and is used as a turnOrder
            // position. The result is a seat number, not a list index.
            if (players.get(turnOrder[playerSlot]) != null && ((Profile) players.get(turnOrder[playerSlot])).id == chatUpdate.slotId) {
                player = playerSlot;
                break;
            }
        }

        String message = chatUpdate.description;
        if (player == -1) {
            if (chatUpdate.name != null) {
                String ex = new StringBuilder(String.valueOf(chatUpdate.name)).append(":").append(message)
                        .toString();
                Toast.makeText(getBaseContext(), ex, Toast.LENGTH_SHORT).show();
            }
        } else {
            switch (player) {
                case 0:
                    // Each bubble view is looked up only on its first message and then kept. Its
                    // width is capped at screenWidth / 4, for example 200 px on an 800 px screen.
                    if (chatMessage0 == null) {
                        chatMessage0 = (ChatMessageView) findViewById(R.id.tien_len_board_chat_message_0);
                        chatMessage0.setMessageMaxWidth(screenWidth / 4);
                    }

                    chatMessage0.addMessage(message);
                    break;
                case 1:
                    if (chatMessage1 == null) {
                        chatMessage1 = (ChatMessageView) findViewById(R.id.tien_len_board_chat_message_1);
                        chatMessage1.setMessageMaxWidth(screenWidth / 4);
                    }

                    chatMessage1.addMessage(message);
                    break;
                case 2:
                    if (chatMessage2 == null) {
                        chatMessage2 = (ChatMessageView) findViewById(R.id.tien_len_board_chat_message_2);
                        chatMessage2.setMessageMaxWidth(screenWidth / 4);
                    }

                    chatMessage2.addMessage(message);
                    break;
                case 3:
                    if (chatMessage3 == null) {
                        chatMessage3 = (ChatMessageView) findViewById(R.id.tien_len_board_chat_message_3);
                        chatMessage3.setMessageMaxWidth(screenWidth / 4);
                    }

                    chatMessage3.addMessage(message);
            }
        }

        return true;
    }

    /**
     * Sends the typed text, then shows it locally under the user's own id. turnOrder[0] is the
     * user, so the text appears at seat 0. Afterwards the input is cleared and the bar and
     * keyboard are hidden. Only an empty string is rejected, so text made only of spaces is still
     * sent.
     */
    final void sendChat() {
        String content = chatInput.getText().toString();
        if (content.length() > 0) {
            GameClient.sendByteStringUtf(gameSession.kind, gameSession.slot, chatInput.getText().toString());
            SaveSlot event = new SaveSlot();
            event.slotId = Session.player.id;
            event.description = content;
            showChatMessage(event);
            chatInput.setText("");
            chatLayout.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_msg_chat_content_invalid, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Always cancels the pending tick first, so repeated calls never stack ticks. The first tick
     * is posted one second later, and only for a positive time while a game is running and not
     * finished.
     */
    private void startCountdown(long time) {
        countdownSeconds = time;
        handler.removeMessages(COUNT_DOWN);
        if (countdownSeconds > 0L && gameStarted && !boardFinished) {
            handler.sendMessageDelayed(handler.obtainMessage(COUNT_DOWN), 1000L);
        }

    }

    /**
     * Seat 0 uses the user's own played-card area. Any seat outside 0 to 3 draws nothing.
     */
    private void displayCardsAtSlot(byte[] cards, int slot) {
        switch (slot) {
            case 0:
                cardsOnBoard.showSelfPlayedCards(cards);
                break;
            case 1:
                cardsOnBoard.showPlayer1Cards(cards);
                break;
            case 2:
                cardsOnBoard.showPlayer2Cards(cards);
                break;
            case 3:
                cardsOnBoard.showPlayer3Cards(cards);
        }

    }

    /**
     * onCreate replaces an empty action with "DEFAULT", so after onCreate this opens the board
     * list with the room extras every time.
     */
    final void openBoardList() {
        if (!TextUtils.isEmpty(intentAction)) {
            Intent intent = new Intent(this, BoardListActivity.class);
            intent.putExtra("extra_room_id", roomId);
            intent.putExtra("extra_room_level", roomLevel);
            intent.putExtra("extra_room_name", roomName);
            startActivity(intent);
        }

    }

    /**
     * Puts the user at seat 0 and fills seats 1 to 3 with the list indexes that follow, wrapping
     * to 0. If the user's id is not found, turnOrder[0] keeps its old value. With exactly two
     * occupied entries the opponent is moved to seat 2, opposite the user. Example: the user at 0
     * and the opponent at 1 give [0, 1, 2, 3], and since seat 1 is occupied, seats 1 and 2 swap to
     * give [0, 2, 1, 3].
     */
    private void computeSeatOrder() {
        int numPlayers = players.size();
        int playerCount = 0;

        for (int index = 0; index < numPlayers; index++) {
            Profile profile = (Profile) players.get(index);
            if (profile.id != -1) {
                playerCount++;
            }
            if (profile.id == Session.player.id) {
                turnOrder[0] = index;
            }
        }

        int i = turnOrder[0] + 1;

        // Both i and ix advance on each pass: i in the loop header and ix in the body.
        for (int ix = 1; ix < turnOrder.length; i++) {
            if (i >= numPlayers) {
                i = 0;
            }
            turnOrder[ix] = i;
            ix++;
        }

        if (playerCount == 2) {
            if (((Profile) players.get(turnOrder[1])).id == -1) {
                if (((Profile) players.get(turnOrder[3])).id != -1) {
                    int tempTurn = turnOrder[2];
                    turnOrder[2] = turnOrder[3];
                    turnOrder[3] = tempTurn;
                }
            } else if (((Profile) players.get(turnOrder[1])).id != -1) {
                int tempTurn = turnOrder[2];
                turnOrder[2] = turnOrder[1];
                turnOrder[1] = tempTurn;
            }
        }

    }

    /**
     * Marks the round as over and hides the turn ticker. It also disables the same two menu bar
     * flags that each turn sets from isMyTurn, so neither button stays enabled after the round
     * ends.
     */
    private void finishRound() {
        boardFinished = true;
        tickerBorder.setVisibility(View.GONE);
        menuBar.setEnabledFlag(2, false);
        menuBar.setEnabledFlag(4, false);
        menuBar.setState(4);
    }

    /**
     * Clears every piece of per-game state: the table combination, the selection, the turn and the
     * user's own hand. The gameStarted and boardFinished flags go back to false, which lets the
     * user leave without confirmation.
     */
    private void resetBoardState() {
        lastCards = new ArrayList();
        lastCombo = -1;
        lastCardValues = new byte[0];
        turnCounter = -1;
        selectedCards = new byte[0];
        selectedCardType = -1;
        turnPlayerId = -1;
        tableCards = new ArrayList();
        gameStarted = false;
        boardFinished = false;
        boardCards.clear();
    }

    /**
     * Every online flag is cleared first. As a result, each non-host seat with status -1 is then
     * shown as not ready. The menu bar keeps state 3 or 4 and otherwise returns to 2, while the
     * player count, which counts every id other than -1, is updated in both cases.
     */
    private void refreshPlayers() {
        Iterator iterator = players.iterator();

        while (iterator.hasNext()) {
            Profile player = (Profile) iterator.next();
            player.online = false;
        }

        int seatCount = turnOrder.length;

        for (int seat = 0; seat < seatCount; seat++) {
            Profile player = (Profile) players.get(turnOrder[seat]);
            // Unlike other checks in this class, only ids above 0 show a seat. An id of 0
            // hides it as well as -1.
            if (player.id > 0) {
                if (player.status == -1) {
                    if (player.id == gameSession.count) {
                        playerViews[seat].setHost(true);
                    } else {
                        playerViews[seat].setReady(player.online);
                    }
                }

                playerViews[seat].setVisibility(View.VISIBLE);
            } else {
                playerViews[seat].setVisibility(View.GONE);
            }
        }

        int playerCount = 0;

        for (Object item : players) {
            Profile player = (Profile) item;
            if (player.id != -1) {
                playerCount++;
            }
        }

        if (menuBar.getState() != 3 && menuBar.getState() != 4) {
            menuBar.setPlayerCount(playerCount);
            menuBar.setState(2);
        } else {
            menuBar.setPlayerCount(playerCount);
        }

    }

    /**
     * A static setter so that code holding a reference to the activity can clear the current turn.
     */
    static void clearTurnPlayer(TienLenBoardActivity activity) {
        activity.turnPlayerId = -1;
    }

    /**
     * Resets the card view before handing it the index of each card in the user's hand and
     * redrawing. The view's shown hand therefore follows boardCards' order.
     */
    private void redrawBoardCards() {
        cardsOnBoard.reset();
        int size = boardCards.size();
        int[] indexes = new int[size];

        for (int i = 0; i < size; i++) {
            indexes[i] = ((Slot) boardCards.get(i)).index;
        }

        cardsOnBoard.setHandCards(indexes);
        cardsOnBoard.refresh();
    }

    /**
     * A static setter that lifts the card 0 requirement for the next fire.
     */
    static void clearMustFireThree(TienLenBoardActivity activity) {
        activity.mustFireThree = false;
    }

    /**
     * Returns the id of the first player with that name, or -1 if there is none.
     */
    public final int getPlayerIdByName(String name) {
        Iterator iter = players.iterator();

        int result = -1;
        while (iter.hasNext()) {
            Profile player = (Profile) iter.next();
            if (player.name.equals(name)) {
                result = player.id;
                break;
            }
        }

        return result;
    }

    /**
     * Clears local board state before sending the leave command and closing the screen. The back
     * key and the leave button also start the board list, one before and one after this call.
     */
    public final void leaveBoard() {
        resetBoardState();
        GameClient.sendTwoBytesAlt(gameSession.kind, gameSession.slot);
        finish();
    }

    /**
     * Acts only when the kick targets this board and the user's own id. For the account
     * "demo_user" it logs and copies the board's slot and kind into gameSession.target and
     * gameSession.selected. finish() does not end this method, so openBoardList still starts the
     * list activity.
     */
    public final void onKicked(byte gameId, byte slot, int userId) {
        if (gameSession.kind == gameId && gameSession.slot == slot && userId == Session.player.id) {
            if (Session.userName.equals("demo_user")) {
                Log.e("TienLenBoardActivity", "C\u00f3 ng\u01b0\u1eddi kick DemoUser --> ko th\u1ec3 ch\u1ea5p nh\u1eadn :))");
                gameSession.target = gameSession.slot;
                gameSession.selected = gameSession.kind;
            }

            Toast.makeText(getBaseContext(), R.string.tien_len_msg_you_are_kicked, Toast.LENGTH_SHORT).show();
            finish();
            openBoardList();
        }

    }

    /**
     * Besides the toast, sets the turn to the user's own id. Example: after the user fires,
     * turnPlayerId is -1, and once this message arrives fire and skip are accepted again.
     */
    public final void onServerMessage(byte gameId, byte slot, String message) {
        if (gameSession.slot == slot && gameSession.kind == gameId) {
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
            turnPlayerId = Session.player.id;
        }

    }

    public final void onChatReceived(byte gameId, byte slot, SaveSlot message) {
        if (gameSession.kind == gameId && gameSession.slot == slot) {
            showChatMessage(message);
        }

    }

    /**
     * Here message.length carries a player id and message.data that player's cards. The round is
     * ended and the cards are drawn at that player's seat. The loop then gives status 4 to that
     * player and status 3 to every other entry.
     */
    public final void onForceFinish(byte slot, byte gameId, Buffer message) {
        if (gameSession.slot == slot && gameSession.kind == gameId) {
            finishRound();
            if (message.data != null) {
                renderPlayedCards(message.length, message.data);
            }

            Toast.makeText(getBaseContext(), R.string.tien_len_msg_force_finish, Toast.LENGTH_SHORT).show();
        }

        Iterator iterator = players.iterator();

        while (iterator.hasNext()) {
            Profile player = (Profile) iterator.next();
            if (player.id == message.length) {
                player.status = 4;
            } else {
                player.status = 3;
            }
        }

    }

    public final void onPlayerLeft(int kind, int slot) {
        // Here kind is matched against player ids and slot becomes gameSession.count, the id
        // that host checks compare against.
        gameSession.count = slot;
        // The seat is looked up while the leaving player's id still equals kind, because the
        // loop below sets that id to -1.
        int seat = AppUtils.indexOfItemById(turnOrder, players, kind);
        isFirstRound = true;

        for (Object item : players) {
            Profile player = (Profile) item;
            if (player.id != kind) {
                continue;
            }

            player.id = -1;
            player.setName("");
            player.setPoints(0);
            player.online = false;
            player.status = 3;
            break;
        }

        // When the new host is the user, the menu bar is switched into its host mode.
        if (slot == Session.player.id) {
            menuBar.setReady(true);
        }

        refreshPlayers();
        // refreshPlayers has already hidden the emptied seat because its id is now -1. This switch
        // hides seats 1 to 3 again and never touches seat 0.
        switch (seat) {
            case 1:
                playerView1.setVisibility(View.GONE);
                break;
            case 2:
                playerView2.setVisibility(View.GONE);
                break;
            case 3:
                playerView3.setVisibility(View.GONE);
        }

    }

    /**
     * Here kind is a list index, not a player id: the newcomer replaces that entry. Seating is
     * recomputed because a second player changes the two-player layout. The newcomer starts not
     * ready with status -1, and the menu bar gets the new count of ids other than -1.
     */
    public final void onPlayerJoined(int kind, Profile message) {
        int playerCount = 0;
        isFirstRound = true;
        message.online = false;
        message.status = -1;
        players.set(kind, message);
        computeSeatOrder();
        setPlayerViews(turnOrder, players);
        Iterator iterator = players.iterator();

        while (iterator.hasNext()) {
            Profile player = (Profile) iterator.next();
            if (player.id != -1) {
                ++playerCount;
            }
        }

        menuBar.setPlayerCount(playerCount);
    }

    /**
     * Here kind is a player id. The flag is stored in the player's online field, the field that
     * onReadyClicked counts. The host's seat view is never changed here. After a finished round
     * any ready change clears the old cards from the table, and the user's own change moves the
     * menu bar to state 1 when ready and to state 2 when not.
     */
    public final void setPlayerReady(int kind, boolean msg) {
        Iterator iterator = players.iterator();

        while (iterator.hasNext()) {
            Profile player = (Profile) iterator.next();
            if (player.id == kind) {
                player.online = msg;
                break;
            }
        }

        int seat = AppUtils.indexOfItemById(turnOrder, players, kind);
        if (seat != -1 && kind != gameSession.count) {
            playerViews[seat].setReady(msg);
            if (boardFinished) {
                cardsOnBoard.reset();
            }

            if (kind == Session.player.id) {
                if (msg) {
                    menuBar.setState(1);
                } else {
                    menuBar.setState(2);
                }
            }
        }

    }

    /**
     * The packet fields reuse RoomPacket names: roomMode and roomCode identify the board, roomSize
     * is the id of the player who leads, timestamp is the turn length, and members holds the
     * user's own cards. Ready flags are cleared, the table is emptied, the hand is sorted and
     * stored, the seats are rebuilt, and the menu bar is enabled only for the leader.
     */
    public final void onGameStarted(RoomPacket packet) {
        if (gameSession.slot == packet.roomMode && gameSession.kind == packet.roomCode) {
            Iterator iterator = players.iterator();
            while (iterator.hasNext()) {
                ((Profile) iterator.next()).online = false;
            }

            int firstPlayerId = packet.roomSize;
            long turnTime = packet.timestamp;
            ArrayList cards = packet.members;
            gameStarted = true;
            mustFireThree = false;
            boolean isMyTurn;
            if (firstPlayerId == Session.player.id) {
                isMyTurn = true;
            } else {
                isMyTurn = false;
            }

            // In the first round the holder of card 0 has to open with it.
            if (isFirstRound && isMyTurn) {
                for (Object card : cards) {
                    if (((Slot) card).index == 0) {
                        mustFireThree = true;
                        break;
                    }
                }
            }

            tableCards = null;
            lastCards = new ArrayList();
            lastCombo = -1;
            lastCardValues = new byte[0];
            boardFinished = false;
            // Sorted in place before being stored as boardCards, so redrawBoardCards shows the
            // hand in index order.
            sortCards(cards);
            int size = players.size();
            String firstPlayerName = "";
            int playerCount = 0;

            for (int i = 0; i < size; i++) {
                Profile player = (Profile) players.get(i);
                player.status = -1;
                if (player.id != -1) {
                    playerCount++;
                }
                if (player.id == firstPlayerId) {
                    firstPlayerName = player.name;
                }
                if (player.id == Session.player.id) {
                    boardCards = cards;
                    turnOrder[0] = i;
                }
            }

            // Rebuilds the seat order the same way computeSeatOrder does. Any join since onCreate
            // is included, and with exactly two players the opponent goes to seat 2.
            int index = turnOrder[0] + 1;
            int seat = 1;
            while (seat < turnOrder.length) {
                if (index >= size) {
                    index = 0;
                }
                turnOrder[seat] = index;
                seat++;
                index++;
            }

            if (playerCount == 2) {
                if (((Profile) players.get(turnOrder[1])).id != -1) {
                    int tempTurn = turnOrder[2];
                    turnOrder[2] = turnOrder[1];
                    turnOrder[1] = tempTurn;
                } else if (((Profile) players.get(turnOrder[3])).id != -1) {
                    int tempTurn = turnOrder[2];
                    turnOrder[2] = turnOrder[3];
                    turnOrder[3] = tempTurn;
                }
            }

            turnTimeout = turnTime;
            startCountdown(turnTime);
            Toast.makeText(getBaseContext(),
                    new StringBuilder(String.valueOf(firstPlayerName)).append(" ")
                            .append((Object) getText(R.string.tien_len_msg_first_fire)).toString(),
                    Toast.LENGTH_SHORT).show();
            lastCombo = -1;
            lastCardValues = new byte[0];
            turnCounter = 0;
            turnPlayerId = firstPlayerId;
            redrawBoardCards();
            menuBar.setEnabledFlag(2, isMyTurn);
            menuBar.setEnabledFlag(4, isMyTurn);
            menuBar.setState(3);

            // Empty seats are hidden but still go through the ready or host update. The host seat
            // is marked as host, and every other seat is shown as not ready.
            for (int i = 0; i < 4; i++) {
                Profile player = (Profile) players.get(turnOrder[i]);
                if (player.id != -1) {
                    playerViews[i].bindPlayer(player);
                    playerViews[i].setVisibility(View.VISIBLE);
                } else {
                    playerViews[i].setVisibility(View.GONE);
                }

                if (player.id != gameSession.count) {
                    playerViews[i].setReady(false);
                } else {
                    playerViews[i].setHost(true);
                }
            }

            // When CardRules.isSpecialHand accepts the dealt cards for this round, a command is
            // sent at once, before the user takes any action.
            if (CardRules.isSpecialHand(packet.members, isFirstRound)) {
                TienLenCommandSender.sendTwoBytesNoFlush(gameSession.kind, gameSession.slot);
            }

            AppUtils.vibrate2(this);
        }
    }

    /**
     * Applies one player's result. The status becomes the rank, the ready flag is cleared and
     * coins are added. Points change by the delta but never go below zero: 30 points with a delta
     * of -50 give 0. The user's own result is copied into Session.player, and a chat bubble shows
     * the rank plus one, so rank 0 shows 1.
     */
    public final void onScoreReceived(ScorePacket packet) {
        if (gameSession.kind == packet.kind && gameSession.slot == packet.slot) {
            int playerId = packet.playerId;
            byte rank = packet.rank;
            int coins = packet.coins;
            int pointsDelta = packet.pointsDelta;

            for (Object item : players) {
                Profile player = (Profile) item;
                if (player.id != playerId) {
                    continue;
                }

                player.status = rank;
                player.online = false;
                int points = pointsDelta + player.getPoints();
                if (points < 0) {
                    points = 0;
                }

                player.setPoints(points);
                player.addCoins(coins);
                if (player.id == Session.player.id) {
                    Session.player.setPoints(points);
                    Session.player.addCoins(coins);
                }

                int seat = AppUtils.indexOfItemById(turnOrder, players, playerId);
                if (seat != -1) {
                    playerViews[seat].setMoney(player.moneyText);
                    playerViews[seat].setLevelInfo(player.score);
                    playerViews[seat].setPlayerStatus(rank);
                }
                break;
            }

            SaveSlot message = new SaveSlot();
            message.slotId = playerId;
            message.description = new StringBuilder(String.valueOf((String) getText(R.string.tien_len_msg_goad)))
                    .append(rank + 1).toString();
            showChatMessage(message);
        }
    }

    /**
     * Ends the round and clears isFirstRound, so the next deal does not apply the card 0 rule
     * unless a join or leave sets the flag again. The last cards are shown only when they belong
     * to another player, and -1 means there are none.
     */
    public final void onGameEnded(ByteDataPacket packet) {
        if (gameSession.kind == packet.kind && gameSession.slot == packet.slot) {
            Iterator iterator = players.iterator();
            while (iterator.hasNext()) {
                ((Profile) iterator.next()).online = false;
            }

            isPlaying = false;
            isFirstRound = false;
            finishRound();
            if (packet.playerId != -1 && packet.playerId != Session.player.id) {
                renderPlayedCards(packet.playerId, packet.cards);
            }

            AppUtils.vibrate2(this);
        }
    }

    /**
     * Hands the turn to nextPlayerId. On a new round the table combination is cleared, so the next
     * player may fire anything. Another player's skip is shown as a chat bubble, and the countdown
     * restarts from turnTimeout.
     */
    public final void onTurnSkipped(TurnInfo packet) {
        if (gameSession.slot == packet.slot && gameSession.kind == packet.kind) {
            int playerId = packet.playerId;
            int nextPlayerId = packet.nextPlayerId;
            boolean newRound = packet.newRound;
            if (playerId != Session.player.id) {
                for (int i = 0; i < 4 && ((Profile) players.get(turnOrder[i])).id != playerId; i++) {
                }
            }

            turnPlayerId = nextPlayerId;
            if (newRound) {
                lastCards = new ArrayList();
                lastCombo = -1;
                lastCardValues = new byte[0];
                cardsOnBoard.clearPlayedCards();
            }

            if (playerId != Session.player.id) {
                String text = playerName(playerId).equals("") ? (String) getText(R.string.tien_len_msg_exit_board)
                        : (String) getText(R.string.tien_len_msg_skip);
                SaveSlot message = new SaveSlot();
                message.slotId = playerId;
                message.description = text;
                showChatMessage(message);
            }

            boolean isMyTurn;
            if (nextPlayerId == Session.player.id) {
                isMyTurn = true;
            } else {
                isMyTurn = false;
            }

            if (isMyTurn) {
                AppUtils.vibrate2(this);
            }

            menuBar.setEnabledFlag(2, isMyTurn);
            menuBar.setEnabledFlag(4, isMyTurn);
            // The byte cast wraps values over 127: a turnTimeout of 200 becomes -56, and then no
            // tick is started.
            startCountdown((byte) (int) turnTimeout);
            turnDeadline = System.currentTimeMillis() + turnTimeout * 1000L;
        }
    }

    /**
     * The Account fields carry other meanings here: limit is the amount, status and type identify
     * the board, balance is the player id, and name is the bubble text. A zero amount is ignored.
     * The user's own session coins change as well as the matching player entry.
     */
    public final void onMoneyChanged(Account packet) {
        if (packet.limit != 0 && gameSession.kind == packet.status && gameSession.slot == packet.type) {
            String name = "";
            if (Session.player.id == packet.balance) {
                Session.player.addCoins(packet.limit);
            }

            Iterator iterator = players.iterator();
            int seat;
            while (true) {
                if (!iterator.hasNext()) {
                    seat = -1;
                    break;
                }

                Profile player = (Profile) iterator.next();
                if (player.id != packet.balance) {
                    continue;
                }

                player.addCoins(packet.limit);
                name = player.name;
                seat = AppUtils.indexOfItemById(turnOrder, players, packet.balance);
                if (seat != -1) {
                    playerViews[seat].setMoney(player.moneyText);
                }
                break;
            }

            if (!name.equals("") && seat != -1) {
                // The floating text carries an explicit sign, for example "+50" or "-50". The chat
                // bubble shows packet.name instead.
                String amountText = packet.limit > 0 ? "+" + packet.limit : "" + packet.limit;
                SaveSlot message = new SaveSlot();
                message.slotId = packet.balance;
                message.description = packet.name;
                showChatMessage(message);
                cardsOnBoard.showMoneyChange(amountText, seat);
            }
        }
    }

    /**
     * isPlaying is set before the board check. The packet fields map as follows: flags and type
     * identify the board, length is the player who fired, payload holds the cards, and checksum is
     * the next player. The fired cards become the new table combination, and for the user they are
     * also removed from the hand.
     */
    public final void onCardsFired(Packet packet) {
        isPlaying = true;
        if (gameSession.slot == packet.flags && gameSession.kind == packet.type) {
            int playerId = packet.length;
            byte[] cards = packet.payload;
            int nextPlayerId = packet.checksum;
            mustFireThree = false;
            if (playerId != Session.player.id) {
                int seat;
                // A linear search for the firing player's seat. When no seat matches, seat ends at
                // 4 and the cards are stored but not drawn.
                for (seat = 0; seat < 4 && ((Profile) players.get(turnOrder[seat])).id != playerId; seat++) {
                }
                setTableCards(cards, seat);
            } else {
                setTableCards(cards, 0);
                CardRules.removeCards(boardCards, cards);
                turnCounter = 0;
            }

            turnPlayerId = nextPlayerId;
            // A turn length of 0 at this point becomes the default of 30 seconds.
            if (turnTimeout == 0L) {
                turnTimeout = 30L;
            }

            startCountdown((byte) (int) turnTimeout);
            turnDeadline = System.currentTimeMillis() + turnTimeout * 1000L;
            boolean isMyTurn;
            if (nextPlayerId == Session.player.id) {
                isMyTurn = true;
            } else {
                isMyTurn = false;
            }

            if (isMyTurn) {
                AppUtils.vibrate2(this);
            }

            menuBar.setEnabledFlag(2, isMyTurn);
            menuBar.setEnabledFlag(4, isMyTurn);
        }
    }

    /**
     * gameSession.timestamp holds the bet. refreshPlayers runs before the label changes, and it
     * also resets how every seat's ready state is shown.
     */
    public final void onBetChanged(byte gameId, byte slot, int bet) {
        if (gameSession.kind == gameId && gameSession.slot == slot) {
            gameSession.timestamp = bet;
            refreshPlayers();
            setBetMoneyText(gameSession.timestamp);
        }

    }

    /**
     * Ignores empty, non-numeric and negative input. Text too large for an int, such as
     * "99999999999", throws and is ignored too. A bet above the user's coins only shows a toast
     * with the balance, for example "500" with 300 coins.
     */
    public final void setBetFromInput(String input) {
        if (!TextUtils.isEmpty(input)) {
            int bet;
            try {
                bet = Integer.parseInt(input);
                if (bet < 0) {
                    return;
                }
            } catch (NumberFormatException e) {
                return;
            }

            if (bet > Session.player.getCoins()) {
                String text = getString(R.string.tien_len_setting_money_invalid,
                        new Object[]{Long.valueOf(Session.player.getCoins())});
                Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show();
            } else {
                GameClient.sendByteIntValue(gameSession.kind, gameSession.slot, bet);
            }
        }

    }

    /**
     * Sends only to a tapped player with an id above 0 who is not the user, and only with
     * non-empty text. Then it closes the reply dialog that holds replyInput.
     */
    public final void sendFeedback(String input) {
        if (selectedPlayerId > 0 && selectedPlayerId != Session.player.id && !TextUtils.isEmpty(input)) {
            GameClient.sendIntString(selectedPlayerId, input);
            dismissDialog(DIALOG_CHAT_DIALOG_2);
            Toast.makeText(getBaseContext(), R.string.message_reply_sent_successful, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The selection comes from CardRules.getSelectedCards over the hand and is highlighted only
     * when it forms a known hand type. When CardRules.suggestCards returns an array, its first
     * byte is stored in turnCounter.
     */
    public void onAutoSelectCardsClicked(View view) {
        byte[] suggested = CardRules.suggestCards(lastCardValues, boardCards);
        selectedCards = CardRules.getSelectedCards(boardCards);
        selectedCardType = CardRules.getHandType(selectedCards);
        if (selectedCardType != -1) {
            cardsOnBoard.selectCards(selectedCards);
        }

        if (suggested != null) {
            turnCounter = suggested[0];
        }

    }

    /**
     * Shows the chat bar, opens the soft keyboard and focuses the input, so the user can type at
     * once.
     */
    public void onChatClicked(View view) {
        chatLayout.setVisibility(View.VISIBLE);
        inputMethodManager.toggleSoftInput(2, 1);
        inputMethodManager.showSoftInput(chatInput, 2);
        chatInput.requestFocus();
    }

    /**
     * Prepares the next game on the same board. State is reset, every entry goes back to status
     * -1, and the seats are rebound with the host mark or each player's ready flag, before the
     * table is cleared and the menu bar returns to state 2.
     */
    public void onContinueClicked(View view) {
        resetBoardState();

        for (int i = 0; i < 4; i++) {
            Profile player = (Profile) players.get(turnOrder[i]);
            player.status = -1;
            if (player.id != -1) {
                playerViews[i].bindPlayer(player);
                if (player.id != gameSession.count) {
                    playerViews[i].setReady(player.online);
                } else {
                    playerViews[i].setHost(true);
                }

                playerViews[i].setVisibility(View.VISIBLE);
            } else {
                playerViews[i].setVisibility(View.GONE);
            }
        }

        cardsOnBoard.reset();
        menuBar.setState(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up before the listeners and the handler are attached.
        // startListening runs before the board checks, so the handler is registered even when the
        // screen finishes.
        super.onCreate(savedInstanceState);
        gameBridge = GameClient.getInstance(this);
        setContentView(R.layout.tien_len_board_layout);
        boardLayout = (FrameLayout) findViewById(R.id.tien_len_board);
        menuBar = (MenuBarView) findViewById(R.id.menubar);
        selfPlayerView = (PlayerOnBoardView) findViewById(R.id.tien_len_board_player_0);
        playerView1 = (PlayerOnBoardView) findViewById(R.id.tien_len_board_player_1);
        playerView2 = (PlayerOnBoardView) findViewById(R.id.tien_len_board_player_2);
        playerView3 = (PlayerOnBoardView) findViewById(R.id.tien_len_board_player_3);
        playerViews = new PlayerOnBoardView[]{selfPlayerView, playerView1, playerView2, playerView3};
        cardsOnBoard = (TienLenCardsOnBoardView) findViewById(R.id.tien_len_board_cards);

        tickerBorder = (LinearLayout) findViewById(R.id.tien_len_board_ticker_boarder);
        tickerText = (TextView) findViewById(R.id.tien_len_board_ticker);
        betMoneyText = (TextView) findViewById(R.id.tien_len_board_bet_money);

        menuBar.setEnabledFlag(2, false);
        menuBar.setEnabledFlag(4, false);

        chatLayout = (LinearLayout) findViewById(R.id.chatLayout);
        chatInput = (EditText) findViewById(R.id.txtChat);
        sendButton = (Button) findViewById(R.id.btnSend);

        chatInput.setOnEditorActionListener(new TienLenEditorActionListener(this));

        boardLayout.setOnTouchListener(this);
        cardsOnBoard.setOnTouchListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        int[] commands = new int[]{12, 14, 16, 19, 9, 51, 50, 11, 20, 21, 49, 52, 53, 54, 34, 10, 32};
        startListening(commands, handler);

        gameSession = Cart.getInstance();
        boolean valid = true;
        // The board is built only when Session.mode is 3 and the cart holds players. Otherwise the
        // activity finishes, but the rest of this method still runs.
        if (Session.mode != 3) {
            valid = false;
        } else {
            if (gameSession.items == null || gameSession.items.size() == 0) {
                valid = false;
            }

            if (valid) {
                cardsOnBoard.setVisibility(View.VISIBLE);
                Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                cardsOnBoard.setListener(boardListener);
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
                ArrayList players = gameSession.items;
                this.players = players;
                int playerCount = players.size();

                for (int i = 0; i < playerCount; i++) {
                    if (((Profile) players.get(i)).id == Session.player.id) {
                        selfIndex = i;
                        break;
                    }
                }

                // The seat order has to exist before the host search below, because that search
                // turns the host's list index into a seat through turnOrder.
                computeSeatOrder();
                int slot = gameSession.count;
                gameSession.count = slot;
                playerCount = players.size();

                for (int i = 0; i < playerCount; i++) {
                    Profile player = (Profile) players.get(i);
                    // Finds the host, marks it online, and sets the host flag on exactly one of
                    // the four seat views.
                    if (player.id == gameSession.count && player.status == -1) {
                        player.online = true;

                        for (int i2 = 0; i2 < turnOrder.length; i2++) {
                            if (turnOrder[i2] == i) {
                                switch (i2) {
                                    case 0:
                                        selfPlayerView.setHost(true);
                                        playerView1.setHost(false);
                                        playerView2.setHost(false);
                                        playerView3.setHost(false);
                                        break;
                                    case 1:
                                        selfPlayerView.setHost(false);
                                        playerView1.setHost(true);
                                        playerView2.setHost(false);
                                        playerView3.setHost(false);
                                        break;
                                    case 2:
                                        selfPlayerView.setHost(false);
                                        playerView1.setHost(false);
                                        playerView2.setHost(true);
                                        playerView3.setHost(false);
                                        break;
                                    case 3:
                                        selfPlayerView.setHost(false);
                                        playerView1.setHost(false);
                                        playerView2.setHost(false);
                                        playerView3.setHost(true);
                                }
                            }
                        }

                        // For the host, setPlayerReady only stores the online flag, because it
                        // leaves the host's seat view untouched.
                        setPlayerReady(player.id, true);
                        break;
                    }
                }

                boolean isOwner = false;
                if (gameSession.count == Session.player.id) {
                    isOwner = true;
                }

                // The menu bar receives true only when the user is the host.
                menuBar.setReady(isOwner);
                setPlayerViews(turnOrder, players);
                menuBar.setPlayerCount(playerCount);
                menuBar.setState(2);
                setBetMoneyText(gameSession.timestamp);
                valid = true;
            }
        }

        if (!valid) {
            finish();
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameId = extras.getByte("extra_game_id");
            roomId = extras.getByte("extra_room_id");
            roomLevel = extras.getByte("extra_room_level");
            roomName = extras.getString("extra_room_name");
        }

        intentAction = getIntent().getAction();
        // An empty action is replaced so that openBoardList always has an action to check.
        if (TextUtils.isEmpty(intentAction)) {
            intentAction = "DEFAULT";
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        switch (id) {
            case 1:
                dialog = new CustomDialogBuilder(this).setMessage(R.string.tien_len_msg_skip_confirm)
                        .setPositiveButton(R.string.dialog_ok, new TienLenConfirmListener(this))
                        .setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            case 2:
                View inputView = inflater.inflate(R.layout.dialog_input_value, null);
                TextView title = (TextView) inputView.findViewById(R.id.dlg_input_title);
                betInput = (EditText) inputView.findViewById(R.id.dlg_input_value);
                title.setText(R.string.tien_len_setting_money_title);
                betInput.setInputType(2);
                betInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                betInput.setOnEditorActionListener(new TienLenEditorDismissListener(this));
                dialog = new CustomDialogBuilder(this).setCustomView(inputView)
                        .setPositiveButton(R.string.dialog_ok, new TienLenInputConfirmListener(this))
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            case 3:
                dialog = new CustomDialogBuilder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.tien_len_menu_setting_max_player)
                        .setSingleChoiceItems(R.array.max_player, -1, new TienLenOptionClickListener(this))
                        .create();
                break;
            case 4:
                View passwordView = inflater.inflate(R.layout.dialog_input_value, null);
                TextView passwordLabel = (TextView) passwordView.findViewById(R.id.dlg_input_title);
                passwordLabel.setText(R.string.tien_len_setting_pass_title);
                passwordInput = (EditText) passwordView.findViewById(R.id.dlg_input_value);
                passwordInput.setInputType(129);
                dialog = new CustomDialogBuilder(this).setCustomView(passwordView)
                        .setPositiveButton(R.string.dialog_ok, new TienLenPasswordListener(this))
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            case 5:
                userDetailsView = inflater.inflate(R.layout.user_details_dialog_layout, null);
                dialog = new CustomDialogBuilder(this).setTitle(R.string.user_details_dialog_title)
                        .setCustomView(userDetailsView)
                        .setPositiveButton(R.string.dialog_ok, (DialogInterface.OnClickListener) null).create();
                break;
            case 6:
                dialog = new CustomDialogBuilder(this).setMessage(R.string.tien_len_msg_do_you_want_exit)
                        .setPositiveButton(R.string.dialog_ok, new TienLenDialogListener(this))
                        .setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            case 7:
                View feedbackView = inflater.inflate(R.layout.dialog_text_entry, null);
                feedbackInput = (EditText) feedbackView.findViewById(R.id.dialog_text_input);
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_send_comment_to_admin)
                        .setCustomView(feedbackView).setPositiveButton(R.string.dialog_ok, new TienLenCommentSendListener(this)).create();
                break;
            case 8:
                View chatInputView = inflater.inflate(R.layout.dialog_text_entry, null);
                chatDialogInput = (EditText) chatInputView.findViewById(R.id.dialog_text_input);
                chatDialogInput.setOnEditorActionListener(new TienLenEditorListener(this));
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_chat_input).setCustomView(chatInputView)
                        .setPositiveButton(R.string.dialog_ok, new TienLenDialogClickListener(this)).create();
                break;
            case 9:
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_choose_action)
                        .setItems(R.array.actions_on_player_normal, new TienLenItemClickListener(this)).create();
                break;
            case 10:
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_choose_action)
                        .setItems(R.array.actions_on_player_owner, new TienLenMenuClickListener(this)).create();
                break;
            case 11:
                View chatDialogView = inflater.inflate(R.layout.dialog_input_value, null);
                TextView chatTitle = (TextView) chatDialogView.findViewById(R.id.dlg_input_title);
                chatTitle.setVisibility(View.GONE);
                replyInput = (EditText) chatDialogView.findViewById(R.id.dlg_input_value);
                replyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Limits a private reply to 40 characters.
                replyInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                replyInput.setOnEditorActionListener(new TienLenReplyEditorListener(this));
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_choose_action).setCustomView(chatDialogView)
                        .setPositiveButton(R.string.dialog_ok, new TienLenChatSendListener(this))
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean success = super.onCreateOptionsMenu(menu);
        return success;
    }

    @Override
    protected void onDestroy() {
        // Clears the shared cart and closes any open popup. The pending countdown tick is removed
        // so the handler does not run after the screen is gone, and listening stops before the
        // superclass teardown.
        gameSession.clear();
        if (inviteMenu != null) {
            inviteMenu.dismiss();
        }

        if (settingMenu != null) {
            settingMenu.dismiss();
        }

        if (emoticonsMenu != null) {
            emoticonsMenu.dismiss();
        }

        handler.removeMessages(COUNT_DOWN);
        stopListening();
        super.onDestroy();
    }

    /**
     * The emoticon popup is built on the first tap and reused after that.
     */
    public void onEmoticonsClicked(View view) {
        if (emoticonsMenu == null) {
            emoticonsMenu = new ActionPopupMenu(view);
            EmoticonsView emoticons = new EmoticonsView(getBaseContext());
            emoticons.setListener(new TetrisCallbackListener(this));
            emoticonsMenu.addTrack(emoticons);
        }

        emoticonsMenu.showAtAnchor();
    }

    public void onFeedbackClicked(View view) {
        showDialog(DIALOG_COMMENT_DIALOG);
    }

    /**
     * Acts only on the user's turn and with at least one raised card. The checks run in this
     * order: card 0 when it is required, then beating the table combination when the table is not
     * empty. Only after both pass is the hand type shown and the cards sent. turnPlayerId becomes
     * -1, so a second tap sends nothing until the turn returns.
     */
    public void onFireCardsClicked(View view) {
        if (turnPlayerId == Session.player.id) {
            if (cardsOnBoard.hasSelectedCards()) {
                ArrayList raisedCards = cardsOnBoard.getSelectedCards();
                int numCards = raisedCards.size();
                if (numCards == 0) {
                    return;
                }

                selectedCards = new byte[numCards];

                for (int i = 0; i < numCards; i++) {
                    int index = ((Integer) raisedCards.get(i)).intValue();
                    selectedCards[i] = (byte) index;
                }

                selectedCardType = CardRules.getHandType(selectedCards);
                if (mustFireThree) {
                    boolean hasThreeClubs = false;

                    for (int i = 0; i < selectedCards.length; i++) {
                        if (selectedCards[i] == 0) {
                            hasThreeClubs = true;
                        }
                    }

                    if (!hasThreeClubs) {
                        Toast.makeText(getBaseContext(), R.string.tien_len_msg_you_must_fire_3bich, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    // The requirement is lifted before the beat check. A play rejected by that
                    // check therefore no longer needs card 0.
                    mustFireThree = false;
                }

                if (lastCards != null && !lastCards.isEmpty()) {
                    boolean valid = CardRules.beats(selectedCards, selectedCardType, lastCardValues, lastCombo);
                    if (!valid) {
                        Toast.makeText(getBaseContext(), R.string.tien_len_msg_not_same_or_smaller, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (selectedCardType != -1) {
                    // comboNames is indexed by hand type, so only known types (not -1) are looked
                    // up.
                    Toast.makeText(getBaseContext(), CardRules.comboNames[selectedCardType], Toast.LENGTH_SHORT).show();
                }

                TienLenCommandSender.sendBytesArray(gameSession.kind, gameSession.slot, selectedCards);
                turnPlayerId = -1;
            } else {
                Toast.makeText(getBaseContext(), R.string.tien_len_empty_selected_card, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The invite popup is built once with its three entries and repositioned on every tap.
     */
    public void onInviteClicked(View view) {
        if (inviteMenu == null) {
            inviteMenu = new ActionPopupMenu(view);
            PopupMenuItem waitingRoom = new PopupMenuItem();
            waitingRoom.setLabel(getResources().getString(R.string.tien_len_menu_invite_waiting_room));
            waitingRoom.setClickListener(new TienLenWaitingRoomClickListener(this));
            PopupMenuItem friendList = new PopupMenuItem();
            friendList.setLabel(getResources().getString(R.string.tien_len_menu_invite_friend_list));
            friendList.setClickListener(new TienLenInviteFriendClickListener(this));
            PopupMenuItem topRate = new PopupMenuItem();
            topRate.setLabel(getResources().getString(R.string.tien_len_menu_invite_strongest_players));
            topRate.setClickListener(new TienLenTopRateClickListener(this));
            inviteMenu.addItem(waitingRoom);
            inviteMenu.addItem(friendList);
            inviteMenu.addItem(topRate);
            inviteMenu.rebuildItems();
        }

        inviteMenu.updatePosition();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // For key code 4: an open chat bar is closed first. A running game asks for confirmation
        // before leaving. Otherwise the board list opens and the board is left. The event is
        // consumed in all three cases.
        if (keyCode == 4) {
            if (chatLayout.getVisibility() == View.VISIBLE) {
                chatLayout.setVisibility(View.GONE);
                b = true;
            } else if (gameStarted && !boardFinished) {
                showDialog(DIALOG_LEAVING_CONFIRM);
                b = true;
            } else {
                openBoardList();
                leaveBoard();
                b = true;
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * A board with one entry has nobody to kick. Otherwise the names of every other occupied entry
     * are offered, and the chosen one reaches the listener through the same array.
     */
    public void onKickClicked(View view) {
        if (players.size() == 1) {
            return;
        }

        int userId = Session.player.id;
        ArrayList playerNames = new ArrayList();
        Iterator kickList = players.iterator();

        while (kickList.hasNext()) {
            Profile player = (Profile) kickList.next();
            if (player.id != userId && player.id != -1) {
                playerNames.add(player.name);
            }
        }

        String[] playerNamesArray = new String[playerNames.size()];
        playerNames.toArray(playerNamesArray);
        new CustomDialogBuilder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.tien_len_menu_kick)
                .setSingleChoiceItems(playerNamesArray, 0, new TienLenCardClickListener(this, playerNamesArray))
                .create().show();
    }

    /**
     * Leaving during a running game needs the confirmation dialog. Otherwise the board is left at
     * once.
     */
    public void onLeaveClicked(View view) {
        if (gameStarted && !boardFinished) {
            showDialog(DIALOG_LEAVING_CONFIRM);
        } else {
            leaveBoard();
            openBoardList();
        }

    }

    public void onMessageClicked(View view) {
        Intent intent = new Intent(this, MessagesActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = super.onOptionsItemSelected(item);

        return b;
    }

    /**
     * Tapping a seat with a player id above 0 records that player. For another player an action
     * dialog opens: the owner menu for the host, but only while no game is running. Tapping the
     * user's own seat shows loading and sends the user's own id.
     */
    public void onPlayerClicked(View view) {
        selectedPlayerId = -1;
        selectedPlayerName = "";

        for (int i = 0; i < playerViews.length; i++) {
            if (view == playerViews[i]) {
                int playerId = ((Profile) players.get(turnOrder[i])).id;
                // Seats with id 0 or below do nothing. The host gets the owner action menu only
                // while no game is running.
                if (playerId > 0) {
                    selectedPlayerId = playerId;
                    selectedPlayerName = ((Profile) players.get(turnOrder[i])).name;
                    if (selectedPlayerId != Session.player.id) {
                        if (gameStarted && !boardFinished) {
                            showDialog(DIALOG_ACTION);
                        } else if (gameSession.count == Session.player.id) {
                            showDialog(DIALOG_OWNER_ACTION);
                        } else {
                            showDialog(DIALOG_ACTION);
                        }
                    } else {
                        showLoading();
                        GameClient.sendIntNoFlush(selectedPlayerId);
                    }
                }
                break;
            }
        }

    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 2:
                betInput.setText("");
                break;
            case 4:
                passwordInput.setText("");
                break;
            case 5:
                avatarView = (ImageView) userDetailsView.findViewById(R.id.user_details_dialog_avatar);
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_username)).setText(userDetails.username);
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_money)).setText(AppUtils.formatNumber(userDetails.money));
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_level)).setText(AppUtils
                        .formatNumber(userDetails.level));
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_win)).setText("" + userDetails.wins);
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_lose)).setText("" + userDetails.losses);
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_give_up)).setText("" + userDetails.giveUps);
                if (userDetails != null) {
                    AppUtils.loadImageInto(this, userDetails.avatarId, avatarView);
                }
                break;
            case 7:
                feedbackInput.setText("");
                break;
            case 8:
                chatDialogInput.setText("");
                break;
            case 11:
                CustomDialog customDialog = (CustomDialog) dialog;
                customDialog.setTitle(getString(R.string.common_send_message_to, new Object[]{selectedPlayerName}));
                replyInput.setText("");
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean b = super.onPrepareOptionsMenu(menu);

        return b;
    }

    /**
     * For the host: every other occupied player has to be ready, and at least one must exist.
     * Example: with two ready and one not, a toast is shown. The host also needs coins for the
     * bet. For anyone else: nothing changes while cards are in play. Otherwise the user's ready
     * state is toggled, and becoming ready also needs coins for the bet.
     */
    public void onReadyClicked(View view) {
        boolean canStart = gameSession.count == Session.player.id;
        if (canStart) {
            int readyPlayers = 0;
            int unreadyPlayers = 0;

            for (Object player : players) {
                Profile profile = (Profile) player;
                if (profile.id != Session.player.id && profile.id != -1) {
                    if (profile.online) {
                        readyPlayers++;
                    } else {
                        unreadyPlayers++;
                    }
                }
            }

            if (readyPlayers == 0 || unreadyPlayers > 0) {
                Toast.makeText(getBaseContext(), R.string.tien_len_msg_unready, Toast.LENGTH_SHORT).show();
                return;
            }

            if (gameSession.timestamp > Session.player.getCoins()) {
                Toast.makeText(getBaseContext(), R.string.tien_len_msg_not_enough_money, Toast.LENGTH_SHORT).show();
                return;
            }

            showLoading();
            GameClient.sendTwoBytes(gameSession.kind, gameSession.slot);
        } else if (isPlaying) {
            Toast.makeText(getBaseContext(), R.string.tien_len_msg_board_playing_no_ready, Toast.LENGTH_SHORT).show();
        } else {
            boolean isReady = false;
            // The request asks for the opposite of the user's current ready flag: not ready asks
            // for ready, and ready asks to stop.
            if (!((Profile) players.get(selfIndex)).online) {
                isReady = true;
            }

            if (isReady) {
                if (Session.player.getCoins() < gameSession.timestamp) {
                    Toast.makeText(getBaseContext(), R.string.tien_len_msg_not_enough_money, Toast.LENGTH_SHORT).show();
                    return;
                }

                pendingBet = 100;
            }

            showLoading();
            GameClient.sendByteBoolean(gameSession.kind, gameSession.slot, isReady);
        }

    }

    public void onSendChatClicked(View view) {
        sendChat();
    }

    /**
     * The settings popup is built once with its bet, maximum player and password entries, and
     * repositioned on every tap.
     */
    public void onSettingClicked(View view) {
        if (settingMenu == null) {
            settingMenu = new ActionPopupMenu(view);
            PopupMenuItem setBet = new PopupMenuItem();
            setBet.setLabel(getResources().getString(R.string.tien_len_menu_setting_money));
            setBet.setClickListener(new TienLenShowDialog2Listener(this));
            PopupMenuItem setMaxPlayer = new PopupMenuItem();
            setMaxPlayer.setLabel(getResources().getString(R.string.tien_len_menu_setting_max_player));
            setMaxPlayer.setClickListener(new TienLenShowDialog3Listener(this));
            PopupMenuItem setPass = new PopupMenuItem();
            setPass.setLabel(getResources().getString(R.string.tien_len_menu_setting_pass));
            setPass.setClickListener(new TienLenShowDialog4Listener(this));
            settingMenu.addItem(setBet);
            settingMenu.addItem(setMaxPlayer);
            settingMenu.addItem(setPass);
            settingMenu.rebuildItems();
        }

        settingMenu.updatePosition();
    }

    /**
     * The skip confirmation opens only on the user's own turn.
     */
    public void onSkipCardsClicked(View view) {
        if (turnPlayerId == Session.player.id) {
            showDialog(DIALOG_SKIP_CONFIRM);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.tien_len_board:
                if (chatLayout.getVisibility() == View.VISIBLE) {
                    chatLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tien_len_board_cards:
                if (chatLayout.getVisibility() == View.VISIBLE) {
                    chatLayout.setVisibility(View.GONE);
                }
                break;
        }
        return false;
    }
}
