package app.store;

import com.google.gson.Gson;

import java.util.Properties;

import models.GameContext;
import models.GameData;
import models.Player;

/**
 * Where the game keeps its data and reads its texts. The game data is stored as JSON.
 */
public abstract class GameSession {

	private static final Gson GSON = new Gson();

	/** The game data as last loaded or saved; null when there is none. */
	protected GameData gameData;

	public abstract String getProperty(String name);

	public abstract void setProperty(String name, String value);

	/** Writes the game data. */
	public abstract void begin();

	/** Loads the game's messages for the context's current level and couple. */
	public abstract void beginLevel(GameContext context);

	/** Loads a player's decks and fixed card texts; playerNum is the player's index. */
	public abstract void setupPlayer(GameContext context, Player player, int playerNum);

	public abstract GameData getGameData();

	/** Loads what stays the same for a whole game. */
	public abstract void initGame(GameContext context);

	public abstract Properties getProperties();

	/**
	 * The game data as JSON, or "" when there is none.
	 */
	protected String saveGameData() {
		return gameData == null ? "" : GSON.toJson(gameData);
	}

	/**
	 * Blank text gives no game data.
	 */
	protected void loadGameData(String json) {
		gameData = json.trim().length() == 0 ? null : GSON.fromJson(json, GameData.class);
	}
}
