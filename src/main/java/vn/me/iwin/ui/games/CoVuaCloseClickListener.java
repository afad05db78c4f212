/*
 * Any button of the attached dialog calls sendChat on the CoVua board activity. Which button was
 * pressed is ignored.
 */
package vn.me.iwin.ui.games;

import android.content.DialogInterface;

final class CoVuaCloseClickListener implements DialogInterface.OnClickListener {
	private CoVuaBoardActivity activity;

	CoVuaCloseClickListener(final CoVuaBoardActivity boardActivity) {
		activity = boardActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		activity.sendChat();
	}
}
