/*
 * Startup screen that decides on each resume what to show: a passcode prompt if a passcode is set
 * and the session is not authenticated, then a what's-new page once after a version update,
 * otherwise a loading view while the inventory of every Sku is queried from the configured store.
 * startFlow clears rootLayout and is called again after a correct passcode and after the
 * what's-new page slides away, so these steps run in that order. When logPurchaseResult receives
 * the billing result, it removes the loading view, starts the home screen and finishes this
 * activity.
 */
package activities;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.foreplayapp.google.free.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.iap.AmazonBillingListener;
import app.iap.BillingResult;
import app.iap.PurchaseResponseHandler;
import app.iap.SetupCallback;
import models.GameObjects.Sku;

/**
 * Class representing a main screen of the activities when the activities starts
 */
public class Main extends BaseActivity {
	private FrameLayout rootLayout;
	private LayoutInflater inflater;
	/**
	 * Held so logPurchaseResult can remove the loading layout once the inventory result arrives.
	 */
	private View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		rootLayout = (FrameLayout)findViewById(R.id.main);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Running on every resume, not just on create, means the passcode check happens again
		// whenever the screen returns.
		startFlow();
	}

	final void startFlow() {
		// Removes whatever the previous step added before the next step inflates into rootLayout.
		rootLayout.removeAllViews();

		final String passcode = getGameContext().getGameData().getPasscode();

		// An empty or null passcode skips the prompt, as does an already authenticated session.
		if(passcode != null && !passcode.equals("") && !getGameContext().isAuthenticated()) {
			showPasscodePrompt();
		} else if(getGameContext().isVersionUpdated() && !getGameContext().isWhatsnewAlreadyShown()) {
			// Marked as shown before displaying, so the startFlow call at the end of the page
			// moves on to loading.
			getGameContext().setWhatsnewAlreadyShown(true);
			showWhatsNew();
		} else {
			// showing loading dialog
			loadingView = inflater.inflate(R.layout.startup_loading_popup, rootLayout);

			// make sure the purchase database is created
			getDatabase().getWritableDatabase();

			// query inventory for all the in-app purchase items
		    final Set<String> skuIds = new HashSet<String>();
		    for (final Sku sku : Sku.values()) {
		    	skuIds.add(sku.getId());
		    }

			if (getGameContext().getGameData().getStoreName().equals("google")) {
				final PurchaseResponseHandler handler = new PurchaseResponseHandler(Main.this);

				// The inventory query runs only after setup reports success; a failed setup sends
				// no query.
				if (!getBillingService().isReady()) {
					// the billing service has to be set up before it can be used
					getBillingService().setup(new SetupCallback() {
						@Override
						public void onSetupFinished(final BillingResult result) {
							if (result.isSuccess()) {
								getBillingService().queryInventory(true, new ArrayList<String>(skuIds), handler);
							}
						}
					});
				} else {
					// the billing service is already set up so we can query the inventory
					getBillingService().queryInventory(true, new ArrayList<String>(skuIds), handler);
				}
			} else if (getGameContext().getGameData().getStoreName().equals("amazon")) {
				// Unlike the restore in Home, this listener gets true and the full set of sku ids.
				AmazonBillingListener listener = new AmazonBillingListener(Main.this, true, skuIds);
				PurchasingService.registerListener(getApplicationContext(), listener);
				PurchasingService.getUserData();
			}
		}
	}

	/**
	 * Display the passcode prompt
	 */
	private void showPasscodePrompt () {
		View promptView = inflater.inflate(R.layout.passcode_prompt, rootLayout);
		final EditText passcodeField = (EditText)promptView.findViewById(R.id.passcode_field);

		passcodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
	        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
	            // Only the keyboard's done action is handled; returning false for others leaves
	            // them to the default handling.
	            if (actionId ==  EditorInfo.IME_ACTION_DONE) {
	            	passcodeField.setError(null);

					String passcodeValue = passcodeField.getText().toString();

					// The typed text must equal the stored passcode exactly; on mismatch an error
					// is shown and the prompt stays.
					if (!passcodeValue.equals(getGameContext().getGameData().getPasscode())) {
						passcodeField.requestFocus();
						passcodeField.setError(getResources().getString(R.string.message_invalid_passcode));
				    } else {
				    	// Authentication is recorded before startFlow runs again, so the rerun
				    	// skips the prompt.
				    	getGameContext().setAuthenticated();
				    	final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						startFlow();
				    }

					return true;
				}

				return false;
		    }
		});
	}

	/**
	 * Show the WhatsNew html page
	 */
	private void showWhatsNew() {
		final LayoutInflater inflater  = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popup = inflater.inflate(R.layout.general_popup, rootLayout);
		final WebView webContent = (WebView)popup.findViewById(R.id.popup_web_content);
		webContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		((Button)popup.findViewById(R.id.popup_positive_btn)).setVisibility(View.GONE);

		// The negative button is reused as the OK button and stays hidden until the slide-down
		// ends.
		final Button btn = (Button)popup.findViewById(R.id.popup_negative_btn);
		btn.setVisibility(View.GONE);

		final Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		slideDown.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(final Animation animation) {
				btn.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(final Animation animation) {
			}
			@Override
			public void onAnimationStart(final Animation animation) {
			}
		});

		final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		slideUp.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(final Animation animation) {
				// After the page slides up it is hidden and startFlow runs again; because
				// what's-new is already flagged as shown, this leads to the loading step.
				webContent.setVisibility(View.GONE);

				startFlow();
			}
			@Override
			public void onAnimationRepeat(final Animation animation) {
			}
			@Override
			public void onAnimationStart(final Animation animation) {
				// Hidden as the slide-up starts so it cannot be pressed again while the page
				// leaves.
				btn.setVisibility(View.GONE);
			}
		});

		btn.setText(getString(android.R.string.ok));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				webContent.startAnimation(slideUp);
			}
		});

		webContent.setVisibility(View.VISIBLE);
		// The "whatsnew" raw resource is loaded as UTF-8 HTML with no base URL.
		webContent.loadDataWithBaseURL(null, readRawResource("whatsnew"), "text/html", "UTF-8", null);
		webContent.startAnimation(slideDown);
	}

	@Override
	public void logPurchaseResult(final boolean success, final BillingRequestType requestType, final String productId, final String orderId) {
		super.logPurchaseResult(success, requestType, productId, orderId);

		// remove loading dialog
		rootLayout.removeView(loadingView);
		startActivity(createActivityIntent("home"));
	    finish();
	}
}
