/*
 * Turns a click on one of four promotion buttons into a piece code and reports it to moveListener,
 * if one is set. The promotion dialog is dismissed in every case.
 */
package vn.me.iwin.ui.views;

import android.view.View;

import vn.me.iwin.R;

final class PromotionClickListener implements View.OnClickListener
{
    private CoVuaOnBoardView board;

    PromotionClickListener(CoVuaOnBoardView view)
    {
        this.board = view;
    }

    @Override
    public final void onClick(View v)
    {
        int piece = 0;
        switch (v.getId()) {
            case R.id.radio_n:
                piece = 1;
                break;

            case R.id.radio_b:
                piece = 2;
                break;

            case R.id.radio_r:
                piece = 3;
                break;

            case R.id.radio_q:
                piece = 4;
                break;
        }
        // radio_n gives 1, radio_b 2, radio_r 3, radio_q 4, and any other id 0; when isRedSide is
        // false, 6 is added, so radio_q gives 10.
        if (!board.isRedSide) {
            piece += 6;
        }
        if (board.moveListener != null) {
            board.moveListener.onSelected(piece);
        }
        board.promotionDialog.dismiss();
    }
}
