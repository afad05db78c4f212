package vn.me.iwin.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.me.iwin.R;

/**
 * This view displays content with pull to refresh support. User can pull down and release to start a
 * refresh process.
 */
public class PullToRefreshView extends FrameLayout {


	/**
	 * Holds the user content, drawn below the header inside this frame.
	 */
	LinearLayout contentContainer; // Container holding the user content
	View content; // User content to display

	// Refresh indicator
	FrameLayout headerView; // The frame holding the refresh indicator
	/**
	 * Taken once from the header's measured height in onLayout; zero until then.
	 */
	int headerHeight; // The height of refresher
	TextView statusText;

	int touchSlop;

	boolean isRefreshingFlag;
	boolean loading;
	boolean refreshing;
	boolean pendingRefresh;
	boolean callbackDone;
	int refreshTextRes;
	int minHeight;
	/**
	 * Only ever grows, in scrollContent; nothing here resets it.
	 */
	int maxScrollOffset;    // Largest scroll offset reached so far

	private boolean initialized = false;

	// Internal states
	boolean contentAttached = false;
	boolean pullEnabledFlag = false;
	boolean enabled = true;

	RefreshListener listener;
	Runnable refreshCallback;
	int scrollOffset;
	ArrayList scrollableIds;

	private Handler refreshHandler = new PullToRefreshStateHandler(this);

	private View.OnTouchListener touchListener = new PullToRefreshTouchListener(this);

	// Constants and interpolation
	int animStart;
	int animTarget;
	int animFrame;
	int animFrameCount;
	private final int animDuration = 300;
	private final int dragFactor = 10;
	private Interpolator interpolator = new AnticipateOvershootInterpolator();

	Handler animHandler = new PullToRefreshScrollHandler(this);
	private View touchCatcher;
	private final int stateIdle = 0;
	private final int stateLoading = 1;
	private final int stateDone = 2;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		touchCatcher = new View(context);
		touchCatcher.setBackgroundColor(Color.TRANSPARENT);
		touchCatcher.setOnTouchListener(touchListener);

		contentContainer = new LinearLayout(context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.requestDisallowInterceptTouchEvent(true);

		LayoutInflater inflater = LayoutInflater.from(context);
        headerView = (FrameLayout) inflater.inflate(R.layout.pull_down_refresher_loading, null);

		statusText = (TextView) headerView.findViewById(R.id.refreshing_text);

		// Order sets the stacking: container, then header, then the transparent touch catcher
		// last, so the catcher is drawn on top and gets touches first.
		rearrangeViews();
	}

	private float interpolate(float num) {
		return interpolator.getInterpolation(num);
	}

	/**
	 * Returns a copy of the event moved up by the header height, never above the top edge.
	 */
	MotionEvent obtainShiftedEvent(MotionEvent event) {
		// Example: with headerHeight 100, y = 150 becomes 50 and y = 40 is clamped to 0.
		float shiftedY = event.getY() - headerHeight;
		float y = shiftedY < 0.0F ? 0.0F : shiftedY;
		return MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX(), y,
				event.getPressure(), event.getSize(), event.getMetaState(), event.getXPrecision(),
				event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags());
	}

	/**
	 * Checks the registered scrollable views of the content; pulling is allowed only when every one found
	 * is scrolled to its top.
	 */
	boolean isContentAtTop(ArrayList ids) {
		// Stays false when no id resolves to a view, so pulling is then refused.
		boolean atTop = false;
		for (Integer id : (ArrayList<Integer>) ids) {
			View view = content.findViewById(id);
			if (view == null) {
				continue;
			}
			atTop = true;
			if (view instanceof ListView) {
				ListView list = (ListView) view;
				if (list.getChildCount() > 0 && list.getFirstVisiblePosition() == 0
						&& list.getChildAt(0).getTop() == 0) {
					continue;
				}
				atTop = false;
			} else if (view instanceof GridView) {
				GridView grid = (GridView) view;
				if (grid.getChildCount() > 0 && grid.getFirstVisiblePosition() == 0
						&& grid.getChildAt(0).getTop() == grid.getListPaddingTop()) {
					continue;
				}
				atTop = false;
			} else if (view instanceof EditText) {
				atTop = false;
			} else if (view instanceof ScrollView) {
				atTop = false;
			} else {
				// View types not listed here do not affect the result.
				if (!(view instanceof Gallery)) {
					continue;
				}
				atTop = false;
			}
			// The first view that blocks pulling ends the search with false.
			break;
		}
		return atTop;
	}

	final void rearrangeViews() {
		ViewGroup parent = (ViewGroup) contentContainer.getParent();

		if (parent != null) {
			parent.removeView(contentContainer);
		}
		// -1 is MATCH_PARENT and -2 is WRAP_CONTENT. Each view is detached from any old parent
		// first, because addView throws if the child already has one.
		addView(contentContainer, -1, -1);

		if (headerView != null) {
			parent = (ViewGroup) headerView.getParent();
			if (parent != null) {
				parent.removeView(headerView);
			}
			addView(headerView, -1, -2);
		}

		if (content != null) {
			parent = (ViewGroup) content.getParent();
			if (parent != null) {
				parent.removeView(content);
			}
			contentContainer.addView(content, -1, -1);
			contentAttached = true;
		}
		parent = (ViewGroup) touchCatcher.getParent();
		if (parent != null) {
			parent.removeView(touchCatcher);
		}
		addView(touchCatcher, -1, -1);
	}

	/**
	 * Scrolls content and header by the given amount, keeping the pull distance between zero and twice the
	 * header height.
	 */
	void scrollContent(int delta) {
		// scrollOffset is zero or negative, negative meaning pulled down, and is kept within [-2 *
		// headerHeight, 0]. Example: headerHeight 50, offset -80, delta -30 gives -110, so the
		// views move only by -20 and the offset is clamped to -100.
		int newOffset = scrollOffset + delta;
		if (newOffset < 0) {
			if (Math.abs(newOffset) <= headerHeight * 2) {
				contentContainer.scrollBy(0, delta);
				headerView.scrollBy(0, delta);
				scrollOffset = newOffset;
			} else {
				if (Math.abs(scrollOffset) < headerHeight * 2) {
					contentContainer.scrollBy(0, Math.abs(scrollOffset) - headerHeight * 2);
					headerView.scrollBy(0, Math.abs(scrollOffset) - headerHeight * 2);
				}
				scrollOffset = -headerHeight * 2;
			}
		} else {
			// Any result of zero or more snaps back to zero by undoing the whole current offset.
			if (scrollOffset < 0) {
				contentContainer.scrollBy(0, -scrollOffset);
				headerView.scrollBy(0, -scrollOffset);
			}
			scrollOffset = 0;
		}
		if (Math.abs(scrollOffset) > maxScrollOffset) {
			maxScrollOffset = Math.abs(scrollOffset);
		}
	}

	/**
	 * Switch to refreshing state.
	 */
	final void startRefreshing() {
		animHandler.removeMessages(2);
		// This guard makes repeated calls start only one RefreshThread.
		if (!isRefreshingFlag) {
			isRefreshingFlag = true;
			refreshTextRes = R.string.pull_down_refresh_loading;
			statusText.setText(getContext().getString(R.string.pull_down_refresh_loading));
			new RefreshThread(this).start();
		}
	}

	void markRefreshing() {
		if (!refreshing) {
			refreshing = true;
		}
	}

	/**
	 * Takes the pull offset from where the header stands: its scroll is one header height plus the offset.
	 */
	final void updateScrollState() {
		scrollOffset = headerView.getScrollY() - headerHeight;
	}

	/**
	 * Starts a new touch: the pull of the last gesture is forgotten and the offset is read again.
	 */
	final void resetTouchState() {
		maxScrollOffset = 0;
		updateScrollState();
	}

	/**
	 * Ends a running header animation at once with its last frame, so the header never stays half shown
	 * and the end of the animation still runs.
	 */
	final void stopScrolling() {
		if (animHandler.hasMessages(0)) {
			animHandler.removeMessages(0);
			animFrame = animFrameCount;
			animHandler.handleMessage(animHandler.obtainMessage(0));
		}
	}

	/**
	 * Called when the header has retracted after finishRefresh; the next pull may refresh again.
	 */
	final void runLoadingAnimation() {
		loading = false;
	}

	/**
	 * Prepares the animation that scrolls back after the user releases the view.
	 */
	final void startReleaseAnimation() {
		animFrame = 0;
		animFrameCount = 30;
		// Pull distance past the header. Example: headerHeight 60 and scrollOffset -100 give 40,
		// which is at least 30, so a refresh starts. With -50 the value is -10, so the header
		// slides back to -60.
		animStart = -(scrollOffset + headerHeight);
		// After finishRefresh, loading is set, so the header always retracts from 0 whatever the
		// pull was.
		if (loading) {
			animStart = 0;
			animTarget = -headerHeight;
		} else if (animStart >= headerHeight / 2) {
			animTarget = 0;
			pendingRefresh = true;
			startRefreshing();
		} else {
			animTarget = -headerHeight;
		}
	}

	/**
	 * Returns the interpolated offset of the current animation frame and advances to the next frame.
	 */
	int nextAnimationOffset() {
		// The caller decides when to stop, since animFrame is never bounded here. The
		// anticipate-overshoot curve can leave 0..1, so offsets briefly pass start and target.
		// Example: start 40, target -60, frame 15 of 30 gives 40 - 0.5 * 100 = -10.
		float frameCount = animFrameCount;
		float progress = animFrame / frameCount;
		int offset;
		if (animTarget < animStart) {
			int start = animStart;
			float distance = Math.abs(animTarget - animStart);
			offset = start - (int) (interpolate(progress) * distance);
		} else {
			int start = animStart;
			float distance = Math.abs(animTarget - animStart);
			offset = (int) (interpolate(progress) * distance) + start;
		}
		animFrame++;
		return offset;
	}

	/**
	 * Signal that refresh operation is finished, switch back to default state.
	 */
	public final void finishRefresh() {
		animHandler.removeMessages(1);
		// Does nothing unless a refresh is in progress. Setting loading makes
		// startReleaseAnimation take the retract branch.
		if (isRefreshingFlag) {
			refreshTextRes = 0;
			statusText.setText("");
			loading = true;
			isRefreshingFlag = false;
			startReleaseAnimation();
			animHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Sets the content shown below the refresh indicator, if none was set yet.
	 */
	public final void setContentView(View view) {
		// Only the first view set is kept; later calls are ignored.
		if (content == null) {
			content = view;
			contentAttached = false;
			if (contentContainer.getChildCount() > 1) {
				contentContainer.removeViewAt(1);
			}
			ViewGroup parent = (ViewGroup) content.getParent();
			if (parent != null) {
				parent.removeView(content);
			}
			contentContainer.addView(content, -1, -1);
			contentAttached = true;
		}
	}

	/**
	 * Sets the callback used for refreshing.
	 */
	public final void setRefreshCallback(Runnable callback) {
		refreshCallback = callback;
		callbackDone = false;
	}

	public final boolean isRefreshing() {
		return isRefreshingFlag;
	}

	@Override
	protected void onLayout(boolean bl, int l, int t, int r, int b) {
		super.onLayout(bl, l, t, r, b);
		// Runs once, and only after the container has been measured with a positive height.
		if (initialized || contentContainer.getMeasuredHeight() <= 0) {
			return;
		}
		// Read before the header is doubled below, so it holds the single height. Twice this is
		// the pull limit in scrollContent.
		headerHeight = headerView.getMeasuredHeight();
		headerView.setLayoutParams(new LayoutParams(headerView.getMeasuredWidth(), headerView.getMeasuredHeight() * 2));
		refreshHandler.sendEmptyMessage(292);
		initialized = true;
		refreshHandler.sendEmptyMessageDelayed(294, 30);
	}

	@Override
	public void setEnabled(boolean on) {
		// Only stores the flag; View's own enabled state is left unchanged.
		enabled = on;
	}
}
