package activities;

/**
 * kinkyCallback, run after the round-start popup is dismissed.
 */
class Game$17 implements ActionCallback {

	final Game game;
	
	Game$17(Game game) {
		this.game = game;
	}
	
	@Override
	public void execute() {
		game.checkKinkyTheme();
	}
}
