/*
 * Builds the dialog once, in the constructor, and then forwards show, dismiss and isShowing to
 * that same instance; setMessage changes only the message text.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import vn.me.iwin.R;

/**
 * Wraps a CustomDialog whose custom view is the progress_dialog layout. Whether it can be cancelled
 * is fixed at construction.
 */
public final class LoadingDialog
{
    private ProgressBar progressBar;
    private TextView messageView;
    private CustomDialog dialog;

    public LoadingDialog(Context context, boolean cancelable)
    {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        // Inflated without a parent, because the view is handed to the builder as the dialog's
        // whole custom content.
        View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        this.messageView = (TextView) view.findViewById(R.id.message);
        builder.setCancelable(cancelable);
        builder.setCustomView(view);
        this.dialog = builder.create();
    }

    /**
     * The text view belongs to the dialog's view, so the message can be set before or while the
     * dialog shows.
     */
    public final void setMessage(CharSequence text)
    {
        messageView.setText(text);
    }

    public final boolean isShowing()
    {
        return dialog.isShowing();
    }

    public final void show()
    {
        dialog.show();
    }

    public final void dismiss()
    {
        dialog.dismiss();
    }
}
