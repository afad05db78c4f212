package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class PhomChatSendListener implements DialogInterface.OnClickListener {
    private PhomBoardActivity activity;

    PhomChatSendListener(PhomBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        // Sends the text of moneyInput as the reply, whichever button was clicked.
        activity.onMessageReply(activity.moneyInput.getText().toString());
    }
}
