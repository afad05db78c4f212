package vn.me.iwin.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Keeps the context only to pass it to AppUtils.openLoginScreen when the dialog is dismissed.
 */
final class ContextDismissListener implements DialogInterface.OnDismissListener {

	private final Context context;
	
	ContextDismissListener(Context context) {
		this.context = context;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		AppUtils.openLoginScreen(context);		
	}

}
