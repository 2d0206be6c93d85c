package activities;

/**
 * setupCallback: creates the player pieces and starts the first round.
 */
class Game$12 implements ActionCallback {

	final Game game;

	Game$12(Game game) {
		this.game = game;
	}

	@Override
	public void execute() {
		game.setupPlayers();
	}
}
