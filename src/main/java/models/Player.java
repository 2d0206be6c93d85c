package models;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.GameObjects.Deck;
import models.GameObjects.TileType;

/**
 * A player: gender ('m' or 'f'), avatar and game piece numbers are kept with the game data. The
 * drawables and the piece view are Android objects held as Object, and like the decks they are
 * rebuilt on each run, not persisted.
 */
public class Player extends Base {

	private static final long serialVersionUID = 1L;
	private char gender;
	private int avatar;
	private int gamePiece;
	private int position;
	private int lastDiceRoll;
	private boolean finished;
	private boolean won;
	/** When set, this player's next turn is skipped. */
	private boolean skipNextTurn;
	private transient Object avatarDrawable;
	private transient Object genderDrawable;
	private transient Object gamePieceDrawable;
	private transient Object gamePieceView;
	private transient Map<Deck, List<Card>> decks;
	private transient Map<Deck, Integer> nextCards;
	private transient Map<TileType, String> standaloneCards;

	public Player(char gender, int avatar, int gamePiece) {
		this.gender = gender;
		this.avatar = avatar;
		this.gamePiece = gamePiece;
	}

	public char getGender() {
		return gender;
	}

	public void setGender(char gender) {
		this.gender = gender;
	}

	public int getAvatar() {
		return avatar;
	}

	public void setAvatar(int avatar) {
		this.avatar = avatar;
	}

	public int getGamePiece() {
		return gamePiece;
	}

	public void setGamePiece(int gamePiece) {
		this.gamePiece = gamePiece;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setLastDiceRoll(int lastDiceRoll) {
		this.lastDiceRoll = lastDiceRoll;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setWon(boolean won) {
		this.won = won;
	}

	public boolean isSkipNextTurn() {
		return skipNextTurn;
	}

	public void setSkipNextTurn(boolean skipNextTurn) {
		this.skipNextTurn = skipNextTurn;
	}

	public Object getAvatarDrawable() {
		return avatarDrawable;
	}

	public void setAvatarDrawable(Object avatarDrawable) {
		this.avatarDrawable = avatarDrawable;
	}

	public void setGenderDrawable(Object genderDrawable) {
		this.genderDrawable = genderDrawable;
	}

	public Object getGamePieceDrawable() {
		return gamePieceDrawable;
	}

	public void setGamePieceDrawable(Object gamePieceDrawable) {
		this.gamePieceDrawable = gamePieceDrawable;
	}

	public Object getGamePieceView() {
		return gamePieceView;
	}

	public void setGamePieceView(Object gamePieceView) {
		this.gamePieceView = gamePieceView;
	}

	/**
	 * Takes new decks and starts each one again at its first card.
	 */
	public void setDecks(Map<Deck, List<Card>> decks) {
		this.decks = decks;
		this.nextCards = new HashMap<Deck, Integer>();
	}

	public boolean isDeckNotEmpty(Deck deck) {
		return decks != null && decks.get(deck) != null && !decks.get(deck).isEmpty();
	}

	/**
	 * Cycles through the deck in its loaded order; null for an empty deck.
	 */
	public Card getNextCardForDeck(Deck deck) {
		if (!isDeckNotEmpty(deck)) {
			return null;
		}
		List<Card> cards = decks.get(deck);
		int next = nextCards.containsKey(deck) ? nextCards.get(deck) : 0;
		nextCards.put(deck, (next + 1) % cards.size());
		return cards.get(next);
	}

	public Map<TileType, String> getStandaloneCards() {
		return standaloneCards;
	}

	public void setStandaloneCards(Map<TileType, String> standaloneCards) {
		this.standaloneCards = standaloneCards;
	}

	/**
	 * Puts the player back on the start tile for a new round.
	 */
	public void reset() {
		position = 0;
		finished = false;
		won = false;
		skipNextTurn = false;
	}
}
