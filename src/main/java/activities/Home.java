/*
 * Runs the home screen, with a main button group (play, remove ads, share, feedback, rate, EULA,
 * settings) and a settings group (set, change or remove the passcode, restore purchases, back),
 * switched by visibility so one group shows at a time. Restoring purchases sets restorePending,
 * shows a loading popup, and starts either a billing-service restore (store "google") or the
 * Amazon user-data flow. logPurchaseResult, which handles billing request results, closes the
 * popup, shows the restore outcome and re-checks the remove-ads button. The passcode screen is
 * started for result with request code 1, and onActivityResult refreshes the passcode buttons from
 * the stored passcode.
 */
package activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.foreplayapp.google.free.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.iap.AmazonBillingListener;
import app.iap.BillingResult;
import app.iap.PurchaseResponseHandler;
import app.iap.SetupCallback;
import app.iap.SkuClickListener;
import models.GameObjects.Sku;
import models.Purchaser;
import models.TrackableEvent;

/**
 * Class representing a home screen of the activities
 */
public class Home extends BaseActivity {
	private boolean initialized = false;
    /**
     * Kept as a field so logPurchaseResult can show or hide it again once a billing result changes
     * the current purchaser.
     */
    private Button removeAdsButton;
	/** whether a purchase restore is in progress */
	boolean restorePending = false;

	Button passcodeButton;
	Button passcodeRemoveButton;
	/**
	 * Loading popup for a restore; it stays null until the restore button is first pressed, which
	 * is why logPurchaseResult checks it before dismissing.
	 */
	PopupWindow popupWindow;
	FrameLayout rootLayout;
	/**
	 * Settings group; it and mainButtonsView are toggled together, and onBackPressed reads which
	 * one is visible to decide whether to leave the activity.
	 */
	View settingsButtonsView;
	View mainButtonsView;
	View loadingView;
	/**
	 * Used by the EULA button to inflate a new overlay on each click.
	 */
	LayoutInflater inflater;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		rootLayout = (FrameLayout)findViewById(R.id.home);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainButtonsView = findViewById(R.id.main_btns);
		settingsButtonsView = findViewById(R.id.settings_btns);
		mainButtonsView.setVisibility(View.VISIBLE);
		settingsButtonsView.setVisibility(View.GONE);

		((Button)findViewById(R.id.play_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				try {
					// First-time use is tracked as a separate event from later play clicks.
					if (getGameContext().isFirstTimeUse()) {
						trackEventWithParams(TrackableEvent.PLAY_CLICKED_FIRST_TIME, getBaseParams());
					} else {
	                    trackEventWithParams(TrackableEvent.PLAY_CLICKED, getBaseParams());
	                }

	    			final Intent createPlayerIntent = createActivityIntent("game.setup");
	    	        startActivity(createPlayerIntent);
				} catch (final Exception ex) {};
			}
		});

		removeAdsButton = (Button)findViewById(R.id.remove_ads_btn);
		// showing remove ads button if not yet removed ads
		if (!getGameContext().getCurrentPurchaser().isRemovedAds()) {
            // Tracks that the offer was shown, passing the sku id and its price looked up by that
            // id in the game data's price map.
            trackEventWithParams(TrackableEvent.IAP_SHOWN, buildPurchaseParams(Sku.REMOVE_ADS.getId(), getGameContext().getGameData().getSkuPrices().get(Sku.REMOVE_ADS.getId())));
			removeAdsButton.setVisibility(View.VISIBLE);
		} else {
			removeAdsButton.setVisibility(View.GONE);
		}
		// The listener is set even when the button is hidden, so it is ready if logPurchaseResult
		// shows the button later.
		removeAdsButton.setOnClickListener(new SkuClickListener(Home.this, Sku.REMOVE_ADS));

		// passcode set / change button setting
		passcodeButton = (Button)findViewById(R.id.passcode_btn);
		passcodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent setPasscodeIntent = createActivityIntent("passcode.setting");
				// Request code 1 is the value onActivityResult checks before refreshing the
				// passcode buttons.
				startActivityForResult(setPasscodeIntent, 1);
			}
    	});

		// remove passcode
		passcodeRemoveButton = (Button)findViewById(R.id.passcode_remove_btn);
		passcodeRemoveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);

				builder.setMessage(getString(R.string.alert_confirm_remove_passcode_message));
				builder.setPositiveButton(R.string.alert_confirm_remove_passcode_positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty string counts as no passcode wherever the passcode is read
						// here; save then persists the change.
						getGameContext().getGameData().setPasscode("");
						getTurnController().save();
						passcodeRemoveButton.setVisibility(View.GONE);
						passcodeButton.setText(R.string.btn_label_passcode_set);
						Toast.makeText(Home.this, R.string.message_passcode_removed, Toast.LENGTH_SHORT).show();
						trackEventWithParams(TrackableEvent.PIN_CODE_UNSET, getBaseParams());
				    }
				});
				builder.setNegativeButton(R.string.alert_confirm_remove_passcode_negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
				    }
				});
				builder.show();
			}
		});

		final String passcode = getGameContext().getGameData().getPasscode();

		// Null or empty means no passcode: label "set" and hide the remove button; otherwise label
		// "change" and show it. onActivityResult repeats this check.
		if (passcode == null || passcode.equals("")) {
			passcodeButton.setText(R.string.btn_label_passcode_set);
			passcodeRemoveButton.setVisibility(View.GONE);
		} else {
			passcodeButton.setText(R.string.btn_label_passcode_change);
			passcodeRemoveButton.setVisibility(View.VISIBLE);
		}

		// share the app
		((Button)findViewById(R.id.share_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				shareApp();
			}
		});

		((Button)findViewById(R.id.feedback_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
    			sendEmail("support@vendor.example", -1, -1, R.string.contact_email_window_title);
			}
		});

		((Button)findViewById(R.id.rate_review_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				trackEventWithParams(TrackableEvent.RATE_IT_CLICKED, getBaseParams());
				openStoreLink(null);
			}
		});

		((Button)findViewById(R.id.eula_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final View eulaView = inflater.inflate(R.layout.eula, null, false);
				final WebView eulaWebView = (WebView)eulaView.findViewById(R.id.eula_text);
				// The "eula" raw resource is loaded as UTF-8 HTML with no base URL.
				eulaWebView.loadDataWithBaseURL(null, readRawResource("eula"), "text/html", "UTF-8", null);
				// OK button from EULA webview
				eulaView.findViewById(R.id.btn_eula_done).setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						// Removing the overlay from rootLayout is the only way it closes; the main
						// buttons stay beneath it.
						rootLayout.removeView(eulaView);
					}
				});
				// show EULA
				rootLayout.addView(eulaView);
			}
		});

		((Button)findViewById(R.id.settings_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				mainButtonsView.setVisibility(View.GONE);
				settingsButtonsView.setVisibility(View.VISIBLE);
			}
		});

		((Button)findViewById(R.id.reset_purchases_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// Set before the request starts so logPurchaseResult knows to report a restore
				// outcome rather than treat the result silently.
				restorePending = true;

				final LayoutInflater layoutInflater  = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

				loadingView = layoutInflater.inflate(R.layout.loading_popup, null);

				final DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				final int height = dm.heightPixels;
				final int width  = dm.widthPixels;

				// Popup size is the display width minus 50 pixels by 350 pixels, and it takes
				// focus; on a 1080-pixel-wide display it is 1030 pixels wide.
				popupWindow = new PopupWindow(loadingView, width - 50, 350, true);
				// The go_back view only supplies the window to attach to; the popup itself is
				// centred.
				popupWindow.showAtLocation((View)findViewById(R.id.go_back), Gravity.CENTER, 0, 0);

				// The store name picks the billing backend; only "google" and "amazon" start a
				// restore.
				if (getGameContext().getGameData().getStoreName().equals("google")) {
		      final PurchaseResponseHandler handler = new PurchaseResponseHandler(Home.this);

		      // The restore runs only after setup reports success, so a failed setup starts no
		      // restore.
		      if (!getBillingService().isReady()) {
		        // the billing service has to be set up before it can be used
		        getBillingService().setup(new SetupCallback() {
		          @Override
		          public void onSetupFinished(final BillingResult result) {
		            if (result.isSuccess()) {
		              getBillingService().restorePurchases(handler);
		            }
		          }
		        });
		      } else {
		        // the billing service is already set up and can be used directly
		        getBillingService().restorePurchases(handler);
		      }
		    } else if (getGameContext().getGameData().getStoreName().equals("amazon")) {
		    	// clear all the purchases before restoring
		    	getGameContext().getGameData().setPurchasers(new ArrayList<Purchaser>());
		    	getGameContext().setPurchasersByUser(new HashMap<String, Purchaser>());
		    	getGameContext().setCurrentPurchaser(new Purchaser());

		      // Unlike the startup inventory query in Main, this listener gets false and no sku
		      // set.
		      AmazonBillingListener listener = new AmazonBillingListener(Home.this, false, null);
		      PurchasingService.registerListener(getApplicationContext(), listener);
		      // Starts the Amazon flow; responses arrive at the listener registered just above, so
		      // registration has to come first.
		      PurchasingService.getUserData();
		    }
			}
		});

		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				mainButtonsView.setVisibility(View.VISIBLE);
				settingsButtonsView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected String getAdStatus() {
		// Ad status string the base activity uses for this screen's banner.
		return "HomeBottomBanner";
	}

	@Override
	protected boolean shouldCheckPurchases() {
		// Tells the base activity to check purchases for this screen.
		return true;
	}

	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only code 1 with RESULT_OK refreshes the buttons; PasscodeSetting returns RESULT_OK just
	    // after saving a valid passcode, while other results leave them as they were.
	    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
				final String passcode = getGameContext().getGameData().getPasscode();

	      if (passcode == null || passcode.equals("")) {
					passcodeButton.setText(R.string.btn_label_passcode_set);
					passcodeRemoveButton.setVisibility(View.GONE);
				} else {
					passcodeButton.setText(R.string.btn_label_passcode_change);
					passcodeRemoveButton.setVisibility(View.VISIBLE);
				}
	    }
	  }

		@Override
		public void onBackPressed() {
			// From the main group, back leaves the activity; from the settings group it only
			// switches back to the main group.
			if (mainButtonsView.getVisibility() == View.VISIBLE) {
				super.onBackPressed();
			} else if (settingsButtonsView.getVisibility() == View.VISIBLE) {
				mainButtonsView.setVisibility(View.VISIBLE);
				settingsButtonsView.setVisibility(View.GONE);
			}
  	}

		/**
	   * Handle the result of a billing request
	   *
	   * @param success True if successful
	   * @param requestType The request type
	   */
	  @Override
	  public void logPurchaseResult(final boolean success, final BillingRequestType requestType, final String productId, final String orderId) {
			// The base class handles the result first, so this screen's updates below see its
			// effects.
			super.logPurchaseResult(success, requestType, productId, orderId);

	    // close loading popup
	    if (popupWindow != null && popupWindow.isShowing()) {
	    	popupWindow.dismiss();
	    }
	    // if restoring, show resulting status
	    if (restorePending) {
	      // Cleared before showing the message so later purchase results do not report a restore
	      // again.
	      restorePending = false;

	      if (success) {
	        showMessage(R.string.message_restore_purchases_done);
	      } else {
	        showMessage(R.string.message_restore_purchases_failed);
	      }
	    }

	    if (requestType.equals(BillingRequestType.PURCHASE)) {
	    }

	    // Re-read from the current purchaser, so a purchase or restore that removed ads hides the
	    // button.
	    if (!getGameContext().getCurrentPurchaser().isRemovedAds()) {
        removeAdsButton.setVisibility(View.VISIBLE);
      } else {
        removeAdsButton.setVisibility(View.GONE);
      }
	  }
}
