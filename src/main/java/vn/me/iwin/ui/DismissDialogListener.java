/*
 * Closes the login screen's dialog with id 3 when any button of the dialog is clicked, whichever
 * button it is.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;

final class DismissDialogListener
        implements android.content.DialogInterface.OnClickListener
{

    private LoginScreen screen;

    DismissDialogListener(LoginScreen loginscreen)
    {
        screen = loginscreen;
    }

    public final void onClick( DialogInterface dialoginterface, int i)
    {
        screen.dismissDialog(3);
    }
}
