/*
 * An ActionCallback that builds the players' pieces and starts the first round.
 */
package activities;

class StartGameCallback implements ActionCallback {

	final Game game;

	StartGameCallback(Game game) {
		this.game = game;
	}

	@Override
	public void execute() {
		game.setupPlayers();
	}
}
