/*
 * Runs a four-seat card table screen. It sends the local player's actions to the server through
 * GameClient and PhomCommandSender: ready, start, discard, draw, taking the last discard into a
 * group, showing groups and chat. Server room events arrive as on* callbacks, each filtered by the
 * room kind and slot held in gameSession, and are applied to local state and to
 * PhomCardsOnBoardView. The local hand is a ten-entry Slot array packed at the front: index -1
 * marks an empty entry, mode 0 a loose card, and a shared nonzero mode a group. Groups anchored by
 * a taken discard are recorded in meldGroups; tentative groups are rebuilt by
 * clearUnconfirmedMelds followed by autoArrangeMelds whenever the hand changes. arrangeSeats puts
 * the local player at screen seat 0, and seatOrder maps each screen seat to an index in players.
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

import vn.me.iwin.R;
import vn.me.iwin.app.Cart;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.Account;
import vn.me.iwin.model.Bet;
import vn.me.iwin.model.TurnInfo;
import vn.me.iwin.model.Chunk;
import vn.me.iwin.model.ExtendedBoard;
import vn.me.iwin.model.Option;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.Range;
import vn.me.iwin.model.RecordPacket;
import vn.me.iwin.model.RoomPacket;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.model.ShapeInfo;
import vn.me.iwin.model.Slot;
import vn.me.iwin.model.UserDetails;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.net.PhomCommandSender;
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
import vn.me.iwin.ui.views.PhomCardsOnBoardView;
import vn.me.iwin.ui.views.PlayerOnBoardView;
import vn.me.iwin.util.AppUtils;
import vn.me.iwin.util.CardUtils;

/**
 * Implements OnTouchListener only so that a touch on the board or on the card view hides the chat
 * panel.
 */
public class PhomBoardActivity extends IWinActivity implements View.OnTouchListener {

    /**
     * Sizes every per-player array for four players and the hand for ten cards. pendingAction -2
     * means no rearrange request is waiting for onRearrangeResult, and targetPlayerId -1 means no
     * player has been picked from a seat view.
     */
    public PhomBoardActivity() {
        // Per-player discard rows of four; restoreGameState and onCardDiscarded write discarded
        // cards here.
        meldCards = new int[4][4];
        penalties = new int[10];
        meldGroups = new Slot[3];
        // Twelve entries per player hold that player's shown groups, with -1 between groups.
        handSlots = new int[4][12];
        discardSlots = new int[4][10];
        pileSlots = new int[4][3];
        drawCounts = new int[4];
        playerCounters = new int[4];
        sequenceIndexes = new byte[4];
        playerResults = new int[4];
        waitingServer = false;
        pendingAction = -2;
        anBaiCards = new int[5];
        players = new ArrayList();
        hand = new Slot[10];
        targetPlayerId = -1;
        targetName = "";
        seatOrder = new int[4];
        handler = new PhomHandler(this);
    }

    /**
     * Stores the remaining count and keeps at most one E_COUNTDOWN message queued, by removing any
     * pending one before posting. A count of 0 or less, or a finished round, leaves nothing
     * queued, so the ticking stops.
     */
    private void startCountdown(long countdown) {
        this.countdown = countdown;
        handler.removeMessages(E_COUNTDOWN);
        if (this.countdown > 0 && !finished) {
            handler.sendMessageDelayed(handler.obtainMessage(E_COUNTDOWN), 1000L);
        }
    }

    /**
     * Sends the cards of one group to the server with sendSlotListLimited, plus the card the group
     * is being rebuilt around. A group may hold at most six cards here, because that is the size
     * of tempCards.
     */
    private void rearrangeHand(Slot slot, int cardId) {
        int cardIds[] = new int[5];
        for (int i = 0; i < cardIds.length; i++) {
            cardIds[i] = -1;
        }
        // One spare entry beyond the five that can be sent, so a sixth card shows up as
        // tempCards[5] != -1.
        int tempCards[] = new int[6];
        for (int i = 0; i < tempCards.length; i++) {
            tempCards[i] = -1;
        }
        int j = 0;
        for (int i = 0; i < hand.length; i++) {
            if (hand[i].mode == slot.mode) {
                tempCards[j++] = hand[i].index;
            }
        }
        // With six cards, the sorted group is split in half. If cardId lies in the first three (p
        // < 3), those three are kept and the last three get mode 0; otherwise the last three are
        // kept. Example: sorted [a,b,c,d,e,f] with cardId e gives p = 4, so a, b and c are
        // released and d, e and f are sent. When cardId is not in the group, p stays 0 and the
        // first half is kept.
        if (tempCards[5] != -1) {
            CardUtils.sortInPlace(tempCards);
            int p = 0;
            for (int i = 0; i < tempCards.length; i++) {
                if (tempCards[i] == cardId) {
                    p = i;
                }
            }
            // six cards in one group: keep the three on the chosen card's side, release the others
            if (p < 3) {
                p = 0;
                for (int i = 0; i < tempCards.length; i++) {
                    if (i > 2) {
                        for (int k = 0; k < hand.length; k++) {
                            if (tempCards[i] == hand[k].index) {
                                hand[k].mode = 0;
                            }
                        }
                    } else {
                        cardIds[p++] = tempCards[i];
                        for (int k = 0; k < hand.length; k++) {
                            if (tempCards[i] == hand[k].index) {
                                Slot tmpCard = hand[k];
                                // The card is taken out first, which shifts later cards left, and
                                // then put at the first free entry, so each kept card moves to the
                                // end of the occupied cards. findEmptySlot skips the cursor while
                                // a card is held.
                                removeCard(k);
                                hand[findEmptySlot()] = tmpCard;
                            }
                        }
                    }
                }
            } else {
                p = 0;
                for (int i = 0; i < tempCards.length; i++) {
                    if (i < 3) {
                        for (int k = 0; k < hand.length; k++) {
                            if (tempCards[i] == hand[k].index) {
                                hand[k].mode = 0;
                            }
                        }
                    } else {
                        cardIds[p++] = tempCards[i];
                        for (int k = 0; k < hand.length; k++) {
                            if (tempCards[i] == hand[k].index) {
                                Slot tmpCard = hand[k];
                                removeCard(k);
                                hand[findEmptySlot()] = tmpCard;
                            }
                        }
                    }
                }
            }
        } else {
            // Five cards or fewer: the whole group is sent unchanged.
            int p = 0;
            for (int i = 0; i < hand.length; i++) {
                if (hand[i].mode == slot.mode) {
                    cardIds[p++] = hand[i].index;
                }
            }
        }
        // Any -1 entries are sorted along with the cards before sending.
        CardUtils.sortInPlace(cardIds);
        gameClient.sendSlotListLimited(gameSession.kind, gameSession.slot, cardIds, cardId);
    }

    /**
     * Moves the turn ticker next to a screen seat by padding tickerLayout from that seat's view
     * bounds. Each seat uses its own offset, and any seat outside 0–3 leaves the ticker where it
     * is. The bounds are only meaningful once the views have been laid out.
     */
    static void positionTicker(PhomBoardActivity activity, int seat) {
        switch (seat) {
            case 0: {
                int left = activity.player0View.getLeft();
                int top = activity.player0View.getTop();
                activity.tickerLayout.setPadding(left + 10, top - 10, 0, 0);
                break;
            }
            case 1: {
                int left = activity.player1View.getLeft();
                int top = activity.player1View.getTop();
                activity.tickerLayout.setPadding(left - 10, top + 10, 0, 0);
                break;
            }
            case 2: {
                int left = activity.player2View.getLeft();
                int bottom = activity.player2View.getBottom();
                activity.tickerLayout.setPadding(left + 20, bottom + 10, 0, 0);
                break;
            }
            case 3: {
                int right = activity.player3View.getRight();
                int top = activity.player3View.getTop();
                activity.tickerLayout.setPadding(right + 10, top + 20, 0, 0);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles text from the bet-money dialog. Empty, non-numeric or negative text is ignored. An
     * amount above the player's coins shows a toast; anything else, zero included, is sent with
     * sendByteIntValue. Example: "500" with 300 coins gives the toast and nothing is sent.
     */
    static void applyBetMoney(PhomBoardActivity activity, String value) {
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
                String message = activity.getString(R.string.tien_len_setting_money_invalid,
                        Long.valueOf(Session.player.getCoins()));
                Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                GameClient.sendByteIntValue(activity.gameSession.kind, activity.gameSession.slot, money);
            }
        }
    }

    /**
     * Checks whether hand[paramInt] can leave its group. It returns false only when leaving would
     * break a group anchored by a meldGroups card. As a side effect it may set mode 0 on cards
     * that no longer fit a group, so callers see the hand already regrouped when it returns true.
     * A card with mode 0 returns true unchanged.
     */
    private boolean tryMeldCard(int paramInt) {
        // p is the meldGroups entry anchoring this card's group, or -1 when the group has no taken
        // card in it.
        int p = -1;
        for (int i = 0; i < 3; i++) {
            if ((meldGroups[i].mode == 0) || (meldGroups[i].mode != hand[paramInt].mode))
                continue;
            p = i;
            break;
        }
        if (p != -1) {
            // The other cards of the anchored group, without paramInt, with -1 in every other
            // position.
            int tempCards[] = new int[10];
            for (int i = 0; i < tempCards.length; i++) {
                if ((hand[i].mode == meldGroups[p].mode) && (penalties[i] == -1) && (i != paramInt)) {
                    tempCards[i] = hand[i].index;
                } else {
                    tempCards[i] = -1;
                }
            }
            int sortedCards[] = CardUtils.sortInPlace(tempCards);
            // p2 is the anchor's position in the sorted group. It stays -1 when the anchor is
            // paramInt itself.
            int p2 = -1;
            for (int i = 0; i < sortedCards.length; i++) {
                if (sortedCards[i] == meldGroups[p].index) {
                    p2 = i;
                }
            }
            // length of the leading run/set in the sorted group
            int p3 = 0;
            for (int i = 0; i < sortedCards.length - 1; i++) {
                if (sortedCards[i + 1] == -1) {
                    break;
                }
                // Two neighbours chain when index/4 is equal, or when index/4 rises by exactly one
                // with the same index%4. Example: [8,9,10,20]: 8, 9 and 10 all have index/4 = 2,
                // but 20/4 = 5, so the loop breaks with p3 = 2. 8 followed by 12 would chain (3 is
                // 2 + 1, both %4 = 0); 8 followed by 13 would not.
                if ((sortedCards[i + 1] / 4 != sortedCards[i] / 4)
                        && ((sortedCards[i + 1] / 4 - sortedCards[i] / 4 != 1)
                                || (sortedCards[i] % 4 != sortedCards[i + 1] % 4))) {
                    break;
                }
                p3 = i + 1;
            }
            // A leading chain of three or more cards that does not contain the anchor means the
            // anchor's part would be broken, so the answer is false.
            if ((p2 <= p3) || (p3 <= 1)) {
                if (p3 > 1) {
                    // The chain keeps the anchor, so every card after position p3 is released to
                    // mode 0. With [8,9,10,20] and anchor 9, card 20 becomes loose.
                    for (int j = p3 + 1; j < 10; j++) {
                        for (int k = 0; k < 10; k++) {
                            if (sortedCards[j] == hand[k].index) {
                                hand[k].mode = 0;
                            }
                        }
                    }
                } else {
                    // The leading chain is only one or two cards. Those cards are set aside and
                    // the rest must still pass isSequence or isSameSuitRun; if they do, the
                    // set-aside cards are released.
                    int[] tempCards2 = new int[3];
                    for (int i = 0; i < tempCards2.length; i++) {
                        tempCards2[i] = -1;
                    }
                    for (int i = 0; i <= p3; i++) {
                        tempCards2[i] = sortedCards[i];
                        sortedCards[i] = -1;
                    }
                    int[] sortedCards2 = CardUtils.sortInPlace(sortedCards);
                    if ((!CardUtils.isSequence(sortedCards2)) && (!CardUtils.isSameSuitRun(sortedCards2))) {
                        return false;
                    }
                    for (int i = 0; i < tempCards2.length; i++) {
                        for (int j = 0; j < 10; j++) {
                            if (tempCards2[i] == hand[j].index) {
                                hand[j].mode = 0;
                            }
                        }
                    }
                }
            } else {
                return false;
            }
        } else if (hand[paramInt].mode != 0) {
            int tempCards[] = new int[10];
            for (int i = 0; i < 10; i++) {
                if ((hand[i].mode == hand[paramInt].mode) && (penalties[i] == -1) && (i != paramInt)) {
                    tempCards[i] = hand[i].index;
                } else {
                    tempCards[i] = -1;
                }
            }
            int sortedCards[] = CardUtils.sortInPlace(tempCards);
            if ((!CardUtils.isSequence(sortedCards)) && (!CardUtils.isSameSuitRun(sortedCards))) {
                for (int i = 0; i < 10; i++) {
                    if ((i != paramInt) && (hand[i].mode == hand[paramInt].mode)) {
                        hand[i].mode = 0;
                    }
                }
                hand[paramInt].mode = 0;
                return true;
            }
        }
        return true;
    }

    /**
     * Shows a chat line at the sender's seat. A sender who is not seated is shown as a
     * "name:description" toast, and only when a name is present. The result is true in every case.
     */
    private boolean showChatMessage(SaveSlot msg) {
        int playerViewIndex = -1;
        // Searches from the last screen seat down, so the highest matching seat wins if the same
        // index appears twice in seatOrder.
        for (int i = seatOrder.length - 1; i >= 0; i--) {
            if (((Profile) players.get(seatOrder[i])).id == msg.slotId) {
                playerViewIndex = i;
                break;
            }
        }
        if (playerViewIndex == -1) {
            if (msg.name != null) {
                String message = msg.name + ":" + msg.description;
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                return true;
            }
        } else {
            String str = msg.description;
            switch (playerViewIndex) {
                case 0:
                    if (chatView0 == null) {
                        chatView0 = (ChatMessageView) findViewById(R.id.xi_dach_board_chat_message_0);
                        // Each seat's ChatMessageView is found on first use and capped at a
                        // quarter of the screen width.
                        chatView0.setMessageMaxWidth(_screenWidth / 4);
                    }
                    chatView0.addMessage(str);
                    break;
                case 1:
                    if (chatView1 == null) {
                        chatView1 = (ChatMessageView) findViewById(R.id.xi_dach_board_chat_message_1);
                        chatView1.setMessageMaxWidth(_screenWidth / 4);
                    }
                    chatView1.addMessage(str);
                    break;
                case 2:
                    if (chatView2 == null) {
                        chatView2 = (ChatMessageView) findViewById(R.id.xi_dach_board_chat_message_2);
                        chatView2.setMessageMaxWidth(_screenWidth / 4);
                    }
                    chatView2.addMessage(str);
                    break;
                default:
                    if (chatView3 == null) {
                        chatView3 = (ChatMessageView) findViewById(R.id.xi_dach_board_chat_message_3);
                        chatView3.setMessageMaxWidth(_screenWidth / 4);
                    }
                    chatView3.addMessage(str);
                    break;
            }
        }
        return true;
    }

    /**
     * Returns null for an empty list. When firstEmptyIndex reports no -1 entry, the whole array is
     * encoded. One Slot is reused for every card.
     */
    private static byte[] encodeCards(int[] cards) {
        byte encodedCards[] = null;
        Slot slot = new Slot((byte) 0, (byte) 0);
        // The count of entries before the first -1. Example: [5,9,-1,-1] encodes two bytes, and
        // [-1,...] returns null.
        int length = CardUtils.firstEmptyIndex(cards);
        if (length == -1) {
            length = cards.length;
        }
        if (length > 0) {
            encodedCards = new byte[length];
            for (int i = 0; i < length; i++) {
                slot.setIndex((byte) cards[i]);
                encodedCards[i] = slot.encode();
            }
        }
        return encodedCards;
    }

    final void clearSlot(int index) {
        // A fresh Slot is stored instead of changing the old one, because Slot objects are shared:
        // meldGroups entries and heldCard can point at the same object as a hand entry.
        hand[index] = new Slot((byte) -1, (byte) 0);
    }

    /**
     * Closes the gap at index by shifting entries 10 to 9 left one place, and leaves entry 9
     * empty.
     */
    private void removeCard(int index) {
        for (int i = index; i < 9; i++) {
            hand[i] = hand[i + 1];
        }
        clearSlot(9);
        // Only penalties[index] is reset; the other penalty entries are not shifted along with the
        // cards.
        penalties[index] = -1;
    }

    /**
     * Tells whether a mode belongs to an anchored group. meldGroups is filled from the front, so
     * the scan stops at the first unused entry (mode 0). Mode 0 never counts as anchored.
     */
    private boolean isMeldGroup(int mode) {
        boolean ok = false;
        for (int i = 0; i < 3; i++) {
            if (meldGroups[i].mode == 0) {
                break;
            }
            if (meldGroups[i].mode == mode) {
                ok = true;
                break;
            }
        }
        return ok;
    }

    /**
     * Rotates the seating so the local player is screen seat 0 and later player indexes follow
     * clockwise, wrapping at the list size. Example: four players with the local one at index 2
     * gives seatOrder [2,3,0,1]. If the local id is not found, seatOrder[0] keeps its old value.
     */
    private void arrangeSeats() {
        int playerCount = players.size();
        for (int i = 0; i < playerCount; i++) {
            Profile player = (Profile) players.get(i);
            if (player.id == Session.player.id) {
                seatOrder[0] = (byte) i;
            }
        }
        int k = 0 + seatOrder[0];
        for (int i = 1; i < seatOrder.length; i++) {
            k++;
            if (k >= playerCount) {
                k = 0;
            }
            seatOrder[i] = (byte) k;
        }
    }

    final void restoreHeldCard() {
        if (heldSlot == -1 || heldCard.index == -1) {
            return;
        }
        // The cursor entry holds either the dragged card or a slot that was just cleared. Removing
        // it shifts the later cards left before the held card is reinserted at its starting slot.
        removeCard(cursor);

        // Shifting right from heldSlot opens its slot again. The last entry is dropped, which is
        // empty in a hand of at most ten cards.
        for (int i = 9; i > heldSlot; i--) {
            hand[i] = hand[i - 1];
        }
        clearSlot(heldSlot);
        hand[heldSlot] = heldCard;
        heldCard = new Slot((byte) -1, (byte) 0);
    }

    /**
     * Returns all per-round state to empty, with -1 marking every unused card entry. pendingCount
     * starts at 3, so tentative groups made by autoArrangeMelds get modes 4 and up. Anchored
     * groups use meldCount, which counts up from 1.
     */
    private void resetBoard() {
        hasMelded = false;
        waitingNextRound = false;
        finished = false;
        roundActive = false;
        startTime = 0;
        for (int i = 0; i < 10; i++) {
            hand[i] = new Slot((byte) -1, (byte) 0);
            penalties[i] = -1;
            if (i < 3) {
                meldGroups[i] = new Slot((byte) -1, (byte) 0);
            }
        }
        cursor = 0;
        lastDiscard = -1;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                meldCards[i][j] = -1;
                if (j < 3) {
                    pileSlots[i][j] = -1;
                }
            }
            for (int j = 0; j < 12; j++) {
                handSlots[i][j] = -1;
            }
            for (int j = 0; j < 10; j++) {
                discardSlots[i][j] = -1;
            }
            playerResults[i] = -1;
            drawCounts[i] = 0;
            playerCounters[i] = 0;
            sequenceIndexes[i] = 0;
        }
        meldCount = 0;
        pendingCount = 3;
        heldCard = new Slot((byte) -1, (byte) 0);
        heldSlot = -1;
        winnerIndex = -1;
        showResult = false;
        pendingInsert = false;
        targetSlot = -1;
        insertPending = false;
        pendingCard = new Slot((byte) -1, (byte) 0);
        roundStarted = false;
    }

    /**
     * The Profile online flag holds each player's ready state on this screen; onPlayerReady writes
     * it.
     */
    private void clearReadyFlags() {
        for (Profile player : (ArrayList<Profile>) players) {
            player.online = false;
        }
    }

    /**
     * Sends the chat text and shows it at the local seat without waiting for the server. Empty
     * text only shows a toast. Afterwards the input is cleared and the panel and keyboard are
     * hidden.
     */
    final void sendChat() {
        String message = chatInput.getText().toString();
        if (message.length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.toast_msg_chat_content_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        GameClient.sendByteStringUtf(gameSession.kind, gameSession.slot, chatInput.getText().toString());
        SaveSlot chatMsg = new SaveSlot();
        chatMsg.slotId = Session.player.id;
        chatMsg.description = message;
        showChatMessage(chatMsg);
        chatInput.setText("");
        chatPanel.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
    }

    /**
     * gameSession.timestamp holds the table bet (onBetMoneyChanged stores it there), and it is
     * shown with a trailing "$".
     */
    private void updateBetMoney() {
        betMoneyText.setText(new StringBuilder().append(AppUtils.formatNumber(gameSession.timestamp)).append("$").toString());
    }

    /**
     * gameSession.count holds the owner's id. The owner gets no ready badge, and seats whose
     * id is 0 or less are hidden.
     */
    private void updateReadyViews() {
        int count = seatOrder.length;
        for (int i = 0; i < count; i++) {
            Profile player = (Profile) players.get(seatOrder[i]);
            if (player.id > 0) {
                playerViews[i].setVisibility(View.VISIBLE);
                if (player.id != gameSession.count) {
                    playerViews[i].setReady(player.online);
                }
            } else {
                playerViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the host badge on the seat whose player id equals gameSession.count and hides empty
     * seats (id 0 or less).
     */
    private void updateOwnerViews() {
        int count = seatOrder.length;
        for (int i = 0; i < count; i++) {
            Profile player = (Profile) players.get(seatOrder[i]);
            if (player.id > 0) {
                playerViews[i].setVisibility(View.VISIBLE);
                playerViews[i].setHost(player.id == gameSession.count);
            } else {
                playerViews[i].setVisibility(View.GONE);
            }
        }
    }

    // puts the card being dragged back at the cursor and regroups the melds around it
    static void dropHeldCard(PhomBoardActivity activity) {
        // The anchor card of the held card's group. Unused meldGroups entries have index -1, so a
        // loose card (mode 0) also ends up with -1.
        byte meldCard = -1;
        for (int i = 0; i < 3; i++) {
            if (activity.heldCard.mode == activity.meldGroups[i].mode) {
                meldCard = activity.meldGroups[i].index;
            }
        }
        activity.hand[activity.cursor] = activity.heldCard;
        if (meldCard != -1) {
            // The card leaves an anchored group only if tryMeldCard allows it. When it does not,
            // the card goes back into heldCard and restoreHeldCard returns it to its starting
            // slot.
            if (!activity.tryMeldCard(activity.cursor)) {
                activity.heldCard = activity.hand[activity.cursor];
                activity.clearSlot(activity.cursor);
                activity.restoreHeldCard();
                return;
            }
            // The cursor is emptied again; the branches below decide what finally lands there.
            activity.clearSlot(activity.cursor);
        }
        // A grouped card dropped beside a card of its own group simply stays in that group.
        if (activity.heldCard.mode != 0 && (activity.cursor > 0 && activity.hand[activity.cursor - 1].mode == activity.heldCard.mode
                || activity.cursor < 9 && activity.hand[activity.cursor + 1].mode == activity.heldCard.mode)) {
            activity.hand[activity.cursor] = activity.heldCard;
            activity.heldCard = new Slot((byte) -1, (byte) 0);
        } else if (meldCard != -1 && activity.heldCard.mode != 0) {
            if (meldCard != -1) {
                activity.pendingAction = -1;
                if (activity.heldSlot != activity.cursor) {
                    activity.rearrangeHand(activity.heldCard, meldCard);
                }
            }
        } else {
            // A loose card dropped just left of an anchored group tries to join that group.
            if (activity.cursor < 9) {
                for (int i = 0; i < 3; i++) {
                    if (activity.meldGroups[i].mode != 0 && activity.hand[activity.cursor + 1].mode == activity.meldGroups[i].mode) {
                        int[] cards = new int[10];
                        boolean added = false;
                        for (int j = 0; j < 10; j++) {
                            if (activity.hand[j].mode == activity.meldGroups[i].mode) {
                                cards[j] = activity.hand[j].index;
                            } else {
                                cards[j] = -1;
                                // The held card fills the first entry not in the group, so the
                                // test sees the group plus this one card.
                                if (!added) {
                                    cards[j] = activity.heldCard.index;
                                    added = true;
                                }
                            }
                        }
                        int[] sortedCards = CardUtils.sortInPlace(cards);
                        if (!CardUtils.isSameSuitRun(sortedCards) && !CardUtils.isSequence(sortedCards)) {
                            activity.restoreHeldCard();
                            return;
                        }
                        // The old mode is kept in pendingAction so a refusal in onRearrangeResult
                        // can restore it. The card takes the group's mode and the group is sent,
                        // built around its anchor.
                        activity.pendingAction = activity.heldCard.mode;
                        activity.heldCard.mode = activity.meldGroups[i].mode;
                        activity.hand[activity.cursor] = activity.heldCard;
                        if (activity.heldSlot != activity.cursor) {
                            activity.rearrangeHand(activity.meldGroups[i], activity.meldGroups[i].index);
                        }
                        return;
                    }
                }
            }
            // Ordinary move: the card is placed and becomes loose, and tentative groups are
            // rebuilt around its new position.
            activity.hand[activity.cursor] = activity.heldCard;
            activity.heldCard = new Slot((byte) -1, (byte) 0);
            if (activity.heldSlot != activity.cursor) {
                activity.hand[activity.cursor].mode = 0;
                activity.clearUnconfirmedMelds();
                activity.autoArrangeMelds();
            }
        }
    }

    /**
     * Returns to the board list with the room extras this activity was opened with. onCreate
     * replaces an empty action with "DEFAULT", so after onCreate the check passes.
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
     * Turn start time in whole seconds since the epoch.
     */
    private void markTurnStart() {
        startTime = System.currentTimeMillis() / 1000;
    }

    /**
     * First empty hand entry, or -1 when all ten are used. Callers that index hand with the result
     * need at least one free entry.
     */
    private int findEmptySlot() {
        for (int i = 0; i < 10; i++) {
            // While a card is held, the cursor entry is reserved for it and is never handed out.
            if ((heldCard.index != -1) && (i == cursor)) {
                continue;
            }
            if (hand[i].index == -1)
                return i;
        }
        return -1;
    }

    /**
     * Clears tentative groups from the left, stopping at the first card of an anchored group.
     * pendingCount drops once for each distinct nonzero mode passed. Example: modes
     * [4,4,4,0,5,5,5,1,1,1] lowers pendingCount twice and sets mode 0 on the first seven entries.
     */
    final void clearUnconfirmedMelds() {
        byte lastMeldMode = 0;
        int i = 0;
        do {
            if (i >= 10)
                break;
            if (isMeldGroup(hand[i].mode)) {
                return;
            }
            if ((hand[i].mode != 0) && (lastMeldMode != hand[i].mode)) {
                lastMeldMode = hand[i].mode;
                pendingCount--;
            }
            hand[i].mode = 0;
            i++;
        } while (true);
    }

    final void autoArrangeMelds() {
        // Tentative groups are renumbered from 4 on every call.
        pendingCount = 3;
        int[] tempCards;
        int k;
        int i = 0;
        // Phase one scans windows of three loose cards from the left and stops at the first card
        // that already has a mode, at an anchored card, or at position 8.
        do {
            if (i >= 8 || isMeldGroup(hand[i].mode))
                break;
            tempCards = new int[6];
            for (int j = 0; j < tempCards.length; j++) {
                tempCards[j] = -1;
            }
            boolean meldEmpty = true;
            k = 0;
            for (;;) {
                if (k >= 3) {
                    break;
                }

                if (hand[i + k].mode != 0) {
                    meldEmpty = false;
                    break;

                }
                tempCards[k] = hand[i + k].index;
                k++;
            }

            if (!meldEmpty) {
                break;
            }
            // A window that passes either test becomes a new group with mode pendingCount, and the
            // scan jumps past all three cards (i += 2 plus the i++ below).
            if (CardUtils.isSequence(tempCards) || CardUtils.isSameSuitRun(tempCards)) {
                pendingCount++;
                for (k = 0; k < 3; k++) {
                    hand[i + k].mode = (byte) pendingCount;
                }
                i += 2;
            }
            i++;
        } while (true);
        // Phase two offers each remaining loose card to the group on its left and the one on its
        // right.
        for (int j = 0; j < 10; j++) {
            if (isMeldGroup(hand[j].mode) || (hand[j].mode != 0) || ((hand[j].index == -1) || (hand[j].mode != 0) || (hand[j].index == -1))) {
                continue;
            }
            // Each side scores the sum of (index/4 + 1) over that group's cards, or 0 when adding
            // the loose card would break the group. Example: a left group {8,9,10} scores 3+3+3 =
            // 9 and a right group {20,24,28} scores 6+7+8 = 21; if both accept the card, it joins
            // the right one.
            int sum_left = 0;
            int sum_right = 0;
            int tmpCard[];
            if ((j > 0) && (hand[j - 1].mode != 0) && (hand[j - 1].index != -1)) {
                // try joining the group on the left
                tempCards = new int[10];
                for (k = 0; k < 10; k++) {
                    if (hand[k].mode == hand[j - 1].mode) {
                        tempCards[k] = hand[k].index;
                        sum_left += tempCards[k] / 4 + 1;
                    } else {
                        tempCards[k] = -1;
                    }
                }
                tempCards = CardUtils.sortInPlace(tempCards);
                // After the sort the group's -1 entries are at the end, so the loose card goes
                // into the last entry and is sorted in.
                tempCards[9] = hand[j].index;
                tmpCard = CardUtils.sortInPlace(tempCards);
                if ((!CardUtils.isSequence(tmpCard)) && (!CardUtils.isSameSuitRun(tmpCard))) {
                    sum_left = 0;
                }
            }

            // The right side is skipped when it is the same group as the left one, so that group
            // is scored only once.
            if ((j < 9) && ((j == 0) || ((j != 0) && (hand[(j + 1)].mode != hand[(j - 1)].mode))) && (hand[(j + 1)].mode != 0)
                    && (hand[(j + 1)].index != -1)) {
                tempCards = new int[10];
                for (k = 0; k < 10; k++) {
                    if (hand[k].mode == hand[(j + 1)].mode) {
                        tempCards[k] = hand[k].index;
                        sum_right += tempCards[k] / 4 + 1;
                    } else {
                        tempCards[k] = -1;
                    }
                }
                tempCards = CardUtils.sortInPlace(tempCards);
                tempCards[9] = hand[j].index;

                tmpCard = CardUtils.sortInPlace(tempCards);
                if ((!CardUtils.isSequence(tmpCard)) && (!CardUtils.isSameSuitRun(tmpCard))) {
                    sum_right = 0;
                }
            }

            // The higher score wins; on a tie, the left group wins if it scored above zero.
            if (sum_left < sum_right) {
                hand[j].mode = (byte) hand[(j + 1)].mode;
            } else if (sum_left > 0) {
                hand[j].mode = (byte) hand[(j - 1)].mode;
            }
        }

        // Once the anchored and tentative groups total three, the menu switches to type 3, the
        // type whose timeout action is onHaPhomClicked.
        if (meldCount + (pendingCount - 3) == 3) {
            menuBar.setType(3);
        }
    }

    private void clearPenalties() {
        for (int i = 0; i < penalties.length; i++) {
            penalties[i] = -1;
        }
    }

    /**
     * Closes the round locally: clears ready flags and the countdown, hides the ticker and clears
     * the card view. finished is set so that leaving no longer asks for confirmation.
     */
    private void endRound() {
        roundStarted = false;
        waitingServer = false;
        finished = true;
        roundActive = false;
        for (Profile player : (ArrayList<Profile>) players) {
            player.online = false;
        }
        handler.removeMessages(E_COUNTDOWN);
        tickerLayout.setVisibility(View.GONE);
        cardsView.clearAll();
        menuBar.setState(4);
        AppUtils.vibrate2(this);
    }

    /**
     * The board is reset and the server is told before the activity closes.
     */
    public final void leaveBoard() {
        resetBoard();
        GameClient.sendTwoBytesAlt(gameSession.kind, gameSession.slot);
        finish();
    }

    /**
     * The local player is recorded as the winner. waitingNextRound stays true, but endRound sets
     * finished, so leaving does not ask for confirmation.
     */
    public final void onInstantWin(byte roomKind, byte roomSlot) {
        if (roomKind != gameSession.kind || roomSlot != gameSession.slot)
            return;
        winnerIndex = myIndex;
        waitingNextRound = true;
        endRound();
    }

    /**
     * Completes a drag that dropHeldCard sent with rearrangeHand. Action 0 keeps the move and any
     * other value undoes it. pendingAction tells the two cases apart: -1 means the card left an
     * anchored group, and 0 or more means it joined one.
     */
    public final void onRearrangeResult(byte roomKind, byte roomSlot, byte action) {
        if (roomKind != gameSession.kind || roomSlot != gameSession.slot) {
            return;
        }
        if (action == 0) {
            // Leaving accepted: the held card lands at the cursor as a loose card.
            if (pendingAction == -1) {
                hand[cursor] = heldCard;
                hand[cursor].mode = 0;
                heldCard = new Slot((byte) -1, (byte) 0);
                if (heldSlot != cursor) {
                    clearUnconfirmedMelds();
                    autoArrangeMelds();
                }
                heldSlot = -1;
            } else if (pendingAction >= 0) {
                heldCard = new Slot((byte) -1, (byte) 0);
                if (heldSlot != cursor) {
                    hand[cursor].mode = 0;
                    clearUnconfirmedMelds();
                    autoArrangeMelds();
                }
            }
        } else {
            // Refused: the cursor is emptied and the card goes back to its starting slot.
            if (pendingAction == -1) {
                clearSlot(cursor);
                restoreHeldCard();
            } else if (pendingAction >= 0) {

                clearSlot(cursor);
                restoreHeldCard();
                // For a refused join, the card's old mode is restored.
                hand[heldSlot].mode = (byte) pendingAction;
            }
        }
        // No request is outstanding after this.
        pendingAction = -2;
    }

    /**
     * Reacts only when the local player is the one kicked: a toast, then the activity closes and
     * the board list opens.
     */
    public final void onKicked(byte roomKind, byte roomSlot, final int kickedPlayerId) {
        if (gameSession.kind == roomKind && gameSession.slot == roomSlot && kickedPlayerId == Session.player.id) {
            Toast.makeText(getBaseContext(), R.string.tien_len_msg_you_are_kicked, Toast.LENGTH_SHORT).show();
            finish();
            openBoardList();
        }
    }

    public final void onChatMessage(byte roomKind, byte roomSlot, SaveSlot chatMsg) {
        if (gameSession.kind != roomKind || gameSession.slot != roomSlot) {
            return;
        }
        showChatMessage(chatMsg);
    }

    /**
     * Removes a player: the new owner is stored, the profile is blanked to id -1, and that
     * player's card rows are cleared.
     */
    public final void onPlayerLeft(final int playerId, int newOwnerId) {
        gameSession.count = newOwnerId;
        // The seat is looked up before the id is cleared, because the lookup by id fails
        // afterwards.
        int playerViewIndex = AppUtils.indexOfItemById(seatOrder, players, playerId);
        int playerCount = players.size();
        for (int i = 0; i < playerCount; i++) {
            Profile player = (Profile) players.get(i);
            if (player.id == playerId) {
                player.id = -1;
                player.setName("");
                player.setCoins(0);
                player.online = false;

                for (int j = 0; j < 4; j++) {
                    meldCards[i][j] = -1;
                }
                for (int j = 0; j < 3; j++) {
                    pileSlots[i][j] = -1;
                }
                for (int j = 0; j < handSlots[i].length; j++) {
                    handSlots[i][j] = -1;
                }
            }
        }
        // Everyone's ready flag is cleared, so the remaining players have to confirm again.
        clearReadyFlags();
        // Seat 0 is the local player, so that seat view is never hidden here.
        if (playerViewIndex > 0) {
            playerViews[playerViewIndex].setVisibility(View.GONE);
        }
        updateOwnerViews();
        updateReadyViews();
        // The local player has become owner, so the menu bar gets the owner form, as onCreate sets
        // for the owner.
        if (newOwnerId == Session.player.id) {
            menuBar.setReady(true);
        }
        // Menu states 3 and 4 are only updated with the player count; otherwise the menu returns
        // to state 2 when no round is active.
        if ((menuBar.getState() != 3) && (menuBar.getState() != 4)) {
            menuBar.setPlayerCount(CardUtils.countCards(players));
            if (!roundActive) {
                menuBar.setState(2);
            }
        } else {
            menuBar.setPlayerCount(CardUtils.countCards(players));
        }
        // During a round, the leaver's card zone is cleared, provided the seat was found.
        if (waitingNextRound) {
            if (playerViewIndex != -1) {
                cardsView.clearZone(playerViewIndex);
            }
        }
    }

    /**
     * Stores the new bet and clears all ready flags so players confirm at the new stake.
     */
    public final void onBetMoneyChanged(int roomKind, int roomSlot, int newBet) {
        if (gameSession.kind != roomKind || gameSession.slot != roomSlot) {
            return;
        }
        gameSession.timestamp = newBet;
        // Same threshold as onReadyClicked: coins below five times the bet. Example: bet 1000 and
        // 4000 coins shows the warning.
        if (Session.player.getCoins() < newBet * 5L) {
            Toast.makeText(getBaseContext(), R.string.phom_money5, Toast.LENGTH_SHORT).show();
        }
        clearReadyFlags();
        updateReadyViews();
        updateBetMoney();
        if ((menuBar.getState() != 3) && (menuBar.getState() != 4)) {
            menuBar.setPlayerCount(CardUtils.countCards(players));
            menuBar.setState(2);
        } else {
            menuBar.setPlayerCount(CardUtils.countCards(players));
        }
    }

    /**
     * Starts a turn for a seated player. The ticker restarts from timeLeft and the turn start time
     * is recorded.
     */
    public final void onTurnChanged(int playerId, int nextPlayerId, TurnInfo turnInfo) {
        if (turnInfo.slot != gameSession.slot || turnInfo.kind != gameSession.kind) {
            return;
        }
        if (CardUtils.indexOfCard(players, playerId) == -1) {
            return;
        }
        turnPlayerId = playerId;
        // targetSlot holds the next player's id, not a seat; the star is drawn on that player's
        // seat.
        targetSlot = nextPlayerId;
        if (playerId == Session.player.id) {
            menuBar.setType(1);
        }
        startCountdown((byte) timeLeft);
        cardsView.moveStar(AppUtils.indexOfItemById(seatOrder, players, targetSlot));
        markTurnStart();
    }

    /**
     * Stores the new player at its server index with ready and status reset. Seats are recomputed
     * because the join changes the rotation, and then the seat view is bound.
     */
    public final void onPlayerJoined(int index, Profile player) {
        player.online = false;
        player.status = -1;
        players.set(index, player);
        arrangeSeats();
        int seat = AppUtils.indexOfItemById(seatOrder, players, player.id);
        if (seat >= 0) {
            playerViews[seat].bindPlayer(player);
            playerViews[seat].setVisibility(View.VISIBLE);
        }
        updateOwnerViews();
        updateReadyViews();
        menuBar.setPlayerCount(CardUtils.countCards(players));
    }

    /**
     * Records a ready change. The owner's seat never shows a ready badge.
     */
    public final void onPlayerReady(int playerId, boolean isReady) {
        for (Profile player : (ArrayList<Profile>) players) {
            if (player.id == playerId) {
                player.online = isReady;
                break;
            }
        }

        int index = AppUtils.indexOfItemById(seatOrder, players, playerId);
        if (index != -1 && playerId != gameSession.count) {
            playerViews[index].setReady(isReady);
            // For the local player: becoming ready moves the menu to state 1; becoming unready
            // returns it to state 2 unless it is in state 3 or 4.
            if (playerId == Session.player.id) {
                if (isReady) {
                    menuBar.setState(1);
                } else if ((menuBar.getState() != 3) && (menuBar.getState() != 4)) {
                    menuBar.setPlayerCount(CardUtils.countCards(players));
                    menuBar.setState(2);
                } else {
                    menuBar.setPlayerCount(CardUtils.countCards(players));
                }
            }
        }
    }

    /**
     * Sends a private message only to another real player, and only with non-empty text; then
     * closes dialog 11 and confirms with a toast.
     */
    public final void sendReply(String reply) {
        if ((this.targetPlayerId > 0) && (this.targetPlayerId != Session.player.id) && (!TextUtils.isEmpty(reply))) {
            GameClient.sendIntString(this.targetPlayerId, reply);
            dismissDialog(11);
            Toast.makeText(getBaseContext(), R.string.message_reply_sent_successful, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds a round in progress when joining. The server's discard rows and taken-card rows are
     * stored directly as meldCards and pileSlots, so both refer to the ExtendedBoard arrays.
     */
    public final void restoreGameState(ExtendedBoard gameData) {
        if ((gameData.layer != gameSession.kind) || (gameData.depth != gameSession.slot)) {
            return;
        }
        resetBoard();

        roundActive = true;
        roundStarted = true;
        markTurnStart();

        this.meldCards = gameData.discards;
        this.pileSlots = gameData.eatenCards;
        this.timeLeft = gameData.seed;

        this.turnPlayerId = gameData.turnPlayerId;
        this.otherPlayerId = gameData.lastPlayerId;
        this.targetSlot = gameData.nextPlayerId;

        // The last discard is the last filled entry in the previous player's row. A full row
        // (firstEmptyIndex -1) uses entry 3. Example: [12,30,-1,-1] gives 30; an empty row leaves
        // lastDiscard at -1.
        int playerIdx = CardUtils.indexOfCard(players, otherPlayerId);

        if (playerIdx >= 0) {
            int cardCount = CardUtils.firstEmptyIndex(meldCards[playerIdx]);
            if (cardCount < 0) {
                lastDiscard = meldCards[playerIdx][3];
            } else if (cardCount > 0) {
                lastDiscard = meldCards[playerIdx][(cardCount - 1)];
            }
        }

        // The local player's own rows are cleared.
        for (int i = 0; i < 4; i++) {
            meldCards[myIndex][i] = -1;
        }
        for (int i = 0; i < 3; i++) {
            pileSlots[myIndex][i] = -1;
        }
        for (int i = 0; i < this.handSlots.length; i++) {
            this.handSlots[myIndex][i] = -1;
        }
    }

    /**
     * Ends the round with the server's scores. It lays out every seated player's cards and labels
     * each seat with a result.
     */
    public final void onGameResult(ShapeInfo gameInfo2) {
        if (gameSession.kind != gameInfo2.kind || gameSession.slot != gameInfo2.slot) {
            return;
        }
        // The winner is the lowest non-negative score; strict < gives a tie to the lower index.
        // Example: scores [15,-1,7,7] give winner index 2.
        int winnerScore = 1000;
        for (int i = 0; i < 4; i++) {
            if ((gameInfo2.scores[i] >= 0) && (gameInfo2.scores[i] < winnerScore)) {
                winnerScore = gameInfo2.scores[i];
                winnerIndex = i;
            }
            playerResults[i] = gameInfo2.scores[i];
        }
        endRound();
        byte allEncodedCards[][] = new byte[4][];
        for (int i = 0; i < 4; i++) {
            allEncodedCards[i] = null;
        }
        // Seats 1 and 3 are stored in swapped positions and swapped back in the setBoardCards
        // call, so the view receives seats 0, 1, 2, 3 in order.
        for (int i = 0; i < 4; i++) {
            if (((Profile) players.get(i)).id > 0) {
                int slotIndex = AppUtils.indexOfItemById(seatOrder, players, ((Profile) players.get(i)).id);
                switch (slotIndex) {
                    case 0:
                        allEncodedCards[0] = encodeCards(gameInfo2.cards[i]);
                        break;
                    case 1:
                        allEncodedCards[3] = encodeCards(gameInfo2.cards[i]);
                        break;
                    case 2:
                        allEncodedCards[2] = encodeCards(gameInfo2.cards[i]);
                        break;
                    case 3:
                        allEncodedCards[1] = encodeCards(gameInfo2.cards[i]);
                        break;
                    default:
                        break;
                }

            }
        }
        this.cardsView.setBoardCards(allEncodedCards[0], allEncodedCards[3], allEncodedCards[2], allEncodedCards[1]);
        // After an instant or special win, only the turn player and the player who made the last
        // discard are labelled.
        if (showResult) {
            int playerSlot = AppUtils.indexOfItemById(seatOrder, players, turnPlayerId);
            if (playerSlot != -1) {
                String turnResult = getString(R.string.phom_result_u);
                cardsView.setZoneText(turnResult, playerSlot);
                playerSlot = AppUtils.indexOfItemById(seatOrder, players, otherPlayerId);
                if (playerSlot != -1) {
                    turnResult = getString(R.string.phom_result_den);
                    cardsView.setZoneText(turnResult, playerSlot);
                }
            }
        } else {
            for (int i = 0; i < 4; i++) {
                Profile curPlayer = (Profile) players.get(i);
                int playerSlot = AppUtils.indexOfItemById(seatOrder, players, curPlayer.id);
                if ((curPlayer == null) || (curPlayer.id == -1) || (playerResults[i] == -1) || (playerSlot == -1)) {
                    continue;
                }
                if (i == winnerIndex) {
                    String str = getString(R.string.phom_result_thang);
                    cardsView.setZoneText(str, playerSlot);
                } else if (playerResults[i] == -2) {
                    String str = getString(R.string.phom_result_chay);
                    cardsView.setZoneText(str, playerSlot);
                } else {
                    String str = getString(R.string.phom_result_thua);
                    cardsView.setZoneText(str, playerSlot);
                }
            }
        }
    }

    /**
     * Starts a round with the local hand dealt by the server. The RoomPacket fields carry, in
     * order, the room slot and kind, the cards, the turn timeout and the first player's id.
     */
    public final void onCardsDealt(RoomPacket gameInfo, int loserId) {
        if ((gameSession.slot != gameInfo.roomMode) || (gameSession.kind != gameInfo.roomCode)) {
            return;
        }
        ArrayList cards = gameInfo.members;
        long timeOut = gameInfo.timestamp;
        int playerId = gameInfo.roomSize;
        resetBoard();
        markTurnStart();
        this.turnPlayerId = playerId;
        this.otherPlayerId = this.turnPlayerId;
        this.timeLeft = timeOut;
        this.targetSlot = loserId;
        this.waitingNextRound = true;
        for (int i = 0; i < cards.size(); i++) {
            // Dealt cards start loose (mode 0). They are sorted and grouped before the view draws
            // them.
            this.hand[i] = new Slot(((Slot) cards.get(i)).index, (byte) 0);
        }
        CardUtils.sortSlots(this.hand);
        autoArrangeMelds();
        startCountdown(timeOut);
        this.cardsView.moveStar(AppUtils.indexOfItemById(this.seatOrder, this.players, this.targetSlot));
        this.cardsView.clearAll();
        refreshHand();
        this.menuBar.setState(3);
        // Only the first player gets menu type 1; everyone else waits with type 0.
        if (this.turnPlayerId == Session.player.id) {
            this.menuBar.setType(1);
        } else {
            this.menuBar.setType(0);
        }
        AppUtils.vibrate2(this);
    }

    /**
     * Applies a shown set of groups. A refusal is reported only to the player who sent it.
     */
    public final void onMeldShown(RecordPacket gameInfo) {
        if ((gameInfo.slot != gameSession.slot) || (gameInfo.kind != gameSession.kind)) {
            return;
        }
        if (!gameInfo.accepted) {
            if (Session.player.id == gameInfo.playerId) {
                Toast.makeText(getBaseContext(), R.string.phom_not_same_phom, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        clearPenalties();
        this.showResult = gameInfo.instantWin;
        if (Session.player.id == gameInfo.playerId) {
            // remove the shown cards from the hand
            hasMelded = true;
            this.pendingInsert = true;
            for (int i = 0; i < 10; i++) {
                if (gameInfo.cards != null) {
                    for (int j = 0; j < gameInfo.cards.length; j++) {
                        if (hand[i].index == gameInfo.cards[j]) {
                            clearSlot(i);
                            break;
                        }
                    }
                }
            }
            menuBar.setType(2);
            hand = CardUtils.sortSlots(hand);
            // If the cursor now points at an empty entry, it moves to the last remaining card.
            if (hand[cursor].index == -1) {
                cursor = findEmptySlot() - 1;
            }
        }

        // An instant win ends the round before the groups are drawn.
        if (this.showResult) {
            endRound();
        }
        if (gameInfo.cards != null) {
            // The shown groups, -1 between them, are the row that lay-offs are checked against.
            handSlots[CardUtils.indexOfCard(players, gameInfo.playerId)] = gameInfo.cards;
            showMelds(gameInfo.playerId, gameInfo.cards);
        }
        waitingServer = false;
    }

    /** Draws a player's row of shown groups, -1 between them, and the hand. */
    private void showMelds(int playerId, int[] cards) {
        // Trailing -1 entries are skipped; a row needs at least two entries before it is drawn.
        int i = cards.length - 1;
        for (; i >= 0; i--) {
            if (cards[i] != -1)
                break;
        }
        if (i > 0) {
            int slotIdx = AppUtils.indexOfItemById(seatOrder, players, playerId);
            byte buf[] = new byte[i + 1];
            // Each -1 separates two groups, so the number of groups is separators + 1. Example:
            // [3,7,11,-1,20,21,22] has one separator and two groups.
            int fireCount = 0;
            for (int j = 0; j <= i; j++) {
                buf[j] = new Slot((byte) cards[j], (byte) 0).encode();
                if (cards[j] == -1) {
                    fireCount++;
                }
            }
            this.cardsView.setMeldCards(slotIdx, buf, fireCount + 1);
            refreshHand();
        }
    }

    /**
     * Adds a laid-off card to the shown groups of the turn player. The Range fields carry the room
     * kind and slot, whether the lay-off was accepted, and the card.
     */
    public final void onCardLaidOff(Range gameInfo1) {
        if ((gameInfo1.start != gameSession.kind) || (gameInfo1.end != gameSession.slot)) {
            return;
        }
        int playerIdx = CardUtils.indexOfCard(players, turnPlayerId);
        if (playerIdx == -1) {
            return;
        }
        if (!gameInfo1.selected) {
            return;
        }
        // The local player, as the one laying off, also loses the card from the hand; the search
        // stops at the first empty entry.
        if ((Session.player.id == turnPlayerId)) {
            for (int i = 0; i < hand.length; i++) {
                if (hand[i].index != -1) {
                    if (gameInfo1.level == hand[i].index) {
                        clearSlot(i);
                        break;
                    }
                } else {
                    break;
                }
            }
            // The sort closes the card's gap.
            hand = CardUtils.sortSlots(hand);
        }
        // Holds one group plus the new card in entry 5. A group may hold at most five cards here.
        int cardIds[] = new int[6];
        for (int i = 0; i < cardIds.length; i++) {
            cardIds[i] = -1;
        }
        int j = 0;
        for (int i = 0; i < handSlots[playerIdx].length; i++) {
            if (handSlots[playerIdx][i] == -1) {
                // At each separator, the group collected so far is tested with the card. If it
                // fits, the row is shifted right and the card is placed before the separator, so
                // it closes that group. Example: [3,7,11,-1,...] with card 15 becomes
                // [3,7,11,15,-1,...] if the four pass a test.
                cardIds[5] = gameInfo1.level;
                CardUtils.sortInPlace(cardIds);
                if ((CardUtils.isSequence(cardIds)) || (CardUtils.isSameSuitRun(cardIds))) {
                    for (int k = 11; k > i; k--) {
                        if (k - 1 < 0) {
                            continue;
                        }
                        handSlots[playerIdx][k] = handSlots[playerIdx][(k - 1)];
                    }
                    handSlots[playerIdx][i] = gameInfo1.level;
                    break;
                }
                // No fit: the buffer is reset and the next group is collected.
                for (int k = 0; k < 6; k++) {
                    cardIds[k] = -1;
                }
                j = 0;
            } else {
                cardIds[j] = handSlots[playerIdx][i];
                j++;
            }
        }
        // As after a meld is shown, the groups and the hand are redrawn.
        showMelds(turnPlayerId, handSlots[playerIdx]);
    }

    /**
     * Applies a coin change to a player. A zero change is ignored. The Account fields carry the
     * amount, the room kind and slot, the player id and a message shown in that player's chat.
     */
    public final void onMoneyChanged(Account moneyInfo) {
        if (moneyInfo.limit == 0 || (gameSession.kind != moneyInfo.status || gameSession.slot != moneyInfo.type)) {
            return;
        }
        String s = "";
        int playerIdx = -1;
        // The session's own balance is updated as well as the seat profile.
        if (Session.player.id == moneyInfo.balance) {
            Session.player.addCoins(moneyInfo.limit);
        }
        for (Profile player : (ArrayList<Profile>) players) {
            if (player.id == moneyInfo.balance) {
                player.addCoins(moneyInfo.limit);
                s = player.name;
                playerIdx = AppUtils.indexOfItemById(seatOrder, players, moneyInfo.balance);
                if (playerIdx != -1) {
                    playerViews[playerIdx].setMoney(player.moneyText);
                }
                break;
            }
        }
        if (!s.equals("") && playerIdx != -1) {
            String info;
            // The bubble shows a signed amount: 500 becomes "+500" and -500 stays "-500".
            if (moneyInfo.limit > 0) {
                info = "+" + moneyInfo.limit;
            } else {
                info = "" + moneyInfo.limit;
            }
            SaveSlot msg = new SaveSlot();
            msg.slotId = moneyInfo.balance;
            msg.description = moneyInfo.name;
            showChatMessage(msg);
            cardsView.showBubble(info, playerIdx);
        }
    }

    /**
     * Applies a discard. The Bet fields carry the discarding player's id, the next player's id,
     * the card and its position in the discard row.
     */
    public final void onCardDiscarded(Bet discard) {
        // Any drag in progress is undone first, so the hand matches what was sent.
        restoreHeldCard();
        markTurnStart();
        byte playerIdx = -1;
        playerIdx = (byte) CardUtils.indexOfCard(players, discard.amount);
        if (playerIdx == -1) {
            return;
        }
        if (discard.amount == Session.player.id) {
            if (heldCard.index != -1) {
                hand[cursor] = heldCard;
                heldCard = new Slot((byte) -1, (byte) 0);
            }
            // The discarded card is removed and later cards shift left, with entry 9 left empty.
            for (int i = 0; i < hand.length; i++) {
                if (hand[i].index == discard.stake) {
                    do {
                        i++;
                        if (i >= 10)
                            break;
                        hand[(i - 1)] = hand[i];
                    } while (true);
                    hand[9] = new Slot((byte) -1, (byte) 0);
                    break;
                }
            }
        }
        if (discard.odds == Session.player.id) {
            // With all four discard slots used (firstEmptyIndex -1), no action state is set. Otherwise
            // drawing is offered.
            if ((CardUtils.firstEmptyIndex(meldCards[myIndex]) == -1)) {
            } else if (CardUtils.firstEmptyIndex(meldCards[myIndex]) <= 3) {
                menuBar.setType(1);
            }
            // The next player's tentative groups are rebuilt, since the new discard may be taken
            // into one.
            clearUnconfirmedMelds();
            autoArrangeMelds();
        }
        // Records who discarded and who plays next; later calls to onCardEaten use these fields.
        lastDiscard = discard.stake;
        turnPlayerId = discard.odds;
        otherPlayerId = discard.amount;
        // The card is stored at the position the server gave, not at the next free one.
        sequenceIndexes[playerIdx] = discard.status;
        meldCards[playerIdx][sequenceIndexes[playerIdx]] = discard.stake;

        Slot betCard = new Slot((byte) discard.stake, (byte) 0);
        playerIdx = (byte) AppUtils.indexOfItemById(seatOrder, players, discard.amount);
        cardsView.playCard(playerIdx, betCard.encode());

        // The ticker restarts for the next player.
        startCountdown((byte) timeLeft);

        if (discard.amount == Session.player.id) {
            refreshHand();
        }
        if (discard.odds == Session.player.id) {
            AppUtils.vibrate2(this);
        }
    }

    /**
     * Ends the round with the given winner index. showResult limits the result labels to the turn
     * player and the player who made the last discard.
     */
    public final void onSpecialWin(Chunk info) {
        if (info.kind == gameSession.kind && info.flag == gameSession.slot) {
            winnerIndex = info.count;
            showResult = true;
            endRound();
        }
    }

    /**
     * Applies the turn player taking the last discard. The Option fields are compared
     * slot-then-kind, the reverse of the other callbacks. They also carry whether the take was
     * accepted, the next targetSlot, the new discard position and how many hand cards were used.
     */
    public final void onCardEaten(Option eatInfo) {
        if ((eatInfo.kind != gameSession.slot) || (eatInfo.level != gameSession.kind)) {
            return;
        }
        int playerIdx = CardUtils.indexOfCard(players, turnPlayerId);

        if (playerIdx == -1) {
            return;
        }
        // A refusal puts the turn player back at menu type 1 with a toast.
        if ((!eatInfo.enabled)) {
            waitingServer = false;
            if (turnPlayerId == Session.player.id) {
                Toast.makeText(getBaseContext(), R.string.phom_not_phom, Toast.LENGTH_SHORT).show();
                menuBar.setType(1);
            }
            return;
        }

        // Captured before any state changes, for the animations at the end.
        Slot lastDiscardCard = new Slot((byte) lastDiscard, (byte) 0);
        int lastPlayerIdx = CardUtils.indexOfCard(players, otherPlayerId);
        int nextPlayerIdx = CardUtils.indexOfCard(players, targetSlot);
        int nextLastDiscard = targetSlot;
        int tmpId = -1;
        // The taken card leaves the discarder's row. If the target player is someone else, that
        // player's current discard moves into the freed entry; tmpId records it so the move can be
        // animated.
        if (lastPlayerIdx != -1) {
            meldCards[lastPlayerIdx][sequenceIndexes[lastPlayerIdx]] = -1;
            if (lastPlayerIdx != nextPlayerIdx) {
                tmpId = meldCards[nextPlayerIdx][sequenceIndexes[nextPlayerIdx]];
                meldCards[lastPlayerIdx][sequenceIndexes[lastPlayerIdx]] = meldCards[nextPlayerIdx][sequenceIndexes[nextPlayerIdx]];
            }
            meldCards[nextPlayerIdx][sequenceIndexes[nextPlayerIdx]] = -1;
            targetSlot = eatInfo.max;
            sequenceIndexes[nextPlayerIdx] = eatInfo.priority;
        }
        // drawCounts counts each player's takes and draws.
        drawCounts[playerIdx] += 1;
        if (turnPlayerId == Session.player.id) {
            // The new group's mode is the updated meldCount. Type 3 is chosen when three discards
            // have already been made (firstEmptyIndex 3), type 2 otherwise.
            meldCount += 1;
            // A fourth free entry (firstEmptyIndex 3) means three discards have been made, so showing
            // the hand is offered instead of discarding.
            if (CardUtils.firstEmptyIndex(meldCards[myIndex]) == 3) {
                menuBar.setType(3);
            } else {
                menuBar.setType(2);
            }
            for (int i = eatInfo.min - 1; i >= 0; i--) {
                for (int j = 0; j < 10; j++) {
                    if (hand[j].index == anBaiCards[i]) {
                        hand[j].mode = (byte) meldCount;
                        // The card is copied to the first free entry before removeCard runs; in
                        // the other order it would be lost. Each selected card ends up after the
                        // other cards.
                        hand[findEmptySlot()] = hand[j];
                        removeCard(j);
                    }
                }
            }

            // The taken card joins the group and becomes its anchor in the first free meldGroups
            // entry, which shares the same Slot object.
            int handIdx = findEmptySlot();
            hand[handIdx] = new Slot((byte) lastDiscard, (byte) 0);
            hand[handIdx].mode = (byte) meldCount;
            for (int j = 0; j < 3; j++) {
                if (meldGroups[j].index == -1) {
                    meldGroups[j] = hand[handIdx];

                    break;
                }
            }

            clearUnconfirmedMelds();
            autoArrangeMelds();
        }
        // The taken card is recorded in the player's taken row; that row must still have a free
        // entry.
        pileSlots[playerIdx][CardUtils.firstEmptyIndex(pileSlots[playerIdx])] = lastDiscard;
        clearPenalties();
        waitingServer = false;
        this.cardsView.moveStar(AppUtils.indexOfItemById(seatOrder, players, targetSlot));
        if (lastDiscard != -1) {
            int fromPlayerIdx;
            int toPlayerIdx;
            // The local player sees the whole regrouped hand animate; other players see only the
            // card moving between seats.
            if (turnPlayerId == Session.player.id) {
                int count = CardUtils.firstEmptySlot(hand);
                if (count == -1) {
                    count = hand.length;
                }
                byte[] cards = new byte[count];
                byte modes[] = new byte[count];
                for (int i = 0; i < count; i++) {
                    cards[i] = hand[i].encode();
                    modes[i] = hand[i].mode;
                }
                fromPlayerIdx = AppUtils.indexOfItemById(seatOrder, players, otherPlayerId);
                cardsView.playMeldCards(fromPlayerIdx, cards, modes, lastDiscardCard.encode());
            } else {
                fromPlayerIdx = AppUtils.indexOfItemById(seatOrder, players, otherPlayerId);
                toPlayerIdx = AppUtils.indexOfItemById(seatOrder, players, turnPlayerId);
                cardsView.addCardToZone(toPlayerIdx, fromPlayerIdx, lastDiscardCard.encode());
            }
            if (tmpId != -1) {
                toPlayerIdx = AppUtils.indexOfItemById(seatOrder, players, nextLastDiscard);
                fromPlayerIdx = AppUtils.indexOfItemById(seatOrder, players, otherPlayerId);
                Slot movedCard = new Slot((byte) tmpId, (byte) 0);
                this.cardsView.moveCardToZone(toPlayerIdx, fromPlayerIdx, movedCard.encode());
            }
        }
    }

    /**
     * Sends the occupied front of the hand, with modes, to the card view. A full hand
     * (firstEmptySlot -1) sends all ten entries.
     */
    public final void refreshHand() {
        int count = CardUtils.firstEmptySlot(hand);
        if (count == -1) {
            count = hand.length;
        }
        byte[] cards = new byte[count];
        byte[] modes = new byte[count];
        for (int i = 0; i < count; i++) {
            cards[i] = hand[i].encode();
            modes[i] = hand[i].mode;
        }
        cardsView.setHandAndValues(cards, modes);
    }

    /**
     * Inserts a drawn card. It stops at the first empty entry, at the first card with a higher
     * index, or at the first anchored card, so new cards stay in front of anchored groups.
     * Example: [5,9,30,-1,...] with 12 stops at 2 and gives [5,9,12,30,...].
     */
    public final void onCardDrawn(byte roomKind, byte roomSlot, int addedCard) {
        if (roomSlot != gameSession.slot || roomKind != gameSession.kind)
            return;
        int cardPos = 0;
        for (cardPos = 0; cardPos < hand.length; cardPos++) {
            if (hand[cardPos].index == -1) {
                break;
            }
            if (hand[cardPos].index > addedCard) {
                for (int i = 9; i > cardPos; i--) {
                    hand[i] = hand[i - 1];
                }
                break;
            }
            if (!isMeldGroup(hand[cardPos].mode)) {
                continue;
            }
            for (int i = 9; i > cardPos; i--) {
                hand[i] = hand[i - 1];
            }
            break;
        }
        // Position 10 means the hand was full; -1 is stored and nothing is inserted.
        cardPos = cardPos == hand.length ? -1 : cardPos;
        insertIndex = cardPos;
        insertPending = true;

        pendingCard = new Slot((byte) addedCard, (byte) 0);
        if (cardPos < 0) {
            return;
        }
        if (insertPending) {
            hand[insertIndex] = pendingCard;
            if (CardUtils.firstEmptyIndex(meldCards[myIndex]) == 3) {
                if (Session.player.id == turnPlayerId) {
                    menuBar.setType(3);
                }
            } else if (Session.player.id == turnPlayerId) {
                menuBar.setType(2);
            }
            // After the local player has shown groups, the new card is tried against each shown
            // group in turn. The first fit is sent with sendSlotList; otherwise the tentative
            // groups are rebuilt.
            if (pendingInsert) {
                int[] cardIds = new int[6];
                for (int i = 0; i < 5; i++) {
                    cardIds[i] = -1;
                }
                int j = 0;
                for (int i = 0; i < 12; i++) {
                    if (handSlots[myIndex][i] == -1) {
                        cardIds[5] = addedCard;
                        CardUtils.sortInPlace(cardIds);
                        if (!CardUtils.isSequence(cardIds) && !CardUtils.isSameSuitRun(cardIds)) {
                            for (int k = 0; k < 6; k++) {
                                cardIds[k] = -1;
                            }
                            j = 0;
                            continue;
                        }
                        gameClient.sendSlotList(gameSession.kind, gameSession.slot, cardIds);
                        break;
                    }
                    cardIds[j] = handSlots[myIndex][i];
                    j++;
                }
            } else {
                clearUnconfirmedMelds();
                autoArrangeMelds();
            }
            insertIndex = 0;
            insertPending = false;
            waitingServer = false;
        }
        int count = CardUtils.firstEmptySlot(hand);
        if (count == -1) {
            count = hand.length;
        }
        byte modes[] = new byte[count];
        for (int i = 0; i < count; i++) {
            modes[i] = hand[i].mode;
        }
        // The view animates the insertion, using modes read after the regrouping.
        this.cardsView.insertHandCard(pendingCard.encode(), cardPos, modes);
    }

    /**
     * Acts for the local player when the countdown reaches 0 or 1 on their own turn, choosing by
     * menu type: 1 draws, 2 discards and 3 shows.
     */
    public final void onTimeout() {
        if ((turnPlayerId != Session.player.id) || (countdown < 0L) || (countdown > 1L))
            return;
        switch (menuBar.getType()) {
            case 1:
                onNhanBaiClicked(null);
                break;
            case 2: {
                // discard the highest card that is not in a meld
                this.restoreHeldCard();
                int length = hand.length;
                // The search starts from entry 0 whatever its mode, then takes any higher loose
                // card. Empty entries (-1) never win. Example: [3(m4),7(m4),11(m4),20,41] discards
                // 41.
                int highest = 0;
                for (int i = 1; i < length; i++) {
                    if ((hand[i].mode == 0) && (hand[i].index > hand[highest].index)) {
                        highest = i;
                    }
                }
                gameClient.sendTriple(gameSession.kind, gameSession.slot, hand[highest].index);
                this.menuBar.setType(0);
                waitingServer = true;
                break;
            }
            case 3:
                onHaPhomClicked(null);
                break;
            default:
                break;
        }

    }

    /**
     * Takes the last discard together with two to four selected hand cards.
     */
    public void onAnBaiClicked(View v) {
        this.restoreHeldCard();
        for (int i = 0; i < anBaiCards.length; i++) {
            anBaiCards[i] = -1;
        }
        ArrayList cards = this.cardsView.getSelectedValues();
        int cardCount = cards.size();
        if (cardCount >= 5) {
            Toast.makeText(getBaseContext(), R.string.phom_you_select_full, Toast.LENGTH_SHORT).show();
            return;
        }
        if (cardCount < 2) {
            Toast.makeText(getBaseContext(), R.string.phom_you_select_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Slot tmp;
        for (int i = 0; i < cardCount; i++) {
            int card = (Integer) cards.get(i);
            tmp = new Slot((byte) card, (byte) 0);
            // View values are converted with decode into the indexes stored in hand.
            this.anBaiCards[i] = tmp.decode((byte) card);
        }
        int type = -1;
        int checkCards[] = new int[6];
        for (int i = 0; i < 5; i++) {
            if (anBaiCards[i] != -1) {
                checkCards[i] = anBaiCards[i];
            } else {
                checkCards[i] = -1;
            }
        }
        // The last discard fills entry 5, so the test covers the selected cards plus the taken
        // one. When both tests pass, isSameSuitRun wins and type becomes 0.
        checkCards[5] = lastDiscard;
        if ((CardUtils.isSequence(checkCards))) {
            type = 1;
        }
        if ((CardUtils.isSameSuitRun(checkCards))) {
            type = 0;
        }
        if (type == -1) {
            Toast.makeText(getBaseContext(), R.string.phom_not_phom, Toast.LENGTH_SHORT).show();
            return;
        }
        // Each selected card must be able to leave its current group. tryMeldCard may regroup the
        // hand while checking.
        for (int i = 0; i < checkCards.length; i++) {
            if (checkCards[i] != -1) {
                for (int j = 0; j < hand.length; j++) {
                    if ((checkCards[i] == hand[j].index) && (!tryMeldCard(j))) {
                        Toast.makeText(getBaseContext(), R.string.phom_not_phom, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
        // The server answer arrives in onCardEaten, which clears waitingServer.
        this.gameClient.sendSlotListWithTail(gameSession.kind, gameSession.slot, anBaiCards, (byte) type);
        this.waitingServer = true;
    }

    /**
     * Opens the chat panel and forces the soft keyboard up for the chat input.
     */
    public void onChatClicked(View v) {
        chatPanel.setVisibility(View.VISIBLE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        inputMethodManager.showSoftInput(chatInput, InputMethodManager.SHOW_FORCED);
        chatInput.requestFocus();
    }

    /**
     * Leaves the end-of-round display and returns the menu to state 2.
     */
    public void onContinueClicked(View view) {
        waitingNextRound = false;
        updateOwnerViews();
        updateReadyViews();
        cardsView.clearAll();
        menuBar.setState(2);
    }

    /**
     * Builds the screen, finds the views and registers for server events. It builds the board only
     * when Session.mode is 7 and the cart holds players; otherwise it finishes. The code after
     * finish still reads the intent extras and the action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phom_board_layout);
        boardLayout = (FrameLayout) findViewById(R.id.xi_dach_board);
        menuBar = (MenuBarView) findViewById(R.id.menubar);
        player0View = (PlayerOnBoardView) findViewById(R.id.xi_dach_board_player_0);
        player1View = (PlayerOnBoardView) findViewById(R.id.xi_dach_board_player_1);
        player2View = (PlayerOnBoardView) findViewById(R.id.xi_dach_board_player_2);
        player3View = (PlayerOnBoardView) findViewById(R.id.xi_dach_board_player_3);

        playerViews = new PlayerOnBoardView[] { player0View, player1View, player2View, player3View };
        cardsView = (PhomCardsOnBoardView) findViewById(R.id.xi_dach_board_cards);

        tickerLayout = (LinearLayout) findViewById(R.id.xi_dach_board_ticker_boarder);
        tickerText = (TextView) findViewById(R.id.xi_dach_board_ticker);
        betMoneyText = (TextView) findViewById(R.id.xi_dach_board_bet_money);

        chatPanel = (LinearLayout) findViewById(R.id.chatLayout);
        chatInput = (EditText) findViewById(R.id.txtChat);
        chatInput.setOnEditorActionListener(new PhomEditorSubmitListener(this));
        boardLayout.setOnTouchListener(this);
        cardsView.setOnTouchListener(this);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Event ids delivered to handler while the board is open; stopListening in onDestroy ends
        // this.
        int[] ids = { 12, 14, 16, 9, 11, 20, 21, 52, 34, 10, 19, 62, 49, 63, 64, 65, 67, 68, 69, 70, 51, 32 };

        startListening(ids, handler);

        gameSession = Cart.getInstance();

        boolean canCompleteUI;
        if (Session.mode != 7) {
            canCompleteUI = false;
        } else {
            if (gameSession.items == null || gameSession.items.size() == 0) {
                canCompleteUI = false;
            } else {
                // Reset comes first so the hand and rows exist before a pending round is restored.
                resetBoard();
                canCompleteUI = true;
                cardsView.setVisibility(View.VISIBLE);
                Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                cardsView.setMoveListener(new PhomCardDealListener(this));

                _screenWidth = display.getWidth();

                ArrayList<Profile> players = gameSession.items;
                this.players = players;
                int count = players.size();
                int i = 0;
                for (i = 0; i < count; i++) {
                    Profile player = (Profile) players.get(i);
                    if (player.id == Session.player.id) {
                        myIndex = i;
                        break;
                    }
                }
                // myIndex must be found first; arrangeSeats then places the local player at seat
                // 0.
                arrangeSeats();
                int ownerId = gameSession.count;
                gameSession.count = ownerId;
                // The owner starts marked ready, so the owner is counted as ready among the
                // players.
                for (Profile player : players) {
                    if (player.id == ownerId) {
                        player.online = true;
                        break;
                    }
                }
                menuBar.setReady(gameSession.count == Session.player.id);

                int slots[] = seatOrder;
                players = this.players;
                i = 0;
                count = slots.length;
                for (i = 0; i < count; i++) {
                    Profile player = (Profile) players.get(slots[i]);
                    if (player.id > 0) {
                        playerViews[i].bindPlayer(player);
                        playerViews[i].setVisibility(View.VISIBLE);
                    } else {
                        playerViews[i].setVisibility(View.GONE);
                    }
                }

                // gameSession.pending holds a round in progress; with it the menu opens in state 5
                // and the ticker and star resume.
                if (gameSession.pending != null) {
                    restoreGameState((ExtendedBoard) gameSession.pending);
                }

                updateOwnerViews();
                updateBetMoney();

                if (gameSession.pending == null) {
                    menuBar.setPlayerCount(CardUtils.countCards(players));
                    menuBar.setState(2);
                } else {
                    menuBar.setPlayerCount(CardUtils.countCards(players));
                    menuBar.setState(5);
                }
                if (gameSession.pending != null) {
                    startCountdown((byte) gameSession.pending.seed);
                    cardsView.moveStar(AppUtils.indexOfItemById(this.seatOrder, this.players, targetSlot));
                } else {
                    cardsView.clearAll();
                }
            }
        }
        if (!canCompleteUI) {
            finish();
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            roomId = bundle.getByte("extra_room_id");
            roomLevel = bundle.getByte("extra_room_level");
            roomName = bundle.getString("extra_room_name");
        }
        // An empty action becomes "DEFAULT", so openBoardList works afterwards.
        action = getIntent().getAction();

        if (TextUtils.isEmpty(action)) {
            action = "DEFAULT";
        }
    }

    /**
     * Creates each numbered dialog once. Views that must be cleared or filled on every show are
     * kept in fields for onPrepareDialog. Ids 1 and 2 edit money and password, 3 picks the player
     * limit, 4 shows user details, 5 confirms leaving, 6 and 7 take text, 9 and 10 list player
     * actions, and 11 writes a message.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        switch (id) {
            case 1:
                view = inflater.inflate(R.layout.dialog_input_value, null);
                TextView title = (TextView) view.findViewById(R.id.dlg_input_title);
                moneyInput = (EditText) view.findViewById(R.id.dlg_input_value);
                title.setText(R.string.tien_len_setting_money_title);
                moneyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                moneyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                moneyInput.setOnEditorActionListener(new PhomEditorChatListener(this));
                dialog = new CustomDialogBuilder(this).setCustomView(view).setPositiveButton(R.string.dialog_ok, new PhomChatSendListener(this))
                        .setNegativeButton(R.string.dialog_cancel, null).setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            case 2:
                view = inflater.inflate(R.layout.dialog_input_value, null);
                title = (TextView) view.findViewById(R.id.dlg_input_title);
                title.setText(R.string.tien_len_setting_pass_title);
                passwordInput = (EditText) view.findViewById(R.id.dlg_input_value);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                dialog = new CustomDialogBuilder(this).setCustomView(view).setPositiveButton(R.string.dialog_ok, new PhomSetPasswordListener(this))
                        .setNegativeButton(R.string.dialog_cancel, null).setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            case 3:
                dialog = new CustomDialogBuilder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.tien_len_menu_setting_max_player)
                        .setSingleChoiceItems(R.array.max_player, -1, new PhomTableChoiceListener(this)).create();
                break;
            case 4:
                userDetailsView = inflater.inflate(R.layout.user_details_dialog_layout, null);
                dialog = new CustomDialogBuilder(this).setTitle(R.string.user_details_dialog_title).setCustomView(userDetailsView)
                        .setPositiveButton(R.string.dialog_ok, (DialogInterface.OnClickListener) null).create();
                break;
            case 5:
                dialog = new CustomDialogBuilder(this).setMessage(R.string.tien_len_msg_do_you_want_exit)
                        .setPositiveButton(R.string.dialog_ok, new PhomResetListener(this)).setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            case 6:
                view = inflater.inflate(R.layout.dialog_text_entry, null);
                feedbackInput = (EditText) view.findViewById(R.id.dialog_text_input);
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_send_comment_to_admin).setCustomView(view)
                        .setPositiveButton(R.string.dialog_ok, new PhomCommentSendListener(this)).create();
                break;
            case 7:
                view = inflater.inflate(R.layout.dialog_text_entry, null);
                chatDialogInput = (EditText) view.findViewById(R.id.dialog_text_input);
                chatDialogInput.setOnEditorActionListener(new PhomEditorActionListener(this));
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_chat_input).setCustomView(view)
                        .setPositiveButton(R.string.dialog_ok, new PhomDialogConfirmListener(this)).create();
                break;
            case 9:
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_choose_action).setItems(R.array.actions_on_player_normal, new PhomSecondaryMenuListener(this)).create();
                break;
            case 10:
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_choose_action).setItems(R.array.actions_on_player_owner, new PhomMenuItemListener(this)).create();
                break;
            case 11:
                view = inflater.inflate(R.layout.dialog_input_value, null);
                TextView dialogTitle = (TextView) view.findViewById(R.id.dlg_input_title);
                dialogTitle.setVisibility(View.GONE);
                messageInput = (EditText) view.findViewById(R.id.dlg_input_value);
                messageInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Messages are limited to 40 characters.
                messageInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
                messageInput.setOnEditorActionListener(new PhomReplyEditorListener(this));
                dialog = new CustomDialogBuilder(this).setTitle(R.string.dialog_title_choose_action).setCustomView(view).setPositiveButton(R.string.dialog_ok, new PhomSendTextDialogListener(this))
                        .setNegativeButton(R.string.dialog_cancel, null).create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Removes the pending tick so the handler does not keep running after the activity is gone,
     * clears the shared cart and closes any open popup menus.
     */
    @Override
    protected void onDestroy() {
        handler.removeMessages(E_COUNTDOWN);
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
        handler.removeMessages(E_COUNTDOWN);
        stopListening();
        super.onDestroy();

    }

    /**
     * The emoticon popup is built once and reused.
     */
    public void onEmoticonsClicked(View v) {
        if (emoticonsMenu == null) {
            emoticonsMenu = new ActionPopupMenu(v);
            EmoticonsView emoticonsView = new EmoticonsView(getBaseContext());
            emoticonsView.setListener(new PhomGameMessageListener(this));
            emoticonsMenu.addTrack(emoticonsView);
        }
        emoticonsMenu.showAtAnchor();
    }

    public void onFeedbackClicked(View view) {
        showDialog(6);
    }

    /**
     * Discards exactly one selected card. A grouped card is only discarded when tryMeldCard lets
     * it leave its group.
     */
    public void onFireCardsClicked(View view) {
        this.restoreHeldCard();
        ArrayList cards = this.cardsView.getSelectedValues();
        if (cards.size() == 0) {
            Toast.makeText(getBaseContext(), R.string.phom_yet_sellect_card, Toast.LENGTH_SHORT).show();
            return;
        }
        if (cards.size() > 1) {
            Toast.makeText(getBaseContext(), R.string.phom_can_you_once_only, Toast.LENGTH_SHORT).show();
            return;
        }

        Slot tmp = new Slot((byte) ((Integer) cards.get(0)).intValue(), (byte) 0);
        int index = -1;
        int decodedCard = tmp.decode(tmp.index);

        Slot[] gameSlots = this.hand;
        int i = 0;
        for (int len = gameSlots.length; i < len; i++) {
            if (gameSlots[i].index != decodedCard) {
                continue;
            }
            index = i;
            break;
        }
        // A card the hand no longer holds, such as one just laid off, is not discarded.
        if (index == -1) {
            return;
        }
        boolean shouldFire = true;
        if ((this.hand[index].mode != 0) && (!tryMeldCard(index))) {
            Toast.makeText(getBaseContext(), R.string.phom_if_fire_break_phom, Toast.LENGTH_SHORT).show();
            shouldFire = false;
        }
        if (shouldFire) {
            gameClient.sendTriple(gameSession.kind, gameSession.slot, this.hand[index].index);
            this.menuBar.setType(0);
            this.waitingServer = true;
        }
    }

    /**
     * Allowed only on the local player's own turn. The whole hand, with its group modes, is sent
     * in one call.
     */
    public void onHaPhomClicked(View view) {
        if (Session.player.id != turnPlayerId) {
            Toast.makeText(getBaseContext(), R.string.phom_wait_to_current, Toast.LENGTH_SHORT).show();
            return;
        }
        this.restoreHeldCard();
        this.gameClient.sendSlotSet(gameSession.kind, gameSession.slot, this.hand);
        this.menuBar.setType(0);
        this.waitingServer = true;
    }

    /**
     * The invite menu is rebuilt on every click, unlike the cached setting menu.
     */
    public void onInviteClicked(View view) {
        inviteMenu = new ActionPopupMenu(view);
        PopupMenuItem item1 = new PopupMenuItem();
        item1.setLabel(getResources().getString(R.string.tien_len_menu_invite_waiting_room));
        item1.setClickListener(new PhomWaitingRoomListener(this));
        PopupMenuItem item2 = new PopupMenuItem();
        item2.setLabel(getResources().getString(R.string.tien_len_menu_invite_friend_list));
        item2.setClickListener(new PhomInviteFriendsListener(this));
        PopupMenuItem item3 = new PopupMenuItem();
        item3.setLabel(getResources().getString(R.string.tien_len_menu_invite_strongest_players));
        item3.setClickListener(new PhomTopRateListener(this));
        inviteMenu.addItem(item1);
        inviteMenu.addItem(item2);
        inviteMenu.addItem(item3);
        inviteMenu.rebuildItems();
        inviteMenu.updatePosition();
    }

    /**
     * Back first hides the chat panel. During a live round (waitingNextRound set and not
     * finished), it asks with dialog 5; otherwise it leaves the table.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (chatPanel.getVisibility() == View.VISIBLE) {
                chatPanel.setVisibility(View.GONE);
            } else {
                if (waitingNextRound && !finished) {
                    showDialog(5);
                } else {
                    openBoardList();
                    leaveBoard();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onLeaveClicked(View v) {
        if (waitingNextRound && !finished) {
            showDialog(5);
        } else {
            leaveBoard();
            openBoardList();
        }
    }

    public void onMessageClicked(View v) {
        startActivity(new Intent(this, MessagesActivity.class));
    }

    public void onNhanBaiClicked(View view) {
        restoreHeldCard();
        gameClient.sendPair(gameSession.kind, gameSession.slot);
        menuBar.setType(0);
        waitingServer = true;
    }

    /**
     * Remembers the tapped player. Another player gets action dialog 9, or 10 when the local
     * player owns the table and no round is running. Tapping one's own seat sends the id with
     * sendIntNoFlush.
     */
    public void onPlayerClicked(View v) {
        targetPlayerId = -1;
        targetName = "";
        for (int i = 0; i < playerViews.length; i++) {
            if (v != playerViews[i]) {
                continue;
            }
            int playerIdx = seatOrder[i];
            int playerId = ((Profile) players.get(playerIdx)).id;
            if (playerId > 0) {
                targetPlayerId = playerId;
                targetName = ((Profile) players.get(playerIdx)).name;
                if (targetPlayerId != Session.player.id) {
                    if (waitingNextRound && !finished) {
                        showDialog(9);
                    } else if (gameSession.count == Session.player.id) {
                        showDialog(10);
                    } else {
                        showDialog(9);
                    }
                } else {
                    showLoading();
                    GameClient.sendIntNoFlush(targetPlayerId);
                }
            }
            break;
        }
    }

    /**
     * Refreshes reused dialogs before each show: inputs are emptied, dialog 4 is filled from
     * selectedUser, and dialog 11 is titled with the chosen player's name.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 1:
                moneyInput.setText("");
                break;
            case 2:
                passwordInput.setText("");
                break;
            case 4:
                _avatarView = (ImageView) userDetailsView.findViewById(R.id.user_details_dialog_avatar);
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_username)).setText(selectedUser.username);
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_money)).setText(AppUtils.formatNumber(selectedUser.money));
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_level)).setText(AppUtils.formatNumber(selectedUser.level));
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_win)).setText(selectedUser.wins + "");
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_lose)).setText(selectedUser.losses + "");
                TextView drawTextView = (TextView) userDetailsView.findViewById(R.id.user_details_dialog_draw);
                drawTextView.setText(selectedUser.draws + "");
                ((View) drawTextView.getParent()).setVisibility(View.VISIBLE);
                ((TextView) userDetailsView.findViewById(R.id.user_details_dialog_give_up)).setText(selectedUser.giveUps + "");
                if (selectedUser != null) {
                    AppUtils.loadImageInto(this, selectedUser.avatarId, _avatarView);
                }

                break;
            case 6:
                feedbackInput.setText("");
                break;
            case 7:
                chatDialogInput.setText("");
                break;
            case 11:
                ((CustomDialog) dialog).setTitle(getString(R.string.common_send_message_to, targetName));
                messageInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Owner: starts the game when coins cover five times the bet, at least one other player is
     * seated, and every other seated player is ready. Others: toggle ready outside a round.
     * Example: a bet of 200 needs 1000 coins.
     */
    public void onReadyClicked(View view) {
        boolean isOwner = gameSession.count == Session.player.id;
        if (isOwner) {
            if (Session.player.getCoins() < (gameSession.timestamp * 5L)) {
                Toast.makeText(getBaseContext(), R.string.phom_money5, Toast.LENGTH_SHORT).show();
            } else {
                int numberOfReadyPlayers = 0;
                int numberOfUnreadyPlayers = 0;
                if ((isOwner)) {
                    for (Profile curProfile : (ArrayList<Profile>) players) {
                        if (curProfile.id != Session.player.id && curProfile.id != -1) {
                            if (curProfile.online) {
                                numberOfReadyPlayers++;
                            } else {
                                numberOfUnreadyPlayers++;
                            }
                        }
                    }
                }
                if (numberOfReadyPlayers == 0 || numberOfUnreadyPlayers > 0) {
                    Toast.makeText(getBaseContext(), R.string.tien_len_msg_unready, Toast.LENGTH_SHORT).show();
                } else {
                    if (gameSession.timestamp > Session.player.getCoins()) {
                        Toast.makeText(getBaseContext(), R.string.tien_len_msg_not_enough_money, Toast.LENGTH_SHORT).show();
                    } else {
                        showLoading();
                        GameClient.sendTwoBytes(gameSession.kind, gameSession.slot);
                    }
                }
            }
        } else {
            if (Session.player.getCoins() < (gameSession.timestamp * 5L)) {
                Toast.makeText(getBaseContext(), R.string.phom_money5, Toast.LENGTH_SHORT).show();
            } else if (roundStarted) {
                Toast.makeText(getBaseContext(), R.string.tien_len_msg_board_playing_no_ready, Toast.LENGTH_SHORT).show();
            } else {
                // The request asks for the opposite of the current flag; becoming ready also needs
                // coins of at least one bet.
                boolean nextReady = !((Profile) players.get(myIndex)).online;
                if (nextReady && Session.player.getCoins() < gameSession.timestamp) {
                    Toast.makeText(getBaseContext(), R.string.tien_len_msg_not_enough_money, Toast.LENGTH_SHORT).show();
                } else {
                    showLoading();
                    GameClient.sendByteBoolean(gameSession.kind, gameSession.slot, nextReady);
                }
            }
        }
    }

    public void onSendChatClicked(View v) {
        sendChat();
    }

    public void onSettingClicked(View v) {
        if (settingMenu == null) {
            settingMenu = new ActionPopupMenu(v);
            PopupMenuItem item1 = new PopupMenuItem();
            item1.setLabel(getResources().getString(R.string.tien_len_menu_setting_money));
            item1.setClickListener(new PhomOpenDialog1Listener(this));
            PopupMenuItem item2 = new PopupMenuItem();
            item2.setLabel(getResources().getString(R.string.tien_len_menu_setting_max_player));
            item2.setClickListener(new PhomOpenDialog3Listener(this));
            PopupMenuItem item3 = new PopupMenuItem();
            item3.setLabel(getResources().getString(R.string.tien_len_menu_setting_pass));
            item3.setClickListener(new PhomOpenDialog2Listener(this));
            settingMenu.addItem(item1);
            settingMenu.addItem(item2);
            settingMenu.addItem(item3);
            settingMenu.rebuildItems();
        }
        settingMenu.updatePosition();
    }

    public void onSettingMoneyClicked(View v) {
        showDialog(1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.xi_dach_board:
                if (chatPanel.getVisibility() == View.VISIBLE) {
                    chatPanel.setVisibility(View.GONE);
                }
                break;
            case R.id.xi_dach_board_cards:
                if (chatPanel.getVisibility() == View.VISIBLE) {
                    chatPanel.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Returning false lets the touch continue to the views, so card selection still works.
        return false;
    }

    /**
     * Count of groups built from taken discards; each one's value is also that group's mode (1, 2,
     * ...).
     */
    private int meldCount;
    /**
     * 3 plus the number of tentative groups; the last tentative mode handed out.
     */
    private int pendingCount;
    int turnPlayerId;
    /**
     * Id of the player who made the last discard.
     */
    private int otherPlayerId;
    /**
     * Index of the card on top of the discards, or -1 before any discard.
     */
    private int lastDiscard;
    /**
     * Holds a player id, despite the name; the star marker sits on that player's seat.
     */
    private int targetSlot;
    /**
     * The card being dragged and the entry it came from; heldCard.index -1 means nothing is held.
     */
    Slot heldCard;
    int heldSlot;
    private int winnerIndex;
    private boolean showResult;
    private boolean pendingInsert;
    private boolean insertPending;
    private Slot pendingCard;
    private boolean hasMelded;
    private boolean waitingServer;
    /**
     * Outcome needed from onRearrangeResult: -2 none, -1 leaving an anchored group, 0 or more the
     * old mode of a card joining one.
     */
    int pendingAction;
    /**
     * Shared room state: kind and slot identify the room, count is the owner id, timestamp the
     * bet, items the players and pending a round to resume.
     */
    Cart gameSession;
    long countdown;
    LinearLayout tickerLayout;
    private PhomCommandSender gameClient = PhomCommandSender.getInstance();
    /**
     * Set while the local player takes part in a dealt round; cleared by onContinueClicked.
     */
    boolean waitingNextRound;
    TextView tickerText;
    PlayerOnBoardView player0View;
    PlayerOnBoardView player1View;
    PlayerOnBoardView player2View;
    PlayerOnBoardView player3View;
    private PlayerOnBoardView[] playerViews;
    private PhomCardsOnBoardView cardsView;
    private ChatMessageView chatView0;
    private ChatMessageView chatView1;
    private ChatMessageView chatView2;
    private ChatMessageView chatView3;
    private TextView betMoneyText;
    private FrameLayout boardLayout;
    private MenuBarView menuBar;
    UserDetails selectedUser;
    private ImageView _avatarView;
    EditText passwordInput;
    EditText moneyInput;
    EditText messageInput;
    EditText feedbackInput;
    private EditText chatDialogInput;
    LinearLayout chatPanel;
    EditText chatInput;
    private InputMethodManager inputMethodManager;
    private View userDetailsView;
    ActionPopupMenu inviteMenu;
    boolean finished;
    private String action;
    private int _screenWidth;
    private long startTime;
    private long timeLeft;
    private int myIndex;
    private boolean roundStarted;
    /**
     * Message code for the countdown tick.
     */
    private static final int E_COUNTDOWN = -2;
    /**
     * Hand entry where a dragged card is dropped.
     */
    int cursor;
    private int insertIndex = 0;
    private int meldCards[][];
    private int penalties[];
    /**
     * Up to three anchor cards for groups built from taken discards, filled from the front.
     */
    Slot meldGroups[];
    private int handSlots[][];

    private int discardSlots[][];

    /**
     * Cards each player has taken from the discards, up to three.
     */
    private int pileSlots[][];
    private int drawCounts[];
    private int playerCounters[];
    /**
     * Each player's current position in their discard row.
     */
    private byte sequenceIndexes[];
    private int playerResults[];
    private boolean roundActive = false;

    /**
     * Hand cards chosen to go with the taken discard; -1 fills unused entries.
     */
    private int anBaiCards[];
    /**
     * Profiles indexed by server position; empty places have id -1 or 0.
     */
    ArrayList players;
    Slot hand[];
    int targetPlayerId;
    private String targetName;

    /**
     * Screen seat to players index; seat 0 is the local player.
     */
    int seatOrder[];

    ActionPopupMenu settingMenu;
    private byte roomId;
    private byte roomLevel;
    private String roomName;

    Handler handler;
    ActionPopupMenu emoticonsMenu;
}
