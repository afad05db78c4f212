/*
 * Runs one two-seat, turn-based board game table: onCreate reads the shared Cart session, finds
 * the local seat in its player list and registers timerHandler for server events. Server callbacks
 * check the table's kind and slot, then update the shared players list, the host id in
 * gameSession.count, the clocks and the menu bar, and redraw through the update helpers. User
 * actions go to GameClient. Board moves go through a CoTuongBoardController that onGameStarted
 * creates for each game. Move, turn and selection callbacks therefore need a started game. The
 * isPlaying and isPaused flags pick between lobby, game in progress and finished-game screens.
 */
package vn.me.iwin.ui.games;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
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
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.ResultPacket;
import vn.me.iwin.model.RoomPacket;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.Ticket;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.net.ChessMoveSender;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.app.Cart;
import vn.me.iwin.app.Session;
import vn.me.iwin.ui.BoardListActivity;
import vn.me.iwin.ui.MessagesActivity;
import vn.me.iwin.ui.views.ActionPopupMenu;
import vn.me.iwin.ui.views.ChatMessageView;
import vn.me.iwin.ui.views.CoTuongOnBoardView;
import vn.me.iwin.ui.views.CustomDialog;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.ui.views.EmoticonsView;
import vn.me.iwin.ui.views.MenuChessView;
import vn.me.iwin.ui.views.PlayerOnBoardView;
import vn.me.iwin.ui.views.PopupMenuItem;
import vn.me.iwin.ui.views.TimerView;
import vn.me.iwin.util.AppUtils;
import vn.me.iwin.util.CardUtils;

/**
 * Implements View.OnTouchListener only so that touching the board or its container hides the chat
 * input bar.
 */
public class CoTuongBoardActivity extends IWinActivity implements View.OnTouchListener{
    /**
     * Same list object as gameSession.items, assigned in onCreate, with two entries indexed by
     * seat. A vacated seat keeps its entry with id -1, and each entry's online flag is used as its
     * ready flag.
     */
    private ArrayList players;
    private CoTuongOnBoardView boardView;
    /**
     * Index 0 always shows the local player and index 1 the other seat, so code picks a view with
     * "id == Session.player.id ? 0 : 1".
     */
    private PlayerOnBoardView[] playerViews;
    private TextView betMoneyView;
    private TextView player2TimeView;
    private TextView player0TimeView;
    Button readyButton;
    TimerView player2Timer;
    TimerView player0Timer;
    private MenuChessView menuBar;
    /**
     * Whole seconds left in the current turn, truncated from turnTimeMillis by updateTurnTimer;
     * 180000 ms gives 180.
     */
    int remainingSeconds;
    /**
     * With isPaused this encodes three screens: not playing is the lobby, playing and not paused
     * is a game in progress, and playing and paused is a finished game waiting for Continue.
     */
    boolean isPlaying;
    boolean isPaused;
    /**
     * Holds the host's clock, not the local player's: onMoveMade writes here when the mover is
     * gameSession.count, and updateTimeLabels swaps the two clocks when the local player is not
     * host.
     */
    private long ownTimeMillis;
    /**
     * Holds the non-host seat's clock, written by onMoveMade for any mover other than
     * gameSession.count.
     */
    private long opponentTimeMillis;
    /**
     * Per-turn limit, set to 180000 ms when a game starts and zeroed by resetGameState, which
     * stops the countdown.
     */
    private long turnTimeMillis;
    /**
     * Id of the player last tapped in onPlayerClicked, used as the target of the reply and action
     * dialogs; -1 means none.
     */
    int replyToUserId;
    private String replyToUsername;
    /**
     * Position of the local profile in players, found in onCreate; the other seat is always 1 -
     * myIndex because the list has two entries.
     */
    private int myIndex;
    /**
     * Id of the player to move, taken from roomPacket.roomSize at start and resultScore after each
     * move; -1 outside a game and right after a local move is sent.
     */
    int currentTurn;
    /**
     * Singleton session for the table: kind and slot identify the table in every request and
     * event, count is the host's id, timestamp is the bet amount and items is the player list.
     */
    Cart gameSession;
    UserDetails userInfo;
    private ImageView userDetailsAvatar;
    EditText passwordInput;
    EditText moneyInput;
    EditText replyInput;
    EditText feedbackInput;
    private EditText chatDialogInput;
    ActionPopupMenu inviteMenu;
    ActionPopupMenu settingMenu;
    ActionPopupMenu emoticonsMenu;
    /**
     * Board controller for the current game, replaced in each onGameStarted and null before the
     * first one. forwardMove, onMoveConfirmed, onMoveMade and onTurnUpdated call into it directly.
     */
    CoTuongBoardController turnTimer;
    /**
     * Kept so onDestroy can dismiss a result dialog still on screen when the activity closes.
     */
    private CustomDialog resultDialog;
    EditText chatEditText;
    /**
     * Created in the constructor so it already exists when onCreate registers it with
     * startListening. updateTurnTimer also posts messages with what -2 to it, and those are
     * removed wherever the countdown must stop.
     */
    Handler timerHandler;
    /**
     * Filled lazily by showChatMessage; slot 0 holds the local player's bubble and slot 1 the
     * other seat's.
     */
    private ChatMessageView[] chatMessageViews;
    private InputMethodManager inputMethodManager;
    /**
     * roomId, roomLevel and roomName come from the launching intent and are handed back to
     * BoardListActivity by openBoardList.
     */
    private byte roomId;
    private byte roomLevel;
    private String roomName;
    /**
     * Intent action; onCreate stores "DEFAULT" when it is empty, so after onCreate the check in
     * openBoardList always passes.
     */
    private String action;
    private View userDetailsView;
    private ChessMoveSender networkManager;
    LinearLayout chatLayout;
    /**
     * Display width read in onCreate; chat bubbles are capped at a quarter of it.
     */
    private int screenWidth;

    /**
     * Sets -1 sentinels for the turn, seat and reply target so that no comparison with a real
     * player id can match before the server supplies values.
     */
    public CoTuongBoardActivity() {
        this.networkManager = ChessMoveSender.getInstance();
        this.replyToUserId = -1;
        this.replyToUsername = "";
        this.resultDialog = null;
        this.currentTurn = -1;
        this.myIndex = -1;
        this.timerHandler = new CoTuongMessageHandler(this);
    }

    // Validates the bet typed in the money dialog and sends it to the server.
    static void applyBetMoney(CoTuongBoardActivity activity, String value) {
        // An empty entry does nothing. A negative number or text that does not parse as an int,
        // such as a value above Integer.MAX_VALUE, returns without any message.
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
            // The bet is checked against the local balance before sending: with 500 coins,
            // entering "800" shows a toast naming 500 and nothing is sent.
            if (money > Session.player.getCoins()) {
                String message = activity.getString(R.string.tien_len_setting_money_invalid,
                        Long.valueOf(Session.player.getCoins()));
                Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                // Only the request is sent here; the displayed bet changes when the server answers
                // through onBetUpdated.
                GameClient.sendByteIntValue(activity.gameSession.kind, activity.gameSession.slot, money);
            }
        }
    }

    /**
     * Chooses bubble 0 when the message comes from the local player id and bubble 1 otherwise.
     * Each bubble view is found once and capped at screenWidth / 4, 270 px on a 1080 px display.
     * It always returns true.
     */
    private boolean showChatMessage(final SaveSlot slot) {
        final int request = (slot.slotId != Session.player.id) ? 1 : 0;
        final int[] array = { R.id.co_tuong_board_chat_message_0, R.id.co_tuong_board_chat_message_2 };
        final String description = slot.description;
        if (this.chatMessageViews[request] == null) {
            this.chatMessageViews[request] = (ChatMessageView)this.findViewById(array[request]);
            this.chatMessageViews[request].setMessageMaxWidth(this.screenWidth / 4);
        }
        this.chatMessageViews[request].addMessage(description);
        return true;
    }

    /**
     * Builds four strings for one result row: player name, outcome, signed money change and signed
     * percent change, in that order.
     */
    private String[] formatResult(final Ticket ticket) {
        String moneyText = null;
        // The sign is written by hand and the magnitude formatted separately: price -2500 becomes
        // "-" + formatNumber(2500) + "$", and 0 shows the no-change text.
        if (ticket.price > 0) {
            moneyText = "+" + AppUtils.formatNumber((long) ticket.price) + "$";
        }
        else if (ticket.price < 0) {
            moneyText = "-" + AppUtils.formatNumber((long) Math.abs(ticket.price)) + "$";
        }
        else {
            moneyText = this.getString(R.string.common_no_change);
        }
        String pointsText = null;
        // ticket.code holds the percent computed in onGameFinished, so a code of 5 is shown as
        // "+5%".
        if (ticket.code > 0) {
            pointsText = "+" + ticket.code + "%";
        }
        else if (ticket.code < 0) {
            pointsText = "-" + Math.abs(ticket.code) + "%";
        }
        else {
            pointsText = this.getString(R.string.common_no_change);
        }
        final String[] result = new String[4];

        result[0] = ticket.label;
        // The sign of ticket.kind alone picks the outcome: positive is a win, negative a loss,
        // zero a draw.
        if (ticket.kind > 0) {
            result[1] = this.getString(R.string.chess_win);
        }
        else if (ticket.kind < 0) {
            result[1] = this.getString(R.string.chess_lose);
        }
        else {
            result[1] = this.getString(R.string.chess_draw);
        }
        result[2] = moneyText;
        result[3] = pointsText;
        return result;
    }

    /**
     * Turns turnTimeMillis into seconds and restarts the tick chain. It shows the timer next to
     * whoever holds the turn: view 0 when currentTurn is the local id, otherwise view 2.
     */
    private void updateTurnTimer() {
        this.remainingSeconds = (int)(this.turnTimeMillis / 1000L);
        // Pending -2 messages are removed before one is posted, so repeated calls never run two
        // countdowns at once. When the checks below fail, the countdown simply stays stopped.
        this.timerHandler.removeMessages(-2);
        if (this.remainingSeconds > 0 && this.isPlaying && !this.isPaused) {
            this.timerHandler.sendMessage(this.timerHandler.obtainMessage(-2));
            if (this.currentTurn == Session.player.id) {
                this.player0Timer.setVisibility(View.VISIBLE);
                this.player2Timer.setVisibility(View.INVISIBLE);
            }
            else {
                this.player0Timer.setVisibility(View.INVISIBLE);
                this.player2Timer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets isPaused but leaves isPlaying alone. A game that ends therefore lands in the finished
     * state where the ready button reads Continue, until onContinueClicked clears isPlaying.
     */
    private void resetGameState() {
    	this.isPaused = true;
        this.currentTurn = -1;
        this.turnTimeMillis = 0L;
        this.ownTimeMillis = 0L;
        this.opponentTimeMillis = 0L;
        this.timerHandler.removeMessages(-2);
        AppUtils.vibrate2(this);
    }

    /**
     * Clears every entry's ready flag, empty seats and the host included; onCreate is the place
     * that marks the host ready.
     */
    private void clearReadyFlags() {
        Iterator<Profile> iterator = this.players.iterator();
        while (iterator.hasNext()) {
            Profile p = iterator.next();
            p.online = false;
        }
    }

    /**
     * Sends the typed text to the table and then shows it locally under the local player's id in
     * bubble 0. It clears and hides the input bar and closes the keyboard. Empty text only shows a
     * toast.
     */
    final void sendChat() {
        final String charSequence = this.chatEditText.getText().toString();
        if (charSequence.length() > 0) {
            GameClient.sendByteStringUtf(this.gameSession.kind, this.gameSession.slot, this.chatEditText.getText().toString());
            final SaveSlot chatMsg = new SaveSlot();
            chatMsg.slotId = Session.player.id;
            chatMsg.description = charSequence;
            this.showChatMessage(chatMsg);
            this.chatEditText.setText("");
            this.chatLayout.setVisibility(View.GONE);
            this.inputMethodManager.hideSoftInputFromWindow(this.chatEditText.getWindowToken(), 0);
        }
        else {
            Toast.makeText(this.getApplicationContext(), R.string.toast_msg_chat_content_invalid, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws the ready button and the two ready labels from isPlaying, isPaused, the host id and
     * the ready flags. It clears both time labels first, so callers that need clocks must call
     * updateTimeLabels afterwards, as onGameStarted does.
     */
    private void updateButtons() {
        this.readyButton.setEnabled(true);
        this.player0TimeView.setText("");
        this.player2TimeView.setText("");
        // During a game the button is disabled. In the finished state it becomes Continue and both
        // turn timers are hidden.
        if (this.isPlaying) {
            if (!this.isPaused) {
                this.readyButton.setEnabled(false);
            }
            else {
                this.player0Timer.setVisibility(View.INVISIBLE);
                this.player2Timer.setVisibility(View.INVISIBLE);
                this.readyButton.setText(R.string.common_continue);
            }
        }
        else {
            // In the lobby the host sees Start, and a guest sees Unready or Ready depending on
            // their own flag in players.
            if (this.gameSession.count == Session.player.id) {
                this.readyButton.setText(R.string.common_start);
            }
            else if (((Profile)this.players.get(this.myIndex)).online) {
                this.readyButton.setText(R.string.common_unready_sort);
            }
            else {
                this.readyButton.setText(R.string.common_ready);
            }
            this.player0Timer.setVisibility(View.INVISIBLE);
            this.player2Timer.setVisibility(View.INVISIBLE);
            // The button stays disabled while CardUtils.countCards reports fewer than 2 for the
            // player list.
            if (CardUtils.countCards(this.players) < 2) {
                this.readyButton.setEnabled(false);
            }
        }
        // The host's label is always marked ready and the guest's label follows the guest's flag.
        // Label 0 is the local player and label 2 the other seat, so the two branches swap which
        // label is unconditional.
        if (Session.player.id == this.gameSession.count) {
            this.player0TimeView.setText(R.string.common_readyed_short);
            if (((Profile)this.players.get(1 - this.myIndex)).online) {
                this.player2TimeView.setText(R.string.common_readyed_short);
            }
        }
        else {
            this.player2TimeView.setText(R.string.common_readyed_short);
            if (((Profile)this.players.get(this.myIndex)).online) {
                this.player0TimeView.setText(R.string.common_readyed_short);
            }
        }
    }

    private void updateBetMoney() {
        // Shows the bet from gameSession.timestamp with a dollar sign, for example
        // formatNumber(10000) followed by "$".
        this.betMoneyView.setText(new StringBuilder(String.valueOf(AppUtils.formatNumber(this.gameSession.timestamp))).append("$").toString());
    }

    private void updateOpponentView() {
        int foundIndex = -1;
        for (int i = 0; i < this.players.size(); ++i) {
            // players holds exactly two entries, so 1 - i is the other seat. The opponent is the
            // entry opposite the host with a positive id; vacated seats carry -1.
            if (((Profile)this.players.get(i)).id == this.gameSession.count && ((Profile)this.players.get(1 - i)).id > 0) {
                foundIndex = 1 - i;
                break;
            }
        }
        if (foundIndex != -1) {
            final Profile profile2 = (Profile)this.players.get(foundIndex);
            // The guest may be the local player when the local player is not host, so the guest's
            // ready flag goes to view 0 in that case and to view 1 otherwise.
            int resId = (profile2.id == Session.player.id) ? 0 : 1;
            this.playerViews[resId].setVisibility(View.VISIBLE);
            this.playerViews[resId].setReady(profile2.online);
        }
        else {
            // Hides the opponent view when no guest occupies the seat opposite the host.
            this.playerViews[1].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marks the host, not the player to move: view 0 gets the host badge when the local id equals
     * gameSession.count, and view 1 gets it otherwise, so exactly one view is marked.
     */
    private void updatePlayerTurnViews() {
        boolean isMyTurn = Session.player.id == this.gameSession.count;
        this.playerViews[0].setHost(isMyTurn);
        this.playerViews[1].setHost(!isMyTurn);
    }

    /**
     * Puts the local player's clock on label 0. When local is host that is ownTimeMillis.
     * Otherwise it is opponentTimeMillis, the guest clock, so a guest with 900000 ms left sees
     * formatCountdown(900000) on label 0.
     */
    private void updateTimeLabels() {
        if (this.gameSession.count == Session.player.id) {
            this.player0TimeView.setText(AppUtils.formatCountdown(this.ownTimeMillis));
            this.player2TimeView.setText(AppUtils.formatCountdown(this.opponentTimeMillis));
        }
        else {
            this.player0TimeView.setText(AppUtils.formatCountdown(this.opponentTimeMillis));
            this.player2TimeView.setText(AppUtils.formatCountdown(this.ownTimeMillis));
        }
    }

    final void openBoardList() {
        // Returns to the board list for the same room, passing back the room id, level and name
        // this activity was opened with.
        if (!TextUtils.isEmpty(this.action)) {
            final Intent intent = new Intent(this, BoardListActivity.class);
            intent.putExtra("extra_room_id", this.roomId);
            intent.putExtra("extra_room_level", this.roomLevel);
            intent.putExtra("extra_room_name", this.roomName);
            this.startActivity(intent);
        }
    }

    /**
     * Sends the leave request for this table and closes the activity. Callers then or beforehand
     * call openBoardList, so the list screen replaces this one.
     */
    public final void leaveRoom() {
        GameClient.sendTwoBytesAlt(this.gameSession.kind, this.gameSession.slot);
        this.finish();
    }

    public final void onGameReset(final byte b, final byte b2) {
        // Like every callback here that carries a table id, it acts only when kind and slot match
        // gameSession. It then stops the game and clears all ready flags.
        if (this.gameSession.kind == b && this.gameSession.slot == b2) {
            this.resetGameState();
            this.clearReadyFlags();
        }
    }

    public final void onKicked(final byte b, final byte b2, final int n) {
        // Reacts only when the kicked id is the local player: it shows a toast, closes this screen
        // and returns to the board list.
        if (this.gameSession.kind == b && this.gameSession.slot == b2 && n == Session.player.id) {
            Toast.makeText(this.getBaseContext(), R.string.tien_len_msg_you_are_kicked, Toast.LENGTH_SHORT).show();
            this.finish();
            this.openBoardList();
        }
    }

    public final void onChatReceived(final byte b, final byte b2, final SaveSlot saveSlot) {
        if (this.gameSession.kind == b && this.gameSession.slot == b2) {
            this.showChatMessage(saveSlot);
        }
    }

    public final void onPlayerLeft(final int seat, final int mode) {
        // mode is the seat that hosts after the departure; the vacated entry keeps its list slot
        // with id -1 and status 3.
        this.gameSession.count = mode;
        // Finds the departing player by id and blanks that entry in place, so the list keeps two
        // entries and myIndex stays valid.
        Iterator<Profile> iterator = this.players.iterator();
        while (iterator.hasNext()) {
            Profile p = iterator.next();
            if (p.id == seat) {
                p.id = -1;
                p.setName("");
                p.setPoints(0);
                p.online = false;
                p.status = 3;
                break;
            }
        }
        // Seating changed, so all ready flags are dropped, the opponent view is hidden and the
        // countdown stops. The host badge, opponent view and button are then redrawn from the new
        // host id.
        this.clearReadyFlags();
        this.playerViews[1].setVisibility(View.INVISIBLE);
        this.timerHandler.removeMessages(-2);
        this.updatePlayerTurnViews();
        this.updateOpponentView();
        this.updateButtons();
        // A guest who becomes host when the other player leaves gets the menu bar's ready setting.
        if (mode == Session.player.id) {
            this.menuBar.setReady(true);
        }
        // States 3 and 4 are the ones onGameStarted and onGameFinished set. Only outside them does
        // the menu return to state 2, and the player count is refreshed in both cases.
        if (this.menuBar.getState() != 3 && this.menuBar.getState() != 4) {
            this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
            this.menuBar.setState(2);
        }
        else {
            this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
        }
    }

    public final void onBetUpdated(final int kind, final int slot, final int timestamp) {
        // Stores the new bet and clears every ready flag, so a guest who was ready shows as not
        // ready under the new amount. It then redraws the opponent, the bet, the button and the
        // menu.
        if (this.gameSession.kind == kind && this.gameSession.slot == slot) {
            this.gameSession.timestamp = timestamp;
            this.clearReadyFlags();
            this.updateOpponentView();
            this.updateBetMoney();
            this.updateButtons();
            if (this.menuBar.getState() != 3 && this.menuBar.getState() != 4) {
                this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
                this.menuBar.setState(2);
            }
            else {
                this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
            }
        }
    }

    public final void onPlayerJoined(final int n, final Profile profile) {
        // n is the list index of the seat. The newcomer replaces that entry not ready, with status
        // -1, and is bound to view 1, the opponent slot.
        profile.online = false;
        profile.status = -1;
        this.players.set(n, profile);
        this.playerViews[1].bindPlayer(profile);
        this.playerViews[1].setVisibility(View.VISIBLE);
        this.updateButtons();
        this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
    }

    /**
     * seat is a player id. Nothing happens when the id is not in players, and changes for the host
     * are ignored after the flag is stored because the host counts as ready from onCreate.
     */
    public final void onReadyChanged(final int seat, final boolean online) {
        String name = null;
        Iterator<Profile> iterator = this.players.iterator();
        while (iterator.hasNext()) {
            Profile p = iterator.next();
            if (p.id == seat) {
                p.online = online;
                name = p.name;
                break;
            }
        }
        if (seat != this.gameSession.count && name != null) {
            final int resId = (seat == Session.player.id) ? 0 : 1;
            this.playerViews[resId].setReady(online);
            // A ready signal from the other player appears as a chat bubble from them. The local
            // player's own change moves the menu to state 1 when ready, and back to state 2 when
            // unready, unless a game state 3 or 4 is showing.
            if (seat != Session.player.id) {
                if (online) {
                    final SaveSlot chatMsg = new SaveSlot();
                    chatMsg.slotId = seat;
                    chatMsg.description = this.getString(R.string.common_readyed);
                    this.showChatMessage(chatMsg);
                }
            }
            else if (online) {
                this.menuBar.setState(1);
            }
            else if (this.menuBar.getState() != 3 && this.menuBar.getState() != 4) {
                this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
                this.menuBar.setState(2);
            }
            else {
                this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
            }
            this.updateButtons();
        }
    }

    public final void sendReply(final String message) {
        // Sends only to a real, non-local target and only with text; otherwise the reply dialog
        // stays open and nothing is sent.
        if (this.replyToUserId > 0 && this.replyToUserId != Session.player.id && !TextUtils.isEmpty(message)) {
            GameClient.sendIntString(this.replyToUserId, message);
            this.dismissDialog(11);
            Toast.makeText(this.getBaseContext(), R.string.message_reply_sent_successful, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies one Ticket per seat, matched by ticket.ticketId to player ids. It updates the
     * session and seat balances and points, then shows a non-cancelable summary dialog with the
     * opponent on side 1 and the local player on side 2.
     */
    public final void onGameFinished(final ArrayList list) {
        final int size = list.size();
        // Both arrays start as four nulls and are replaced only when a ticket matches a player in
        // players.
        String[] secondResult = new String[4];
        String[] firstResult = new String[4];
        for (int i = 0; i < size; ++i) {
            final Ticket ticket = (Ticket)list.get(i);
            // ticket.ticketId is a seat id; only the ticket for the local seat changes the session
            // balance and points.
            if (ticket.ticketId == Session.player.id) {
                // The local session balance changes by ticket.price, and points never drop below
                // zero: 30 points with quantity -50 become 0.
                Session.player.addCoins(ticket.price);
                int a = Session.player.getPoints() + ticket.quantity;
                if (a < 0) {
                    a = 0;
                }
                Session.player.setPoints(a);
            }
            for (Profile p : (ArrayList<Profile>) this.players) {
                if (ticket.ticketId == p.id) {
                    ticket.label = p.name;
                    ticket.flags = p.avatarId;
                    // Integer percent of the change relative to score.right: quantity 15 with
                    // right 300 gives 1500 / 300 = 5, shown as "+5%".
                    ticket.code = ticket.quantity * 100 / p.score.right;
                    // The seat's own copy gets the same floor-at-zero points rule and the same
                    // price, and its view then shows the new money and level.
                    int a2 = p.getPoints() + ticket.quantity;
                    if (a2 < 0) {
                        a2 = 0;
                    }

                    p.setPoints(a2);
                    p.addCoins(ticket.price);
                    int resId = (p.id == Session.player.id) ? 0 : 1;
                    this.playerViews[resId].setMoney(p.moneyText);
                    this.playerViews[resId].setLevelInfo(p.score);
                    // The local ticket fills secondResult and the other fills firstResult, which
                    // is why "first" strings go to the avatar_1 views and "second" strings to
                    // avatar_2.
                    if (ticket.ticketId == Session.player.id) {
                        secondResult = this.formatResult(ticket);
                    }
                    else {
                        firstResult = this.formatResult(ticket);
                    }
                }
            }
        }
        // Reset runs before the dialog, leaving isPlaying true with isPaused set, so the button
        // now reads Continue.
        this.resetGameState();
        this.clearReadyFlags();
        this.updateButtons();
        final short opponentAvatarId = ((Profile)this.players.get(1 - this.myIndex)).avatarId;
        final short myAvatarId = ((Profile)this.players.get(this.myIndex)).avatarId;
        // Each result line reads "name: outcome", for example a name followed by ": " and the win
        // text.
        final String opponentResult = new StringBuilder(String.valueOf(firstResult[0])).append(": ").append(firstResult[1]).toString();
        final String myResult = new StringBuilder(String.valueOf(secondResult[0])).append(": ").append(secondResult[1]).toString();
        final String opponentMoney = " " + firstResult[2];
        final String myMoney = " " + secondResult[2];
        final String opponentLevel = " " + firstResult[3];
        final String myLevel = " " + secondResult[3];
        final View loadedLayout = LayoutInflater.from(this).inflate(R.layout.chess_finish_dialog_layout, null);
        final ImageView imageView = (ImageView)loadedLayout.findViewById(R.id.avatar_1);
        ((TextView)loadedLayout.findViewById(R.id.result_txt_1)).setText(opponentResult);
        ((TextView)loadedLayout.findViewById(R.id.money_txt_1)).setText(new StringBuilder(String.valueOf(this.getResources().getString(R.string.co_vua_dialog_tien))).append(opponentMoney).toString());
        ((TextView)loadedLayout.findViewById(R.id.level_txt_1)).setText(new StringBuilder(String.valueOf(this.getResources().getString(R.string.co_vua_dialog_cap))).append(opponentLevel).toString());
        final ImageView imageView2 = (ImageView)loadedLayout.findViewById(R.id.avatar_2);
        ((TextView)loadedLayout.findViewById(R.id.result_txt_2)).setText(myResult);
        ((TextView)loadedLayout.findViewById(R.id.money_txt_2)).setText(new StringBuilder(String.valueOf(this.getResources().getString(R.string.co_vua_dialog_tien))).append(myMoney).toString());
        ((TextView)loadedLayout.findViewById(R.id.level_txt_2)).setText(new StringBuilder(String.valueOf(this.getResources().getString(R.string.co_vua_dialog_cap))).append(myLevel).toString());
        AppUtils.loadImageInto(this, opponentAvatarId, imageView);
        AppUtils.loadImageInto(this, myAvatarId, imageView2);
        final CustomDialogBuilder customDialogBuilder = new CustomDialogBuilder(this);

        // The dialog cannot be cancelled, so it closes only through its OK button.
        customDialogBuilder.setPositiveButton(R.string.dialog_ok, new CoTuongEmptyDialogListener(this));
        customDialogBuilder.setCustomView(loadedLayout);
        customDialogBuilder.setCancelable(false);
        (this.resultDialog = customDialogBuilder.create()).show();
        this.menuBar.setState(4);
    }

    public final void onGameStarted(final RoomPacket roomPacket) {
        // roomMode is compared with slot and roomCode with kind; roomSize is the id of the player
        // who moves first.
        if (this.gameSession.slot == roomPacket.roomMode && this.gameSession.kind == roomPacket.roomCode) {
            this.isPlaying = true;
            this.isPaused = false;
            this.currentTurn = roomPacket.roomSize;
            // Sets a 180000 ms turn limit (3 minutes) and 1200000 ms (20 minutes) on each player's
            // clock.
            this.turnTimeMillis = 180000L;
            this.ownTimeMillis = 1200000L;
            this.opponentTimeMillis = 1200000L;
            // A new controller is made per game and is told whether the local player moves first.
            this.turnTimer = new CoTuongBoardController(this, this.boardView, roomPacket.roomSize == Session.player.id);
            this.boardView.reset();
            this.boardView.setupStartingPosition();
            // The order matters: updateButtons clears the time labels, updateTimeLabels then fills
            // them, and updateTurnTimer starts the countdown on the side to move.
            this.updateButtons();
            this.updateTimeLabels();
            this.updateTurnTimer();
            // Announces the first mover in that player's own chat bubble, then sets menu state 3
            // and vibrates.
            final String firstPlayer = CardUtils.nameOfCard(this.players, roomPacket.roomSize);
            final SaveSlot chatMsg = new SaveSlot();
            chatMsg.slotId = roomPacket.roomSize;
            chatMsg.description = new StringBuilder(String.valueOf(firstPlayer)).append(" ").append(this.getText(R.string.tien_len_msg_first_fire)).toString();
            this.showChatMessage(chatMsg);
            this.menuBar.setState(3);
            AppUtils.vibrate2(this);
        }
    }

    public final void onMoveMade(final ResultPacket resultPacket) {
        // resultFlag is compared with slot and resultKind with kind. resultTime is the mover's
        // remaining clock and resultScore the id of the next player to move.
        if (this.gameSession.slot == resultPacket.resultFlag && this.gameSession.kind == resultPacket.resultKind) {
            if (resultPacket.resultUser == this.gameSession.count) {
                this.ownTimeMillis = resultPacket.resultTime;
            }
            else {
                this.opponentTimeMillis = resultPacket.resultTime;
            }
            this.currentTurn = resultPacket.resultScore;
            this.updateTimeLabels();
            this.updateTurnTimer();
            // For the local player's own move the controller only gets setReady. An opponent move
            // is applied with resultRank and resultState and followed by a vibration.
            if (resultPacket.resultUser == Session.player.id) {
                this.turnTimer.setReady();
            }
            else {
                CoTuongBoardController.applyOpponentMove(this.turnTimer, resultPacket.resultRank, resultPacket.resultState);
                AppUtils.vibrate2(this);
            }
        }
    }

    public final void onTurnUpdated(final ResultPacket resultPacket) {
        // Follows the same turn-passing path as onMoveMade but leaves the clocks, the countdown
        // and vibration untouched.
        if (this.gameSession.kind == resultPacket.resultKind && this.gameSession.slot == resultPacket.resultFlag) {
            this.currentTurn = resultPacket.resultScore;
            if (resultPacket.resultUser == Session.player.id) {
                this.turnTimer.setReady();
            }
            else {
                CoTuongBoardController.applyOpponentMove(this.turnTimer, resultPacket.resultRank, resultPacket.resultState);
            }
        }
    }

    public final void onDrawOffered(final byte b, final byte b2) {
        if (this.gameSession.kind == b && this.gameSession.slot == b2) {
            // Shows dialog 12, which asks the local player to accept or refuse the opponent's draw
            // offer.
            this.showDialog(12);
        }
    }

    public final void forwardMove(final int n, final int n2) {
        // Hands board coordinates straight to the current controller.
        this.turnTimer.setCursor(n, n2);
    }

    public final void onGameCancelled(final byte b, final byte b2) {
        // Handled exactly like onGameReset: stop the game and clear all ready flags.
        if (this.gameSession.kind == b && this.gameSession.slot == b2) {
            this.resetGameState();
            this.clearReadyFlags();
        }
    }

    public final void onMoveConfirmed(final int n, final int n2) {
        // Selection is handled first, and its effect on pendingMove decides which branch runs
        // below.
        this.turnTimer.handleSelection(n, n2);
        // The controller sends a move it applied and clears pendingMove itself, so this branch
        // runs only for a move left pending (the controller never sets gameOver).
        if (this.turnTimer.isGameOver() || this.turnTimer.pendingMove != null) {
            // currentTurn becomes -1 until the server reports the next turn, so the timer logic
            // treats no one as moving in between.
            this.currentTurn = -1;
            ChessMoveSender.sendQuad(this.gameSession.kind, this.gameSession.slot, this.turnTimer.pendingMove[0], this.turnTimer.pendingMove[1]);
            // Clearing the pending move stops the next confirmation from sending the same move
            // again.
            CoTuongBoardController.clearPendingMove(this.turnTimer);
        }
        else {
            // Without a move to send, the tap goes back to the controller together with the
            // current isPlaying flag.
            this.turnTimer.handleTap(isPlaying);
        }
    }

    public final void onDrawDeclined(final byte b, final byte b2) {
        if (this.gameSession.kind == b && this.gameSession.slot == b2) {
            final SaveSlot chatMsg = new SaveSlot();
            // The refusal appears as a bubble from the other seat, found at 1 - myIndex.
            chatMsg.slotId = ((Profile)this.players.get(1 - this.myIndex)).id;
            chatMsg.description = this.getString(R.string.chess_opp_not_agree);
            this.showChatMessage(chatMsg);
        }
    }

    public final void onGameClosed(final byte b, final byte b2) {
        // Unlike onGameReset it keeps the ready flags. It redraws the opponent view and the button
        // after stopping the game.
        if (this.gameSession.kind == b && this.gameSession.slot == b2) {
            this.resetGameState();
            this.updateOpponentView();
            this.updateButtons();
        }
    }

    public void onChatClicked(final View view) {
        this.chatLayout.setVisibility(View.VISIBLE);
        // Shows the chat bar and forces the soft keyboard open with the SHOW_FORCED flag so typing
        // can start at once.
        this.inputMethodManager.toggleSoftInput(2, 1);
        this.inputMethodManager.showSoftInput(this.chatEditText, 2);
        this.chatEditText.requestFocus();
    }

    /**
     * Leaves the finished state for the lobby. isPlaying is cleared while isPaused stays set,
     * which has no effect outside a game. The board is emptied and the menu returns to state 2.
     */
    public void onContinueClicked(final View view) {
        this.isPlaying = false;
        this.updatePlayerTurnViews();
        this.updateOpponentView();
        this.updateButtons();
        this.boardView.reset();
        this.menuBar.setState(2);
    }

    @Override
    protected void onCreate(final Bundle state) {
        super.onCreate(state);
        // Views are looked up before any state is read, because the update helpers used below
        // write to them.
        this.setContentView(R.layout.co_tuong_board_layout);
        this.boardView = (CoTuongOnBoardView)this.findViewById(R.id.co_tuong_board_cards);
        this.menuBar = (MenuChessView)this.findViewById(R.id.menubar);
        this.playerViews = new PlayerOnBoardView[] { (PlayerOnBoardView)this.findViewById(R.id.co_tuong_board_player_0), (PlayerOnBoardView)this.findViewById(R.id.co_tuong_board_player_2) };
        this.chatMessageViews = new ChatMessageView[2];
        this.betMoneyView = (TextView)this.findViewById(R.id.co_tuong_board_bet_money);
        this.player2TimeView = (TextView)this.findViewById(R.id.co_tuong_board_player_time_2);
        this.player0TimeView = (TextView)this.findViewById(R.id.co_tuong_board_player_time_0);
        this.readyButton = (Button)this.findViewById(R.id.btnready);
        this.player2Timer = (TimerView)this.findViewById(R.id.co_tuong_board_timer_2);
        this.player0Timer = (TimerView)this.findViewById(R.id.co_tuong_board_timer_0);
        this.chatLayout = (LinearLayout)this.findViewById(R.id.chatLayout);
        (this.chatEditText = (EditText)this.findViewById(R.id.txtChat)).setOnEditorActionListener(new CoTuongEnterKeyListener(this));
        this.inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The handler is registered for these event codes before table state is read; they are
        // passed on unchanged and not interpreted here.
        final int[] initialActionCodes = { 12, 14, 16, 9, 11, 20, 21, 54, 34, 10, 19, 32, 23, 24, 25, 26, 27, 37, 22 };
        this.startListening(initialActionCodes, this.timerHandler);
        this.gameSession = Cart.getInstance();
        boolean b = true;
        // Builds the table only when Session.mode is 5 and the cart holds players. Otherwise
        // finish() is called, but the method still goes on to read the intent extras.
        if (Session.mode != 5) {
            b = false;
        }
        else if (this.gameSession.items == null || this.gameSession.items.size() == 0) {
            b = false;
        }
        else {
            this.boardView.setVisibility(View.VISIBLE);
            this.screenWidth = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            this.boardView.setMoveListener(new CoTuongMoveListener(this));
            final ArrayList items = this.gameSession.items;
            this.players = items;
            final int size = items.size();
            // Locates the local player's seat and binds it to view 0; myIndex stays -1 if the
            // local id is absent.
            for (int i = 0; i < size; ++i) {
                final Profile profile = (Profile)items.get(i);
                if (profile.id == Session.player.id) {
                    this.myIndex = i;
                    this.playerViews[0].bindPlayer(profile);
                    this.playerViews[0].setVisibility(View.VISIBLE);
                    break;
                }
            }
            // The other seat is at 1 - myIndex because the list has two entries.
            final Profile profile2 = (Profile)this.players.get(1 - this.myIndex);
            // A positive id means the other seat is taken.
            if (profile2.id > 0) {
                this.playerViews[1].bindPlayer(profile2);
                this.playerViews[1].setVisibility(View.VISIBLE);
            }
            else {
                this.playerViews[1].setVisibility(View.INVISIBLE);
            }
            final int count = this.gameSession.count;
            this.gameSession.count = count;
            // Marks the host as ready, the one place that does so. updateButtons and the host's
            // ready label depend on it.
            Iterator<Profile> iterator = this.players.iterator();
            while (iterator.hasNext()) {
                Profile p = iterator.next();
                if (p.id == count) {
                    p.online = true;
                    break;
                }
            }
            // The menu bar's ready setting is on exactly when the local player hosts.
            final boolean ready = this.gameSession.count == Session.player.id;
            this.menuBar.setReady(ready);
            this.updatePlayerTurnViews();
            this.updateBetMoney();
            this.updateButtons();
            this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
            this.menuBar.setState(2);
        }
        if (!b) {
            this.finish();
        }
        final Bundle extras = this.getIntent().getExtras();
        // Bundle.getByte returns 0 for a missing key, so an intent without these extras still
        // gives a room id and level of 0.
        if (extras != null) {
            this.roomId = extras.getByte("extra_room_id");
            this.roomLevel = extras.getByte("extra_room_level");
            this.roomName = extras.getString("extra_room_name");
        }
        this.action = this.getIntent().getAction();
        if (TextUtils.isEmpty(this.action)) {
            this.action = "DEFAULT";
        }
    }

    /**
     * Builds each numbered dialog the first time showDialog asks for it. Dialogs are reused
     * afterwards, so per-show resets happen in onPrepareDialog. Cases 13 and 14 are confirmations
     * for the resign and draw buttons.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        final LayoutInflater from = LayoutInflater.from(this);
        Dialog dialog = null;
        switch (id) {
            case 1:
                final View loadedLayout = from.inflate(R.layout.dialog_input_value, null);
                final TextView tv2 = (TextView)loadedLayout.findViewById(R.id.dlg_input_title);
                this.moneyInput = (EditText)loadedLayout.findViewById(R.id.dlg_input_value);
                tv2.setText(R.string.tien_len_setting_money_title);
                // Input type 2 is TYPE_CLASS_NUMBER, so the bet field offers a numeric keyboard.
                this.moneyInput.setInputType(2);
                this.moneyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                this.moneyInput.setOnEditorActionListener(new CoTuongPasswordEditorListener(this));
                dialog = new CustomDialogBuilder(this).setCustomView(loadedLayout).setPositiveButton(R.string.dialog_ok, new CoTuongInputListener(this)).setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            case 2:
                final View loadedLayout2 = from.inflate(R.layout.dialog_input_value, null);
                ((TextView)loadedLayout2.findViewById(R.id.dlg_input_title)).setText(R.string.tien_len_setting_pass_title);
                this.passwordInput = (EditText)loadedLayout2.findViewById(R.id.dlg_input_value);
                // Input type 129 is a text field with the password variation, so the typed
                // characters are masked.
                this.passwordInput.setInputType(129);
                dialog = new CustomDialogBuilder(this).setCustomView(loadedLayout2).setPositiveButton(R.string.dialog_ok, new CoTuongPasswordListener(this)).setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            case 4:
                this.userDetailsView = from.inflate(R.layout.user_details_dialog_layout, null);
                dialog = new CustomDialogBuilder(this).setTitle(R.string.user_details_dialog_title).setCustomView(this.userDetailsView).setPositiveButton(R.string.dialog_ok, (DialogInterface.OnClickListener)null).create();
                break;
            case 5:
                dialog = new CustomDialogBuilder(this).setMessage(R.string.tien_len_msg_do_you_want_exit).setPositiveButton(R.string.dialog_ok, new CoTuongRematchListener(this)).setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            case 6:
                final View loadedLayout3 = from.inflate(R.layout.dialog_text_entry, null);
                this.feedbackInput = (EditText)loadedLayout3.findViewById(R.id.dialog_text_input);
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_send_comment_to_admin).setCustomView(loadedLayout3).setPositiveButton(R.string.dialog_ok, new CoTuongCommentListener(this)).create();
                break;
            case 7:
                final View loadedLayout4 = from.inflate(R.layout.dialog_text_entry, null);
                this.chatDialogInput = (EditText)loadedLayout4.findViewById(R.id.dialog_text_input);
                this.chatDialogInput.setOnEditorActionListener(new CoTuongEnterListener(this));
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_chat_input).setCustomView(loadedLayout4).setPositiveButton(R.string.dialog_ok, new CoTuongExitDialogListener(this)).create();
                break;
            case 9:
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_choose_action).setItems(R.array.actions_on_player_normal, new CoTuongSubMenuItemClickListener(this)).create();
                break;
            case 10:
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_choose_action).setItems(R.array.actions_on_player_owner, new CoTuongMenuItemClickListener(this)).create();
                break;
            case 11:
                final View loadedLayout5 = from.inflate(R.layout.dialog_input_value, null);
                ((TextView)loadedLayout5.findViewById(R.id.dlg_input_title)).setVisibility(View.GONE);
                this.replyInput = (EditText)loadedLayout5.findViewById(R.id.dlg_input_value);
                this.replyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Reply messages are capped at 40 characters by a length filter.
                this.replyInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
                this.replyInput.setOnEditorActionListener(new CoTuongEditorActionListener(this));
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_choose_action).setCustomView(loadedLayout5).setPositiveButton(R.string.dialog_ok, new CoTuongSendChatListener(this)).setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            case 12:
                dialog = new CustomDialogBuilder(this).setMessage(R.string.chess_opp_want_draw).setPositiveButton(R.string.dialog_yes, new CoTuongAnswerTrueListener(this)).setNegativeButton(R.string.dialog_no, new CoTuongAnswerFalseListener(this)).create();
                break;
            case 13:
                dialog = new CustomDialogBuilder(this).setMessage(R.string.chess_lose_confirm).setPositiveButton(R.string.dialog_yes, new CoTuongRoomCommandListener(this)).setNegativeButton(R.string.dialog_no, null).create();
                break;
            case 14:
                dialog = new CustomDialogBuilder(this).setMessage(R.string.chess_draw_confirm).setPositiveButton(R.string.dialog_yes, new CoTuongRoomRequestListener(this)).setNegativeButton(R.string.dialog_no, null).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Clears the shared session and dismisses every popup. It then stops the countdown and the
        // event listening before the superclass teardown.
        this.gameSession.clear();
        if (this.inviteMenu != null) {
            this.inviteMenu.dismiss();
        }
        if (this.settingMenu != null) {
            this.settingMenu.dismiss();
        }
        if (this.emoticonsMenu != null) {
            this.emoticonsMenu.dismiss();
        }
        this.timerHandler.removeMessages(-2);
        this.stopListening();
        if (this.resultDialog != null) {
            this.resultDialog.dismiss();
        }
        super.onDestroy();
    }

    public void onEmoticonsClicked(final View anchor) {
        // The emoticon popup is built once and reshown on later taps.
        if (this.emoticonsMenu == null) {
            this.emoticonsMenu = new ActionPopupMenu(anchor);
            final EmoticonsView emoticonGroup = new EmoticonsView(this.getBaseContext());
            emoticonGroup.setListener(new CoTuongMessageListener(this));
            this.emoticonsMenu.addTrack(emoticonGroup);
        }
        this.emoticonsMenu.showAtAnchor();
    }

    public void onFeedbackClicked(final View view) {
        this.showDialog(6);
    }

    public void onInviteClicked(final View anchor) {
        // Unlike the settings popup, the invite popup is rebuilt on every tap with its three
        // entries.
        this.inviteMenu = new ActionPopupMenu(anchor);
        final PopupMenuItem waitingRoomItem = new PopupMenuItem();
        waitingRoomItem.setLabel(this.getResources().getString(R.string.tien_len_menu_invite_waiting_room));
        waitingRoomItem.setClickListener(new CoTuongWaitingRoomListener(this));
        final PopupMenuItem friendListItem = new PopupMenuItem();
        friendListItem.setLabel(this.getResources().getString(R.string.tien_len_menu_invite_friend_list));
        friendListItem.setClickListener(new CoTuongInviteFriendListener(this));
        final PopupMenuItem topRateItem = new PopupMenuItem();
        topRateItem.setLabel(this.getResources().getString(R.string.tien_len_menu_invite_strongest_players));
        topRateItem.setClickListener(new CoTuongTopRateListener(this));
        this.inviteMenu.addItem(waitingRoomItem);
        this.inviteMenu.addItem(friendListItem);
        this.inviteMenu.addItem(topRateItem);
        this.inviteMenu.rebuildItems();
        this.inviteMenu.updatePosition();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean b = false;
        // Handles the back key (code 4) in three tiers: hide an open chat bar first, ask for
        // confirmation (dialog 5) during a live game, otherwise return to the board list and
        // leave. It returns true, so the default back handling never runs.
        if (keyCode == 4) {
            if (this.chatLayout.getVisibility() == 0) {
                this.chatLayout.setVisibility(View.GONE);
            }
            else if (this.isPlaying && !this.isPaused) {
                this.showDialog(5);
            }
            else {
                this.openBoardList();
                this.leaveRoom();
            }
            b = true;
        }
        else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    public void onLeaveClicked(final View view) {
        // Same rule as the back key without the chat step: a live game needs confirmation through
        // dialog 5, otherwise the player leaves right away.
        if (this.isPlaying && !this.isPaused) {
            this.showDialog(5);
        }
        else {
            this.leaveRoom();
            this.openBoardList();
        }
    }

    public void onMatKhauClicked(final View view) {
        this.showDialog(2);
    }

    public void onMessageClicked(final View view) {
        this.startActivity(new Intent(this, MessagesActivity.class));
    }

    public void onPlayerClicked(final View anchor) {
        this.replyToUserId = -1;
        this.replyToUsername = "";
        int index;
        // View 0 maps to the local seat and view 1 to 1 - myIndex.
        if (anchor == this.playerViews[0]) {
            index = this.myIndex;
        }
        else {
            index = 1 - this.myIndex;
        }
        this.replyToUserId = ((Profile)this.players.get(index)).id;
        this.replyToUsername = ((Profile)this.players.get(index)).name;
        // Tapping another player opens a dialog: the owner action list (dialog 10) for a host in
        // the lobby, and the normal list (dialog 9) during a game or for a guest.
        if (this.replyToUserId != Session.player.id) {
            if (this.isPlaying && !this.isPaused) {
                this.showDialog(9);
            }
            else if (this.gameSession.count == Session.player.id) {
                this.showDialog(10);
            }
            else {
                this.showDialog(9);
            }
        }
        else {
            // Tapping one's own view shows a loading indicator and sends the local id to the
            // server instead of opening a dialog.
            this.showLoading();
            GameClient.sendIntNoFlush(this.replyToUserId);
        }
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        // Resets the reused dialogs each time they are shown. The reply dialog gets a title naming
        // its target, and the details dialog is filled from userInfo, which must be set before
        // showDialog(4).
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 1:
                this.moneyInput.setText("");
                break;
            case 2:
                this.passwordInput.setText("");
                break;
            case 11:
                ((CustomDialog)dialog).setTitle(this.getString(R.string.common_send_message_to, new Object[] { this.replyToUsername }));
                this.replyInput.setText("");
                break;
            case 4:
                this.userDetailsAvatar = (ImageView)this.userDetailsView.findViewById(R.id.user_details_dialog_avatar);
                ((TextView)this.userDetailsView.findViewById(R.id.user_details_dialog_username)).setText(this.userInfo.username);
                ((TextView)this.userDetailsView.findViewById(R.id.user_details_dialog_money)).setText(AppUtils.formatNumber(this.userInfo.money));
                ((TextView)this.userDetailsView.findViewById(R.id.user_details_dialog_level)).setText(AppUtils.formatNumber(this.userInfo.level));
                ((TextView)this.userDetailsView.findViewById(R.id.user_details_dialog_win)).setText(new StringBuilder().append(this.userInfo.wins).toString());
                ((TextView)this.userDetailsView.findViewById(R.id.user_details_dialog_lose)).setText(new StringBuilder().append(this.userInfo.losses).toString());
                final TextView tv = (TextView)this.userDetailsView.findViewById(R.id.user_details_dialog_draw);
                tv.setText(new StringBuilder().append(this.userInfo.draws).toString());
                ((View)tv.getParent()).setVisibility(View.VISIBLE);
                ((TextView)this.userDetailsView.findViewById(R.id.user_details_dialog_give_up)).setText(new StringBuilder().append(this.userInfo.giveUps).toString());
                if (this.userInfo != null) {
                    AppUtils.loadImageInto(this, this.userInfo.avatarId, this.userDetailsAvatar);
                }
                break;
            case 6:
                this.feedbackInput.setText("");
                break;
            case 7:
                this.chatDialogInput.setText("");
                break;
            default:
                break;
        }
    }

    public void onReadyClicked(final View view) {
        // During a live game the button does nothing; in the finished state it acts as Continue.
        if (this.isPlaying) {
            if (this.isPaused) {
                this.onContinueClicked(view);
            }
        }
        else if (this.gameSession.count == Session.player.id) {
            int num = 0;
            int num2 = 0;
            // num counts seated guests who are not ready, num2 those who are ready; seats with
            // id -1 are empty.
            for (Profile tien : (ArrayList<Profile>) this.players) {
                if (tien.id != Session.player.id && tien.id != -1) {
                    if (tien.online) {
                        num2 = (num2 + 1) ;
                    }
                    else {
                        num++;
                    }
                }
            }
            // The host may start only with at least one ready guest and no unready one: a single
            // ready guest gives num2 = 1 and num = 0, which passes on to the coin check.
            if (num2 == 0 || num > 0) {
                Toast.makeText(this.getBaseContext(), R.string.tien_len_msg_unready, Toast.LENGTH_SHORT).show();
            }
            else if (this.gameSession.timestamp > Session.player.getCoins()) {
                Toast.makeText(this.getBaseContext(), R.string.tien_len_msg_not_enough_money, Toast.LENGTH_SHORT).show();
            }
            else {
                this.showLoading();
                GameClient.sendTwoBytes(this.gameSession.kind, this.gameSession.slot);
            }
        }
        else{
	        // A guest's tap toggles the ready flag: not ready means the request will ask to become
	        // ready.
	        boolean isReadyAction;
	        if (((Profile)this.players.get(this.myIndex)).online) {
	            isReadyAction = false;
	        }
	        else {
	            isReadyAction = true;
	        }
	
	        // Money is checked only when becoming ready, so with 5000 coins and a 10000 bet
	        // readying is refused, while unreadying always goes through.
	        if (isReadyAction && Session.player.getCoins() < this.gameSession.timestamp) {
	            Toast.makeText(this.getBaseContext(), R.string.tien_len_msg_not_enough_money, Toast.LENGTH_SHORT).show();
	        } else {
	            this.showLoading();
	            GameClient.sendByteBoolean(this.gameSession.kind, this.gameSession.slot, isReadyAction);
	        }
        }
    }

    public void onSendChatClicked(final View view) {
        this.sendChat();
    }

    public void onSettingClicked(final View anchor) {
        // The settings popup is built once with its bet and password entries; later taps only
        // reposition it.
        if (this.settingMenu == null) {
            this.settingMenu = new ActionPopupMenu(anchor);
            final PopupMenuItem settingMoneyItem = new PopupMenuItem();
            settingMoneyItem.setLabel(this.getResources().getString(R.string.tien_len_menu_setting_money));
            settingMoneyItem.setClickListener(new CoTuongShowDialog1Listener(this));
            final PopupMenuItem settingPassItem = new PopupMenuItem();
            settingPassItem.setLabel(this.getResources().getString(R.string.tien_len_menu_setting_pass));
            settingPassItem.setClickListener(new CoTuongDialogListener(this));
            this.settingMenu.addItem(settingMoneyItem);
            this.settingMenu.addItem(settingPassItem);
            this.settingMenu.rebuildItems();
        }
        this.settingMenu.updatePosition();
    }

    public void onSettingMoneyClicked(final View view) {
        this.showDialog(1);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Touching the board or its container hides an open chat bar.
        switch (view.getId()) {
            case R.id.co_tuong_board_cards:
                if (this.chatLayout.getVisibility() == 0) {
                    this.chatLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.co_tuong_board:
                if (this.chatLayout.getVisibility() == 0) {
                    this.chatLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Returns false so the touch is not consumed and the touched view still handles it.
        return false;
    }

    public void onXinHoaClicked(final View view) {
        // Opens the draw confirmation (dialog 14).
        this.showDialog(14);
    }

    public void onXinThuaClicked(final View view) {
        // Opens the resign confirmation (dialog 13).
        this.showDialog(13);
    }
}
