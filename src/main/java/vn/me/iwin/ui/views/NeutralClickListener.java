/*
 * Neutral-button click handler: if the builder has a neutralListener, it calls that listener with
 * BUTTON_NEUTRAL.
 */
package vn.me.iwin.ui.views;

import android.content.DialogInterface;
import android.view.View;

final class NeutralClickListener implements android.view.View.OnClickListener {

	private final CustomDialog dialog;

	private CustomDialogBuilder builder;

	NeutralClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (builder.neutralListener != null) {
			builder.neutralListener.onClick(dialog,
					DialogInterface.BUTTON_NEUTRAL);
		}
		// Dismisses even when no listener is set.
		dialog.dismiss();
	}
}
