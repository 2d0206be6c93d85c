/*
 * Tests the custom-deck screens in GameSetup: adding, editing and deleting acts, sharing them, and
 * picking acts others shared. A SharedCardsServer runs on a local port, and the http proxy system
 * properties point at that port so the app's plain http requests reach it; server(false) leaves
 * the properties pointing at a closed port so requests fail. custom() opens the M_F round 1 list
 * with AsyncTask work run inline, and the remaining helpers click through dialogs and lists, then
 * idle.
 */
package activities;

import static activities.GameSetupTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import cards.SharedCardsServer;

import com.foreplayapp.google.free.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import models.GameObjects.ActType;
import models.GameObjects.DeckTheme;
import models.GameObjects.Level;
import models.ThemeActItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SharedActsTest {

	SharedCardsServer server;

	/** The server stand-in on; with up false its port is closed again. */
	void server(boolean up) throws Exception {
		// Port 0 asks for any free port, which getPort reads back.
		server = SharedCardsServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
		if (!up) {
			server.stop();
		}
	}

	@After
	public void tearDown() {
		// The proxy properties apply to the whole JVM, so they are cleared after each test to keep
		// later tests off the local server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) {
			server.stop();
		}
	}

	/** The custom deck's M_F round 1 list. */
	static GameSetup custom() {
		GameSetup s = click(GameSetupTest.themes("custom_small"), R.id.theme_row_6, R.id.theme_option_manage);
		// Runs AsyncTask work on the calling thread, so database loads and network calls finish
		// before click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return click(s, R.id.theme_manage_option_0, R.id.theme_option_suboption_1);
	}

	static List<ThemeActItem> db(GameSetup s, Level level) {
		return s.getDatabase().loadThemeActs(DeckTheme.CUSTOM, ActType.M_F, level);
	}

	static AlertDialog save(GameSetup s, String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		s.searchField.setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameSetupTest.idle();
		return d;
	}

	static GameSetup add(GameSetup s, String... texts) {
		for (String text : texts) {
			save(click(s, R.id.btn_theme_manage_add), text);
		}
		return s;
	}

	static void check(ListView list, int position) {
		// A ListView creates rows only on layout; a tall layout creates every row so that
		// getChildAt matches the adapter position.
		list.layout(0, 0, 480, 4000);
		list.getChildAt(position).findViewById(R.id.theme_list_item_check).performClick();
	}

	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameSetupTest.idle();
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void customActsAddEditDelete() {
		GameSetup s = custom();
		// Saving an empty text keeps the dialog open and sets an error on the field.
		AlertDialog d = save(click(s, R.id.btn_theme_manage_add), "");
		assertEquals("Please write the card text.", s.searchField.getError());
		assertTrue(d.isShowing());
		assertFalse(save(s, "Hug").isShowing());
		add(s, "Kiss");
		assertEquals(2, s.manageList.getCount());
		// Clicking the first row opens it for editing with its current text.
		s.manageList.performItemClick(null, 0, 0);
		assertEquals("Hug", s.searchField.getText().toString());
		save(s, "Hug long");
		List<ThemeActItem> acts = db(s, Level.ONE);
		assertEquals("Hug long", acts.get(0).getContent());
		assertEquals(2, acts.size());
		check(s.manageList, 0);
		click(s, R.id.theme_list_selected_delete);
		yes();
		acts = db(s, Level.ONE);
		assertEquals(1, acts.size());
		assertEquals("Kiss", acts.get(0).getContent());
	}

	@Test
	public void customActJoinsDeckOfItsTypeAndRound() {
		GameSetup s = add(custom(), "Dance");
		assertTrue(db(s, Level.TWO).isEmpty());
		int id = db(s, Level.ONE).get(0).getId();
		assertTrue(GameSetupTest.ids(s, ActType.M_F).contains(id));
		assertFalse(GameSetupTest.ids(s, ActType.F_M).contains(id));
	}

	@Test
	public void shareSendsCheckedActs() throws Exception {
		server(true);
		GameSetup s = add(custom(), "Hug", "Kiss", "Dance");
		check(s.manageList, 0);
		check(s.manageList, 2);
		click(s, R.id.theme_list_selected_share);
		assertEquals("Thank you! Your cards were shared.", alert());
		assertEquals("THEME_MANAGE", s.currentScreen);
		// Reads back what the server stored: only the checked rows 0 and 2 were sent, one per
		// line.
		URL url = new URL("http://127.0.0.1:" + server.getPort() + "/get_shared_cards?oid=en-1-m_f");
		assertEquals("Hug\nDance\n", new String(url.openStream().readAllBytes()));
	}

	@Test
	public void shareLimits() throws Exception {
		GameSetup s = custom();
		// Twenty-one selected acts go over the limit of twenty and are refused while no server is
		// running.
		for (int i = 0; i < 21; i++) {
			add(s, "Act " + i);
		}
		for (ThemeActItem act : s.selectedActs) {
			act.setSelected(true);
		}
		click(s, R.id.theme_list_selected_share);
		assertEquals("You can share at most 20 cards at a time.", alert());
		server(false);
		click(s, R.id.theme_manage_option_0, R.id.theme_option_suboption_1);
		check(s.manageList, 0);
		click(s, R.id.theme_list_selected_share);
		assertEquals("Your cards could not be shared. Please try again later.", alert());
		server(true);
		click(s, R.id.theme_manage_option_0, R.id.theme_option_suboption_1);
		check(s.manageList, 0);
		click(s, R.id.theme_list_selected_share);
		// The share just before succeeded, so this second share on the same day is refused.
		click(s, R.id.theme_manage_option_0, R.id.theme_option_suboption_1);
		check(s.manageList, 1);
		click(s, R.id.theme_list_selected_share);
		assertEquals("You can share cards once a day. Please try again tomorrow.", alert());
	}

	GameSetup pick(String cards) throws Exception {
		server(true);
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/share_cards?oid=en-1-m_f").openConnection();
		post.setDoOutput(true);
		// The posted body lists the acts separated by "&#$", with ":::x" after them; the server
		// must answer 200.
		post.getOutputStream().write((cards + ":::x").getBytes());
		assertEquals(200, post.getResponseCode());
		return click(custom(), R.id.btn_theme_pick_shared);
	}

	@Test
	public void pickedSharedActsJoinCustomDeck() throws Exception {
		// Gives two entries, and the "<br>" inside one of them is saved as the platform line
		// separator.
		GameSetup s = pick("Hug&#$Slow<br>dance&#$");
		assertEquals("THEME_PICK_SHARED_ACTS", s.currentScreen);
		assertEquals(2, s.actList.getCount());
		check(s.actList, 1);
		s.sharedActsView.findViewById(R.id.btn_theme_manage_done).performClick();
		yes();
		assertEquals("THEME_MANAGE_LIST", s.currentScreen);
		assertEquals(1, s.manageList.getCount());
		assertEquals("Slow" + System.lineSeparator() + "dance", db(s, Level.ONE).get(0).getContent());
	}

	@Test
	public void fetchedActsCachedFiveDays() throws Exception {
		// A long non-Latin text, repeated fifteen times, checks that long multi-byte content comes
		// back from the cache unchanged.
		String kiss = "Поцелуй партнёра медленно в шею, плечи и спину. ".repeat(15).trim();
		GameSetup s = pick("Tease&#$" + kiss + "&#$");
		s.onBackPressed();
		// With the server stopped, the second open can only succeed from the cache, and no alert
		// appears.
		server.stop();
		click(s, R.id.btn_theme_pick_shared);
		assertEquals(2, s.actList.getCount());
		assertEquals(kiss, s.actItems.get(1).getContent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		s.onBackPressed();
		// Moves the fetch time back six days, past the five-day cache, so the next open must fetch
		// again and fails with no server.
		ReflectionHelpers.setField(s.getGameContext().getGameData(), "sharedCardsFetchedAt", System.currentTimeMillis() - 6 * 86400000L);
		click(s, R.id.btn_theme_pick_shared);
		assertEquals("Shared cards could not be loaded. Please try again later.", alert());
	}

	@Test
	public void fetchWithoutServerOrNetworkAlerts() throws Exception {
		server(false);
		GameSetup s = click(custom(), R.id.btn_theme_pick_shared);
		assertEquals("Shared cards could not be loaded. Please try again later.", alert());
		// A failed fetch leaves the fetch time at zero, so nothing counts as cached.
		assertEquals(0, s.getGameContext().getGameData().getSharedCardsFetchedAt());
		s.onBackPressed();
		// With every network marked disconnected, the no-network alert shows and the screen stays
		// on the manage list.
		for (NetworkInfo network : ((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(false);
		}
		click(s, R.id.btn_theme_pick_shared);
		assertEquals("No network connection. Please try again later.", alert());
		assertEquals("THEME_MANAGE_LIST", s.currentScreen);
	}
}
