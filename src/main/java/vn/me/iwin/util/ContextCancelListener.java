package vn.me.iwin.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Keeps the context only to pass it to AppUtils.openLoginScreen when the dialog is cancelled.
 */
final class ContextCancelListener implements DialogInterface.OnCancelListener {

	private final Context context;
	
	ContextCancelListener(Context context) {
		this.context = context;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		AppUtils.openLoginScreen(context);
	}

}
