/*
 * Form for changing the account password. onCreate attaches one key listener to all three fields
 * and prepares a loading dialog, and packets of type 41 go to ChangePasswordHandler. onOKClicked
 * validates the input, shows the loading dialog and sends the change through
 * GameClient.sendAccountInfo.
 */
package vn.me.iwin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import vn.me.iwin.R;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.AccountInfo;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.ui.views.LoadingDialog;

public class ChangePasswordActivity extends IWinActivity {

	LoadingDialog progressDialog;
	EditText currentPassword;
	EditText newPassword;
	EditText confirmPassword;
	Button okButton;

	private Handler handler = new ChangePasswordHandler(this);
	private View.OnKeyListener keyListener = new ChangePasswordKeyListener(this);

	public void onCancelClicked(View view) {
	    finish();
	  }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, or Android throws; here it also
		// comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_change_password);
		setTitle(R.string.change_pass_title);
		this.currentPassword = (EditText) findViewById(R.id.change_pass_current_password);
		this.newPassword = (EditText) findViewById(R.id.change_pass_new_password);
		this.confirmPassword = (EditText) findViewById(R.id.change_pass_confirm_new_password);
		this.okButton = (Button) findViewById(R.id.change_pass_ok);
		this.currentPassword.setOnKeyListener(this.keyListener);
		this.newPassword.setOnKeyListener(this.keyListener);
		this.confirmPassword.setOnKeyListener(this.keyListener);
		// The dialog is created once here and dismissed only in onDestroy.
		if (this.progressDialog == null) {
			this.progressDialog = new LoadingDialog(this, false);
			this.progressDialog.setMessage(getText(R.string.change_password_progress));
		}
		startListening(new int[] { 41 },
				this.handler);
		hideTitleBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed so the loading dialog does not outlive the activity's window.
		this.progressDialog.dismiss();
	}

	public void onOKClicked(View view) {
		boolean ok = true;

		String currentPass = currentPassword.getText().toString();
		// The typed current password must equal Session.sessionId. The new and confirm fields are
		// compared only when that check passes, so each click shows at most one error toast.
		if (!currentPass.equals(Session.sessionId)) {
			Toast.makeText(this.getBaseContext(),
					R.string.change_pass_wrong_password, Toast.LENGTH_SHORT).show();
			currentPassword.requestFocus();
			ok = false;
		} else {
			String newPass1 = newPassword.getText().toString();
			String newPass2 = confirmPassword.getText().toString();
			// Two empty fields count as matching.
			if (!newPass1.equals(newPass2)) {
				Toast.makeText(this.getBaseContext(),
						R.string.change_pass_not_match_password, Toast.LENGTH_SHORT).show();
				newPassword.requestFocus();
				ok = false;
			}
		}
		if (ok) {
			this.progressDialog.show();
			AccountInfo accountInfo = Session.player.accountInfo;
			// The flag is raised only for this send and lowered right after, so later sends of the
			// shared Session.player.accountInfo object carry false.
			accountInfo.changePassword = true;
			accountInfo.oldPassword = currentPassword.getText().toString();
			accountInfo.newPassword = newPassword.getText().toString();
			GameClient.sendAccountInfo(accountInfo);
			accountInfo.changePassword = false;
		}
	}
}
