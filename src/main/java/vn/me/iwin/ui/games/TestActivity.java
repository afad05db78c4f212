/*
 * An activity that only inflates the Co Tuong board layout, with no listeners or state set up.
 */
package vn.me.iwin.ui.games;

import android.app.Activity;
import android.os.Bundle;

import vn.me.iwin.R;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.co_tuong_board_layout);
	}
}
