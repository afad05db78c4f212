/*
 * Sits between a dialog's list and the builder's item listener: a tap dismisses the dialog first,
 * then passes parent, view, position and id on unchanged.
 */
package vn.me.iwin.ui.views;

import android.view.View;
import android.widget.AdapterView;

final class DialogItemClickListener implements AdapterView.OnItemClickListener {

    private final CustomDialog dialog;
    private CustomDialogBuilder builder;

    DialogItemClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View convert, int index, long id) {
        dialog.dismiss();
        // The builder's listener is read when the click happens, so it must be set by then.
        builder.itemListener.onItemClick(parent, convert, index, id);
    }
}
