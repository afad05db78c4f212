/*
 * Retries a login step with the name typed earlier. It copies pendingText into userName, then
 * either starts a SyncThread behind a loading indicator or, when recoverSmsInfo is set, sends the
 * password-recovery SMS.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;

final class LoginRetryDialogListener
        implements android.content.DialogInterface.OnClickListener
{
    final LoginScreen screen;

    LoginRetryDialogListener(LoginScreen loginscreen)
    {
        screen = loginscreen;
    }

    public final void onClick( DialogInterface dialoginterface, int i)
    {
        screen.userName = screen.pendingText;
        if(screen.recoverSmsInfo == null)
        {
            screen.showLoading();
            (new SyncThread(this)).start();
        } else
        {
            screen.sendRecoverPasswordSms();
        }
    }
}
