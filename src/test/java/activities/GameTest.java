/*
 * Drives the Game activity under Robolectric by tapping its views and advancing the paused main
 * looper, then checks the board, cards, popups, turn order and analytics it leaves behind. Static
 * helpers do the shared work: ready and begin get a game past its opening popups, roll taps the
 * die and checks the resulting move, card and next read the card and popup views, and settle and
 * until advance the looper so queued UI work runs. Each test fills in the application's
 * GameContext before the activity is built, because the Game reads that context when it is
 * created.
 */
package activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.foreplayapp.google.free.R;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import custom.FpApp;
import models.*;
import models.GameObjects.*;
import services.Analytics;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Advances the paused main looper's clock by a full second, so delayed and posted UI work runs
	 * before the next assertion.
	 */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Idles the main looper, with real pauses for the game's own threads, until ok holds. */
	static void until(BooleanSupplier ok) throws InterruptedException {
		// Polls every 5 ms of real time and advances the looper clock 50 ms on each pass, failing
		// after about nine seconds; the real sleep gives the game's background threads time that
		// looper idling alone would not.
		for (long end = System.currentTimeMillis() + 9000; !ok.getAsBoolean(); Thread.sleep(5)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static boolean up(View v) {
		// A view counts as on screen only while attached to a parent; null counts as not shown, so
		// fields that were never created can be passed.
		return v != null && v.getParent() != null;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the shown popup's button; gives the popup's text. */
	static String next(Game g) {
		View b = g.popupView.findViewById(R.id.popup_negative_btn);
		assertTrue(up(g.popupView) && b.getVisibility() == View.VISIBLE);
		// The text is read before the click, so the string returned belongs to the popup being
		// dismissed and not to any popup the click brings up next.
		String t = text(g.popupView, R.id.popup_text_content);
		b.performClick();
		settle();
		return t;
	}

	/** The card: its text, its info text, and R, P, D for the redo, penalty and done buttons shown. */
	static String card(Game g) {
		assertTrue(up(g.cardView));
		// Button letters always come in R, P, D order; for example an act card with redo and done
		// shown gives "text|info|RD", so tests can compare whole strings or use endsWith.
		return text(g.cardView, R.id.selected_card_content) + "|" + g.infoContent.getText() + "|"
				+ (g.cardRedoButton.isShown() ? "R" : "") + (g.cardPenaltyButton.isShown() ? "P" : "") + (g.cardDoneButton.isShown() ? "D" : "");
	}

	static void tap(View v) {
		// Fails on a hidden or unclickable view, so a tap that a real user could not make is
		// caught instead of being performed anyway.
		assertTrue(v.isShown() && v.isClickable());
		v.performClick();
		settle();
	}

	/** Taps the die and waits for the move to resolve; checks the die face and the walk. */
	static Player roll(Game g) throws InterruptedException {
		Player p = g.currentPlayer;
		int from = p.getPosition();
		tap(g.findViewById(R.id.diceContainer));
		// Returns when the roll has ended or a card or popup has appeared, whichever comes first.
		until(() -> !g.rolling || up(g.cardView) || up(g.popupView));
		settle();
		// lastRoll is a 0-based die index, so the walk is lastRoll + 1 tiles capped at the last
		// tile; from 5 with lastRoll 2 the piece reaches 8, and on a 20-tile path from 18 with
		// lastRoll 4 it stops at 19.
		int to = Math.min(from + g.lastRoll + 1, g.tileCount - 1), at = p.getPosition();
		// A landing tile may redirect the piece through the board's goto targets, so either the
		// walked tile or that tile's target is accepted.
		assertTrue(at == to || at == g.getGameContext().getGameboard().getGotoTargets()[to]);
		// Checks that the piece view was actually moved into the tile view at its new path
		// position, not just that the position number changed.
		assertSame(g.tiles[g.tilePath[at].x][g.tilePath[at].y], ((View) p.getGamePieceView()).getParent());
		// diceFaces is indexed by lastRoll, so the die must show the face of the roll just made.
		assertSame(g.diceFaces[g.lastRoll], g.diceImage.getDrawable());
		return p;
	}

	/** Game as GameSetup leaves the context for it, past the start and round popups. */
	static Game ready() throws InterruptedException {
		// Fills the context as the setup screens would, and resets stored game data so no earlier
		// test's progress carries over.
		AppHost.configure();
		FpApp app = (FpApp) RuntimeEnvironment.getApplication();
		GameContext c = app.getGameContext();
		c.getSelectedThemes().put(DeckTheme.ORIGINAL, DeckSize.SMALL);
		c.setGameboard(GameBoard.getGameBoardAt(0));
		c.setGameEdition(GameEdition.ORIGINAL);
		app.getStoreManager().resetGameData();
		return begin(Robolectric.buildActivity(Game.class).setup().get());
	}

	static Game begin(Game g) throws InterruptedException {
		// Waits for the start popup, then dismisses it and the level-one popup in that order,
		// checking each against the current level's messages.
		until(() -> up(g.popupView));
		Map<String, String> m = g.getGameContext().getGameAndCardMessagesForCurrentLevel();
		assertEquals(m.get("GAME_START"), next(g));
		assertEquals(m.get("LEVEL_ONE_START"), next(g));
		return g;
	}

	@Test
	public void playsLevelOneByTapsThenEndsTheGame() throws Exception {
		AppHost.configure();
		// Passes the player and theme screens with their defaults and picks the eighth board
		// option; the game is then built from the intent the setup screen started.
		GameSetup s = Robolectric.buildActivity(GameSetup.class).setup().get();
		tap(s.findViewById(R.id.btn_player_setup_done));
		tap(s.findViewById(R.id.btn_theme_selector_done));
		tap(s.findViewById(R.id.gb_option_8));
		Game g = begin(Robolectric.buildActivity(Game.class, shadowOf(s).getNextStartedActivity()).setup().get());
		GameContext c = g.getGameContext();
		GameBoard board = c.getGameboard();
		assertSame(GameBoard.getGameBoardAt(7), board);
		List<Player> ps = c.getPlayers();
		Map<String, String> m = c.getGameAndCardMessagesForCurrentLevel();
		List<String> popups = new ArrayList<String>();
		// Rolls until the level leaves ONE; the 90-roll cap fails a game that never ends instead
		// of looping forever.
		for (int n = 0; c.getCurrentLevel() == Level.ONE; n++) {
			assertTrue(n < 90);
			Player p = roll(g), other = ps.get(1 - ps.indexOf(p));
			if (up(g.cardView)) {
				// The turn normally passes to the other player, but stays with the roller when the
				// other has finished, or when the other must skip and the roller need not.
				Player expected = other.isFinished() || other.isSkipNextTurn() && !p.isSkipNextTurn() ? p : other;
				Position at = g.tilePath[p.getPosition()];
				TileType t = g.tiles[at.x][at.y].getTileType();
				assertTrue(card(g).endsWith("D"));
				// Act cards come from a deck, so their text cannot be predicted; other tiles show
				// the roller's standalone card, with SKIP swapped for SKIP_INVALID when the other
				// player has finished and no one is left to skip.
				if (t != TileType.ACT) { // the landed tile's card
					assertTrue(card(g).startsWith(p.getStandaloneCards().get(t == TileType.SKIP && other.isFinished() ? TileType.SKIP_INVALID : t) + "|"));
				}
				tap(g.cardDoneButton);
				assertSame(expected, c.getCurrentPlayer());
			} else if (up(g.popupView)) {
				// A popup with no card only follows a roll that finished the player.
				assertTrue(p.isFinished());
				popups.add(next(g));
			}
		}
		// Exactly two popups close level one: the won message, then a part of the transition text.
		assertEquals(m.get("LEVEL_ONE_WON"), popups.get(0));
		assertTrue(c.getTransitionContent().contains(popups.get(1)));
		assertEquals(2, popups.size());
		// level two, same board, its own tiles, everyone back on START
		TileType[][] two = board.getTileLayoutForEditionAndLevel(GameEdition.ORIGINAL, Level.TWO);
		for (Position at : board.getTilePath()) {
			assertEquals(two[at.x][at.y], g.tiles[at.x][at.y].getTileType());
		}
		for (Player p : ps) {
			assertEquals(0, p.getPosition());
			assertSame(g.tiles[board.getTilePath()[0].x][board.getTilePath()[0].y], ((View) p.getGamePieceView()).getParent());
		}
		assertEquals(m.get("LEVEL_TWO_START"), next(g));
		// Ending the round in level two ends the whole game: the done popup shows and the activity
		// finishes.
		tap(g.endRoundButton);
		assertEquals(m.get("GAME_DONE"), next(g));
		assertTrue(g.isFinishing());
	}

	@Test
	public void endRoundThenPlayingToTheEndFinishesTheGame() throws Exception {
		Game g = ready();
		GameContext c = g.getGameContext();
		Map<String, String> m = c.getGameAndCardMessagesForCurrentLevel();
		tap(g.endRoundButton);
		// The position is read before the die is tapped, because no move may start while the
		// end-of-round popup is up.
		int at = g.playerPosition; // the dice start no move under the end-of-round popup
		tap(g.findViewById(R.id.diceContainer));
		// Idles for 1.5 s of real time, long enough for a roll on a background thread to have
		// started, before checking that nothing moved.
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(50)) {
			settle();
		}
		assertEquals(at, g.playerPosition);
		assertTrue(c.getTransitionContent().contains(next(g)));
		assertEquals(Level.TWO, c.getCurrentLevel());
		assertEquals(m.get("LEVEL_TWO_START"), next(g));
		for (String done : new String[] { "LEVEL_TWO_WON", "GAME_DONE" }) {
			// Two tiles from the end, every roll reaches the last tile because the walk is capped,
			// so each roll finishes a level: first level two, then the game.
			g.movePieceTo(g.tileCount - 2);
			assertTrue(roll(g).isFinished());
			assertEquals(m.get(done), next(g));
		}
		assertTrue(g.isFinishing());
		assertTrue(Analytics.events.get(Analytics.events.size() - 1).name.startsWith("GAME_FINISHED"));
	}

	@Test
	public void eachTileKindShowsItsCard() throws Exception {
		Game g = ready();
		GameContext c = g.getGameContext();
		Map<String, String> m = c.getGameAndCardMessagesForCurrentLevel();
		Player p0 = c.getPlayers().get(0), p1 = c.getPlayers().get(1);
		Map<TileType, String> texts = p0.getStandaloneCards();
		// act: redo draws another act, then only the penalty is left
		g.onTileLanded(TileType.ACT);
		settle();
		String act = text(g.cardView, R.id.selected_card_content);
		assertEquals(act + "|" + m.get("ACTnextturn") + "|RD", card(g));
		tap(g.cardRedoButton);
		// After one redo the redo button gives way to the penalty button, so the letters change
		// from RD to PD and a different act is drawn.
		assertTrue(card(g).endsWith("|" + m.get("ACT_redonextturn") + "|PD"));
		assertNotEquals(act, text(g.cardView, R.id.selected_card_content));
		tap(g.cardPenaltyButton);
		assertEquals(texts.get(TileType.PENALTY) + "|" + m.get("PENALTYnextturn") + "|D", card(g));
		tap(g.cardDoneButton);
		assertSame(p1, c.getCurrentPlayer());
		for (TileType t : new TileType[] { TileType.DRINKS, TileType.STRIP, TileType.SURPRISE, TileType.EMPTY, TileType.PENALTY, TileType.TRUTH_DARE,
				TileType.START, TileType.BLANK, TileType.END }) {
			Player p = c.getCurrentPlayer();
			g.onTileLanded(t);
			settle();
			// START, BLANK and END show no card, yet the turn still passes on.
			if (t == TileType.START || t == TileType.BLANK || t == TileType.END) {
				assertFalse(up(g.cardView));
			} else {
				// The info message key is the tile name plus "nextturn", except that truth-or-dare
				// uses the TRUTH key.
				String info = m.get((t == TileType.TRUTH_DARE ? "TRUTH" : t.toString()) + "nextturn");
				assertEquals(p.getStandaloneCards().get(t) + "|" + info + "|D", card(g));
				tap(g.cardDoneButton);
			}
			assertNotSame(p, c.getCurrentPlayer());
		}
		// skip: p0 sits out his next turn, so p1 plays twice and is told so
		assertSame(p0, c.getCurrentPlayer());
		g.onTileLanded(TileType.SKIP);
		settle();
		assertEquals(texts.get(TileType.SKIP) + "|" + m.get("SKIPnextturn") + "|D", card(g));
		tap(g.cardDoneButton);
		g.onTileLanded(TileType.DRINKS);
		settle();
		assertTrue(card(g).endsWith(m.get("DRINKSskipturn") + "|D"));
		// The info text for the player who plays twice also tells them to roll again.
		assertTrue(g.infoContent.getText().toString().contains(". Then roll again."));
		tap(g.cardDoneButton);
		assertSame(p1, c.getCurrentPlayer());
		// with no one left to skip
		p0.setFinished(true);
		g.onTileLanded(TileType.SKIP);
		settle();
		assertEquals(p1.getStandaloneCards().get(TileType.SKIP_INVALID) + "|" + m.get("SKIPskipturn") + "|D", card(g));
		tap(g.cardDoneButton);
		assertSame(p1, c.getCurrentPlayer());
		// goto: the piece jumps and the target tile's card shows
		g.movePieceTo(11);
		g.onTileLanded(TileType.GOTO);
		// The jump finishes asynchronously, so the test waits for the card before checking the new
		// position.
		until(() -> up(g.cardView));
		settle();
		assertEquals(16, p1.getPosition());
		assertSame(g.tiles[g.tilePath[16].x][g.tilePath[16].y], ((View) p1.getGamePieceView()).getParent());
		assertTrue(card(g).startsWith(p1.getStandaloneCards().get(TileType.EMPTY) + "|"));
	}

	@Test
	public void drawnActsComeLastInTheNextDeck() throws Exception {
		Game g = ready();
		Player p = g.getGameContext().getCurrentPlayer();
		Set<String> drawn = new HashSet<String>();
		g.onTileLanded(TileType.ACT);
		settle();
		drawn.add(text(g.cardView, R.id.selected_card_content));
		tap(g.cardRedoButton);
		drawn.add(text(g.cardView, R.id.selected_card_content));
		// Re-initialising the turn controller rebuilds the decks; the loop then draws until the
		// first repeat, that is one full cycle, and the two acts already drawn must be the last
		// two of that cycle.
		g.getTurnController().initialize();
		List<String> deck = new ArrayList<String>();
		for (Card a = p.getNextCardForDeck(Deck.ACT); !deck.contains(a.getContent()); a = p.getNextCardForDeck(Deck.ACT)) {
			deck.add(a.getContent());
		}
		assertEquals(drawn, new HashSet<String>(deck.subList(deck.size() - 2, deck.size())));
	}

	@Test
	public void leavingAsksFirst() throws Exception {
		Game g = ready();
		// Sends a full back press as a down and up pair, as a device would.
		g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// Declining the dialog keeps the game running.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(g.isFinishing());
		tap(g.endGameButton);
		// Java evaluates arguments left to right, so the old dialog is passed first and d then
		// holds the dialog that the end-game button opened.
		assertNotSame(d, d = ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(d.isShowing());
		// Confirming finishes the activity and logs a game-cancelled event as the last analytics
		// event.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(g.isFinishing());
		assertTrue(Analytics.events.get(Analytics.events.size() - 1).name.startsWith("GAME_CANCELED"));
	}
}
