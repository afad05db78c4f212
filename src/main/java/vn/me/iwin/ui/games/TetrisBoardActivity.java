/*
 * Runs the screen for a two-seat Tetris table: both player seats, the bet, chat bubbles, the
 * ready/start button and a menu bar, with board input handed to a TetrisGame controller that draws
 * into a TerisOnBoardView. The public on... event methods mostly check the event's kind and slot
 * against the shared Cart room first, then change the shared players list and redraw through
 * updateBoardSides, updatePlayerViews, updateButtons and the menu bar state. Local actions go out
 * through static GameClient sends, and the screen usually waits for a later event before changing
 * its own state. The state these methods share is the Cart's item list as players, selfIndex,
 * room.count as the id of the player who may start, Profile.online as the ready flag, and the
 * gameStarted and gameOver flags. onCreate has to finish its setup branch before any event method
 * runs, because those methods use room, players, playerViews and menuBar without checks.
 */
package vn.me.iwin.ui.games;

import android.app.Dialog;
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
import android.widget.ImageButton;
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
import vn.me.iwin.model.RoomPacket;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.TetrisCommand;
import vn.me.iwin.model.Ticket;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.net.AppSession;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.ui.BoardListActivity;
import vn.me.iwin.ui.MessagesActivity;
import vn.me.iwin.ui.views.ActionPopupMenu;
import vn.me.iwin.ui.views.ChatMessageView;
import vn.me.iwin.ui.views.CustomDialog;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.ui.views.EmoticonsView;
import vn.me.iwin.ui.views.PopupMenuItem;
import vn.me.iwin.ui.views.MenuTerisView;
import vn.me.iwin.ui.views.PlayerOnBoardView;
import vn.me.iwin.ui.views.TerisOnBoardView;
import vn.me.iwin.util.AppUtils;
import vn.me.iwin.util.CardUtils;

public class TetrisBoardActivity extends IWinActivity implements View.OnTouchListener {
    /**
     * Ids passed to showDialog; onCreateDialog builds each dialog once and onPrepareDialog
     * refreshes it before every showing.
     */
    private static final int DIALOG_SETTING_MONEY = 1;
    private static final int DIALOG_SETTING_PASS = 2;
    private static final int DIALOG_USER_DETAILS = 4;
    private static final int DIALOG_CONFIRM_EXIT = 5;
    private static final int DIALOG_COMMENT = 6;
    private static final int DIALOG_CHAT_INPUT = 7;
    private static final int DIALOG_CHOOSE_ACTION_VIEWER = 9;
    private static final int DIALOG_CHOOSE_ACTION_OWNER = 10;
    private static final int DIALOG_INPUT_CHAT_MSG = 11;
    private static final int DIALOG_CONFIRM_DRAW = 12;
    private static final int DIALOG_CONFIRM_LOSE = 13;
    private static final int DIALOG_CONFIRM_DRAW_SELF = 14;
    /**
     * Ids of the player picked in onPlayerClicked; sendReply refuses values of zero or below, and
     * -1 is the value that means none.
     */
    private AppSession session = AppSession.getInstance();
    int replyUserId = -1;
    private String targetName = "";
    UserDetails userInfo;
    /**
     * Same list object as room.items, so edits here also change the shared Cart. Reads with 1 -
     * index treat it as a two-entry list of seats.
     */
    private ArrayList players;
    private byte roomId;
    private byte roomLevel;
    private String roomName;
    private String action;
    Cart room;
    /**
     * Position of the local user in players, found in onCreate; it stays -1 if the user is not in
     * the list.
     */
    private int selfIndex = -1;
    private InputMethodManager inputMethodManager;
    ActionPopupMenu inviteMenu;
    ActionPopupMenu settingMenu;
    ActionPopupMenu emoticonsMenu;
    /**
     * gameStarted true with gameOver false means a round is running; both true means the result is
     * showing and the ready button reads Continue.
     */
    private boolean gameStarted;
    private boolean gameOver;
    private Button readyButton;
    ImageView nextImage;
    private TextView opponentTimeText;
    TextView ownTimeText;
    private TextView betMoneyText;
    LinearLayout chatLayout;
    EditText chatText;

    /**
     * Kept so onDestroy can dismiss the result dialog if it is still open.
     */
    private CustomDialog finishDialog = null;
    EditText passwordInput;
    EditText moneyInput;
    private EditText chatInput;
    EditText feedbackInput;
    EditText messageInput;
    private View userDetailsView;
    private ImageView userAvatar;
    TetrisGame gameController;
    TerisOnBoardView boardView;
    /**
     * Index 0 is always the local user's seat and index 1 the opponent's; addChatMessage,
     * onPlayerReady and onGameResult pick between them by comparing ids with Session.player.id.
     */
    private PlayerOnBoardView[] playerViews;
    /**
     * Filled lazily by addChatMessage, in the same 0 = own, 1 = opponent order as playerViews.
     */
    private ChatMessageView[] chatViews;
    private int screenWidth;
    private MenuTerisView menuBar;
    /**
     * Posts the drop tick as message -2, which onGameOver and onDestroy remove. onCreate also
     * passes this handler to startListening.
     */
    Handler timerHandler = new TetrisMessageHandler(this);
    boolean active = true;
    private final int tickDelay = 300;
    private View.OnTouchListener buttonTouchListener = new TetrisTouchListener(this);
    Handler messageHandler3 = new TetrisHandler(this);

    // Sends the new bet when it is a valid amount the local user can afford.
    static void applyBetMoney(TetrisBoardActivity activity, String value) {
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
            if (money > Session.player.getCoins()) {
                String text = activity.getString(R.string.tien_len_setting_money_invalid,
                        Long.valueOf(Session.player.getCoins()));
                Toast.makeText(activity.getBaseContext(), text, Toast.LENGTH_SHORT).show();
            } else {
                GameClient.sendByteIntValue(activity.room.kind, activity.room.slot, money);
            }
        }
    }

    /**
     * Own messages go to bubble 0 and everything else to bubble 1. The view is looked up on first
     * use and capped at a quarter of screenWidth. It always returns true.
     */
    private boolean addChatMessage(SaveSlot message) {
        int index = 1;
        if(message.slotId==Session.player.id) index = 0;
        int[] chatMsgIds = {R.id.co_tuong_board_chat_message_0, R.id.co_tuong_board_chat_message_2};
        String msg = message.description;
        if(chatViews[index]==null) {
            chatViews[index] = (ChatMessageView) this.findViewById(chatMsgIds[index]);
            chatViews[index].setMessageMaxWidth(screenWidth/4);
        }
        chatViews[index].addMessage(msg);

        return true;
    }

    /**
     * Builds the four texts for one row of the result dialog: name, outcome, money change and
     * level change. A price of -1500 gives "-", the formatted 1500 and "$", while a price of 0
     * gives the no-change text. The outcome comes from the sign of result.kind: above zero is a
     * win, below zero a loss, zero a draw.
     */
    private String[] buildResultTexts(Ticket result) {
        String[] results = new String[4];
        String money = result.price>0?"+"+AppUtils.formatNumber(result.price)+"$":
            (result.price<0?"-"+AppUtils.formatNumber(Math.abs(result.price))+"$":getString(R.string.common_no_change));
        String level = result.code>0?"+"+result.code+"%":
            (result.code<0?"-"+Math.abs(result.code)+"%":getString(R.string.common_no_change));

        results[0] = result.label;
        if (result.kind > 0) {
            results[1] = getString(R.string.chess_win);
        } else if (result.kind < 0) {
            results[1] = getString(R.string.chess_lose);
        } else {
            results[1] = getString(R.string.chess_draw);
        }

        results[2] = money;
        results[3] = level;
        return results;
    }

    /**
     * Stops and resets the controller and cancels any queued drop tick, so the board gets no more
     * steps after a round ends. Callers reset the ready flags and buttons themselves.
     */
    private void onGameOver() {
        gameOver = true;
        TetrisGame.stopGame(gameController);
        TetrisGame.resetGame(gameController);
        timerHandler.removeMessages(-2);
        AppUtils.vibrate2(this);
    }

    /**
     * Marks every seat as not ready; callers use it whenever a round ends or the bet or owner
     * changes, so each player has to ready again.
     */
    private void clearReadyFlags() {
        for(Iterator<Profile> it = players.iterator();it.hasNext();) {
            Profile profile = it.next();
            profile.online = false;
        }
    }

    /**
     * Sends the chat text to the room and shows it right away in the local bubble rather than
     * waiting for a reply. It then clears and hides the chat bar and the keyboard. An empty text
     * only shows a toast.
     */
    final void sendChat() {
        String text = chatText.getText().toString();
        if (text.length() > 0) {
            GameClient.sendByteStringUtf(room.kind, room.slot, chatText.getText().toString());
            SaveSlot message = new SaveSlot();
            message.slotId = Session.player.id;
            message.description = text;
            this.addChatMessage(message);
            chatText.setText("");
            chatLayout.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(this.chatText.getWindowToken(), 0);
        } else {
            Toast.makeText(this.getApplicationContext(), R.string.toast_msg_chat_content_invalid, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts by enabling the button and clearing both side labels, so each branch only sets what
     * differs. While a round runs the button is disabled. Once the round is over it reads
     * Continue. Before a round the owner sees Start and other players see Ready or Unready, and
     * the button stays disabled while fewer than two seats count as filled.
     */
    private void updateButtons() {
        this.readyButton.setEnabled(true);
        this.ownTimeText.setText("");
        this.opponentTimeText.setText("");
        if (this.gameStarted) {
            if (!this.gameOver)
                this.readyButton.setEnabled(false);
            else
                readyButton.setText(R.string.common_continue);
        } else {
            if (this.room.count == Session.player.id) {
                this.readyButton.setText(R.string.common_start);
            } else {
                if(((Profile) this.players.get(selfIndex)).online)
                    this.readyButton.setText(R.string.common_unready_sort);
                else
                    this.readyButton.setText(R.string.common_ready);
            }
            if(CardUtils.countCards(players) < 2) this.readyButton.setEnabled(false);
        }
        // When the local user is not the owner, the opponent must be the owner, whom onCreate
        // marks ready, so the opponent label always shows ready in that branch.
        if (Session.player.id == this.room.count) {
            this.ownTimeText.setText(R.string.common_readyed_short);
            if (((Profile) this.players.get(1 - selfIndex)).online)
                this.opponentTimeText.setText(R.string.common_readyed_short);
        } else {
            opponentTimeText.setText(R.string.common_readyed_short);
            if (((Profile) this.players.get(selfIndex)).online)
                this.ownTimeText.setText(R.string.common_readyed_short);
        }
    }

    /**
     * room.timestamp holds the bet; onMoneyChanged writes it and applyBetMoney checks amounts
     * against the balance.
     */
    private void updateBetMoney() {
        this.betMoneyText.setText(new StringBuilder(String.valueOf(AppUtils.formatNumber(this.room.timestamp))).append("$").toString());
    }

    /**
     * Looks for the owner's seat whose other seat has an id above zero, then takes that other
     * seat. Example: seats [id 7, id 9] with room.count 7 stop at i = 0 and select seat 1. If seat
     * 1 belongs to the local user it goes to view 0, otherwise to view 1. With no filled seat
     * opposite the owner, the opponent view is hidden.
     */
    private void updatePlayerViews() {
        int playerIndex = -1;
        int i;
        for(i = 0;i < this.players.size();i = (i + 1)) {
            if (((Profile) this.players.get(i)).id == room.count
                    && ((Profile) this.players.get(1 - i)).id > 0) {
                playerIndex = 1 - i;
                break;
            }
        }
        if (playerIndex != -1) {
            Profile player = (Profile) this.players.get(playerIndex);
            int index = player.id==Session.player.id?0:1;
            this.playerViews[index].setVisibility(View.VISIBLE);
            this.playerViews[index].setReady(player.online);
        } else {
            this.playerViews[1].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the owner mark on whichever view holds room.count: view 0 when the local user owns the
     * table, view 1 otherwise.
     */
    private void updateBoardSides() {
        boolean isLeft = Session.player.id==this.room.count;
        this.playerViews[0].setHost(isLeft);
        this.playerViews[1].setHost(!isLeft);
    }

    /**
     * After onCreate, action is never empty because onCreate puts "DEFAULT" in its place, so this
     * guard only stops the call when onCreate has not run its tail.
     */
    final void openBoardList() {
        if (TextUtils.isEmpty(this.action)) {
            return;
        }
        Intent localIntent = new Intent(this, BoardListActivity.class);
        localIntent.putExtra("extra_room_id", this.roomId);
        localIntent.putExtra("extra_room_level", this.roomLevel);
        localIntent.putExtra("extra_room_name", this.roomName);
        startActivity(localIntent);
    }

    /**
     * Sends the leave request and closes the screen without waiting for an answer.
     */
    public final void  leaveRoom() {
        GameClient.sendTwoBytesAlt(this.room.kind, this.room.slot);
        finish();
    }

    public final void onGameStopped(byte kind, byte slot) {
        if ((this.room.kind != kind) || (this.room.slot != slot)) {
            return;
        }
        this.onGameOver();
        this.clearReadyFlags();
    }

    /**
     * Only acts when the kick targets the local user in this room. It closes the screen and then
     * opens the board list with the saved room extras.
     */
    public final void onKicked(byte kind, byte slot, int playerId) {
        if ((this.room.kind != kind) || (this.room.slot != slot) || (playerId != Session.player.id)) {
            return;
        }
        Toast.makeText(this.getBaseContext(), R.string.tien_len_msg_you_are_kicked, Toast.LENGTH_SHORT).show();
        finish();
        openBoardList();
    }

    public final void onChatReceived(byte kind, byte slot, SaveSlot message) {
        if ((this.room.kind != kind) || (this.room.slot != slot))
            return;
        addChatMessage(message);
    }

    /**
     * Empties the seat of the player who left: id -1, no name, zero points, not ready, status 3.
     * It then moves ownership to turnId, clears every ready flag and hides the opponent view
     * before the redraws. A departure during a round also cancels the drop tick.
     */
    public final void onRoomStatusChanged(int leveId, int turnId) {
        room.count = turnId;
        for (Iterator<Profile> it = players.iterator();it.hasNext();) {
            Profile player = (Profile) it.next();
            if (player.id != leveId) {
                continue;
            }
            player.id = -1;
            player.setName("");
            player.setPoints(0);
            player.online = false;
            player.status = 3;
            break;
        }
        this.clearReadyFlags();
        this.playerViews[1].setVisibility(View.INVISIBLE);
        timerHandler.removeMessages(-2);

        this.updateBoardSides();
        this.updatePlayerViews();
        this.updateButtons();
        if(turnId == Session.player.id) {
            menuBar.setReady(true);
        }
        // States 3 and 4 are set by onGameStart and onGameResult. Only outside those is the bar
        // put back to state 2, while the player count is refreshed in both cases.
        if ((this.menuBar.getState() != 3)
                && (this.menuBar.getState() != 4)) {
            this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
            this.menuBar.setState(2);
        } else {
            this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
        }
        AppUtils.vibrate2(this);
    }

    /**
     * A new bet clears all ready flags, so each player has to confirm again at the new amount.
     */
    public final void onMoneyChanged(int roomKind, int slot, int moneyBet) {
        if ((this.room.kind != roomKind) || (this.room.slot != slot)) {
            return;
        }
        this.room.timestamp = moneyBet;
        this.clearReadyFlags();
        this.updatePlayerViews();
        this.updateBetMoney();
        this.updateButtons();
        if ((this.menuBar.getState() != 3)
                && (this.menuBar.getState() != 4)) {
            this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
            this.menuBar.setState(2);
        } else {
            this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
        }
        AppUtils.vibrate2(this);
    }

    /**
     * Joining players always start not ready, and the join always fills the opponent view;
     * updatePlayerViews is not called here.
     */
    public final void onPlayerJoined(int i, Profile player) {
        player.online = false;
        player.status = -1;
        this.players.set(i,player);
        this.playerViews[1].bindPlayer(player);
        this.playerViews[1].setVisibility(View.VISIBLE);
        this.updateButtons();
        this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
        AppUtils.vibrate2(this);
    }

    /**
     * Updates the ready flag in players. It ignores the owner, and ids that match no seat leave
     * name null and also return. For the opponent it adds a "ready" bubble and vibrates. For the
     * local user it moves the menu bar to state 1 on ready and back to state 2 on unready, unless
     * a round or result is showing.
     */
    public final void onPlayerReady(int playerId, boolean isReady) {
        String name = null;
        for(Iterator<Profile> it = players.iterator();it.hasNext();) {
            Profile player = (Profile) it.next();
            if (player.id != playerId) {
                continue;
            }
            player.online = isReady;
            name = player.name;
            break;
        }
        if ((playerId == this.room.count) || (name == null)) {
            return;
        }
        int index = playerId==Session.player.id?0:1;
        playerViews[index].setReady(isReady);
        if(playerId!=Session.player.id) {
            if(isReady) {
                SaveSlot message = new SaveSlot();
                message.slotId = playerId;
                message.description = getString(R.string.common_readyed);
                addChatMessage(message);
            }
            AppUtils.vibrate2(this);
        } else if(isReady) {
            menuBar.setState(1);
        } else {
            if ((this.menuBar.getState() != 3)
                    && (this.menuBar.getState() != 4)) {
                this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
                this.menuBar.setState(2);
            } else {
                this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
            }
        }
        this.updateButtons();
    }

    /**
     * Needs a player chosen by onPlayerClicked. The dialog only closes when the text is not empty
     * and the target is someone else; otherwise nothing happens.
     */
    public final void sendReply(String message) {
        if (this.replyUserId <= 0)
            return;
        if ((this.replyUserId != Session.player.id) && (!TextUtils.isEmpty(message))) {
            GameClient.sendIntString(this.replyUserId, message);
            dismissDialog(DIALOG_INPUT_CHAT_MSG);
            Toast.makeText(this.getBaseContext(), R.string.message_reply_sent_successful, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Applies each result row. The local user's coins and points change from the row whose
     * ticketId matches, and points are floored at 0, so 10 points and a quantity of -25 give 0.
     * The seat with the same id gets the same changes, its view is refreshed, and the row is
     * turned into dialog texts. A side with no matching row keeps an array of nulls.
     */
    public final void onGameResult(ArrayList results) {
        int numOfPlayers = results.size();
        String[] own = new String[4];
        String[] opponent = new String[4];

        for (int i = 0; i < numOfPlayers; i++) {
            Ticket result = (Ticket) results.get(i);
            if (result.ticketId == Session.player.id) {
                Session.player.addCoins(result.price);
                int points = Session.player.getPoints() + result.quantity;
                if (points < 0)
                    points = 0;
                Session.player.setPoints(points);
            }
            for(Iterator<Profile> it = players.iterator();it.hasNext(); ) {
                Profile player = (Profile) it.next();
                if (result.ticketId == player.id) {
                    result.label = player.name;
                    result.flags = player.avatarId;
                    // Percentage for the result dialog, using integer division: a quantity of 25
                    // against a score.right of 200 gives 2500 / 200 = 12, shown as "+12%". A
                    // negative quantity gives a negative code, which buildResultTexts prints with
                    // a minus sign.
                    result.code = result.quantity*100/player.score.right;
                    int points = player.getPoints() + result.quantity;
                    if (points < 0)
                        points = 0;
                    player.setPoints(points);
                    player.addCoins(result.price);
                    int index = player.id==Session.player.id?0:1;
                    playerViews[index].setMoney(player.moneyText);
                    playerViews[index].setLevelInfo(player.score);
                    if (result.ticketId == Session.player.id)
                        own = buildResultTexts(result);
                    else
                        opponent = buildResultTexts(result);
                }
            }
        }
        // The round is ended before the dialog is built, so updateButtons already sees gameOver
        // and shows Continue.
        onGameOver();
        clearReadyFlags();
        updateButtons();

        // The dialog puts the opponent in the first row and the local user in the second.
        short opponentAvatarId = ((Profile) this.players.get(1 - selfIndex)).avatarId;
        short avatarId = ((Profile) this.players.get(selfIndex)).avatarId;

        String opponentResult = new StringBuilder(String.valueOf(opponent[0]))
                .append(": ")
                .append(opponent[1]).toString();
        String result = new StringBuilder(String.valueOf(own[0]))
                .append(": ")
                .append(own[1]).toString();

        String money = " " + opponent[2];
        String money2 = " " + own[2];
        String level = " " + opponent[3];
        String level2 = " " + own[3];

        View view = LayoutInflater.from(this).inflate(R.layout.chess_finish_dialog_layout, null);
        ImageView avatar1 = (ImageView) view.findViewById(R.id.avatar_1);
        ((TextView) view.findViewById(R.id.result_txt_1)).setText(opponentResult);
        ((TextView) view.findViewById(R.id.money_txt_1)).setText(new StringBuilder(
                getResources().getString(R.string.co_vua_dialog_tien)).append(money).toString());
        ((TextView) view.findViewById(R.id.level_txt_1)).setText(new StringBuilder(
                getResources().getString(R.string.co_vua_dialog_cap)).append(level).toString());

        ImageView avatar2 = (ImageView) view.findViewById(R.id.avatar_2);
        ((TextView) view.findViewById(R.id.result_txt_2)).setText(result);
        ((TextView) view.findViewById(R.id.money_txt_2)).setText(new StringBuilder(
                getResources().getString(R.string.co_vua_dialog_tien)).append(money2).toString());
        ((TextView) view.findViewById(R.id.level_txt_2)).setText(new StringBuilder(
                getResources().getString(R.string.co_vua_dialog_cap)).append(level2).toString());

        AppUtils.loadImageInto(this, opponentAvatarId, avatar1);
        AppUtils.loadImageInto(this, avatarId, avatar2);

        // Not cancellable, so the dialog only closes through its OK button or onDestroy.
        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setNegativeButton(R.string.dialog_ok, new TetrisNoOpDialogListener(this));
        builder.setCustomView(view);
        builder.setCancelable(false);
        finishDialog = builder.create();

        finishDialog.show();
        this.menuBar.setState(4);
    }

    /**
     * Event 0 only counts when userIdAdd is the local user. It adds nDel to the score, adds
     * reserved rows of garbage from arrayAdd when reserved is above zero, and shows the row count
     * from score.getHeight(). Event 1 sets the garbage height on both the controller and the view.
     * Event 2 sets the speed level and shows it on the ready button. Other ids are ignored.
     */
    public final void onGameEvent(TetrisCommand cmd) {

        switch (cmd.id){
            case 0:
                //chi cong diem cho nguoi thuc hien
                if((cmd.userIdAdd) == Session.player.id) {
                    gameController.addScore((int)cmd.nDel);
                    if(cmd.reserved > 0) {
                        gameController.addGarbage(cmd.reserved,cmd.arrayAdd);
                    }
                    opponentTimeText.setText(this.getText(R.string.tetris_row)  + " " + this.gameController.score.getHeight());
                }
                break;
            case 1:
                TetrisGame.setGarbage(gameController,cmd.bHeight);
                boardView.setGarbageRows(cmd.bHeight);
                break;
            case 2:
                gameController.setLevel(cmd.nSpeed);
                readyButton.setText(new StringBuilder(String.valueOf(getString(R.string.tetris_level))).append(" ").append(cmd.nSpeed).toString());
                break;
        }
    }

    /**
     * The check compares room.slot with packet.roomMode and room.kind with packet.roomCode. The
     * piece sequence has to be set before start(), and the first tick is queued after dropDelay.
     */
    public final void onGameStart(RoomPacket packet) {
        if ((room.slot != packet.roomMode) || (room.kind != packet.roomCode))
            return;
        gameStarted = true;
        gameOver = false;
        gameController.setPieceSequence(packet.payload);
        gameController.start();
        timerHandler.sendMessageDelayed(timerHandler.obtainMessage(-2), gameController.dropDelay);

        // updateButtons clears both side labels and disables the button, so the row counters and
        // level text are written after it.
        this.updateButtons();
        opponentTimeText.setText(this.getText(R.string.tetris_row) + " 0");
        ownTimeText.setText(this.getText(R.string.tetris_row) + " 0");
        readyButton.setText(new StringBuilder(String.valueOf(getString(R.string.tetris_level))).append(" ").append(gameController.level).toString());
        this.menuBar.setState(3);

        AppUtils.vibrate2(this);
    }

    public final void onDrawRequested(byte kind, byte slot) {
        if (room.kind != kind || this.room.slot != slot)
            return;
        showDialog(DIALOG_CONFIRM_DRAW);
    }

    public final void onGameAborted(byte kind, byte slot) {
        if (room.kind != kind || this.room.slot != slot)
            return;
        onGameOver();
        clearReadyFlags();
    }

    /**
     * The refusal is posted under the opponent's id so it shows in the opponent bubble.
     */
    public final void onDrawRejected(byte kind, byte slot) {
        if (room.kind != kind || this.room.slot != slot)
            return;
        SaveSlot temp = new SaveSlot();
        temp.slotId = ((Profile) players.get(1-selfIndex)).id;
        temp.description = getString(R.string.chess_opp_not_agree);
        addChatMessage(temp);
    }

    /**
     * Unlike onGameStopped, the ready flags are kept here and the seats and button are redrawn at
     * once.
     */
    public final void onGameUpdate(byte kind, byte slot) {
        if (room.kind != kind || this.room.slot != slot)
            return;
        onGameOver();
        updatePlayerViews();
        updateButtons();
    }

    /**
     * Shows the chat bar and forces the soft keyboard up for chatText.
     */
    public void onChatClicked(View v) {
        chatLayout.setVisibility(View.VISIBLE);
        inputMethodManager.toggleSoftInput(2, 1);
        inputMethodManager.showSoftInput(chatText, InputMethodManager.SHOW_FORCED);
        chatText.requestFocus();
    }

    /**
     * Clearing gameStarted makes updateButtons use its pre-round branch again. The board and
     * preview image are emptied and the menu bar goes back to state 2.
     */
    public void onContinueClicked(View v) {
        gameStarted = false;
        updateBoardSides();
        updatePlayerViews();
        updateButtons();


        boardView.reset();
        nextImage.setImageBitmap(null);

        menuBar.setState(2);
    }

    /**
     * Setup only runs when Session.mode is 8 and the Cart holds players. Otherwise the activity is
     * finished, although the code after that still reads the intent extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tetris_board_layout);

        boardView = (TerisOnBoardView) findViewById(R.id.tetris_on_board_view);
        menuBar = (MenuTerisView) findViewById(R.id.menubar);

        playerViews = new PlayerOnBoardView[] {(PlayerOnBoardView)findViewById(R.id.co_tuong_board_player_0)
                , (PlayerOnBoardView)findViewById(R.id.co_tuong_board_player_2)
        };
        chatViews = new ChatMessageView[2];
        betMoneyText = (TextView) findViewById(R.id.co_tuong_board_bet_money);
        opponentTimeText = (TextView) findViewById(R.id.co_tuong_board_player_time_2);
        ownTimeText = (TextView) findViewById(R.id.co_tuong_board_player_time_0);
        readyButton = (Button) findViewById(R.id.btnready);
        nextImage = (ImageView) findViewById(R.id.next_image);

        ((ImageButton) findViewById(R.id.btn_down)).setOnTouchListener(buttonTouchListener);
        ((ImageButton) findViewById(R.id.btn_down_end)).setOnTouchListener(buttonTouchListener);
        ((ImageButton) findViewById(R.id.btn_left)).setOnTouchListener(buttonTouchListener);
        ((ImageButton) findViewById(R.id.btn_right)).setOnTouchListener(buttonTouchListener);

        chatLayout = (LinearLayout) findViewById(R.id.chatLayout);
        chatText = (EditText) findViewById(R.id.txtChat);
        chatText.setOnEditorActionListener(new TetrisChatBarEditorListener(this));
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        this.startListening(new int[]{12, 14, 16, 9, 11, 20, 54, 34, 10, 19, 32, 23, 24, 25, 26, 27, 37, 80},
                this.timerHandler);

        room = Cart.getInstance();
        boolean instance = false;
        if (Session.mode == 8 && this.room.items != null && this.room.items.size() != 0) {
            instance = true;
            boardView.setVisibility(View.VISIBLE);
            screenWidth = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            boardView.setGameListener(new TetrisControlListener(this));
            gameController = new TetrisGame(this, boardView);

            this.players = this.room.items;
            int numberOfPlayers = this.players.size();
            for(int i = 0; i < numberOfPlayers; i++) {
                Profile player = (Profile) this.players.get(i);
                // The local user's seat is bound to view 0. The seat at 1 - selfIndex goes to view
                // 1 only when its id is above zero, which marks it as filled.
                if (player.id==Session.player.id) {
                    this.selfIndex = i;
                    this.playerViews[0].bindPlayer(player);
                    this.playerViews[0].setVisibility(View.VISIBLE);
                    break;
                }
            }

            Profile player2 = (Profile) this.players.get(1 - selfIndex);
            if(player2.id > 0) {
                this.playerViews[1].bindPlayer(player2);
                this.playerViews[1].setVisibility(View.VISIBLE);
            } else {
                this.playerViews[1].setVisibility(View.INVISIBLE);
            }
            int userId = this.room.count;
            this.room.count = userId;
            // The owner is always marked ready, which updateButtons relies on when the local user
            // is not the owner.
            for(Iterator<Profile> it = this.players.iterator();it.hasNext();) {
                Profile player = (Profile) it.next();
                if (player.id != userId)
                    continue;
                player.online = true;
                break;
            }
            boolean isTurn = this.room.count==Session.player.id;
            this.menuBar.setReady(isTurn);

            this.updateBoardSides();
            this.updateBetMoney();
            this.updateButtons();
            this.menuBar.setPlayerCount(CardUtils.countCards(this.players));
            this.menuBar.setState(2);
        }
        if (!instance) {
            this.finish();
        }
        Bundle localBundle = this.getIntent().getExtras();
        if (localBundle != null) {
            this.roomId = localBundle.getByte("extra_room_id");
            this.roomLevel = localBundle.getByte("extra_room_level");
            this.roomName = localBundle.getString("extra_room_name");
        }
        // An empty action becomes "DEFAULT", which lets openBoardList pass its guard from then on.
        this.action = this.getIntent().getAction();
        if (TextUtils.isEmpty(this.action))
            this.action = "DEFAULT";

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        switch (id) {
            case TetrisBoardActivity.DIALOG_CHAT_INPUT:
                view = inflater.inflate(R.layout.dialog_text_entry, null);
                chatInput = ((EditText) view.findViewById(R.id.dialog_text_input));
                chatInput.setOnEditorActionListener(new TetrisEditorListener(this));
                dialog = new CustomDialogBuilder(this).
                        setTitle(R.string.dialog_title_chat_input).
                        setCustomView(view).
                        setPositiveButton(R.string.dialog_ok, new TetrisDialogListener(this)).create();
                break;
            case TetrisBoardActivity.DIALOG_COMMENT:
                view = inflater.inflate(R.layout.dialog_text_entry, null);
                feedbackInput = ((EditText) view.findViewById(R.id.dialog_text_input));
                dialog = new CustomDialogBuilder(this).
                        setTitle(R.string.dialog_title_send_comment_to_admin).
                        setCustomView(view).
                        setPositiveButton(R.string.dialog_ok, new TetrisCommentListener(this)).create();
                break;
            case TetrisBoardActivity.DIALOG_CONFIRM_DRAW_SELF:
                dialog = new CustomDialogBuilder(this).
                        setMessage(R.string.chess_draw_confirm).
                        setPositiveButton(R.string.dialog_yes, new TetrisOptionListener(this)).
                        setNegativeButton(R.string.dialog_no, null).create();
                break;
            case TetrisBoardActivity.DIALOG_CONFIRM_DRAW:
                dialog = new CustomDialogBuilder(this).
                        setMessage(R.string.chess_opp_want_draw).
                        setPositiveButton(R.string.dialog_yes, new TetrisSaveTrueListener(this)).
                        setNegativeButton(R.string.dialog_no, new TetrisSaveFalseListener(this)).create();
                break;
            case TetrisBoardActivity.DIALOG_INPUT_CHAT_MSG:
                view = inflater.inflate(R.layout.dialog_input_value, null);
                TextView label8 = ((TextView) view.findViewById(R.id.dlg_input_title));
                label8.setVisibility(View.GONE);
                messageInput = ((EditText) view.findViewById(R.id.dlg_input_value));
                messageInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Caps private replies at 40 characters.
                messageInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(40)});
                messageInput.setOnEditorActionListener(new TetrisEditorActionListener(this));
                dialog = new CustomDialogBuilder(this).
                        setTitle(R.string.dialog_title_choose_action).
                        setCustomView(view).
                        setPositiveButton(R.string.dialog_ok, new TetrisInputConfirmListener(this)).
                        setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            case TetrisBoardActivity.DIALOG_CHOOSE_ACTION_OWNER:
                dialog = new CustomDialogBuilder(this).
                        setTitle(R.string.dialog_title_choose_action).
                        setItems(R.array.actions_on_player_owner, new TetrisOptionMenuListener(this)).create();
                break;
            case TetrisBoardActivity.DIALOG_CHOOSE_ACTION_VIEWER:
                dialog = new CustomDialogBuilder(this).
                        setTitle(R.string.dialog_title_choose_action).
                        setItems(R.array.actions_on_player_normal, new TetrisMenuListener(this)).create();
                break;
            case TetrisBoardActivity.DIALOG_CONFIRM_LOSE:
                dialog = new CustomDialogBuilder(this).
                        setMessage(R.string.chess_lose_confirm).
                        setPositiveButton(R.string.dialog_yes, new TetrisDeleteListener(this)).
                        setNegativeButton(R.string.dialog_no, null).create();
                break;
            case TetrisBoardActivity.DIALOG_CONFIRM_EXIT:
                dialog = new CustomDialogBuilder(this)
                        .setMessage(R.string.tien_len_msg_do_you_want_exit)
                        .setPositiveButton(R.string.dialog_ok, new TetrisConfirmExitListener(this))
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .create();
                break;
            case TetrisBoardActivity.DIALOG_USER_DETAILS:
                userDetailsView = inflater.inflate(R.layout.user_details_dialog_layout, null);
                dialog = new CustomDialogBuilder(this)
                        .setTitle(R.string.user_details_dialog_title)
                        .setCustomView(userDetailsView)
                        .setPositiveButton(R.string.dialog_ok, (DialogInterface.OnClickListener) null).create();
                break;
            case TetrisBoardActivity.DIALOG_SETTING_PASS:
                view = inflater.inflate(R.layout.dialog_input_value, null);
                TextView label4 = ((TextView) view.findViewById(R.id.dlg_input_title));
                label4.setText(R.string.tien_len_setting_pass_title);
                passwordInput = ((EditText) view.findViewById(R.id.dlg_input_value));
                passwordInput.setInputType(129);
                dialog = new CustomDialogBuilder(this)
                        .setCustomView(view)
                        .setPositiveButton(R.string.dialog_ok, new TetrisSetPasswordListener(this))
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .create();
                break;
            case TetrisBoardActivity.DIALOG_SETTING_MONEY:
                view = inflater.inflate(R.layout.dialog_input_value, null);
                TextView label2 = ((TextView) view.findViewById(R.id.dlg_input_title));
                moneyInput = ((EditText) view.findViewById(R.id.dlg_input_value));
                label2.setText(R.string.tien_len_setting_money_title);
                moneyInput.setInputType(2);
                moneyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                moneyInput.setOnEditorActionListener(new TetrisBetEditorListener(this));
                dialog = new CustomDialogBuilder(this).
                        setCustomView(view).
                        setPositiveButton(R.string.dialog_ok, new TetrisConfirmListener(this)).
                        setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Empties the shared Cart, closes any popups and the result dialog, removes queued messages -2
     * and -3, and stops the listening started in onCreate before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        room.clear();
        if(inviteMenu != null)  inviteMenu.dismiss();
        if(settingMenu != null) settingMenu.dismiss();
        if(emoticonsMenu != null) emoticonsMenu.dismiss();
        this.timerHandler.removeMessages(-2);
        this.timerHandler.removeMessages(-3);
        this.stopListening();
        if (this.finishDialog != null)
            this.finishDialog.dismiss();
        super.onDestroy();
    }

    /**
     * These handlers pass straight to the board view; the board view method each one calls is the
     * action it performs.
     */
    public void onDownClicked(View view) {
        boardView.onRotate();
    }

    public void onDownEndClicked(View view) {
        boardView.onHold();
    }

    /**
     * Builds the emoticon popup once and reuses it after that.
     */
    public void onEmoticonsClicked(View view) {
        if (this.emoticonsMenu == null) {
            this.emoticonsMenu = new ActionPopupMenu(view);
            EmoticonsView emoticonsView = new EmoticonsView(this.getBaseContext());
            emoticonsView.setListener(new TetrisGameMessageListener(this));
            emoticonsMenu.addTrack(emoticonsView);
        }
        this.emoticonsMenu.showAtAnchor();
    }

    public void onFeedbackClicked(View view) {
        this.showDialog(TetrisBoardActivity.DIALOG_COMMENT);
    }

    /**
     * Builds a new popup with its three invite entries on every click, unlike the settings menu,
     * which is cached.
     */
    public void onInviteClicked(View view) {
        this.inviteMenu = new ActionPopupMenu(view);
        PopupMenuItem localMenuItem = new PopupMenuItem();
        localMenuItem.setLabel(this.getResources().getString(R.string.tien_len_menu_invite_waiting_room));
        localMenuItem.setClickListener(new TetrisWaitingRoomListener(this));
        PopupMenuItem localMenuItem2 = new PopupMenuItem();
        localMenuItem2.setLabel(this.getResources().getString(R.string.tien_len_menu_invite_friend_list));
        localMenuItem2.setClickListener(new TetrisFriendInviteListener(this));
        PopupMenuItem localMenuItem3 = new PopupMenuItem();
        localMenuItem3.setLabel(this.getResources().getString(R.string.tien_len_menu_invite_strongest_players));
        localMenuItem3.setClickListener(new TetrisTopRateListener(this));
        this.inviteMenu.addItem(localMenuItem);
        this.inviteMenu.addItem(localMenuItem2);
        this.inviteMenu.addItem(localMenuItem3);
        this.inviteMenu.rebuildItems();
        this.inviteMenu.updatePosition();
    }

    /**
     * Back first closes an open chat bar, then asks for confirmation during a running round, and
     * otherwise opens the board list and leaves the room. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (this.chatLayout.getVisibility() == View.VISIBLE) {
                    this.chatLayout.setVisibility(View.GONE);
                    break;
                }
                if (this.gameStarted && !this.gameOver) {
                    this.showDialog(TetrisBoardActivity.DIALOG_CONFIRM_EXIT);
                    break;
                }
                this.openBoardList();
                this.leaveRoom();
                break;
            default:
                isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    /**
     * Same rule as Back, but here the leave request is sent before the board list opens.
     */
    public void onLeaveClicked(View view) {
        if (gameStarted && !this.gameOver) {
            this.showDialog(TetrisBoardActivity.DIALOG_CONFIRM_EXIT);
        }
        else {
            this.leaveRoom();
            this.openBoardList();
        }
    }

    public void onLeftClicked(View view) {
        boardView.pauseGame();
    }

    public void onMatKhauClicked(View view) {
        this.showDialog(TetrisBoardActivity.DIALOG_SETTING_PASS);
    }

    public void onMessageClicked(View view) {
        startActivity(new Intent(this, MessagesActivity.class));
    }

    /**
     * A tap on view 0 picks the local user's seat and any other tap picks the opposite seat.
     * Another player gets the action menu, and the owner version only appears between rounds when
     * the local user owns the table. A tap on one's own seat shows loading and sends the local
     * user's own id.
     */
    public void onPlayerClicked(View view) {
        this.replyUserId = -1;
        this.targetName = "";

        int playerIndex = view == playerViews[0]?selfIndex:1 - selfIndex;
        this.replyUserId = ((Profile) this.players.get(playerIndex)).id;
        this.targetName = ((Profile) this.players.get(playerIndex)).name;

        if (this.replyUserId != Session.player.id) {
            if (this.gameStarted && !this.gameOver) {
                this.showDialog(TetrisBoardActivity.DIALOG_CHOOSE_ACTION_VIEWER);
            }
            else if (this.room.count == Session.player.id) {
                this.showDialog(TetrisBoardActivity.DIALOG_CHOOSE_ACTION_OWNER);
            }
            else {
                this.showDialog(TetrisBoardActivity.DIALOG_CHOOSE_ACTION_VIEWER);
            }
        }
        else {
            this.showLoading();
            GameClient.sendIntNoFlush(this.replyUserId);
        }
    }

    /**
     * Managed dialogs are reused, so each input is cleared here on every showing and the reply
     * title is rebuilt with the current targetName.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case TetrisBoardActivity.DIALOG_CHAT_INPUT:
                chatInput.setText("");
                break;
            case TetrisBoardActivity.DIALOG_COMMENT:
                feedbackInput.setText("");
                break;
            case TetrisBoardActivity.DIALOG_INPUT_CHAT_MSG:
                ((CustomDialog) dialog).setTitle(getString(R.string.common_send_message_to, targetName));
                messageInput.setText("");
                break;
            case TetrisBoardActivity.DIALOG_SETTING_MONEY:
                moneyInput.setText("");
                break;
            case TetrisBoardActivity.DIALOG_SETTING_PASS:
                passwordInput.setText("");
                break;
            // Fills the details dialog from userInfo, so userInfo must be set before this dialog
            // is shown. The draw row is made visible every time.
            case TetrisBoardActivity.DIALOG_USER_DETAILS:
                userAvatar = ((ImageView) userDetailsView.findViewById(R.id.user_details_dialog_avatar));
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_username)).setText(this.userInfo.username);
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_money)).setText(AppUtils.formatNumber(this.userInfo.money));
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_level)).setText(AppUtils.formatNumber(this.userInfo.level));
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_win)).setText(this.userInfo.wins+"");
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_lose)).setText(this.userInfo.losses+"");
                TextView drawText = (TextView) userDetailsView.findViewById(R.id.user_details_dialog_draw);
                drawText.setText(this.userInfo.draws+"");
                ((View)drawText.getParent()).setVisibility(View.VISIBLE);
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_give_up)).setText(this.userInfo.giveUps+"");
                if (this.userInfo != null) {
                    AppUtils.loadImageInto(this, this.userInfo.avatarId, this.userAvatar);
                }
                break;
        }
    }

    /**
     * During a round the button does nothing until the round is over, and then it works as
     * Continue.
     */
    public void onReadyClicked(View view) {
        if (this.gameStarted) {
            if (this.gameOver) {
                this.onContinueClicked(view);
            }
            return;
        }
        // The owner may start only when every other seat with a player is ready and at least one
        // is. Empty seats have id -1 and are skipped, so one ready opponent gives counts of 1 and
        // 0 and passes. The owner also needs coins at least equal to the bet.
        if (room.count == Session.player.id) {
            int numOfReadyPlayers = 0;
            int numOfUnreadyPlayer = 0;
            for (Iterator<Profile> it = players.iterator(); it.hasNext();) {
                Profile player = (Profile) it.next();
                if(player.id==Session.player.id || player.id==-1) {
                    continue;
                }
                if (player.online) {
                    numOfReadyPlayers++;
                } else {
                    numOfUnreadyPlayer++;
                }
            }

            if(numOfReadyPlayers==0 || numOfUnreadyPlayer>0) {
                Toast.makeText(this.getBaseContext(), R.string.tien_len_msg_unready, Toast.LENGTH_SHORT).show();
                return;
            }
            if (room.timestamp > Session.player.getCoins()) {
                Toast.makeText(this.getBaseContext(), R.string.tien_len_msg_not_enough_money, Toast.LENGTH_SHORT).show();
                return;
            }
            showLoading();
            GameClient.sendTwoBytes(room.kind, room.slot);
        } else {
            // Other players toggle: the value sent is the opposite of their current flag. The
            // balance is only checked when they are becoming ready, so unready is always allowed.
            boolean readyStatus = false;
            if(!((Profile) players.get(selfIndex)).online) {
                readyStatus = true;
            }
            if (readyStatus && Session.player.getCoins()<room.timestamp) {
                Toast.makeText(this.getBaseContext(), R.string.tien_len_msg_not_enough_money, Toast.LENGTH_SHORT).show();
                return;
            }
            showLoading();
            GameClient.sendByteBoolean(room.kind, room.slot, readyStatus);
        }
    }

    public void onRightClicked(View v) {
        boardView.onMoveDown();
    }

    public void onRotateClicked(View v) {
        boardView.onDrop();
    }

    public void onSendChatClicked(View view) {
        this.sendChat();
    }

    public void onSettingClicked(View view) {
        if (settingMenu == null) {
            settingMenu = new ActionPopupMenu(view);
            PopupMenuItem item1 = new PopupMenuItem();
            item1.setLabel(getResources().getString(R.string.tien_len_menu_setting_money));
            item1.setClickListener(new TetrisOpenDialog1Listener(this));
            PopupMenuItem item2 = new PopupMenuItem();
            item2.setLabel(getResources().getString(R.string.tien_len_menu_setting_pass));
            item2.setClickListener(new TetrisClickListener(this));

            settingMenu.addItem(item1);
            settingMenu.addItem(item2);
            settingMenu.rebuildItems();
        }
        settingMenu.updatePosition();
    }

    public void onSettingMoneyClicked(View view) {
        this.showDialog(TetrisBoardActivity.DIALOG_SETTING_MONEY);
    }

    /**
     * Either board area hides an open chat bar. Returning false leaves the touch for the view's
     * own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean isTouch = false;
        switch (view.getId()) {
            case R.id.co_tuong_board:
                if(chatLayout.getVisibility()==View.VISIBLE)
                    chatLayout.setVisibility(View.GONE);
                break;
            case R.id.co_tuong_board_cards:
                if(chatLayout.getVisibility()==View.VISIBLE)
                    chatLayout.setVisibility(View.GONE);
                break;
        }
        return isTouch;
    }

    public void onXinHoaClicked(View view) {
        showDialog(DIALOG_CONFIRM_DRAW_SELF);
    }

    public void onXinThuaClicked(View view) {
        showDialog(DIALOG_CONFIRM_LOSE);
    }
}
