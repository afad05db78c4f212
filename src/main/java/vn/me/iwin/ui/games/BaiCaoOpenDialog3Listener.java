/*
 * Click handler that opens dialog 3 on the BaiCaoBoardActivity it was built with, then dismisses
 * that activity's settingMenu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class BaiCaoOpenDialog3Listener implements View.OnClickListener {
	private BaiCaoBoardActivity activity;

	BaiCaoOpenDialog3Listener(BaiCaoBoardActivity baiCaoBoardActivity) {
		activity = baiCaoBoardActivity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.showDialog(3);
		activity.settingMenu.dismiss();
	}
}
