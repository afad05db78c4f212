/*
 * Checks the user name typed into the dialog. An empty name or one containing a space shows a
 * toast and returns without opening dialog 6. Any other name closes dialog 3 and shows dialog 6.
 */
package vn.me.iwin.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import vn.me.iwin.R;

final class UsernameDialogListener
        implements android.content.DialogInterface.OnClickListener
{

    private LoginScreen screen;
    private final EditText usernameInput;

    UsernameDialogListener(LoginScreen loginscreen, EditText edittext)
    {
        super();
        screen = loginscreen;
        usernameInput = edittext;
    }

    public final void onClick( DialogInterface dialoginterface, int i)
    {
        // The text is saved to pendingText before it is checked, so it is kept even when rejected;
        // LoginRetryDialogListener later copies it into userName.
        screen.pendingText = usernameInput.getText().toString();
        if(screen.pendingText.length() == 0 || screen.pendingText.contains(" "))
        {
            Toast.makeText(screen, R.string.login_username_invalid, Toast.LENGTH_LONG).show();
            return;
        } else
        {
            screen.dismissDialog(3);
            screen.showDialog(6);
            return;
        }
    }
}
