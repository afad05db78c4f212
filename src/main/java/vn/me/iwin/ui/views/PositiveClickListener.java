/*
 * Positive-button click handler: if the builder has a positiveListener, it calls that listener
 * with BUTTON_POSITIVE.
 */
package vn.me.iwin.ui.views;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements android.view.View.OnClickListener {

	private final CustomDialog dialog;

	private CustomDialogBuilder builder;

	PositiveClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (builder.positiveListener != null) {
			builder.positiveListener.onClick(dialog,
					DialogInterface.BUTTON_POSITIVE);
		}
		// Dismisses even when no listener is set.
		dialog.dismiss();
	}
}
