/*
 * Starts the register-by-SMS flow on the login screen when any button of the dialog is clicked.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;

final class LoginDialogListener
        implements android.content.DialogInterface.OnClickListener
{

    private LoginScreen screen;

    LoginDialogListener(LoginScreen loginscreen)
    {
        screen = loginscreen;
    }

    public final void onClick( DialogInterface dialoginterface, int i)
    {
        screen.sendRegisterSms();
    }
}
