/*
 * Connects message callbacks to the Co Tuong chat UI: hiding closes the emoticon menu, and showing
 * reveals the chat layout and adds text to chatEditText.
 */
package vn.me.iwin.ui.games;

import android.view.View;

import vn.me.iwin.policy.MessageView;

final class CoTuongMessageListener implements MessageView {
    private CoTuongBoardActivity activity;

    CoTuongMessageListener(CoTuongBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void hideMessage() {
        activity.emoticonsMenu.dismiss();
    }

    @Override
    public final void showMessage(String message) {
        activity.chatLayout.setVisibility(View.VISIBLE);
        // append keeps the existing text, so "ab" followed by "c" gives "abc".
        activity.chatEditText.append(message);
    }
}
