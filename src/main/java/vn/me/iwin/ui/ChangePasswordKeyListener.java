/*
 * On each key event, enables the OK button only while the current, new and confirm password fields
 * all hold text.
 */
package vn.me.iwin.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

final class ChangePasswordKeyListener
        implements android.view.View.OnKeyListener
{

    private ChangePasswordActivity activity;

    ChangePasswordKeyListener(ChangePasswordActivity changepasswordactivity)
    {
        activity = changepasswordactivity;
    }

    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        String curPass = activity.currentPassword.getText().toString();
        String newPass = activity.newPassword.getText().toString();
        String newPass2 = activity.confirmPassword.getText().toString();
        // Only emptiness is checked here.
        if(TextUtils.isEmpty(curPass) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(newPass2))
            activity.okButton.setEnabled(false);
        else
            activity.okButton.setEnabled(true);
        // Returning false leaves the key event to the focused field, so typing still reaches it.
        return false;
    }
}
