/*
 * Dialog with the app's Dialog style, built by CustomDialogBuilder.
 */
package vn.me.iwin.ui.views;

import android.app.Dialog;
import android.content.Context;

import vn.me.iwin.R;

public final class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}
}
