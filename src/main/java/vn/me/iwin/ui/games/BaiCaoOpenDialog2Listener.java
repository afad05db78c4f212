/*
 * Click handler that opens dialog 2 on the BaiCaoBoardActivity it was built with, then dismisses
 * that activity's settingMenu.
 */
package vn.me.iwin.ui.games;

import android.view.View;

final class BaiCaoOpenDialog2Listener implements View.OnClickListener {
	private BaiCaoBoardActivity activity;

	BaiCaoOpenDialog2Listener(BaiCaoBoardActivity baiCaoBoardActivity) {
		activity = baiCaoBoardActivity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.showDialog(2);
		activity.settingMenu.dismiss();
	}
}
