/*
 * Confirmation button listener that sends the rank of the ShopActivity's selected item with
 * GameClient.sendShortNoFlush; a row click must have set selectedItem first.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;

import vn.me.iwin.net.GameClient;

final class ShopConfirmListener implements DialogInterface.OnClickListener {
	private ShopActivity activity;
	
	ShopConfirmListener(ShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		GameClient.sendShortNoFlush(activity.selectedItem.rank);
	}
}
