/*
 * Drives the GameSetup activity under Robolectric by clicking real views through each screen in
 * turn. The screens are player setup, theme selector, theme preview and theme manage, then the
 * board choice that starts Game. themes() configures AppHost, gives the current purchaser the
 * listed SKU ids and clicks Done to reach the theme selector. click() reaches a view through a
 * chain of ids, clicks it and idles the main looper. Assertions read GameSetup's currentScreen,
 * its GameContext and its database, so the order of clicks within a test matters.
 */
package activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.foreplayapp.google.free.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import models.Card;
import models.GameBoard;
import models.GameObjects.ActType;
import models.GameObjects.Deck;
import models.GameObjects.DeckSize;
import models.GameObjects.DeckTheme;
import models.GameObjects.Level;
import models.Player;
import models.ThemeActItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameSetupTest {

	/**
	 * Runs the main-looper tasks due within the next 400 ms of fake time, so delayed posts and
	 * short animations started by a click finish before the assertions run.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * Each id is looked up inside the view found by the previous id, starting at the decor view.
	 * So click(s, row, check) clicks the check inside that row. An id that is not found gives a
	 * NullPointerException.
	 */
	static GameSetup click(GameSetup s, int... ids) {
		View v = s.getWindow().getDecorView();
		for (int id : ids) {
			v = v.findViewById(id);
		}
		v.performClick();
		idle();
		return s;
	}

	/** GameSetup as Home starts it, the current purchaser owning these SKUs, on the theme selector. */
	static GameSetup themes(String... skus) {
		AppHost.configure();
		GameSetup s = Robolectric.buildActivity(GameSetup.class, new Intent(RuntimeEnvironment.getApplication(), GameSetup.class)).setup().get();
		// The owned set is replaced before the theme selector is built, so its rows reflect
		// exactly these SKUs.
		s.getGameContext().getCurrentPurchaser().setOwnedSkus(new HashSet<String>(Arrays.asList(skus)));
		return click(s, R.id.btn_player_setup_done);
	}

	/**
	 * Finds the option view inside the row first, then the text view inside that option.
	 */
	static String text(View row, int option, int id) {
		return ((TextView) row.findViewById(option).findViewById(id)).getText().toString();
	}

	@Test
	public void playerSetupStoresChoicesOnDone() {
		AppHost.configure();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.play_btn).performClick();
		// Robolectric records the started activity instead of launching it, so the recorded intent
		// is used to build GameSetup as Home would.
		Intent intent = shadowOf(home).getNextStartedActivity();
		GameSetup s = Robolectric.buildActivity(GameSetup.class, intent).setup().get();
		Player him = s.getGameContext().getPlayers().get(0), her = s.getGameContext().getPlayers().get(1);
		char g = him.getGender();
		int a = her.getAvatar(), p = him.getGamePiece();
		// Two gender clicks flip the gender and flip it back. The first assert shows the change
		// reaches the player at once, and the assert after Done expects the original g.
		click(s, R.id.gender_p1);
		assertEquals(g == 'f' ? 'm' : 'f', him.getGender());
		click(s, R.id.gender_p1);
		// Clicks the second avatar 11 - a times. For example a = 3 gives 8 clicks, 4 up to 10 and
		// then 1. The assert after Done expects 1, so avatars wrap after 10.
		for (int i = a; i <= 10; i++) {
			click(s, R.id.avatar_p2);
		}
		click(s, R.id.gp_p1);
		// Unlike the gender, the avatar choice reaches the player only when Done is clicked.
		assertEquals(a, her.getAvatar());
		click(s, R.id.btn_player_setup_done);
		assertEquals(g, him.getGender());
		assertEquals(1, her.getAvatar());
		// The piece moves one step per click and wraps after 10, so piece 4 becomes 5 and piece 10
		// becomes 1.
		assertEquals(p % 10 + 1, him.getGamePiece());
		assertEquals("THEME_SELECTOR", s.currentScreen);
		// Cancel on the theme selector returns to player setup, and cancel there finishes the
		// activity.
		click(s, R.id.btn_theme_selector_cancel);
		click(s, R.id.btn_player_setup_cancel);
		assertTrue(s.isFinishing());
	}

	@Test
	public void themeSelectorRowsChecksHelpAndBack() {
		GameSetup s = themes();
		// Row n shows DeckTheme n in enum order, so row 5 is TANTRIC and row 6 is CUSTOM.
		TextView tantric = (TextView) s.findViewById(R.id.theme_row_5).findViewById(R.id.theme_title);
		assertEquals("Tantric", tantric.getText());
		assertNotNull(tantric.getCompoundDrawables()[0]);
		View custom = s.findViewById(R.id.theme_row_6);
		assertEquals(View.VISIBLE, custom.findViewById(R.id.custom_theme_info).getVisibility());
		assertEquals(View.GONE, custom.findViewById(R.id.theme_selection).getVisibility());
		assertEquals("Write your own cards", text(custom, R.id.theme_option_1, R.id.theme_listing_title));
		// With no SKUs owned, ORIGINAL starts selected. The first click clears it and the second
		// restores it at SMALL.
		click(s, R.id.theme_row_0, R.id.theme_selection_check);
		assertTrue(s.getGameContext().getSelectedThemes().isEmpty());
		click(s, R.id.theme_row_0, R.id.theme_selection_check);
		assertEquals(DeckSize.SMALL, s.getGameContext().getSelectedThemes().get(DeckTheme.ORIGINAL));
		click(s, R.id.btn_theme_selector_help);
		View help = s.findViewById(R.id.popup_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		assertTrue(((TextView) help.findViewById(R.id.popup_text_content)).getText().toString().startsWith("Themes"));
		click(s, R.id.popup_help, R.id.popup_negative_btn);
		assertEquals(View.GONE, help.getVisibility());
		click(s, R.id.btn_theme_selector_cancel);
		assertEquals("PLAYER_SETUP", s.currentScreen);
		assertNotNull(s.findViewById(R.id.btn_player_setup_done));
	}

	@Test
	public void rowsShowOwnedLockedAndUpgradeOptions() {
		GameSetup s = themes("erotic_small", "sensual_large", "custom_small");
		// The prices go into the saved price map. Back and then Done rebuild the theme selector so
		// its rows show them.
		s.getGameContext().getGameData().getSkuPrices().put("erotic_small_to_large_upgrade", "$4.99");
		s.getGameContext().getGameData().getSkuPrices().put("romantic_medium", "$2.99");
		s.onBackPressed();
		click(s, R.id.btn_player_setup_done);
		View erotic = s.findViewById(R.id.theme_row_1), sensual = s.findViewById(R.id.theme_row_2),
				romantic = s.findViewById(R.id.theme_row_3), custom = s.findViewById(R.id.theme_row_6);
		// Owning erotic_small hides the first buy option and leaves the +50 and +100 upgrades. An
		// upgrade with no known price is labelled Unlock; one with a price shows that price.
		assertEquals(View.GONE, s.findViewById(R.id.theme_row_0).findViewById(R.id.theme_option_1).getVisibility());
		assertEquals("Play with 50 cards", ((TextView) erotic.findViewById(R.id.theme_selection_title)).getText());
		assertEquals(View.GONE, erotic.findViewById(R.id.theme_option_1).getVisibility());
		assertEquals("Add 50 more cards", text(erotic, R.id.theme_option_2, R.id.theme_listing_title));
		assertEquals("Unlock", text(erotic, R.id.theme_option_2, R.id.theme_unlock_label));
		assertEquals("Add 100 more cards", text(erotic, R.id.theme_option_3, R.id.theme_listing_title));
		assertEquals("$4.99", text(erotic, R.id.theme_option_3, R.id.theme_unlock_label));
		// Owning sensual_large hides every buy option and the preview.
		for (int id : new int[] { R.id.theme_option_1, R.id.theme_option_2, R.id.theme_option_3, R.id.theme_option_preview }) {
			assertEquals(View.GONE, sensual.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, romantic.findViewById(R.id.theme_selection).getVisibility());
		assertEquals(View.GONE, romantic.findViewById(R.id.theme_option_manage).getVisibility());
		// Nothing is owned for ROMANTIC, and its M_F level-one acts load empty.
		assertTrue(s.getDatabase().loadThemeActs(DeckTheme.ROMANTIC, ActType.M_F, Level.ONE).isEmpty());
		assertEquals("50 cards", text(romantic, R.id.theme_option_1, R.id.theme_listing_title));
		assertEquals("Unlock", text(romantic, R.id.theme_option_1, R.id.theme_unlock_label));
		assertEquals("$2.99", text(romantic, R.id.theme_option_2, R.id.theme_unlock_label));
		assertEquals("Best price", text(romantic, R.id.theme_option_3, R.id.theme_listing_bonus));
		assertEquals("Play with my cards", ((TextView) custom.findViewById(R.id.theme_selection_title)).getText());
		assertEquals(View.GONE, custom.findViewById(R.id.custom_theme_info).getVisibility());
		assertEquals(View.GONE, custom.findViewById(R.id.theme_option_1).getVisibility());
		click(s, R.id.theme_row_1, R.id.theme_option_preview);
		// The preview opens from the erotic row and shows 4 groups.
		assertEquals(4, ((ExpandableListView) s.findViewById(R.id.theme_preview_view)).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void doneNeedsOneTheme() {
		GameSetup s = themes("kinky_medium");
		// Unchecking ORIGINAL leaves nothing picked, so Done shows a toast and stays on the
		// selector. Checking KINKY then selects it at MEDIUM, the size of the owned kinky_medium.
		click(s, R.id.theme_row_0, R.id.theme_selection_check);
		click(s, R.id.btn_theme_selector_done);
		assertEquals("Please pick at least one theme.", ShadowToast.getTextOfLatestToast());
		assertEquals("THEME_SELECTOR", s.currentScreen);
		click(s, R.id.theme_row_4, R.id.theme_selection_check);
		click(s, R.id.btn_theme_selector_done);
		assertEquals("GAMEBOARD_SELECTOR", s.currentScreen);
		assertEquals(DeckSize.MEDIUM, s.getGameContext().getSelectedThemes().get(DeckTheme.KINKY));
	}

	@Test
	public void previewListsSampleActsOfLockedTheme() {
		GameSetup s = click(themes(), R.id.theme_row_3, R.id.theme_option_preview);
		assertEquals("Romantic", ((TextView) s.findViewById(R.id.title_theme_preview)).getText());
		ExpandableListAdapter list = ((ExpandableListView) s.findViewById(R.id.theme_preview_view)).getExpandableListAdapter();
		assertEquals(6, list.getGroupCount());
		// The sixth group's toString shows a map with a single ROOT_NAME entry.
		assertEquals("{ROOT_NAME=150 cards, round 2}", list.getGroup(5).toString());
		assertTrue(list.getChildrenCount(0) > 0);
		click(s, R.id.btn_theme_preview_done);
		assertEquals("THEME_SELECTOR", s.currentScreen);
		// Leaving the preview takes its list view out of the view hierarchy.
		assertNull(s.findViewById(R.id.theme_preview_view));
	}

	@Test
	public void manageBuiltInThemeSavesDisabledActs() {
		GameSetup s = click(themes(), R.id.theme_row_0, R.id.theme_option_manage);
		click(s, R.id.theme_manage_option_0, R.id.theme_option_suboption_1);
		ListView list = s.manageList;
		// A ListView creates its child rows only after layout, so it is laid out at 480 by 4000
		// pixels before getChildAt(0) is used.
		list.layout(0, 0, 480, 4000);
		ThemeActItem act = (ThemeActItem) list.getItemAtPosition(0);
		assertTrue(act.isSelected());
		list.getChildAt(0).findViewById(R.id.theme_list_item_check).performClick();
		click(s, R.id.btn_theme_manage_done);
		// Done on the manage screen asks for confirmation in an AlertDialog, and its positive
		// button is what saves.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("THEME_MANAGE", s.currentScreen);
		// The unchecked act is stored as unselected and is left out of the M_F act deck.
		assertFalse(s.getDatabase().loadThemeActs(DeckTheme.ORIGINAL, ActType.M_F, Level.ONE).get(0).isSelected());
		assertFalse(ids(s, ActType.M_F).contains(act.getId()));
	}

	static List<Integer> ids(GameSetup s, ActType type) {
		// Selects ORIGINAL at SMALL and level ONE, so the ACT deck loaded below draws from those
		// acts only.
		s.getGameContext().getSelectedThemes().put(DeckTheme.ORIGINAL, DeckSize.SMALL);
		s.getGameContext().setCurrentLevel(Level.ONE);
		List<Integer> ids = new ArrayList<Integer>();
		for (Card c : s.getDatabase().loadDeckCards(Deck.ACT, s.getGameContext(), type, 0)) {
			ids.add(c.getId());
		}
		return ids;
	}

	@Test
	public void actStatusReachesDeckPerActType() {
		GameSetup s = themes();
		ThemeActItem act = s.getDatabase().loadThemeActs(DeckTheme.ORIGINAL, ActType.M_F, Level.ONE).get(0);
		act.setChanged(true);
		act.setSelected(false);
		s.getDatabase().updateActStatus(Arrays.asList(act));
		// Act status is kept per act type. Disabling the act under M_F removes it from the M_F
		// deck only, and F_M still draws it.
		assertFalse(ids(s, ActType.M_F).contains(act.getId()));
		assertTrue(ids(s, ActType.F_M).contains(act.getId()));
		act.setSelected(true);
		s.getDatabase().updateActStatus(Arrays.asList(act));
		assertTrue(ids(s, ActType.M_F).contains(act.getId()));
	}

	@Test
	public void boardChoiceStartsGame() {
		GameSetup s = click(themes(), R.id.btn_theme_selector_done);
		// Options are numbered from 1 and boards from 0, so gb_option_5 picks board index 4.
		click(s, R.id.gb_option_5);
		assertSame(GameBoard.getGameBoardAt(4), s.getGameContext().getGameboard());
		// Choosing a board starts Game and finishes GameSetup.
		assertEquals(Game.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertTrue(s.isFinishing());
	}
}
