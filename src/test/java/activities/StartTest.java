/*
 * Drives the app's launch through Robolectric and checks where each start leads. A test edits the
 * application's game data, then restart saves it and re-runs the application's onCreate. launch
 * then builds Main, and opensHome tells whether Main went straight on to Home. setUp calls
 * AppHost.configure before taking the FpApp, so each test starts from the state that call leaves.
 * The main looper is idled after launch and after each action, so posted work such as the switch
 * to Home has run before the next started activity is read.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.foreplayapp.google.free.R;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import custom.FpApp;
import models.GameData;
import models.GameObjects.Sku;

/** The app's start, first and later, and the passcode prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The Robolectric application, cast to FpApp; its game context and store manager hold the
	 * state these tests change and read back.
	 */
	private FpApp app;

	@Before
	public void setUp() {
		AppHost.configure();
		app = (FpApp) RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs Main through create, start and resume, then drains the main looper's queued tasks, so
	 * an activity that Main starts from posted work is already recorded.
	 */
	static Main launch() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static boolean opensHome(Main main) {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
		// the next one; null means Main started nothing, as when it waits on a popup or the
		// passcode prompt.
		Intent next = shadowOf(main).getNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(Home.class.getName());
	}

	/** The tapped field has the focus (Robolectric's activity keeps its own). */
	static void focus(Activity activity, View field) {
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
	}

	/** Saves the game data as the app does, then starts the application again. */
	private GameData restart() {
		// The GameData is fetched only after onCreate, so the test asserts on the object the
		// restarted app holds, not on the one it edited.
		app.getStoreManager().save();
		app.onCreate();
		return app.getGameContext().getGameData();
	}

	@Test
	public void firstRunMakesDefaultDataFillsTheActsAndOpensHome() throws Exception {
		Main main = launch();
		GameData data = app.getGameContext().getGameData();
		assertTrue(app.getGameContext().isFirstTimeUse());
		assertEquals('m', data.getPlayers().get(0).getGender());
		assertEquals('f', data.getPlayers().get(1).getGender());
		assertEquals(1, data.getPurchasers().size());
		assertEquals("google", data.getStoreName());
		assertEquals("en", data.getLocale());
		int acts = 0;
		// Counts the acts the way the table is expected to hold them: blank lines and lines
		// starting with # add 0, so a file of 3 acts, 1 comment and 1 blank line gives 3.
		for (Scanner lines = new Scanner(app.getResources().openRawResource(R.raw.acts)); lines.hasNextLine();) {
			String line = lines.nextLine().trim();
			acts += line.isEmpty() || line.startsWith("#") ? 0 : 1;
		}
		assertEquals(acts, DatabaseUtils.queryNumEntries(app.getDatabase().getReadableDatabase(), "acts_en"));
		assertTrue(opensHome(main));
		// The device id on the first line of game.dat shows that the first launch already wrote
		// the file.
		assertTrue(new Scanner(app.openFileInput("game.dat")).nextLine().contains(data.getDeviceId()));
	}

	@Test
	public void savedDataIsReadBackOnTheNextStart() {
		GameData data = app.getGameContext().getGameData();
		data.getPlayers().get(0).setGender('f');
		data.getPlayers().get(1).setAvatar(7);
		data.getPurchasers().get(0).setOwnedSkus(Collections.singleton("erotic_large"));
		data.setSliceId(500); // with this length a "₽" spans the first 1024 bytes read back
		Map<String, String> prices = new HashMap<String, String>();
		// Every SKU gets the same price, with spaces and a multi-byte character in it, so the map
		// equality after restart checks that the text survives the save byte for byte.
		for (Sku sku : Sku.values()) {
			prices.put(sku.getId(), "1 490 ₽");
		}
		data.setSkuPrices(prices);
		String deviceId = data.getDeviceId();

		GameData read = restart();
		assertFalse(app.getGameContext().isFirstTimeUse());
		assertEquals(deviceId, read.getDeviceId());
		assertEquals('f', read.getPlayers().get(0).getGender());
		assertEquals(7, read.getPlayers().get(1).getAvatar());
		assertEquals(prices, read.getSkuPrices());
		assertTrue(app.getGameContext().getCurrentPurchaser().getOwnedSkus().contains("erotic_large"));
		assertTrue(opensHome(launch()));
	}

	@Test
	public void aHigherMajorVersionShowsWhatsNewOnce() {
		// A saved version of 2 comes back as 3 after restart, and that jump makes the next launch
		// show the what's-new popup instead of opening Home.
		app.getGameContext().getGameData().setPersistedVersion(2);
		assertEquals(3, restart().getPersistedVersion());
		Main main = launch();
		assertFalse(opensHome(main));
		View ok = main.findViewById(R.id.popup_negative_btn);
		assertEquals(View.VISIBLE, main.findViewById(R.id.popup_web_content).getVisibility());
		// A second of looper time passes before the click and another before Home is checked, so
		// delayed tasks on both sides of the click have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(opensHome(main));
		// A later launch goes straight to Home, so the popup appears once per version change.
		assertTrue(opensHome(launch()));
	}

	@Test
	public void aChangedLocaleMakesTheActsTableForIt() {
		// A saved locale of fr is read back as en, and the en acts table is filled for it.
		app.getGameContext().getGameData().setLocale("fr");
		assertEquals("en", restart().getLocale());
		assertTrue(DatabaseUtils.queryNumEntries(app.getDatabase().getReadableDatabase(), "acts_en") > 0);
	}

	@Test
	public void thePasscodePromptLetsOnlyTheRightCodeIn() {
		app.getGameContext().getGameData().setPasscode("1234");
		restart();
		Main main = launch();
		EditText field = main.findViewById(R.id.passcode_field);
		focus(main, field);
		// A wrong code of the same length and one of a different length both leave an error on the
		// field and start no activity.
		for (String wrong : new String[] { "4321", "99099" }) {
			field.setText(wrong);
			field.onEditorAction(EditorInfo.IME_ACTION_DONE);
			assertNotNull(field.getError());
			assertFalse(opensHome(main));
		}
		field.setText("1234");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(opensHome(main));
		// Entering the right code leaves the saved passcode as it was.
		assertEquals("1234", restart().getPasscode());
	}
}
