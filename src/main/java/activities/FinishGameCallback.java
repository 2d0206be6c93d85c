/*
 * An ActionCallback run after the GAME_DONE popup; it finishes the game.
 */
package activities;

class FinishGameCallback implements ActionCallback {

	final Game game;
	
	FinishGameCallback(Game game) {
		this.game = game;
	}
	
	public void execute() {
		game.finishGame();
	}
}
