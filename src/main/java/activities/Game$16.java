package activities;

/**
 * finishGameCallback: marks the game finished and closes the activity.
 */
class Game$16 implements ActionCallback {

	final Game game;
	
	Game$16(Game game) {
		this.game = game;
	}
	
	public void execute() {
		game.finishGame();
	}
}
