/*
 * On each click, flips a MenuBarView's inviteAllowed flag. When the flag becomes true, the expand
 * button is relabelled with the collapse string and icon; otherwise it gets the expand string and
 * icon. updateVisibility is then called so the bar follows the new flag.
 */
package vn.me.iwin.ui.views;

import android.view.View;

import vn.me.iwin.R;

final class MenuBarToggleListener implements View.OnClickListener
{
    private MenuBarView menuBar;

    MenuBarToggleListener(MenuBarView view)
    {
        menuBar = view;
    }

    @Override
    public final void onClick(View v)
    {
        menuBar.inviteAllowed = !menuBar.inviteAllowed;
        if (menuBar.inviteAllowed) {
            menuBar.expandButton.setText(menuBar.getResources().getString(R.string.common_collapse));
            menuBar.expandButton.setTopIcon(R.drawable.collapse);
        } else {
            menuBar.expandButton.setText(menuBar.getResources().getString(R.string.common_expand));
            menuBar.expandButton.setTopIcon(R.drawable.expand);
        }
        menuBar.updateVisibility();
    }
}
