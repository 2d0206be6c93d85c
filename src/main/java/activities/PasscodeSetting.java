/*
 * Lets the user set or change a passcode: the title reflects whether one is stored, and the
 * keyboard done action and the done button both call savePasscode. savePasscode accepts exactly
 * four digits, stores and saves them, clears the field, hides the keyboard and returns RESULT_OK
 * to the caller; any other input shows a format error and stays on the screen. Cancel is delegated
 * to cancelIt.
 */
package activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.foreplayapp.google.free.R;

import models.TrackableEvent;

/**
 * Class representing the passcode setting screen of the activities
 */
public class PasscodeSetting extends BaseActivity {
	private EditText passcodeField;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode_setting);

		final TextView titleView = (TextView)findViewById(R.id.title_passcode_setup);
		final String passcode = getGameContext().getGameData().getPasscode();

		if (passcode == null || passcode.equals("")) {
			titleView.setText(R.string.title_passcode_setting_set);
		} else {
			titleView.setText(R.string.title_passcode_setting_change);
		}

		passcodeField = (EditText)findViewById(R.id.passcode_set_field);

		passcodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
	        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
	            // Only the done action saves; returning false for other actions leaves them to the
	            // default handling.
	            if (actionId ==  EditorInfo.IME_ACTION_DONE) {
	        			savePasscode();
	        			return true;
	            }

	            return false;
		    }
		});

		((Button)findViewById(R.id.btn_passcode_setting_done)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				savePasscode();
			}
		});

		((Button)findViewById(R.id.btn_passcode_setting_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				cancelIt(v);
			}
		});
	}

	final void savePasscode() {
			passcodeField.setError(null);

			String passcodeValue = passcodeField.getText().toString();

			// matches needs the whole text to be four digits: "1234" passes, while "123", "12345",
			// "12a4" and an empty field fail.
			if (passcodeValue.matches("\\d{4}")) {
				// save the passcode
				getGameContext().getGameData().setPasscode(passcodeValue);
				getTurnController().save();
				passcodeField.setText("");
				// Track Event
				trackEvent(TrackableEvent.PIN_CODE_SET);
				// Hide keyboard from screen
				((InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// RESULT_OK is what the home screen checks before refreshing its passcode buttons.
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				passcodeField.requestFocus();
				passcodeField.setError(getResources().getString(R.string.message_invalid_passcode_format));
		    }

	}
}
