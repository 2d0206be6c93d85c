package activities;

/**
 * nextRoundCallback: advances the level and starts the next round.
 */
class Game$15 implements ActionCallback {

	final Game game;
	
	Game$15(Game game) {
		this.game = game;
	}
	
	public void execute() {
		game.nextRound();
	}
}
