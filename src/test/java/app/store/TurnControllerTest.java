/*
 * Runs the TurnController from the app's store manager against the shared GameContext and its two
 * players. setUp selects ORIGINAL at SMALL, so the decks have a theme to deal from. The couple
 * test resets, initializes, then walks every level with advanceLevel. The turn test steps nextTurn
 * through the skip and finished flags. The last test restarts the app over an empty save file.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import activities.AppHost;
import custom.FpApp;
import models.GameContext;
import models.GameObjects.CoupleType;
import models.GameObjects.Deck;
import models.GameObjects.DeckSize;
import models.GameObjects.DeckTheme;
import models.GameObjects.Level;
import models.GameObjects.TileType;
import models.Player;

/** The turn rules, the levels and the game data's storage that the start and the game rest on. */
@RunWith(RobolectricTestRunner.class)
public class TurnControllerTest {

	private FpApp app;
	private GameContext context;
	private TurnController turns;
	private List<Player> players;

	@Before
	public void setUp() {
		AppHost.configure();
		app = (FpApp) RuntimeEnvironment.getApplication();
		context = app.getGameContext();
		turns = app.getStoreManager();
		players = context.getPlayers();
		context.getSelectedThemes().put(DeckTheme.ORIGINAL, DeckSize.SMALL);
	}

	@Test
	public void everyCoupleGetsDecksAndTextsForBothLevels() {
		// Genders are set before resetGameData and initialize, because decks and texts are built
		// for the couple. The last pair, mm, is what leaves the couple type at M_M.
		for (String genders : new String[] { "mf", "ff", "mm" }) {
			players.get(0).setGender(genders.charAt(0));
			players.get(1).setGender(genders.charAt(1));
			turns.resetGameData();
			turns.initialize();
			for (Level level : Level.values()) {
				assertEquals(level, context.getCurrentLevel());
				for (Player player : players) {
					assertTrue(genders + level, player.isDeckNotEmpty(Deck.ACT));
					assertTrue(player.getStandaloneCards().get(TileType.SKIP_INVALID).length() > 0);
				}
				assertTrue(context.getGameAndCardMessagesForCurrentLevel().get("ACT_redoskipturn").length() > 0);
				assertEquals(3, context.getTransitionContent().size());
				if (!level.isLastLevel()) {
					// Player 1 is moved to 9 and marked finished so the test can see advanceLevel
					// reset the position to 0, clear the flag and give the turn to player 0.
					players.get(1).setPosition(9);
					players.get(1).setFinished(true);
					turns.advanceLevel();
					assertEquals(0, players.get(1).getPosition());
					assertFalse(players.get(1).isFinished());
					assertEquals(0, context.getCurrentPlayerId());
				}
			}
		}
		assertEquals(CoupleType.M_M, context.getCoupleType());
	}

	@Test
	public void aSkippedPlayerIsPassedOverOnceAndFinishedOnesAlways() {
		turns.resetGameData();
		// From player 0, the first nextTurn goes to 1. The second would return to 0, but it uses
		// up 0's skip flag and stays on 1. The third reaches 0.
		players.get(0).setSkipNextTurn(true);
		turns.nextTurn();
		assertEquals(1, context.getCurrentPlayerId());
		turns.nextTurn();
		assertEquals(1, context.getCurrentPlayerId());
		assertFalse(players.get(0).isSkipNextTurn());
		turns.nextTurn();
		assertEquals(0, context.getCurrentPlayerId());

		// With player 1 finished, nextTurn keeps the turn on player 0.
		players.get(1).setFinished(true);
		turns.nextTurn();
		assertEquals(0, context.getCurrentPlayerId());
	}

	@Test
	public void anEmptySavedFileStartsAfresh() throws Exception {
		// A zero-length game.dat makes onCreate treat the start as first use, with two default
		// players.
		app.openFileOutput("game.dat", 0).close();
		app.onCreate();
		assertTrue(app.getGameContext().isFirstTimeUse());
		assertEquals(2, app.getGameContext().getPlayers().size());
	}
}
