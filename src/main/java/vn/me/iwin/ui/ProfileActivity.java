/*
 * Fills the profile screen from the shared Session.player record and turns each tapped row into an
 * edit dialog. Row click handlers only pick a dialog id, and onCreateDialog attaches an input type
 * and a listener for that id. The static update methods take the activity and the entered text,
 * check the value and push it back into the shared record. refreshProfile runs again on each
 * resume, so values changed elsewhere in the session show up again. The province table comes from
 * NameTable and may not be loaded yet, so refreshProfile and the location row can request it with
 * sendIntByteAlt(3) instead of showing it.
 */
package vn.me.iwin.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import vn.me.iwin.R;
import vn.me.iwin.app.NameTable;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.AccountInfo;
import vn.me.iwin.model.CommandName;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinActivity;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.util.AppUtils;
import vn.me.iwin.util.TextFormatter;

/**
 * Shows the player's profile and edits each field through numbered dialogs 1 to 8. A successful
 * edit writes into Session.player.accountInfo, sends the whole record with
 * GameClient.sendAccountInfo and dismisses the dialog with the same id.
 */
public class ProfileActivity extends IWinActivity {
	private ImageView avatarView;
	
	/**
	 * Package-private so static helpers such as updateIdNumber can write these views after an
	 * accepted edit.
	 */
	TextView statusView;
	TextView nameView;
	private TextView moneyView;
	private TextView usernameView;
	TextView genderView;
	TextView yearOfBirthView;
	TextView addressView;
	TextView idNumberView;
	TextView phoneView;
	TextView locationView;

	/**
	 * Province names from NameTable.allNames(); null means the table was not loaded at onCreate,
	 * and onLocationClicked then requests it instead of opening dialog 7.
	 */
	String[] provinceNames;
	/**
	 * Receives messages for the ids registered with startListening in onCreate; built in the
	 * constructor so it exists before that call.
	 */
	private Handler handler;
	/**
	 * Set when the location row is tapped before province names are available; cleared through
	 * clearLocationPending.
	 */
	boolean locationPending = false;

	public ProfileActivity(){
		this.handler = new ProfileActivityHandler(this);
	}
	
	/**
	 * Maps the stored gender code to display text: 1 gives male, 2 gives female, and 0 or any
	 * other value gives the not-set text.
	 */
	private String genderText(byte value) {
		String text;
		switch (value) {
		case 0:
			text = getString(R.string.gender_not_set);
			break;
		case 1:
			text = getString(R.string.gender_male);
			break;
		case 2:
			text = getString(R.string.gender_female);
			break;
		default:
			text = getString(R.string.gender_not_set);
		}
		return text;
	}

	/**
	 * Null and empty strings both give the not-input placeholder, so a missing value reads as not
	 * entered rather than blank.
	 */
	private String valueOrDefault(String text) {
		return ((text == null) || (text.length() == 0)) ? getString(R.string.profile_not_input)
				: text;
	}

	/**
	 * Static route to the private genderText for code that holds only an activity reference.
	 */
	static String genderTextOf(ProfileActivity activity, byte value) {
		return activity.genderText(value);
	}

	/**
	 * Status and avatar are updated only when accountInfo exists, but the lines after that check
	 * read accountInfo directly; onResume calls this only when it is non-null.
	 */
	final void refreshProfile() {
		// fill the views with the current account info
		if(Session.player.accountInfo != null) {
			if(Session.player.accountInfo.status != null
					&& Session.player.accountInfo.status.length() > 0) {
				statusView.setText(TextFormatter.toSpannable(Session.player.accountInfo.status));
			} else {
				// A missing or empty status falls back to the default status text, passed through
				// the same formatter.
				String text = getResources().getString(
						R.string.user_profile_default_status);
				statusView.setText(TextFormatter.toSpannable(text));
			}
			AppUtils.loadImageInto(this, Session.player.avatarId, avatarView);
			
		}
		AccountInfo profile = Session.player.accountInfo;
		usernameView.setText(Session.userName);
		moneyView.setText(Session.player.moneyText);
		nameView.setText(valueOrDefault(profile.name));
		genderView.setText(this.genderText(profile.gender));
		// A year of 0 means unset and shows the placeholder.
		yearOfBirthView.setText(profile.yearOfBirth == 0 ? getString(R.string.profile_not_input) : (profile.yearOfBirth + ""));
		addressView.setText(valueOrDefault(profile.address));
		idNumberView.setText(valueOrDefault(profile.idNumber));
		phoneView.setText(valueOrDefault(profile.phone));

		// Without the province table the location text is left as it was, and the table is
		// requested instead.
		if (NameTable.entries != null) {
			locationView.setText(NameTable.nameOf(profile.provinceCode));
		} else {
			GameClient.sendIntByteAlt(3);
		}
	}

	// accepts a year of birth giving an age between 10 and 80
	static void updateYearOfBirth(ProfileActivity activity, String text) {
		// Empty text, and non-numeric text whose NumberFormatException is caught below, both end
		// at the toast after this block.
		if (text.length() > 0) {
			try {
				int year = Integer.parseInt(text);
				// Date.getYear() counts from 1900, so adding 1900 gives the calendar year. Both
				// bounds are inclusive: with current year C, entries C-10 and C-80 are accepted,
				// while C-9 and C-81 show the toast.
				int currentYear = new Date().getYear() + 1900;
				if (currentYear - year >= 10 && currentYear - year <= 80) {
					Session.player.accountInfo.yearOfBirth = (short) year;
					activity.yearOfBirthView.setText(text);
					GameClient.sendAccountInfo(Session.player.accountInfo);
					// Dismissed only on success; each rejected path just shows a toast.
					activity.dismissDialog(2);
					return;
				}
				Toast.makeText(activity, R.string.user_profile_invalid_year_of_birth,
						Toast.LENGTH_SHORT).show();
				return;
			} catch (Exception e) {
			}
		}
		Toast.makeText(activity, R.string.user_profile_invalid_year_of_birth,
				Toast.LENGTH_SHORT).show();
	}

	static void updateIdNumber(ProfileActivity activity, String idNumber) {
		// Needs exactly nine characters and no hyphen; other characters are not checked here,
		// though dialog 3 uses a numeric keyboard. Example: 123456789 is stored, while 12345-678
		// and 12345678 are rejected.
		if (!idNumber.contains("-") && idNumber.length() == 9) {
			Session.player.accountInfo.idNumber = idNumber;
			activity.idNumberView.setText(idNumber);
			GameClient.sendAccountInfo(Session.player.accountInfo);
			activity.dismissDialog(3);
		} else {
			Toast.makeText(activity, R.string.user_profile_invalid_id_number,
					Toast.LENGTH_SHORT).show();
		}
	}

	static void updatePhoneNumber(ProfileActivity activity, String text) {
		// Only length is checked: five characters or fewer are rejected, six or more are accepted.
		if (text.length() < 6) {
			Toast.makeText(activity, R.string.user_profile_invalid_phone_number,
					Toast.LENGTH_SHORT).show();
		} else {
			// The PhoneNumberUtils-formatted form, not the raw input, is what gets stored, shown
			// and sent.
			String phone = PhoneNumberUtils.formatNumber(text);
			Session.player.accountInfo.phone = phone;
			activity.phoneView.setText(phone);
			GameClient.sendAccountInfo(Session.player.accountInfo);
			activity.dismissDialog(5);
		}
	}

	/**
	 * Static setter so the pending flag can be cleared from outside the instance.
	 */
	static void clearLocationPending(ProfileActivity activity) {
		activity.locationPending = false;
	}

	/**
	 * Dialog 4 edits the address.
	 */
	public void onAddressClicked(View view) {
		showDialog(4);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_layout);

		// Read once here; null when the province table has not arrived.
		provinceNames = NameTable.allNames();

		hideTitleBar();

		nameView = (TextView) findViewById(R.id.profile_name);
		moneyView = (TextView) findViewById(R.id.profile_money);
		usernameView = (TextView) findViewById(R.id.profile_username);
		genderView = (TextView) findViewById(R.id.profile_gender);
		yearOfBirthView = (TextView) findViewById(R.id.profile_year_of_birth);
		addressView = (TextView) findViewById(R.id.profile_address);
		idNumberView = (TextView) findViewById(R.id.profile_id_number);
		phoneView = (TextView) findViewById(R.id.profile_phone);
		locationView = (TextView) findViewById(R.id.profile_location);
		
		avatarView = (ImageView) findViewById(R.id.user_profile_avatar);
		statusView = (TextView) findViewById(R.id.user_profile_status);
		// Registers the handler for message ids 40 and 78, after every view above is bound.
		startListening(new int[] { 40, 78 }, handler);
	}

	/**
	 * Android calls this only the first time each id is shown and keeps the dialog for later
	 * showDialog calls; dismissDialog in the update methods hides it without discarding it. A
	 * fresh text-entry view is inflated on every call and carries the input for ids 1 to 5 and 8.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.dialog_text_entry,
                null);
        EditText editText = (EditText) textEntryView
                .findViewById(R.id.dialog_text_input);
        
		DialogInterface.OnClickListener listener;
		switch (id) {
		case 1:
			// name
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			listener = new ProfileNameClickListener(this, editText);
	        dialog = new CustomDialogBuilder(this)
	                .setTitle(R.string.dialog_title_update_name)
	                .setCustomView(textEntryView)
	                .setPositiveButton(R.string.dialog_ok, listener)
	                .create();
			break;
		case 2:
			// year of birth
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			listener = new ProfileSecondaryClickListener(this, editText);
	        dialog = new CustomDialogBuilder(this)
	                .setTitle(R.string.dialog_title_update_year_of_birth)
	                .setCustomView(textEntryView)
	                .setPositiveButton(R.string.dialog_ok, listener)
	                .create();
			break;
		case 3:
			// id number
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			listener = new ProfileInputClickListener(this, editText);
	        dialog = new CustomDialogBuilder(this)
	                .setTitle(R.string.dialog_title_update_id_number)
	                .setCustomView(textEntryView)
	                .setPositiveButton(R.string.dialog_ok, listener)
	                .create();
			break;
		case 4:
			// address
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			listener = new ProfileFieldClickListener(this, editText);
	        dialog = new CustomDialogBuilder(this)
	                .setTitle(R.string.dialog_title_update_address)
	                .setCustomView(textEntryView)
	                .setPositiveButton(R.string.dialog_ok, listener)
	                .create();
			break;
		case 5:
			// phone
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			listener = new ProfileCallbackClickListener(this, editText);
	        dialog = new CustomDialogBuilder(this)
	                .setTitle(R.string.dialog_title_update_phone_number)
	                .setCustomView(textEntryView)
	                .setPositiveButton(R.string.dialog_ok, listener)
	                .create();
			break;
		case 6:
			int currentGender;
			// Maps the stored gender to the checked item: 0 checks item 2, 1 checks item 0, 2
			// checks item 1, and anything else checks item 0.
			switch (Session.player.accountInfo.gender) {
			case 0:
				currentGender = 2;
				break;
			case 1:
				currentGender = 0;
				break;
			case 2:
				currentGender = 1;
				break;
			default:
				currentGender = 0;
			}

	        dialog = new CustomDialogBuilder(this)
	                .setTitle(R.string.dialog_title_update_gender)
	                .setSingleChoiceItems(R.array.genders, currentGender,
						new ProfileOptionClickListener(this))
	                .create();
			break;
		case 7:
			// province
			byte current = Session.player.accountInfo.provinceCode;
			int currentProvince = 0;
			int count = NameTable.entries.size();
			for (int i = 0; i < count; ++i) {
				CommandName commandName = (CommandName) NameTable.entries.get(i);
				if (current == commandName.code) {
					currentProvince = i;
					break;
				}
			}
	        dialog = new CustomDialogBuilder(this)
	                .setTitle(R.string.dialog_title_update_province)
	                .setSingleChoiceItems(provinceNames, currentProvince,
							new ProfileRegionItemClickListener(this))
	                .create();
			break;
		case 8:
			// status
			listener = new ProfileStatusClickListener(this, editText);
	        dialog = new CustomDialogBuilder(this)
	                .setTitle(R.string.dialog_title_update_status)
	                .setCustomView(textEntryView)
	                .setPositiveButton(R.string.dialog_ok, listener)
	                .create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public void onGenderClicked(View view) {
		showDialog(6);
	}

	public void onIdNumberClicked(View view) {
		showDialog(3);
	}

	public void onLocationClicked(View view) {
		// With names not loaded yet, this shows loading, marks the request as pending and asks the
		// server for the table instead of opening dialog 7.
		if (provinceNames == null) {
			showLoading();

			locationPending = true;
			GameClient.sendIntByteAlt(3);
		} else {
			showDialog(7);
		}
	}

	public void onMoneyClicked(View view) {
		// Opens the top-up screen.
		startActivity(new Intent(this, ChargeMoneyActivity.class));
	}

	public void onNameClicked(View view) {
		showDialog(1);
	}

	public void onPhoneNumberClicked(View view) {
		showDialog(5);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Skips the refresh until the account record exists.
		if (Session.player.accountInfo != null) {
			refreshProfile();
		}
	}

	public void onStatusClicked(View view) {
		showDialog(8);
	}

	public void onYearOfBirthClicked(View view) {
		showDialog(2);
	}
}
