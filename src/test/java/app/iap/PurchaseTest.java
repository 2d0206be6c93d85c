/*
 * Tests the in-app purchase paths through BillingService, PurchaseResponseHandler and
 * AmazonBillingListener. Each outcome is read from the current purchaser's themes and ad flag, and
 * from the last Analytics event. setUp makes a fresh RSA key pair for each test, and useStoreKey
 * attaches an AppDataStore whose properties carry its public key. purchase signs each purchase
 * JSON with the private key, so a purchase verifies only in tests that call useStoreKey first.
 * BillingService holds only what a test adds, and its purchase flow reports NOT_PAID at once,
 * which the remove-ads tests rely on.
 */
package app.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.RequestStatus;
import com.foreplayapp.google.free.R;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import activities.AppHost;
import activities.Home;
import activities.Main;
import custom.AppDataStore;
import custom.FpApp;
import models.GameContext;
import models.GameObjects.DeckSize;
import models.GameObjects.DeckTheme;
import services.Analytics;

/** The store's side of the app: inventory, buying, and the purchase's authenticity. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private FpApp app;
	private GameContext context;
	/**
	 * Made anew for each test, so a signature from one test never verifies under another test's
	 * key.
	 */
	private KeyPair storeKeys;

	@Before
	public void setUp() throws Exception {
		AppHost.configure();
		app = (FpApp) RuntimeEnvironment.getApplication();
		context = app.getGameContext();
		storeKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	/** The test's own store key, as app_platform would hold it. */
	private void useStoreKey() {
		// The anonymous subclass replaces only getProperties. It gives iap.public_key as the X.509
		// encoding of the test's public key in Base64, on one line with no wraps.
		app.getStoreManager().attach(new AppDataStore(app, app.getDatabase()) {
			@Override
			public Properties getProperties() {
				Properties properties = new Properties();
				properties.setProperty("iap.public_key", Base64.encodeToString(storeKeys.getPublic().getEncoded(), Base64.NO_WRAP));
				return properties;
			}
		});
	}

	private Purchase purchase(String sku, int state) throws Exception {
		// The JSON holds only productId and purchaseState. In these tests, state 0 ends owned, 1
		// unlocks nothing, and 2 logs IAP_REFUNDED.
		String json = "{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + "}";
		// The signature covers the UTF-8 bytes of this exact string, so any change to the JSON
		// after signing fails verification.
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(storeKeys.getPrivate());
		signature.update(json.getBytes("UTF-8"));
		return new Purchase("inapp", json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
	}

	private String lastEvent() {
		// Reads the newest logged event; this throws on an empty list, so each caller first
		// triggers an event.
		return Analytics.events.get(Analytics.events.size() - 1).name;
	}

	@Test
	public void buyingRemoveAdsEndsUnpaidAndUnlocksNothing() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// The click reaches BillingService.launchPurchaseFlow, which answers NOT_PAID at once. The
		// events therefore end with IAP_CLICKED then IAP_FAILED, and the button stays visible.
		home.findViewById(R.id.remove_ads_btn).performClick();
		assertEquals("IAP_FAILED", lastEvent());
		assertEquals("IAP_CLICKED", Analytics.events.get(Analytics.events.size() - 2).name);
		assertFalse(context.getCurrentPurchaser().isRemovedAds());
		assertEquals(View.VISIBLE, home.findViewById(R.id.remove_ads_btn).getVisibility());
	}

	@Test
	public void aVerifiedOwnedSkuFromTheInventoryUnlocksItsTheme() throws Exception {
		useStoreKey();
		// Only create has run, so the purchases and the price can be added to Main's
		// BillingService before start and resume query the inventory.
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).create();
		BillingService store = main.get().getBillingService();
		// erotic_small in state 0 gives EROTIC at SMALL, tantric_medium in state 1 adds no TANTRIC
		// entry, and the price of kinky_large lands in the game data's SKU prices.
		store.addPurchase(purchase("erotic_small", 0));
		store.addPurchase(purchase("tantric_medium", 1));
		store.addSkuDetails(new SkuDetails("kinky_large", "4.99"));
		main.start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DeckSize.SMALL, context.getCurrentPurchaser().getThemes().get(DeckTheme.EROTIC));
		assertFalse(context.getCurrentPurchaser().getThemes().containsKey(DeckTheme.TANTRIC));
		assertEquals("4.99", context.getGameData().getSkuPrices().get("kinky_large"));
		assertEquals(Home.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheStoreKeyNoPurchaseIsOwned() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// useStoreKey is not called here, so a correctly signed remove_ads purchase still fails
		// verification, both from the inventory and from a purchase update. The update also shows
		// an alert with the asserted title and logs IAP_FAILED.
		new PurchaseResponseHandler(home).onInventoryQueried(new BillingResult(0, "ok"), inventoryOf(purchase("remove_ads", 0)));
		assertFalse(context.getCurrentPurchaser().isRemovedAds());

		new PurchaseResponseHandler(home).onPurchaseUpdated(new BillingResult(0, "ok"), purchase("remove_ads", 0));
		assertFalse(context.getCurrentPurchaser().isRemovedAds());
		assertEquals("***IAP***", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("IAP_FAILED", lastEvent());
	}

	private Inventory inventoryOf(Purchase purchase) {
		Inventory inventory = new Inventory();
		inventory.addPurchase(purchase);
		return inventory;
	}

	@Test
	public void purchaseResultsAreOwnedCancelledOrFailed() throws Exception {
		useStoreKey();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		PurchaseResponseHandler handler = new PurchaseResponseHandler(home);
		handler.onPurchaseUpdated(new BillingResult(0, "ok"), purchase("remove_ads", 0));
		assertEquals("IAP_BOUGHT", lastEvent());
		assertTrue(context.getCurrentPurchaser().isRemovedAds());
		assertEquals(View.GONE, home.findViewById(R.id.remove_ads_btn).getVisibility());

		handler.onPurchaseUpdated(new BillingResult(0, "ok"), purchase("kinky_small", 2));
		assertEquals("IAP_REFUNDED", lastEvent());
		// With a null purchase, code -1005 counts as cancelled and code 6 as failed; neither these
		// nor the refund grant KINKY.
		handler.onPurchaseUpdated(new BillingResult(-1005, "cancelled"), null);
		assertEquals("IAP_CANCELLED", lastEvent());
		handler.onPurchaseUpdated(new BillingResult(6, "error"), null);
		assertEquals("IAP_FAILED", lastEvent());
		assertFalse(context.getCurrentPurchaser().getThemes().containsKey(DeckTheme.KINKY));
	}

	@Test
	public void theAmazonStoreGivesTheUsersItemsAndEndsPurchasesUnpaid() {
		// With the store name amazon, launch reads the receipts given to PurchasingService.
		// clearReceipts sits in finally so the receipt never reaches other tests, even when setup
		// throws.
		context.getGameData().setStoreName("amazon");
		PurchasingService.addReceipt(new Receipt("romantic_large", false));
		Main main;
		try {
			main = Robolectric.buildActivity(Main.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			PurchasingService.clearReceipts();
		}
		// Launch adds a second purchaser with a real user id beside the default one, and the
		// romantic_large receipt gives ROMANTIC at LARGE.
		assertEquals(2, context.getGameData().getPurchasers().size());
		assertFalse(context.getCurrentPurchaser().getUserId().equals("UNKNOWN"));
		assertEquals(DeckSize.LARGE, context.getCurrentPurchaser().getThemes().get(DeckTheme.ROMANTIC));
		assertEquals(Home.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// After Home is taken off the queue it is empty, so Main started exactly one activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.remove_ads_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("IAP_FAILED", lastEvent());
		assertFalse(context.getCurrentPurchaser().isRemovedAds());

		// The request id is registered against remove_ads first, so the listener can map the
		// ALREADY_PURCHASED response back to that SKU and turn ads off.
		RequestId request = new RequestId();
		context.addAmazonIAPRequestId(request.toString(), "remove_ads");
		new AmazonBillingListener(home, false, null).onPurchaseResponse(new PurchaseResponse(request, RequestStatus.ALREADY_PURCHASED));
		assertEquals("IAP_ALREADY_OWNED", lastEvent());
		assertTrue(context.getCurrentPurchaser().isRemovedAds());
	}
}
