/*
 * Holds the in-memory state of one run, mostly as plain getters and setters. getPlayers,
 * getCurrentPlayer and getCoupleType read through gameData, so setGameData must be called before
 * any of them or they throw NullPointerException. getCurrentPlayer also needs currentPlayerId to
 * stay within 0 to players.size() - 1. The theme, purchaser and request maps start empty rather
 * than null. The per-level messages and the transition content stay null until they are set.
 */
package models;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import models.GameObjects.CoupleType;
import models.GameObjects.DeckSize;
import models.GameObjects.DeckTheme;
import models.GameObjects.GameEdition;
import models.GameObjects.Level;

/**
 * The state of one run of the app: the game data, who is buying, the game being set up or played
 * and the texts loaded for it. Nothing here is persisted but the game data.
 */
public class GameContext {

	private GameData gameData;
	private Purchaser currentPurchaser;
	/**
	 * setPurchasersByUser replaces the whole map. The getter returns this same map object, so a
	 * caller that puts into it changes this context's state.
	 */
	private Map<String, Purchaser> purchasersByUser = new HashMap<String, Purchaser>();
	/**
	 * A LinkedHashMap keeps themes in the order they were first put, so iteration follows the
	 * order of selection. Putting a theme again replaces its size without moving it. There is no
	 * setter, so callers edit the map returned by getSelectedThemes, as the tests do.
	 */
	private Map<DeckTheme, DeckSize> selectedThemes = new LinkedHashMap<DeckTheme, DeckSize>();
	/**
	 * A new context starts on the first level, ONE.
	 */
	private Level currentLevel = Level.ONE;
	/**
	 * An index into getPlayers(), used by getCurrentPlayer; it is not a value stored on the
	 * player.
	 */
	private int currentPlayerId;
	private GameBoard gameboard;
	/**
	 * Defaults to ORIGINAL, the only edition there is.
	 */
	private GameEdition gameEdition = GameEdition.ORIGINAL;
	private Map<String, String> gameAndCardMessagesForCurrentLevel;
	private List<String> transitionContent;
	/**
	 * Maps a purchase request id to its SKU. It is private with no getter, so only the two request
	 * methods below touch it. Entries are never removed, and an unknown request id reads back as
	 * null.
	 */
	private Map<String, String> amazonRequestSkus = new HashMap<String, String>();
	private String versionName;
	private int oldVersionMajor;
	private boolean gameFinished;
	private boolean firstTimeUse;
	private boolean versionUpdated;
	private boolean whatsnewAlreadyShown;
	private boolean authenticated;

	public GameData getGameData() {
		return gameData;
	}

	public void setGameData(GameData gameData) {
		this.gameData = gameData;
	}

	public List<Player> getPlayers() {
		return gameData.getPlayers();
	}

	public Player getCurrentPlayer() {
		// Throws IndexOutOfBoundsException when the id is outside the list, for example 2 with two
		// players.
		return getPlayers().get(currentPlayerId);
	}

	public CoupleType getCoupleType() {
		// Counts the players whose gender is 'm'. For example 'm' and 'f' give one man of two, so
		// M_F. Two 'm' give M_M, and no 'm' gives F_F.
		return CoupleType.getCoupleType(getPlayers());
	}

	public Purchaser getCurrentPurchaser() {
		return currentPurchaser;
	}

	public void setCurrentPurchaser(Purchaser currentPurchaser) {
		this.currentPurchaser = currentPurchaser;
	}

	public Map<String, Purchaser> getPurchasersByUser() {
		return purchasersByUser;
	}

	public void setPurchasersByUser(Map<String, Purchaser> purchasersByUser) {
		this.purchasersByUser = purchasersByUser;
	}

	public Map<DeckTheme, DeckSize> getSelectedThemes() {
		return selectedThemes;
	}

	public Level getCurrentLevel() {
		return currentLevel;
	}

	public void setCurrentLevel(Level currentLevel) {
		this.currentLevel = currentLevel;
	}

	public int getCurrentPlayerId() {
		return currentPlayerId;
	}

	public void setCurrentPlayerId(int currentPlayerId) {
		this.currentPlayerId = currentPlayerId;
	}

	public GameBoard getGameboard() {
		return gameboard;
	}

	public void setGameboard(GameBoard gameboard) {
		this.gameboard = gameboard;
	}

	public GameEdition getGameEdition() {
		return gameEdition;
	}

	public void setGameEdition(GameEdition gameEdition) {
		this.gameEdition = gameEdition;
	}

	public Map<String, String> getGameAndCardMessagesForCurrentLevel() {
		return gameAndCardMessagesForCurrentLevel;
	}

	public void setGameAndCardMessagesForCurrentLevel(Map<String, String> messages) {
		this.gameAndCardMessagesForCurrentLevel = messages;
	}

	public List<String> getTransitionContent() {
		return transitionContent;
	}

	public void setTransitionContent(List<String> transitionContent) {
		this.transitionContent = transitionContent;
	}

	/**
	 * Remembers which SKU an Amazon purchase request was for.
	 */
	public void addAmazonIAPRequestId(String requestId, String sku) {
		// A repeated request id overwrites the SKU stored earlier.
		amazonRequestSkus.put(requestId, sku);
	}

	public String getAmazonIAPRequestSku(String requestId) {
		return amazonRequestSkus.get(requestId);
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setOldVersionMajor(int oldVersionMajor) {
		this.oldVersionMajor = oldVersionMajor;
	}

	public void setGameFinished(boolean gameFinished) {
		this.gameFinished = gameFinished;
	}

	public boolean isFirstTimeUse() {
		return firstTimeUse;
	}

	public void setFirstTimeUse(boolean firstTimeUse) {
		this.firstTimeUse = firstTimeUse;
	}

	public boolean isVersionUpdated() {
		return versionUpdated;
	}

	public void setVersionUpdated(boolean versionUpdated) {
		this.versionUpdated = versionUpdated;
	}

	public boolean isWhatsnewAlreadyShown() {
		return whatsnewAlreadyShown;
	}

	public void setWhatsnewAlreadyShown(boolean whatsnewAlreadyShown) {
		this.whatsnewAlreadyShown = whatsnewAlreadyShown;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	/**
	 * Takes no argument, so authentication can only be switched on. Nothing in this class switches
	 * it back off.
	 */
	public void setAuthenticated() {
		this.authenticated = true;
	}
}
