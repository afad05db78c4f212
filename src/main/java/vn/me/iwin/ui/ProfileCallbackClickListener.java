/*
 * Reads the dialog's text box and passes its text, which may be empty, to
 * ProfileActivity.updatePhoneNumber, which does the rest. The button index is ignored.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;
import android.widget.EditText;

final class ProfileCallbackClickListener implements DialogInterface.OnClickListener {

    private final EditText input;
    private ProfileActivity activity;

    ProfileCallbackClickListener(ProfileActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString();
        ProfileActivity.updatePhoneNumber(activity, value);
    }

}
