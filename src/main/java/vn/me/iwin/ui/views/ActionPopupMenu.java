/*
 * Builds a popup menu anchored to a view. The constructor inflates the popup layout and caches its
 * two arrows, the scroll view and the row container. Rows come either straight from addTrack, or
 * from PopupMenuItem objects queued with addItem and turned into rows by rebuildItems.
 * showAtAnchor and updatePosition place the popup the same way: measure it, pick an x that keeps
 * it on screen, put it on the side of the anchor with more room, and cap the scroll view's height
 * if the popup does not fit. They then point the arrow at the anchor and choose an animation
 * before showing.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.me.iwin.R;

public final class ActionPopupMenu extends PopupWindowBase
{
    /**
     * Items queued by addItem; they only become visible rows when rebuildItems runs.
     */
    private ArrayList menuItems;
    private final Context context;
    private final LayoutInflater inflater;
    private final View popupView;
    private final ImageView arrowDown;
    private final ImageView arrowUp;
    /**
     * Selects the branch in applyAnimation: 1 to 4 fix the left, right, center or reflect styles,
     * and 5 picks one from the arrow's position; the constructor sets it to 5 and nothing in this
     * class changes it.
     */
    private int animationStyle;
    /**
     * Container inside the popup layout that receives every row, from both addTrack and
     * rebuildItems.
     */
    private ViewGroup tracksLayout;
    /**
     * Its height is overwritten during placement when the measured popup would not fit beside the
     * anchor.
     */
    private ScrollView scrollView;

    public ActionPopupMenu(View anchor)
    {
        super(anchor);
        this.menuItems = new ArrayList();
        this.context = anchor.getContext();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = (ViewGroup) this.inflater.inflate(R.layout.popup, null);
        this.arrowDown = (ImageView) this.popupView.findViewById(R.id.arrow_down);
        this.arrowUp = (ImageView) this.popupView.findViewById(R.id.arrow_up);
        setContentView(this.popupView);
        this.tracksLayout = (ViewGroup) this.popupView.findViewById(R.id.tracks);
        this.scrollView = (ScrollView) this.popupView.findViewById(R.id.scroller);
        animationStyle = 5;
    }

    /**
     * Shows the arrow with id arrowId and sets its left margin so that its center lies requestedX
     * from the popup's left edge; e.g. requestedX 100 with an arrow 20 wide gives a margin of 90.
     * Both arrows are centered using the up arrow's measured width, and the other arrow is made
     * INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private void updateArrow(int arrowId, int requestedX)
    {
        View showArrow = arrowId == R.id.arrow_up ? arrowUp : arrowDown;
        View hideArrow = arrowId == R.id.arrow_up ? arrowDown : arrowUp;
        int arrowWidth = arrowUp.getMeasuredWidth();
        showArrow.setVisibility(View.VISIBLE);
        ((ViewGroup.MarginLayoutParams) showArrow.getLayoutParams()).leftMargin = requestedX - arrowWidth / 2;
        hideArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * anchorAbove true picks the PopUpMenu styles and false the PopDownMenu styles; a style value
     * outside 1 to 5 leaves the window's animation unchanged.
     */
    private void applyAnimation(int screenWidth, int anchorCenterX, boolean anchorAbove)
    {
        int arrowWidth = arrowUp.getMeasuredWidth();
        // i is the arrow's left edge in screen x, since anchorCenterX is the anchor's center on
        // screen; only case 5 reads it.
        int i = anchorCenterX - arrowWidth / 2;
        switch (animationStyle) {
            case 1:
                popupWindow.setAnimationStyle(anchorAbove ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                break;

            case 2:
                popupWindow.setAnimationStyle(anchorAbove ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                break;

            case 3:
                popupWindow.setAnimationStyle(anchorAbove ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                break;

            case 4:
                popupWindow.setAnimationStyle(anchorAbove ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
                break;
            case 5:
                // choose the animation by where the arrow sits across the screen
                if (i <= screenWidth / 4) {
                    popupWindow.setAnimationStyle(anchorAbove ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                } else if (i > screenWidth / 4 && i < screenWidth / 4 * 3) {
                    popupWindow.setAnimationStyle(anchorAbove ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                } else {
                    popupWindow.setAnimationStyle(anchorAbove ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                }
                break;
        }
    }

    public final void addItem(PopupMenuItem item)
    {
        menuItems.add(item);
    }

    /**
     * Adds a caller-built view as a row, made focusable and clickable like the rows from
     * rebuildItems.
     */
    public final void addTrack(View track)
    {
        track.setFocusable(true);
        track.setClickable(true);
        tracksLayout.addView(track);
    }

    public final void showAtAnchor()
    {
        show();

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        // Anchor bounds in screen coordinates; e.g. an anchor at (40, 300) sized 100 by 50 gives
        // Rect(40, 300, 140, 350).
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The popup is measured before it is shown so that its width and height can drive the x
        // and y choice below.
        popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = popupView.getMeasuredHeight();

        int rootWidth = popupView.getMeasuredWidth();

        // The default display's size serves as the screen bounds for all edge checks.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        int xPos;

        // If the popup would run past the right edge, its right edge is lined up with the anchor's
        // right edge; e.g. screen 480, anchor left 400 and width 60, popup 200 wide: 600 exceeds
        // 480, so x = 400 - (200 - 60) = 260.
        if (anchorRect.left + rootWidth > screenWidth) {
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
        } else {
            // A popup narrower than the anchor is centered on it; otherwise it starts at the
            // anchor's left edge.
            if (anchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - rootWidth / 2;
            } else {
                xPos = anchorRect.left;
            }
        }
        // The popup goes above when there is more screen above the anchor's top than below its
        // bottom; a tie places it below.
        boolean anchorIsAbove = anchorRect.top > screenHeight - anchorRect.bottom;

        int yPos;
        if (anchorIsAbove) {
            // If the popup is taller than the space above, it is pinned at y 15 and the scroll
            // view's height becomes the anchor's top minus the anchor's height.
            if (rootHeight > anchorRect.top) {
                yPos = 15;
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                params.height = anchorRect.top - anchor.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            // Below the anchor, the popup starts at the anchor's bottom, and the scroll view is
            // capped to the space left beneath it.
            yPos = anchorRect.bottom;
            if (rootHeight > screenHeight - anchorRect.bottom) {
                ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                layoutParams.height = screenHeight - anchorRect.bottom;
            }
        }
        // The arrow gets the anchor's center relative to the popup's left edge, e.g. center 90 and
        // x 40 give 50; a popup above the anchor uses the down arrow.
        updateArrow(anchorIsAbove ? R.id.arrow_down : R.id.arrow_up, anchorRect.centerX() - xPos);
        applyAnimation(screenWidth, anchorRect.centerX(), anchorIsAbove);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * Repeats the placement of showAtAnchor step for step, re-reading where the anchor is now on
     * screen, and shows the popup at the new result.
     */
    public final void updatePosition()
    {
        show();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = popupView.getMeasuredHeight();

        int rootWidth = popupView.getMeasuredWidth();

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        int xPos;

        if (anchorRect.left + rootWidth > screenWidth) {
            xPos = anchorRect.left - (rootWidth - anchor.getWidth());
        } else {
            if (anchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - rootWidth / 2;
            } else {
                xPos = anchorRect.left;
            }
        }
        boolean anchorIsAbove = anchorRect.top > screenHeight - anchorRect.bottom;

        int yPos;

        if (anchorIsAbove) {
            if (rootHeight > anchorRect.top) {
                yPos = 15;
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                params.height = anchorRect.top - anchor.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            yPos = anchorRect.bottom;
            if (rootHeight > screenHeight - anchorRect.bottom) {
                ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                layoutParams.height = screenHeight - anchorRect.bottom;
            }
        }

        updateArrow(anchorIsAbove ? R.id.arrow_down : R.id.arrow_up, anchorRect.centerX() - xPos);
        applyAnimation(screenWidth, anchorRect.centerX(), anchorIsAbove);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

    }

    /**
     * Inflates one action_item row per queued item, in queue order, and appends it. A null label
     * leaves the layout's default title, and a null listener leaves the row without one. Existing
     * rows are not removed, so each call appends another copy of every item.
     */
    public final void rebuildItems()
    {
        for (int i = 0; i < menuItems.size(); i++) {
            String text = ((PopupMenuItem) menuItems.get(i)).getLabel();
            android.view.View.OnClickListener clickListener = ((PopupMenuItem) menuItems.get(i)).getClickListener();
            LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.action_item, null);
            TextView itemText = (TextView) itemLayout.findViewById(R.id.title);
            if (text != null) {
                itemText.setText(text);
            }
            if (clickListener != null) {
                itemLayout.setOnClickListener(clickListener);
            }
            itemLayout.setFocusable(true);
            itemLayout.setClickable(true);
            tracksLayout.addView(itemLayout);
        }
    }
}
