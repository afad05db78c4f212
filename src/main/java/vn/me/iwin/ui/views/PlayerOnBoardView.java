/*
 * Shows one player's seat: avatar, a status icon, name, money and level. Two XML attributes pick a
 * seat position (0 to 3) and a mode. Mode 0 sets avatar padding, background and gravity per
 * position. Mode 1 recolours the texts and hides the icon and level, and every icon setter returns
 * without effect in mode 1. setPlayerStatus, setReady, setHost and bindPlayer share the one
 * readyIcon, so the last call decides its image and visibility.
 */
package vn.me.iwin.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.me.iwin.R;
import vn.me.iwin.model.Profile;
import vn.me.iwin.model.RectInfo;
import vn.me.iwin.util.AppUtils;

public class PlayerOnBoardView extends LinearLayout {
	private ImageView avatarView;
	private ImageView readyIcon;
	private TextView usernameView;
	private TextView moneyView;
	private TextView levelView;

	private Context context;
	private LinearLayout infoLayout;
	private int position;
	private int mode;

	public PlayerOnBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.player_on_board_layout, this);
		avatarView = (ImageView) findViewById(R.id.player_on_board_avatar);
		readyIcon = (ImageView) findViewById(R.id.player_on_board_ready);
		usernameView = (TextView) findViewById(R.id.player_on_board_username);
		moneyView = (TextView) findViewById(R.id.player_on_board_money);
		levelView = (TextView) findViewById(R.id.player_on_board_level);
		infoLayout = (LinearLayout) findViewById(R.id.player_on_board_info);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerOnBoard);
		// The remainders keep position in 0 to 3 and mode in 0 to 1 for non-negative values; for
		// example, 5 gives seat 1. A negative value gives a negative remainder in Java and matches
		// no case.
		position = (a.getInt(0, 0)) % 4;
		mode = a.getInt(1, 0) % 2;
		a.recycle();

		switch (mode) {
		case 0: {
			// The base padding is 14dp. Sides facing the board edge get half; for example, seat 1
			// pads left and top by 7dp and right and bottom by 14dp.
			int padding = AppUtils.dpToPx(14.0F, context.getResources());
			switch (position) {
			case 0:
				avatarView.setPadding(padding, 0, padding, padding);
				avatarView.setBackgroundResource(R.drawable.ghe_duoi);
				setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
				break;
			case 1:
				avatarView.setPadding(padding / 2, padding / 2, padding, padding);
				avatarView.setBackgroundResource(R.drawable.ghe_phai);
				setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				infoLayout.setGravity(Gravity.RIGHT);
				break;
			case 2:
				avatarView.setPadding(padding, padding / 2, padding, padding / 2);
				avatarView.setBackgroundResource(R.drawable.ghe_tren);
				setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
				break;
			case 3:
				avatarView.setPadding(padding, padding / 2, padding / 2, padding);
				avatarView.setBackgroundResource(R.drawable.ghe_trai);
				setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				break;
			}
			break;
		}
		case 1:
			int green = Color.GREEN;
			usernameView.setTextColor(green);
			int yellow = getResources().getColor(R.color.yellow_gold);
			moneyView.setTextColor(yellow);
			readyIcon.setVisibility(GONE);
			levelView.setVisibility(GONE);
			break;
		}

	}

	/**
	 * Statuses 0 and 4 share one image. Any other value, including -1, leaves the icon untouched.
	 */
	public final void setPlayerStatus(int status) {
		if (mode != 1) {
			switch (status) {
			case 2:
				readyIcon.setVisibility(VISIBLE);
				readyIcon.setImageResource(R.drawable.p2);
				break;
			case 3:
				readyIcon.setVisibility(VISIBLE);
				readyIcon.setImageResource(R.drawable.p3);
				break;
			case 1:
				readyIcon.setVisibility(VISIBLE);
				readyIcon.setImageResource(R.drawable.p1);
				break;
			case 0:
			case 4:
				readyIcon.setVisibility(VISIBLE);
				readyIcon.setImageResource(R.drawable.p0);
				break;
			}
		}
	}

	public final void setMoney(String money) {
		moneyView.setText(money);
	}

	/**
	 * Uses left and bottom of the rect; for example, left 5 and bottom 30 give "Level 5+30%".
	 */
	public final void setLevelInfo(RectInfo rectInfo) {
		levelView.setText("Level " + rectInfo.left + "+" + rectInfo.bottom + "%");
	}

	public final void bindPlayer(Profile player) {
		usernameView.setText(player.name);
		moneyView.setText(player.moneyText);
		// The level line comes from score. A status of -1 then changes only the icon's
		// visibility, and any other status replaces its image.
		this.setLevelInfo(player.score);
		// The cast requires the view to be created with an Activity context, or it throws
		// ClassCastException.
		AppUtils.loadImageInto((Activity) context, player.avatarId, avatarView);
		if (mode != 1) {
			if (player.status == -1) {
				if (player.online)
					readyIcon.setVisibility(VISIBLE);
				else
					readyIcon.setVisibility(INVISIBLE);
			} else {
				setPlayerStatus(player.status);
			}
		}
	}

	/**
	 * Passing false hides the icon whatever it showed, including a host crown.
	 */
	public final void setReady(boolean ready) {
		if (mode != 1) {
			if (ready) {
				readyIcon.setImageResource(R.drawable.ready_icon);
				readyIcon.setVisibility(View.VISIBLE);
			} else {
				readyIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	public final void setLevel(String level) {
		levelView.setText(level);
	}

	/**
	 * A non-host only swaps the image to the ready icon and keeps the current visibility, so a
	 * hidden icon stays hidden.
	 */
	public final void setHost(boolean host) {
		if (mode != 1) {
			if (host) {
				readyIcon.setVisibility(View.VISIBLE);
				readyIcon.setImageResource(R.drawable.crown_icon);
			} else
				readyIcon.setImageResource(R.drawable.ready_icon);
		}
	}
}
