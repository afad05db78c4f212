/*
 * Screen that lists achievements in an expandable list drawn without dividers. Group clicks go to
 * AchievementGroupClickListener, and packets of type 40 are delivered to an AchievementHandler
 * bound to this activity.
 */
package vn.me.iwin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ExpandableListView;

import vn.me.iwin.R;
import vn.me.iwin.policy.IWinActivity;

public class AchievementActivity extends IWinActivity {

	ExpandableListView achievementsList;

	AchievementExpandableAdapter adapter;
	private Handler handler = new AchievementHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievement_layout);
		hideTitleBar();

		achievementsList = (ExpandableListView) findViewById(R.id.achievements_list);
		adapter = new AchievementExpandableAdapter(this, this);

		achievementsList.setAdapter(adapter);
		achievementsList.setDivider(null);
		achievementsList.setOnGroupClickListener(new AchievementGroupClickListener(this));
		
		// Listening starts only after the list view and its adapter exist.
		startListening(new int[] { 40 }, handler);
	}
}
