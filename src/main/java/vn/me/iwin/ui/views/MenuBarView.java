/*
 * Shows a bar of game buttons, each tied to one bit of two int masks: visibleFlags picks which
 * buttons are VISIBLE or GONE, and enabledFlags picks which are enabled. The constructor inflates
 * the layout, reads a style attribute that relabels two buttons, and applies the starting masks.
 * setState replaces visibleFlags with a preset chosen by state and style. setType and the
 * add/remove helpers then flip single bits, and updateVisibility redraws after each change.
 * updateVisibility also folds in ready, playerCount and inviteAllowed. Bits run 1 ready, 2 play, 4
 * cancel, 8 chat, 16 emoticons, 32 invite, 64 setting, 128 feedback, 256 messages, 512
 * auto-select, 1024 continue, 2048 leave, 4096 bet, 8192 show cards, 16384 eat, 32768 take, 65536
 * drop.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import vn.me.iwin.R;

public class MenuBarView extends LinearLayout {
	private int style;
	private int state;
	private boolean ready;
	private int type;
	/**
	 * Starts as 3072, showing only continue (1024) and leave (2048), which is the same preset that
	 * states 4 and 5 set.
	 */
	private int visibleFlags = 2048 + 1024;
	// every button enabled
	private int enabledFlags = 131071;
	/**
	 * Above 1, updateVisibility forces the chat and emoticons bits on; at 1 or less it clears
	 * them.
	 */
	private int playerCount = 1;
	/**
	 * Invite, feedback, messages and setting need this to be true as well as their bit, so with
	 * the default false those four stay hidden.
	 */
	boolean inviteAllowed = false;

	private View.OnClickListener expandClickListener = new MenuBarToggleListener(
			this);

	private Context context;
	private ControlView readyButton;
	private ControlView playCardsButton;
	private ControlView cancelCardsButton;
	private ControlView chatButton;
	private ControlView emoticonsButton;
	private ControlView inviteButton;
	private ControlView settingButton;
	private ControlView feedbackButton;
	private ControlView messagesButton;
	private ControlView autoSelectButton;
	private ControlView continueButton;
	private ControlView leaveButton;
	/**
	 * Package-private. showPlayingButtons shows it and states 4 and 5 hide it; updateVisibility
	 * never touches it.
	 */
	ControlView expandButton;
	private ControlView betButton;
	private ControlView showCardsButton;
	private ControlView eatButton;
	private ControlView takeButton;
	private ControlView dropButton;

	public MenuBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With no attributes, style stays 0, so no case of the switch below matches and both
		// buttons keep their layout text.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuBar);
			style = a.getInt(0, 0);
			a.recycle();
		}

		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.menu_bar_layout,
				this);
		readyButton = (ControlView) findViewById(R.id.tien_len_board_ready);
		playCardsButton = (ControlView) findViewById(R.id.tien_len_board_play_cards);
		cancelCardsButton = (ControlView) findViewById(R.id.tien_len_board_cancel_cards);
		chatButton = (ControlView) findViewById(R.id.tien_len_board_chat);
		emoticonsButton = (ControlView) findViewById(R.id.tien_len_board_emoticons);
		inviteButton = (ControlView) findViewById(R.id.tien_len_board_invite);
		settingButton = (ControlView) findViewById(R.id.tien_len_board_setting);
		feedbackButton = (ControlView) findViewById(R.id.tien_len_board_feedback);
		messagesButton = (ControlView) findViewById(R.id.tien_len_board_messages);
		autoSelectButton = (ControlView) findViewById(R.id.tien_len_board_autoselectcards);
		continueButton = (ControlView) findViewById(R.id.tien_len_board_continue);
		leaveButton = (ControlView) findViewById(R.id.tien_len_board_leave);
		expandButton = (ControlView) findViewById(R.id.expand);
		betButton = (ControlView) findViewById(R.id.tien_len_board_dat_cuoc);
		showCardsButton = (ControlView) findViewById(R.id.tien_len_board_xet_bai);
		eatButton = (ControlView) findViewById(R.id.tien_len_board_an);
		takeButton = (ControlView) findViewById(R.id.tien_len_board_nhan);
		dropButton = (ControlView) findViewById(R.id.tien_len_board_ha_phom);
		expandButton.setOnClickListener(expandClickListener);

		// Only styles 2, 3 and 11 relabel. Style 11 changes just the cancel button, and any other
		// style keeps the inflated labels.
		switch (style) {
		case 2:
			cancelCardsButton.setText(getResources().getString(
					R.string.common_thoi));
			playCardsButton.setText(getResources().getString(
					R.string.common_rut));
			break;
		case 3:
			cancelCardsButton.setText(getResources().getString(
					R.string.common_cancel_cards));
			playCardsButton.setText(getResources().getString(
					R.string.common_play_cards));
			break;
		case 11:
			cancelCardsButton.setText(getResources().getString(
					R.string.common_lat_het));
			break;
		}
		// Draws the field defaults (3072 and all enabled) before any setState call.
		updateVisibility();
	}

	private void showPlayingButtons() {
		// Preset 2465 = leave, messages, feedback, invite and ready. It replaces the mask
		// outright, so bits set earlier by setType or addVisibleFlag are dropped.
		visibleFlags = 2048 + 256 + 128 + 32 + 1;
		expandButton.setVisibility(VISIBLE);
		switch (style) {
		case 2:
		case 11:
			// For styles 2 and 11 the bet bit is kept only in state 2 while not ready.
			// addVisibleFlag and removeVisibleFlag repaint at once, and setState repaints again
			// afterwards.
			if ((state == 2) && (!ready)) {
				addVisibleFlag(4096);
			} else {
				removeVisibleFlag(4096);
			}
			break;
		}
	}

	final void updateVisibility() {
		// Being ready ORs in the setting bit outside state 3. The bit then stays set when ready
		// turns false, until a preset replaces the mask.
		if (ready) {
			readyButton.setText(getResources().getString(
					R.string.tien_len_menu_start));
			if (state != 3) {
				visibleFlags = visibleFlags | 64;
			}
		} else if (state == 1) {
			readyButton.setText(getResources().getString(
					R.string.tien_len_menu_unready));
		} else if (state == 2) {
			readyButton.setText(getResources().getString(
					R.string.tien_len_menu_ready));
		}
		if (playerCount > 1) {
			visibleFlags = visibleFlags | 16;
			visibleFlags = visibleFlags | 8;
		} else {
			// Clearing uses XOR only after checking the bit, because XOR on a clear bit would set
			// it.
			if ((visibleFlags & 16) > 0) {
				visibleFlags ^= 16;
			}
			if ((visibleFlags & 8) > 0) {
				visibleFlags ^= 8;
			}
		}

		if ((visibleFlags & 1) > 0) {
			readyButton.setVisibility(VISIBLE);
		} else {
			readyButton.setVisibility(GONE);
		}
		if ((visibleFlags & 2) > 0) {
			playCardsButton.setVisibility(VISIBLE);
		} else {
			playCardsButton.setVisibility(GONE);
		}
		if ((visibleFlags & 8) > 0) {
			chatButton.setVisibility(VISIBLE);
		} else {
			chatButton.setVisibility(GONE);
		}
		if ((visibleFlags & 16) > 0) {
			emoticonsButton.setVisibility(VISIBLE);
		} else {
			emoticonsButton.setVisibility(GONE);
		}

		// From here on each bit maps to exactly one button; a clear bit means GONE, so the button
		// takes no space.
		if ((visibleFlags & 32) > 0 && inviteAllowed) {
			inviteButton.setVisibility(VISIBLE);
		} else {
			inviteButton.setVisibility(GONE);
		}
		if ((visibleFlags & 128) > 0 && inviteAllowed) {
			feedbackButton.setVisibility(VISIBLE);
		} else {
			feedbackButton.setVisibility(GONE);
		}
		if ((visibleFlags & 256) > 0 && inviteAllowed) {
			messagesButton.setVisibility(VISIBLE);
		} else {
			messagesButton.setVisibility(GONE);
		}
		if ((visibleFlags & 64) > 0 && inviteAllowed) {
			settingButton.setVisibility(VISIBLE);
		} else {
			settingButton.setVisibility(GONE);
		}

		if ((visibleFlags & 4) > 0) {
			cancelCardsButton.setVisibility(VISIBLE);
		} else {
			cancelCardsButton.setVisibility(GONE);
		}

		if ((visibleFlags & 512) > 0) {
			autoSelectButton.setVisibility(VISIBLE);
		} else {
			autoSelectButton.setVisibility(GONE);
		}

		if ((visibleFlags & 1024) > 0) {
			continueButton.setVisibility(VISIBLE);
		} else {
			continueButton.setVisibility(GONE);
		}

		if ((visibleFlags & 2048) > 0) {
			leaveButton.setVisibility(VISIBLE);
		} else {
			leaveButton.setVisibility(GONE);
		}

		if ((visibleFlags & 4096) > 0) {
			betButton.setVisibility(VISIBLE);
		} else {
			betButton.setVisibility(GONE);
		}

		if ((visibleFlags & 8192) > 0) {
			showCardsButton.setVisibility(VISIBLE);
		} else {
			showCardsButton.setVisibility(GONE);
		}

		if ((visibleFlags & 16384) > 0) {
			eatButton.setVisibility(VISIBLE);
		} else {
			eatButton.setVisibility(GONE);
		}

		if ((visibleFlags & 32768) > 0) {
			takeButton.setVisibility(VISIBLE);
		} else {
			takeButton.setVisibility(GONE);
		}

		if ((visibleFlags & 65536) > 0) {
			dropButton.setVisibility(VISIBLE);
		} else {
			dropButton.setVisibility(GONE);
		}
	}

	public final int getState() {
		return state;
	}

	/**
	 * Stores the count without redrawing, so it takes effect on the next updateVisibility call.
	 */
	public final void setPlayerCount(int playerCount) {
		this.playerCount = playerCount;
	}

	/**
	 * Enabling ORs the flag in. Passing 131071 (all 17 bits) with false zeroes the mask. For a
	 * single-bit flag, the check before the XOR makes it a clear. Example: setEnabledFlag(1024,
	 * false) on 131071 gives 130047, disabling only continue. All 17 buttons are then re-synced.
	 */
	public final void setEnabledFlag(int flag, boolean enabled) {
		if (enabled) {
			enabledFlags = enabledFlags | flag;
		} else {
			if (flag == 131071) {
				enabledFlags = 0;
			} else {
				if ((enabledFlags & flag) > 0) {
					enabledFlags = enabledFlags ^ flag;
				}
			}
		}
		readyButton.setEnabled((enabledFlags & 1) > 0);
		playCardsButton.setEnabled((enabledFlags & 2) > 0);
		chatButton.setEnabled((enabledFlags & 8) > 0);
		emoticonsButton.setEnabled((enabledFlags & 16) > 0);
		inviteButton.setEnabled((enabledFlags & 32) > 0);
		feedbackButton.setEnabled((enabledFlags & 128) > 0);
		messagesButton.setEnabled((enabledFlags & 256) > 0);
		settingButton.setEnabled((enabledFlags & 64) > 0);
		cancelCardsButton.setEnabled((enabledFlags & 4) > 0);
		autoSelectButton.setEnabled((enabledFlags & 512) > 0);
		continueButton.setEnabled((enabledFlags & 1024) > 0);
		leaveButton.setEnabled((enabledFlags & 2048) > 0);
		betButton.setEnabled((enabledFlags & 4096) > 0);
		showCardsButton.setEnabled((enabledFlags & 8192) > 0);
		eatButton.setEnabled((enabledFlags & 16384) > 0);
		takeButton.setEnabled((enabledFlags & 32768) > 0);
		dropButton.setEnabled((enabledFlags & 65536) > 0);
	}

	public final void setReady(boolean ready) {
		this.ready = ready;
		updateVisibility();
	}

	public final int getType() {
		return type;
	}

	public final void addVisibleFlag(int flag) {
		visibleFlags = visibleFlags | flag;
		updateVisibility();
	}

	/**
	 * 131071 hides every button. Otherwise a set single bit is toggled off, and an already-clear
	 * bit leaves the mask unchanged.
	 */
	public final void removeVisibleFlag(int flag) {
		if (flag == 131071) {
			visibleFlags = 0;
		} else {
			if ((visibleFlags & flag) > 0) {
				visibleFlags = visibleFlags ^ flag;
			}
		}
		updateVisibility();
	}

	/**
	 * States 1 and 2 take the playing preset, state 3 takes a per-style preset, and states 4 and 5
	 * take the continue/leave preset. Any other value, or a style with no state-3 case, keeps the
	 * current mask, but still stores the state and repaints.
	 */
	public final void setState(int state) {
		this.state = state;
		switch (this.state) {
		case 1:
			showPlayingButtons();
			break;
		case 2:
			showPlayingButtons();
			break;
		case 3:
			switch (style) {
			case 2:
				// Style 2 in state 3 starts from 2310. When ready it shows the show-cards button
				// disabled; setEnabledFlag(8192, false) repaints enabled states only.
				visibleFlags = 2048 + 256 + 4 + 2;
				if (ready) {
					addVisibleFlag(8192);
					setEnabledFlag(8192, false);
				} else {
					removeVisibleFlag(8192);
				}
				break;
			case 3:
				visibleFlags = 2048 + 512 + 256 + 4 + 2;
				break;
			case 7:
				visibleFlags = 2048 + 256 + 2;
				break;
			case 11:
				visibleFlags = 2048 + 256 + 4;
				break;
			}
			break;
		case 4:
		case 5:
			// State 5 shows the continue button greyed with a waiting label, and state 4 restores
			// its text and enables it; both keep only leave and continue visible.
			if (this.state == 5) {
				continueButton.setText(getResources().getString(
						R.string.common_waiting));
				setEnabledFlag(1024, false);
			} else {
				continueButton.setText(getResources().getString(
						R.string.common_continue));
				setEnabledFlag(1024, true);
			}
			visibleFlags = 2048 + 1024;
			expandButton.setVisibility(GONE);
			break;
		}
		updateVisibility();
	}

	/**
	 * Types 1, 2 and 3 each show one card action (eat and take, play, or drop) and hide the
	 * others; type 0 hides all four. Each call repaints, and a later setState preset overwrites
	 * these bits because it does not reapply type.
	 */
	public final void setType(int type) {
		this.type = type;
		switch (type) {
		case 0:
			removeVisibleFlag(65536);
			removeVisibleFlag(2);
			removeVisibleFlag(16384);
			removeVisibleFlag(32768);
			break;
		case 1:
			addVisibleFlag(16384);
			addVisibleFlag(32768);
			removeVisibleFlag(2);
			removeVisibleFlag(65536);
			break;
		case 2:
			addVisibleFlag(2);
			removeVisibleFlag(16384);
			removeVisibleFlag(32768);
			removeVisibleFlag(65536);
			break;
		case 3:
			addVisibleFlag(65536);
			removeVisibleFlag(2);
			removeVisibleFlag(16384);
			removeVisibleFlag(32768);
			break;
		}
	}
}
