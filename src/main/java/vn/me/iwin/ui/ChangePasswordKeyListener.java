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
        String curPass = activity.currentPasswordInput.getText().toString();
        String newPass = activity.newPasswordInput.getText().toString();
        String newPass2 = activity.confirmPasswordInput.getText().toString();
        if(TextUtils.isEmpty(curPass) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(newPass2))
            activity.submitButton.setEnabled(false);
        else
            activity.submitButton.setEnabled(true);
        return false;
    }
}
