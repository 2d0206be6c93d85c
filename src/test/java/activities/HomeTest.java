/*
 * Opens the Home activity against the application's shared GameContext, clicks its buttons, idles
 * the main looper, and checks started intents, dialogs, toasts, view visibility and stored game
 * data. Saved values are checked by running app.onCreate again and reading them from the context
 * it rebuilds. Purchase tests seed the purchaser or the Amazon PurchasingService receipts before
 * Home opens, and ads and tracking are read from the static lists Ads.requests and
 * Analytics.events.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Receipt;
import com.foreplayapp.google.free.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import custom.FpApp;
import models.GameContext;
import services.Ads;
import services.Analytics;

/** The home screen's buttons, the passcode screen, ads and tracking. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private FpApp app;
	private GameContext context;
	/**
	 * Set by openHome; click and started read it, so openHome must run before either.
	 */
	private Home home;

	@Before
	public void setUp() {
		AppHost.configure();
		app = (FpApp) RuntimeEnvironment.getApplication();
		// The context is the app's own, so values set on it before openHome are what Home sees.
		context = app.getGameContext();
	}

	private Home openHome() {
		home = Robolectric.buildActivity(Home.class).setup().get();
		return home;
	}

	private void click(int id) {
		home.findViewById(id).performClick();
		// Idling after the click lets posted work, dialogs and toasts appear before the assertions
		// run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started() {
		// Each call takes the next started intent from the queue, so successive calls see
		// successive launches.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void aFourDigitPasscodeIsSavedAndSurvivesARestart() {
		openHome();
		click(R.id.passcode_btn);
		Intent intent = started();
		assertEquals(PasscodeSetting.class.getName(), intent.getComponent().getClassName());
		ActivityController<PasscodeSetting> setting = Robolectric.buildActivity(PasscodeSetting.class, intent).setup();
		EditText field = setting.get().findViewById(R.id.passcode_set_field);
		StartTest.focus(setting.get(), field);
		// A letter among the digits is rejected with a field error, and no passcode is stored.
		field.setText("12a4");
		setting.get().findViewById(R.id.btn_passcode_setting_done).performClick();
		assertNotNull(field.getError());
		assertNull(context.getGameData().getPasscode());

		field.setText("2468");
		setting.get().findViewById(R.id.btn_passcode_setting_done).performClick();
		assertTrue(setting.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setting.get()).getResultCode());
		// The result is handed to Home by hand, since the two activities are built separately;
		// only after it does Home show the remove button.
		shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.passcode_remove_btn).getVisibility());

		// Running onCreate again reloads the context from storage, so finding the passcode there
		// shows it was saved and not only held in memory.
		app.onCreate();
		assertEquals("2468", app.getGameContext().getGameData().getPasscode());
	}

	@Test
	public void cancellingThePasscodeScreenLeavesThePasscode() {
		// Built without Home; typing a code and cancelling must store nothing.
		PasscodeSetting setting = Robolectric.buildActivity(PasscodeSetting.class).setup().get();
		((EditText) setting.findViewById(R.id.passcode_set_field)).setText("1357");
		setting.findViewById(R.id.btn_passcode_setting_cancel).performClick();
		assertTrue(setting.isFinishing());
		assertNull(context.getGameData().getPasscode());
	}

	@Test
	public void removingThePasscodeAsksThenClearsAndSavesIt() {
		context.getGameData().setPasscode("1234");
		openHome();
		Button passcodeButton = home.findViewById(R.id.passcode_btn);
		assertEquals(home.getString(R.string.btn_label_passcode_change), passcodeButton.getText().toString());
		click(R.id.passcode_remove_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(home.getString(R.string.message_passcode_removed), ShadowToast.getTextOfLatestToast());
		assertEquals(home.getString(R.string.btn_label_passcode_set), passcodeButton.getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.passcode_remove_btn).getVisibility());
		app.onCreate();
		// After removal the reloaded passcode is an empty string, not null.
		assertEquals("", app.getGameContext().getGameData().getPasscode());
	}

	@Test
	public void shareFeedbackAndRateStartTheirIntents() {
		openHome();
		click(R.id.share_btn);
		// Share and feedback start a chooser, so the real intent is read from its EXTRA_INTENT
		// extra.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));
		click(R.id.feedback_btn);
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@vendor.example", mail.getDataString());
		click(R.id.rate_review_btn);
		Intent rate = started();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rating opens the store page for the app's own package.
		assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
	}

	@Test
	public void theEulaShowsTheRawPageUntilDone() {
		openHome();
		click(R.id.eula_btn);
		View done = home.findViewById(R.id.btn_eula_done);
		assertNotNull(home.findViewById(R.id.eula_text));
		assertTrue(home.readRawResource("eula").contains("licence"));
		// The done button removes the licence view from the screen.
		done.performClick();
		assertNull(home.findViewById(R.id.eula_text));
	}

	@Test
	public void theSettingsPanelSwapsAndBackReturns() {
		openHome();
		View main = home.findViewById(R.id.main_btns);
		View settings = home.findViewById(R.id.settings_btns);
		click(R.id.settings_btn);
		assertEquals(View.GONE, main.getVisibility());
		assertEquals(View.VISIBLE, settings.getVisibility());
		// Back from the settings panel returns to the main buttons instead of finishing; go_back
		// does the same, and a back press from the main buttons finishes.
		home.onBackPressed();
		assertEquals(View.VISIBLE, main.getVisibility());
		assertFalse(home.isFinishing());
		click(R.id.settings_btn);
		click(R.id.go_back);
		assertEquals(View.GONE, settings.getVisibility());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void restoringPurchasesAsksTheGoogleStore() {
		// The sku is owned only locally; after the Google restore ads are back on and the
		// remove-ads button shows again.
		context.getCurrentPurchaser().setOwnedSkus(Collections.singleton("remove_ads"));
		openHome();
		click(R.id.settings_btn);
		click(R.id.reset_purchases_btn);
		assertEquals(home.getString(R.string.message_restore_purchases_done), ShadowToast.getTextOfLatestToast());
		assertFalse(context.getCurrentPurchaser().isRemovedAds());
		assertEquals(View.VISIBLE, home.findViewById(R.id.remove_ads_btn).getVisibility());
	}

	@Test
	public void restoringPurchasesAsksTheAmazonStore() {
		context.getGameData().setStoreName("amazon");
		PurchasingService.addReceipt(new Receipt("remove_ads", false));
		// The static receipt is cleared in finally, so later tests never see it even if opening
		// Home fails.
		try {
			openHome();
			click(R.id.settings_btn);
			click(R.id.reset_purchases_btn);
		} finally {
			PurchasingService.clearReceipts();
		}
		assertEquals(home.getString(R.string.message_restore_purchases_done), ShadowToast.getTextOfLatestToast());
		// The Amazon restore leaves a single purchaser with ads removed and the remove-ads button
		// hidden.
		assertEquals(1, context.getGameData().getPurchasers().size());
		assertTrue(context.getCurrentPurchaser().isRemovedAds());
		assertEquals(View.GONE, home.findViewById(R.id.remove_ads_btn).getVisibility());
	}

	@Test
	public void screensAskForBannersAndTrackEventsUntilAdsAreBought() {
		// The static lists are cleared so that indexes 0 and 1 refer to this test's own requests
		// and events.
		Ads.requests.clear();
		Analytics.events.clear();
		openHome();
		assertEquals("banner:HomeBottomBanner@Home", Ads.requests.get(0));
		assertEquals("IAP_SHOWN", Analytics.events.get(0).name);
		assertEquals("remove_ads", Analytics.events.get(0).params.get("sku"));
		click(R.id.play_btn);
		assertEquals("PLAY_CLICKED_FIRST_TIME", Analytics.events.get(1).name);

		Ads.requests.clear();
		// After remove_ads is owned, opening Home again and asking for an interstitial make no ad
		// request.
		context.getCurrentPurchaser().setOwnedSkus(Collections.singleton("remove_ads"));
		openHome();
		home.showInterstitialIfDue();
		assertTrue(Ads.requests.isEmpty());
		assertEquals(View.GONE, home.findViewById(R.id.remove_ads_btn).getVisibility());
	}
}
