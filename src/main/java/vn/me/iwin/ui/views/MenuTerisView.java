/*
 * Shows a board menu of eight text buttons, whose visibility comes from a bitmask (1 leave, 2
 * chat, 4 surrender, 8 draw, 16 invite), the ready flag and a type read from the MenuBar
 * attributes. setState picks a preset mask, and setState and setReady both redraw through
 * updateVisibility. The set-time button exists in the row only when type is 2.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.me.iwin.R;

public class MenuTerisView extends LinearLayout {
	private int state;

	private boolean ready;
	/**
	 * Same as the preset for states 1, 2, 4 and 5, so leave, chat and invite show first.
	 */
	private int visibleFlags = 1 | 2 | 16;
	private int enabledFlags = 1 | 2 | 4 | 8 | 16 | 32 | 64 | 128;
	private int playerCount = 1;
	private int type;

	private Context context;
	private TextView leaveButton;
	private TextView chatButton;
	private TextView inviteButton;
	private TextView passwordButton;
	private TextView betButton;
	private TextView drawButton;
	private TextView surrenderButton;
	private TextView setTimeButton;
	
	public MenuTerisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Type stays 0 without attributes; it is read once here and no method changes it.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuBar);
			type = a.getInt(0, 0);
			a.recycle();
		}
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.menu_teris_layout,
				this);
		leaveButton = (TextView) findViewById(R.id.teris_board_leave);
		chatButton = (TextView) findViewById(R.id.teris_board_chat);
		inviteButton = (TextView) findViewById(R.id.teris_board_invite);
		passwordButton = (TextView) findViewById(R.id.teris_board_mat_khau);
		betButton = (TextView) findViewById(R.id.teris_board_dat_cuoc);
		drawButton = (TextView) findViewById(R.id.teris_board_xin_hoa);
		surrenderButton = (TextView) findViewById(R.id.teris_board_xin_thua);
		setTimeButton = (TextView) findViewById(R.id.caro_board_set_time);
		updateVisibility();
	}
	
	private void updateVisibility() {
		// Password, bet and (for type 2) set-time show only when ready outside state 3. Otherwise
		// they go INVISIBLE and keep their space, while set-time for any other type is always
		// GONE.
		if (ready && state != 3) {
			passwordButton.setVisibility(VISIBLE);
			betButton.setVisibility(VISIBLE);
			if (type == 2) {
				setTimeButton.setVisibility(VISIBLE);
			} else {
				setTimeButton.setVisibility(GONE);
			}
		} else {
			passwordButton.setVisibility(INVISIBLE);
			betButton.setVisibility(INVISIBLE);
			if (type == 2) {
				setTimeButton.setVisibility(INVISIBLE);
			} else {
				setTimeButton.setVisibility(GONE);
			}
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
			// Draw collapses when hidden, unlike the other masked buttons, which only go
			// INVISIBLE.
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
				visibleFlags = 1 | 2 | 16;
				break;
			case 2:
				visibleFlags = 1 | 2 | 16;
				break;
			case 3:
				// State 3 replaces invite with surrender and draw. Values outside 1 to 5 keep the
				// previous mask but still store the state, which changes password and bet on
				// redraw.
				visibleFlags = 1 | 2 | 4 | 8;
				break;
			case 4:
				visibleFlags = 1 | 2 | 16;
				break;
			case 5: 
				visibleFlags = 1 | 2 | 16;
				break;
		}
		updateVisibility();
	}
}
