/*
 * Lets message callbacks drive the Bai Cao chat UI: hiding closes the emoticon menu, and showing
 * reveals the chat area and adds text to its input.
 */
package vn.me.iwin.ui.games;

import android.view.View;

import vn.me.iwin.policy.MessageView;

final class BaiCaoMessageListener implements MessageView {
    private BaiCaoBoardActivity activity;

    BaiCaoMessageListener(BaiCaoBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void hideMessage() {
        activity.emoticonsMenu.dismiss();
    }

    @Override
    public final void showMessage(String message) {
        activity.chatLayout.setVisibility(View.VISIBLE);
        // The text is appended, not replaced, so "hi" followed by "yo" leaves "hiyo" in the input.
        activity.chatInput.append(message);
    }
}
