/*
 * Gives every screen its shared services, each reached through the FpApp application object: the
 * game context, the turn controller with its attached session, the database and a bitmap cache.
 * Subclasses opt in by overriding getAdStatus, to get a banner on each resume, and
 * shouldCheckPurchases, to take purchase-flow results and register the Amazon store listener when
 * the store name is "amazon". Purchases are checked by verifying an RSA signature against a key
 * from the session's properties, and every billing outcome ends in a save through the turn
 * controller. Analytics parameters start from getBaseParams and are extended per event.
 */
package activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.foreplayapp.google.free.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import app.iap.AmazonBillingListener;
import app.iap.BillingService;
import app.iap.Purchase;
import app.store.GameSession;
import app.store.TurnController;
import custom.ActDatabaseHelper;
import custom.FpApp;
import models.GameContext;
import models.TrackableEvent;
import services.Ads;
import services.Analytics;

/**
 * What every screen shares: the application's game state, billing, ads, tracking, dialogs and
 * the intents that leave the app.
 */
public class BaseActivity extends Activity {

	/**
	 * Created on first use by getBillingService and kept for this activity instance only.
	 */
	private BillingService billingService;

	/**
	 * The cast needs the application class to be FpApp; any other application class makes every
	 * accessor here throw ClassCastException.
	 */
	private FpApp getApp() {
		return (FpApp) getApplication();
	}

	public GameContext getGameContext() {
		return getApp().getGameContext();
	}

	public TurnController getTurnController() {
		return getApp().getStoreManager();
	}

	public ActDatabaseHelper getDatabase() {
		return getApp().getDatabase();
	}

	/** Keeps shared cards by name, and the app's properties. */
	public GameSession getCardCache() {
		// The session comes from the turn controller and is null until attach has been called on
		// it.
		return getTurnController().getSession();
	}

	public BillingService getBillingService() {
		if (billingService == null) {
			billingService = new BillingService();
		}
		return billingService;
	}

	public String getUserIdentity() {
		return getGameContext().getGameData().getDeviceId();
	}

	public boolean isConnected(boolean wifiOnly) {
		return FpApp.isNetworkConnected(this, wifiOnly);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a screen coming back to the front shows its banner again unless
		// ads were removed.
		setupAds(true);
		// purchase answers of the Amazon store go to the screen that is showing
		if (shouldCheckPurchases() && getGameContext().getGameData().getStoreName().equals("amazon")) {
			// The listener is built with queryProducts false and no SKUs, so an inventory chain it
			// receives ends after purchase updates without asking for prices.
			PurchasingService.registerListener(getApplicationContext(), new AmazonBillingListener(this, false, null));
		}
	}

	/**
	 * Shows this screen's banner when asked to and ads were not bought; answers whether the
	 * network is up.
	 */
	public boolean setupAds(boolean showBanner) {
		// Connectivity is checked even when no banner is asked for, so callers can use the return
		// value on its own.
		boolean connected = isConnected(false);
		// All four must hold: a banner was asked for, the network is up, the screen names a slot,
		// and the current purchaser, which must not be null, has not removed ads.
		if (showBanner && connected && getAdStatus() != null && !getGameContext().getCurrentPurchaser().isRemovedAds()) {
			Ads.showBanner(this, getAdStatus());
		}
		return connected;
	}

	/** The banner slot of this screen; null for no banner. */
	protected String getAdStatus() {
		// With this default, the banner branch in setupAds never runs for a screen that does not
		// override it.
		return null;
	}

	public void showInterstitialIfDue() {
		// Same ads check as setupAds; the current purchaser must be set before this is called.
		if (!getGameContext().getCurrentPurchaser().isRemovedAds()) {
			Ads.showInterstitial(this);
		}
	}

	/** Whether this screen takes purchase-flow results. */
	protected boolean shouldCheckPurchases() {
		// With this default, onResume registers no store listener and onActivityResult passes
		// every result to the superclass.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Short-circuit order matters: a screen that does not check purchases never creates the
		// billing service. A result the billing service handles (returns true) skips the
		// superclass; an unhandled one still reaches it.
		if (!shouldCheckPurchases() || !getBillingService().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The purchase's authenticity: its signature over its data must verify against the store's
	 * public key in the app's properties. Without a key nothing verifies.
	 */
	public boolean onBillingResult(Purchase purchase) {
		// A missing property gives "", which the next check treats as no key.
		String key = getCardCache().getProperties().getProperty("iap.public_key", "");
		if (purchase == null || key.length() == 0 || purchase.getSignature() == null) {
			return false;
		}
		try {
			// The property holds a Base64 X.509-encoded RSA public key.
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(publicKey);
			// The signature covers the exact bytes of the JSON string the store sent, so it is
			// verified against the stored original text, encoded as UTF-8.
			signature.update(purchase.getOriginalJson().getBytes("UTF-8"));
			return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	/** Every billing answer ends here; the game data is saved with what it changed. */
	public void logPurchaseResult(boolean success, BillingRequestType requestType, String productId, String orderId) {
		// The save copies the context's game data into the attached session and writes it, so a
		// session must be attached by this point.
		getTurnController().save();
	}

	public void showErrorDialog(String title, String message) {
		// A null listener on the OK button only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public void showMessage(int messageId) {
		Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
	}

	public void showAlert(int messageId) {
		new AlertDialog.Builder(this).setMessage(messageId).setPositiveButton(android.R.string.ok, null).show();
	}

	public void trackEvent(TrackableEvent event) {
		trackEventWithParamsFlag(event, getBaseParams(), false);
	}

	public void trackEventWithParams(TrackableEvent event, Map<String, String> params) {
		trackEventWithParamsFlag(event, params, false);
	}

	/** A timed event stays open until logEvent ends it. */
	public void trackEventWithParamsFlag(TrackableEvent event, Map<String, String> params, boolean timed) {
		Analytics.logEvent(event.toString(), params, timed);
	}

	/** Ends a timed event. */
	public void logEvent(TrackableEvent event) {
		Analytics.endTimedEvent(event.toString());
	}

	public Map<String, String> getBaseParams() {
		// A new map on each call, so getGameParams and buildPurchaseParams can add their keys
		// without affecting other callers.
		Map<String, String> params = new HashMap<String, String>();
		params.put("country", getApp().getNetworkCountry());
		params.put("locale", getApp().getLocaleName());
		params.put("ip", getApp().getLocalIpAddress());
		params.put("version", getGameContext().getVersionName());
		return params;
	}

	public Map<String, String> getGameParams() {
		Map<String, String> params = getBaseParams();
		// Needs a game in progress: the gameboard, level, couple type and selected themes are all
		// dereferenced.
		params.put("gb", getGameContext().getGameboard().getCode());
		params.put("level", getGameContext().getCurrentLevel().toString());
		params.put("coupleType", getGameContext().getCoupleType().toString());
		params.put("themes", getGameContext().getSelectedThemes().toString());
		return params;
	}

	public Map<String, String> buildPurchaseParams(String sku, String price) {
		Map<String, String> params = getBaseParams();
		params.put("sku", sku);
		// The price may be null, for example for a SKU with no price on record; HashMap accepts
		// it.
		params.put("price", price);
		return params;
	}

	public Intent createActivityIntent(String name) {
		// Any unmatched name, for example "settings", opens Home.
		Class<?> screen = Home.class;
		if (name.equals("game.setup")) {
			screen = GameSetup.class;
		} else if (name.equals("passcode.setting")) {
			screen = PasscodeSetting.class;
		} else if (name.equals("game")) {
			screen = Game.class;
		}
		return new Intent(this, screen);
	}

	/** The text of a raw resource, read as UTF-8. */
	public String readRawResource(String name) {
		// A name with no raw resource gives identifier 0, which makes openRawResource throw
		// Resources.NotFoundException.
		InputStream in = getResources().openRawResource(getResources().getIdentifier(name, "raw", getPackageName()));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Copies the stream in 1024-byte chunks until read returns -1, then decodes all the
			// bytes together so a multi-byte character split across chunks stays intact.
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Read failures come back as an unchecked exception.
			throw new RuntimeException(e);
		}
	}

	/** Subject and text ids of -1 leave them out. */
	public void sendEmail(String address, int subjectId, int textId, int chooserTitleId) {
		// ACTION_SENDTO with a mailto URI offers only apps that handle that scheme.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		if (subjectId != -1) {
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(subjectId));
		}
		if (textId != -1) {
			intent.putExtra(Intent.EXTRA_TEXT, getString(textId));
		}
		startActivity(Intent.createChooser(intent, getString(chooserTitleId)));
	}

	/** Opens the app's page in its store; a null package name means this app. */
	public void openStoreLink(String packageName) {
		String name = packageName == null ? getPackageName() : packageName;
		boolean amazon = getGameContext().getGameData().getStoreName().equals("amazon");
		// Picks the store URI scheme from the game data's store name; every name other than
		// "amazon" gets the market scheme.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((amazon ? "amzn://apps/android?p=" : "market://details?id=") + name)));
	}

	public void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The shared link is a Play web page whatever the store name is.
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(intent, getString(R.string.share_app_title)));
	}

	public Bitmap getCachedBitmap(String key) {
		// The cache sits on the application object, so its bitmaps are shared across screens.
		return getApp().getBitmapCache().get(key);
	}

	public void cacheBitmap(String key, Bitmap bitmap) {
		getApp().getBitmapCache().put(key, bitmap);
	}

	/** Leaves this screen. */
	public void cancelIt(View view) {
		// The View parameter lets a layout's onClick call this; the empty-deck dialog calls it
		// with null.
		finish();
	}

	public void confirmEndGame() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.alert_confirm_end_game_message);
		builder.setPositiveButton(R.string.alert_confirm_end_game_positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Tracks with game params before finishing; first-time use picks a separate event.
				trackEventWithParams(getGameContext().isFirstTimeUse() ? TrackableEvent.GAME_CANCELED_FIRST_TIME
						: TrackableEvent.GAME_CANCELED, getGameParams());
				finish();
			}
		});
		// A null listener only dismisses, so the game carries on.
		builder.setNegativeButton(R.string.alert_confirm_end_game_negative, null);
		builder.show();
	}
}
