/*
 * Shows a board menu of seven text buttons, whose visibility comes from a bitmask (1 leave, 2
 * chat, 4 surrender, 8 draw, 16 invite) plus the ready flag. setState picks a preset mask, and
 * setReady and setState both redraw through updateVisibility. A hidden button is mostly INVISIBLE,
 * so it keeps its place in the row.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.me.iwin.R;

public class MenuChessView extends LinearLayout {
	private int state;

	private boolean ready;
	/**
	 * Matches the preset for states 1, 2, 4 and 5, so before any setState call leave, chat and
	 * invite show.
	 */
	private int visibleFlags = 1 | 2 | 16 | 32;
	private int enabledFlags = 1 | 2 | 4 | 8 | 16 | 32 | 64;
	private int playerCount = 1;

	private Context context;
	private TextView leaveButton;
	private TextView chatButton;
	private TextView inviteButton;
	private TextView passwordButton;
	private TextView betButton;
	private TextView drawButton;
	private TextView surrenderButton;
	
	public MenuChessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.menu_chess_layout,
				this);
		leaveButton = (TextView) findViewById(R.id.co_tuong_board_leave);
		chatButton = (TextView) findViewById(R.id.co_tuong_board_chat);
		inviteButton = (TextView) findViewById(R.id.co_tuong_board_invite);
		passwordButton = (TextView) findViewById(R.id.co_tuong_board_mat_khau);
		betButton = (TextView) findViewById(R.id.co_tuong_board_dat_cuoc);
		drawButton = (TextView) findViewById(R.id.co_tuong_board_xin_hoa);
		surrenderButton = (TextView) findViewById(R.id.co_tuong_board_xin_thua);
		updateVisibility();
	}
	
	private void updateVisibility() {
		// Password and bet ignore the mask: they show only when ready and not in state 3, so
		// setReady alone decides them in the other states.
		if (ready && state != 3) {
			passwordButton.setVisibility(VISIBLE);
			betButton.setVisibility(VISIBLE);
		} else {
			passwordButton.setVisibility(INVISIBLE);
			betButton.setVisibility(INVISIBLE);
		}
		if ((visibleFlags & 2) > 0) {
			chatButton.setVisibility(VISIBLE);
		} else {
			chatButton.setVisibility(INVISIBLE);
		}
		if ((visibleFlags & 16) > 0) {
			inviteButton.setVisibility(VISIBLE);
		} else {
			inviteButton.setVisibility(INVISIBLE);
		}
		if ((visibleFlags & 1) > 0) {
			leaveButton.setVisibility(VISIBLE);
		} else {
			leaveButton.setVisibility(INVISIBLE);
		}
		if ((visibleFlags & 8) > 0) {
			drawButton.setVisibility(VISIBLE);
		} else {
			// Unlike the others, the draw button collapses when hidden, so the row shifts when
			// state 3 brings it in.
			drawButton.setVisibility(GONE);
		}
		if ((visibleFlags & 4) > 0) {
			surrenderButton.setVisibility(VISIBLE);
		} else {
			surrenderButton.setVisibility(INVISIBLE);
		}
	}
	
	public final int getState()
	{
		return state;
	}

	public final void setPlayerCount(int playerCount)
	{
		this.playerCount = playerCount;
	}

	public final void setReady(boolean ready)
	{
		this.ready = ready;
		updateVisibility();
	}
	
	public final void setState(int state) 
	{
		this.state = state;
		switch (this.state)
		{
			case 1:
				visibleFlags = 1 | 2 | 16 | 32;
				break;
			case 2:
				visibleFlags = 1 | 2 | 16 | 32;
				break;
			case 3:
				// State 3 swaps invite for surrender and draw. Any state outside 1 to 5 keeps the
				// previous mask but still redraws with the new state.
				visibleFlags = 1 | 2 | 4 | 8;
				break;
			case 4:
				visibleFlags = 1 | 2 | 16 | 32;
				break;
			case 5: 
				visibleFlags = 1 | 2 | 16 | 32;
				break;
		}
		updateVisibility();
	}
}
