package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class PhomChatSendListener implements DialogInterface.OnClickListener {
    private PhomBoardActivity activity;

    PhomChatSendListener(PhomBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        // Applies the text of moneyInput as the bet, whichever button was clicked.
        PhomBoardActivity.applyBetMoney(activity, activity.moneyInput.getText().toString());
    }
}
