/*
 * On message 41, finishes a password change: closes the progress dialog and stores the new
 * password text in Session.sessionId. It also saves that text to preferences when login data is
 * remembered, shows a success toast and closes the screen.
 */
package vn.me.iwin.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;

final class ChangePasswordHandler extends Handler
{

    private ChangePasswordActivity activity;

    ChangePasswordHandler(ChangePasswordActivity changepasswordactivity)
    {
        activity = changepasswordactivity;
    }

    public final void handleMessage(Message message)
    {
        if(message.what == 41)
        {
            activity.progressDialog.dismiss();
            Session.sessionId = activity.newPassword.getText().toString();
            if(activity.settings.getBoolean("remember_login_data", false))
                activity.settings.edit().putString("remembered_login_password", Session.sessionId).commit();
            Toast.makeText(activity.getBaseContext(), R.string.change_password_successful, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
