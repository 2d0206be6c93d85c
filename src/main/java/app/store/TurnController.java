package app.store;

import java.util.List;
import java.util.Random;

import models.GameContext;
import models.GameData;
import models.GameObjects.Level;
import models.Player;

/**
 * Runs the game over the context: whose turn it is, which level is played, and saving the game
 * data through the attached session. There is one per process.
 */
public class TurnController {

	private static TurnController instance;

	public final Random random = new Random();

	private GameContext context;
	private GameSession session;

	public static synchronized TurnController getInstance() {
		if (instance == null) {
			instance = new TurnController();
		}
		return instance;
	}

	public void setContext(GameContext context) {
		this.context = context;
	}

	public void attach(GameSession session) {
		this.session = session;
	}

	public GameSession getSession() {
		return session;
	}

	public GameData getGameData() {
		return session.getGameData();
	}

	/**
	 * Puts the context's game data into the session and writes it.
	 */
	public void save() {
		session.gameData = context.getGameData();
		session.begin();
	}

	/**
	 * Starts a game once the database is open: the first player begins, and the texts and decks
	 * are loaded for the current level.
	 */
	public void initialize() {
		context.setCurrentPlayerId(0);
		session.initGame(context);
		setupLevel();
	}

	/**
	 * Moves on to the next level with every player back on the start tile.
	 */
	public void advanceLevel() {
		context.setCurrentLevel(Level.values()[context.getCurrentLevel().getIndex() + 1]);
		context.setCurrentPlayerId(0);
		resetPlayers();
		setupLevel();
	}

	/**
	 * Hands the turn to the next player who has not finished. A player whose next turn is skipped
	 * is passed over once.
	 */
	public void nextTurn() {
		List<Player> players = context.getPlayers();
		int playerId = context.getCurrentPlayerId();
		for (int i = 0; i < 2 * players.size(); i++) {
			playerId = (playerId + 1) % players.size();
			Player player = players.get(playerId);
			if (player.isFinished()) {
				continue;
			}
			if (player.isSkipNextTurn()) {
				player.setSkipNextTurn(false);
				continue;
			}
			break;
		}
		context.setCurrentPlayerId(playerId);
	}

	/**
	 * A new game starts at level ONE with the first player, everyone on the start tile.
	 */
	public void resetGameData() {
		context.setCurrentLevel(Level.ONE);
		context.setCurrentPlayerId(0);
		resetPlayers();
	}

	/**
	 * After the players changed: their messages, decks and texts follow the new couple and act
	 * types, and the players are saved.
	 */
	public void refreshActiveDecks() {
		setupLevel();
		save();
	}

	private void setupLevel() {
		session.beginLevel(context);
		List<Player> players = context.getPlayers();
		for (int i = 0; i < players.size(); i++) {
			session.setupPlayer(context, players.get(i), i);
		}
	}

	private void resetPlayers() {
		for (Player player : context.getPlayers()) {
			player.reset();
		}
	}
}
