/*
 * On a row tap, takes the game id from the adapter. A positive id is stored as the activity's
 * gameCode, which GameListActivityHandler later matches. Loading is then shown and the id sent.
 * Zero or negative ids do nothing.
 */
package vn.me.iwin.ui;

import android.view.View;
import android.widget.AdapterView;

import vn.me.iwin.net.GameClient;

final class GameListItemClickListener implements AdapterView.OnItemClickListener {

    private GameListActivity activity;

    GameListItemClickListener(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        byte gameId = activity.gameAdapter.getGameType(position);
        if (gameId > 0) {
            activity.gameCode = gameId;
            activity.showLoading();
            GameClient.sendByteSingle(gameId);
        }
    }

}
