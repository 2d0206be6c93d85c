/*
 * Runs after the round transition popup and moves the game to the next level.
 */
package activities;

class NextRoundCallback implements ActionCallback {

	final Game game;
	
	NextRoundCallback(Game game) {
		this.game = game;
	}
	
	public void execute() {
		game.nextRound();
	}
}
