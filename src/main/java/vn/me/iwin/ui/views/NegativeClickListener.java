/*
 * Negative-button click handler: if the builder has a negativeListener, it calls that listener
 * with BUTTON_NEGATIVE.
 */
package vn.me.iwin.ui.views;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements android.view.View.OnClickListener {

	private final CustomDialog dialog;

	private CustomDialogBuilder builder;

	NegativeClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (builder.negativeListener != null) {
			builder.negativeListener.onClick(dialog,
					DialogInterface.BUTTON_NEGATIVE);
		}
		// Dismisses even when no listener is set.
		dialog.dismiss();
	}
}
